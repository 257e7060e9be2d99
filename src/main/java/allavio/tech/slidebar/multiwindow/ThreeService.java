/*
 * Shows an overlay panel from a started service, holding app grids, contact grids, quick-setting
 * tiles and a clock. onStartCommand inflates the threeservice layout, reads side, start option,
 * panel type, contacts, app packages, background style and accent colour from DataBaseHelper,
 * styles and hides views to match, and adds the result to the WindowManager. Tile taps post short
 * delayed Runnables that switch Wi-Fi, Bluetooth, ringer, torch, brightness mode, hotspot or
 * auto-rotate and rewrite both copies of that tile. Grid taps launch an app or call a contact.
 * out() then plays reverse animations and, 300 ms later, shows FloatIcon.container and removes the
 * window through dismiss(), which the static attached flag and the display listener also use.
 */
package allavio.tech.slidebar.multiwindow;

import android.annotation.SuppressLint;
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
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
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
import android.view.View.OnClickListener;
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
 * Overlay service whose window is the inflated panel; it also receives a TextureView's surface
 * events, but those callbacks only log, except that the available callback wraps the texture in a
 * Surface and releases it at once.
 */
@SuppressLint("NewApi")
public class ThreeService extends Service implements TextureView.SurfaceTextureListener {


	
    private static final String TAG = ThreeService.class.getSimpleName();
    Typeface custom_font;

	/**
	 * Opened in onStartCommand and closed again once every preference and list has been read;
	 * static, so it is shared by all instances of the service.
	 */
	static DataBaseHelper mydb;

	/**
	 * True from the moment the panel is added to the WindowManager until dismiss() removes it;
	 * dismiss() and relayout() test it before touching the window, and being public static it can
	 * be read from other classes.
	 */
	public static boolean attached = false;

	WindowManager wm;
	DisplayManager dm;
	Handler seekHandler = new Handler();

    Display display;
    int dispWidth;
    int dispHeight;
    DisplayMetrics displayMetrics = new DisplayMetrics();
    Rect dispRect = new Rect();
    int statusBarHeight;
    TextureView videoView;
    /**
     * Backgrounds of the four grids and the two tile scroll views; onStartCommand gives each a
     * 3-pixel stroke in the stored accent colour, which requires each background to be a
     * GradientDrawable.
     */
    GradientDrawable bg1, bg2, bg3, bg4, bg5, bg6;
    LinearLayout lay1,lay2,top, clocklay;
    public static RelativeLayout container;
    RelativeLayout mRelative;
    ScrollView lllay1, lllay2;
    ImageView wifi1, blue1,sound1, wifi2,blue2, sound2,plane1, flash1, plane2, flash2;
    ImageView hotspot1,bright1, hotspot2, bright2, mobdata1, rotate1, mobdata2, rotate2;
    ImageView imgwifi1,imgblue1,imgsound1,imgwifi2,imgblue2,imgsound2;
	ImageView imgplane1,imgflash1,imgbright1,imgrotate1;
	ImageView imgplane2,imgflash2,imgbright2,imgrotate2;
	ImageView imghotspot1,imghotspot2,imgmobdata1,imgmobdata2;
	TextView daymonth1, time1, am1;
	TextView daymonth2, time2, am2;
	TextView txtwifi1,txtblue1,txtsound1,txtwifi2,txtblue2,txtsound2;
	TextView txtplane1,txtflash1,txtbright1,txtrotate1;
	TextView txtplane2,txtflash2,txtbright2,txtrotate2;
	TextView txthotspot1,txthotspot2,txtmobdata1,txtmobdata2;
	RelativeLayout laywifi1,layblue1,laysound1,layplane1,layflash1,laybright1;
	RelativeLayout laywifi2,layblue2,laysound2,layplane2,layflash2,laybright2;
	RelativeLayout layhotspot1,layhotspot2,laymobdata1,laymobdata2,layrotate1,layrotate2;
	RelativeLayout leftclock, rightclock;
	/**
	 * Filled from the database by getapps() and getcontact(); the three contact arrays are
	 * index-aligned, so the contact at grid position n has its name in contactnames[n] and its
	 * number in contactnums[n].
	 */
	public static String[] packagenames;
	public static String[] contactnames;
	public static String[] contactnums;
	public static String[] contactphotos;
	List<ApplicationInfo> listApps;
	List<ApplicationInfo> insertApps;
	List<ApplicationInfo> installedApps;
	PackageManager packageManager;
	/**
	 * Scratch values for the cursor loops; k is the next array slot to fill.
	 */
	static String contactname, contactnum, contactphoto, packagename;
	static int k;
	/**
	 * The single cursor shared by all the database readers; each reader reassigns it and closes it
	 * before returning, so the readers must run one after another.
	 */
	static Cursor c=null;
	GridView gridView1,gridView2,gridView3,gridView4;
	/**
	 * Preferences read by the get* methods: side is compared with "left" and "right", sel with
	 * "one", type with "apps" and "contact", bort with "blur", and color goes to Color.parseColor.
	 * Being static, each keeps the last value read, across service starts too, when its table has
	 * no rows.
	 */
	static String side, color, bort, sel, type;
	TextView removeButton;
	Vibrator vibe ;
	int brightnessmode;
	AudioManager  audio_mngr;
	static WifiManager wifiManager;
	BluetoothAdapter mBluetoothAdapter; 
	Animation animSlide, animation1;
	WallpaperManager wallpaperManager;
	Drawable wallpaperDrawable;
	Bitmap bitmap;
	WindowManager.LayoutParams params;

	/**
	 * Hotspot controller built from wifiManager in onStartCommand; static so that turnOnOffHotspot
	 * can reach it.
	 */
	static WifiApControl apControl;

	LayoutInflater inflater;

    int vWidth;
    int vHeight;
    /**
     * Limits for the resize gesture: a drag can shrink the window to 80% of its base size or grow
     * it to 190%.
     */
    private static final float MAX_SCALE = 1.9f;
    private static final float MIN_SCALE = .8f;
    /**
     * scale sizes the width during a resize and both dimensions in setupCoordinates; scale2 sizes
     * only the height during a resize.
     */
    float scale = 1;
    float scale2 = 1;
    /**
     * Base window size set by setupCoordinates: the display width, and the display height minus
     * the status bar.
     */
    float w; // width
    float h; // height
    /**
     * Torch state as this service tracks it, flipped by flashonoff; it is never read back from the
     * camera.
     */
    boolean isLighOn = false;

	/**
	 * Held open while the torch is on; released on the next flashonoff or in onDestroy.
	 */
	Camera camera = null;
	
