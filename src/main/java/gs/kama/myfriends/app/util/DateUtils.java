/*
 * Formats epoch-millisecond or Joda timestamps in the device's default zone for display, and picks
 * localized plural forms for day counts. The date part is chosen by comparing the local calendar
 * day and year of the timestamp with today's local date. The chosen text is inserted into
 * localized templates from Localization.
 */
package gs.kama.myfriends.app.util;

import android.text.TextUtils;

import gs.kama.myfriends.app.locale.Localization;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public class DateUtils {

    private static final String TARGET_DATE = "{date}";

    private static final String TARGET_TIME = "{time}";

    /**
     * Joda-Time patterns: the long form includes the year, the short form is day and abbreviated
     * month, and the time is 24-hour.
     */
    private static final String FORMAT_DATE_LONG = "dd MMM YYYY";

    private static final String FORMAT_DATE_SHORT = "d MMM";

    private static final String FORMAT_TIME = "HH:mm";

    /**
     * TODAY and YESTERDAY are compared with the whole-day difference and THIS_YEAR with the year
     * difference, both measured from the timestamp to now.
     */
    private static final int YESTERDAY = 1;

    private static final int TODAY = 0;

    private static final int THIS_YEAR = 0;

    public static String getCommonDateTime(long dateTime) {

        return getCommonDateTime(new DateTime(dateTime));
    }

    /**
     * Returns null for a null input. Example: a timestamp from yesterday at 23:10 puts the
     * localized yesterday word into {date} and 23:10 into {time}. A future date gives a negative
     * day difference and falls through to the year test.
     */
    public static String getCommonDateTime(DateTime dateTime) {

        if (dateTime == null) {
            return null;
        }

        final LocalDateTime serverDateTime = dateTime.withZone(DateTimeZone.getDefault()).toLocalDateTime();

        // daysBetween compares calendar dates, not elapsed hours, so 23:59 yesterday and 00:01
        // today differ by 1.
        final int serverDayToNow = Days.daysBetween(serverDateTime.toLocalDate(), LocalDate.now()).getDays();

        final int serverYearToNow = LocalDate.now().getYear() - serverDateTime.toLocalDate().getYear();

        final String resultDateText;

        if (serverDayToNow == TODAY) {
            resultDateText = Localization.getString("$datetime.today");
        } else if (serverDayToNow == YESTERDAY) {
            resultDateText = Localization.getString("$datetime.yesterday");
        } else if (serverYearToNow == THIS_YEAR) {
            resultDateText = serverDateTime.toString(FORMAT_DATE_SHORT);
        } else {
            resultDateText = serverDateTime.toString(FORMAT_DATE_LONG);
        }

        return Localization.getString("$datetime.dateAndTime")
                .replace(TARGET_DATE, resultDateText)
                .replace(TARGET_TIME, serverDateTime.toString(FORMAT_TIME));
    }

    /**
     * Chat-list variant: today shows only the time, other dates this year show the short date and
     * older ones the long date. There is no yesterday case.
     */
    public static String getChatsDateTime(long dateTime) {

        LocalDateTime serverDateTime = new DateTime(dateTime).withZone(DateTimeZone.getDefault()).toLocalDateTime();

        final int serverDayToNow = Days.daysBetween(serverDateTime.toLocalDate(), LocalDate.now()).getDays();

        final int serverYearToNow = LocalDate.now().getYear() - serverDateTime.toLocalDate().getYear();

        if (serverDayToNow == TODAY) {
            return serverDateTime.toString(FORMAT_TIME);
        }
        if (serverYearToNow == THIS_YEAR) {
            return serverDateTime.toString(FORMAT_DATE_SHORT);
        }

        return serverDateTime.toString(FORMAT_DATE_LONG);
    }

    public static String getChatTime(long dateTime) {
        LocalDateTime serverDateTime = new DateTime(dateTime).withZone(DateTimeZone.getDefault()).toLocalDateTime();
        return serverDateTime.toString(FORMAT_TIME);
    }

    /**
     * Only the language code ru uses the Slavic plural rules; every other language uses singular
     * for 1 and plural otherwise.
     */
    public static String getLocalizationDayCount(final long dayCount) {
        final String localeLanguage = Localization.getLanguage();
        if (TextUtils.equals(localeLanguage, "ru")) { // cyrillic
            return getLocalizationDayCountForCyrillic(dayCount);
        }
        return getLocalizationDayCountForLatin(dayCount);
    }

    private static String getLocalizationDayCountForLatin(final long dayCount) {
        if (dayCount == 1) {
            return Localization.getString("$remain.days.plural0");
        } else {
            return Localization.getString("$remain.days.plural2");
        }
    }

    /**
     * Traces: 1 and 21 give plural0; 2, 3 and 22 give plural1; 5, 11, 13 and 20 give plural2. The
     * 11 to 14 check runs before the plural1 and plural0 checks, so 11 falls to plural2.
     */
    private static String getLocalizationDayCountForCyrillic(final long dayCount) {
        final long lastTwoDigits = dayCount % 100;
        long lastDigit = dayCount % 10;

        if (lastDigit == 0 || lastDigit > 4) {
            return Localization.getString("$remain.days.plural2");
        } else if ((lastTwoDigits > 10) && (lastTwoDigits < 15)) {
            return Localization.getString("$remain.days.plural2");
        } else if ((lastDigit > 1) && (lastDigit < 5) && ((lastTwoDigits < 10) || (lastTwoDigits > 20))) {
            return Localization.getString("$remain.days.plural1");
        } else if ((lastDigit == 1) && (lastTwoDigits != 11)) {
            return Localization.getString("$remain.days.plural0");
        } else {
            return Localization.getString("$remain.days.plural2");
        }
    }
}
