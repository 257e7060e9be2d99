package allavio.tech.slidebar.multiwindow;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The thin slide handle on the stored edge, with FloatIcon's stored look. Sliding from it, or
 * tapping it, hides it and opens ThreeService2, whose out() shows it again.
 */
public class Slide extends Service {
	/**
	 * True while container is added to the window manager.
	 */
	public static boolean attached = false;
	public static RelativeLayout container;
	WindowManager wm;
	ImageView handle;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		container = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.slide, null);
		handle = (ImageView) container.findViewById(R.id.handle);
		// The gesture ends with ACTION_UP whether the finger slid inwards off the handle or tapped.
		handle.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					container.setVisibility(View.GONE);
					Intent intent = new Intent(getApplicationContext(), ThreeService2.class);
					stopService(intent);
					startService(intent);
				}
				return true;
			}
		});
		wm.addView(container, FloatIcon.place(this, handle));
		attached = true;
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (attached) {
			attached = false;
			wm.removeView(container);
		}
	}
}
