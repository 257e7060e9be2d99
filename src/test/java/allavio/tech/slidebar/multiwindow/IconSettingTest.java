/*
 * Drives the icon settings activity under Robolectric with the main looper in legacy mode and
 * paused. Row taps and seek bars must write side, mode, transparency, size and vertical position
 * to the database and update the radios and previews. Dragging keeps the preview inside its
 * parent. A running floating icon is hidden while the screen is open, and back starts a trigger
 * service. Static attached flags are cleared before each test, and any icon service started here
 * is destroyed after it.
 */
package allavio.tech.slidebar.multiwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.LEGACY)
public class IconSettingTest {
	ServiceController<FloatIcon> floatIcon;

	@Before
	public void detachOverlays() {
		// Static flags survive from one test to the next in the same JVM, so clearing them stops
		// an earlier test's overlay state from changing what the screen does on open.
		FloatIcon.attached = false;
		Slide.attached = false;
	}

	@After
	public void stopFloatIcon() {
		if (floatIcon != null) {
			floatIcon.destroy();
		}
	}

	static Icon_Setting open() {
		// Pausing first keeps posted runnables from running during setup, so each test decides
		// when the queued tasks run.
		ShadowLooper.pauseMainLooper();
		Icon_Setting screen = Robolectric.buildActivity(Icon_Setting.class).setup().get();
		View root = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		// An exact 480 by 800 pixel measure and layout gives the views real heights, parents and Y
		// positions for the size and drag checks.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		return screen;
	}

	/**
	 * Reads column 1 of the final row, then closes the cursor, because each call opens a fresh
	 * query on a new helper.
	 */
	static String stored(Cursor c) {
		c.moveToLast();
		String value = c.getString(1);
		c.close();
		return value;
	}

	static DataBaseHelper db() {
		return new DataBaseHelper(RuntimeEnvironment.getApplication());
	}

	static int resId(Icon_Setting screen, int id) {
		// Robolectric records which drawable resource an image was created from, which tells the
		// on and off radio images apart.
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	// setup() leaves other tasks queued ahead of check(); run each queued task once
	static void runQueuedTasksOnce() {
		// The count is taken before any task runs, so tasks posted during the run wait for the
		// next call; this lets the drag test step the alignment loop one pass at a time.
		int queued = ShadowLooper.getShadowMainLooper().getScheduler().size();
		for (int i = 0; i < queued; i++) {
			ShadowLooper.runMainLooperOneTask();
		}
	}

	static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// Event at x 5 and the given y with meta state 0; the down and event times are the same
		// because only the position matters.
		MotionEvent event = MotionEvent.obtain(now, now, action, 5, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void rowTapsStoreSideAndModeAndSwapRadios() {
		Icon_Setting screen = open();
		assertEquals(R.drawable.ratio_on, resId(screen, R.id.rightradio));
		assertEquals(R.drawable.ratio_on, resId(screen, R.id.iconradio));
		// Icon mode is the default, so the icon preview row is the one shown.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.lay2).getVisibility());

		screen.findViewById(R.id.left).performClick();
		screen.findViewById(R.id.slide).performClick();
		assertEquals("left", stored(db().getSide()));
		assertEquals("slide", stored(db().getSlideIcon()));
		assertEquals(R.drawable.ratio_on, resId(screen, R.id.leftradio));
		assertEquals(R.drawable.ratio_off, resId(screen, R.id.rightradio));
		assertEquals(R.drawable.ratio_on, resId(screen, R.id.slideradio));
		assertEquals(R.drawable.ratio_off, resId(screen, R.id.iconradio));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.lay1).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.lay2).getVisibility());

