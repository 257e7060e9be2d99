package allavio.tech.slidebar.multiwindow;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import java.io.IOException;

/**
 * Launcher screen: pages the three-panel and one-panel settings, and starts the side bar's
 * trigger service when none is running.
 */
public class SelectPanel extends FragmentActivity {
	static DataBaseHelper mydb;
	static Cursor c = null;
	static String dis;
	ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectpanel);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
		mydb = new DataBaseHelper(this);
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
		getdis();
		mydb.close();
		// The stored display mode picks the trigger: the floating icon or the edge slide.
		if (!FloatIcon.attached && !Slide.attached) {
			if (dis.equals("icon")) {
				startService(new Intent(getApplicationContext(), FloatIcon.class));
			}
			if (dis.equals("slide")) {
				startService(new Intent(getApplicationContext(), Slide.class));
			}
		}
	}

	void getdis() {
		c = mydb.getSlideIcon();
		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
				do {
					dis = c.getString(1);
				} while (c.moveToNext());
			}
		}
		c.close();
	}
}
