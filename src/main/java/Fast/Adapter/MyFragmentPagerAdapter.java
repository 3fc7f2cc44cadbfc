/*
 * Pages a ViewPager through a caller-supplied list of BaseFragmentV1 using a state-saving fragment
 * adapter. The constructors differ only in where the FragmentManager comes from. The list is kept
 * by reference, so add, remove and changes made through getList all act on the caller's own list.
 */
package Fast.Adapter;

import Fast.Activity.BaseFragmentV1;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<BaseFragmentV1> fragments = null;

    public MyFragmentPagerAdapter(Fragment fragment, ArrayList<BaseFragmentV1> fragments) {
        super(getFragmentManager(fragment));
        this.fragments = fragments;
    }

    public MyFragmentPagerAdapter(FragmentActivity fragmentActivity, ArrayList<BaseFragmentV1> fragments) {
        super(getFragmentManager(fragmentActivity));
        this.fragments = fragments;
    }

    public MyFragmentPagerAdapter(FragmentManager fragmentManager, ArrayList<BaseFragmentV1> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    /**
     * An activity gives its support manager and a fragment gives its child manager, so pages
     * hosted in a fragment nest under it. Any other object yields null.
     */
    static FragmentManager getFragmentManager(Object fragment) {
        if (fragment instanceof FragmentActivity) {
            return ((FragmentActivity) fragment).getSupportFragmentManager();
        } else if (fragment instanceof Fragment) {
            return ((Fragment) fragment).getChildFragmentManager();
        }
        return null;
    }

    @Override
    public BaseFragmentV1 getItem(int index) {
        return fragments.get(index);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Only clear notifies the pager; after add or remove the caller must call notifyDataSetChanged
     * itself.
     */
    public void clear() {
        synchronized (fragments) {
            fragments.clear();
            super.notifyDataSetChanged();
        }
    }

    public void add(BaseFragmentV1 fragment) {
        synchronized (fragments) {
            fragments.add(fragment);
        }
    }

    public void remove(int index) {
        synchronized (fragments) {
            fragments.remove(index);
        }
    }

    /**
     * 获得 BaseFragmentV1 对象
     */
    public BaseFragmentV1 get(int position) {
        // A position at or past the size returns null, while a negative position still throws from
        // ArrayList.get.
        return position < fragments.size() ? fragments.get(position) : null;
    }

    public ArrayList<BaseFragmentV1> getList() {
        return fragments;
    }
}