		screen.findViewById(R.id.right).performClick();
		screen.findViewById(R.id.icon).performClick();
		assertEquals("right", stored(db().getSide()));
		assertEquals("icon", stored(db().getSlideIcon()));
		assertEquals(R.drawable.ratio_off, resId(screen, R.id.leftradio));
		assertEquals(R.drawable.ratio_on, resId(screen, R.id.rightradio));
		assertEquals(R.drawable.ratio_off, resId(screen, R.id.slideradio));
		assertEquals(R.drawable.ratio_on, resId(screen, R.id.iconradio));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.lay1).getVisibility());
	}

	@Test
	public void seekBarsStoreTransparencyAndSizeAndApplyThem() {
		Icon_Setting screen = open();
		View icon1 = screen.findViewById(R.id.icon1);
		SeekBar tra = (SeekBar) screen.findViewById(R.id.traseek);
		SeekBar size = (SeekBar) screen.findViewById(R.id.iconsizeseek);
		// Defaults on this 800-pixel-tall layout: progress 20 gives alpha 0.7 and progress 30
		// gives height 70.
		assertEquals(20, tra.getProgress());
		assertEquals(30, size.getProgress());
		assertEquals(0.7f, icon1.getAlpha(), 0.001f);
		assertEquals(70, icon1.getLayoutParams().height);

		tra.setProgress(40);
		size.setProgress(60);
		assertEquals("40", stored(db().getTra()));
		assertEquals("60", stored(db().getIconSize()));
		// Progress 40 gives 0.9 and progress 60 gives 100, consistent with alpha = (progress + 50)
		// / 100 and height = 40 + progress on this screen.
		assertEquals(0.9f, icon1.getAlpha(), 0.001f);
		assertEquals(0.9f, screen.findViewById(R.id.icon2).getAlpha(), 0.001f);
		assertEquals(100, icon1.getLayoutParams().height);
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void tallScreenSizesIconFromSixtyPixels() {
		Icon_Setting screen = open();
		View icon1 = screen.findViewById(R.id.icon1);
		// A 360 by 640 dp screen at xxhdpi is 1920 pixels tall, so the base is 60: progress 30
		// gives 90, and progress 10 gives 70.
		assertEquals(90, icon1.getLayoutParams().height);
		((SeekBar) screen.findViewById(R.id.iconsizeseek)).setProgress(10);
		assertEquals(70, icon1.getLayoutParams().height);
	}

	@Test
	public void dragMovesPreviewWithinParentAndBackStoresHeight() {
		Icon_Setting screen = open();
		View icon1 = screen.findViewById(R.id.icon1);
		View icon2 = screen.findViewById(R.id.icon2);
		// The preview starts at the default stored Y of 300.
		assertEquals(300f, icon2.getY(), 0.01f);
		// The lowest allowed Y is the parent's height minus the preview's height.
		int bottom = ((View) icon2.getParent()).getHeight() - icon2.getHeight();

		// A down at 320 with the preview at 300 holds a 20-pixel grab offset. Moves far below and
		// far above clamp to the bottom and to 0, and a move to 420 lands at 400 (420 − 20).
		touch(icon2, MotionEvent.ACTION_DOWN, 320);
		touch(icon2, MotionEvent.ACTION_MOVE, 5000);
		assertEquals(bottom, icon2.getY(), 0.01f);
		touch(icon2, MotionEvent.ACTION_MOVE, -5000);
		assertEquals(0f, icon2.getY(), 0.01f);
		touch(icon2, MotionEvent.ACTION_MOVE, 420);
		assertEquals(400f, icon2.getY(), 0.01f);

		// One pass of the queued tasks copies the dragged preview's Y onto the other preview.
		runQueuedTasksOnce();
		assertEquals(400f, icon1.getY(), 0.01f);
		// With no overlay running, back stores the Y as float text and starts no service.
		screen.onBackPressed();
		assertEquals("400.0", stored(db().getPosY()));
		assertNull(shadowOf(screen).getNextStartedService());
		// The alignment loop ends with the screen, so the queue runs dry.
		for (int pass = 0; pass < 3; pass++) {
			runQueuedTasksOnce();
		}
		assertEquals(0, ShadowLooper.getShadowMainLooper().getScheduler().size());
	}

	@Test
	public void runningIconIsHiddenWhileOpenAndRestartedOnBack() {
		// The floating icon is started first so that the settings screen finds it attached when it
		// opens.
		floatIcon = Robolectric.buildService(FloatIcon.class).create().startCommand(0, 0);
		Icon_Setting screen = open();
		assertEquals(View.GONE, FloatIcon.container.getVisibility());

		screen.onBackPressed();
		// Back restarts the floating icon because icon mode is the stored choice.
		assertEquals(FloatIcon.class.getName(),
				shadowOf(screen).getNextStartedService().getComponent().getClassName());

		Icon_Setting again = open();
		// Switching to slide mode changes which trigger service back starts.
		again.findViewById(R.id.slide).performClick();
		again.onBackPressed();
		assertEquals(Slide.class.getName(),
				shadowOf(again).getNextStartedService().getComponent().getClassName());
	}
}
