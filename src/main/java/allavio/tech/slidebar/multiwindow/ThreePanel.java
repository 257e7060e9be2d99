/*
 * Builds the settings page, sets the font on its texts and opens a database helper held in a
 * static field, closing any helper left from an earlier view. The stored start option decides
 * whether check shows the check or the check_box drawable. A tap on the panel stores three when it
 * is not already chosen. Five text items each start one settings activity. check and done both
 * write to this page's and OnePanel's static check views after a short delay.
 */
package allavio.tech.slidebar.multiwindow;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;

/**
 * Settings page for the three-panel layout, the mirror of OnePanel: it picks this layout as the
 * start option and opens the other settings screens.
 */
public class ThreePanel extends Fragment {
    RelativeLayout threepanle;
    TextView favapp, favcontact, background, appbackground, iconsetting, settingtitle, paneltitle;
    /**
     * Static, so OnePanel can change the mark.
     */
    public static ImageView check;
    Typeface custom_font;
    /**
     * The start option last read; getsel keeps the value from the last row, and it is refreshed in
     * onCreateView and on each panel tap.
     */
    static String sel;
    static DataBaseHelper mydb;
    static Cursor c = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.threepanel, container, false);
        custom_font = Typeface.createFromAsset(getActivity().getAssets(), "TT0003M.TTF");
        threepanle = (RelativeLayout) view.findViewById(R.id.threepanle);
        favapp = (TextView) view.findViewById(R.id.favapp);
        favcontact = (TextView) view.findViewById(R.id.favcontact);
        background = (TextView) view.findViewById(R.id.background);
        appbackground = (TextView) view.findViewById(R.id.appbackground);
        iconsetting = (TextView) view.findViewById(R.id.iconsetting);
        settingtitle = (TextView) view.findViewById(R.id.settingtitle);
        paneltitle = (TextView) view.findViewById(R.id.paneltitle);
        check = (ImageView) view.findViewById(R.id.check);
        favapp.setTypeface(custom_font);
        favcontact.setTypeface(custom_font);
        background.setTypeface(custom_font);
        appbackground.setTypeface(custom_font);
        iconsetting.setTypeface(custom_font);
        settingtitle.setTypeface(custom_font);
        paneltitle.setTypeface(custom_font);
        // mydb is static, so without this a new view would leave the earlier view's helper open.
        if (mydb != null) mydb.close();
        mydb = new DataBaseHelper(getActivity());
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
        getsel();
        check();
        threepanle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rereads the stored option on each tap instead of relying on the sel read when
                // the view was built.
                getsel();
                // A tap when three is already stored does nothing, so the animation and the write
                // happen only on a change.
                if (!sel.equals("three")) {
                    Animation animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeinout);
                    check.startAnimation(animation1);
                    // Stored before done() posts the mark swap, so the database holds three by the
                    // time the marks change.
                    mydb.updateStartopp("three");
                    done();
                }
            }
        });
        favapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FavApps.class));
            }
        });
        favcontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FavContact.class));
            }
        });
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), BackGround.class));
            }
        });
        appbackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AppBackGround.class));
            }
        });
        iconsetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Icon_Setting.class));
            }
        });
        return view;
    }

    void getsel() {
        c = mydb.getStartopp();
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {
                    sel = c.getString(1);
                } while (c.moveToNext());
            }
        }
        c.close();
    }

    public void check() {
        Handler handler = new Handler();
        // After 100 ms this touches both pages' static check views, so both must exist by then. If
        // the stored option is not three, nothing changes here.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (sel.equals("three")) {
                    ThreePanel.check.setImageResource(R.drawable.check);
                    OnePanel.check.setImageResource(R.drawable.check_box);
                }

            }
        }, 100);

    }

    public void done() {
        Handler handler = new Handler();
        // 150 ms after the tap, this marks three as chosen and OnePanel's box as unchecked, while
        // the fadeinout animation started on check plays.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ThreePanel.check.setImageResource(R.drawable.check);
                OnePanel.check.setImageResource(R.drawable.check_box);

            }
        }, 150);

    }

}
