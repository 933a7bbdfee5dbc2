/*
 * Two small helpers. One serialises any object to indented JSON with the mapper that
 * NetworkService configures. The other turns a color string from JSON into an Android color int,
 * and falls back to black when the string is empty or invalid.
 */
package gs.kama.myfriends.app.util;

import android.graphics.Color;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

import gs.kama.myfriends.app.api.network.robospice.NetworkService;

public final class JsonUtils {
    
    /**
     * Returns null, not an exception, when Jackson cannot serialise the value, so callers must
     * handle null.
     */
    public static String writeValueAsString(Object value) {
        try {
            ObjectMapper mapper = NetworkService.createDefaultObjectMapper();
            ObjectWriter writer = mapper.writerWithDefaultPrettyPrinter();
            return writer.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            L.e("Error converting object to json", e);
        }
        return null;
    }
    
    /**
     * Null, empty and blank strings give black. A missing '#' is added, so "ff0000" becomes
     * "#ff0000" and parses to red. Anything Color.parseColor rejects, such as "#ff00", is logged
     * and gives black.
     */
    public static int getColor(String str) {
        if (TextUtils.isEmpty(str)) {
			L.e("No color provided.");
            return Color.BLACK;
        }
        
        str = str.trim();
        if (TextUtils.isEmpty(str)) {
			L.e("No color provided.");
			return Color.BLACK;
        }
        
        if (str.charAt(0) != '#') {
        	str = "#" + str;
        }
        
        try {
        	return Color.parseColor(str);
        } catch (IllegalArgumentException ex) {
			String msg = String.format("Invalid color: %s", str);
			L.e(msg, ex);
			return Color.BLACK;
        }
    }

    /** No instance. */
    private JsonUtils() {
        // Throws so that reflection cannot create an instance either.
        throw new AssertionError("No instance.");
    }
}
