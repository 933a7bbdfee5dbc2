/*
 * Carries one flag, set by the constructor, telling whether the app is in the foreground.
 */
package gs.kama.myfriends.app.event.common;

public class AppStateChangeEvent {
	private boolean mIsForeground;

	public AppStateChangeEvent(final boolean foreground) {
		mIsForeground = foreground;
	}

	public boolean isForeground() {
		return mIsForeground;
	}
}
