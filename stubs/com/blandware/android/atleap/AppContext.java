// Stand-in for com.blandware.android.atleap.AppContext (atleap library, not served by any registry).
package com.blandware.android.atleap;

import android.app.Application;
import android.content.Context;

/**
 * Gives static access to the running application, found through the framework's ActivityThread.
 */
public final class AppContext {

    private AppContext() {
    }

    /**
     * Asked of the framework on every call, so a new application (a test's) is always the one
     * returned.
     */
    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static Context getContext() {
        Application application = getApplication();
        return application == null ? null : application.getApplicationContext();
    }
}
