/*
 * Robolectric tests for the favourites, background and colour settings screens. A fake contacts
 * provider answers phone queries with two fixed rows and photo queries with stored bytes for
 * contact 1 only. The package manager shadow is given launchable or plain packages, so the grids
 * hold known data. Tests tap cells, let 300 ms of looper time pass, and compare adapter contents
 * with what the database helper returns. Others check the blur on a bitmap with one black quarter,
 * and that leaving the colour screen restarts the floating icon with the new tint.
 */
package allavio.tech.slidebar.multiwindow;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Base64;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

	/**
	 * Fixed bytes served as contact 1's photo; the stored contact is later compared with their
	 * Base64 text.
	 */
	static final byte[] PNG = java.util.Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

	/**
	 * Registered under the contacts authority by the contact tests; only photo and phone queries
	 * return rows.
	 */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String sel, String[] args, String sort) {
			// Photo URIs end in "photo" and carry the contact id in segment 1, so id 1 gets one
			// row and any other id gets an empty cursor.
			if ("photo".equals(uri.getLastPathSegment())) {
				MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts.Photo.PHOTO });
				if ("1".equals(uri.getPathSegments().get(1))) {
					c.addRow(new Object[] { PNG });
				}
				return c;
			}
			// Any other URI gets null.
			if (!uri.equals(Phone.CONTENT_URI)) {
				return null;
			}
			// Each row is built in the caller's projection order by finding every requested column
			// among these three.
			List<String> cols = Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID);
			MatrixCursor c = new MatrixCursor(projection);
			// Alice, id 1, has a photo; Bob, id 2, has none.
			for (Object[] row : new Object[][] { { "Alice", "555-0101", 1L }, { "Bob", "555-0202", 2L } }) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					values[i] = row[cols.indexOf(projection[i])];
				}
				c.addRow(values);
			}
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String sel, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String sel, String[] args) {
			return 0;
		}
	}

	static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	static DataBaseHelper db() throws Exception {
		DataBaseHelper db = new DataBaseHelper(ctx());
		db.createDataBase();
		return db;
	}

	/**
	 * Collects one column from every remaining row, then closes the cursor; an empty cursor gives
	 * an empty list.
	 */
	static List<String> column(Cursor c, int col) {
		List<String> out = new ArrayList<String>();
		while (c.moveToNext()) {
			out.add(c.getString(col));
		}
		c.close();
		return out;
	}

	/**
	 * Installs a package; launchable ones also get a Main activity with a MAIN and LAUNCHER filter
	 * so that launcher queries find them.
	 */
	static void install(String pkg, boolean launchable) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		ShadowPackageManager pm = shadowOf(ctx().getPackageManager());
		pm.installPackage(info);
		if (launchable) {
			ComponentName main = new ComponentName(pkg, pkg + ".Main");
			pm.addActivityIfNotPresent(main);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			pm.addIntentFilterForActivity(main, filter);
		}
	}

	static List<String> packages(GridView grid) {
		List<String> out = new ArrayList<String>();
		// Reads the adapter's apps list directly, so the order is the adapter's.
		for (ApplicationInfo app : ((AppAdapter) grid.getAdapter()).apps) {
			out.add(app.packageName);
		}
		return out;
	}

	static List<String> contactNames(GridView grid) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Builds a fresh cell for each position to read its name text.
			View cell = grid.getAdapter().getView(i, null, grid);
			out.add(((TextView) cell.findViewById(R.id.contactname)).getText().toString());
		}
		return out;
	}

	static void tap(AbsListView list, int position) {
		// The child index is relative to the first visible position, so the list must already be
		// laid out. The 300 ms idle lets the delayed move run.
		View cell = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(cell, position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idleFor(300, MILLISECONDS);
	}

	static int resId(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void favAppsTapMovesAppToFavouritesAndBack() throws Exception {
		install("com.example.one", true);
		install("com.example.two", true);
		FavApps screen = Robolectric.buildActivity(FavApps.class).setup().get();
		GridView all = (GridView) screen.findViewById(R.id.gridView1);
		GridView fav = (GridView) screen.findViewById(R.id.gridView2);

		// The position is looked up by package, not assumed.
		tap(all, packages(all).indexOf("com.example.two"));
		assertEquals(Arrays.asList("com.example.two"), packages(fav));
		assertEquals(-1, packages(all).indexOf("com.example.two"));
		// The database keeps the favourite's package in column 1.
		assertEquals(Arrays.asList("com.example.two"), column(db().getPackages(), 1));

		tap(fav, 0);
		assertEquals(0, packages(fav).size());
		assertNotEquals(-1, packages(all).indexOf("com.example.two"));
		assertEquals(0, column(db().getPackages(), 1).size());
	}

	/** Taps that come before an earlier tap's 300 ms delay ends still move the apps tapped. */
	@Test
	public void favAppsQuickTapsMoveTheTappedApps() throws Exception {
		install("com.example.one", true);
		install("com.example.two", true);
		install("com.example.three", true);
		FavApps screen = Robolectric.buildActivity(FavApps.class).setup().get();
		GridView all = (GridView) screen.findViewById(R.id.gridView1);
		GridView fav = (GridView) screen.findViewById(R.id.gridView2);
		// Three taps arrive before any delay ends, with "three" tapped twice; that app must still
		// be added only once.
		for (String pkg : new String[] { "com.example.one", "com.example.three", "com.example.three" }) {
			int position = packages(all).indexOf(pkg);
			all.performItemClick(all.getChildAt(position), position, position);
		}
		shadowOf(Looper.getMainLooper()).idleFor(300, MILLISECONDS);
		// Tap order is kept and the repeated tap adds nothing.
		assertEquals(Arrays.asList("com.example.one", "com.example.three"), packages(fav));
		assertEquals(Arrays.asList("com.example.one", "com.example.three"), column(db().getPackages(), 1));

		// Positions 0 and 1 are tapped back to back, and both must leave.
		fav.performItemClick(fav.getChildAt(0), 0, 0);
		fav.performItemClick(fav.getChildAt(1), 1, 1);
		shadowOf(Looper.getMainLooper()).idleFor(300, MILLISECONDS);
		assertEquals(0, column(db().getPackages(), 1).size());
		assertEquals(0, packages(fav).size());
	}

	@Test
	public void favAppsListsOnlyLaunchableAppsAndStoredFavouritesThatAreInstalled() throws Exception {
		install("com.example.a", true);
		install("com.example.b", true);
		install("com.example.c", true);
		install("com.example.service", false);
		DataBaseHelper db = db();
		// Stored as c, gone, a, b: out of order, with one package that is not installed.
		db.Insertpackage("com.example.c");
		db.Insertpackage("com.example.gone");
		db.Insertpackage("com.example.a");
		db.Insertpackage("com.example.b");
		FavApps screen = Robolectric.buildActivity(FavApps.class).setup().get();
		List<String> all = packages((GridView) screen.findViewById(R.id.gridView1));
		// Shown as a, b, c, and the uninstalled package is dropped.
		assertEquals(Arrays.asList("com.example.a", "com.example.b", "com.example.c"),
				packages((GridView) screen.findViewById(R.id.gridView2)));
		// The full grid leaves out favourites and the package without a launcher activity, so only
		// this app's own package remains.
		assertEquals(Arrays.asList(ctx().getPackageName()), all);
	}

	@Test
	public void favContactTapStoresContactWithPhotoAndBack() throws Exception {
		// Routes the screen's contact queries to the fake provider.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		FavContact screen = Robolectric.buildActivity(FavContact.class).setup().get();
		GridView all = (GridView) screen.findViewById(R.id.gridView1);
		GridView fav = (GridView) screen.findViewById(R.id.gridView2);
		assertEquals(Arrays.asList("Alice", "Bob"), contactNames(all));

		tap(all, 0);
		Cursor c = db().getContact();
		c.moveToFirst();
		assertEquals(1, c.getCount());
		assertEquals("Alice", c.getString(1));
		assertEquals("555-0101", c.getString(2));
		// The stored photo equals the fake's bytes encoded as Base64 with DEFAULT flags.
		assertEquals(Base64.encodeToString(PNG, Base64.DEFAULT), c.getString(3));
		c.close();
		// A favoured contact leaves the full grid.
		assertEquals(Arrays.asList("Bob"), contactNames(all));
		assertEquals(Arrays.asList("Alice"), contactNames(fav));

		tap(fav, 0);
		assertEquals(0, db().getContact().getCount());
		// Removing the favourite puts Alice back ahead of Bob.
		assertEquals(Arrays.asList("Alice", "Bob"), contactNames(all));
		assertEquals(0, fav.getAdapter().getCount());
	}

	@Test
	public void contactCellShowsPhotoOrFirstLetterAlsoWhenRecycled() throws Exception {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		FavContact screen = Robolectric.buildActivity(FavContact.class).setup().get();
		GridView all = (GridView) screen.findViewById(R.id.gridView1);
		View alice = all.getAdapter().getView(0, null, all);
		assertNotNull(((ImageView) alice.findViewById(R.id.photo)).getDrawable());
		assertEquals("", ((TextView) alice.findViewById(R.id.contactfirstletter)).getText().toString());

		// Reusing Alice's cell for Bob must clear the photo and show "B"; reusing Bob's cell for
		// Alice must clear the letter again.
		View bob = all.getAdapter().getView(1, alice, all);
		assertEquals("B", ((TextView) bob.findViewById(R.id.contactfirstletter)).getText().toString());
		assertNull(((ImageView) bob.findViewById(R.id.photo)).getDrawable());
		View aliceAgain = all.getAdapter().getView(0, bob, all);
		assertEquals("", ((TextView) aliceAgain.findViewById(R.id.contactfirstletter)).getText().toString());
		// ContactAdapter's static cursor must be closed after each getView.
		assertTrue("each cell's colour query is closed", ContactAdapter.c.isClosed());
	}

	@Test
	public void backgroundTapsStoreChoiceAndSwapRadios() throws Exception {
		BackGround screen = Robolectric.buildActivity(BackGround.class).setup().get();
		ImageView blurRadio = (ImageView) screen.findViewById(R.id.blurradio);
		ImageView transRadio = (ImageView) screen.findViewById(R.id.transradio);
		// Blur is the default background choice.
		assertEquals(R.drawable.ratio_on, resId(blurRadio));
		assertEquals(R.drawable.ratio_off, resId(transRadio));

		screen.findViewById(R.id.trans).performClick();
		assertEquals(Arrays.asList("trans"), column(db().getBlurorTrans(), 1));
		assertEquals(R.drawable.ratio_off, resId(blurRadio));
		assertEquals(R.drawable.ratio_on, resId(transRadio));

		// A new activity must read the stored choice back.
		BackGround reopened = Robolectric.buildActivity(BackGround.class).setup().get();
		assertEquals(R.drawable.ratio_on, resId((ImageView) reopened.findViewById(R.id.transradio)));
		assertEquals(R.drawable.ratio_off, resId((ImageView) reopened.findViewById(R.id.blurradio)));
		reopened.findViewById(R.id.blur).performClick();
		assertEquals(Arrays.asList("blur"), column(db().getBlurorTrans(), 1));
		assertEquals(R.drawable.ratio_on, resId((ImageView) reopened.findViewById(R.id.blurradio)));
	}

	@Test
	public void blurSoftensEdgesInBothDirectionsAndKeepsInput() {
		// A 40 by 40 white image with a black 20 by 20 top-left quarter.
		Bitmap image = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.WHITE);
		for (int y = 0; y < 20; y++) {
			for (int x = 0; x < 20; x++) {
				image.setPixel(x, y, Color.BLACK);
			}
		}
		// Keeps a copy of the pixels to show later that blur leaves its input unchanged.
		int[] before = new int[1600];
		image.getPixels(before, 0, 40, 0, 0, 40, 40);

		Bitmap out = BackGround.blur(ctx(), image);
		assertEquals(40, out.getWidth());
		assertEquals(40, out.getHeight());
		// Points (19, 2) and (2, 19) mirror each other across the diagonal, so equal values show
		// blurring both across and down. The colour is opaque grey, with red equal to blue and
		// neither 0 nor 255.
		int across = out.getPixel(19, 2);
		assertEquals(across, out.getPixel(2, 19));
		assertEquals(0xFF, Color.alpha(across));
		assertEquals(Color.red(across), Color.blue(across));
		assertNotEquals(0, Color.red(across));
		assertNotEquals(0xFF, Color.red(across));
		// Corners far from the boundary stay pure.
		assertEquals(Color.BLACK, out.getPixel(0, 0));
		assertEquals(Color.WHITE, out.getPixel(39, 39));
		int[] after = new int[1600];
		image.getPixels(after, 0, 40, 0, 0, 40, 40);
		assertArrayEquals(before, after);
	}

	@Test
	public void appBackgroundTapStoresColourAndMovesMark() throws Exception {
		// The icon runs first so that leaving the screen has a service to stop and restart.
		ServiceController<FloatIcon> icon = Robolectric.buildService(FloatIcon.class).create().startCommand(0, 0);
		ActivityController<AppBackGround> controller = Robolectric.buildActivity(AppBackGround.class).setup();
		AppBackGround screen = controller.get();
		ListView list = (ListView) screen.findViewById(R.id.colorlist);
		// The first colour row is marked by default.
		assertEquals(R.drawable.ratio_on, resId((ImageView) list.getChildAt(0).findViewById(R.id.colorradio)));
		assertEquals(R.drawable.ratio_off, resId((ImageView) list.getChildAt(2).findViewById(R.id.colorradio)));

		tap(list, 2);
		Cursor c = db().getColor();
		c.moveToFirst();
		// Row 2 is stored as the code "#4CAF50" and the name "Green".
		assertEquals("#4CAF50", c.getString(1));
		assertEquals("Green", c.getString(2));
		c.close();
		assertEquals(R.drawable.ratio_off, resId((ImageView) list.getChildAt(0).findViewById(R.id.colorradio)));
		assertEquals(R.drawable.ratio_on, resId((ImageView) list.getChildAt(2).findViewById(R.id.colorradio)));

		// Leaving the screen restarts the floating icon on screen, which then shows the new colour.
		controller.pause();
		// The stop is queued before the start.
		assertEquals(FloatIcon.class.getName(), shadowOf(screen).getNextStoppedService().getComponent().getClassName());
		Intent restart = shadowOf(screen).getNextStartedService();
		assertEquals(FloatIcon.class.getName(), restart.getComponent().getClassName());
		icon.destroy();
		// Robolectric only records the restart, so the old service is destroyed and a new one is
		// built from that intent.
		icon = Robolectric.buildService(FloatIcon.class, restart).create().startCommand(0, 0);
		// The icon is tinted with the stored colour through a SRC_ATOP filter.
		assertEquals(new PorterDuffColorFilter(Color.parseColor("#4CAF50"), PorterDuff.Mode.SRC_ATOP),
				((ImageView) FloatIcon.container.findViewById(R.id.floaticon)).getColorFilter());
		icon.destroy();
	}
}
