/*
 * Wraps Android's TextView.OnEditorActionListener so that each editor action is forwarded, with
 * the source id given at construction, to one shared Listener.
 */
package gs.kama.myfriends.app.generated.callback;

public final class OnEditorActionListener implements android.widget.TextView.OnEditorActionListener {
    final Listener mListener;

    final int mSourceId;

    public interface Listener {
        boolean _internalCallbackOnEditorAction(int sourceId , android.widget.TextView view, int actionId, android.view.KeyEvent event);
    }

    public OnEditorActionListener(Listener listener, int sourceId) {
        this.mListener = listener;
        this.mSourceId = sourceId;
    }

    @Override
    public boolean onEditorAction(android.widget.TextView view, int actionId, android.view.KeyEvent event) {
        // The listener's boolean goes straight back to the TextView, so the listener decides
        // whether the action counts as handled.
        return this.mListener._internalCallbackOnEditorAction(this.mSourceId , view, actionId, event);
    }
}
