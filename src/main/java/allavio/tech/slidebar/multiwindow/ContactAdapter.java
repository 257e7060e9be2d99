/*
 * Supplies list rows for a set of names, each with an optional Base64-encoded photo. The
 * constructor replaces the shared static database helper, closing any earlier one, then copies the
 * database if needed and opens it. Each getView call reads the tint color from the color table,
 * applies it to the row image, and shows either the decoded photo or the name's capital first
 * letter. It then replays the zoom animation on both text views.
 */
package allavio.tech.slidebar.multiwindow;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;

public class ContactAdapter extends BaseAdapter{

	private Context mContext;
	private String[] title;
	private String[] myphoto;
	Animation animation1;
	LayoutInflater inflater = null;
	Typeface custom_font;
	/**
	 * Static, so every adapter instance shares one helper; the constructor closes the previous one
	 * before replacing it.
	 */
	static DataBaseHelper mydb;
	static Cursor c = null;
	static String color;

	public ContactAdapter(Context context, String[] mytitle, String[] myphotos) {
		super();
		mContext = context;
		title=mytitle;
		myphoto=myphotos;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		custom_font = Typeface.createFromAsset(context.getAssets(),"TT0003M.TTF");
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
		
	}

	public int getCount() {
		// The row count comes from title alone, so myphoto must be at least as long, because
		// getView indexes both arrays with the same position.
		return title.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, so every view in it is reset below; for example, relay
		// is hidden and the letter is cleared when a photo exists.
		final View vi = (convertView == null) ? inflater.inflate(R.layout.contact_adapter_layout, null)
				: convertView;
		final TextView t = (TextView) vi.findViewById(R.id.contactname);
		final TextView t2 = (TextView) vi.findViewById(R.id.contactfirstletter);
		ImageView img = (ImageView) vi.findViewById(R.id.img);
		RoundedImageView photo = (RoundedImageView) vi.findViewById(R.id.photo);
		RelativeLayout relay = (RelativeLayout) vi.findViewById(R.id.relay);
		relay.setVisibility(View.GONE);
		t.setSelected(true);
		t.setText(title[position]);
		// The color is queried again for every row, so a change to the color table shows on the
		// next bind without rebuilding the adapter.
		getcolor();
		img.setColorFilter(Color.parseColor(color));
		img.setAlpha(0.8f);
		
		
		
		// An empty photo string means no photo: the name's first character is capitalised instead,
		// so "anna" shows "A". An empty name with no photo makes substring throw.
		if (myphoto[position].equals("")){
			String capfirst = title[position].substring(0,1).toUpperCase();
			t2.setText(capfirst);	 	
			photo.setImageDrawable(null);
		}else{
			t2.setText("");
			photo.setImageBitmap(StringToBitMap(myphoto[position]));
		}
		// The animation is loaded again on each bind and shared by both text views.
		animation1 = AnimationUtils.loadAnimation(
				mContext.getApplicationContext(), R.anim.zoom);
		t.startAnimation(animation1);
		t2.startAnimation(animation1);		
		
		t.setTypeface(custom_font);
		t2.setTypeface(custom_font);

		return vi;
	}
	
	
	void getcolor() {
		// Keeps column 1 of the last row read. If the table has no rows, color keeps the value
		// from an earlier call.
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
	
	public Bitmap StringToBitMap(String encodedString) {
		try {
			// Any failure in decoding ends in a null return, which clears the photo view.
			byte[] encodeByte = Base64.decode(encodedString,Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(encodeByte, 0,
					encodeByte.length);
		} catch (Exception e) {
			e.getMessage();
			return null;
		}
	}
}
