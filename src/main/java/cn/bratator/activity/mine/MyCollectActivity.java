/*
 * Hosts three favorites tabs in a ViewPager (policy projects, policy documents and special
 * columns) and talks to them only by posting EventBus events. currentposition tracks the selected
 * tab and decides which prefix every post uses: "zcxm", "zcwj" or "tszl". The title's right button
 * shows the delete bar and posts the tab's init string. The delete button posts the bare prefix.
 * The search key posts a MessageEvent with the prefix plus "search" and the typed keyword.
 * Switching pages clears the search box, hides the delete bar, and sends the new tab its init
 * string plus an empty search. An incoming "sc_confirm" string hides the delete bar.
 */
package cn.bratator.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.activity.mine.fragment.PolicyDocmentFragment;
import cn.bratator.activity.mine.fragment.PolicyProjectFragment;
import cn.bratator.activity.mine.fragment.SpecialColumnFragment;
import cn.bratator.adapter.MyFragmentAdapter;
import cn.bratator.common.base.BaseWithWhiteBarActivity;
import cn.bratator.model.MessageEvent;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.StringUtils;
import cn.bratator.view.SearchEditText;
import cn.bratator.view.xtablayout.XTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCollectActivity extends BaseWithWhiteBarActivity {
    private MyApplication m_application;
    private BaseWithWhiteBarActivity m_context;
    private LinearLayout m_llDel;
    private TextView m_textBack;
    private SearchEditText mSearch;
    private TextView m_textRight,m_textDel,m_textCancel;
    private TextView m_textTitle;

    private String keyWord;
    List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * 0 is policy projects, 1 is policy documents and 2 is special columns, matching the order in
     * which initViewPager adds the fragments. Only onPageSelected changes it.
     */
    private int currentposition = 0;

    public LinearLayout getM_llDel() {
        return m_llDel;
    }

    public void setM_llDel(LinearLayout m_llDel) {
        this.m_llDel = m_llDel;
    }

    @Override
    protected void initVariables() {
        m_application = (MyApplication)getApplication();
        m_context = this;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setHiddenTitleView();
        m_textBack = (TextView)getViewById(R.id.text_back);
        m_textBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnCancel();
            }
        });
        m_textTitle = (TextView)getViewById(R.id.text_title);
        m_textTitle.setVisibility(View.VISIBLE);
        m_textTitle.setText("我的收藏");
        m_textRight = (TextView)getViewById(R.id.m_righttext);
        m_textRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Which init string is posted depends on the selected tab. Any position outside 0
                // to 2 shows the bar but posts nothing.
                m_llDel.setVisibility(View.VISIBLE);
                if(currentposition==0) {
                    EventBus.getDefault().post("zcxminit");
                }else if (currentposition==1) {
                    EventBus.getDefault().post("zcwjinit");
                }else if (currentposition==2) {
                    EventBus.getDefault().post("tszlinit");
                }
            }
        });

        CMTool.StatusBarLightMode(this);
        // initViewPager runs before m_llDel and mSearch are looked up. Its page listener reads
        // them only when a page is later selected, by which time both are set.
        initViewPager();
        m_llDel = (LinearLayout)findViewById(R.id.layout_del);
        m_textDel = (TextView)findViewById(R.id.text_delete);
        m_textCancel = (TextView)findViewById(R.id.text_cancel);
        m_textDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bare prefix, without "init" or "search", is the delete request for the
                // selected tab.
                if(currentposition==0) {
                    EventBus.getDefault().post("zcxm");
                }else if (currentposition==1) {
                    EventBus.getDefault().post("zcwj");
                }else if (currentposition==2) {
                    EventBus.getDefault().post("tszl");
                }
            }
        });
        m_textCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only hides the bar and posts no event, so the tabs are not told about it.
                m_llDel.setVisibility(View.GONE);
            }
        });
        //搜索
        mSearch = (SearchEditText)findViewById(R.id.search);
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled, but the method returns true for every action,
                // so all other editor actions are consumed as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(m_context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // The keyword is taken when search is pressed and sent under the current tab's
                    // "search" event name.
                    keyWord = StringUtils.getEditText(mSearch);
                    if(currentposition==0) {
                        MessageEvent messageEvent = new MessageEvent("zcxmsearch", keyWord);
                        EventBus.getDefault().post(messageEvent);
                    }else if (currentposition==1) {
                        MessageEvent messageEvent = new MessageEvent("zcwjsearch", keyWord);
                        EventBus.getDefault().post(messageEvent);
                    }else if (currentposition==2) {
                        MessageEvent messageEvent = new MessageEvent("tszlsearch", keyWord);
                        EventBus.getDefault().post(messageEvent);
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    private void initViewPager(){
        List<String> titleList = new ArrayList<String>();
        XTabLayout xTablayout = (XTabLayout) findViewById(R.id.xTablayout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        titleList.add("政策项目");
        titleList.add("政策文件");
        titleList.add("特色专栏");

        fragments.add(new PolicyProjectFragment());
        fragments.add(new PolicyDocmentFragment());
        fragments.add(new SpecialColumnFragment());

        MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(), fragments, titleList);

        viewPager.setAdapter(adapter);
        // With three pages and a limit of 2, every page lies within two of the current one. For
        // example, from page 0, pages 1 and 2 are both kept, so all three fragments stay alive on
        // every tab.
        viewPager.setOffscreenPageLimit(2);
        xTablayout.setupWithViewPager(viewPager);
        xTablayout.setTabsFromPagerAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Leaving a tab resets the search box and the delete bar. The new tab then
                // receives its init string and an empty search, so it starts unfiltered.
                mSearch.setText("");
                currentposition = position;
                m_llDel.setVisibility(View.GONE);
                if(currentposition==0) {
                    EventBus.getDefault().post("zcxminit");
                    MessageEvent messageEvent = new MessageEvent("zcxmsearch", "");
                    EventBus.getDefault().post(messageEvent);
                }
                  // These are separate ifs rather than else-ifs, but position has a single value,
                  // so at most one block runs.
                  if (currentposition==1) {
                    EventBus.getDefault().post("zcwjinit");
                    MessageEvent messageEvent = new MessageEvent("zcwjsearch", "");
                    EventBus.getDefault().post(messageEvent);
                }
                  if (currentposition==2) {
                    EventBus.getDefault().post("tszlinit");
                    MessageEvent messageEvent = new MessageEvent("tszlsearch", "");
                    EventBus.getDefault().post(messageEvent);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_my_collect;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // m_context is this activity. The isRegistered check skips unregistering when the activity
        // was never registered.
        if (EventBus.getDefault().isRegistered(m_context)) {
            EventBus.getDefault().unregister(m_context);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String msg) {
        Log.e("****message****", "*****" + msg);
        // This string hides the delete bar. It leaves currentposition and the search text
        // unchanged.
        if("sc_confirm".equals(msg)){
           m_llDel.setVisibility(View.GONE);
        }
    }
}
