/*
 * Names each analytics strategy variant and is stored in a Bundle to rebuild it.
 */
package gs.kama.myfriends.app.ui.photo_choose.analytics_strategy;

public enum AnalyticsStrategyType {
    NO_ANALYTICS,
    POST_ANALYTICS,
    AVATAR_REGISTRATION_ANALYTICS
}
