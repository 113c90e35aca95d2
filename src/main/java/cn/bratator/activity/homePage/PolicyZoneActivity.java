/*
 * Hosts the policy zone pager, with an all-zones tab that is always present. A matching tab is
 * added only when a token is stored and the saved flag for the current mode equals "1":
 * KEEP_COMPANY when Cmd.currentPage is "1", KEEP_USER otherwise. The search box queries nothing
 * itself; it posts a MessageEvent carrying the keyword and a tab label. Switching tabs clears the
 * box and posts empty keywords to both labels. currentPos and hasMacth, set by the pager setup and
 * its listener, decide which label a search uses.
 */
package cn.bratator.activity.homePage;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.adapter.MyFragmentAdapter;
import cn.bratator.common.base.BaseWithWhiteBarActivity;
import cn.bratator.model.MessageEvent;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;
import cn.bratator.view.SearchEditText;
import cn.bratator.view.xtablayout.XTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PolicyZoneActivity extends BaseWithWhiteBarActivity {

    private MyApplication m_application;
    private BaseWithWhiteBarActivity m_context;

    private XTabLayout m_xtablayout;

    List<Fragment> fragments = new ArrayList<>();

    private SearchEditText mSearch;
    /**
     * Last keyword read from the search box when the search action fires.
     */
    private String sname = "";

    /**
     * Index of the selected pager page, updated in onPageSelected; 0 is always the all-zones tab.
     */
    private int currentPos = 0;

    private TextView m_textBack;
    private TextView m_textTitle;
    /**
     * True only when initViewPager added the matching tab.
     */
    private boolean hasMacth = false;

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_context = this;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setHiddenTitleView();
        m_textBack = (TextView) getViewById(R.id.text_back);
        m_textBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBtnCancel();
            }
        });
        m_textTitle = (TextView) getViewById(R.id.text_title);
        m_textTitle.setVisibility(View.VISIBLE);
        m_textTitle.setText("政策专区");
        CMTool.StatusBarLightMode(this);
        m_xtablayout = (XTabLayout) findViewById(R.id.xTablayout);
        initViewPager();
        mSearch = (SearchEditText) findViewById(R.id.search);

        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // Only the IME search action starts a search, but true is returned for every
                // action, so the editor never applies its own handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            m_context.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    sname = StringUtils.getEditText(mSearch);
                    // With the matching tab, page 0 posts to the all-zones label and page 1 to the
                    // matching label. Without it there is only one page, so the all-zones label is
                    // always used.
                    if (hasMacth) {
                        if (currentPos == 0) {
                            EventBus.getDefault().post(new MessageEvent("全部专区搜索", sname));
                        } else {
                            EventBus.getDefault().post(new MessageEvent("匹配专区搜索", sname));
                        }
                    } else {
                        EventBus.getDefault().post(new MessageEvent("全部专区搜索", sname));
                    }
                }
                return true;
            }
        });
    }

    private void initViewPager(){
        List<String> titles = new ArrayList<>();
        XTabLayout xTabLayout = (XTabLayout) findViewById(R.id.xTablayout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        titles.add("全部专区");
        fragments.add(new AllZoneFragment());
        // The matching tab needs a stored token, and its flag defaults to "0" when absent, which
        // keeps the tab hidden.
        if (!StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
            if ("1".equals(Cmd.currentPage)) {
                if ("1".equals(SetMgr.GetString(Cmd.KEEP_COMPANY,"0"))) {
                    titles.add("匹配专区");
                    fragments.add(new MacthingZoneFragment());
                    hasMacth = true;
                }
            } else {
                if ("1".equals(SetMgr.GetString(Cmd.KEEP_USER,"0"))) {
                    titles.add("匹配专区");
                    fragments.add(new MacthingZoneFragment());
                    hasMacth = true;
                }
            }

        }
        MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(),fragments,titles);
        viewPager.setAdapter(adapter);
        // A limit of 2 keeps both possible pages in memory when switching tabs.
        viewPager.setOffscreenPageLimit(2);
        xTabLayout.setupWithViewPager(viewPager);
        xTabLayout.setTabsFromPagerAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Clearing the box and posting empty keywords to both labels resets any earlier
                // search whenever the user changes tabs.
                mSearch.setText("");
                currentPos = i;
                EventBus.getDefault().post(new MessageEvent("全部专区搜索", ""));
                EventBus.getDefault().post(new MessageEvent("匹配专区搜索", ""));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }



    @Override
    protected void loadData() {
        // The activity loads no data itself; it only marks the page as loaded.
        updateSuccessView();
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_policy_zone;
    }
}
