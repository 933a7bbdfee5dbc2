package gs.kama.myfriends.app.util;

/**
 * Evaluates colours between two ARGB values, channel by channel.
 */
public class ArgbEvaluator extends android.animation.ArgbEvaluator {
}
