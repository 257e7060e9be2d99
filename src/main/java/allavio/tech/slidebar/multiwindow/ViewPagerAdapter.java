/*
 * Supplies a two-page pager: position 0 is a new ThreePanel titled "3 Panel", position 1 a new
 * OnePanel titled "1 Panel".
 */
package allavio.tech.slidebar.multiwindow;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ViewPagerAdapter  extends FragmentPagerAdapter {

	public ViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	 /**
	  * These fields keep only the most recently created fragment of each kind, replaced on every
	  * getItem call for that position.
	  */
	 OnePanel tab1;
     ThreePanel tab2;

	@Override
	public Fragment getItem(int position) {
		// Positions other than 0 or 1 return null; getCount keeps the pager to 0 and 1.
		Fragment fragment = null;
		   if (position == 0) {
	           tab2 = new ThreePanel();
	           fragment =tab2;
	       }
	       if (position == 1) {
	        	tab1 = new OnePanel();
	        	fragment=tab1;
	       }
	     
	        return fragment;
	    }

	@Override
	public CharSequence getPageTitle(int position) {
CharSequence title = null;
		
		   if (position == 0) {
	          
	     		title = "3 Panel";   
	          
	       }
	       if  (position == 1) {
	      
	       		title = "1 Panel";
	          
	       }
		return  title;
	}
	
	@Override
	public int getCount() {
		return 2;
	}

}
