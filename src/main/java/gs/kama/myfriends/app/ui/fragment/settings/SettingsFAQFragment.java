/*
 * Shows the FAQ as a user-help settings page, using the faq URL suffix and optional arguments.
 */
package gs.kama.myfriends.app.ui.fragment.settings;

import android.os.Bundle;

public class SettingsFAQFragment extends AbstractSettingsUserHelpFragment {

    public static final String FAQ_URL_SUFFIX = "faq";

    private static final String AVATAR_DECLINED_ID = "avatar-declined";

    public static SettingsFAQFragment newInstance(Bundle args) {
        SettingsFAQFragment fragment = new SettingsFAQFragment();
        // Null arguments leave the fragment without any.
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Builds arguments for newInstance that carry the avatar-declined item id under the
     * extra_item_id_expand key.
     */
    public static Bundle getBundleAvatarDeclined() {
        Bundle bundle = new Bundle();
        bundle.putString("extra_item_id_expand", AVATAR_DECLINED_ID);
        return bundle;
    }

    @Override
    protected String getGoogleAnalyticsScreenView() {
        return "FAQ settings Screen";
    }

    @Override
    protected String getTitleKey() {
        return "$settingsPage.linkFAQ";
    }

    @Override
    protected String getSuffixURL() {
        return FAQ_URL_SUFFIX;
    }
}
