package gs.kama.myfriends.app.ui.view.locale;

import android.text.TextUtils;

import gs.kama.myfriends.app.locale.Localization;

/**
 * Localizes the texts that views show: a "$"-key becomes its phrase, any other text is kept as it
 * is (with its spans).
 */
public class LocaleHelper {

    public static CharSequence getText(CharSequence text) {
        if (TextUtils.isEmpty(text) || text.charAt(0) != '$')
            return text;
        return Localization.getString(text);
    }
}
