/*
 * Builds the fixed list of account settings rows from a FullProfile and renders each row as one
 * TextView plus an icon. The constructor computes every row once through getItems, which reads the
 * profile, the stored account and the current locale; nothing in this class refreshes them
 * afterwards. getView splits rows into divider and normal types, and a normal row joins the item's
 * text and description into a single styled string. Rows whose item is disabled are drawn in gray
 * and reported as not clickable through isEnabled.
 */
package gs.kama.myfriends.app.adapter.settings;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.R;
import gs.kama.myfriends.app.api.model.profile.FullProfile;
import gs.kama.myfriends.app.api.model.profile.Language;
import gs.kama.myfriends.app.api.model.profile.Profile;
import gs.kama.myfriends.app.locale.Localization;
import gs.kama.myfriends.app.model.AccountWrapper;
import gs.kama.myfriends.app.model.settings.AccountSettingsItem;
import gs.kama.myfriends.app.model.settings.BaseSettingsItem;
import gs.kama.myfriends.app.util.AccountUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SettingsMobileAdapter extends ArrayAdapter<BaseSettingsItem> {

    private static final int VIEW_TYPE_NORMAL = 0;
    private static final int VIEW_TYPE_DIVIDER = 1;
    private static final int VIEW_TYPE_COUNT = 2;

    private final Context mContext;
    private final int mLayoutResId;
    private final LayoutInflater mLayoutInflater;

    public SettingsMobileAdapter(Context context, int resource,
                                 FullProfile profile) {
        super(context, resource);
        // mContext must be assigned before getItems runs, because getItems passes it to
        // AccountUtils.getAccount to decide whether the password row is enabled.
        mContext = context;
        mLayoutResId = resource;
        mLayoutInflater = LayoutInflater.from(mContext);
        addAll(getItems(profile));
    }

    /**
     * Produces six rows in a fixed order (email, phone, nickname, password, language, delete
     * account), so each row's list position depends on this order.
     */
    private List<BaseSettingsItem> getItems(FullProfile profile) {
        List<BaseSettingsItem> items = new ArrayList<>();

        String status;
        // The email counts as confirmed only when it is non-empty and the user state is ACTIVE; a
        // non-empty email on a user in any other state still gets the not-confirmed status.
        boolean isConfirmed = !TextUtils.isEmpty(profile.getEmail()) &&
                (profile.getUserState() == Profile.UserState.ACTIVE);
        if (isConfirmed) {
            status = Localization.getString("$pageSettingsGeneral.textMailboxConfirmed");
        } else {
            status = Localization.getString("$pageSettingsGeneral.textMailboxNotConfirmed");
        }
        String titleEmail;
        // Without an email, the row title falls back to the localized email header so that the
        // title is not empty.
        if (!TextUtils.isEmpty(profile.getEmail())) {
            titleEmail = profile.getEmail();
        } else {
            titleEmail = Localization.getString("$pageSettingsGeneral.headerEmail");
        }
        items.add(new AccountSettingsItem(AccountSettingsItem.AccountSettingsItemId.Email,
                titleEmail, status, R.drawable.ic_mail_grey));
        // Unlike email, a phone counts as confirmed as soon as it is non-empty; the user state is
        // not checked.
        boolean isConfirmedPhone = !TextUtils.isEmpty(profile.getPhone());
        if (isConfirmedPhone) {
            status = Localization.getString("$pageSettingsGeneral.textPhoneConfirmed");
        } else {
            status = Localization.getString("$pageSettingsGeneral.textPhoneNotConfirmed");
        }
        // The phone itself is the title and may be empty, in which case getNormalView shows only
        // the status line.
        items.add(new AccountSettingsItem(AccountSettingsItem.AccountSettingsItemId.Phone,
                profile.getPhone(), status, R.drawable.ic_phone_android_grey));
        String nickname = profile.getNickname();
        // An empty nickname is replaced by the localized change label as the description.
        if (TextUtils.isEmpty(nickname)) {
            nickname = Localization.getString("$controls.change");
        }
        items.add(new AccountSettingsItem(AccountSettingsItem.AccountSettingsItemId.Nickname,
                Localization.getString("$pageSettings.headerNick"), nickname,
                R.drawable.ic_star, R.color.text_tag));
        AccountWrapper accountWrapper = AccountUtils.getAccount(mContext);
        AccountSettingsItem item = new AccountSettingsItem(
                AccountSettingsItem.AccountSettingsItemId.Password,
                Localization.getString("$pageSettingsGeneral.headerPassword"),
                Localization.getString("$controls.change"), R.drawable.ic_https_grey);
        // A disabled password row is drawn gray, and isEnabled returns false for its position.
        item.setEnabled(canChangePassword(accountWrapper, profile));
        items.add(item);

        String language = getCurrentLanguage();
        items.add(new AccountSettingsItem(AccountSettingsItem.AccountSettingsItemId.Language,
                Localization.getString("$pageSettingsGeneral.labelLanguage"),
                language, R.drawable.ic_language_grey));
        // The empty title makes getNormalView render this row as the description alone, at the
        // TextView's own size.
        items.add(new AccountSettingsItem(AccountSettingsItem.AccountSettingsItemId.DeleteAccount,
                "", Localization.getString("$pageSettingsGeneral.headerDelete"),
                R.drawable.ic_delete_grey));
        return items;
    }

    /**
     * Returns false without an account. Any non-social account may change its password. A social
     * account may do so only when its profile has a confirmed email (non-empty and ACTIVE) or a
     * non-empty phone; for example, a social account with an empty email but a phone on file gets
     * true.
     */
    private boolean canChangePassword(AccountWrapper account, FullProfile profile) {
        if (account == null) {
            return false;
        }
        if (!account.isSocial()) {
            return true;
        }
        if (profile == null) {
            return false;
        }
        boolean isEmailConfirmed = !TextUtils.isEmpty(profile.getEmail()) &&
                (profile.getUserState() == Profile.UserState.ACTIVE);
        boolean isPhoneConfirmed = !TextUtils.isEmpty(profile.getPhone());
        return isEmailConfirmed || isPhoneConfirmed;
    }

    /**
     * Picks the first metadata language whose locale equals the current Localization language,
     * ignoring case, and looks up the string key formed by prefixing that language's code with a
     * dollar sign.
     */
    private String getCurrentLanguage() {
        String language = null;
        Set<Language> languages = App.getMetadata().getLanguages();
        if (languages != null) {
            for (Language lang : languages) {
                if (lang.getLocale().equalsIgnoreCase(Localization.getLanguage())) {
                    String key = String.format("$%s", lang.getCode());
                    language = Localization.getString(key);
                    break;
                }
            }
        }
        // A null language set, no matching locale, or a null lookup result all end here with the
        // not-defined placeholder.
        if (language == null) {
            language = Localization.getString("$pageSettingsGeneral.placeholderNotDefined");
        }
        return language;
    }

    @Override
    public int getItemViewType(int position) {
        final BaseSettingsItem item = getItem(position);
        // A null item is treated as a normal row.
        return item != null && item.isDivider() ? VIEW_TYPE_DIVIDER : VIEW_TYPE_NORMAL;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int itemViewType = getItemViewType(position);
        // Because getViewTypeCount reports two types, the list only hands back a convertView
        // inflated for the same type, so each branch can reuse it as is.
        return itemViewType != VIEW_TYPE_DIVIDER ?
                getNormalView(position, convertView, parent) :
                getDividerView(convertView, parent);
    }

    private View getDividerView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_item_divider, parent, false);
        }
        return convertView;
    }

    private View getNormalView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // The holder is created once per inflated row and kept in the view tag, so recycled rows
        // skip the findViewById lookups.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(mLayoutResId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.textView);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.icon_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final BaseSettingsItem item = getItem(position);
        if (item != null) {
            // Disabled items get the gray text color; enabled ones get the settings item color.
            final int colorId = item.isEnabled() ? R.color.settings_item : R.color.text_gray;
            final int textColor = getContext().getResources().getColor(colorId);
            viewHolder.textView.setTextColor(textColor);
            final boolean hasText = !TextUtils.isEmpty(item.getText());
            final boolean hasDescription = !TextUtils.isEmpty(item.getDescription());
            final SpannableStringBuilder builder = new SpannableStringBuilder();
            if (hasText) {
                builder.append(item.getText());
            }
            if (hasDescription) {
                final SpannableString spannableString = new SpannableString(item.getDescription());
                // When both parts exist, the description goes on a second line at 14
                // density-independent pixels (the true flag of AbsoluteSizeSpan). A description on
                // its own keeps the TextView's size. For example, the email row shows the address,
                // a newline, then the smaller status text.
                if (hasText) {
                    spannableString.setSpan(new AbsoluteSizeSpan(14, true), 0,
                            spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append('\n');
                }
                // The description is colored from the item's own color resource on every path,
                // separately from the text color set above.
                final int descColorId = getContext().getResources().getColor(item.getColorDescResId());
                spannableString.setSpan(new ForegroundColorSpan(descColorId), 0,
                        spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spannableString);
            }
            viewHolder.textView.setText(builder);
            viewHolder.imageView.setImageResource(item.getDrawableResId());
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Divider rows are never clickable; other rows follow their item's enabled flag.
        return getItem(position).isEnabled() && getItemViewType(position) != VIEW_TYPE_DIVIDER;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list consult isEnabled per position, which the disabled
        // password row and any divider rows rely on.
        return false;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, which is two here.
        return VIEW_TYPE_COUNT;
    }

    /**
     * Caches a row's text and icon views; it is filled in getNormalView when the row is first
     * inflated.
     */
    private static class ViewHolder {
        TextView textView;
        ImageView imageView;
    }
}
