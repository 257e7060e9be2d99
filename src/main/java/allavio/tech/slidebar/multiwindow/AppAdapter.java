/*
 * Adapts a list of installed applications to cells that each show the app's icon and label, loaded
 * through the PackageManager, in the font from the assets. The list is held by reference, so
 * getCount and getView see its current contents. Subclasses reuse mContext, apps, inflater,
 * packageManager and custom_font.
 */
package allavio.tech.slidebar.multiwindow;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * One cell per app: its icon and label from the PackageManager.
 */
public class AppAdapter extends BaseAdapter {

	Context mContext;
	List<ApplicationInfo> apps;
	LayoutInflater inflater;
	PackageManager packageManager;
	Typeface custom_font;

	public AppAdapter(Context context, List<ApplicationInfo> myapps) {
		super();
		mContext = context;
		apps = myapps;
		inflater = LayoutInflater.from(context);
		packageManager = context.getPackageManager();
		// Loaded once here and shared by every cell, instead of reading the font asset on each
		// getView.
		custom_font = Typeface.createFromAsset(context.getAssets(), "TT0003M.TTF");
	}

	public int getCount() {
		return apps.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as it is, and the icon, label and font are all set again
		// below, so nothing from its earlier app remains.
		View vi = (convertView == null) ? inflater.inflate(R.layout.app_item, null) : convertView;
		ImageView appicon = (ImageView) vi.findViewById(R.id.appicon);
		TextView appname = (TextView) vi.findViewById(R.id.appname);
		ApplicationInfo info = apps.get(position);
		appicon.setImageDrawable(info.loadIcon(packageManager));
		appname.setText(info.loadLabel(packageManager));
		appname.setTypeface(custom_font);
		return vi;
	}
}
