/*
 * A floating actions menu with four mini buttons for photo, wish, gift and verification, each
 * titled with a localized string. Each button carries a ProfileMenuItem tag, which the single item
 * listener given to setupViewParams can read from the clicked view to tell the actions apart. The
 * container that tints and collapses the menu is found by profile_self_menu_container in the
 * fragment's view.
 */
package gs.kama.myfriends.app.ui.view.menu;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.ui.view.floatingactions.FloatingActionButton;

public class ProfileSelfMenuView extends BaseFloatingActionsMenu {

    public ProfileSelfMenuView(Context context) {
        this(context, null);
    }

    public ProfileSelfMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileSelfMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void addButtons() {
        FloatingActionButton takePhotoBtn = addFAButton(ContextCompat.getDrawable(getContext(), R.drawable.ic_photo_white),
                getLocalizedText("$profile.makePhoto"), R.color.fab_blue_normal);
        // The tag is the value a click listener can read back from the view to tell this action
        // from the others.
        takePhotoBtn.setTag(ProfileMenuItem.PHOTO);

        FloatingActionButton createWishBtn = addFAButton(ContextCompat.getDrawable(getContext(), R.drawable.ic_message),
                getLocalizedText("$wish.buttonCreate"), R.color.fab_wish_normal);
        createWishBtn.setTag(ProfileMenuItem.WISH);

        FloatingActionButton giftBtn = addFAButton(ContextCompat.getDrawable(getContext(), R.drawable.ic_gift),
                getLocalizedText("$profileHeader.buttonGiveTheGift"), R.color.fab_pink_normal_action);
        giftBtn.setTag(ProfileMenuItem.GIFT);

        FloatingActionButton verifyBtn = addFAButton(ContextCompat.getDrawable(getContext(), R.drawable.ic_fab_profile_verify),
                getLocalizedText("$profile.verify"), R.color.fab_blue_normal);
        verifyBtn.setTag(ProfileMenuItem.VERIFICATION);
        // Only this button also gets a view id, so it can be looked up with findViewById.
        verifyBtn.setId(R.id.verify_button);
    }

    @Override
    protected int getFabActionsSpacingRes() {
        // Returns the spacing dimension resource that the parent menu asks for.
        return R.dimen.fab_actions_spacing_profile;
    }

    @Override
    protected int getMenuContainerViewId() {
        return R.id.profile_self_menu_container;
    }

    public enum ProfileMenuItem {
        GIFT,
        WISH,
        PHOTO,
        VERIFICATION
    }
}
