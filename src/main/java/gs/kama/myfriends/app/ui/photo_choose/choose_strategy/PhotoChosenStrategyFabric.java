/*
 * Saves a photo-chosen strategy into a Bundle as its type plus its source info and album, and
 * rebuilds the matching subclass from such a Bundle. The Activity is not saved, so the caller
 * passes the current one on restore.
 */
package gs.kama.myfriends.app.ui.photo_choose.choose_strategy;

import android.app.Activity;
import android.os.Bundle;

import gs.kama.myfriends.app.api.model.Album;
import gs.kama.myfriends.app.util.SourceInfo;

public abstract class PhotoChosenStrategyFabric {

    private static String TYPE = "photo_chosen_strategy_type";
    private static String SOURCE_INFO = "photo_chosen_strategy_source_info";
    private static String ALBUM = "photo_chosen_strategy_album";

    public static Bundle getSaveBundle(PhotoChosenStrategy strategy) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(TYPE, strategy.getType());
        // For strategies that do not override the getters, source info and album are stored as
        // null.
        bundle.putSerializable(SOURCE_INFO, strategy.getSourceInfo());
        bundle.putSerializable(ALBUM, strategy.getAlbum());
        return bundle;
    }

    public static PhotoChosenStrategy createPhotoChosenStrategy(Activity activity, Bundle bundle) {
        PhotoChosenStrategy photoChosenStrategy = null;
        // A Bundle without the type key yields null.
        if (!bundle.containsKey(TYPE)) return photoChosenStrategy;
        PhotoChosenStrategyType type = (PhotoChosenStrategyType) bundle.getSerializable(TYPE);
        // NO_STRATEGY has no case, so that type also leaves the result null.
        switch (type) {
            case POST_CHOOSE_STRATEGY:
                // Only the post strategy reads source info and album back; the avatar strategy
                // needs just the Activity.
                SourceInfo sourceInfo = (SourceInfo) bundle.getSerializable(SOURCE_INFO);
                Album album = (Album) bundle.getSerializable(ALBUM);
                photoChosenStrategy = new PostPhotoChosenStrategy(activity, sourceInfo, album);
                break;
            case AVATAR_CHOOSE_STRATEGY:
                photoChosenStrategy = new AvatarPhotoChosenStrategy(activity);
                break;

        }
        return photoChosenStrategy;
    }


}
