/*
 * On a system locale change, logs the new device language and country next to the app's chosen
 * language, then sets App's metadata offline.
 */
package gs.kama.myfriends.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import gs.kama.myfriends.app.App;
import gs.kama.myfriends.app.util.L;

import java.util.Locale;

public class LocaleChangedReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// Compared without regard to case. Any other action is ignored.
		if(intent.getAction().equalsIgnoreCase(Intent.ACTION_LOCALE_CHANGED)){
			// "prefLanguage" comes from the default shared preferences and is logged as null if it
			// was never set.
			L.i("Locale changed, new locale: "+Locale.getDefault().getLanguage() + " country: "+Locale.getDefault().getCountry()+", app locale: "+PreferenceManager.getDefaultSharedPreferences(context).getString("prefLanguage", null));
			App.getMetadata().setOffline(true);
		}
	}
}
