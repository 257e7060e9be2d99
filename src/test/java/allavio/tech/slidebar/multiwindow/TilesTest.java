/*
 * Robolectric tests that drive the quick-setting tiles of the overlay panel and check, after each
 * tap, the system setting, the tile's label text and whether the panel is still attached. A test
 * opens the panel by starting FloatIcon (or Slide), clicking it, and then building ThreeService
 * (or ThreeService2) from the start intent the click queued. Every service built goes into the
 * started list, which tearDown destroys. The static attached flags are cleared afterwards so that
 * no state carries over between tests. phoneState sets a known baseline before each test: manual
 * brightness, auto-rotate off and Wi-Fi on.
 */
package allavio.tech.slidebar.multiwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The quick-setting tiles of the overlay panel, opened by a tap on the floating icon. */
@RunWith(RobolectricTestRunner.class)
public class TilesTest {
	final Application app = RuntimeEnvironment.getApplication();
	final ContentResolver cr = app.getContentResolver();
	final WifiManager wifi = (WifiManager) app.getSystemService(Application.WIFI_SERVICE);
	/**
	 * Each controller from start is kept here for tearDown; a test that destroys a service early
	 * must remove its controller first so it is not destroyed twice.
	 */
	final List<ServiceController<?>> started = new ArrayList<>();

	/**
	 * Later assertions depend on this baseline; for example, the first Wi-Fi tap is expected to
	 * turn Wi-Fi off because it starts on.
	 */
	@Before
	public void phoneState() {
		// Settings every phone holds: manual brightness, auto-rotate off, Wi-Fi on.
		Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
		Settings.System.putInt(cr, Settings.System.ACCELEROMETER_ROTATION, 0);
		wifi.setWifiEnabled(true);
	}

	@After
	public void tearDown() {
		for (ServiceController<?> s : started) s.destroy();
		// These flags are static and outlive the test instance, so a panel left attached would
		// otherwise count as open in the next test.
		FloatIcon.attached = Slide.attached = ThreeService.attached = ThreeService2.attached = false;
	}

	<T extends android.app.Service> T start(Class<T> cls, Intent intent) {
		// create followed by startCommand mirrors the lifecycle of a real startService; the flags
		// and startId are both 0.
		ServiceController<T> c = Robolectric.buildService(cls, intent).create().startCommand(0, 0);
		started.add(c);
		return c.get();
	}

	/** Starts the floating icon, taps it and runs the ThreeService it starts. */
	ThreeService openPanel() {
		start(FloatIcon.class, null);
		FloatIcon.container.findViewById(R.id.floaticon).performClick();
		// getNextStartedService pops the intent that the click queued, so the panel is built from
		// exactly what FloatIcon asked to start.
		ThreeService panel = start(ThreeService.class, shadowOf(app).getNextStartedService());
		assertTrue(ThreeService.attached);
		return panel;
	}

	/** Taps a tile of the panel's container and waits for its 100 ms delay. */
	void tap(View container, int tile) {
		container.findViewById(tile).performClick();
		// Advancing the main looper by 100 ms runs the tasks each tile posts with that delay, so
		// labels and settings are read after the tap has taken effect.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	String label(int id) {
		return ((TextView) ThreeService.container.findViewById(id)).getText().toString();
	}

	String onOff(boolean on) {
		return on ? "On" : "Off";
	}

	@Test
	public void switchTilesFlipTheirStateAndLabel() throws Exception {
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		openPanel();
		View c = ThreeService.container;
		// Two passes check each switch in both directions; brightness mode goes from 0 to 1 on
		// pass 0, and back from 1 to 0 on pass 1.
		for (int n = 0; n < 2; n++) {
			boolean btWas = bt.isEnabled();
			tap(c, R.id.layblue1);
			assertEquals(!btWas, bt.isEnabled());
			assertEquals(onOff(!btWas), label(R.id.txtblue1));

			boolean autoWas = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE) == 1;
			// Before the tap, the first label must match the stored setting; after the tap, the
			// second label must show the flipped value.
			assertEquals(onOff(autoWas), label(R.id.txtbright1));
			tap(c, R.id.laybright1);
			assertEquals(autoWas ? 0 : 1, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE));
			assertEquals(onOff(!autoWas), label(R.id.txtbright2));

