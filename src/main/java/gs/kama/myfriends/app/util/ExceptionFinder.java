package gs.kama.myfriends.app.util;

import com.octo.android.robospice.exception.NoNetworkException;

import gs.kama.myfriends.app.api.exception.ServiceErrorException;
import gs.kama.myfriends.app.api.network.model.Error;
import gs.kama.myfriends.app.locale.Localization;

import java.util.List;

/**
 * Finds the server's errors in the cause chain of a failed request.
 */
public final class ExceptionFinder {

    private ExceptionFinder() {
    }

    /**
     * The first throwable of the given type in the cause chain, or null.
     */
    public static <T extends Throwable> T getException(Throwable e, Class<T> type) {
        Throwable current = e;
        while (current != null) {
            if (type.isInstance(current)) {
                return type.cast(current);
            }
            if (current.getCause() == current) {
                break;
            }
            current = current.getCause();
        }
        return null;
    }

    /**
     * The server's error list, or null when the failure carries none.
     */
    public static List<Error> getErrors(Throwable e) {
        final ServiceErrorException serviceError = getException(e, ServiceErrorException.class);
        return serviceError == null ? null : serviceError.getErrorList();
    }

    /**
     * The first server error, or null.
     */
    public static Error getError(Throwable e) {
        final List<Error> errors = getErrors(e);
        return errors == null || errors.isEmpty() ? null : errors.get(0);
    }

    /**
     * The first server error with this message, or null.
     */
    public static Error getErrorByMessage(Throwable e, String message) {
        final List<Error> errors = getErrors(e);
        if (errors != null) {
            for (Error error : errors) {
                if (error != null && message.equals(error.getMessage())) {
                    return error;
                }
            }
        }
        return null;
    }

    /**
     * The first of the given field names that a server error's details name, or null.
     */
    public static String getErrorFieldName(List<String> fieldNames, Throwable e) {
        final List<Error> errors = getErrors(e);
        if (errors == null || fieldNames == null) {
            return null;
        }
        for (Error error : errors) {
            if (error == null || error.getDetails() == null) {
                continue;
            }
            for (String fieldName : fieldNames) {
                if (error.getDetails().containsKey(fieldName)) {
                    return fieldName;
                }
            }
        }
        return null;
    }

    /**
     * Text for the user: the first server error's message, "no internet" for a missing network,
     * "service unavailable" otherwise.
     */
    public static String getLocalizedMessage(Throwable e) {
        final Error error = getError(e);
        if (error != null) {
            return error.getLocalizedMessage();
        }
        if (getException(e, NoNetworkException.class) != null) {
            return Localization.getString("$serviceError.noInternet");
        }
        return Localization.getString("$serviceError.serviceUnavailable");
    }
}
