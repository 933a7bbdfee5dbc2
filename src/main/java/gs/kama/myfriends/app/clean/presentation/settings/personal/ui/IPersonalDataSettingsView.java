/*
 * Empty view contract that the personal-data settings presenter binds to.
 */
package gs.kama.myfriends.app.clean.presentation.settings.personal.ui;

public interface IPersonalDataSettingsView {
}
