/*
 * Handles a chosen photo by starting PostActivity with the chosen photo and its origin, plus the
 * source info and optional album held since construction. Overriding getSourceInfo and getAlbum
 * lets PhotoChosenStrategyFabric save both and restore them through the three-argument
 * constructor.
 */
package gs.kama.myfriends.app.ui.photo_choose.choose_strategy;

import android.app.Activity;

import gs.kama.myfriends.app.api.model.Album;
import gs.kama.myfriends.app.model.PhotoSource;
import gs.kama.myfriends.app.ui.photo_choose.sources.PhotoFrom;
import gs.kama.myfriends.app.ui.post.PostActivity;
import gs.kama.myfriends.app.util.SourceInfo;

public class PostPhotoChosenStrategy extends PhotoChosenStrategy {

    private SourceInfo sourceInfo;
    private Album album;

    /**
     * Without an album, getAlbum returns null and null is passed on to PostActivity.
     */
    public PostPhotoChosenStrategy(Activity activity, SourceInfo sourceInfo) {
        super(activity);
        this.sourceInfo = sourceInfo;
        this.album = null;
    }

    public PostPhotoChosenStrategy(Activity activity, SourceInfo sourceInfo, Album album) {
        super(activity);
        this.sourceInfo = sourceInfo;
        this.album = album;
    }

    @Override
    public void onPhotoChosen(PhotoSource photoSource, PhotoFrom photoFrom) {
        PostActivity.startActivity(activity, sourceInfo, album, photoSource, photoFrom);
    }

    @Override
    public PhotoChosenStrategyType getType() {
        return PhotoChosenStrategyType.POST_CHOOSE_STRATEGY;
    }

    @Override
    public SourceInfo getSourceInfo() {
        return sourceInfo;
    }

    @Override
    public Album getAlbum() {
        return album;
    }
}
