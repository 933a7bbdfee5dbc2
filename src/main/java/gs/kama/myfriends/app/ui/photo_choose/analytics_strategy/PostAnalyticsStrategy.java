/*
 * Analytics strategy of type POST_ANALYTICS. Each callback sends one RequestContextEvent through
 * the Grafana singleton's addEvent. Page selections map the photo source to a separate event type,
 * while photo selections always send IMPORT_CONTENT_PHOTO_SELECTED and tell sources apart through
 * a StatHandler context.
 */
package gs.kama.myfriends.app.ui.photo_choose.analytics_strategy;

import gs.kama.myfriends.app.analytics.grafana.EventType;
import gs.kama.myfriends.app.analytics.grafana.Grafana;
import gs.kama.myfriends.app.analytics.grafana.events.RequestContextEvent;
import gs.kama.myfriends.app.service.handler.StatHandler;
import gs.kama.myfriends.app.ui.photo_choose.sources.PhotoFrom;

public class PostAnalyticsStrategy extends AnalyticsStrategy {

    @Override
    public void onCameraClicked() {
        Grafana.getInstance().addEvent(new RequestContextEvent(EventType.IMPORT_CONTENT_CAMERA_CLICKED));
    }

    @Override
    public void onPageSelected(PhotoFrom photoFrom) {
        EventType eventType;
        // This switch has no CAMERA case, so CAMERA and any other unlisted source reach the
        // default and are logged as a gallery selection.
        switch (photoFrom) {
            case FACEBOOK:
                eventType = EventType.IMPORT_CONTENT_FACEBOOK_SELECTED;
                break;
            case GALLERY:
                eventType = EventType.IMPORT_CONTENT_PHOTO_GALLERY_SELECTED;
                break;
            case INSTAGRAM:
                eventType = EventType.IMPORT_CONTENT_INSTAGRAM_SELECTED;
                break;
            case VKONTAKTE:
                eventType = EventType.IMPORT_CONTENT_VKONTAKTE_SELECTED;
                break;
            default:
                eventType = EventType.IMPORT_CONTENT_PHOTO_GALLERY_SELECTED;
                break;
        }
        Grafana.getInstance().addEvent(new RequestContextEvent(eventType));
    }

    @Override
    public void onAlbumsClicked() {
        Grafana.getInstance().addEvent(new RequestContextEvent(EventType.IMPORT_CONTENT_ALBUMS_CLICKED));
    }

    @Override
    public void onPhotoSelected(PhotoFrom photoFrom) {
        StatHandler.StatContext statContext;
        // Unlike onPageSelected, CAMERA gets its own context here; the event type is the same for
        // every source.
        switch (photoFrom) {
            case FACEBOOK:
                statContext = StatHandler.StatContext.IMPORT_FROM_FACEBOOK;
                break;
            case GALLERY:
                statContext = StatHandler.StatContext.IMPORT_FROM_PHOTO_GALLERY;
                break;
            case INSTAGRAM:
                statContext = StatHandler.StatContext.IMPORT_FROM_INSTAGRAM;
                break;
            case VKONTAKTE:
                statContext = StatHandler.StatContext.IMPORT_FROM_VKONTAKTE;
                break;
            case CAMERA:
                statContext = StatHandler.StatContext.IMPORT_FROM_CAMERA;
                break;
            // Unlisted sources are reported as gallery imports.
            default:
                statContext = StatHandler.StatContext.IMPORT_FROM_PHOTO_GALLERY;
                break;
        }
        Grafana.getInstance().addEvent(new RequestContextEvent(EventType.IMPORT_CONTENT_PHOTO_SELECTED, statContext));
    }

    @Override
    public AnalyticsStrategyType getType() {
        return AnalyticsStrategyType.POST_ANALYTICS;
    }
}
