package allavio.tech.slidebar.multiwindow;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.List;

/**
 * The favourite apps' grid of FavApps; its cells are AppAdapter's.
 */
public class AppInAdapter extends AppAdapter {

	public AppInAdapter(Context context, List<ApplicationInfo> myapps) {
		super(context, myapps);
	}
}
