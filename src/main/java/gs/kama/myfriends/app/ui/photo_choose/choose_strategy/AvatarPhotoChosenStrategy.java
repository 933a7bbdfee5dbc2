/*
 * Handles a chosen photo by opening AvatarCutActivity. It holds no state beyond the Activity, so
 * the fabric rebuilds it from its type alone.
 */
package gs.kama.myfriends.app.ui.photo_choose.choose_strategy;

import android.app.Activity;

import gs.kama.myfriends.app.model.PhotoSource;
import gs.kama.myfriends.app.ui.activity.CameraPermissionActivity;
import gs.kama.myfriends.app.ui.activity.profile.AvatarCutActivity;
import gs.kama.myfriends.app.ui.photo_choose.sources.PhotoFrom;

public class AvatarPhotoChosenStrategy extends PhotoChosenStrategy {

    public AvatarPhotoChosenStrategy(Activity activity) {
        super(activity);
    }

    @Override
    public void onPhotoChosen(PhotoSource photoSource, PhotoFrom photoFrom) {
        // The cast requires this strategy to be built with a CameraPermissionActivity; any other
        // Activity throws ClassCastException here. 4128 is passed through unchanged.
        AvatarCutActivity.startActivity((CameraPermissionActivity) activity, photoSource, photoFrom, 4128);
    }

    @Override
    public PhotoChosenStrategyType getType() {
        return PhotoChosenStrategyType.AVATAR_CHOOSE_STRATEGY;
    }
}
