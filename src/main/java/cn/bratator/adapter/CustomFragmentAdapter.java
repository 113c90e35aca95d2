/*
 * Pages a prepared list of fragments with titles in a ViewPager. It makes sure each page shows the
 * fragment held in the list, not one the FragmentManager restored by itself. The page count comes
 * from the titles, so the fragment list needs at least as many entries as there are titles.
 */
package cn.bratator.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class CustomFragmentAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;

    private List<Fragment> list_fragment;

    private List<String> list_Title;

    public CustomFragmentAdapter(FragmentManager fragmentManager, List<Fragment> list_fragment, List<String> list_Title) {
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
        return list_Title.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list_Title.get(position % list_Title.size());
    }

    /**
     * Defers to the default, which reports every page as unchanged, so notifyDataSetChanged does
     * not recreate pages that already exist.
     */
    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        String fragmentTag = fragment.getTag();

        // Replace a restored fragment that differs from the one in the list
        if (fragment != getItem(position)) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(fragment);
            fragment = getItem(position);
            // The old tag is reused so the pager finds the new fragment under the same tag on
            // later calls. commitAllowingStateLoss lets this run even after state has been saved.
            ft.add(container.getId(), fragment, fragmentTag);
            ft.attach(fragment);
            ft.commitAllowingStateLoss();
        }

        return fragment;
    }

}
