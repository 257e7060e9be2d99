/*
 * Writes the current moment into three text views in the default locale: 12-hour time, the AM/PM
 * marker after a space, and the short day, full month and day of month. For example, 14:07 on
 * Tuesday 5 March in English gives "02:07", " PM" and "Tue, March 05".
 */
package allavio.tech.slidebar.multiwindow;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateAndTime {
	static SimpleDateFormat dateFormat;
	static String amPm, dd, month, day, hhmm;
	static Calendar calender;

	public static void setDateAndTime(TextView time, TextView daymonth,TextView am) {

		// Set Current Time
		calender = Calendar.getInstance();
		dateFormat = new SimpleDateFormat("hh:mm");
		hhmm = dateFormat.format(calender.getTime());

		dateFormat = new SimpleDateFormat("dd");
		dd = dateFormat.format(calender.getTime());

		dateFormat = new SimpleDateFormat("a");
		amPm = dateFormat.format(calender.getTime());

		dateFormat = new SimpleDateFormat("MMMM");
		month = dateFormat.format(calender.getTime());

		dateFormat = new SimpleDateFormat("EEE");
		day = dateFormat.format(calender.getTime());
		
		
		time.setText(hhmm);
		am.setText(" " + amPm);
		daymonth.setText(day + ", " + month + " " + dd);

	}
}
