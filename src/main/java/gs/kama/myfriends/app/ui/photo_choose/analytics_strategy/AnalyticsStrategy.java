/*
 * Default analytics strategy whose callbacks do nothing. Subclasses override only the events they
 * track, and getType names the variant so it can be rebuilt from a Bundle.
 */
package gs.kama.myfriends.app.ui.photo_choose.analytics_strategy;

import gs.kama.myfriends.app.ui.photo_choose.sources.PhotoFrom;

public class AnalyticsStrategy {

    public void onCameraClicked() {
    }

    public void onPageSelected(PhotoFrom photoFrom) {
    }

    public void onAlbumsClicked() {
    }

    public void onPhotoSelected(PhotoFrom photoFrom) {
    }

    public AnalyticsStrategyType getType() {
        return AnalyticsStrategyType.NO_ANALYTICS;
    }
}
