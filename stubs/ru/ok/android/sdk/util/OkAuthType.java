// Stand-in for ru.ok.android.sdk.util.OkAuthType (Odnoklassniki Android SDK, not served by any registry).
package ru.ok.android.sdk.util;

/** How the user may sign in. */
public enum OkAuthType {
    ANY
}
