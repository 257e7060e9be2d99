/*
 * Launches the settings activity as the launcher would. Checks that the pager titles are "3 Panel"
 * and "1 Panel", and that with default settings the floating icon service is started.
 */
package allavio.tech.slidebar.multiwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SelectPanelTest {

	@Test
	public void launcherShowsBothPagesAndStartsTheStoredTrigger() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SelectPanel panel = Robolectric.buildActivity(SelectPanel.class, launch).setup().get();
		// Runs every task already posted to the main looper before the checks.
		ShadowLooper.idleMainLooper();
		ViewPager pager = (ViewPager) panel.findViewById(R.id.pager);
		assertEquals("3 Panel", pager.getAdapter().getPageTitle(0));
		assertEquals("1 Panel", pager.getAdapter().getPageTitle(1));
		Intent started = shadowOf(panel).getNextStartedService();
		assertEquals(FloatIcon.class.getName(), started.getComponent().getClassName());
	}
}
