package gs.kama.myfriends.app.ui.view.crop.easing;

/**
 * An easing curve: the value at time, moving from begin by change over duration.
 */
public interface Easing {

    double easeIn(double time, double begin, double change, double duration);

    double easeInOut(double time, double begin, double change, double duration);

    double easeOut(double time, double begin, double change, double duration);
}
