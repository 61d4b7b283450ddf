/*
 * Pager adapter backed by two parallel public lists that the caller fills. The page count comes
 * from titles, so fragments must hold an entry for every index below titles.size(), in the same
 * order.
 */
package app.tornedor;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TabsPagerAdapter extends FragmentPagerAdapter {
    public ArrayList<Fragment> fragments = new ArrayList();
    public ArrayList<String> titles = new ArrayList();

    public TabsPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public int getCount() {
        return this.titles.size();
    }



    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }



    public CharSequence getPageTitle(int position) {
        return this.titles.get(position);
    }
}
