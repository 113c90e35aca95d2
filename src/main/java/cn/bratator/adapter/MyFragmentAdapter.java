/*
 * Supplies a fixed list of fragments and their titles to a ViewPager, one page for each title.
 */
package cn.bratator.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class MyFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> list_fragment;
    private List<String> list_Title;
    private FragmentManager fragmentManager;

    public MyFragmentAdapter(FragmentManager fragmentManager, List<Fragment> list_fragment,
                             List<String> list_Title) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.list_fragment = list_fragment;
        this.list_Title = list_Title;
    }

    @Override
    public Fragment getItem(int position) {

        return list_fragment.get(position);
    }

    @Override
    public int getCount() {

        // The page count comes from the title list, so the fragment list needs at least as many
        // entries, or getItem throws an index error.
        return list_Title.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // For any position below the count, the modulo leaves the index unchanged, for example 2 %
        // 3 = 2.
        return list_Title.get(position % list_Title.size());
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }
}
