/*
 * Formats the current time in the default locale and time zone as day name, day, month, year,
 * hour, minute and second joined by underscores.
 */
package app.face.landmark;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimestampFormatter {

    public static final TimestampFormatter INSTANCE = new TimestampFormatter();
    public static TimestampFormatter getInstance(){
        return INSTANCE;
    }

    public String formatTimestamp(){

        Date date = new Date();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE_d_MM_yyyy_HH_mm_ss");
        return dateFormatter.format(date);
    }
}
