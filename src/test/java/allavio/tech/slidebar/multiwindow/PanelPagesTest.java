/*
 * Opens the settings activity with a stored start option and checks its two pages. Their rows
 * write "one" or "three" and the apps or contacts option to the database, swap the check and radio
 * images, and open the five settings screens. The marks are read from static image fields on the
 * page classes, so the pages must already be built; open() lets the looper run for 100 ms after
 * setup to ensure this.
 */
package allavio.tech.slidebar.multiwindow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PanelPagesTest {
	Context context = RuntimeEnvironment.getApplication();
	/**
	 * One helper serves both setup and reads; open() creates the database before writing the start
	 * option.
	 */
	DataBaseHelper db = new DataBaseHelper(context);
	SelectPanel panel;

	static String last(Cursor c) {
		c.moveToLast();
		return c.getString(1);
	}

	/**
	 * Check marks are image sources and radios are backgrounds, hence two readers.
	 */
	static int mark(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	static int radio(ImageView view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	void open(String startopp) throws Exception {
		db.createDataBase();
		db.updateStartopp(startopp);
		panel = Robolectric.buildActivity(SelectPanel.class).setup().get();
		idle(100);
	}

	void idle(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void threePanelRowStoresThreeAndSwapsTheMarks() throws Exception {
		open("one");
		assertEquals(R.drawable.check, mark(OnePanel.check));
		assertEquals(R.drawable.check_box, mark(ThreePanel.check));

		panel.findViewById(R.id.threepanle).performClick();
		// The tap's effects appear after 150 ms of looper time.
		idle(150);
		assertEquals("three", last(db.getStartopp()));
		assertEquals(R.drawable.check, mark(ThreePanel.check));
		assertEquals(R.drawable.check_box, mark(OnePanel.check));
	}

	@Test
	public void onePanelRowStoresOneAndItsRadiosStoreAppsOrContacts() throws Exception {
		open("three");
		assertEquals(R.drawable.check, mark(ThreePanel.check));
		// Apps is the default one-panel option.
		assertEquals(R.drawable.ratio_on, radio(OnePanel.appradio));

		panel.findViewById(R.id.onepanle).performClick();
		idle(150);
		assertEquals("one", last(db.getStartopp()));
		assertEquals(R.drawable.check, mark(OnePanel.check));
		assertEquals(R.drawable.check_box, mark(ThreePanel.check));

		panel.findViewById(R.id.contact).performClick();
		assertEquals("contact", last(db.getOption()));
		assertEquals(R.drawable.ratio_off, radio(OnePanel.appradio));
		assertEquals(R.drawable.ratio_on, radio(OnePanel.contactradio));
		panel.findViewById(R.id.app).performClick();
		assertEquals("apps", last(db.getOption()));
		assertEquals(R.drawable.ratio_on, radio(OnePanel.appradio));
		assertEquals(R.drawable.ratio_off, radio(OnePanel.contactradio));
	}

	@Test
	public void linksOnBothPagesOpenTheSettingsScreens() throws Exception {
		open("three");
		int[] links = { R.id.favapp, R.id.favcontact, R.id.background, R.id.appbackground, R.id.iconsetting };
		Class<?>[] screens = { FavApps.class, FavContact.class, BackGround.class, AppBackGround.class,
				Icon_Setting.class };
		// Each page's rows sit in one list, the row of its mark among them.
		for (ImageView pageMark : new ImageView[] { ThreePanel.check, OnePanel.check }) {
			// Two levels up from a page's mark is a container through which findViewById reaches
			// every link row on that page.
			View page = (View) pageMark.getParent().getParent();
			for (int i = 0; i < links.length; i++) {
				page.findViewById(links[i]).performClick();
				// Robolectric queues each activity start; the next one is the start this click
				// made.
				assertEquals(screens[i].getName(),
						shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}
}
