/*
 * Keeps one selected PhoneCode and shows its calling code as "+code" text. The country list is
 * built lazily from libphonenumber's supported regions into a static, name-sorted list shared by
 * every instance. selectItemByCountryCode searches that list, and a click shows it in an
 * AlertDialog whose choice goes through the same select method. The constructor preselects the
 * default locale's country before any listener can be set, so that first selection is not
 * reported.
 */
package gs.kama.myfriends.app.ui.view.countrychooser;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import gs.kama.myfriends.app.model.PhoneCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Shows the chosen country's phone code; a click opens the list of countries to choose from.
 * The countries and their codes come from libphonenumber, the names from the device's locale.
 */
public class CountryChooserView extends AppCompatTextView implements View.OnClickListener {

    /**
     * Built once by getPhoneCodes; the synchronized getter keeps two threads from building it at
     * the same time.
     */
    private static List<PhoneCode> sPhoneCodes;

    private PhoneCode mSelected;
    private OnCountrySelectedListener mListener;

    public CountryChooserView(Context context) {
        this(context, null);
    }

    public CountryChooserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        selectItemByCountryCode(Locale.getDefault().getCountry());
    }

    private static synchronized List<PhoneCode> getPhoneCodes() {
        if (sPhoneCodes == null) {
            final PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            final List<PhoneCode> codes = new ArrayList<>();
            for (String region : util.getSupportedRegions()) {
                // Names use the default locale at the time of the first build and are not
                // refreshed later; the calling code is kept as decimal text.
                codes.add(new PhoneCode(region, new Locale("", region).getDisplayCountry(),
                        String.valueOf(util.getCountryCodeForRegion(region))));
            }
            // Compares ignoring case, so names starting with a lowercase letter don't sort after
            // all capitalised ones.
            Collections.sort(codes, new Comparator<PhoneCode>() {
                @Override
                public int compare(PhoneCode a, PhoneCode b) {
                    return a.getCountry().compareToIgnoreCase(b.getCountry());
                }
            });
            sPhoneCodes = codes;
        }
        return sPhoneCodes;
    }

    public void setOnCountrySelectedListener(OnCountrySelectedListener listener) {
        mListener = listener;
    }

    public PhoneCode getSelected() {
        return mSelected;
    }

    /**
     * Selects the country with this ISO code ("US", "de"); an unknown code changes nothing.
     */
    public void setSelected(String countryIso) {
        selectItemByCountryCode(countryIso);
    }

    public void selectItemByCountryCode(String countryCode) {
        // Null returns at once; otherwise this is a linear scan selecting the first region code
        // that matches ignoring case, so "us" and "US" both work.
        if (countryCode == null) {
            return;
        }
        for (PhoneCode phoneCode : getPhoneCodes()) {
            if (phoneCode.getCountryCode().equalsIgnoreCase(countryCode)) {
                select(phoneCode);
                return;
            }
        }
    }

    private void select(PhoneCode phoneCode) {
        mSelected = phoneCode;
        // The listener is told on every select, even when the same country is chosen again.
        setText("+" + phoneCode.getCode());
        if (mListener != null) {
            mListener.onCountrySelected(phoneCode);
        }
    }

    @Override
    public void onClick(View v) {
        final List<PhoneCode> codes = getPhoneCodes();
        // Rows are built in list order, so the dialog's index maps straight back into codes.
        final CharSequence[] items = new CharSequence[codes.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = codes.get(i).getCountry() + " (+" + codes.get(i).getCode() + ")";
        }
        new AlertDialog.Builder(getContext())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // codes is the shared list captured above, which is why the index lines
                        // up.
                        select(codes.get(which));
                    }
                })
                .show();
    }
}
