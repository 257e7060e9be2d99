/*
 * Robolectric tests start the floating-icon and slide trigger services, then follow the intents
 * those services send to start the panel services. They check window placement, the stored look,
 * which panes and backgrounds the panel shows, what taps on its grids launch, and that out() and
 * the back key close the panel once 300 ms of looper time has passed. Each controller that gets
 * started is recorded so that tearDown can destroy it and clear the static attached flags, which
 * would otherwise carry over to the next test. Helpers read the added window views from the window
 * manager shadow and advance the main looper by a set time.
 */
package allavio.tech.slidebar.multiwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The trigger services (FloatIcon, Slide) and the overlay panel they open. */
@RunWith(RobolectricTestRunner.class)
public class OverlayTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Holds every controller from start() in order; the last entry is the most recently started
	 * panel, which restart() and the repeat-start loops use.
	 */
	final List<ServiceController<?>> started = new ArrayList<>();

	@After
	public void tearDown() {
		for (ServiceController<?> s : started) s.destroy();
		// The chained assignment sets all four static flags to false.
		FloatIcon.attached = Slide.attached = ThreeService.attached = ThreeService2.attached = false;
	}

	/**
	 * createDataBase runs before each use so that settings can be written before any service reads
	 * them.
	 */
	DataBaseHelper db() throws Exception {
		DataBaseHelper db = new DataBaseHelper(app);
		db.createDataBase();
		return db;
	}

	<T extends android.app.Service> T start(Class<T> cls, Intent intent) {
		// Builds the service with the given intent, or with none, then runs onCreate and one
		// onStartCommand with flags and start id 0.
		ServiceController<T> c = Robolectric.buildService(cls, intent).create().startCommand(0, 0);
		started.add(c);
		return c.get();
	}

	List<View> windows() {
		// Returns every view added through the window manager, in the order added; the floating
		// icon alone gives a size of 1.
		return ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Application.WINDOW_SERVICE)))
				.getViews();
	}

	void idle(int ms) {
		// Runs main-looper tasks that fall due within the given time, so delayed posts such as the
		// end of an exit animation run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Taps the floating icon and runs the ThreeService it starts, as the phone would. */
	ThreeService tapIcon() {
		FloatIcon.container.findViewById(R.id.floaticon).performClick();
		assertEquals(View.GONE, FloatIcon.container.getVisibility());
		// Robolectric records the service start instead of running it, so the test starts
		// ThreeService itself with that intent.
		Intent next = shadowOf(app).getNextStartedService();
		assertEquals(ThreeService.class.getName(), next.getComponent().getClassName());
		ThreeService panel = start(ThreeService.class, next);
		assertTrue(ThreeService.attached);
		return panel;
	}

	/** After the exit animations' 300 ms the panel is closed and the icon shows again. */
	void assertClosed() {
		idle(300);
		assertFalse(ThreeService.attached);
		assertEquals(View.VISIBLE, FloatIcon.container.getVisibility());
		// Only the floating icon's window remains.
		assertEquals(1, windows().size());
	}

	/**
	 * Expected window height: a base of 40 below 1920 pixels of screen height, or 60 at or above
	 * it, plus the stored size. For example, size 30 on a shorter screen gives 70.
	 */
	int heightRule(int size) {
		DisplayMetrics m = new DisplayMetrics();
		((WindowManager) app.getSystemService(Application.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(m);
		return (m.heightPixels < 1920 ? 40 : 60) + size;
	}

	@Test
	public void floatIconOpensThePanelAndOutBringsItBack() {
		start(FloatIcon.class, null);
		assertTrue(FloatIcon.attached);
		assertEquals(1, windows().size());
		WindowManager.LayoutParams p = (WindowManager.LayoutParams) windows().get(0).getLayoutParams();
		assertEquals(Gravity.TOP | Gravity.RIGHT, p.gravity);
		// Stored defaults: right side, Y 300 and size 30; the icon also shows alpha 0.7 and a
		// 180-degree rotation.
		assertEquals(300, p.y);
		assertEquals(heightRule(30), p.height);
		View icon = FloatIcon.container.findViewById(R.id.floaticon);
		assertEquals(0.7f, icon.getAlpha(), 1e-6);
		assertEquals(180f, icon.getRotation(), 0);

		ThreeService panel = tapIcon();
		assertEquals(2, windows().size());
		assertTrue(windows().contains(ThreeService.container));
		panel.out();
		assertTrue(ThreeService.attached); // kept while the exit animations play
		assertClosed();
		assertFalse(windows().contains(ThreeService.container));
	}

	/** Left side, a screen exactly 1920 px tall (the 60 px base) and other stored look. */
	@Test
	@Config(qualifiers = "w1080dp-h1920dp-mdpi")
	public void floatIconFollowsLeftSideTallScreenAndStoredLook() throws Exception {
		// Left side, transparency 50, size 10 and Y "123.6" are written before the service reads
		// them.
		DataBaseHelper db = db();
		db.updateSide("left");
		db.updateTra("50");
		db.updateIconsize("10");
		db.updatePosY("123.6");
		start(FloatIcon.class, null);
		WindowManager.LayoutParams p = (WindowManager.LayoutParams) windows().get(0).getLayoutParams();
		assertEquals(Gravity.TOP | Gravity.LEFT, p.gravity);
		// The stored "123.6" becomes 124.
		assertEquals(124, p.y);
		assertEquals(1920, RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels);
		// Exactly 1920 pixels takes the 60 base, so size 10 gives 70.
		assertEquals(70, p.height);
		View icon = FloatIcon.container.findViewById(R.id.floaticon);
		// Transparency 50 gives full alpha, and the left side has no rotation.
		assertEquals(1f, icon.getAlpha(), 1e-6);
		assertEquals(0f, icon.getRotation(), 0);
	}

	@Test
	public void slideHandleOpensThreeService2OnReleaseAndOutBringsItBack() throws Exception {
		db().updateSlideIcon("slide");
		// Launching the settings activity with slide mode stored starts the Slide trigger in place
		// of the floating icon.
		Robolectric.buildActivity(SelectPanel.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		Intent trigger = shadowOf(app).getNextStartedService();
		assertEquals(Slide.class.getName(), trigger.getComponent().getClassName());
		start(Slide.class, trigger);
		assertTrue(Slide.attached);
		View handle = Slide.container.findViewById(R.id.handle);

		// A down alone neither hides the handle nor starts a service; only the up, 10 ms later,
		// opens the panel.
		handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(View.VISIBLE, Slide.container.getVisibility());
		assertNull(shadowOf(app).getNextStartedService());
		handle.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(View.GONE, Slide.container.getVisibility());
		Intent next = shadowOf(app).getNextStartedService();
		assertEquals(ThreeService2.class.getName(), next.getComponent().getClassName());

		ThreeService2 panel = start(ThreeService2.class, next);
		assertTrue(ThreeService2.attached);
		assertTrue(windows().contains(ThreeService2.container));
		panel.out();
		assertTrue(ThreeService2.attached);
		idle(300);
		assertFalse(ThreeService2.attached);
		assertFalse(windows().contains(ThreeService2.container));
		assertEquals(View.VISIBLE, Slide.container.getVisibility());

		// Back closes the overlay on each start of the running service.
		for (int n = 0; n < 2; n++) {
			// Runs onStartCommand again on the last controller, the ThreeService2 one, which
			// attaches the overlay again.
			started.get(started.size() - 1).startCommand(0, 0);
			assertTrue(ThreeService2.attached);
			pressBack(ThreeService2.container);
			idle(300);
			assertFalse(ThreeService2.attached);
		}
	}

	/**
	 * Installs the package and a launcher intent that resolves to a Main activity in it, so the
	 * launch intent for the package can be found.
	 */
	void installLaunchable(String pkg) {
		ApplicationInfo ai = new ApplicationInfo();
		ai.packageName = pkg;
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.applicationInfo = ai;
		shadowOf(app.getPackageManager()).installPackage(pi);
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = pkg;
		ri.activityInfo.name = pkg + ".Main";
		ri.activityInfo.applicationInfo = ai;
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), ri);
	}

	GridView grid(int id) {
		return (GridView) ThreeService.container.findViewById(id);
	}

	void clickCell(GridView g, int pos) {
		// Builds a fresh cell view for the position and reports it as clicked, with the position
		// used as the id.
		g.performItemClick(g.getAdapter().getView(pos, null, g), pos, pos);
		assertNull(shadowOf(app).getNextStartedActivity()); // waits for the bounce first
		// After 300 ms the delayed action runs.
		idle(300);
	}

	@Test
	public void favouritesLaunchAppsOpenAddAndCallContactsBackKeyCloses() throws Exception {
		installLaunchable("com.example.alpha");
		installLaunchable("com.example.beta");
		DataBaseHelper db = db();
		db.Insertpackage("com.example.alpha");
		db.Insertpackage("com.example.beta");
		db.Insertpackage("com.example.notinstalled");
		db.InsertContact("Ann", "5551234", "");
		start(FloatIcon.class, null);

		tapIcon();
		// Default side "right": only the right-hand grids and tiles show.
		assertEquals(View.GONE, grid(R.id.gridView1).getVisibility());
		assertEquals(View.GONE, grid(R.id.gridView3).getVisibility());
		assertEquals(View.GONE, ThreeService.container.findViewById(R.id.lllay1).getVisibility());
		assertEquals(View.VISIBLE, grid(R.id.gridView2).getVisibility());
		assertEquals(View.VISIBLE, grid(R.id.gridView4).getVisibility());
		assertEquals(View.VISIBLE, ThreeService.container.findViewById(R.id.lllay2).getVisibility());
		// Three cells per app grid: the two installed favourites at 0 and 1, and at 2 a cell that
		// opens the settings activity; the uninstalled package takes no cell.
		assertEquals(3, grid(R.id.gridView1).getAdapter().getCount());
		assertEquals(3, grid(R.id.gridView2).getAdapter().getCount());
		// The one stored contact gives one cell.
		assertEquals(1, grid(R.id.gridView4).getAdapter().getCount());
		clickCell(grid(R.id.gridView2), 1);
		Intent launched = shadowOf(app).getNextStartedActivity();
		// The launch intent targets the tapped favourite's package.
		assertEquals("com.example.beta", launched.getPackage());
		assertClosed();

		tapIcon();
		clickCell(grid(R.id.gridView2), 2);
		assertEquals(SelectPanel.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The cell that opens the settings activity also closes the panel and shows the icon
		// again.
		assertFalse(ThreeService.attached);
		assertEquals(View.VISIBLE, FloatIcon.container.getVisibility());

		tapIcon();
		clickCell(grid(R.id.gridView4), 0);
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// A contact tap calls its stored number.
		assertEquals(Uri.parse("tel:5551234"), call.getData());
		assertClosed();

		tapIcon();
		pressBack(ThreeService.container);
		// The panel stays attached until its exit animations end.
		assertTrue(ThreeService.attached);
		assertClosed();
		// A second start of the running service shows the panel again, and back closes it again.
		FloatIcon.container.setVisibility(View.GONE);
		started.get(started.size() - 1).startCommand(0, 0);
		pressBack(ThreeService.container);
		assertClosed();
	}

	static void pressBack(View window) {
		// Sends a full down-then-up pair, as a real key press would.
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	void assertShown(int id, boolean shown) {
		// Using the resource entry name as the message labels a failed check with the pane
		// involved.
		assertEquals(app.getResources().getResourceEntryName(id),
				shown ? View.VISIBLE : View.GONE, ThreeService.container.findViewById(id).getVisibility());
	}

	/** Shown panes per start option, one panel type and side: gridView1..4, lllay1, lllay2. */
	void assertPanes(boolean... shown) {
		// The ids follow the order of assertPanes' arguments.
		int[] ids = { R.id.gridView1, R.id.gridView2, R.id.gridView3, R.id.gridView4, R.id.lllay1, R.id.lllay2 };
		for (int i = 0; i < ids.length; i++) assertShown(ids[i], shown[i]);
	}

	void restart() {
		// Destroys the last panel service and shows the icon again, so tapIcon can start a new
		// panel that reads the changed settings.
		started.get(started.size() - 1).destroy();
		FloatIcon.container.setVisibility(View.VISIBLE);
		tapIcon();
	}

	@Test
	public void startOptionTypeSideAndBackgroundPickWhatThePanelShows() throws Exception {
		DataBaseHelper db = db();
		db.updateStartopp("one");
		db.updateOption("contact");
		db.updateSide("left");
		start(FloatIcon.class, null);
		tapIcon();
		// One panel with contacts on the left shows only gridView3.
		assertPanes(false, false, true, false, false, false);
		// bort "blur": the top area shows a blurred copy of the wallpaper (half white, half black).
		View top = ThreeService.container.findViewById(R.id.top);
		assertTrue(top.getBackground() instanceof BitmapDrawable);
		// A pixel near the boundary of the wallpaper's two halves must be a middle grey, neither
		// the black nor the white side.
		int edge = ((BitmapDrawable) top.getBackground()).getBitmap().getPixel(19, 30);
		assertTrue(Color.red(edge) > 60 && Color.red(edge) < 200);

		db.updateOption("apps");
		db.updateSide("right");
		db.updateBlurorTrans("trans");
		restart();
		// One panel with apps on the right shows only gridView2, and "trans" gives a plain
		// 0x66000000 colour.
		assertPanes(false, true, false, false, false, false);
		assertEquals(0x66000000, ((ColorDrawable) ThreeService.container.findViewById(R.id.top)
				.getBackground()).getColor());

		db.updateStartopp("three");
		db.updateSide("left");
		restart();
		// Three panels on the left show gridView1, gridView3 and lllay1.
		assertPanes(true, false, true, false, true, false);
	}
}