	float density;

	/**
	 * The service is used by starting it; throwing null raises a NullPointerException if anything
	 * tries to bind.
	 */
	@Override
	public IBinder onBind(Intent intent) {
        throw null;
	}

	/**
	 * Counts back presses seen by the window; only the first one after each start closes the panel.
	 */
	int i=0;
	/**
	 * Builds and shows the panel in a fixed order: views are looked up, the database is opened,
	 * all preferences are read, the database is closed, and only then are colours, visibility and
	 * tile states applied. The window is added last, after setupCoordinates has filled params.
	 * Each start inflates a new view tree, and START_NOT_STICKY means the system does not recreate
	 * the service after killing it.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand");
		// Resets the back-press counter so the newly shown panel can be closed once by the back
		// key.
		i=0;
		
		custom_font = Typeface.createFromAsset(this.getAssets(), "TT0003M.TTF");

		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		
		dm = (DisplayManager)getSystemService(DISPLAY_SERVICE);
        display = wm.getDefaultDisplay();


        Resources resources = getResources();
        // Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0
        // when no such resource exists, and the height then falls back to 0 so the window starts
        // at the top edge.
        int statusBarHeightId = resources.
                getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(statusBarHeightId);
        } else {
            statusBarHeight=0;
        }


        // Fills dispWidth and dispHeight before setupCoordinates needs them; the listener
        // registered next keeps them current, and its null handler means callbacks arrive on the
        // calling thread's looper.
        updateDefaultDisplayInfo();
        dm.registerDisplayListener(displayListener, null);
        
		// Root of the window, subclassed so that the back key can be caught even though no
		// activity is in front; onCloseSystemDialogs is overridden with an empty body.
		mRelative = new RelativeLayout(getApplicationContext()) {
	    	@Override
	    	public boolean dispatchKeyEvent(KeyEvent event) {
	    		// One back press delivers ACTION_DOWN and then ACTION_UP, both with KEYCODE_BACK;
	    		// the counter lets only the first start out(), so the close animation is not
	    		// started twice. The event is still passed on to super.
	    		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && i==0) {
		    		out();
		    		i++;
	    		}
	    		return super.dispatchKeyEvent(event);
	    	}

			@Override
			public void onCloseSystemDialogs(String reason) {
			}

	    };
	    // The root must be focusable, and the window params carry no FLAG_NOT_FOCUSABLE, for
	    // dispatchKeyEvent to receive the back key.
	    mRelative.setFocusable(true);
	    
        inflater = LayoutInflater.from(this);
        // With a non-null root, inflate attaches the layout to mRelative and returns mRelative
        // itself, so container and mRelative are one view, and that view is what gets added to the
        // WindowManager.
        container=(RelativeLayout) inflater.inflate(R.layout.threeservice, mRelative);
        
        // Most controls exist twice, with suffix 1 and suffix 2; the side preference hides one
        // set, so every state change below writes to both sets and whichever one is visible stays
        // correct.
        videoView = (TextureView)container.findViewById(R.id.video_view);
        gridView1 = (GridView) container.findViewById(R.id.gridView1);
        gridView2 = (GridView) container.findViewById(R.id.gridView2);
        gridView3 = (GridView) container.findViewById(R.id.gridView3);
        gridView4 = (GridView) container.findViewById(R.id.gridView4);
        lay1 = (LinearLayout) container.findViewById(R.id.lay1);
        lay2 = (LinearLayout) container.findViewById(R.id.lay2);
        top=(LinearLayout) container.findViewById(R.id.top);
        clocklay=(LinearLayout) container.findViewById(R.id.clocklay);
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
		wifi1 = (ImageView)container.findViewById(R.id.wifi1);
		blue1 = (ImageView)container.findViewById(R.id.blue1);
		sound1 = (ImageView)container.findViewById(R.id.sound1);
		plane1 = (ImageView)container.findViewById(R.id.plane1);
		flash1 = (ImageView)container.findViewById(R.id.flash1);
		bright1 = (ImageView)container.findViewById(R.id.bright1);
		hotspot1 = (ImageView)container.findViewById(R.id.hotspot1);
		wifi2 = (ImageView)container.findViewById(R.id.wifi2);
		blue2 = (ImageView)container.findViewById(R.id.blue2);
		sound2 = (ImageView)container.findViewById(R.id.sound2);
		plane2 = (ImageView)container.findViewById(R.id.plane2);
		flash2 = (ImageView)container.findViewById(R.id.flash2);
		bright2 = (ImageView)container.findViewById(R.id.bright2);
		hotspot2 = (ImageView)container.findViewById(R.id.hotspot2);
		mobdata1 = (ImageView)container.findViewById(R.id.mobdata1);
		mobdata2 = (ImageView)container.findViewById(R.id.mobdata2);
		rotate1 = (ImageView)container.findViewById(R.id.rotate1);
		rotate2 = (ImageView)container.findViewById(R.id.rotate2);
		daymonth1 = (TextView) container.findViewById(R.id.daymonth);
		time1 = (TextView) container.findViewById(R.id.time);
		am1 = (TextView) container.findViewById(R.id.am);
		daymonth2 = (TextView) container.findViewById(R.id.daymonth2);
		time2 = (TextView) container.findViewById(R.id.time2);
		am2 = (TextView) container.findViewById(R.id.am2);

		// Both clock groups are filled, since either may be the one left visible.
		DateAndTime.setDateAndTime(time1, daymonth1, am1);
		DateAndTime.setDateAndTime(time2, daymonth2, am2);

        listApps = new ArrayList<ApplicationInfo>();
		insertApps = new ArrayList<ApplicationInfo>();
		installedApps = new ArrayList<ApplicationInfo>();
		
		// The strokes for these backgrounds are applied only after the accent colour has been read
		// from the database.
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
		
        // A failure to create the database becomes an Error that aborts the start; a failure to
        // open it is rethrown unchanged.
        mydb = new DataBaseHelper(this);

        try {

            mydb.createDataBase();

        } catch (IOException ioe) {

            throw new Error("Unable to connect");

        }

        try {

            mydb.openDataBase();

        }catch(SQLException sqle){

            throw sqle;

        }
		// All seven readers run between openDataBase and close because each queries mydb; each one
		// reuses the static cursor c and closes it before the next starts.
		getside();
		getsel();
		gettype();
        getcontact();
        getapps();
        getbort();
        getcolor();
        mydb.close();
        // color must be a string Color.parseColor accepts, such as #RRGGBB or a colour name;
        // anything else throws IllegalArgumentException here. The same colour tints all the tile
        // icons, which are then drawn at 80% opacity.
        bg1.setStroke(3, Color.parseColor(color));
        bg2.setStroke(3, Color.parseColor(color));
		bg3.setStroke(3, Color.parseColor(color));
		bg4.setStroke(3, Color.parseColor(color));
		bg5.setStroke(3, Color.parseColor(color));
		bg6.setStroke(3, Color.parseColor(color));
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
		// A single zoom Animation object is started on every tile icon and label, so they all
		// share one timing.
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
		
		txtsound1.setSelected(true);
		txtsound2.setSelected(true);

		// The cast requires the wallpaper drawable to be a BitmapDrawable. The bitmap is used only
		// when the background style is "blur"; any other value leaves top with its layout
		// background.
		wallpaperManager =WallpaperManager.getInstance(this);
		wallpaperDrawable = wallpaperManager.getDrawable();
		bitmap = ((BitmapDrawable)wallpaperDrawable).getBitmap();	
		
		if(bort.equals("blur"))
		{
		Drawable d1 = new BitmapDrawable(getResources(),
					BackGround.blur(getApplicationContext(), bitmap));
		top.setBackgroundDrawable(d1); 
		}
		
		// One adapter instance serves both app grids and another serves both contact grids, so the
		// two copies list the same items in the same order.
		AppShowAdapter adapter = new AppShowAdapter(this.getApplicationContext(), insertApps);
		gridView1.setAdapter(adapter);
		gridView2.setAdapter(adapter);
		ContactAdapter adapter2 = new ContactAdapter(this.getApplicationContext(),contactnames,contactphotos);
		gridView3.setAdapter(adapter2);
		gridView4.setAdapter(adapter2);
			
		// side picks the half to keep: "left" hides the set ending in 2 and blanks the left clock,
		// "right" does the reverse, and any other value keeps both halves. The clock becomes
		// INVISIBLE rather than GONE, so it still takes its space in the layout.
		if(side.equals("left"))
		{
		lllay2.setVisibility(View.GONE);
		gridView2.setVisibility(View.GONE);
		gridView4.setVisibility(View.GONE);
		leftclock.setVisibility(View.INVISIBLE);
		animSlide = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.right2);
		clocklay.startAnimation(animSlide);
		}
		if(side.equals("right"))
		{
		lllay1.setVisibility(View.GONE);
		gridView1.setVisibility(View.GONE);
		gridView3.setVisibility(View.GONE);
		rightclock.setVisibility(View.INVISIBLE);
		animSlide = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.left2);
		clocklay.startAnimation(animSlide);
		}
		// The one-panel start option shows only the chosen grid, apps or contacts, without the
		// tiles; "three" keeps both grids and the tiles.
		if(sel.equals("one"))
		{
		lllay1.setVisibility(View.GONE);
		lllay2.setVisibility(View.GONE);
		if(type.equals("apps"))
		{
		gridView3.setVisibility(View.GONE);
		gridView4.setVisibility(View.GONE);
		}
		if(type.equals("contact"))
		{
		gridView1.setVisibility(View.GONE);
		gridView2.setVisibility(View.GONE);
		}
		}
		
		// System services used by the tiles; wifiManager and apControl are static so that
		// turnOnOffHotspot can reach them.
		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		apControl = WifiApControl.getApControl(wifiManager);
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		audio_mngr=(AudioManager)getBaseContext().getSystemService(Context.AUDIO_SERVICE);
		
		// Initial tile states are read from the system once per start; after that each toggle sets
		// its own labels instead of reading them back.
		if(wifiManager.isWifiEnabled()==true)
		{
		wifi1.setImageResource(R.drawable.wife_on);
		wifi2.setImageResource(R.drawable.wife_on);
		txtwifi1.setText("On");
		txtwifi2.setText("On");
		}
		else if(wifiManager.isWifiEnabled()==false)
		{
        wifi1.setImageResource(R.drawable.wife_off);
		wifi2.setImageResource(R.drawable.wife_off);
		txtwifi1.setText("Off");
		txtwifi2.setText("Off");
		}
		
		if(mBluetoothAdapter.isEnabled() == true) 
		{
			blue1.setImageResource(R.drawable.bluetuth_on);
			blue2.setImageResource(R.drawable.bluetuth_on);
			txtblue1.setText("On");
			txtblue2.setText("On");
		} 
		else if(mBluetoothAdapter.isEnabled() == false)
		{
			blue1.setImageResource(R.drawable.bluetuth_off);
			blue2.setImageResource(R.drawable.bluetuth_off);
			txtblue1.setText("Off");
			txtblue2.setText("Off");
		}
        
        // Any ringer mode other than normal or vibrate, which leaves silent, shows Mute.
        if(audio_mngr.getRingerMode()==AudioManager.RINGER_MODE_NORMAL)
		{
			sound1.setImageResource(R.drawable.sound);
			sound2.setImageResource(R.drawable.sound);
			txtsound1.setText("Normal");
			txtsound2.setText("Normal");
		}
        else if(audio_mngr.getRingerMode()==AudioManager.RINGER_MODE_VIBRATE)
        {
        	sound1.setImageResource(R.drawable.vibrate);
        	sound2.setImageResource(R.drawable.vibrate);
        	txtsound1.setText("Vibrate");
        	txtsound2.setText("Vibrate");
        }
        else
        {
        	sound1.setImageResource(R.drawable.mute);
        	sound2.setImageResource(R.drawable.mute);
        	txtsound1.setText("Mute");
        	txtsound2.setText("Mute");
        }
		
		// Fills brightnessmode; if the setting is missing the field keeps its earlier value, which
		// on the first start is 0, the value of SCREEN_BRIGHTNESS_MODE_MANUAL.
		chechbrightness();
		
		// Any other value leaves the icons at their layout defaults.
		if(brightnessmode==Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
		{
			bright1.setImageResource(R.drawable.brightness_on);
			bright2.setImageResource(R.drawable.brightness_on);
			txtbright1.setText("On");
			txtbright2.setText("On");
		}
		else if(brightnessmode==Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
		{
			bright1.setImageResource(R.drawable.brightness_off);
			bright2.setImageResource(R.drawable.brightness_off);
			txtbright1.setText("Off");
			txtbright2.setText("Off");
		}
		
		if(apControl.isWifiApEnabled())
		{
			hotspot1.setImageResource(R.drawable.hotspot_on);
			hotspot2.setImageResource(R.drawable.hotspot_on);
			txthotspot1.setText("On");
			txthotspot2.setText("On");
		}
		else
		{
			hotspot1.setImageResource(R.drawable.hotspot_off);
			hotspot2.setImageResource(R.drawable.hotspot_off);
			txthotspot1.setText("Off");
			txthotspot2.setText("Off");
		}
		
		if(isAirplaneModeOn(getApplicationContext()))
		{
			plane1.setImageResource(R.drawable.ariplane_on);
			plane2.setImageResource(R.drawable.ariplane_on);
			txtplane1.setText("On");
			txtplane2.setText("On");
		}
		else
		{
			plane1.setImageResource(R.drawable.ariplane_off);
			plane2.setImageResource(R.drawable.ariplane_off);
			txtplane1.setText("Off");
			txtplane2.setText("Off");
		}
		
		if(getRotationScreenFromSettingsIsEnabled(getApplicationContext()))
		{
			rotate1.setImageResource(R.drawable.rotate_on);
			rotate2.setImageResource(R.drawable.rotate_on);
			txtrotate1.setText("On");
			txtrotate2.setText("On");
		}
		else
		{
			rotate1.setImageResource(R.drawable.rotate_off);
			rotate2.setImageResource(R.drawable.rotate_off);
			txtrotate1.setText("Off");
			txtrotate2.setText("Off");
		}
		
		// The mobile data state comes from reflection, and any failure there reads as off.
		if(getMobileDataState())
		{
			mobdata1.setImageResource(R.drawable.data_on);
			mobdata2.setImageResource(R.drawable.data_on);
			txtmobdata1.setText("On");
			txtmobdata2.setText("On");
		}
		else
		{
			mobdata1.setImageResource(R.drawable.data_off);
			mobdata2.setImageResource(R.drawable.data_off);
			txtmobdata1.setText("Off");
			txtmobdata2.setText("Off");
		}

		
		// Each tile except airplane mode and mobile data plays the flip animation before acting;
		// those two open a settings screen and close the panel instead.
		layhotspot1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setAnim(v);
				hotspotonoff();
			}
		});
		layhotspot2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setAnim(v);
				hotspotonoff();
			}
		});
		laywifi1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setAnim(v);
				wifionoff();
			}
		});
		laywifi2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setAnim(v);
				wifionoff();
			}
		});
		layblue1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setAnim(v);
				bluetoothonoff();
			}
		});
		layblue2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setAnim(v);
				bluetoothonoff();
			}
		});
		laysound1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setAnim(v);
				soundonoff();
			}
		});
		laysound2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setAnim(v);
				soundonoff();
			}
		});
		layplane1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				planeonoff();
			}
		});
		layplane2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				planeonoff();
			}
		});
		layflash1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setAnim(v);
				flashonoff();
			}
		});
		layflash2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setAnim(v);
				flashonoff();
			}
		});
		laybright1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setAnim(v);
				brightnessonoff();
			}
		});
		laybright2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setAnim(v);
				brightnessonoff();
			}
		});
		laymobdata1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mobliedataonoff();
			}
		});
		laymobdata2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mobliedataonoff();
			}
		});
		layrotate1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setAnim(v);
				rotateonoff();
			}
		});
		layrotate2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setAnim(v);
				rotateonoff();
			}
		});
		
        // All four grids follow the same path: the tapped cell bounces, then AppSelect or
        // ContactSelect acts on its position after a short delay.
        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override 
	   		public void onItemClick(AdapterView<?> arg0,View arg1, int arg2, long arg3) {
			
			selectView(arg1);
			AppSelect(arg2);
	  		}
         });
        
        gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override 
	   		public void onItemClick(AdapterView<?> arg0,View arg1, int arg2, long arg3) {
			selectView(arg1);
			AppSelect(arg2);
	  		}
         });
        
        gridView3.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override 
	   		public void onItemClick(AdapterView<?> arg0,View arg1, int arg2, long arg3) {
			selectView(arg1);
			ContactSelect(arg2);
	  		}
         });
        
        gridView4.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override 
	   		public void onItemClick(AdapterView<?> arg0,View arg1, int arg2, long arg3) {
			selectView(arg1);
			ContactSelect(arg2);
	  		}
         });
		
		// A tap that reaches lay1 or lay2 closes the panel.
		lay1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				out();
			}
		});
		
		lay2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				out();
			}
		});

		// Entry animations: the set ending in 1 slides with left and slowleft, the set ending in 2
		// with right and slowright; out() plays the matching reverse resources.
		animSlide = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slowleft);
		lay1.startAnimation(animSlide);
		
		animSlide = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.left);
		gridView1.startAnimation(animSlide);
		gridView3.startAnimation(animSlide);
		lllay1.startAnimation(animSlide);
		
		animSlide = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slowright);
		lay2.startAnimation(animSlide);
		
		animSlide = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.right);
		gridView2.startAnimation(animSlide);
		gridView4.startAnimation(animSlide);
		lllay2.startAnimation(animSlide);

        // TYPE_PRIORITY_PHONE is a system window type, which lets the service show the panel
        // without an activity. FLAG_NOT_TOUCH_MODAL passes touches outside the window's bounds to
        // the windows behind it, and FLAG_LAYOUT_NO_LIMITS with FLAG_LAYOUT_IN_SCREEN let the
        // window be placed in screen coordinates, even past the screen edges.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_PRIORITY_PHONE);
        params.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // The TRANSLUCENT format lets transparent areas show what lies behind; gravity TOP|LEFT
        // makes params.x and params.y offsets from the top-left corner.
        params.format = PixelFormat.TRANSLUCENT;
        params.alpha = 1.0f;
        params.gravity=Gravity.TOP|Gravity.LEFT;

        //setup device-specific window coordinates.
        setupCoordinates();

        //add the view to the wm
        wm.addView(container, params);
        // Set only after addView returns, so a failed add leaves dismiss() and relayout()
        // inactive.
        attached = true;

		videoView.setSurfaceTextureListener(this);

		return START_NOT_STICKY;
	}


    /**
     * Refreshes the cached display size in pixels; it has no failure path and returns true every
     * time.
     */
    private boolean updateDefaultDisplayInfo() {
        display.getMetrics(displayMetrics);
        dispWidth = displayMetrics.widthPixels;
		dispHeight = displayMetrics.heightPixels;
		return true;
    }

