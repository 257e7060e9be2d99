/*
 * Lists the colours named in the colornames and colorvalues resource arrays, which are read in
 * parallel by index, and marks the one whose name was last stored. A tap stores both the value and
 * the name through updateColor, updates the static name and redraws the list. On pause, whichever
 * trigger service is attached is restarted so that it is rebuilt from the stored settings.
 */
package allavio.tech.slidebar.multiwindow;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;

/**
 * Chooses the accent colour of the overlay's cells, tiles and strokes from the colours array.
 */
public class AppBackGround extends Activity {
	static DataBaseHelper mydb;
	static Cursor c = null;
	/**
	 * The selected colour's name; getView compares each row's name with it to pick ratio_on or
	 * ratio_off.
	 */
	static String name;
	String[] colornames, colorvalues;
	ListView colorlist;
	TextView title;
	Typeface custom_font;
	BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appbackground);
		custom_font = Typeface.createFromAsset(getAssets(), "TT0003M.TTF");
		title = (TextView) findViewById(R.id.title);
		colorlist = (ListView) findViewById(R.id.colorlist);
		title.setTypeface(custom_font);
		colornames = getResources().getStringArray(R.array.colornames);
		colorvalues = getResources().getStringArray(R.array.colorvalues);
		mydb = new DataBaseHelper(this);
		try {
			// Must run before openDataBase; an IOException here ends the activity with an Error.
			mydb.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to connect");
		}
		try {
			mydb.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		// Reads name before the adapter exists, so the first drawing already marks the stored
		// colour.
		getcolor();
		adapter = new BaseAdapter() {
			public int getCount() {
				return colornames.length;
			}

			public Object getItem(int position) {
				return position;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				View vi = (convertView == null) ? LayoutInflater.from(AppBackGround.this)
						.inflate(R.layout.color_item, parent, false) : convertView;
				ImageView colorimg = (ImageView) vi.findViewById(R.id.colorimg);
				TextView colorname = (TextView) vi.findViewById(R.id.colorname);
				ImageView colorradio = (ImageView) vi.findViewById(R.id.colorradio);
				// Color.parseColor throws IllegalArgumentException on text it cannot parse, so
				// each colorvalues entry must be a colour string such as #RRGGBB.
				colorimg.setColorFilter(Color.parseColor(colorvalues[position]));
				colorname.setText(colornames[position]);
				colorname.setTypeface(custom_font);
				colorradio.setImageResource(colornames[position].equals(name) ? R.drawable.ratio_on
						: R.drawable.ratio_off);
				return vi;
			}
		};
		colorlist.setAdapter(adapter);
		colorlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				mydb.updateColor(colorvalues[position], colornames[position]);
				// name is set here rather than read back from the database, so
				// notifyDataSetChanged moves the mark at once.
				name = colornames[position];
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Restarts the trigger on screen, as Icon_Setting does, so that it shows the chosen colour.
	 */
	@Override
	protected void onPause() {
		if (FloatIcon.attached) {
			Intent intent = new Intent(getApplicationContext(), FloatIcon.class);
			// Stopping lets the service's onDestroy remove its view, and starting it again adds a
			// new view built from the stored settings.
			stopService(intent);
			startService(intent);
		}
		if (Slide.attached) {
			Intent intent = new Intent(getApplicationContext(), Slide.class);
			stopService(intent);
			startService(intent);
		}
		super.onPause();
	}

	/**
	 * Keeps the colour's name, column 2 of the last row.
	 */
	void getcolor() {
		c = mydb.getColor();
		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
				do {
					// Each row overwrites name, so the last row wins; with no rows, name keeps its
					// earlier static value.
					name = c.getString(2);
				} while (c.moveToNext());
			}
		}
		c.close();
	}

	@Override
	protected void onDestroy() {
		mydb.close();
		super.onDestroy();
	}
}
