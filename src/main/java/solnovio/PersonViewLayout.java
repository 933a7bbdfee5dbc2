/*
 * Wraps one call-member tile inflated from item_call_member and looks up its video, name and
 * avatar views once, so callers reach them through getters. A tile can be inflated and optionally
 * added to a parent, or an existing tile view can be wrapped without inflating.
 */
package solnovio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import evtatro.R;

class PersonViewLayout {
    static final public int ID = R.layout.item_call_member;

    private final ViewGroup mRoot;

    private final View mVideo;

    private final TextView mPersonName;

    private final AvatarView mAvatar;


    PersonViewLayout(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        this(inflateTile(inflater, parent, attachToParent));
    }

    /**
     * Inflates with attachToParent false so that the tile root, not the parent, is returned, then
     * adds it to the parent only when asked and a parent exists.
     */
    private static View inflateTile(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(ID, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(view);
        }
        return view;
    }

    PersonViewLayout(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(ID, parent, false));
    }

    /**
     * The root must be a ViewGroup; a missing id yields a null field rather than an error here.
     */
    PersonViewLayout(View view) {
        mRoot = (ViewGroup) view;
        mVideo = mRoot.findViewById(R.id.video);
        mPersonName = (TextView) mRoot.findViewById(R.id.person_name);
        mAvatar = (AvatarView) mRoot.findViewById(R.id.person_photo);
    }

    public static PersonViewLayout inflate(Context context) {
        return inflate(context, null, false);
    }

    public static PersonViewLayout inflate(Context context, ViewGroup parent, boolean attachToParent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new PersonViewLayout(inflateTile(inflater, parent, attachToParent));
    }

    public ViewGroup getRoot() {
        return mRoot;
    }

    public AvatarView getAvatar() {
        return mAvatar;
    }

    public TextView getPersonName() {
        return mPersonName;
    }

    public View getVideo() {
        return mVideo;
    }

}