    //display change listener for the default display. should the
        //display go away, the window is dismissed
    private final DisplayManager.DisplayListener displayListener =
            new DisplayManager.DisplayListener() {
                @Override
                public void onDisplayAdded(int displayId) {
                    Log.d(TAG, "onDisplayAdded");
                }

                @Override
                public void onDisplayChanged(int displayId) {
                    Log.d(TAG, "onDisplayChanged");
                    // Only changes to the display the panel was placed on matter; the new size is
                    // then pushed into params and into the live window.
                    if (displayId == display.getDisplayId()) {
                        if (updateDefaultDisplayInfo()) {
                    	setupCoordinates();
                        relayout();
                        }
                    }
                }

                @Override
                public void onDisplayRemoved(int displayId) {
                    Log.d(TAG, "onDisplayRemoved");
                    // Losing the panel's display closes the panel without stopping the service.
                    if (displayId == display.getDisplayId()) {
                        dismiss();
                    }
                }
            };

    /**
     * set the initial window position on the screen: top-left-aligned, just below the
     * status bar, sized to the display minus the status bar height.
     */
    private void setupCoordinates() {
        // Worked example: a 1080×1920 display with a 63-pixel status bar gives w=1080, h=1857 and
        // y=63; at scale 1 the window is 1080×1857, and at scale 1.2 it is 1296×2228. The video
        // view keeps the base size and is scaled from its top-left corner, so its drawn size
        // matches the window.
        w=dispWidth ;
        h=dispHeight-statusBarHeight;

        params.x = 0;
        params.y = statusBarHeight + 0;

        params.width = Math.round(w * scale);
        params.height = Math.round(h * scale);

        videoView.setPivotX(0);
        videoView.setPivotY(0);

        videoView.getLayoutParams().width = Math.round(w);
        videoView.getLayoutParams().height = Math.round(h);

        videoView.setScaleX(scale);
        videoView.setScaleY(scale);
    }

