package allavio.tech.slidebar.multiwindow;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;

/**
 * The floating icon on the stored side of the screen. A tap hides it and opens ThreeService,
 * whose out() shows it again.
 */
public class FloatIcon extends Service {
	/**
	 * True while container is added to the window manager.
	 */
	public static boolean attached = false;
	public static RelativeLayout container;
	static DataBaseHelper mydb;
	static Cursor c = null;
	static String posy, side, tra, color, size;
	WindowManager wm;
	ImageView floaticon;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		container = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.floaticon, null);
		floaticon = (ImageView) container.findViewById(R.id.floaticon);
		floaticon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				container.setVisibility(View.GONE);
				Intent intent = new Intent(getApplicationContext(), ThreeService.class);
				stopService(intent);
				startService(intent);
			}
		});
		wm.addView(container, place(this, floaticon));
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

	/**
	 * Gives the view the stored colour and transparency, and returns a window that is not
	 * focusable, on the stored side at the stored height, sized by Icon_Setting's preview rule:
	 * 40 px plus the size setting on screens under 1920 px tall, else 60 px plus it.
	 */
	static WindowManager.LayoutParams place(Context context, ImageView view) {
		mydb = new DataBaseHelper(context);
		try {
			mydb.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to connect");
		}
		try {
			mydb.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		getdata();
		mydb.close();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getMetrics(displayMetrics);
		int height = (displayMetrics.heightPixels < 1920 ? 40 : 60) + Integer.parseInt(size);
		view.setColorFilter(Color.parseColor(color));
		view.setAlpha((50 + Integer.parseInt(tra)) / (float) 100);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, height,
				WindowManager.LayoutParams.TYPE_PRIORITY_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.y = Math.round(Float.parseFloat(posy));
		if (side.equals("right")) {
			params.gravity = Gravity.TOP | Gravity.RIGHT;
			view.setRotation(180);
		}
		return params;
	}

	/**
	 * Each setting keeps column 1 of the last row of its table.
	 */
	static void getdata() {
		posy = last(mydb.getPosY());
		side = last(mydb.getSide());
		tra = last(mydb.getTra());
		color = last(mydb.getColor());
		size = last(mydb.getIconSize());
	}

	static String last(Cursor c) {
		String value = null;
		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
				do {
					value = c.getString(1);
				} while (c.moveToNext());
			}
		}
		c.close();
		return value;
	}
}
