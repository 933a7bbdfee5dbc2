/*
 * Backs a fixed two-row account settings list for tablets. Row 0 builds the email, phone, nickname
 * and password buttons from the profile. Row 1 builds the language and delete-account buttons.
 * Each row is inflated fresh on every getView, and all buttons share this adapter's onClick, which
 * maps the view id to a settings item id for the listener. The rows themselves are disabled, so
 * only the buttons react.
 */
package gs.kama.myfriends.app.adapter.settings;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.profile.FullProfile;
import gs.kama.myfriends.app.api.model.profile.Language;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.model.AccountWrapper;
import gs.kama.myfriends.app.model.settings.AccountSettingsItem;
import gs.kama.myfriends.app.ui.view.locale.TextView;
import gs.kama.myfriends.app.util.AccountUtils;
import gs.kama.myfriends.app.util.L;

public class SettingsAccountTabletAdapter extends BaseAdapter implements View.OnClickListener {
    private static final int VIEW_TYPE_COMMON = 0;
    private static final int VIEW_TYPE_BOTTOM = 1;
    private static final int VIEW_TYPE_COUNT = 2;

    private final LayoutInflater mLayoutInflater;
    private final Context mContext;
    private final FullProfile mProfile;
    private final OnAccountSettingsItemClickListener mListener;

    public SettingsAccountTabletAdapter(Context context, FullProfile profile, OnAccountSettingsItemClickListener listener) {
        mContext = context;
        mProfile = profile;
        mListener = listener;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so a new row view is inflated on every call. Any position other
        // than 0 gets the bottom view.
        return (getItemViewType(position) == VIEW_TYPE_COMMON) ? getCommonView(parent)
                : getBottomView(parent);
    }

    private View getCommonView(ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.list_item_settings_account_common, parent, false);
        // An email counts as confirmed only when it is non-empty and the user state is ACTIVE.
        boolean emailConfirmed = !TextUtils.isEmpty(mProfile.getEmail()) &&
                mProfile.getUserState() == Profile.UserState.ACTIVE;

        SpannableStringBuilder spannable = new SpannableStringBuilder();

        // Without an email the button shows only the prompt. With one, it shows the email at
        // 14dip, a line break, then the confirmed or not-confirmed status in a tinted colour.
        if (TextUtils.isEmpty(mProfile.getEmail())) {
            spannable.append(Localization.getString("$pageSettings.headerNotifyEmail"));
        } else {
            String temp = Localization.getString(emailConfirmed
                    ? "$pageSettingsGeneral.textMailboxConfirmed"
                    : "$pageSettingsGeneral.textMailboxNotConfirmed");

            SpannableString ss_email = new SpannableString(mProfile.getEmail());

            ss_email.setSpan(
                    new AbsoluteSizeSpan(14, true), 0, ss_email.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable.append(ss_email);

            spannable.append('\n');
            SpannableString ss_state = new SpannableString(temp);
            ss_state.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#8a303447")), 0, ss_state.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannable.append(ss_state);
        }

        TextView emailButton = (TextView) view.findViewById(R.id.button_email);
        emailButton.setText(spannable);
        emailButton.setOnClickListener(this);

        // An empty phone shows the not-confirmed label; otherwise the number itself is shown.
        String phoneText = TextUtils.isEmpty(mProfile.getPhone()) ?
                Localization.getString("$settings.notConfirmed") :
                mProfile.getPhone();

        TextView phoneButton = (TextView) view.findViewById(R.id.button_phone);
        phoneButton.setText(phoneText);
        phoneButton.setOnClickListener(this);

        String nikename = mProfile.getNickname();

        // An empty nickname is replaced by the localized "change" label.
        if (TextUtils.isEmpty(nikename))
            nikename = Localization.getString("$controls.change");

        TextView nikenameButton = (TextView) view.findViewById(R.id.button_nikename);
        nikenameButton.setText(nikename);
        nikenameButton.setOnClickListener(this);

        // PASSWORD
        AccountWrapper account = AccountUtils.getAccount(mContext);

        TextView passwordButton = (TextView) view.findViewById(R.id.button_password);
        passwordButton.setText(Localization.getString("$pageSettingsGeneral.headerPassword"));
        // The button stays clickable in code but is disabled when canChangePassword returns false.
        passwordButton.setEnabled(canChangePassword(account, mProfile));
        passwordButton.setOnClickListener(this);

        return view;
    }

