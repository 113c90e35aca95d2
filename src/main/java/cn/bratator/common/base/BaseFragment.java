/*
 * Provides a fragment base that builds its whole view tree in onCreate: a shared frame with a
 * title bar, hidden by default, plus the subclass's getMainLayout content. After that, init,
 * initVariables, initViews and loadData run in that order, and onCreateView only returns the
 * prebuilt root. Loading, error and content layers are switched through init, reloadData,
 * updateErrorView and updateSuccessView. EventBus registration in onCreate is undone in onDestroy,
 * which also cancels Retrofit calls queued with addRequrst, and activity results are routed to
 * nested child fragments by an index packed into the upper bits of the request code.
 */
package cn.bratator.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.bratator.R;
import cn.bratator.utils.CMTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Root of the frame inflated in onCreate and returned unchanged by onCreateView;
     * getViewById(int) searches inside it.
     */
    protected View m_contentView;

    public LayoutInflater m_inflater;
    public View m_viewTitle;
    public View m_viewMain;

    public LinearLayout m_layoutTitle;
    public LinearLayout m_layoutMain;
    public View m_viewPromptLoading;
    public View m_viewPromptLoadingError;

    private List<Call> m_listRequest;
    private List<Call> getM_listRequest() {
        if (m_listRequest == null) {
            m_listRequest = new ArrayList<Call>();
        }
        return m_listRequest;
    }

    /**
     * 初始化变量
     */
    protected abstract void initVariables();

    /**
     * 初始化view
     */
    protected abstract void initViews(Bundle savedInstanceState);

    /**
     * 加载数据
     */
    protected abstract void loadData();

    /**
     * 返回主界面content
     */
    public abstract int getMainLayout();

    public void updateData(){}

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getActivity() is non-null here because onCreate runs only after the fragment is
        // attached. The root is inflated without a parent so that onCreateView can hand it to the
        // container.
        m_contentView = getActivity().getLayoutInflater().inflate(R.layout.base_activity, null);
        m_inflater = getActivity().getLayoutInflater();
        m_layoutTitle = getViewById(m_contentView, R.id.view_title);
        m_layoutMain = getViewById(m_contentView, R.id.view_main);
        m_viewPromptLoading = getViewById(m_contentView, R.id.prompt_loading);
        m_viewPromptLoadingError = getViewById(m_contentView, R.id.prompt_loading_error);

        // These casts require the header root to be a RelativeLayout and the getMainLayout root to
        // be a LinearLayout. Any other root type throws ClassCastException here.
        m_viewTitle = (RelativeLayout) m_inflater.inflate(R.layout.base_header_title, null);
        m_viewMain = (LinearLayout) m_inflater.inflate(getMainLayout(), null);

        m_layoutTitle.addView(m_viewTitle);
        m_layoutMain.addView(m_viewMain, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));

        // init runs first so the loading state is in place before the subclass hooks run. Because
        // init sets the title bar to GONE, a subclass that wants it must make m_layoutTitle
        // visible itself.
        init();
        initVariables();
        initViews(savedInstanceState);

        // 加载数据
        loadData();

        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Ignores the inflater and container and returns the view built in onCreate.
        return m_contentView;
    }

    public void init() {
        m_layoutTitle.setVisibility(View.GONE);
        m_layoutMain.setVisibility(View.INVISIBLE);
        m_viewPromptLoading.setVisibility(View.VISIBLE);
        m_viewPromptLoadingError.setVisibility(View.INVISIBLE);
    }

    public void reloadData(){
        // Switches back to the loading state and leaves the error layer's visibility as it was.
        m_layoutMain.setVisibility(View.INVISIBLE);
        m_viewPromptLoading.setVisibility(View.VISIBLE);
    }

    /**
     * 显示数据加载失败层
     */
    public void updateErrorView() {
        m_layoutMain.setVisibility(View.INVISIBLE);
        m_viewPromptLoading.setVisibility(View.INVISIBLE);
        m_viewPromptLoadingError.setVisibility(View.VISIBLE);
    }

    /**
     * 显示正文
     */
    public void updateSuccessView() {
        m_layoutMain.setVisibility(View.VISIBLE);
        m_viewPromptLoading.setVisibility(View.INVISIBLE);
        m_viewPromptLoadingError.setVisibility(View.INVISIBLE);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(int id) {
        return (T) m_contentView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(View view, int id) {
        return (T) view.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void toast(String content) {
        CMTool.toast(content);
    }

    public void addRequrst(Call call) {
        getM_listRequest().add(call);
    }

    public void jumpActivity(Intent intent) {
        // Starts the activity from the fragment, then applies the host activity's slide
        // transition. The overload that takes a request code gets its result back through
        // onActivityResult below.
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public void jumpActivity(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call at the end of onCreate. The cancel loop reads the field
        // directly, so no list is created when nothing was queued.
        EventBus.getDefault().unregister(this);
        //取消该界面下所有网络请求
        if (m_listRequest != null && m_listRequest.size() > 0) {
            for (Call item : m_listRequest) {
                item.cancel();
            }
        }
    }

    @Subscribe
    public void onEventAsync(Object obj) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager childFragment = getChildFragmentManager();
        // 高16位为子Fragment的索引加1
        int index = requestCode >> 16;
        if (index != 0) {
            index--;
            // A null list or an out-of-range index returns without forwarding the result.
            if (childFragment.getFragments() == null || index < 0
                    || index >= childFragment.getFragments().size()) {
                return;
            }
            Fragment frag = childFragment.getFragments().get(index);
            if (frag != null) {
                handleResult(frag, requestCode, resultCode, data);
            }
        }
    }

    /**
     * 递归调用，对所有子Fragment生效
     */
    private void handleResult(Fragment frag, int requestCode, int resultCode, Intent data) {
        // Each fragment in the tree receives only the low 16 bits. The full requestCode is passed
        // down so that every level masks it the same way, and every descendant gets the result,
        // not just one.
        frag.onActivityResult(requestCode & 0xffff, resultCode, data);
        List<Fragment> frags = frag.getChildFragmentManager().getFragments();
        if (frags != null) {
            for (Fragment f : frags) {
                if (f != null)
                    handleResult(f, requestCode, resultCode, data);
            }
        }
    }
}
