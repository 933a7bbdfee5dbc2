/*
 * Contract for deciding when to show a rate-app dialog and recording the user's responses to it.
 */
package gs.kama.myfriends.app.clean.domain.rateus;

public interface IRateUsInteractor {

    void disableRateDialogForever();

    boolean shouldShowDialog();

    void markEventAsHappened();

    void setUserCancelled();

    void handleAppStart();

    int getEventCountToFire();

    String getEventKey();

    void release();
}
