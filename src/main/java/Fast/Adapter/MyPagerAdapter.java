/*
 * Feeds a ViewPager from a list of ready-made views, so the page count and page content follow
 * that list.
 */
package Fast.Adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager over a fixed list of views: page i is pages.get(i), added when the pager needs it and
 * removed when it leaves.
 */
public class MyPagerAdapter extends PagerAdapter {

	private final ArrayList<View> pages;

	public MyPagerAdapter(ArrayList<View> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so a view matches a key only
		// when they are the same object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The key is the view added in instantiateItem, so it can be removed directly.
		container.removeView((View) object);
	}
}
