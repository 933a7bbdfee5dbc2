/*
 * Pairs a spinner with a label that holds the text from the styleable attribute, and shows that
 * label only while the selection is past the first item. init reads the attribute, inflates the
 * child layout into this view and wires a selection listener. That listener drives showLabel and
 * hideLabel, which fade the label and slide it vertically over 250 ms. The label starts invisible,
 * so a spinner still at position 0 shows no label.
 */
package gs.kama.myfriends.app.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.ui.view.locale.TextView;

public class LabeledSpinner extends LinearLayout {

    private TextView mLabel;
    private Spinner mSpinner;

    public LabeledSpinner(Context context) {
        super(context);
        init(context, null);
    }

    public LabeledSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LabeledSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public LabeledSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = getContext().getTheme()
                .obtainStyledAttributes(attrs, R.styleable.LabeledSpinner, 0, 0);
        // Index 0 is the first entry of the LabeledSpinner styleable; getString returns null when
        // the attribute is not set.
        String hint = a.getString(0);
        a.recycle();

        // Attaching to this view is required, because the findViewById calls below search this
        // view's own children.
        LayoutInflater.from(context).inflate(R.layout.layout_labeld_spinner, this, true);

        mLabel = (TextView) findViewById(R.id.label);
        mLabel.setText(hint);
        mLabel.setVisibility(INVISIBLE);

        mSpinner = (Spinner) findViewById(R.id.spinner);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) hideLabel();
                else showLabel();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected, the label is hidden just as for position 0.
                hideLabel();
            }
        });
    }

    public Spinner getSpinner() {
        return mSpinner;
    }

    private void showLabel() {
        // Avoids restarting the fade-in when the selection moves between two non-zero items;
        // a running hide is replaced by an animation back to fully shown.
        if (mLabel.getVisibility() == VISIBLE) {
            mLabel.animate().alpha(1).translationY(0).setDuration(250).start();
            return;
        }

        mLabel.setVisibility(VISIBLE);
        mLabel.setAlpha(0);
        // The label starts one label-height lower and fully transparent, so the animation slides
        // it up into place; before layout getHeight is 0, and then it only fades.
        mLabel.setTranslationY(mLabel.getHeight());

        mLabel.animate().alpha(1).translationY(0)
                .setDuration(250)
                .start();
    }

    private void hideLabel() {
        // Visibility becomes INVISIBLE only when the animation ends, so a showLabel call during
        // the hide still sees VISIBLE and takes its early path, which animates back instead of
        // jumping.
        mLabel.animate().alpha(0).translationY(mLabel.getHeight())
                .setDuration(250)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        mLabel.setVisibility(INVISIBLE);
                    }
                })
                .start();
    }
}
