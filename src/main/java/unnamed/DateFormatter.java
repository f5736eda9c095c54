/*
 * Parses a timestamp in year-month-dayThh:mm:ss form and prints it as day, short English month and
 * four-digit year. Text that fails to parse is returned unchanged.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Turns the server's dates into a short readable date.
 */
public class DateFormatter {

    public static String format(String date) {
        try {
            return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
                    .format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
