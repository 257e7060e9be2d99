/*
 * Shows a full-screen overlay window from a service, with side panels of quick-setting tiles,
 * grids of chosen apps and grids of contacts. onStartCommand reads the panel side, start option,
 * panel type, contacts, package list, background style and accent color through DataBaseHelper. It
 * then inflates the layout, styles and animates it, shows the live system state on the tiles,
 * wires the tap handlers and adds the view through WindowManager. Each tile runs a toggle, mostly
 * after a 100 ms Handler delay, that changes the system setting and updates both copies of the
 * tile (suffixes 1 and 2). out plays the reverse animations and, after 300 ms, shows
 * Slide.container again and calls dismiss, which removes the window once under the static attached
 * flag.
 */
package allavio.tech.slidebar.multiwindow;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Service;
import android.app.WallpaperManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the SurfaceTextureListener of the video_view TextureView, which setupCoordinates
 * sizes to the area below the status bar and scales with the window.
 */
public class ThreeService2 extends Service implements TextureView.SurfaceTextureListener {

    private static final String TAG = ThreeService.class.getSimpleName();

    /**
     * Root passed to inflate in onStartCommand; because inflate attaches the layout to a non-null
     * root and returns that root, container ends up being this same view.
     */
    RelativeLayout mRelative;
    /**
     * Unscaled window size in pixels, set by setupCoordinates: the display width, and the display
     * height minus statusBarHeight.
     */
    float baseWidth;
    float baseHeight;
    /**
     * Pixel height of the system status bar, or 0 when the platform dimen is not found; the window
     * is offset down by this amount.
     */
    int statusBarHeight;
    Handler seekHandler = new Handler();
    DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * Bounds that moveListener clamps the window offset to while dragging.
     */
    Rect dispRect = new Rect();
    int vWidth;
    int vHeight;
    int dispWidth;
    int dispHeight;
    float density;
    /**
     * Horizontal and vertical scale factors, kept between MIN_SCALE and MAX_SCALE by
     * resizeListener; setupCoordinates uses scale alone for both the window size and the
     * TextureView scale.
     */
    float scale = 1;
    float scale2 = 1;
    WindowManager wm;
    TextureView videoView;
    Display display;
    WindowManager.LayoutParams params;
    LayoutInflater inflater;
    TextView removeButton;
    LinearLayout top;
    RelativeLayout leftclock, rightclock;
    /**
     * True while container is added to WindowManager. It is static, so it holds the state of the
     * most recent overlay; dismiss and relayout check it so removeView and updateViewLayout only
     * run on an attached view.
     */
    public static boolean attached = false;
    GridView gridView1, gridView2, gridView3, gridView4;
    /**
     * Public and static, so other classes can reach the overlay root; it is reassigned on each
     * onStartCommand.
     */
    public static RelativeLayout container;
    ImageView wifi1, blue1, sound1, plane1, rotate1, flash1, bright1, mobdata1,
            wifi2, blue2, sound2, plane2, rotate2, flash2, bright2, mobdata2;
    ImageView imgwifi1, imgblue1, imgsound1, imgplane1, imgrotate1, imgflash1, imgbright1, imgmobdata1, imghotspot1,
            imgwifi2, imgblue2, imgsound2, imgplane2, imgrotate2, imgflash2, imgbright2, imgmobdata2, imghotspot2;
    TextView txtwifi1, txtblue1, txtsound1, txtplane1, txtrotate1, txtflash1, txtbright1, txtmobdata1, txthotspot1,
            txtwifi2, txtblue2, txtsound2, txtplane2, txtrotate2, txtflash2, txtbright2, txtmobdata2, txthotspot2;
    LinearLayout lay1, lay2;
    ScrollView lllay1, lllay2;
    RelativeLayout layhotspot1, layhotspot2, laywifi1, layblue1, laysound1, layplane1, laymobdata1, layrotate1, layflash1, laybright1,
            laywifi2, layblue2, laysound2, layplane2, laymobdata2, layrotate2, layflash2, laybright2;
    LinearLayout clocklay;
    TextView time1, daymonth1, am1, time2, daymonth2, am2;
    Vibrator vibe;

    /**
     * Database handle and shared scratch values for the get* readers; each reader reassigns cursor
     * and closes it before returning.
     */
    static DataBaseHelper mydb;
    static Cursor cursor = null;
    static String contactname;
    static String contactphoto;
    /**
     * contactnames, contactnums and contactphotos are parallel arrays filled by getcontact: index
     * i in each refers to the same row.
     */
    public static String[] contactnames;
    static String contactnum;
    public static String[] contactnums;
    public static String[] contactphotos;
    static String packagename;
    /**
     * Package names saved in the database, read by getapps and matched against the launchable
     * installed apps.
     */
    public static String[] packagenames;
    /**
     * Background style read by getbort; only "blur" changes anything, by blurring the wallpaper
     * behind the top layout.
     */
    static String bort;
    /**
     * Panel side, "left" or "right"; it decides which half of the layout stays visible and which
     * clock animations play.
     */
    static String side;
    /**
     * Accent color string handed to Color.parseColor, so it must be a form that method accepts
     * (#RRGGBB, #AARRGGBB or a known color name); any other text makes it throw
     * IllegalArgumentException.
     */
    static String color;
    static String sel;
    static String type;
    /**
     * Write position into the arrays during getcontact and getapps.
     */
    static int index;

    /**
     * listApps holds every installed application, installedApps those with a launcher intent, and
     * insertApps those whose package is also saved; insertApps is the list the app grids show.
     */
    List<ApplicationInfo> listApps;
    List<ApplicationInfo> insertApps;
    List<ApplicationInfo> installedApps;
    PackageManager packageManager;

    Typeface custom_font;
    Animation animSlide, animation1;

    GradientDrawable bg1, bg2, bg3, bg4, bg5, bg6;

    DisplayManager dm;
    /**
     * Counts back presses handled by the overlay so the exit animation starts only once for each
     * start.
     */
    int backPressCount=0;

    @Override
    public IBinder onBind(Intent intent) {
        throw null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reset on each start so that, for this overlay, the back key can reach out again.
        Log.d(TAG, "onStartCommand");
        backPressCount=0;

        // The font is loaded from assets on each start and applied below to the tile labels and
        // the clock texts.
        custom_font = Typeface.createFromAsset(getAssets(), "TT0003M.TTF");

        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        dm = (DisplayManager)getSystemService(Context.DISPLAY_SERVICE);
        display = wm.getDefaultDisplay();
        Resources myResources = getResources();

        // getIdentifier returns 0 when the platform has no status_bar_height dimen, which the else
        // branch turns into no offset.
        int statusBarHeightId = myResources.getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightId > 0) {
            statusBarHeight = myResources.getDimensionPixelSize(statusBarHeightId);
        } else {
            statusBarHeight = 0;
        }

        // The display size must be known before setupCoordinates runs at the end of this method;
        // the listener then keeps it current, and dismiss unregisters it.
        updateDefaultDisplayInfo();
        dm.registerDisplayListener(displayListener, null);


