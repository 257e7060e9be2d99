package allavio.tech.slidebar.multiwindow;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test stand-in for the phone's wallpaper service (Robolectric's own WallpaperManager shadow fails
 * on SDK 35): the wallpaper is a small bitmap, half white and half black.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaper {

	@Implementation
	protected Drawable getDrawable() {
		Bitmap wallpaper = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
		wallpaper.eraseColor(Color.BLACK);
		for (int y = 0; y < 60; y++) {
			for (int x = 0; x < 20; x++) {
				wallpaper.setPixel(x, y, Color.WHITE);
			}
		}
		return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), wallpaper);
	}
}
