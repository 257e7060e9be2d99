/*
 * Keeps two sets of parallel name, number and photo lists: the favourites read from the database,
 * and the phone contacts whose number is not among them. contactfilter rebuilds both sets and
 * gives both grids fresh ContactAdapters; it runs at start and after every insert or delete. A tap
 * on the first grid inserts that contact as a favourite, and a tap on the second deletes the
 * favourite by its number, each after a short animation delay.
 */
package allavio.tech.slidebar.multiwindow;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * gridView1 shows the phone's contacts that are not favourites, and gridView2 shows the
 * favourites. A tap moves a contact from one grid to the other.
 */
public class FavContact extends Activity {
	static DataBaseHelper mydb;
	static Cursor c = null;

	GridView gridView1 = null;
	GridView gridView2 = null;
	TextView title;
	Typeface custom_font;
	ImageView back;

	/**
	 * Index i of names, nums and photos describes one contact, and the same holds for the fav
	 * lists, so a grid position indexes them directly.
	 */
	List<String> names, nums, photos;
	List<String> favnames, favnums, favphotos;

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
		title.setText("Favourite Contacts");
		title.setTypeface(custom_font);
		names = new ArrayList<String>();
		nums = new ArrayList<String>();
		photos = new ArrayList<String>();
		favnames = new ArrayList<String>();
		favnums = new ArrayList<String>();
		favphotos = new ArrayList<String>();

		contactfilter();

		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View v,
					int position, long id) {
				selectView(v);
				ContactSelect(position);
			}
		});
		gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View v,
					int position, long id) {
				selectView(v);
				ContactRemove(position);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Favourites come from the database (name, number, photo in columns 1 to 3); the phone's
	 * contacts whose number is not a favourite fill the first grid.
	 */
	void contactfilter() {
		// Cleared first because contactfilter runs again after every change and would otherwise
		// add duplicates.
		favnames.clear();
		favnums.clear();
		favphotos.clear();
		c = mydb.getContact();
		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
				do {
					favnames.add(c.getString(1));
					favnums.add(c.getString(2));
					favphotos.add(c.getString(3));
				} while (c.moveToNext());
			}
		}
		c.close();

		names.clear();
		nums.clear();
		photos.clear();
		// Rows come sorted by display name. A contact with several numbers gives several rows, and
		// each number that is not a favourite becomes its own cell.
		Cursor phones = getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID }, null, null,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		if (phones != null) {
			while (phones.moveToNext()) {
				String num = phones.getString(1);
				// Matching compares the exact number strings, so the same number written in
				// another format does not count as a favourite.
				if (!favnums.contains(num)) {
					names.add(phones.getString(0));
					nums.add(num);
					photos.add(getphoto(phones.getLong(2)));
				}
			}
			phones.close();
		}
		setAdapter();
	}

	/**
	 * The contact's photo as Base64 text, the form ContactAdapter.StringToBitMap decodes, or ""
	 * when the contact has none.
	 */
	String getphoto(long contactid) {
		InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(
				getContentResolver(),
				ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid));
		if (input == null) {
			return "";
		}
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			// Copies the stream in 1 KB chunks until read returns -1 at the end, then encodes the
			// whole photo at once.
			while ((length = input.read(buffer)) > 0) {
				output.write(buffer, 0, length);
			}
			input.close();
			return Base64.encodeToString(output.toByteArray(), Base64.DEFAULT);
		} catch (IOException e) {
			// A read error gives the same empty photo as a contact that has none.
			return "";
		}
	}

	void setAdapter() {
		// The adapters get array copies, so later changes to the lists reach a grid only when this
		// runs again.
		gridView1.setAdapter(new ContactAdapter(getApplicationContext(),
				names.toArray(new String[0]), photos.toArray(new String[0])));
		gridView2.setAdapter(new ContactAdapter(getApplicationContext(),
				favnames.toArray(new String[0]), favphotos.toArray(new String[0])));
	}

	/**
	 * The 300 ms delay lets the zoom animation from selectView play before the grids are rebuilt.
	 */
	public void ContactSelect(final int pos) {

		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The lists are read when the delay ends; contactfilter then rebuilds both grids
				// from the database and the phone's contacts.
				mydb.InsertContact(names.get(pos), nums.get(pos), photos.get(pos));
				contactfilter();
			}
		}, 300);

	}

	public void ContactRemove(final int pos) {

		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The favourite is identified by its number, the same key contactfilter uses to
				// filter the first grid.
				mydb.DeleteContact(favnums.get(pos));
				contactfilter();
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
		mydb.close();
		super.onDestroy();
	}
}