        // The anonymous root overrides dispatchKeyEvent to catch the back key. Key events only
        // arrive because the root is focusable and the window flags below do not include
        // FLAG_NOT_FOCUSABLE.
        mRelative = new RelativeLayout(getApplicationContext()) {
            // Overridden with an empty body, so a close-system-dialogs request has no effect on
            // this view.
            @Override
            public void onCloseSystemDialogs(String reason) {
            }

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // One press delivers both ACTION_DOWN and ACTION_UP with KEYCODE_BACK, and only
                // the first of them calls out. The event is still passed to super so child views
                // receive it.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && backPressCount==0 ) {
                    out();
                    backPressCount++;
                }
                return super.dispatchKeyEvent(event);
            }
        };
        mRelative.setFocusable(true);

        inflater = LayoutInflater.from(this);
        // With attachToRoot implied by the non-null root, inflate returns mRelative itself, so the
        // cast to RelativeLayout always matches.
        container = (RelativeLayout) inflater.inflate(R.layout.threeservice, mRelative);

        // Each lookup below assumes that R.layout.threeservice defines the id; a missing id leaves
        // the field null, and its first use later in this method throws.
        videoView = (TextureView) container.findViewById(R.id.video_view);
        gridView1 = (GridView) container.findViewById(R.id.gridView1);
        gridView2 = (GridView) container.findViewById(R.id.gridView2);
        gridView3 = (GridView) container.findViewById(R.id.gridView3);
        gridView4 = (GridView) container.findViewById(R.id.gridView4);
        lay1 = (LinearLayout) container.findViewById(R.id.lay1);
        lay2 = (LinearLayout) container.findViewById(R.id.lay2);
        top = (LinearLayout) container.findViewById(R.id.top);
        clocklay = (LinearLayout) container.findViewById(R.id.clocklay);
        lllay1 = (ScrollView) container.findViewById(R.id.lllay1);
        lllay2 = (ScrollView) container.findViewById(R.id.lllay2);
        laywifi1 = (RelativeLayout) container.findViewById(R.id.laywifi1);
        layblue1 = (RelativeLayout) container.findViewById(R.id.layblue1);
        laysound1 = (RelativeLayout) container.findViewById(R.id.laysound1);
        layplane1 = (RelativeLayout) container.findViewById(R.id.layplane1);
        layflash1 = (RelativeLayout) container.findViewById(R.id.layflash1);
        laybright1 = (RelativeLayout) container.findViewById(R.id.laybright1);
        laywifi2 = (RelativeLayout) container.findViewById(R.id.laywifi2);
        layblue2 = (RelativeLayout) container.findViewById(R.id.layblue2);
        laysound2 = (RelativeLayout) container.findViewById(R.id.laysound2);
        layplane2 = (RelativeLayout) container.findViewById(R.id.layplane2);
        layflash2 = (RelativeLayout) container.findViewById(R.id.layflash2);
        laybright2 = (RelativeLayout) container.findViewById(R.id.laybright2);
        layhotspot1 = (RelativeLayout) container.findViewById(R.id.layhotspot1);
        layhotspot2 = (RelativeLayout) container.findViewById(R.id.layhotspot2);
        laymobdata1 = (RelativeLayout) container.findViewById(R.id.laymobdata1);
        laymobdata2 = (RelativeLayout) container.findViewById(R.id.laymobdata2);
        layrotate1 = (RelativeLayout) container.findViewById(R.id.layrotate1);
        layrotate2 = (RelativeLayout) container.findViewById(R.id.layrotate2);
        leftclock = (RelativeLayout) container.findViewById(R.id.leftclock);
        rightclock = (RelativeLayout) container.findViewById(R.id.rightclock);

        txtwifi1 = (TextView) container.findViewById(R.id.txtwifi1);
        txtblue1 = (TextView) container.findViewById(R.id.txtblue1);
        txtsound1 = (TextView) container.findViewById(R.id.txtsound1);
        txtplane1 = (TextView) container.findViewById(R.id.txtplane1);
        txtflash1 = (TextView) container.findViewById(R.id.txtflash1);
        txtbright1 = (TextView) container.findViewById(R.id.txtbright1);
        txtwifi2 = (TextView) container.findViewById(R.id.txtwifi2);
        txtblue2 = (TextView) container.findViewById(R.id.txtblue2);
        txtsound2 = (TextView) container.findViewById(R.id.txtsound2);
        txtplane2 = (TextView) container.findViewById(R.id.txtplane2);
        txtflash2 = (TextView) container.findViewById(R.id.txtflash2);
        txtbright2 = (TextView) container.findViewById(R.id.txtbright2);
        txthotspot1 = (TextView) container.findViewById(R.id.txthotspot1);
        txthotspot2 = (TextView) container.findViewById(R.id.txthotspot2);
        txtmobdata1 = (TextView) container.findViewById(R.id.txtmobdata1);
        txtmobdata2 = (TextView) container.findViewById(R.id.txtmobdata2);
        txtrotate1 = (TextView) container.findViewById(R.id.txtrotate1);
        txtrotate2 = (TextView) container.findViewById(R.id.txtrotate2);

        imgwifi1 = (ImageView) container.findViewById(R.id.imgwifi1);
        imgblue1 = (ImageView) container.findViewById(R.id.imgblue1);
        imgsound1 = (ImageView) container.findViewById(R.id.imgsound1);
        imgplane1 = (ImageView) container.findViewById(R.id.imgplane1);
        imgflash1 = (ImageView) container.findViewById(R.id.imgflash1);
        imgbright1 = (ImageView) container.findViewById(R.id.imgbright1);
        imghotspot1 = (ImageView) container.findViewById(R.id.imghotspot1);
        imgwifi2 = (ImageView) container.findViewById(R.id.imgwifi2);
        imgblue2 = (ImageView) container.findViewById(R.id.imgblue2);
        imgsound2 = (ImageView) container.findViewById(R.id.imgsound2);
        imgplane2 = (ImageView) container.findViewById(R.id.imgplane2);
        imgflash2 = (ImageView) container.findViewById(R.id.imgflash2);
        imgbright2 = (ImageView) container.findViewById(R.id.imgbright2);
        imghotspot2 = (ImageView) container.findViewById(R.id.imghotspot2);
        imgmobdata1 = (ImageView) container.findViewById(R.id.imgmobdata1);
        imgmobdata2 = (ImageView) container.findViewById(R.id.imgmobdata2);
        imgrotate1 = (ImageView) container.findViewById(R.id.imgrotate1);
        imgrotate2 = (ImageView) container.findViewById(R.id.imgrotate2);

        wifi1 = (ImageView) container.findViewById(R.id.wifi1);
        blue1 = (ImageView) container.findViewById(R.id.blue1);
        sound1 = (ImageView) container.findViewById(R.id.sound1);
        plane1 = (ImageView) container.findViewById(R.id.plane1);
        flash1 = (ImageView) container.findViewById(R.id.flash1);
        bright1 = (ImageView) container.findViewById(R.id.bright1);
        hotspot1 = (ImageView) container.findViewById(R.id.hotspot1);
        wifi2 = (ImageView) container.findViewById(R.id.wifi2);
        blue2 = (ImageView) container.findViewById(R.id.blue2);
        sound2 = (ImageView) container.findViewById(R.id.sound2);
        plane2 = (ImageView) container.findViewById(R.id.plane2);
        flash2 = (ImageView) container.findViewById(R.id.flash2);
        bright2 = (ImageView) container.findViewById(R.id.bright2);
        hotspot2 = (ImageView) container.findViewById(R.id.hotspot2);
        mobdata1 = (ImageView) container.findViewById(R.id.mobdata1);
        mobdata2 = (ImageView) container.findViewById(R.id.mobdata2);
        rotate1 = (ImageView) container.findViewById(R.id.rotate1);
        rotate2 = (ImageView) container.findViewById(R.id.rotate2);

        daymonth1 = (TextView) container.findViewById(R.id.daymonth);
        time1 = (TextView) container.findViewById(R.id.time);
        am1 = (TextView) container.findViewById(R.id.am);
        daymonth2 = (TextView) container.findViewById(R.id.daymonth2);
        time2 = (TextView) container.findViewById(R.id.time2);
        am2 = (TextView) container.findViewById(R.id.am2);
        // Fills the left and the right copy of the clock through DateAndTime.
        DateAndTime.setDateAndTime(time1, daymonth1, am1);
        DateAndTime.setDateAndTime(time2, daymonth2, am2);

        // New lists on each start; getapps clears and refills them, and insertApps is the instance
        // handed to AppShowAdapter.
        listApps = new ArrayList<ApplicationInfo>();
        insertApps = new ArrayList<ApplicationInfo>();
        installedApps = new ArrayList<ApplicationInfo>();

        // These casts require the layout to give the four grids and the two scroll views
        // GradientDrawable backgrounds; setStroke below then draws the accent border on them.
        bg1 = (GradientDrawable) gridView1.getBackground();
        bg2 = (GradientDrawable) gridView2.getBackground();
        bg3 = (GradientDrawable) gridView3.getBackground();
        bg4 = (GradientDrawable) gridView4.getBackground();
        bg5 = (GradientDrawable) lllay1.getBackground();
        bg6 = (GradientDrawable) lllay2.getBackground();

        txtwifi1.setTypeface(custom_font);
        txtwifi2.setTypeface(custom_font);
        txtblue1.setTypeface(custom_font);
        txtblue2.setTypeface(custom_font);
        txtsound1.setTypeface(custom_font);
        txtsound2.setTypeface(custom_font);
        txtplane1.setTypeface(custom_font);
        txtplane2.setTypeface(custom_font);
        txtflash1.setTypeface(custom_font);
        txtflash2.setTypeface(custom_font);
        txtbright1.setTypeface(custom_font);
        txtbright2.setTypeface(custom_font);
        txthotspot1.setTypeface(custom_font);
        txthotspot2.setTypeface(custom_font);
        txtmobdata1.setTypeface(custom_font);
        txtmobdata2.setTypeface(custom_font);
        txtrotate1.setTypeface(custom_font);
        txtrotate2.setTypeface(custom_font);

        time1.setTypeface(custom_font);
        time2.setTypeface(custom_font);
        am1.setTypeface(custom_font);
        am2.setTypeface(custom_font);
        daymonth1.setTypeface(custom_font);
        daymonth2.setTypeface(custom_font);

        // createDataBase and then openDataBase must both succeed before the readers run. An
        // IOException from creation becomes an Error that aborts the start, and an SQLException
        // from opening is rethrown unchanged.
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

        // The readers fill the statics used below. If a table has no rows, its static keeps the
        // value from an earlier start, or stays null on the first one, and the equals and
        // parseColor calls further down then throw.
        getside();
        getsel();
        gettype();
        getcontact();
        getapps();
        getbort();
        getcolor();
        // Closed once every reader is done; nothing later in this service queries the database.
        mydb.close();

        // Draws a 3 px border in the accent color on all six panel backgrounds; color is parsed
        // again on each call.
        bg1.setStroke(3, Color.parseColor(color));
        bg2.setStroke(3, Color.parseColor(color));
        bg3.setStroke(3, Color.parseColor(color));
        bg4.setStroke(3, Color.parseColor(color));
        bg5.setStroke(3, Color.parseColor(color));
        bg6.setStroke(3, Color.parseColor(color));

        // Tints the img* views with the accent color. The state icons such as wifi1 are separate
        // views whose drawables the toggles swap, and they are not tinted.
        imgwifi1.setColorFilter(Color.parseColor(color));
        imgblue1.setColorFilter(Color.parseColor(color));
        imgsound1.setColorFilter(Color.parseColor(color));
        imgplane1.setColorFilter(Color.parseColor(color));
        imgflash1.setColorFilter(Color.parseColor(color));
        imgbright1.setColorFilter(Color.parseColor(color));
        imghotspot1.setColorFilter(Color.parseColor(color));
        imgwifi2.setColorFilter(Color.parseColor(color));
        imgblue2.setColorFilter(Color.parseColor(color));
        imgsound2.setColorFilter(Color.parseColor(color));
        imgplane2.setColorFilter(Color.parseColor(color));
        imgflash2.setColorFilter(Color.parseColor(color));
        imgbright2.setColorFilter(Color.parseColor(color));
        imghotspot2.setColorFilter(Color.parseColor(color));
        imgmobdata1.setColorFilter(Color.parseColor(color));
        imgmobdata2.setColorFilter(Color.parseColor(color));
        imgrotate1.setColorFilter(Color.parseColor(color));
        imgrotate2.setColorFilter(Color.parseColor(color));

        // A 0.8 alpha, applied on top of the tint.
        imgwifi1.setAlpha(0.8f);
        imgblue1.setAlpha(0.8f);
        imgsound1.setAlpha(0.8f);
        imgplane1.setAlpha(0.8f);
        imgflash1.setAlpha(0.8f);
        imgbright1.setAlpha(0.8f);
        imghotspot1.setAlpha(0.8f);
        imgwifi2.setAlpha(0.8f);
        imgblue2.setAlpha(0.8f);
        imgsound2.setAlpha(0.8f);
        imgplane2.setAlpha(0.8f);
        imgflash2.setAlpha(0.8f);
        imgbright2.setAlpha(0.8f);
        imghotspot2.setAlpha(0.8f);
        imgmobdata1.setAlpha(0.8f);
        imgmobdata2.setAlpha(0.8f);
        imgrotate1.setAlpha(0.8f);
        imgrotate2.setAlpha(0.8f);

        // A single Animation instance is shared by all of these views, so they play the zoom
        // together.
        animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom);
        wifi1.startAnimation(animation1);
        blue1.startAnimation(animation1);
        sound1.startAnimation(animation1);
        plane1.startAnimation(animation1);
        flash1.startAnimation(animation1);
        bright1.startAnimation(animation1);
        hotspot1.startAnimation(animation1);
        wifi2.startAnimation(animation1);
        blue2.startAnimation(animation1);
        sound2.startAnimation(animation1);
        plane2.startAnimation(animation1);
        flash2.startAnimation(animation1);
        bright2.startAnimation(animation1);
        hotspot2.startAnimation(animation1);
        mobdata1.startAnimation(animation1);
        mobdata2.startAnimation(animation1);
        rotate1.startAnimation(animation1);
        rotate2.startAnimation(animation1);

        txtwifi1.startAnimation(animation1);
        txtblue1.startAnimation(animation1);
        txtsound1.startAnimation(animation1);
        txtplane1.startAnimation(animation1);
        txtflash1.startAnimation(animation1);
        txtbright1.startAnimation(animation1);
        txtwifi2.startAnimation(animation1);
        txtblue2.startAnimation(animation1);
        txtsound2.startAnimation(animation1);
        txtplane2.startAnimation(animation1);
        txtflash2.startAnimation(animation1);
        txtbright2.startAnimation(animation1);
        txthotspot1.startAnimation(animation1);
        txthotspot2.startAnimation(animation1);
        txtmobdata1.startAnimation(animation1);
        txtmobdata2.startAnimation(animation1);
        txtrotate1.startAnimation(animation1);
        txtrotate2.startAnimation(animation1);

        // setSelected starts a TextView marquee when its ellipsize is set to marquee; here only
        // the two ringer labels get it.
        txtsound1.setSelected(true);
        txtsound2.setSelected(true);

        // The wallpaper drawable is cast to BitmapDrawable, so a wallpaper supplied as another
        // drawable type makes this cast throw. The bitmap is only used when bort is "blur".
        wallpaperManager = WallpaperManager.getInstance(this);
        wallpaperDrawable = wallpaperManager.getDrawable();
        bitmap = ((BitmapDrawable) wallpaperDrawable).getBitmap();

        // For any other bort value, the top layout keeps the background from the layout file.
        if (bort.equals("blur")) {
            Drawable d = new BitmapDrawable(this.getResources(), BackGround.blur(getApplicationContext(), bitmap));
            top.setBackgroundDrawable(d);
        }

        // One adapter instance serves both app grids and another serves both contact grids, so
        // each pair shows the same items in the same positions.
        AppShowAdapter myadapter = new AppShowAdapter(getApplicationContext(), insertApps);
        gridView1.setAdapter(myadapter);
        gridView2.setAdapter(myadapter);
        ContactAdapter adapter = new ContactAdapter(getApplicationContext(), contactnames, contactphotos);
        gridView3.setAdapter(adapter);
        gridView4.setAdapter(adapter);

        // side picks which half stays. "left" hides the suffix-2 views and gridView4, hides the
        // left clock, and slides the clock layout in with right2. "right" mirrors this, and any
        // other value leaves both halves visible.
        if (side.equals("left")) {
            lllay2.setVisibility(View.GONE);
            gridView2.setVisibility(View.GONE);
            gridView4.setVisibility(View.GONE);
            leftclock.setVisibility(View.INVISIBLE);
            animSlide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right2);
            clocklay.startAnimation(animSlide);
        }
        if (side.equals("right")) {
            lllay1.setVisibility(View.GONE);
            gridView1.setVisibility(View.GONE);
            gridView3.setVisibility(View.GONE);
            rightclock.setVisibility(View.INVISIBLE);
            animSlide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left2);
            clocklay.startAnimation(animSlide);
        }
        // The one-panel start option shows only the chosen grid, apps or contacts, without the
        // tiles; "three" keeps both grids and the tiles.
        if (sel.equals("one")) {
            lllay1.setVisibility(View.GONE);
            lllay2.setVisibility(View.GONE);
            // Inside the one-panel option, type picks the grid pair that stays; any other value
            // keeps both pairs.
            if (type.equals("apps")) {
                gridView3.setVisibility(View.GONE);
                gridView4.setVisibility(View.GONE);
            }
            if (type.equals("contact")) {
                gridView1.setVisibility(View.GONE);
                gridView2.setVisibility(View.GONE);
            }
        }

        // The managers are kept in fields because the toggles read them later. apControl and
        // wifiManager are static because the static turnOnOffHotspot uses them.
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        apControl = WifiApControl.getApControl(wifiManager);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        audio_mngr = (AudioManager) getBaseContext().getSystemService(AUDIO_SERVICE);

        // Each tile starts from the live system value, so it matches the device even if the
        // setting changed elsewhere since the last start. Both copies always get the same icon and
        // text.
        if (wifiManager.isWifiEnabled()) {
            wifi1.setImageResource(R.drawable.wife_on);
            wifi2.setImageResource(R.drawable.wife_on);
            txtwifi1.setText("On");
            txtwifi2.setText("On");
        }
        else {
            wifi1.setImageResource(R.drawable.wife_off);
            wifi2.setImageResource(R.drawable.wife_off);
            txtwifi1.setText("Off");
            txtwifi2.setText("Off");
        }


        if (mBluetoothAdapter.isEnabled()) {
            blue1.setImageResource(R.drawable.bluetuth_on);
            blue2.setImageResource(R.drawable.bluetuth_on);
            txtblue1.setText("On");
            txtblue2.setText("On");
        }
        else {
            blue1.setImageResource(R.drawable.bluetuth_off);
            blue2.setImageResource(R.drawable.bluetuth_off);
            txtblue1.setText("Off");
            txtblue2.setText("Off");
        }

        // The ringer has three modes; anything other than normal or vibrate, which is silent, is
        // shown as Mute.
        if (audio_mngr.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            sound1.setImageResource(R.drawable.sound);
            sound2.setImageResource(R.drawable.sound);
            txtsound1.setText("Normal");
            txtsound2.setText("Normal");
        }
        else if (audio_mngr.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
            sound1.setImageResource(R.drawable.vibrate);
            sound2.setImageResource(R.drawable.vibrate);
            txtsound1.setText("Vibrate");
            txtsound2.setText("Vibrate");
        }
        else {
            sound1.setImageResource(R.drawable.mute);
            sound2.setImageResource(R.drawable.mute);
            txtsound1.setText("Mute");
            txtsound2.setText("Mute");
        }

        // Refreshes brightnessmode first. If the setting is missing, the old value stays (0 on
        // first run). A value other than automatic or manual leaves the layout's own icons unchanged.
        chechbrightness();

        if (brightnessmode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            bright1.setImageResource(R.drawable.brightness_on);
            bright2.setImageResource(R.drawable.brightness_on);
            txtbright1.setText("On");
            txtbright2.setText("On");

        }
        else if (brightnessmode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
            bright1.setImageResource(R.drawable.brightness_off);
            bright2.setImageResource(R.drawable.brightness_off);
            txtbright1.setText("Off");
            txtbright2.setText("Off");

        }

        // The hotspot tile follows isWifiApEnabled from WifiApControl.
        if (apControl.isWifiApEnabled()) {
            hotspot1.setImageResource(R.drawable.hotspot_on);
            hotspot2.setImageResource(R.drawable.hotspot_on);
            txthotspot1.setText("On");
            txthotspot2.setText("On");

        }
        else {
            hotspot1.setImageResource(R.drawable.hotspot_off);
            hotspot2.setImageResource(R.drawable.hotspot_off);
            txthotspot1.setText("Off");
            txthotspot2.setText("Off");

        }

        // isAirplaneModeOn chooses between Settings.System and Settings.Global by API level.
        if (isAirplaneModeOn(getApplicationContext())){
            plane1.setImageResource(R.drawable.ariplane_on);
            plane2.setImageResource(R.drawable.ariplane_on);
            txtplane1.setText("On");
            txtplane2.setText("On");
        }
        else{
            plane1.setImageResource(R.drawable.ariplane_off);
            plane2.setImageResource(R.drawable.ariplane_off);
            txtplane1.setText("Off");
            txtplane2.setText("Off");
        }

        // The rotation tile shows On only when ACCELEROMETER_ROTATION is exactly 1.
        if(getRotationScreenFromSettingsIsEnabled(getApplicationContext())){
            rotate1.setImageResource(R.drawable.rotate_on);
            rotate2.setImageResource(R.drawable.rotate_on);
            txtrotate1.setText("On");
            txtrotate2.setText("On");
        }
        else{
            rotate1.setImageResource(R.drawable.rotate_off);
            rotate2.setImageResource(R.drawable.rotate_off);
            txtrotate1.setText("Off");
            txtrotate2.setText("Off");
        }


        // getMobileDataState returns false on any reflection failure, so Off can also mean that
        // the state could not be read.
        if(getMobileDataState()){
            mobdata1.setImageResource(R.drawable.data_on);
            mobdata2.setImageResource(R.drawable.data_on);
            txtmobdata1.setText("On");
            txtmobdata2.setText("On");
        }
        else{
            mobdata1.setImageResource(R.drawable.data_off);
            mobdata2.setImageResource(R.drawable.data_off);
            txtmobdata1.setText("Off");
            txtmobdata2.setText("Off");
        }

        // Each tile has two tap targets, one per side, and both run the same toggle. The toggle
        // updates both copies, so the two sides agree after a tap.
        layhotspot1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAnim(v);
                hotspotonoff();
            }
        });
        layhotspot2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAnim(v);
                hotspotonoff();
            }
        });
        laywifi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAnim(v);
                wifionoff();
            }
        });
        laywifi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAnim(v);
                wifionoff();
            }
        });
        layblue1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAnim(v);
                bluetoothonoff();
            }
        });
        layblue2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAnim(v);
                bluetoothonoff();
            }
        });
        laysound1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAnim(v);
                soundonoff();
            }
        });
        laysound2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAnim(v);
                soundonoff();
            }
        });
        // The airplane and mobile-data tiles skip setAnim: they open a settings screen and then
        // close the overlay with out.
        layplane1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planeonoff();
            }
        });
        layplane2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                planeonoff();
            }
        });
        layflash1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAnim(v);
                flashonoff();
            }
        });
        layflash2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAnim(v);
                flashonoff();
            }
        });

        laybright1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAnim(v);
                brightnessonoff();
            }
        });
        laybright2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAnim(v);
                brightnessonoff();
            }
        });

        laymobdata1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobliedataonoff();
            }
        });
        laymobdata2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobliedataonoff();
            }
        });

        layrotate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAnim(v);
                rotateonoff();
            }
        });
        layrotate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAnim(v);
                rotateonoff();
            }
        });


        // Grids 1 and 2 hold apps: a tap plays the bounce, and 300 ms later AppSelect launches the
        // app or opens SelectPanel.
        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                selectView(view);
                AppSelect(position);
            }

        });

        gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                selectView(view);
                AppSelect(position);
            }

        });

        // Grids 3 and 4 hold contacts: a tap plays the bounce, and 300 ms later ContactSelect
        // places a call to the number at the same position.
        gridView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                selectView(view);
                ContactSelect(position);
            }

        });

        gridView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                selectView(view);
                ContactSelect(position);
            }

        });
        // Tapping lay1 or lay2 runs the same exit as the back key.
        lay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                out();
            }
        });
        lay2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                out();
            }
        });
        // Entry animations: the suffix-1 views slide with left and the suffix-2 views with right,
        // while lay1 and lay2 use the slower variants. out plays the matching rev* animations, and
        // animSlide ends up holding the last animation loaded.
        animSlide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left);
        gridView1.startAnimation(animSlide);
        gridView3.startAnimation(animSlide);
        lllay1.startAnimation(animSlide);
        animSlide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slowleft);
        lay1.startAnimation(animSlide);
        animSlide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right);
        gridView2.startAnimation(animSlide);
        gridView4.startAnimation(animSlide);
        lllay2.startAnimation(animSlide);
        animSlide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slowright);
        lay2.startAnimation(animSlide);

        // A TYPE_PRIORITY_PHONE window, which needs the overlay permission. FLAG_NOT_TOUCH_MODAL
        // sends touches outside the window to the windows behind it, and FLAG_LAYOUT_NO_LIMITS
        // with FLAG_LAYOUT_IN_SCREEN lets the window extend past the normal screen decor bounds.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_PRIORITY_PHONE);
        params.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.format = PixelFormat.TRANSLUCENT;
        params.alpha = 1.0f;
        // Top-left gravity makes params.x and params.y absolute offsets from the screen corner,
        // which both setupCoordinates and moveListener assume.
        params.gravity = Gravity.LEFT | Gravity.TOP;

        // Must run before addView so the first layout already has the final size and offset.
        setupCoordinates();

        wm.addView(container, params);
        // Set only after addView returns, so dismiss never tries to remove a view that was not
        // added.
        attached = true;
        videoView.setSurfaceTextureListener(this);

        // After the system kills the service it is not recreated; the overlay comes back only with
        // a new start command.
        return START_NOT_STICKY;
    }

    Bitmap bitmap;
    Drawable wallpaperDrawable;
    WallpaperManager wallpaperManager;

    /**
     * Last value read by chechbrightness. An int field starts at 0, and 0 equals
     * SCREEN_BRIGHTNESS_MODE_MANUAL, so an unread value shows as manual.
     */
    int brightnessmode;

    static WifiApControl apControl;
    static WifiManager wifiManager;
    BluetoothAdapter mBluetoothAdapter;
    AudioManager audio_mngr;
    ImageView hotspot1, hotspot2;
    /**
     * Limits for scale and scale2: the window can shrink to 0.8 times or grow to 1.9 times its
     * base size.
     */
    private static final float MAX_SCALE = 1.9F;
    private static final float MIN_SCALE = 0.8F;

    /**
     * Copies the default display's metrics into dispWidth and dispHeight; it always returns true,
     * and the callers shown ignore the result.
     */
    private boolean updateDefaultDisplayInfo() {
        display.getMetrics(displayMetrics);
        dispWidth = displayMetrics.widthPixels;
        dispHeight = displayMetrics.heightPixels;

        return true;
    }

    /**
     * The window size is the base size times scale, shifted down by the status bar. For example, a
     * 1080×2160 display with a 63 px status bar at scale 1 gives base 1080×2097 and a window at
     * (0,63) sized 1080×2097. At scale 1.5 the window becomes 1620×3146, while the TextureView
     * keeps its 1080×2097 layout size and is scaled by 1.5 about its top-left pivot, so the two
     * grow together.
     */
    private void setupCoordinates() {

        baseWidth = dispWidth;
        baseHeight = dispHeight - statusBarHeight;

        params.x = 0;
        params.y = 0 + statusBarHeight;
        params.width = Math.round(baseWidth * scale);
        params.height = Math.round(baseHeight * scale);

        videoView.setPivotX(0);
        videoView.setPivotY(0);

        videoView.getLayoutParams().width = Math.round(baseWidth);
        videoView.getLayoutParams().height = Math.round(baseHeight);
        videoView.setScaleX(scale);
        videoView.setScaleY(scale);
    }

    /**
     * Only pushes new params while the window is attached, because updateViewLayout on a view that
     * is not added to WindowManager throws.
     */
    private void relayout() {
        if (attached) {
            setupCoordinates();
            wm.updateViewLayout(container, params);
        }
    }

    /**
     * Clearing attached first makes any later call a no-op, so the delayed call from out and the
     * call from onDestroy do not remove the view twice. It also unregisters the display listener
     * added in onStartCommand.
     */
    private void dismiss() {
        if (attached) {
            attached = false;
            dm.unregisterDisplayListener(displayListener);
            wm.removeView(container);
        }
    }

    /**
     * Runs dismiss so the overlay window does not outlive the service, and releases a camera still
     * held for the torch.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        dismiss();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * Clamps value to the range min..max. min is checked first, so if min is greater than max the
     * result is min; for example, min 10, max 5 and value 7 give 10.
     */
    private int constrain(int min, int max, int value) {
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * Float form used for the scale factors: constrain(0.8f, 1.9f, 2.4f) gives 1.9f.
     */
    private float constrain(float min, float max, float value) {
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * Drag handler. ACTION_DOWN records the window offset and the raw touch point, and each
     * ACTION_MOVE places the window at that start offset plus the total finger travel, clamped to
     * dispRect. For example, a start offset of (0,63) and a finger move of +40,-10 give (40,53)
     * before clamping. Raw screen coordinates are used because the view moves with the window, so
     * view-relative coordinates would drift.
     */
    private final View.OnTouchListener moveListener = new View.OnTouchListener() {
        private int initialX;
        private int initialY;
        private float initialTouchX;
        private float initialTouchY;

        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    initialX = params.x;
                    initialY = params.y;
                    initialTouchX = event.getRawX();
                    initialTouchY = event.getRawY();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    return true;
                case MotionEvent.ACTION_MOVE:
                    final int diffX = (int) (event.getRawX() - initialTouchX);
                    final int diffY = (int) (event.getRawY() - initialTouchY);
                    params.x = constrain(dispRect.left, dispRect.right - params.width, initialX + diffX);
                    params.y = constrain(dispRect.top, dispRect.bottom - params.height, initialY + diffY);

                    wm.updateViewLayout(container, params);
                    return true;
            }
            // Other actions, such as a second pointer, are not consumed.
            return false;
        }
    };

    /**
     * Closes on the first touch down: dismiss removes the window and stopSelf ends the service,
     * whose onDestroy then calls dismiss again as a no-op. The rest of the gesture is consumed.
     */
    private final View.OnTouchListener removeListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dismiss();
                    stopSelf();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    return true;
                case MotionEvent.ACTION_MOVE:
                    return true;
            }
            return false;
        }
    };

    /**
     * Unlike moveListener, this handler resets initialTouchX and initialTouchY to the current
     * point after each move, so each step applies only the movement since the previous event.
     * Width and height scale independently, through scale and scale2.
     */
    private final View.OnTouchListener resizeListener = new View.OnTouchListener() {
        private float initialTouchX;
        private float initialTouchY;
        private int initialX;
        private int initialY;

        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    initialX = params.x;
                    initialY = params.y;
                    initialTouchX = event.getRawX();
                    initialTouchY = event.getRawY();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    float rawX = event.getRawX();
                    float rawY = event.getRawY();
                    if (initialTouchX != rawX) {
                        final int diffX = (int) (rawX - initialTouchX);
                        int newWidth = params.width + diffX;
                        // The scale changes in proportion to the width. For example, with base
                        // 1080, scale 1 and width 1080, a +108 px move gives newWidth 1188 and a
                        // desired scale of 1188/1080 = 1.1, so the width becomes 1188.
                        float desiredScale = (scale * newWidth) / params.width;
                        scale = constrain(MIN_SCALE, MAX_SCALE, desiredScale);
                        params.width = Math.round(baseWidth * scale);
                    }
                    if (initialTouchY != rawY) {
                        final int diffY = (int) (rawY - initialTouchY);
                        int newHeight = params.height + diffY;
                        float desiredScale2 = (scale2 * newHeight) / params.height;
                        scale2 = constrain(MIN_SCALE, MAX_SCALE, desiredScale2);
                        params.height = Math.round(baseHeight * scale2);
                    }
                    wm.updateViewLayout(container, params);
                    initialTouchX = rawX;
                    initialTouchY = rawY;
                    return true;
                }
            }

            return false;
        }
    };

    /**
     * Reacts only to the default display: a change re-reads its size and lays the window out
     * again, and removal of that display takes the overlay down.
     */
    private final DisplayManager.DisplayListener displayListener = new DisplayManager.DisplayListener() {
        @Override
        public void onDisplayAdded(int displayId) {
            Log.d(TAG, "onDisplayAdded");
        }

        @Override
        public void onDisplayChanged(int displayId) {
            Log.d(TAG, "onDisplayChanged");
            if (displayId == display.getDisplayId()) {
                updateDefaultDisplayInfo();
                setupCoordinates();
                relayout();
            }
        }

        @Override
        public void onDisplayRemoved(int displayId) {
            Log.d(TAG, "onDisplayRemoved");
            if (displayId == display.getDisplayId()) {
                dismiss();
            }
        }
    };

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.d(TAG, "onSurfaceTextureAvailable");

        Surface s = new Surface(surface);
        s.release();

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.d(TAG, "onSurfaceTextureSizeChanged");

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.d(TAG, "onSurfaceTextureDestroyed");
        // Returning false tells TextureView not to release the SurfaceTexture itself; releasing it
        // is left to the listener.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }


    /**
     * Torch state as last set by flashonoff; it starts false with each new service instance.
     */
    boolean isLighOn = false;
    /**
     * Camera held while the torch is on; it is released when the torch is turned off and in
     * onDestroy.
     */
    Camera camera = null;

    /**
     * Fills the three parallel contact arrays from the contact rows. With no rows the arrays are
     * empty and index is not reset.
     */
    void getcontact() {
        cursor = mydb.getContact();
        // The arrays are sized to the row count before reading, so index runs from 0 to count-1;
        // for example, 3 rows give arrays of length 3 filled at 0, 1 and 2.
        contactnums = new String[cursor.getCount()];
        contactnames = new String[cursor.getCount()];
        contactphotos = new String[cursor.getCount()];

        if (cursor.getCount() > 0) {
            index = 0;
            if (cursor.moveToFirst()) {
                do {

                    // Column 0 is not read; columns 1, 2 and 3 supply the name, number and photo,
                    // in the order the contact adapter and ContactSelect index them.
                    contactname = cursor.getString(1);
                    contactnum = cursor.getString(2);
                    contactphoto = cursor.getString(3);

                    contactnames[index] = contactname;
                    contactnums[index] = contactnum;
                    contactphotos[index] = contactphoto;

                    index++;
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
    }

    /**
     * Builds insertApps from each installed package that has a launcher intent and whose name is
     * in the saved list. The order follows the PackageManager list, not the saved order, and a
     * name saved twice adds its app twice. For example, saved [b, a] with launchable installed [a,
     * b, c] gives [a, b].
     */
    void getapps() {
        cursor = mydb.getPackages();
        packagenames = new String[cursor.getCount()];


        if (cursor.getCount() > 0) {
            index = 0;
            if (cursor.moveToFirst()) {
                do {

                    packagename = cursor.getString(1);

                    packagenames[index] = packagename;

                    index++;
                } while (cursor.moveToNext());
            }
        }
        cursor.close();

        // The lists are emptied before refilling, and listApps is then replaced by the list
        // PackageManager returns.
        listApps.clear();
        installedApps.clear();
        insertApps.clear();

        packageManager = getPackageManager();
        listApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo packageInfo : listApps) {
            // Keeps only packages that have a launch intent, because AppSelect starts an app
            // through getLaunchIntentForPackage.
            if (packageManager.getLaunchIntentForPackage(packageInfo.packageName) != null) {
                installedApps.add(packageInfo);
            }
        }

        for (int i = 0; i < installedApps.size(); i++) {

            // Compares every launchable app with every saved name, so the work grows with the
            // product of the two counts.
            for (int j = 0; j < packagenames.length; j++) {
                if (installedApps.get(i).packageName.equals(packagenames[j])) {
                    insertApps.add(installedApps.get(i));
                }
            }
        }

    }

    /**
     * Reads the panel side. With several rows the last one wins, and with none, side keeps its
     * previous value.
     */
    void getside() {
        cursor = mydb.getSide();

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    side = cursor.getString(1);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
    }

    /**
     * Reads the start option, "three" or "one". The last row wins.
     */
    void getsel() {
        cursor = mydb.getStartopp();
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    sel = cursor.getString(1);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
    }

    /**
     * Reads what the one-panel option shows, "apps" or "contact". The last row wins.
     */
    void gettype() {
        cursor = mydb.getOption();
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    type = cursor.getString(1);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
    }

    /**
     * Stores the system brightness mode, automatic or manual. If the setting is missing, the
     * previous value is kept.
     */
    void chechbrightness() {
        try {
            brightnessmode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the background style; the last row wins, and with no rows the previous value stays.
     */
    void getbort() {
        cursor = mydb.getBlurorTrans();
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    bort = cursor.getString(1);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
    }

    /**
     * Does nothing when apControl is null. Otherwise it switches Wi-Fi off first whenever Wi-Fi is
     * on, even when the hotspot is being disabled, and then applies enable using the hotspot's
     * current configuration.
     */
    public static void turnOnOffHotspot(Context context, boolean enable) {
        if (apControl != null) {
            if (wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(false);
            }
            apControl.setWifiApEnabled(apControl.getWifiApConfiguration(), enable);
        }
    }

    /**
     * Reads the accent color string; the last row wins, and with no rows the previous value stays.
     */
    void getcolor() {
        cursor = mydb.getColor();
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    color = cursor.getString(1);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
    }

    /**
     * Reverses the entry animations with the mirrored rev* animations and plays the clock exit
     * that matches side. The 300 ms delay lets them run before the window is removed, and
     * Slide.container is made visible just before dismiss.
     */
    public void out() {
        animSlide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.revleft);
        gridView1.startAnimation(animSlide);
        gridView3.startAnimation(animSlide);
        lllay1.startAnimation(animSlide);
        animSlide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slowrevleft);
        lay1.startAnimation(animSlide);
        animSlide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.revright);
        gridView2.startAnimation(animSlide);
        gridView4.startAnimation(animSlide);
        lllay2.startAnimation(animSlide);
        animSlide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slowrevright);
        lay2.startAnimation(animSlide);
        if (side.equals("left")) {
            animSlide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.revright2);
            clocklay.startAnimation(animSlide);
        }
        if (side.equals("right")) {
            animSlide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.revleft2);
            clocklay.startAnimation(animSlide);
        }
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Slide.container.setVisibility(View.VISIBLE);
                dismiss();
            }
        }, 300);
    }

    /**
     * A pos equal to insertApps.size() is the entry right after the last app: it opens SelectPanel
     * and removes the window at once, without the exit animation. Any other position launches that
     * app and then runs out. For example, with 4 apps, positions 0 to 3 launch apps and position 4
     * opens SelectPanel.
     */
    public void AppSelect(final int pos) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (pos == insertApps.size()) {
                    Intent intent = new Intent(getApplicationContext(), SelectPanel.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    Slide.container.setVisibility(View.VISIBLE);
                    dismiss();
                } else {
                    ApplicationInfo info = insertApps.get(pos);
                    startActivity(getPackageManager().getLaunchIntentForPackage(info.packageName));
                    // out runs after startActivity, so the launched app opens while the panels
                    // animate away.
                    out();
                }
            }
        }, 300);
    }

    /**
     * Places a call directly with ACTION_CALL, which needs the CALL_PHONE permission.
     * contactnums[pos] lines up with the tapped cell because the contact adapter reads the names
     * and photos filled in the same index order.
     */
    public void ContactSelect(final int pos) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + contactnums[pos]));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                out();
            }
        }, 300);
    }

    /**
     * Loads a fresh bounce for each tap; the local animation1 shadows the shared zoom field.
     */
    private void selectView(View view) {
        Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
        view.startAnimation(animation1);
    }

    /**
     * Before API 17 the flag is in Settings.System, and from API 17 on it is in Settings.Global; a
     * missing setting counts as off through the default of 0.
     */
    public static boolean isAirplaneModeOn(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        } else {
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        }
    }

    /**
     * If the setting is missing, valor stays 0 and the result is false.
     */
    public static boolean getRotationScreenFromSettingsIsEnabled(Context ctx) {
        int valor = 0;
        try {
            valor = Settings.System.getInt(ctx.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return valor == 1;
    }

    /**
     * Whichever branch runs, the final putInt leaves ACCELEROMETER_ROTATION at 1 when enabled is
     * true and at 0 otherwise. The first branch also saves the current display rotation as
     * USER_ROTATION, so a locked screen stays in its present orientation. All of these writes need
     * WRITE_SETTINGS.
     */
    public static void setRotationScreenFromSettings(Context ctx, boolean enabled) {
        try {
            if (Settings.System.getInt(ctx.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1) {
                Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                Settings.System.putInt(ctx.getContentResolver(), Settings.System.USER_ROTATION, display.getRotation());
                Settings.System.putInt(ctx.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            } else {
                Settings.System.putInt(ctx.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
            }

            Settings.System.putInt(ctx.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls TelephonyManager.getDataEnabled through reflection. getDeclaredMethod throws rather
     * than returning null when the method is missing, so that case, like a failing invoke, ends in
     * the catch and returns false.
     */
    public boolean getMobileDataState() {
        try {
            TelephonyManager telephonyService = (TelephonyManager)
                    getSystemService(TELEPHONY_SERVICE);

            Method getMobileDataEnabledMethod = telephonyService.getClass()
                    .getDeclaredMethod("getDataEnabled");

            if (null != getMobileDataEnabledMethod) {
                return (Boolean) getMobileDataEnabledMethod
                        .invoke(telephonyService);
            }
        } catch (Exception ex) {
            Log.e("Mobdata", "Error getting mobile data state", ex);
        }

        return false;
    }

    /**
     * Starts flipstart and flipstop on the tile at the same moment, so any ordering between the
     * two flips must come from offsets inside the animator resources.
     */
    void setAnim(View v) {
        AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(), R.anim.flipstart);
        set.setTarget(v);
        set.start();
        set = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(), R.anim.flipstop);
        set.setTarget(v);
        set.start();
    }

    /**
     * The 100 ms delay lets the flip start before the work is done. Every tap also forces the
     * hotspot tile to Off, whatever its previous state.
     */
    public void wifionoff() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The state is read first: switching the hotspot off also turns Wi-Fi off.
                boolean wifion = wifiManager.isWifiEnabled();
                turnOnOffHotspot(getApplicationContext(), false);
                txthotspot1.setText("Off");
                txthotspot2.setText("Off");
                hotspot1.setImageResource(R.drawable.hotspot_off);
                hotspot2.setImageResource(R.drawable.hotspot_off);
                if (wifion) {
                    wifiManager.setWifiEnabled(false);
                    wifi1.setImageResource(R.drawable.wife_off);
                    wifi2.setImageResource(R.drawable.wife_off);
                    txtwifi1.setText("Off");
                    txtwifi2.setText("Off");
                } else {
                    wifiManager.setWifiEnabled(true);
                    wifi1.setImageResource(R.drawable.wife_on);
                    wifi2.setImageResource(R.drawable.wife_on);
                    txtwifi1.setText("On");
                    txtwifi2.setText("On");
                }

            }
        }, 100);
    }

    /**
     * enable and disable return before the radio finishes switching, so the tile shows the
     * requested state, not a confirmed one.
     */
    public void bluetoothonoff() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mBluetoothAdapter.isEnabled()) {
                    mBluetoothAdapter.disable();
                    blue1.setImageResource(R.drawable.bluetuth_off);
                    blue2.setImageResource(R.drawable.bluetuth_off);
                    txtblue1.setText("Off");
                    txtblue2.setText("Off");
                } else {
                    mBluetoothAdapter.enable();
                    blue1.setImageResource(R.drawable.bluetuth_on);
                    blue2.setImageResource(R.drawable.bluetuth_on);
                    txtblue1.setText("On");
                    txtblue2.setText("On");
                }
            }
        }, 100);
    }

    /**
     * Cycles the ringer from normal to vibrate to silent and back to normal; the tile shows the
     * mode just requested. For example, one tap from vibrate sets silent and shows Mute.
     */
    public void soundonoff() {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (audio_mngr.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {

                    audio_mngr.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    sound1.setImageResource(R.drawable.vibrate);
                    sound2.setImageResource(R.drawable.vibrate);
                    txtsound1.setText("Vibrate");
                    txtsound2.setText("Vibrate");
                } else if (audio_mngr.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {

                    audio_mngr.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    sound1.setImageResource(R.drawable.mute);
                    sound2.setImageResource(R.drawable.mute);
                    txtsound1.setText("Mute");
                    txtsound2.setText("Mute");
                } else {

                    audio_mngr.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    sound1.setImageResource(R.drawable.sound);
                    sound2.setImageResource(R.drawable.sound);
                    txtsound1.setText("Normal");
                    txtsound2.setText("Normal");
                }
            }
        }, 100);
    }

    /**
     * Opens a settings screen instead of changing the setting here: the airplane-mode screen
     * before API 17, and the wireless settings from API 17 on. out then closes the overlay.
     */
    public void planeonoff() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Intent intentAirplaneMode = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                intentAirplaneMode.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentAirplaneMode);
            } catch (Exception e) {
                Log.e("exception", "" + e);
            }
        } else
        {
            Intent intentAirplaneMode = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            intentAirplaneMode.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentAirplaneMode);
        }
        out();

    }

    /**
     * Toggles the torch 100 ms after the tap. Any camera held from the last tap is released before
     * reopening, because Camera.open fails while the camera is still held. Turning off releases it
     * again.
     */
    public void flashonoff() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (camera != null) {
                    camera.release();
                    camera = null;
                }
                // Camera.open() returns null when the device has no back-facing camera, and
                // getParameters on the next line would then throw.
                camera = Camera.open();
                Camera.Parameters p = camera.getParameters();
                if (isLighOn) {
                    flash1.setImageResource(R.drawable.flash_off);
                    flash2.setImageResource(R.drawable.flash_off);
                    txtflash1.setText("Off");
                    txtflash2.setText("Off");
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(p);
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                    isLighOn = false;
                } else {
                    flash1.setImageResource(R.drawable.flash_on);
                    flash2.setImageResource(R.drawable.flash_on);
                    txtflash1.setText("On");
                    txtflash2.setText("On");
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(p);
                    // The preview is kept running while the torch is lit, and the camera stays
                    // held until the next tap or onDestroy.
                    camera.startPreview();
                    isLighOn = true;
                }
            }
        }, 100);
    }

    /**
     * The mode is read again when the delayed task runs rather than taken from the cached field,
     * so a change made elsewhere since the overlay opened is toggled from the real value. Writing
     * SCREEN_BRIGHTNESS_MODE needs WRITE_SETTINGS.
     */
    public void brightnessonoff() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                chechbrightness();
                // brightnessmode is not changed inside this run, so at most one of these two
                // blocks runs. A value other than automatic or manual changes nothing.
                if (brightnessmode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                    bright1.setImageResource(R.drawable.brightness_off);
                    bright2.setImageResource(R.drawable.brightness_off);
                    txtbright1.setText("Off");
                    txtbright2.setText("Off");
                    Settings.System.putInt(getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS_MODE,
                            Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                }
                if (brightnessmode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                    bright1.setImageResource(R.drawable.brightness_on);
                    bright2.setImageResource(R.drawable.brightness_on);
                    txtbright1.setText("On");
                    txtbright2.setText("On");
                    Settings.System.putInt(getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS_MODE,
                            Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                }

            }
        }, 100);
    }

    /**
     * Turning the hotspot on also sets the Wi-Fi tile to Off, because turnOnOffHotspot disables
     * Wi-Fi first. Turning it off leaves the Wi-Fi tile unchanged and does not switch Wi-Fi back
     * on.
     */
    public void hotspotonoff() {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (apControl.isWifiApEnabled()) {
                    turnOnOffHotspot(getApplicationContext(), false);
                    hotspot1.setImageResource(R.drawable.hotspot_off);
                    hotspot2.setImageResource(R.drawable.hotspot_off);
                    txthotspot1.setText("Off");
                    txthotspot2.setText("Off");

                } else {

                    turnOnOffHotspot(getApplicationContext(), true);
                    hotspot1.setImageResource(R.drawable.hotspot_on);
                    hotspot2.setImageResource(R.drawable.hotspot_on);
                    txthotspot1.setText("On");
                    txthotspot2.setText("On");
                    txtwifi1.setText("Off");
                    txtwifi2.setText("Off");
                    wifi1.setImageResource(R.drawable.wife_off);
                    wifi2.setImageResource(R.drawable.wife_off);
                }
            }
        }, 100);
    }

    /**
     * Opens the system data-usage screen by its explicit class name instead of toggling data here;
     * startActivity throws ActivityNotFoundException if the device has no such activity. out then
     * closes the overlay.
     */
    public void mobliedataonoff() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity");
        startActivity(intent);
        out();
    }

    /**
     * Asks setRotationScreenFromSettings for the opposite of the current auto-rotate value and
     * shows the new state on both copies of the tile.
     */
    public void rotateonoff() {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {


                if(getRotationScreenFromSettingsIsEnabled(getApplicationContext())){
                    setRotationScreenFromSettings(getApplicationContext(), false);
                    rotate1.setImageResource(R.drawable.rotate_off);
                    rotate2.setImageResource(R.drawable.rotate_off);
                    txtrotate1.setText("Off");
                    txtrotate2.setText("Off");
                }else{
                    setRotationScreenFromSettings(getApplicationContext(), true);
                    rotate1.setImageResource(R.drawable.rotate_on);
                    rotate2.setImageResource(R.drawable.rotate_on);
                    txtrotate1.setText("On");
                    txtrotate2.setText("On");
                }

            }
        }, 100);
    }


}
