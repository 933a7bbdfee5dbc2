/*
 * Reads string and string-array resources in a chosen locale instead of the device locale. On API
 * 17 and up it builds a configuration context for the target locale. On older versions it builds a
 * Resources object over the app's assets with the locale swapped in, then sets the shared
 * configuration back to the default locale. Both getters set the locale on one Configuration copy
 * held by the instance.
 */
package gs.kama.myfriends.app.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

public class MyResources {

	/**
	 * The context is kept so newer APIs can make configuration contexts from it; the other fields
	 * are captured once in the constructor.
	 */
	private final Context mContext;
    private final DisplayMetrics metrics;
    private final AssetManager assetManager;
    private final Configuration configuration;
    private final Locale defaultLocale;
    private final Locale targetLocale;

    public MyResources(Context context, Locale defaultLocale, Locale targetLocale) {
    	mContext = context;
        Resources currentResources = context.getResources();
        assetManager = currentResources.getAssets();
        metrics = currentResources.getDisplayMetrics();
        // A copy is taken so that setting the locale here never changes the configuration of the
        // passed context.
        configuration = new Configuration(currentResources.getConfiguration());
        this.targetLocale = targetLocale;
        this.defaultLocale = defaultLocale;
    }

    /**
     * Every call sets targetLocale on the shared configuration copy before it looks up the
     * resource.
     */
    public String[] getStringArray(int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // use new API
        	configuration.setLocale(targetLocale);
            // createConfigurationContext returns a new context with its own Resources, so the
            // caller's resources keep their locale.
            Context targetContext = mContext.createConfigurationContext(configuration);
            return targetContext.getResources().getStringArray(resId);
        } else {
            // The older path writes the locale field directly, since setLocale is not available
            // below API 17.
            configuration.locale = targetLocale;
            ResourceManager targetResources = new ResourceManager(assetManager, metrics, configuration);
            String[] result = targetResources.getStringArray(resId);
            // The shared copy goes back to defaultLocale after the lookup on this path only; the
            // API 17+ path leaves it set to targetLocale.
            configuration.locale = defaultLocale;
            new ResourceManager(assetManager, metrics, configuration);
            return result;
        }
    }
    
    /**
     * Same locale switch as getStringArray, for one string.
     */
    public String getString(int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // use new API
        	configuration.setLocale(targetLocale);
            Context targetContext = mContext.createConfigurationContext(configuration);
            return targetContext.getResources().getString(resId);
        } else {
            configuration.locale = targetLocale;
            ResourceManager targetResources = new ResourceManager(assetManager, metrics, configuration);
            String result = targetResources.getString(resId);
            configuration.locale = defaultLocale;
            new ResourceManager(assetManager, metrics, configuration);
            return result;
        }
    }
    
    /**
     * A plain Resources over the given assets, metrics and configuration. Its overrides only pass
     * through to Resources.
     */
    private final class ResourceManager extends Resources {
        public ResourceManager(AssetManager assets, DisplayMetrics metrics, Configuration config) {
            super(assets, metrics, config);
        }

        @Override
        public String[] getStringArray(int id) throws NotFoundException {
            return super.getStringArray(id);
        }
        
        @Override
        public String getString(int id, Object... formatArgs) throws NotFoundException {
            return super.getString(id, formatArgs);
        }
        
        @Override
        public String getString(int id) throws NotFoundException {
            return super.getString(id);
        }
    }

}
