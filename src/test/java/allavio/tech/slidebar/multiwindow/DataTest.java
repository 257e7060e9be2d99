/*
 * Robolectric tests check two things. The database helper creates its file on first use and keeps
 * side and colour updates when read through a new helper. The clock helper fills three text views
 * with twelve-hour time, meridiem and day-month text in the US locale.
 */
package allavio.tech.slidebar.multiwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
	Context context = RuntimeEnvironment.getApplication();

	/**
	 * Moves to the final row and reads column 1, so each getter's current value is taken to be its
	 * last row; the cursor is left open.
	 */
	static String last(Cursor c) {
		c.moveToLast();
		return c.getString(1);
	}

	@Test
	public void firstUseCopiesTheAssetAndUpdatesAreReadBackAfterReopening() throws Exception {
		// The file must be absent here so that createDataBase runs its first-use path.
		assertTrue(!context.getDatabasePath("sidebar.db").exists());
		DataBaseHelper db = new DataBaseHelper(context);
		db.createDataBase();
		db.openDataBase();
		assertTrue(context.getDatabasePath("sidebar.db").exists());
		assertEquals("right", last(db.getSide()));
		assertEquals("#2196F3", last(db.getColor()));

		db.updateSide("left");
		db.updateColor("#F44336", "Red");
		db.close();
		// A second helper on the same context shows that the updates reached the file and did not
		// stay in the first helper.
		DataBaseHelper again = new DataBaseHelper(context);
		again.createDataBase();
		again.openDataBase();
		assertEquals("left", last(again.getSide()));
		Cursor color = again.getColor();
		color.moveToLast();
		assertEquals("#F44336", color.getString(1));
		assertEquals("Red", color.getString(2));
	}

	@Test
	public void clockShowsTwelveHourTimeMeridiemAndDayMonthDate() {
		Locale.setDefault(Locale.US);
		TextView time = new TextView(context), daymonth = new TextView(context), am = new TextView(context);
		Calendar before = Calendar.getInstance();
		DateAndTime.setDateAndTime(time, daymonth, am);
		Calendar after = Calendar.getInstance();
		// The clock can tick between the two readings, for example 10:59 before and 11:00 after.
		// Whichever snapshot matches the shown hh:mm is used for all three checks.
		Calendar shown = new SimpleDateFormat("hh:mm").format(before.getTime()).equals(time.getText().toString())
				? before : after;
		assertEquals(new SimpleDateFormat("hh:mm").format(shown.getTime()), time.getText().toString());
		assertEquals(" " + new SimpleDateFormat("a").format(shown.getTime()), am.getText().toString());
		assertEquals(new SimpleDateFormat("EEE, MMMM dd").format(shown.getTime()), daymonth.getText().toString());
	}
}
