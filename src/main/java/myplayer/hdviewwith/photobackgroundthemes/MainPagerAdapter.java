/*
 * Supplies the two pages of a ViewPager: an AlbumFragment at position 0 and a VideoListFragment
 * after it, with page titles from string resources.
 */
package myplayer.hdviewwith.photobackgroundthemes;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class MainPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	private Context context;

	public MainPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		this.context = context;
	}

	@Override
	public Fragment getItem(int position) {
		// Any position other than 0 yields a new VideoListFragment; getCount keeps the positions
		// at 0 and 1.
		if (position == 0) {
			return new AlbumFragment();
		} else {
			return new VideoListFragment();
		}
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		switch (position) {
			case 0:
				return context.getString(R.string.Video);
			case 1:
				return context.getString(R.string.rectent);
			default:
				return null;
		}
	}
}