			boolean rotWas = Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION) == 1;
			assertEquals(onOff(rotWas), label(R.id.txtrotate1));
			tap(c, R.id.layrotate1);
			assertEquals(rotWas ? 0 : 1, Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION));
			assertEquals(onOff(!rotWas), label(R.id.txtrotate2));

			tap(c, R.id.layflash1);
			// The torch starts off, so pass 0 must show "On" and pass 1 "Off".
			assertEquals(onOff(n == 0), label(R.id.txtflash1));
		}
		AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals("Normal", label(R.id.txtsound1));
		// From normal, the tile cycles vibrate, silent, normal; here silent is labelled "Mute",
		// while Trail's button says "Silent".
		int[] modes = { AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_SILENT,
				AudioManager.RINGER_MODE_NORMAL };
		String[] labels = { "Vibrate", "Mute", "Normal" };
		for (int n = 0; n < 3; n++) {
			tap(c, R.id.laysound1);
			assertEquals(modes[n], audio.getRingerMode());
			assertEquals(labels[n], label(R.id.txtsound2));
		}
		assertTrue(ThreeService.attached); // in-place tiles keep the panel open
	}

	@Test
	public void wifiTileTurnsWifiOffAndOn() {
		openPanel();
		assertEquals("On", label(R.id.txtwifi1));
		tap(ThreeService.container, R.id.laywifi1);
		assertFalse("a tap on Wi-Fi while it is on must turn it off", wifi.isWifiEnabled());
		assertEquals("Off", label(R.id.txtwifi1));
		tap(ThreeService.container, R.id.laywifi2);
		assertTrue(wifi.isWifiEnabled());
		assertEquals("On", label(R.id.txtwifi2));
	}

	@Test
	public void hotspotTileSwitchesOnThroughWifiApControlAndShowsWifiOff() {
		openPanel();
		assertEquals("Off", label(R.id.txthotspot1));
		tap(ThreeService.container, R.id.layhotspot1);
		assertEquals("On", label(R.id.txthotspot1));
		// Switching the hotspot on also shows Wi-Fi as off, and the next line checks that Wi-Fi is
		// really disabled.
		assertEquals("Off", label(R.id.txtwifi1));
		assertFalse(wifi.isWifiEnabled());
	}

	@Test
	public void airplaneAndMobileDataTilesOpenSettingsAndClose() {
		openPanel();
		// A plain click is used here, not tap, because closing the panel is checked after 300 ms
		// instead of 100 ms.
		ThreeService.container.findViewById(R.id.layplane1).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(ThreeService.attached);
		assertEquals(View.VISIBLE, FloatIcon.container.getVisibility());

		FloatIcon.container.findViewById(R.id.floaticon).performClick();
		// This reopens the panel the same way openPanel does, but without asserting that it is
		// attached.
		start(ThreeService.class, shadowOf(app).getNextStartedService());
		ThreeService.container.findViewById(R.id.laymobdata2).performClick();
		Intent data = shadowOf(app).getNextStartedActivity();
		// Mobile data opens an explicit settings component rather than an action, so the package
		// and class are checked.
		assertEquals("com.android.settings", data.getComponent().getPackageName());
		assertEquals("com.android.settings.Settings$DataUsageSummaryActivity", data.getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(ThreeService.attached);
	}

	/** The torch holds the camera only while it is on; ending the service gives it back. */
	@Test
	public void torchHoldsTheCameraOnlyWhileOn() {
		ThreeService panel = openPanel();
		tap(ThreeService.container, R.id.layflash1);
		tap(ThreeService.container, R.id.layflash2);
		assertEquals("Off", label(R.id.txtflash1));
		// The torch was switched on with layflash1 and off with layflash2, so no camera may stay
		// held while the torch is off.
		assertNull(panel.camera);
		tap(ThreeService.container, R.id.layflash1);
		Camera held = panel.camera;
		assertTrue(shadowOf(held).isPreviewing());
		// The last controller is the panel, since openPanel added FloatIcon first; destroying it
		// must release the camera it still holds.
		started.remove(started.size() - 1).destroy();
		assertTrue(shadowOf(held).isReleased());
	}

	@Test
	public void threeService2TilesShareTheRules() {
		start(Slide.class, null);
		View handle = Slide.container.findViewById(R.id.handle);
		// An ACTION_UP on the handle, with times and coordinates of 0, is expected to queue the
		// ThreeService2 start that the next line builds.
		handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		ThreeService2 panel = start(ThreeService2.class, shadowOf(app).getNextStartedService());
		tap(ThreeService2.container, R.id.laysound2);
		AudioManager audio = (AudioManager) app.getSystemService(Application.AUDIO_SERVICE);
		// The first sound tap moves the ringer from normal to vibrate, the same first step as in
		// ThreeService.
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		assertEquals("Vibrate",
				((TextView) ThreeService2.container.findViewById(R.id.txtsound1)).getText().toString());
		tap(ThreeService2.container, R.id.laywifi1);
		assertFalse(wifi.isWifiEnabled());

		tap(ThreeService2.container, R.id.layflash1);
		// Here both taps use layflash1: the first turns the torch on and the second turns it off.
		tap(ThreeService2.container, R.id.layflash1);
		assertNull(panel.camera);
		tap(ThreeService2.container, R.id.layflash1);
		Camera held = panel.camera;
		started.remove(started.size() - 1).destroy();
		assertTrue(shadowOf(held).isReleased());
	}
}
