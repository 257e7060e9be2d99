/*
 * Shows one button whose label matches the device ringer mode, and each click moves the mode one
 * step along. The label is set from the current mode when the activity is created. After that it
 * changes only through the click handler.
 */
package allavio.tech.slidebar.multiwindow;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class Trail extends Activity {
	AudioManager audio_mngr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	        setContentView(R.layout.trail);
	      
		    final Button mode = (Button) findViewById(R.id.mode);	  
		
		    audio_mngr  = (AudioManager) getBaseContext().getSystemService(
					Context.AUDIO_SERVICE);
			// Any mode other than normal or vibrate is labelled "Silent".
			if (audio_mngr.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)
				mode.setText("Normal");
			else if (audio_mngr.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
				mode.setText("Vibrate");
			} else
				mode.setText("Silent");

			// Each click cycles the ringer mode: normal -> vibrate -> silent -> normal
			mode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Each click reads the live ringer mode from AudioManager, not the button
					// text, so the next step follows the real mode even if it changed outside this
					// screen.
					if (audio_mngr.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
						audio_mngr.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
						mode.setText("Vibrate");
					} else if (audio_mngr.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {

						audio_mngr.setRingerMode(AudioManager.RINGER_MODE_SILENT);
						mode.setText("Silent");
					} else {

						// This branch catches silent and any other mode value, so those always
						// return to normal.
						audio_mngr.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
						mode.setText("Normal");
					}
				}
			});
		
	}
	

}
