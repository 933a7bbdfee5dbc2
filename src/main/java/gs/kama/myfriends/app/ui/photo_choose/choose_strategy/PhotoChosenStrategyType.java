/*
 * Names each photo-chosen strategy variant and is stored in a Bundle for restoring.
 */
package gs.kama.myfriends.app.ui.photo_choose.choose_strategy;

public enum PhotoChosenStrategyType {
    NO_STRATEGY,
    AVATAR_CHOOSE_STRATEGY,
    POST_CHOOSE_STRATEGY;
}
