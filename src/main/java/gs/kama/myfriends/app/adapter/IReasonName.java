package gs.kama.myfriends.app.adapter;

/**
 * A reason the user picks from a list, shown through its localization key.
 */
public interface IReasonName {
    String getLocaleKey();
}
