/*
 * Lets the user pick favourite apps from the launchable installed apps in two grids, with the
 * favourites kept in the favapp table. The left grid holds installed apps that are not favourites
 * and the right grid holds favourites. A tap on the left stores the package and moves the app
 * across in memory. A tap on the right deletes the package and rebuilds both lists from the
 * database through packfilter. onCreate must open the database before packfilter runs, and
 * onDestroy closes it.
 */
package allavio.tech.slidebar.multiwindow;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FavApps extends Activity {
	static DataBaseHelper mydb;
	static Cursor c = null;

	GridView gridView1 = null;
	GridView gridView2 = null;
	/**
	 * The last tapped index in the left grid, which setAdapter uses to scroll back near where the
	 * user was.
	 */
	int pos = 0;
	TextView title;
	Typeface custom_font;
	ImageView back;
	static int k;
	static String packagename;

	/**
	 * Rebuilt on every packfilter call with the stored package names in cursor order.
	 */
	public static String[] packagenames;

	List<ApplicationInfo> listApps;
	List<ApplicationInfo> insertApps;
	List<ApplicationInfo> installedApps;
	PackageManager packageManager;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applist);
		custom_font = Typeface.createFromAsset(getAssets(), "TT0003M.TTF");
		title = (TextView) findViewById(R.id.title);
		gridView1 = (GridView) findViewById(R.id.gridView1);
		gridView2 = (GridView) findViewById(R.id.gridView2);
		back = (ImageView) findViewById(R.id.back);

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
		title.setTypeface(custom_font);
		listApps = new ArrayList<ApplicationInfo>();
		insertApps = new ArrayList<ApplicationInfo>();
		installedApps = new ArrayList<ApplicationInfo>();

		// Must come after the database is opened and the three lists are allocated.
		packfilter();

		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View v,
					int position, long id) {
				pos = position;
				selectView(v);
				AppSelect(position);

			}
		});
		gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View v,
					int position, long id) {
				selectView(v);
				AppRemove(position);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	void packfilter() {
		c = mydb.getPackages();
		// The array is sized to the row count, and column 1 of each row is read as the package
		// name.
		packagenames = new String[c.getCount()];
		if (c.getCount() > 0) {
			k = 0;
			if (c.moveToFirst()) {
				do {
					packagename = c.getString(1);
					packagenames[k] = packagename;
					k = k + 1;
				} while (c.moveToNext());
			}

		}
		c.close();

		listApps.clear();
		installedApps.clear();
		insertApps.clear();
		packageManager = getPackageManager();
		listApps = packageManager
				.getInstalledApplications(PackageManager.GET_META_DATA);

		// Only apps with a launch intent are kept, so services and libraries never appear in
		// either grid.
		for (ApplicationInfo packageInfo : listApps) {
			Intent intent = packageManager
					.getLaunchIntentForPackage(packageInfo.packageName);

			if (intent != null) {

				installedApps.add(packageInfo);
			}

		}
		// insertApps follows the installed-app order, not the database order, and a package stored
		// twice is added twice.
		for (int i = 0; i < installedApps.size(); i++) {
			for (int j = 0; j < packagenames.length; j++) {
				if (installedApps.get(i).packageName.equals(packagenames[j])) {
					insertApps.add(installedApps.get(i));

				}

			}
		}
		// Drop favourites from the installed list; y counts removed entries
		int size = installedApps.size();
		int y = 0;
		for (int i = 0; i < size; i++) {
			for (int j = 0; j < packagenames.length; j++) {
				// Worked example with [a,b,c,d,e] where b and d are favourites: i=1 removes b and
				// sets y=1; i=3 reads index 2, which is now d, removes it and sets y=2; i=4 reads
				// e at index 2.
				if (installedApps.get(i - y).packageName
						.equals(packagenames[j])) {
					installedApps.remove(i - y);
					y = y + 1;
					break;

				}

			}
		}

		setAdapter();
	}

	/**
	 * Moves the app in memory without re-reading the database and appends it to the end of the
	 * right grid.
	 */
	void inserremove(int pos) {
		final ApplicationInfo info = installedApps.get(pos);
		installedApps.remove(pos);
		insertApps.add(info);
		setAdapter();
	}

	void setAdapter() {
		AppAdapter adapter = new AppAdapter(getApplicationContext(),
				installedApps);
		gridView1.setAdapter(adapter);
		// Clamps the scroll target after the list shrinks; if the list is empty this passes -1.
		if (pos < installedApps.size()) {
			gridView1.setSelection(pos);
		} else {
			gridView1.setSelection(installedApps.size() - 1);
		}

		AppInAdapter adapter2 = new AppInAdapter(getApplicationContext(),
				insertApps);
		gridView2.setAdapter(adapter2);

	}

	/**
	 * The 300 ms delay lets the zoom animation from selectView play before the grids are rebuilt.
	 * The app is taken at tap time and looked up again when the delay ends, because an earlier
	 * tap may have moved the list in between; an app that is no longer listed is left alone.
	 */
	public void AppSelect(final int pos) {
		final String _package = installedApps.get(pos).packageName;
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < installedApps.size(); i++) {
					if (installedApps.get(i).packageName.equals(_package)) {
						// The database insert happens before the lists change, so the stored
						// favourites already include the app when the grids redraw.
						mydb.Insertpackage(_package);
						inserremove(i);
						break;
					}
				}
			}
		}, 300);

	}

	/**
	 * Unlike AppSelect, removal rebuilds both lists from the database through packfilter. The app is
	 * taken at tap time, as in AppSelect.
	 */
	public void AppRemove(final int pos) {
		final ApplicationInfo info = insertApps.get(pos);
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mydb.Deletepackage(info.packageName);
				// Re-reading the table puts the removed app back among the installed apps in the
				// package manager's order.
				packfilter();

			}
		}, 300);

	}

	private void selectView(View v) {
		Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.zoominclick);
		v.startAnimation(animation1);
	}

	@Override
	protected void onDestroy() {
		// Closes the helper so its open database handles are released along with the activity.
		mydb.close();
		super.onDestroy();
	}
}
