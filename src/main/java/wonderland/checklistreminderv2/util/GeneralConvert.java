package wonderland.checklistreminderv2.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time text. Stored and exported dates read "yyyy-MM-dd HH:mm"; screen labels show the
 * date as "yyyy-MM-dd" and the time in 12-hour form such as "07:05 PM". The locale is fixed so
 * that a label reads back on any phone.
 */
public class GeneralConvert {
    private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";
    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String TIME_FORMAT_24 = "HH:mm";
    private static final String TIME_FORMAT_12 = "hh:mm a";

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * Returns null when the text does not match the pattern.
     */
    private static Date parse(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String dateToString(Date date) {
        return format(DATE_TIME_FORMAT, date);
    }

    public static Date stringToDate(String dateStr) {
        return parse(DATE_TIME_FORMAT, dateStr);
    }

    public static String getCurrentDateStr() {
        return format(DATE_FORMAT, new Date());
    }

    public static String getCurrentTimeStr() {
        return format(TIME_FORMAT_12, new Date());
    }

    public static String toTimeString(int hourOfDay, int minute) {
        return convertTimeStr24to12(hourOfDay + ":" + minute);
    }

    public static String convertTimeStr24to12(String time24) {
        return format(TIME_FORMAT_12, parse(TIME_FORMAT_24, time24));
    }

    public static String convertTimeStr12to24(String time12) {
        return format(TIME_FORMAT_24, parse(TIME_FORMAT_12, time12));
    }

    public static int getTimeStrHour24(String time12) {
        return Integer.parseInt(convertTimeStr12to24(time12).split(":")[0]);
    }

    public static int getTimeStrMin(String time12) {
        return Integer.parseInt(convertTimeStr12to24(time12).split(":")[1]);
    }

    /**
     * The date part of a stored date and time.
     */
    public static String splitDateStr(String dateTimeStr) {
        return dateTimeStr.split(" ")[0];
    }
}
