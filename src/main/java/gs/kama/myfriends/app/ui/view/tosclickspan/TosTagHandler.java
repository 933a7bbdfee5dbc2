package gs.kama.myfriends.app.ui.view.tosclickspan;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import org.xml.sax.XMLReader;

/**
 * Makes the text of a localized phrase's &lt;tos&gt; and &lt;pp&gt; tags links: the first opens
 * the terms of use, the second the privacy policy, through the given listeners. A tag whose
 * listener is null stays plain text.
 */
public class TosTagHandler implements Html.TagHandler {
    private static final String TAG_TOS = "tos";
    private static final String TAG_PRIVACY = "pp";

    private final View.OnClickListener mTosListener;
    private final View.OnClickListener mPrivacyListener;
    private int mStart;

    public TosTagHandler(View.OnClickListener tosListener, View.OnClickListener privacyListener) {
        mTosListener = tosListener;
        mPrivacyListener = privacyListener;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        View.OnClickListener listener;
        if (TAG_TOS.equalsIgnoreCase(tag)) {
            listener = mTosListener;
        } else if (TAG_PRIVACY.equalsIgnoreCase(tag)) {
            listener = mPrivacyListener;
        } else {
            return;
        }
        if (opening) {
            mStart = output.length();
        } else if (listener != null) {
            output.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onClick(widget);
                }
            }, mStart, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
