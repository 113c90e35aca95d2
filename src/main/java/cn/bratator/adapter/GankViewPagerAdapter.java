/*
 * Builds each page as a CommentOnFragment from that page's title and the shared baseId, with one
 * page per title. FragmentPagerAdapter calls getItem only when it holds no fragment for a
 * position, so a new instance is made only then.
 */
package cn.bratator.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.bratator.activity.policycaledar.CommentOnFragment;

import java.util.List;

public class GankViewPagerAdapter extends FragmentPagerAdapter{
    private List<String> mTitleList;
    private String baseId;

    public GankViewPagerAdapter(FragmentManager fm, List<String> titles, String baseId) {
        super(fm);
        mTitleList = titles;
        this.baseId = baseId;
    }

    @Override
    public Fragment getItem(int position) {
        CommentOnFragment instance = CommentOnFragment.newInstance(mTitleList.get(position), baseId);
        return instance;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitleList.get(position);
    }

    @Override
    public int getCount() {
        return mTitleList.size();
    }
}
