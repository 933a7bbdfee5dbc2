/*
 * Saves an analytics strategy to a Bundle as its type enum alone and builds a fresh instance of
 * the matching class from such a Bundle. None of the strategies carries other state, so the type
 * is enough to restore one.
 */
package gs.kama.myfriends.app.ui.photo_choose.analytics_strategy;

import android.os.Bundle;

public abstract class AnalyticsStrategyFabric {

    private static String TYPE = "analytics_strategy_type";

    public static Bundle getSaveBundle(AnalyticsStrategy strategy) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(TYPE, strategy.getType());
        return bundle;
    }

    public static AnalyticsStrategy createPhotoChosenStrategy(Bundle bundle) {
        AnalyticsStrategy strategy = null;
        // A Bundle without the type key yields null, so callers must handle a missing strategy.
        if (!bundle.containsKey(TYPE)) return strategy;
        AnalyticsStrategyType type = (AnalyticsStrategyType) bundle.getSerializable(TYPE);
        switch (type) {
            case AVATAR_REGISTRATION_ANALYTICS:
                strategy = new RegistrationAvatarAnalyticsStrategy();
                break;
            case POST_ANALYTICS:
                strategy = new PostAnalyticsStrategy();
                break;
            case NO_ANALYTICS:
                strategy = new AnalyticsStrategy();
                break;
        }
        return strategy;
    }


}