    private View getBottomView(ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.list_item_settings_account_bottom, parent, false);
        // The bottom button reads as the language label, a line break, then the current language
        // name in smaller, tinted text.
        SpannableStringBuilder spannable = new SpannableStringBuilder(
                Localization.getString("$pageSettingsGeneral.labelLanguage"));

        SpannableString ss_language = new SpannableString(getCurrentLanguage());
        ss_language.setSpan(
                new AbsoluteSizeSpan(14, true), 0, ss_language.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss_language.setSpan(
                new ForegroundColorSpan(Color.parseColor("#8a303447")), 0, ss_language.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.append('\n');
        spannable.append(ss_language);

        TextView languageButton = (TextView) view.findViewById(R.id.button_language);
        languageButton.setText(spannable);
        languageButton.setOnClickListener(this);

        // The delete button keeps its layout text; only the click handler is attached.
        view.findViewById(R.id.button_delete_account).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Example: a tap on button_email sends AccountSettingsItemId.Email with the tapped view.
        // Ids not listed are logged by resource name and not sent.
        switch (v.getId()) {
            case R.id.button_phone:
                mListener.onSettingsItemClick(v, AccountSettingsItem.AccountSettingsItemId.Phone);
                break;
            case R.id.button_email:
                mListener.onSettingsItemClick(v, AccountSettingsItem.AccountSettingsItemId.Email);
                break;
            case R.id.button_nikename:
                mListener.onSettingsItemClick(v, AccountSettingsItem.AccountSettingsItemId.Nickname);
                break;
            case R.id.button_password:
                mListener.onSettingsItemClick(v, AccountSettingsItem.AccountSettingsItemId.Password);
                break;
            case R.id.button_language:
                mListener.onSettingsItemClick(v, AccountSettingsItem.AccountSettingsItemId.Language);
                break;
            case R.id.button_delete_account:
                mListener.onSettingsItemClick(v, AccountSettingsItem.AccountSettingsItemId.DeleteAccount);
                break;

            default:
                L.w("Unhandled onClick event for view: "
                        + mContext.getResources().getResourceName(v.getId()));
        }
    }

    private String getCurrentLanguage() {
        String languageName = null;

        // Takes the first metadata language whose locale equals the current language, ignoring
        // case. Its code is looked up as "$<code>", e.g. a code "en" uses the key "$en".
        for (Language language : App.getMetadata().getLanguages()) {
            if (language.getLocale().equalsIgnoreCase(Localization.getLanguage())) {
                languageName = Localization.getString(String.format("$%s", language.getCode()));
                break;
            }
        }

        // The fallback runs only when no language matched.
        if (languageName == null)
            languageName = Localization.getString("$pageSettingsGeneral.placeholderNotDefined");

        return languageName;
    }

    private boolean canChangePassword(AccountWrapper account, FullProfile profile) {
        // No stored account means the password cannot be changed.
        if (account == null)
            return false;

        // A non-social account can always change the password, whatever the profile holds.
        if (!account.isSocial())
            return true;

        if (profile != null) {
            // A social account needs a confirmed email (non-empty and ACTIVE) or a non-empty
            // phone. Example: an empty email with phone "123" returns true.
            return ((!TextUtils.isEmpty(profile.getEmail()) &&
                    profile.getUserState() == Profile.UserState.ACTIVE) ||
                    !TextUtils.isEmpty(profile.getPhone()));
        }

        return false;
    }

    @Override
    public int getCount() {
        // The row count equals the view type count: one row of each type.
        return VIEW_TYPE_COUNT;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return VIEW_TYPE_COMMON;
            case 1:
                return VIEW_TYPE_BOTTOM;
            default:
                // Positions past 1 get -1, but getView treats anything not VIEW_TYPE_COMMON as the
                // bottom view.
                return -1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so list selection never fires and only the buttons inside each
        // row respond.
        return false;
    }

    public interface OnAccountSettingsItemClickListener {
        void onSettingsItemClick(View view, AccountSettingsItem.AccountSettingsItemId settingsItemId);
    }
}
