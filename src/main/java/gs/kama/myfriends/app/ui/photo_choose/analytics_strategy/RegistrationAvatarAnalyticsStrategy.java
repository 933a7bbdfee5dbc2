/*
 * Analytics strategy for setting an avatar during registration. Camera clicks and page selections
 * each send one event to Grafana, and the album and photo callbacks keep the base class's no-op.
 * onPageSelected ignores which source was picked and always logs the gallery-click event.
 */
package gs.kama.myfriends.app.ui.photo_choose.analytics_strategy;

import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.events.RequestContextEvent;
import gs.kama.myfriends.app.ui.photo_choose.sources.PhotoFrom;

public class RegistrationAvatarAnalyticsStrategy extends AnalyticsStrategy {

    @Override
    public void onCameraClicked() {
        Grafana.getInstance().addEvent(new RequestContextEvent(EventType.REGISTRATION_INFORMATION_SET_AVATAR_CAMERA_CLICKED));
    }

    @Override
    public void onPageSelected(PhotoFrom photoFrom) {
        Grafana.getInstance().addEvent(new RequestContextEvent(EventType.REGISTRATION_INFORMATION_SET_AVATAR_GALLERY_CLICKED));
    }

    @Override
    public AnalyticsStrategyType getType() {
        return AnalyticsStrategyType.AVATAR_REGISTRATION_ANALYTICS;
    }
}
