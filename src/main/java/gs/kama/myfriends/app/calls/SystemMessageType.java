/*
 * Recognises, builds and renders chat messages that carry call events as text of the form
 * /system@<type>[#<data>]. getSystemMessageType finds the first "/system" anywhere in the text and
 * matches the marker right after it. getFormattedMessage uses that type to swap the marker for a
 * localized phrase, or, for call_ok, to show a direction label with the duration. The create
 * methods build the same markers for sending.
 */
package gs.kama.myfriends.app.calls;

import android.text.TextUtils;

import gs.kama.myfriends.app.locale.Localization;

public enum SystemMessageType {

    /* parsed from /system@<type>[#<data>] */
    UNKNOWN,
    /* call permission messages */
    CALL_PERMISSION_REQUEST,    // /system@call_permission_request
    CALL_PERMISSION_APPROVE,    // /system@call_permission_approve
    /* call status messages */
    CALL_STATUS_REJECTED,        // /system@rejected
    CALL_STATUS_BUSY,            // /system@busy
    CALL_STATUS_NO_ANSWER,    // /system@no_answer
    CALL_STATUS_OK,            // /system@call_ok#<duration>
    ;

    private static final String TEXT_SYSTEM_MESAGE_HEADER_START = "/system";
    private static final String TEXT_SYSTEM_MESAGE_DATA_START = "#";

    private static final String TEXT_CALL_PERMISSION_REQUEST = "@call_permission_request";
    private static final String TEXT_CALL_PERMISSION_APPROVE = "@call_permission_approve";

    private static final String TEXT_CALL_REJECTED = "@rejected";
    private static final String TEXT_CALL_BUSY = "@busy";
    private static final String TEXT_CALL_NO_ANSWER = "@no_answer";
    private static final String TEXT_CALL_OK = "@call_ok";

    private static final String TIME_UNKNOWN = "00:00";

    private static final String TIME_SPLITTER = ":";

    private static final String HOURS_MINUTES_TIME_FORMATTER = "%02d%s";
    private static final String SECONDS_TIME_FORMATTER = "%02d";

    private static final String MESSAGE_SPLITTED_FORMATTER = "%s : %s";

    private static final int ZERO = 0;
    private static final int SEC_IN_HOUR = 60*60;
    private static final int SEC_IN_MINUTE = 60;

    public static SystemMessageType getSystemMessageType(String text){
        if (!TextUtils.isEmpty(text) && text.contains(TEXT_SYSTEM_MESAGE_HEADER_START)) {
            int headerIndex = text.indexOf(TEXT_SYSTEM_MESAGE_HEADER_START) + TEXT_SYSTEM_MESAGE_HEADER_START.length();
            if (text.startsWith(TEXT_CALL_PERMISSION_REQUEST, headerIndex)) return SystemMessageType.CALL_PERMISSION_REQUEST;
            if (text.startsWith(TEXT_CALL_PERMISSION_APPROVE, headerIndex)) return SystemMessageType.CALL_PERMISSION_APPROVE;
            if (text.startsWith(TEXT_CALL_REJECTED, headerIndex)) return SystemMessageType.CALL_STATUS_REJECTED;
            if (text.startsWith(TEXT_CALL_BUSY, headerIndex)) return SystemMessageType.CALL_STATUS_BUSY;
            if (text.startsWith(TEXT_CALL_NO_ANSWER, headerIndex)) return SystemMessageType.CALL_STATUS_NO_ANSWER;
            if (text.startsWith(TEXT_CALL_OK, headerIndex)) return SystemMessageType.CALL_STATUS_OK;
        }
        return UNKNOWN;
    }

