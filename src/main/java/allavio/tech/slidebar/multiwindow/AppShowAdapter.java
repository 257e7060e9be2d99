/*
 * Extends AppAdapter with one extra cell after the apps, showing the add drawable and the text
 * Add. It tints the img disc of every cell with the colour stored in the database. The colour is
 * read once, when the adapter is built, into a static field.
 */
package allavio.tech.slidebar.multiwindow;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;

/**
 * The overlay's app grid: AppAdapter's cells on a disc of the stored colour, plus one last "Add"
 * cell, which the overlay turns into opening SelectPanel.
 */
public class AppShowAdapter extends AppAdapter {
	static DataBaseHelper mydb;
	static Cursor c = null;
	static String color;

	public AppShowAdapter(Context context, List<ApplicationInfo> myapps) {
		super(context, myapps);
		// Closes the helper left open by an earlier adapter, because the static field holds only
		// one helper.
		if (mydb != null) mydb.close();
		mydb = new DataBaseHelper(mContext);
		try {
			mydb.createDataBase();
		} catch (IOException e) {
			throw new Error("Unable to connect");
		}
		try {
			mydb.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		getcolor();
	}

	public int getCount() {
		// One extra for the Add cell; with an empty list the count is 1 and position 0 is that
		// cell.
		return apps.size() + 1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi;
		if (position == apps.size()) {
			vi = inflater.inflate(R.layout.app_item, null);
			((ImageView) vi.findViewById(R.id.appicon)).setImageResource(R.drawable.add);
			TextView appname = (TextView) vi.findViewById(R.id.appname);
			appname.setText("Add");
			appname.setTypeface(custom_font);
		} else {
			// Passing null forces a fresh inflate, because a recycled view may be the Add cell
			// with its drawable and text.
			vi = super.getView(position, null, parent);
		}
		ImageView img = (ImageView) vi.findViewById(R.id.img);
		// 80% opacity over the tinted disc; the colour string must parse, or Color.parseColor
		// throws.
		img.setColorFilter(Color.parseColor(color));
		img.setAlpha(0.8f);
		return vi;
	}

	void getcolor() {
		c = mydb.getColor();
		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
				do {
					color = c.getString(1);
				} while (c.moveToNext());
			}
		}
		c.close();
	}
}
