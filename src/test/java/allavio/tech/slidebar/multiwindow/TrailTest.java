/*
 * Checks the Trail activity's mode button. Its label must start from the current ringer mode, and
 * each click must advance the mode from vibrate to silent to normal and back to vibrate, with the
 * text following each step.
 */
package allavio.tech.slidebar.multiwindow;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.AudioManager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrailTest {

	@Test
	public void buttonStartsFromTheRingerModeAndCyclesThroughTheModes() {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.AUDIO_SERVICE);
		// The mode is set before the activity is built, so the first label can only come from the
		// ringer mode read at startup.
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		// setup runs create, start and resume, so the layout is inflated before the button is
		// looked up.
		Trail trail = Robolectric.buildActivity(Trail.class).setup().get();
		Button mode = (Button) trail.findViewById(R.id.mode);
		assertEquals("Vibrate", mode.getText().toString());

		mode.performClick();
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertEquals("Silent", mode.getText().toString());
		mode.performClick();
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertEquals("Normal", mode.getText().toString());
		mode.performClick();
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		assertEquals("Vibrate", mode.getText().toString());
	}
}
