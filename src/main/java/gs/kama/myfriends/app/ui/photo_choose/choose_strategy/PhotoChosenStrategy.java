/*
 * Base for what happens once a photo is chosen, holding the Activity that subclasses start the
 * next screen from. getSourceInfo and getAlbum default to null and are saved by
 * PhotoChosenStrategyFabric, so only subclasses that carry those values override them.
 */
package gs.kama.myfriends.app.ui.photo_choose.choose_strategy;

import android.app.Activity;

import gs.kama.myfriends.app.api.model.Album;
import gs.kama.myfriends.app.model.PhotoSource;
import gs.kama.myfriends.app.ui.photo_choose.sources.PhotoFrom;
import gs.kama.myfriends.app.util.SourceInfo;

public abstract class PhotoChosenStrategy {

    protected Activity activity;

    public PhotoChosenStrategy(Activity activity) {
        this.activity = activity;
    }

    public abstract void onPhotoChosen(PhotoSource photoSource, PhotoFrom photoFrom);

    public abstract PhotoChosenStrategyType getType();

    public SourceInfo getSourceInfo() {
        return null;
    }

    public Album getAlbum() {
        return null;
    }

}
