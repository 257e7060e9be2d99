/*
 * Shows two choices, blur and trans, as radio marks and stores the tapped one through
 * updateBlurorTrans, swapping the two marks at once. The stored choice is read in onCreate to set
 * the first mark. The static blur method box-blurs a bitmap with two boxPass calls, first along
 * rows and then along columns, which together average about a 25 by 25 pixel square around each
 * pixel.
 */
package allavio.tech.slidebar.multiwindow;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;

/**
 * Chooses the overlay's top background: a blurred copy of the wallpaper or plain transparency.
 */
public class BackGround extends Activity {
	static DataBaseHelper mydb;
	static Cursor c = null;
	static String bort;
	RelativeLayout blur, trans;
	ImageView blurradio, transradio;
	TextView title, txtblur, txttrans;
	Typeface custom_font;

	/**
	 * Each pixel is averaged with this many neighbours on every side, first along rows, then
	 * along columns.
	 */
	static final int RADIUS = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.background);
		custom_font = Typeface.createFromAsset(getAssets(), "TT0003M.TTF");
		title = (TextView) findViewById(R.id.title);
		blur = (RelativeLayout) findViewById(R.id.blur);
		trans = (RelativeLayout) findViewById(R.id.trans);
		blurradio = (ImageView) findViewById(R.id.blurradio);
		transradio = (ImageView) findViewById(R.id.transradio);
		txtblur = (TextView) findViewById(R.id.txtblur);
		txttrans = (TextView) findViewById(R.id.txttrans);
		title.setTypeface(custom_font);
		txtblur.setTypeface(custom_font);
		txttrans.setTypeface(custom_font);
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
		getbort();
		// A stored value other than blur or trans leaves both marks as the layout sets them.
		if (bort.equals("blur")) {
			blurradio.setImageResource(R.drawable.ratio_on);
		}
		if (bort.equals("trans")) {
			transradio.setImageResource(R.drawable.ratio_on);
		}
		blur.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mydb.updateBlurorTrans("blur");
				blurradio.setImageResource(R.drawable.ratio_on);
				transradio.setImageResource(R.drawable.ratio_off);
			}
		});
		trans.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mydb.updateBlurorTrans("trans");
				blurradio.setImageResource(R.drawable.ratio_off);
				transradio.setImageResource(R.drawable.ratio_on);
			}
		});
	}

	void getbort() {
		c = mydb.getBlurorTrans();
		if (c.getCount() > 0) {
			if (c.moveToFirst()) {
				do {
					bort = c.getString(1);
				} while (c.moveToNext());
			}
		}
		c.close();
	}

	/**
	 * Returns a box-blurred copy of the image, of the same size; the image itself is unchanged.
	 */
	public static Bitmap blur(Context context, Bitmap image) {
		int width = image.getWidth();
		int height = image.getHeight();
		// temp receives the row pass and is the input of the column pass; pixels is reused to hold
		// the final result.
		int[] pixels = new int[width * height];
		int[] temp = new int[width * height];
		image.getPixels(pixels, 0, width, 0, 0, width, height);
		// Row pass: height lines, each width pixels long, starting width apart, with their pixels
		// 1 apart.
		boxPass(pixels, temp, height, width, width, 1);
		// Column pass: width lines, each height pixels long, starting 1 apart, with their pixels
		// width apart. For example, column 3 reads indices 3, 3+width, 3+2*width and so on.
		boxPass(temp, pixels, width, height, 1, width);
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		output.setPixels(pixels, 0, width, 0, 0, width, height);
		return output;
	}

	/**
	 * Averages every pixel of each line with its neighbours on that line. Lines start lineStep
	 * apart in the array, and the pixels of one line lie step apart.
	 */
	static void boxPass(int[] in, int[] out, int lines, int length, int lineStep, int step) {
		for (int l = 0; l < lines; l++) {
			int start = l * lineStep;
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window is clipped at the line's ends, so fewer pixels count near an edge. At
				// i = 0 it spans k = 0 to 12, which is 13 pixels, while in the middle of a line it
				// spans 25.
				for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
					int p = in[start + k * step];
					// The unsigned shift keeps alpha in 0 to 255; the other channels are masked
					// after a signed shift.
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
				// Integer division truncates each channel's mean. n is at least 1 because the
				// window always includes i itself.
				out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}

	@Override
	protected void onDestroy() {
		mydb.close();
		super.onDestroy();
	}
}