    /**
     * Text that is not a system message is returned unchanged. Each matched type replaces its
     * "/system@..." marker with a localized string. Rejected and busy share the same key, so they
     * read the same.
     */
    public static String getFormattedMessage(String fullText, boolean isOutgoing){
        String result = fullText;
        SystemMessageType messageType = getSystemMessageType(fullText);
        if (messageType != UNKNOWN) {
            switch (messageType) {
                case CALL_PERMISSION_REQUEST:
                    result = getLocalizedSystemMessage(fullText,
                            TEXT_SYSTEM_MESAGE_HEADER_START + TEXT_CALL_PERMISSION_REQUEST,
                            "$calls.permission.requestedShort");
                    break;
                case CALL_PERMISSION_APPROVE:
                    return getLocalizedSystemMessage(fullText,
                            TEXT_SYSTEM_MESAGE_HEADER_START + TEXT_CALL_PERMISSION_APPROVE,
                            "$calls.permission.approveShort");
                case CALL_STATUS_REJECTED:
                    return getLocalizedSystemMessage(fullText,
                            TEXT_SYSTEM_MESAGE_HEADER_START + TEXT_CALL_REJECTED,
                            "$calls.chatMessage.cancelled");
                case CALL_STATUS_BUSY:
                    return getLocalizedSystemMessage(fullText,
                            TEXT_SYSTEM_MESAGE_HEADER_START + TEXT_CALL_BUSY,
                            "$calls.chatMessage.cancelled");
                case CALL_STATUS_NO_ANSWER:
                    return getLocalizedSystemMessage(fullText,
                            TEXT_SYSTEM_MESAGE_HEADER_START + TEXT_CALL_NO_ANSWER,
                            "$calls.chatMessage.missed");
                case CALL_STATUS_OK:
                    // Takes everything after the first "#". If there is no "#", indexOf gives -1
                    // and the whole text is used. Example: an outgoing "/system@call_ok#01:05"
                    // becomes "<outgoing label> : 01:05".
                    String timeString = fullText.substring(fullText.indexOf(TEXT_SYSTEM_MESAGE_DATA_START) + 1 /* because of size of TEXT_SYSTEM_MESAGE_DATA_START */);
                    if (timeString != null) {
                        String formatting = isOutgoing ? "$calls.chatMessage.outgoing" : "$calls.chatMessage.income";
                        String typeSign = Localization.getString(formatting);
                        result = getSplittedText(typeSign, timeString);
                    }
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * String.replace matches literally and swaps every occurrence of the marker, not only the
     * first.
     */
    private static String getLocalizedSystemMessage(String fullText, String stringToReplace, String localizationKey){
        return fullText.replace(stringToReplace, Localization.getString(localizationKey));
    }

    private static String getSplittedText(String first, String second){
        return String.format(MESSAGE_SPLITTED_FORMATTER, first, second);
    }

    /**
     * Example: a duration of 65 seconds gives "/system@call_ok#01:05", which getFormattedMessage
     * later shows as a label and that time.
     */
    public static String createCallSuccessMessage(float durationInSec){
        StringBuffer buffer = new StringBuffer();
        buffer.append(TEXT_SYSTEM_MESAGE_HEADER_START)
              .append(TEXT_CALL_OK)
              .append(TEXT_SYSTEM_MESAGE_DATA_START)
              .append(getFormattedTimeString(durationInSec));
        return buffer.toString();
    }

    /**
     * Returns [hh:]mm:ss, with the hours part only when it is non-zero. Fractions are truncated.
     * Example: 3725.5 gives 1 hour, a remainder of 125.5, 2 minutes and 5 seconds, so "01:02:05".
     * 59.9 gives "00:59". Zero or negative input gives "00:00".
     */
    private static String getFormattedTimeString(float durationInSec){
        String timeResult = TIME_UNKNOWN;
        if (durationInSec > 0) {
            int hours;
            int minutes;
            int seconds;
            hours = (int) (durationInSec / SEC_IN_HOUR);
            durationInSec = durationInSec % SEC_IN_HOUR;
            minutes = (int) (durationInSec / SEC_IN_MINUTE);
            seconds = (int) (durationInSec % SEC_IN_MINUTE);
            StringBuilder timeStringBuilder = new StringBuilder();
            if (hours > ZERO) timeStringBuilder.append(String.format(HOURS_MINUTES_TIME_FORMATTER, hours, TIME_SPLITTER));
            timeStringBuilder.append(String.format(HOURS_MINUTES_TIME_FORMATTER, minutes, TIME_SPLITTER))
                             .append(String.format(SECONDS_TIME_FORMATTER, seconds));
            timeResult = timeStringBuilder.toString();
        }
        return timeResult;
    }

    /**
     * Builds the bare marker with no "#" data part, which getSystemMessageType maps back to
     * CALL_PERMISSION_REQUEST.
     */
    public static String createCallPermissionRequestMessage(){
        return TEXT_SYSTEM_MESAGE_HEADER_START + TEXT_CALL_PERMISSION_REQUEST;
    }

    public static String createCallPermissionApproveMessage(){
        return TEXT_SYSTEM_MESAGE_HEADER_START + TEXT_CALL_PERMISSION_APPROVE;
    }
}
