/*
 * Settings page for the one-panel layout. Tapping the panel makes "one" the stored start option,
 * two rows choose whether it shows apps or contacts, and text rows open the favourite-app,
 * favourite-contact, background, app-background and icon-setting screens. onCreateView reopens the
 * static database helper, reads the stored option and start choice, marks the matching radio and
 * then sets the check mark through a delayed post. The check image is static, like
 * ThreePanel.check, and choosing this panel sets this check on and ThreePanel's check to the empty
 * box.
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

public class OnePanel extends Fragment {
    RelativeLayout onepanle, app, contact;
    TextView favapp, favcontact, background, appbackground, iconsetting, settingtitle, paneltitle, txtapp, txtcontact;
    /**
     * Static, so the delayed runnables reach it through the class name, just as they reach
     * ThreePanel.check.
     */
    public static ImageView check;
    Typeface custom_font;
    /**
     * type is the stored content choice, apps or contact; sel is the stored start option, where
     * one means this panel.
     */
    static String type, sel;
    public static ImageView appradio, contactradio;
    /**
     * Static helper that outlives each view; onCreateView closes the previous one before replacing
     * it.
     */
    static DataBaseHelper mydb;
    static Cursor c = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.onepanel, container, false);
        custom_font = Typeface.createFromAsset(getActivity().getAssets(), "TT0003M.TTF");
        onepanle = (RelativeLayout) view.findViewById(R.id.onepanle);
        app = (RelativeLayout) view.findViewById(R.id.app);
        contact = (RelativeLayout) view.findViewById(R.id.contact);
        favapp = (TextView) view.findViewById(R.id.favapp);
        favcontact = (TextView) view.findViewById(R.id.favcontact);
        background = (TextView) view.findViewById(R.id.background);
        appbackground = (TextView) view.findViewById(R.id.appbackground);
        iconsetting = (TextView) view.findViewById(R.id.iconsetting);
        settingtitle = (TextView) view.findViewById(R.id.settingtitle);
        paneltitle = (TextView) view.findViewById(R.id.paneltitle);
        txtapp = (TextView) view.findViewById(R.id.txtapp);
        txtcontact = (TextView) view.findViewById(R.id.txtcontact);
        check = (ImageView) view.findViewById(R.id.check);
        appradio = (ImageView) view.findViewById(R.id.appradio);
        contactradio = (ImageView) view.findViewById(R.id.contactradio);
        favapp.setTypeface(custom_font);
        favcontact.setTypeface(custom_font);
        background.setTypeface(custom_font);
        appbackground.setTypeface(custom_font);
        iconsetting.setTypeface(custom_font);
        settingtitle.setTypeface(custom_font);
        paneltitle.setTypeface(custom_font);
        txtapp.setTypeface(custom_font);
        txtcontact.setTypeface(custom_font);
        // Without this, a new view creation would drop the helper opened by the last one without
        // closing it.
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
        // getdata and getsel must run before the radio tests and check(), which compare type and
        // sel.
        getdata();
        getsel();
        // Only the matching radio is switched on; a value other than apps or contact leaves both
        // as the layout draws them.
        if (type.equals("apps")) {
            appradio.setBackgroundResource(R.drawable.ratio_on);
        }
        if (type.equals("contact")) {
            contactradio.setBackgroundResource(R.drawable.ratio_on);
        }
        // Posts the check-mark update 100 ms later rather than setting it during view creation.
        check();
        onepanle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the start option so the test uses the value stored at tap time, not the
                // one read at creation; tapping when the value is already one does nothing.
                getsel();
                if (!sel.equals("one")) {
                    Animation animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeinout);
                    check.startAnimation(animation1);
                    mydb.updateStartopp("one");
                    // Stores one first, and then done() swaps the check marks 150 ms later while
                    // the fade animation plays.
                    done();
                }
            }
        });
        app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The radio rows update their images and the database at once, while type keeps
                // the value read at creation.
                appradio.setBackgroundResource(R.drawable.ratio_on);
                contactradio.setBackgroundResource(R.drawable.ratio_off);
                mydb.updateOption("apps");
            }
        });
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appradio.setBackgroundResource(R.drawable.ratio_off);
                contactradio.setBackgroundResource(R.drawable.ratio_on);
                mydb.updateOption("contact");
            }
        });
        favapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FavApps.class);
                startActivity(intent);
            }
        });
        favcontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FavContact.class);
                startActivity(intent);
            }
        });
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BackGround.class);
                startActivity(intent);
            }
        });
        appbackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AppBackGround.class);
                startActivity(intent);
            }
        });
        iconsetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Icon_Setting.class);
                startActivity(intent);

            }
        });
        return view;
    }

    /**
     * Keeps column 1 of the last row of the option query; an empty cursor leaves type as it was.
     * The shared cursor is closed afterwards.
     */
    void getdata() {
        c = mydb.getOption();
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {
                    type = c.getString(1);
                } while (c.moveToNext());
            }
        }
        c.close();
    }

    /**
     * Uses the same pattern for the start option, storing it in sel.
     */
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
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Sets the marks only when this panel is the chosen start option; otherwise the
                // runnable changes nothing.
                if (sel.equals("one")) {
                    ThreePanel.check.setImageResource(R.drawable.check_box);
                    OnePanel.check.setImageResource(R.drawable.check);
                }

            }
        }, 100);

    }

    /**
     * Unlike check(), swaps the marks without testing sel, because the click handler calls it only
     * after storing one.
     */
    public void done() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ThreePanel.check.setImageResource(R.drawable.check_box);
                OnePanel.check.setImageResource(R.drawable.check);

            }
        }, 150);

    }

}
