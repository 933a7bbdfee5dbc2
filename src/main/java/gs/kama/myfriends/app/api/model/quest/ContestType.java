package gs.kama.myfriends.app.api.model.quest;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.util.Locale;

/**
 * Lifetime phase of a contest, parsed from JSON by the create factory.
 */
public enum ContestType
{
    PAST,
    ACTIVE,
    FUTURE;

    private static final String TAG = ContestType.class.getSimpleName();

    @JsonCreator
    public static ContestType create(String type)
    {
        try
        {
            // Upper-cases with Locale.US and then trims, so " active" becomes ACTIVE. A null,
            // blank or unknown value throws, and the catch below turns it into null.
            return ContestType.valueOf(type.toUpperCase(Locale.US).trim());
        }
        catch (Exception e)
        {
            Log.w(TAG, "Cannot parse counter type.");
            return null;
        }
    }
}