    /**
     * Reapplies the geometry to the shown window, and does nothing while the panel is detached,
     * since updateViewLayout needs an attached view.
     */
    private void relayout() {
        if (attached) {
            setupCoordinates();
            wm.updateViewLayout(container, params);
        }
    }

	/**
	 * Removes the panel and stops listening for display changes; clearing attached first makes a
	 * second call, for example from onDestroy after out(), do nothing. The service itself keeps
	 * running.
	 */
	private void dismiss() {
		if(attached) {
            attached = false;
            dm.unregisterDisplayListener(displayListener);
            wm.removeView(container);
        }
	}

	/**
	 * Releases the window and any open camera when the system destroys the service, whether or not
	 * out() ran before.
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
	 * Handles the user dragging the window around. Applies a
	 * constraint to keep the window from going off-screen.
	 */
	private final View.OnTouchListener moveListener = new View.OnTouchListener() {
		private int initialX;
		private int initialY;
		private float initialTouchX;
		private float initialTouchY;

		@Override
		public boolean onTouch(View v, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					//remember the initial position
					initialX = params.x;
					initialY = params.y;
					//get the touch location
					initialTouchX = motionEvent.getRawX();
					initialTouchY = motionEvent.getRawY();
					return true;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					return true;
				case MotionEvent.ACTION_MOVE:
					// Moves are measured from the touch-down point, not from the previous event:
					// dragging 40 pixels right from a window at x=100 gives x=140, which is then
					// clamped to dispRect.
					int diffX = (int) (motionEvent.getRawX() - initialTouchX);
					int diffY = (int) (motionEvent.getRawY() - initialTouchY);

					//keep the window on-screen
					params.x=constrain(dispRect.left, dispRect.right - params.width, initialX + diffX);
					params.y=constrain(dispRect.top, dispRect.bottom - params.height, initialY + diffY);

					wm.updateViewLayout(container, params);
					return true;
			}
			return false;
		}
	};

	/** Dismisses the window and stops the service on touch down. */
	private final View.OnTouchListener removeListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				// The window goes away on the first touch-down and stopSelf then ends the service;
				// the rest of the gesture is consumed.
				case MotionEvent.ACTION_DOWN:
					dismiss();
					stopSelf();
					return true;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_CANCEL:
					return true;
			}
			return false;
		}
	};

	/**
	 * Resizes the window in response to drag motion, keeping the scale within
	 * MIN_SCALE and MAX_SCALE.
	 */
	private final View.OnTouchListener resizeListener = new View.OnTouchListener() {
		private int initialX;
		private int initialY;
		private float initialTouchX;
		private float initialTouchY;

		@Override
		public boolean onTouch(View v, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					//remember the initial position
					initialX = params.x;
					initialY = params.y;
					//get the touch location
					initialTouchX = motionEvent.getRawX();
					initialTouchY = motionEvent.getRawY();
					return true;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					return true;
				case MotionEvent.ACTION_MOVE:
					// Each move scales by the ratio of the new edge to the old: with params.width
					// 1000 and a 50-pixel drag right, scale grows by 1050/1000 = 1.05. The result
					// is clamped to 0.8–1.9 and the size is recomputed from the base w or h.
					// Resetting the touch origin afterwards makes the next move relative to this
					// one.
					float currentX=motionEvent.getRawX();
					float currentY=motionEvent.getRawY();

					if (initialTouchX != currentX) {
						int diffX = (int) (currentX - initialTouchX);
						scale *= ((float) (params.width + diffX)) / params.width;
						scale = constrain(MIN_SCALE, MAX_SCALE, scale);
						params.width = Math.round(w * scale);
					}
					if (initialTouchY != currentY) {
						int diffY = (int) (currentY - initialTouchY);
						scale2 *= ((float) (params.height + diffY)) / params.height;
						scale2 = constrain(MIN_SCALE, MAX_SCALE, scale2);
						params.height = Math.round(h * scale2);
					}
					wm.updateViewLayout(container, params);
					initialTouchX = currentX;
					initialTouchY = currentY;
					return true;
			}
			return false;
		}
	};

	/**
	 * Clamps value to the range from min to max. min is tested first, so if min exceeds max,
	 * values below min give min and every other value gives max.
	 */
	private int constrain(int min, int max, int value) {
		if (value < min) {
			return min;
		} else if (value > max) {
			return max;
		} else {
			return value;
		}
	}

	/**
	 * Float version used for the resize scales; for example, constrain(0.8f, 1.9f, 2.05f) gives
	 * 1.9f.
	 */
	private float constrain(float min, float max, float value) {
		if (value < min) {
			return min;
		} else if (value > max) {
			return max;
		} else {
			return value;
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,int height) {
		Log.d(TAG, "onSurfaceTextureAvailable");
		// The Surface wrapped around the new texture is released at once, so no Surface for it is
		// kept here.
		Surface s= new Surface(surface);
		s.release();
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,int height) {
		Log.d(TAG, "onSurfaceTextureSizeChanged");
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		Log.d(TAG, "onSurfaceTextureDestroyed");
		// Returning false tells TextureView not to release the SurfaceTexture itself when the
		// texture is destroyed.
		return false;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}
	
			/**
			 * Loads saved contacts into three parallel arrays sized to the row count, taking name,
			 * number and photo from columns 1, 2 and 3 in cursor order. With no rows the arrays
			 * are empty; the old static arrays are replaced in either case.
			 */
			void getcontact()
	        {
	        	c=mydb.getContact();
	        	
	        	contactnums = new String[c.getCount()];
	        	contactnames = new String[c.getCount()];
	        	contactphotos = new String[c.getCount()];
	        	if (c.getCount() > 0) 
	        	{
				k=0;
				if (c.moveToFirst()) {
				do {
					contactname = c.getString(1);
					contactnum = c.getString(2); 
					contactphoto = c.getString(3); 
						
					contactnames[k]=contactname;
					contactnums[k] = contactnum; 
					contactphotos[k]=contactphoto;
						
					k++;
					} while (c.moveToNext());
						
				}
				
			}
	        	
	        	c.close();
	        }
	        
	/**
	 * Builds insertApps from the saved package names in column 1: installed applications with a
	 * launch intent are kept, and each one whose package matches a saved name is added. The list
	 * follows the package manager's order, not the saved order; a name saved twice adds that app
	 * twice, and saved packages that are uninstalled or have no launch intent are left out.
	 */
	void getapps()
	{
		c=mydb.getPackages();
		packagenames = new String[c.getCount()];	
			
		if (c.getCount() > 0) 
		{
			k=0;
			if (c.moveToFirst()) {
			do {
				packagename = c.getString(1);
				
				packagenames[k] = packagename; 
				
				k++;
				} while (c.moveToNext());
			
			}
		
	}
		c.close();
		
	        listApps.clear();
			installedApps.clear();
			insertApps.clear();
			packageManager = getPackageManager();
			
			listApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
			
			for(ApplicationInfo packageInfo : listApps)
			{
				// A null launch intent marks a package with no launcher entry, which the grid
				// could not start.
				Intent launchIntent = packageManager.getLaunchIntentForPackage(packageInfo.packageName);
				if(launchIntent !=null)
				{
					installedApps.add(packageInfo);
				}
			}

			// The scan makes installed × saved comparisons, and the inner loop keeps going after a
			// match.
			for(int i=0;i<installedApps.size();i++)
			{
				for(int j=0;j<packagenames.length;j++)
				{
					if(installedApps.get(i).packageName.equals(packagenames[j]))
					{
						insertApps.add(installedApps.get(i));
					}
				}
			}
	        
	}
	
	/**
	 * Reads the start option, "three" or "one".
	 */
	void getsel()
	{
		c=mydb.getStartopp();
		// Each pass overwrites sel, so with several rows the last one wins; with no rows sel keeps
		// its previous value.
		if (c.getCount() > 0) 
		{
			if (c.moveToFirst()) {
			do {
				sel = c.getString(1);
				} while (c.moveToNext());
			}
		}
		c.close();
	}

	/**
	 * Reads what the one-panel option shows, "apps" or "contact".
	 */
	void gettype()
	{
		c=mydb.getOption();
		if (c.getCount() > 0) 
		{
			if (c.moveToFirst()) {
			do {
				type = c.getString(1);
				} while (c.moveToNext());
			}
		}
		c.close();
	}

	/**
	 * Reads the panel side, compared with "left" and "right" in onStartCommand and out(); the last
	 * row wins, and with no rows side keeps its previous value.
	 */
	void getside()
	{
		c=mydb.getSide();
		if (c.getCount() > 0) 
		{
			if (c.moveToFirst()) {
			do {
				side = c.getString(1);
				
				} while (c.moveToNext());
				
			}
		}
		c.close();
	}
		      
	  /**
	   * Reads the system brightness mode into brightnessmode; a missing setting is only logged and
	   * leaves the field unchanged.
	   */
	  void chechbrightness()
	  {
		   try 
		   {
		    brightnessmode = Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
		   } catch (SettingNotFoundException e) 
		   {
		    e.printStackTrace();
		   }
	  }
	   
	    /**
	     * Reads the background style; only the value "blur" changes anything in onStartCommand.
	     */
	    void getbort()
		{
			c=mydb.getBlurorTrans();
			if (c.getCount() > 0) 
			{
				if (c.moveToFirst()) {
				do {
					bort = c.getString(1);
					
					} while (c.moveToNext());
					
				}
			}
			c.close();
		}
	    
	    
	    /**
	     * Hotspot and Wi-Fi are treated as exclusive: Wi-Fi is switched off first whenever it is
	     * on, even when the hotspot is being turned off, and the stored access-point configuration
	     * is reused unchanged. Uses the static wifiManager and apControl set by onStartCommand;
	     * with apControl null it does nothing.
	     */
	    public static void turnOnOffHotspot(Context context, boolean isTurnToOn) {

	        if (apControl != null) {
	        	if (wifiManager.isWifiEnabled()) {
	        		wifiManager.setWifiEnabled(false);
				}
	            WifiConfiguration wc = apControl.getWifiApConfiguration();
	            apControl.setWifiApEnabled(wc, isTurnToOn);
	        }
	    }
	    
	    /**
	     * Reads the accent colour string later given to Color.parseColor.
	     */
	    void getcolor()
		{
			c=mydb.getColor();
			if (c.getCount() > 0) 
			{
				if (c.moveToFirst()) {
				do {
					color = c.getString(1);
					
					} while (c.moveToNext());
					
				}
			}
			c.close();
		}
	    
	    
	    /**
	     * Closes the panel: reverse animations play on both halves and on the clock for the stored
	     * side, and 300 ms later the floating icon's container is shown again and the window is
	     * removed. The delay gives the animations time to play; any animation longer than 300 ms
	     * is cut short when the window goes.
	     */
	    public void out()
	   	 {
	   		 
	                animSlide = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.revleft);	
			        gridView1.startAnimation(animSlide);
			        gridView3.startAnimation(animSlide);
			        lllay1.startAnimation(animSlide);
			        
					animSlide = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slowrevleft);
					lay1.startAnimation(animSlide);
					
					animSlide = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.revright);
					gridView2.startAnimation(animSlide);
					gridView4.startAnimation(animSlide);
					lllay2.startAnimation(animSlide);
					
					animSlide = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slowrevright);
					lay2.startAnimation(animSlide);
					
					if(side.equals("left"))
					{
					animSlide = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.revright2);
					clocklay.startAnimation(animSlide);
					}
					if(side.equals("right"))
					{
					animSlide = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.revleft2);
					clocklay.startAnimation(animSlide);
					}
				
					Handler handler= new Handler();
					 handler.postDelayed(new Runnable() {	 
						public void run()   
				        {
						 
						 FloatIcon.container.setVisibility(View.VISIBLE);
						 dismiss();
						    
				        }   
				         }, 300);
	   	 }
	    
	    
	    /**
	     * Runs 300 ms after the tap so the bounce can show. A position equal to insertApps.size(),
	     * one past the last app, opens SelectPanel in a new task and removes the panel without the
	     * out() animation; any other position launches that app, then calls out(). With three
	     * apps, positions 0 to 2 launch apps and position 3 opens SelectPanel.
	     */
	    public void AppSelect(final int pos)
		 {
			
			 Handler handler= new Handler();
			 handler.postDelayed(new Runnable() {	 
				public void run()   
	            {
					if(pos==insertApps.size())
					{
				Intent i = new Intent(getApplicationContext(), SelectPanel.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				
				FloatIcon.container.setVisibility(View.VISIBLE);
				dismiss();
				    
					}
					else
					{
		            ApplicationInfo info = insertApps.get(pos);
		            startActivity(getPackageManager().getLaunchIntentForPackage(info.packageName));
		            out();
					}
	            }   
	        }, 300);
		 }
	    
	    /**
	     * Places a call rather than only opening the dialler: ACTION_CALL with a tel: URI built
	     * from contactnums[pos], which needs the CALL_PHONE permission, followed by out().
	     */
	    public void ContactSelect(final int pos)
		 {
		 
			 Handler handler= new Handler();
			 handler.postDelayed(new Runnable() {	 
				public void run()   
	            {
					 Intent intent = new Intent(Intent.ACTION_CALL);
					  intent.setData(Uri.parse("tel:"+contactnums[pos]));
					  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					  startActivity(intent); 
	            	
	            	out();
	            }   
	          }, 300);
		 }
	    
	    /**
	     * Plays the bounce animation on the tapped grid cell.
	     */
	    private void selectView(View view){
	    	
    		Animation animation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.bounce);
    		view.startAnimation(animation);
    	}
		
		/**
		 * Airplane mode moved from Settings.System to Settings.Global in API 17, so the key is
		 * read from the table the running platform uses; a missing value counts as off.
		 */
		public static boolean isAirplaneModeOn(Context context) {
		    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
		    	return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
		    }else{
		        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
		    }
		}
		
		/**
		 * True only when ACCELEROMETER_ROTATION is exactly 1; a missing setting is logged and
		 * reads as off.
		 */
		public static boolean getRotationScreenFromSettingsIsEnabled(Context context){
			  int result = 0;
			  try 
			  {
			         result = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
			  } 
			  catch (SettingNotFoundException e) 
			  {
					 e.printStackTrace();
			  }
			  return result == 1; 
		}

		/**
		 * When auto-rotate is on, the current display rotation is first saved to USER_ROTATION,
		 * which the platform uses once rotation is locked. The last write sets
		 * ACCELEROMETER_ROTATION to the requested value whatever the branch wrote, so the final
		 * state depends only on enabled. A missing setting skips every write. Writing system
		 * settings needs the WRITE_SETTINGS permission.
		 */
		public static void setRotationScreenFromSettings(Context context, boolean enabled){
			try 
			{
			final int currentIsEnabled = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
			if(currentIsEnabled==1){
				WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				Display display = windowManager.getDefaultDisplay();
				Settings.System.putInt(context.getContentResolver(), Settings.System.USER_ROTATION, display.getRotation());
				Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
			}else{
				Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
			}
			Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
			} catch (SettingNotFoundException e) 
			{
				e.printStackTrace();
			}
		}
		
		/**
		 * The getDataEnabled method is looked up by reflection on the TelephonyManager's runtime
		 * class, and getDeclaredMethod only finds methods declared on that exact class. Any
		 * exception, such as a missing method or denied access, is logged and reported as off.
		 */
		public boolean getMobileDataState() {
			boolean mobileDataEnabled = false;
			try {
				TelephonyManager telephonyService = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				Method getMobileDataEnabledMethod = telephonyService.getClass().getDeclaredMethod("getDataEnabled");
				if (null != getMobileDataEnabledMethod) {
					mobileDataEnabled = (Boolean) getMobileDataEnabledMethod.invoke(telephonyService);
				}
			} 
			catch (Exception ex) 
			{
				Log.e("Mobdata", "Error getting mobile data state", ex);
			}
			return mobileDataEnabled;
		}
		
		
		/**
		 * Starts the flipstart and flipstop animator sets on the tile at the same moment; how they
		 * combine depends on the durations and delays in those resources.
		 */
		void setAnim(View v)
		{
		AnimatorSet setRightOut = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(),R.anim.flipstart);
		setRightOut.setTarget(v);
		setRightOut.start();
		AnimatorSet setRightIn = (AnimatorSet) AnimatorInflater.loadAnimator(getApplicationContext(),R.anim.flipstop);
		setRightIn.setTarget(v);
		setRightIn.start();
		}

		/**
		 * Runs 100 ms after the tap. Wi-Fi's state is read, the hotspot is switched off and its
		 * labels set to Off, and Wi-Fi is then set to the opposite of the state read. Labels show
		 * the requested state at once, not a confirmed one.
		 */
		public void wifionoff()
		{
		Handler handler= new Handler();
			handler.postDelayed(new Runnable() {	 
				public void run()   
		        {
					
					// The state is read first: switching the hotspot off also turns Wi-Fi off.
					boolean wifion = wifiManager.isWifiEnabled();
					turnOnOffHotspot(getApplicationContext(), false);
					txthotspot1.setText("Off");
         			txthotspot2.setText("Off");
         			hotspot1.setImageResource(R.drawable.hotspot_off);
         			hotspot2.setImageResource(R.drawable.hotspot_off);			
		
					
					if(wifion)
					{
						wifiManager.setWifiEnabled(false);
						wifi1.setImageResource(R.drawable.wife_off);
						wifi2.setImageResource(R.drawable.wife_off);
						txtwifi1.setText("Off");
						txtwifi2.setText("Off");
					}
					else
					{
						wifiManager.setWifiEnabled(true);
						wifi1.setImageResource(R.drawable.wife_on);
						wifi2.setImageResource(R.drawable.wife_on);
						txtwifi1.setText("On");
						txtwifi2.setText("On");
					}
					
			    }   
		        }, 100);
		}
		
		public void bluetoothonoff()
		{
		
                	Handler handler= new Handler();
        			handler.postDelayed(new Runnable() {	 
        				public void run()   
        		        {
        				
        				// enable() and disable() only start the change, so the labels show the
        				// requested state before the adapter reaches it.
        				if(mBluetoothAdapter.isEnabled() == true) 
        				{
        					mBluetoothAdapter.disable();
        					blue1.setImageResource(R.drawable.bluetuth_off);
        					blue2.setImageResource(R.drawable.bluetuth_off);
        					txtblue1.setText("Off");
        					txtblue2.setText("Off");
        				} 
        				else
        				{
        					mBluetoothAdapter.enable();
        					blue1.setImageResource(R.drawable.bluetuth_on);
        					blue2.setImageResource(R.drawable.bluetuth_on);
        					txtblue1.setText("On");
        					txtblue2.setText("On");
        				}
        			    
        			    }   
        		        }, 100);
			
		}
		
		
		public void soundonoff()
		{
			Handler handler= new Handler();
			handler.postDelayed(new Runnable() {	 
				public void run()   
		        {
					
				
					// Cycles the ringer normal → vibrate → silent → normal; any mode other than
					// normal or vibrate falls to the last branch and becomes normal.
					if(audio_mngr.getRingerMode()==AudioManager.RINGER_MODE_NORMAL)
					{
					audio_mngr.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
					sound1.setImageResource(R.drawable.vibrate);
					sound2.setImageResource(R.drawable.vibrate);
					txtsound1.setText("Vibrate");
					txtsound2.setText("Vibrate");
					}
					else if(audio_mngr.getRingerMode()==AudioManager.RINGER_MODE_VIBRATE)
					{
					audio_mngr.setRingerMode(AudioManager.RINGER_MODE_SILENT);
					sound1.setImageResource(R.drawable.mute);
					sound2.setImageResource(R.drawable.mute);
		        	txtsound1.setText("Mute");
		        	txtsound2.setText("Mute");
					}
					else
					{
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
		 * Airplane mode is not switched here: the user is sent to the airplane-mode settings
		 * before API 17 and to the wireless settings from API 17 on, and the panel closes at once.
		 * Only the older path catches a failure to start the activity.
		 */
		public void planeonoff()
		{
			
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
			{
				try{
					Intent intentAirplaneMode = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
					intentAirplaneMode.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intentAirplaneMode);
				}
				catch(Exception e){
					Log.e("exception", ""+e);
				}
			}
			else
			{
			Intent i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			}
			out();
		}
		
		
		/**
		 * The camera is released and reopened on every tap. isLighOn, not the hardware, decides
		 * whether this tap turns the torch on or off. Turning off releases the camera again.
		 */
		public void flashonoff()
		{
			Handler handler= new Handler();
			handler.postDelayed(new Runnable() {	 
				public void run()   
		        {
					
					// A camera left open by the previous tap is released first, because
					// Camera.open cannot succeed while another client holds the camera.
					if (camera!=null)
					{
						camera.release();
						camera = null;
						
					}
						camera = Camera.open();
						Camera.Parameters p=camera.getParameters();	
		            
					if (isLighOn)
					{			
					flash1.setImageResource(R.drawable.flash_off);
					flash2.setImageResource(R.drawable.flash_off);
					txtflash1.setText("Off");
					txtflash2.setText("Off");
					p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(p);
					camera.stopPreview();
					camera.release();
					camera = null;
					isLighOn=false;
					}
					else
					{
					flash1.setImageResource(R.drawable.flash_on);
					flash2.setImageResource(R.drawable.flash_on);
					txtflash1.setText("On");
					txtflash2.setText("On");
					// Torch mode is set before the preview starts, and the camera stays open
					// afterwards until the next tap or onDestroy.
					p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					camera.setParameters(p);
					camera.startPreview();
					isLighOn=true;
					}
				 
		    }   
	        }, 100);
			 
			    
		}
		
		
		/**
		 * Swaps automatic and manual brightness, re-reading the mode first so changes made
		 * elsewhere are seen. Writing the setting needs WRITE_SETTINGS.
		 */
		public void brightnessonoff()
		{
			
			Handler handler= new Handler();
			handler.postDelayed(new Runnable() {	 
				public void run()   
		        {
					
					chechbrightness();
					
					// brightnessmode is not updated inside this branch, so the second test below
					// still sees the value read above and only one of the two branches runs.
					if(brightnessmode==Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
					{
					    bright1.setImageResource(R.drawable.brightness_off);
						bright2.setImageResource(R.drawable.brightness_off);
					    txtbright1.setText("Off");
						txtbright2.setText("Off");
					    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
					}
					if(brightnessmode==Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
					{
						bright1.setImageResource(R.drawable.brightness_on);
						bright2.setImageResource(R.drawable.brightness_on);
						txtbright1.setText("On");
						txtbright2.setText("On");
						Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);

					}

		    }   
	        }, 100);
		}
		
		/**
		 * Toggles the hotspot from its current state. Turning it on also shows Wi-Fi as Off,
		 * because turnOnOffHotspot disables Wi-Fi when it is on.
		 */
		public void hotspotonoff()
		{
			
			Handler handler= new Handler();
			handler.postDelayed(new Runnable() {	 
				public void run()   
		        {
						
					  
					if(apControl.isWifiApEnabled() == true) 
					{
						turnOnOffHotspot(getApplicationContext(), false);
						hotspot1.setImageResource(R.drawable.hotspot_off);
						hotspot2.setImageResource(R.drawable.hotspot_off);
						txthotspot1.setText("Off");
						txthotspot2.setText("Off");
					} 
					else
					{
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
		 * Opens the system data-usage screen by explicit component name rather than switching
		 * data, then closes the panel; the mobile data labels are set only in onStartCommand.
		 */
		public void mobliedataonoff()
		{
			
			Intent dataUsage = new Intent(Intent.ACTION_MAIN);
	        dataUsage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        dataUsage.setClassName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity");
	        startActivity(dataUsage);
			
			out();
		}
		
		
		/**
		 * Reads auto-rotate fresh, writes the opposite value, and updates both rotate tiles to
		 * match.
		 */
		public void rotateonoff()
		{
			Handler handler= new Handler();
			handler.postDelayed(new Runnable() {	 
				public void run()   
		        {

					if(getRotationScreenFromSettingsIsEnabled(getApplicationContext()))
					{
						setRotationScreenFromSettings(getApplicationContext(), false);
						rotate1.setImageResource(R.drawable.rotate_off);
						rotate2.setImageResource(R.drawable.rotate_off);
						txtrotate1.setText("Off");
						txtrotate2.setText("Off");
					}
					else
					{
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
