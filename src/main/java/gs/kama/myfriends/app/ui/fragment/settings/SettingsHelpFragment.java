/*
 * Help page variant of the shared user-help settings screen, supplying its title key, the "help"
 * URL suffix and its analytics screen name to the base class.
 */
package gs.kama.myfriends.app.ui.fragment.settings;

public class SettingsHelpFragment extends AbstractSettingsUserHelpFragment {

    public static final String HELP_URL_SUFFIX = "help";

    public static SettingsHelpFragment newInstance() {
        return new SettingsHelpFragment();
    }

    @Override
    protected String getTitleKey() {
        return "$settingsPage.linkHelp";
    }

    @Override
    protected String getSuffixURL() {
        return HELP_URL_SUFFIX;
    }

    @Override
    protected String getGoogleAnalyticsScreenView() {
        return "Help settings Screen";
    }
}
