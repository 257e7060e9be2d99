/*
 * Lets the user set how the floating handle looks and where it sits: which screen edge it uses,
 * whether it shows as an icon or a slide bar, its transparency, its size and its height. onCreate
 * loads each stored value through the get* readers, applies them to two preview images, and wires
 * up controls that write every change straight back through DataBaseHelper. While the screen is
 * open, any attached FloatIcon or Slide container is hidden, and check() keeps the two previews
 * level. On leaving through back or pause, it saves the current height and, if either service was
 * attached, stops and restarts the one matching the stored display mode.
 */
package allavio.tech.slidebar.multiwindow;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;

public class Icon_Setting extends Activity {
    RelativeLayout left, right, slide, icon;
    ImageView leftradio, rightradio, slideradio, iconradio;
    /**
     * Screen height in pixels, taken from the default display and compared with 1920 to choose the
     * base size of the previews.
     */
    int height;
    DisplayMetrics displayMetrics;
    /**
     * Static helper used by the click and seek listeners; it is opened in onCreate and closed in
     * onDestroy.
     */
    static DataBaseHelper mydb;
    /**
     * leftright is 0 when the left edge is chosen and 1 for the right, and it decides which
     * preview check() treats as the source of the height; ftra and iconsize hold the parsed
     * transparency and size.
     */
    int leftright = 0, ftra, iconsize;
    ImageView icon1, icon2;
    /**
     * Raw strings read from the database, each holding the column-1 value of the last row its
     * reader saw.
     */
    static String posy, side, dis, tra, color, size;
    /**
     * One cursor field is reused by every reader; each reader replaces it and closes it before
     * returning.
     */
    static Cursor c = null;
    /**
     * y is the shared vertical position of the previews: it is loaded from the stored value,
     * updated by check() and written back on leaving.
     */
    float y, alpha;
    float x1, y1, x2, y2;
    Typeface custom_font;
    TextView title, sidetitle, txtleft, txtright, txticon, txtslide, floattitle, tratitle;
    LinearLayout lay1;
    LinearLayout lay2;
    SeekBar traseek, iconsizeseek;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icon_setting);
        AdView banAdView = (AdView) findViewById(R.id.adView);
        banAdView.loadAd(new AdRequest.Builder().build());
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        custom_font = Typeface.createFromAsset(getAssets(), "TT0003M.TTF");
        title = (TextView) findViewById(R.id.title);
        sidetitle = (TextView) findViewById(R.id.sidetitle);
        txtleft = (TextView) findViewById(R.id.txtleft);
        txtright = (TextView) findViewById(R.id.txtright);
        floattitle=(TextView)findViewById(R.id.floattitle);
        txticon=(TextView)findViewById(R.id.txticon);
        txtslide=(TextView)findViewById(R.id.txtslide);
        tratitle=(TextView)findViewById(R.id.tratitle);
        // Hides the live handle while its previews are being edited on this screen.
        if (FloatIcon.attached) {
            FloatIcon.container.setVisibility(View.GONE);
        }
        if (Slide.attached) {
            Slide.container.setVisibility(View.GONE);
        }
        icon1 = (ImageView) findViewById(R.id.icon1);
        icon2 = (ImageView) findViewById(R.id.icon2);
        leftradio = (ImageView) findViewById(R.id.leftradio);
        rightradio = (ImageView) findViewById(R.id.rightradio);
        iconradio = (ImageView) findViewById(R.id.iconradio);
        slideradio = (ImageView) findViewById(R.id.slideradio);
        lay1 = (LinearLayout) findViewById(R.id.lay1);
        lay2 = (LinearLayout) findViewById(R.id.lay2);
        left = (RelativeLayout) findViewById(R.id.left);
        right = (RelativeLayout) findViewById(R.id.right);
        slide = (RelativeLayout) findViewById(R.id.slide);
        icon = (RelativeLayout) findViewById(R.id.icon);
        traseek = (SeekBar) findViewById(R.id.traseek);
        iconsizeseek = (SeekBar) findViewById(R.id.iconsizeseek);
        // Transparency runs from 0 to 50 and size from 0 to 100, the ranges used in the alpha and
        // height sums below.
        traseek.setMax(50);
        iconsizeseek.setMax(100);
        // Turns the second preview half a turn, so it points the opposite way to the first.
        icon2.setRotation(180);
        title.setTypeface(custom_font);
        floattitle.setTypeface(custom_font);
        sidetitle.setTypeface(custom_font);
        tratitle.setTypeface(custom_font);
        txtleft.setTypeface(custom_font);
        txtright.setTypeface(custom_font);
        txticon.setTypeface(custom_font);
        txtslide.setTypeface(custom_font);
        mydb = new DataBaseHelper(Icon_Setting.this);
        // A failure to create the database ends the activity with an Error, and an open failure is
        // rethrown unchanged.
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
        // These readers fill the fields that the following lines parse and compare (y, side, dis,
        // ftra, color, iconsize), so they must run first.
        getdata();
        getdis();
        gettra();
        getcolor();
        geticonsize();
        // Progress is set before the seek listeners are attached further down, so loading the
        // stored values does not write them back.
        iconsizeseek.setProgress(iconsize);
        traseek.setProgress(ftra);
        icon1.setColorFilter(Color.parseColor(color));
        icon2.setColorFilter(Color.parseColor(color));
        // Maps stored transparency 0..50 onto alpha 0.5..1.0; for example, 20 gives (50 + 20) /
        // 100 = 0.7.
        alpha = (50 + ftra) / (float) 100;
        icon1.setAlpha(alpha);
        icon2.setAlpha(alpha);
        ViewGroup.LayoutParams params3 = icon1.getLayoutParams();
        params3.width = ViewGroup.LayoutParams.MATCH_PARENT;
        ViewGroup.LayoutParams params4 = icon2.getLayoutParams();
        params4.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Screens under 1920 pixels tall use a 40-pixel base and taller ones use 60, so a stored
        // size of 30 gives previews 70 or 90 pixels high.
        if (height < 1920) {
            params3.height = 40 + iconsize;
            icon1.requestLayout();
            params4.height = 40 + iconsize;
            icon2.requestLayout();
        } else {
            params3.height = 60 + iconsize;
            icon1.requestLayout();
            params4.height = 60 + iconsize;
            icon2.requestLayout();
        }
        // Only the selected side's radio is switched on, and only one of lay1 and lay2 is visible,
        // matching the stored side.
        if (side.equals("left")) {
            leftright = 0;
            leftradio.setImageResource(R.drawable.ratio_on);
            lay1.setVisibility(View.VISIBLE);
            lay2.setVisibility(View.INVISIBLE);
        }
        if (side.equals("right")) {
            leftright = 1;
            rightradio.setImageResource(R.drawable.ratio_on);
            lay1.setVisibility(View.INVISIBLE);
            lay2.setVisibility(View.VISIBLE);
        }
        // The display mode follows the same pattern: a value other than icon or slide leaves both
        // radios as the layout draws them.
        if (dis.equals("icon")) {
            iconradio.setImageResource(R.drawable.ratio_on);
        }
        if (dis.equals("slide")) {
            slideradio.setImageResource(R.drawable.ratio_on);
        }
        // Places both previews at the stored height before any drag.
        icon1.setY(y);
        icon2.setY(y);
        // Each side or mode click writes to the database at once; the dis field is not updated
        // here, which is why the leaving handlers re-read it.
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                leftright = 0;
                mydb.updateSide("left");
                leftradio.setImageResource(R.drawable.ratio_on);
                rightradio.setImageResource(R.drawable.ratio_off);
                lay1.setVisibility(View.VISIBLE);
                lay2.setVisibility(View.INVISIBLE);
            }
        });
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                leftright = 1;
                mydb.updateSide("right");
                leftradio.setImageResource(R.drawable.ratio_off);
                rightradio.setImageResource(R.drawable.ratio_on);
                lay1.setVisibility(View.INVISIBLE);
                lay2.setVisibility(View.VISIBLE);
            }
        });
        slide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mydb.updateSlideIcon("slide");
                slideradio.setImageResource(R.drawable.ratio_on);
                iconradio.setImageResource(R.drawable.ratio_off);
            }
        });
        icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mydb.updateSlideIcon("icon");
                slideradio.setImageResource(R.drawable.ratio_off);
                iconradio.setImageResource(R.drawable.ratio_on);
            }
        });
        // Both previews can be dragged, and check() then copies the leading preview's height to
        // the other one.
        icon1.setOnTouchListener(new OnDragTouchListener(icon1));
        icon2.setOnTouchListener(new OnDragTouchListener(icon2));
        traseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Writes on every progress step, including each step of a drag, and applies the
                // same 0.5 to 1.0 alpha mapping as onCreate.
                mydb.updateTra("" + progress);
                alpha = (50 + progress) / (float) 100;
                icon1.setAlpha(alpha);
                icon2.setAlpha(alpha);
            }
        });
        iconsizeseek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Recomputes the preview height from the live progress with the same 40 or 60 base
                // as onCreate, then stores the size.
                ViewGroup.LayoutParams params3 = icon1.getLayoutParams();
                params3.width = ViewGroup.LayoutParams.MATCH_PARENT;
                ViewGroup.LayoutParams params4 = icon2.getLayoutParams();
                params4.width = ViewGroup.LayoutParams.MATCH_PARENT;
                if (height < 1920) {
                    params3.height = 40 + progress;
                    icon1.requestLayout();
                    params4.height = 40 + progress;
                    icon2.requestLayout();
                } else {
                    params3.height = 60 + progress;
                    icon1.requestLayout();
                    params4.height = 60 + progress;
                    icon2.requestLayout();
                }
                mydb.updateIconsize("" + progress);
            }
        });
        // Starts the alignment loop once all views and listeners are bound.
        check();

    }

    // Keeps both preview icons at the same height and records it, re-posting itself until the
    // screen finishes or is recreated
    public void check() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                x1 = icon1.getX();
                y1 = icon1.getY();
                x2 = icon2.getX();
                y2 = icon2.getY();
                // With the left edge chosen, the first preview leads and the second follows its
                // height; with the right edge the roles swap. y records the leading height so that
                // leaving can save it.
                if (leftright == 0) {
                    icon2.setY(y1);
                    y = y1;
                }
                if (leftright == 1) {
                    icon1.setY(y2);
                    y = y2;
                }
                // Reposts itself with no delay, so the alignment runs again on every pass of the
                // main thread's message queue while the screen is in use.
                if (!isFinishing() && !isChangingConfigurations()) {
                    check();
                }
            }
        }, 0);

    }

    /**
     * Reads the stored height and side; like the other readers, it keeps column 1 of the last row,
     * and an empty result leaves the previous field value in place.
     */
    void getdata() {
        c = mydb.getPosY();
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {
                    posy = c.getString(1);
                } while (c.moveToNext());
            }
        }
        c.close();
        // The stored height string becomes the float y used by setY and check().
        y = Float.parseFloat(posy);
        c = mydb.getSide();
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {
                    side = c.getString(1);
                } while (c.moveToNext());
            }
        }
        c.close();
    }

    @Override
    public void onBackPressed() {
        // Saves the height from the latest alignment pass before restarting anything.
        mydb.updatePosY("" + y);
        // Re-reads the mode because the mode clicks change only the database, not dis.
        getdis();
        if (Slide.attached || FloatIcon.attached) {
            if (dis.equals("icon")) {
                Intent intent = new Intent(getApplicationContext(),
                        FloatIcon.class);
                // Stopping and then starting the service gives a fresh instance; nothing is
                // started when neither service was attached.
                stopService(intent);
                startService(intent);
            }
            if (dis.equals("slide")) {
                Intent intent = new Intent(getApplicationContext(),
                        Slide.class);
                stopService(intent);
                startService(intent);
            }
        }
        super.onBackPressed();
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

    void gettra() {
        c = mydb.getTra();
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {
                    tra = c.getString(1);
                } while (c.moveToNext());
            }
        }
        c.close();
        // The stored transparency string is parsed into the int fed to traseek and to the alpha
        // sum.
        ftra = Integer.parseInt(tra);
    }

    void geticonsize() {
        c = mydb.getIconSize();
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {
                    size = c.getString(1);
                } while (c.moveToNext());
            }
        }
        c.close();
        // The parsed size feeds iconsizeseek and the preview height sums.
        iconsize = Integer.parseInt(size);
    }

    void getcolor() {
        // The colour string is later passed to Color.parseColor, so it must be in a form that
        // method accepts, such as #RRGGBB.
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

    @Override
    protected void onPause() {
        // Leaving through back also reaches onPause after finishing, so the service gets restarted
        // a second time there. The height is saved here too, for leaving by the home button.
        mydb.updatePosY("" + y);
        getdis();
        if (Slide.attached || FloatIcon.attached) {
            if (dis.equals("icon")) {
                Intent intent = new Intent(getApplicationContext(),
                        FloatIcon.class);
                stopService(intent);
                startService(intent);
            }
            if (dis.equals("slide")) {
                Intent intent = new Intent(getApplicationContext(),
                        Slide.class);
                stopService(intent);
                startService(intent);
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Closes the static helper that onCreate opened.
        mydb.close();
        super.onDestroy();
    }
}
