package allavio.tech.slidebar.multiwindow;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Reaches the WifiManager's hidden hotspot methods by reflection. Where the platform has no
 * setWifiApEnabled, startSoftAp and stopSoftAp switch the hotspot instead.
 */
public class WifiApControl {
	private static final String TAG = WifiApControl.class.getSimpleName();
	final WifiManager mgr;

	WifiApControl(WifiManager mgr) {
		this.mgr = mgr;
	}

	/**
	 * Null where the platform has no isWifiApEnabled.
	 */
	public static WifiApControl getApControl(WifiManager mgr) {
		try {
			WifiManager.class.getMethod("isWifiApEnabled");
		} catch (NoSuchMethodException e) {
			return null;
		}
		return new WifiApControl(mgr);
	}

	/**
	 * Calls the named WifiManager method; a call that fails is logged and answers null.
	 */
	Object invoke(String name, Class<?>[] types, Object... args) {
		try {
			Method method = WifiManager.class.getMethod(name, types);
			return method.invoke(mgr, args);
		} catch (Exception e) {
			Log.e(TAG, name, e);
			return null;
		}
	}

	public boolean isWifiApEnabled() {
		return Boolean.TRUE.equals(invoke("isWifiApEnabled", new Class<?>[0]));
	}

	public WifiConfiguration getWifiApConfiguration() {
		return (WifiConfiguration) invoke("getWifiApConfiguration", new Class<?>[0]);
	}

	public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
		try {
			WifiManager.class.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
			return Boolean.TRUE.equals(invoke("setWifiApEnabled",
					new Class<?>[] { WifiConfiguration.class, boolean.class }, config, enabled));
		} catch (NoSuchMethodException e) {
			if (enabled) {
				return Boolean.TRUE.equals(invoke("startSoftAp",
						new Class<?>[] { WifiConfiguration.class }, config));
			}
			return Boolean.TRUE.equals(invoke("stopSoftAp", new Class<?>[0]));
		}
	}
}
