/*
 * Callbacks a post-creation screen gives its presenter for the promotion switch, price text and
 * warnings.
 */
package gs.kama.myfriends.app.clean.presentation.post.view;

public interface IPostView
{
    void updatePayPromoteSwitcher(boolean isEnable);
    void updatePayPromoteHelpText(int promoteCoset);
    void showNoMoneyWarning();
    void showPromoPostWindow();
}
