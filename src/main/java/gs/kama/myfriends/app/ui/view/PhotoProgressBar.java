/*
 * A progress bar that follows request progress events from the default EventBus while it is
 * attached. It applies only events whose progress tag equals the one given to setProgressTag.
 */
package gs.kama.myfriends.app.ui.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import de.greenrobot.event.EventBus;

import gs.kama.myfriends.app.event.common.NetworkEvent;
import gs.kama.myfriends.app.event.common.NetworkEventListener;

public class PhotoProgressBar extends ProgressBar implements NetworkEventListener.RequestProgressListener {

    private Object mProgressTag;

    public PhotoProgressBar(Context context) {
        super(context);
    }

    public PhotoProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PhotoProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void setProgressTag(Object progressTag) {
        // The tag is compared with equals, so an equal object works as well as the same instance.
        mProgressTag = progressTag;
    }

    @Override
    public void onEventMainThread(NetworkEvent.RequestProgressEvent e) {
        // No event is applied before a tag is set, since an event with a null tag returns early
        // and equals against a null field is false.
        if (e == null || e.getProgressTag() == null || !e.getProgressTag().equals(mProgressTag)) return;
        float progress = e.getProgress();
        // From API 24 the change is animated; the float progress is truncated in both branches,
        // e.g. 42.9 becomes 42.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setProgress((int) progress, true);
        } else setProgress((int) progress);
    }
}
