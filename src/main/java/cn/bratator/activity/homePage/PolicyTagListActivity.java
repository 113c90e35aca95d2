/*
 * Shows policy match results for the tag selection saved under "selectTagList", as a strip of tags
 * above a paged list. loadData reads the saved tags once, and initSelectedTag turns them into
 * display names and comma-terminated ID strings. One of two requests is then chosen by
 * Cmd.currentPage: "1" uses the enterprise request with scale and theme IDs, and any other value
 * uses the personal request with crowd and policy-type IDs. Each non-empty page is appended to
 * m_lists, which the adapter shares, and advances m_nStartRow. The scroll listener calls the same
 * request again when the last row is visible and isLoading is clear.
 */
package cn.bratator.activity.homePage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.MainActivity;
import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.activity.policycaledar.PolicyCalendarDetailActivity;
import cn.bratator.adapter.RelevanetProjectAdapter;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.base.BaseWithWhiteBarActivity;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.interfaces.OnItemClickLitener;
import cn.bratator.model.BaseListModel;
import cn.bratator.model.RelevantProjectDto;
import cn.bratator.model.TagDataDto;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.DataCleanManager;
import cn.bratator.utils.JsonUtil;
import cn.bratator.utils.JsonUtils;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;
import cn.bratator.view.flowlayout.FlowLayout;
import cn.bratator.view.flowlayout.TagAdapter;
import cn.bratator.view.flowlayout.TagFlowLayout;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PolicyTagListActivity extends BaseWithWhiteBarActivity {

    /**
     * Next 1-based page number to request. It only advances when a response brings a non-empty
     * page, so an empty page is asked for again on the next load.
     */
    private int m_nStartRow = 1;
    /**
     * Page size, sent as pageSize with each list request.
     */
    private int m_nRowCount = 10;

    /**
     * Read from the launching intent's "uuid" extra; only the policyCalc request in
     * FetchCompanyList sends it.
     */
    private String uuid;
    private MyApplication m_application;

    private BaseWithWhiteBarActivity m_context;

    private TagFlowLayout m_flowTerm;

    private LinearLayout m_llSelect;

    private TextView m_textMore;

    private LinearLayout m_llEmpty;

    private RelevanetProjectAdapter m_adapter;
    /**
     * The same list instance is handed to the adapter in initRecyclerView, so rows are added here
     * and shown through notifyDataSetChanged rather than by replacing the list.
     */
    private List<Object> m_lists;

    /**
     * Set before a scroll-triggered request and cleared in the callbacks of the list requests, so
     * an idle scroll at the bottom cannot start a second request for the same page while one is
     * pending.
     */
    private boolean isLoading = false;

    /**
     * Total page count from the latest response. It stays 0 until the first page arrives, so the
     * scroll check 1 < 0 + 1 fails and no extra request is made before then.
     */
    private int totlePage;
    /**
     * Updated on each scroll event so that the idle-state check uses the latest position.
     */
    private int lastVisibleItem;

    private RecyclerView m_recyclerMatch;
    LinearLayoutManager linearLayoutManager;

    /**
     * True while the tag strip shows all lines, false while it is held to two lines.
     */
    private boolean isExpand = false;

    /**
     * Display names of the saved tags, used as the data of the tag strip adapter.
     */
    private List<String> tagList = new ArrayList<>();

    private List<TagDataDto> m_listsTag;

    private String compScales="";
    private String policyThemes="";

    /**
     * Comma-terminated dictId lists built in initSelectedTag; these two go out as compScales and
     * policyThemes in the enterprise request. They are only appended to and never reset, so
     * initSelectedTag must run once per instance.
     */
    private StringBuffer stringBufferQygm=new StringBuffer();
    private StringBuffer stringBufferZczt=new StringBuffer();

    /**
     * Counterparts for the personal request, sent as policyTypes and crowds respectively.
     */
    private StringBuffer stringBufferzclx=new StringBuffer();
    private StringBuffer stringBufferTsrq=new StringBuffer();

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_context = this;
        uuid = getIntent().getStringExtra("uuid");
        m_lists = new ArrayList<>();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("政策匹配结果");
        CMTool.StatusBarLightMode(this);
        m_flowTerm = (TagFlowLayout) findViewById(R.id.id_flowlayout_term);
        m_textMore = (TextView) findViewById(R.id.look_more);
        m_llSelect = (LinearLayout) findViewById(R.id.ll_select);
        initRecyclerView();
        m_llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
    }

    @Override
    protected void loadData() {
        // initTagData has to run before the request because it fills the ID buffers that the
        // request body reads.
        updateSuccessView();
        initTagData();
        if ("1".equals(Cmd.currentPage)) {
            GetQyPolicyMatchListUnLogin();
        } else {
            GetGrPolicyMatchListUnLogin();
        }

    }

    private void initRecyclerView() {
        m_recyclerMatch = (RecyclerView) findViewById(R.id.recycler_project);
        m_recyclerMatch.setFocusable(false);
        //设置布局管理器
        linearLayoutManager = new LinearLayoutManager(m_context);
        m_recyclerMatch.setLayoutManager(linearLayoutManager);
        // 创建适配器
        m_adapter = new RelevanetProjectAdapter(m_context, m_lists);
        // 设置适配器
        m_recyclerMatch.setAdapter(m_adapter);
        m_recyclerMatch.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling has stopped, the last adapter position is visible
                // and no request is pending.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 ==
                        m_adapter.getItemCount() && !isLoading) {
                    // True while m_nStartRow is at most totlePage. For example, with totlePage 3,
                    // after pages 1 to 3 m_nStartRow is 4 and 4 < 4 fails, so the adapter state
                    // goes to 2 and no request is sent.
                    if (m_nStartRow < totlePage + 1) {
                        isLoading = true;
                        m_adapter.changeState(1);
                        if ("1".equals(Cmd.currentPage)) {
                            GetQyPolicyMatchListUnLogin();
                        } else {
                            GetGrPolicyMatchListUnLogin();
                        }
                    } else {
                        m_adapter.changeState(2);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });

        // 设置item点击事件
        m_adapter.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // The position indexes m_lists directly, so this relies on the adapter's rows
                // being m_lists in order, with each element cast to RelevantProjectDto.
                RelevantProjectDto relevantProject = (RelevantProjectDto) m_lists.get(position);
                intent.setClass(m_context, PolicyCalendarDetailActivity.class);
                intent.putExtra("base_Id", relevantProject.getBaseId());
                intent.putExtra("title", "政策日历详情");
                jumpActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    private void initTagData() {
        // The saved selection is a JSON array string. The "[]" default gives an empty list when
        // nothing was saved, which leaves the tag row hidden.
        m_listsTag = JsonUtil.convertJsonToList(SetMgr.GetString("selectTagList", "[]"), new TypeToken<List<TagDataDto>>() {
        }.getType());
        initSelectedTag();
    }

    /**
     * Requests a page from policyCalc, passing m_nStartRow, m_nRowCount and uuid as arguments. On
     * code 0 it appends the page as the list requests below do, and on 401 it clears stored
     * preferences and opens MainActivity with closeType 1. Any other code toasts the server
     * message. Unlike those requests, it calls updateSuccessView on both success and failure.
     */
    private void FetchCompanyList(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("companyId", SetMgr.GetString(Cmd.COMPANY_ID,""));
            jsonObject.put("pageNum", m_nStartRow);
            jsonObject.put("pageSize", m_nRowCount);

        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody =RequestBody.create(MediaType.parse("application/json;charset=utf-8")
                ,jsonObject.toString());

        UtilHttpRequest.getIResource().policyCalc(m_nStartRow,m_nRowCount,uuid).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                updateSuccessView();
                isLoading = false;
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object obj = response.body().getObj();
                        if(obj!=null){
                            // A String obj is treated as a message to show, not as list data.
                            if(obj instanceof String){
                                toast(obj.toString());
                            }else{
                                // The untyped obj of this Object-typed response is written back to
                                // JSON and parsed as a BaseListModel of RelevantProjectDto to get
                                // a typed page.
                                BaseListModel<RelevantProjectDto> list = JsonUtils.fromJson(JsonUtils.toJson(response.body().getObj()),
                                        new TypeToken<BaseListModel<RelevantProjectDto>>(){}.getType());
                                m_adapter.changeState(2);
                                totlePage = list.getTotalPage();
                                List<RelevantProjectDto> content = list.getContent();
                                if (!StringUtils.isEmpty(content)) {
                                    m_lists.addAll(content);
                                    // Advances only on non-empty content, so an empty page neither
                                    // moves the page number nor changes the list.
                                    m_nStartRow++;
                                }
                                // The empty view replaces the list only when nothing has been
                                // loaded at all, whether or not this page was empty.
                                if(StringUtils.isEmpty(m_lists)){
                                    m_recyclerMatch.setVisibility(View.GONE);
                                    m_llEmpty.setVisibility(View.VISIBLE);
                                }else{
                                    m_recyclerMatch.setVisibility(View.VISIBLE);
                                    m_llEmpty.setVisibility(View.GONE);
                                }
                                m_adapter.notifyDataSetChanged();
                            }
                        }
                    } else if(response.body().getCode() == 401){
                        DataCleanManager.cleanSharedPreference(getApplicationContext());
                        Intent intent = new Intent(m_context, MainActivity.class);
                        intent.putExtra("closeType",1);
                        startActivity(intent);

                    }else {
                        CMTool.toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                updateSuccessView();
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Sends the enterprise filter as a JSON body to companyLabelListPage1: compScales and
     * policyThemes as comma-terminated ID strings (for example "3,7,"), plus pageNum and pageSize.
     */
    private void GetQyPolicyMatchListUnLogin(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("compScales", stringBufferQygm.toString());
            jsonObject.put("policyThemes", stringBufferZczt.toString());
            jsonObject.put("pageNum", m_nStartRow);
            jsonObject.put("pageSize", m_nRowCount);

        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody =RequestBody.create(MediaType.parse("application/json;charset=utf-8")
                ,jsonObject.toString());

        UtilHttpRequest.getIResource().companyLabelListPage1(requestBody).enqueue(new Callback<BaseObjectNew<BaseListModel<RelevantProjectDto>>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<BaseListModel<RelevantProjectDto>>> call, Response<BaseObjectNew<BaseListModel<RelevantProjectDto>>> response) {
                // Cleared before the response is checked, so a failed status or an error code
                // still lets the next scroll retry.
                isLoading = false;
                if (response.isSuccessful()) {
                    // Same code handling as FetchCompanyList: 0 carries the page, 401 clears
                    // preferences and returns to MainActivity, and other codes show the server
                    // message.
                    if (response.body().getCode() == 0) {
                        Object obj = response.body().getObj();
                        if(obj!=null){
                            if(obj instanceof String){
                                toast(obj.toString());
                            }else{
                                // obj goes through the same JSON round trip into a BaseListModel
                                // as in the other requests.
                                BaseListModel<RelevantProjectDto> list = JsonUtils.fromJson(JsonUtils.toJson(response.body().getObj()),
                                        new TypeToken<BaseListModel<RelevantProjectDto>>(){}.getType());
                                m_adapter.changeState(2);
                                // Refreshed on every successful page, so the scroll check always
                                // uses the server's latest count.
                                totlePage = list.getTotalPage();
                                List<RelevantProjectDto> content = list.getContent();
                                if (!StringUtils.isEmpty(content)) {
                                    m_lists.addAll(content);
                                    m_nStartRow++;
                                }
                                if(StringUtils.isEmpty(m_lists)){
                                    m_recyclerMatch.setVisibility(View.GONE);
                                    m_llEmpty.setVisibility(View.VISIBLE);
                                }else{
                                    m_recyclerMatch.setVisibility(View.VISIBLE);
                                    m_llEmpty.setVisibility(View.GONE);
                                }
                                m_adapter.notifyDataSetChanged();
                            }
                        }
                    } else if(response.body().getCode() == 401){
                        DataCleanManager.cleanSharedPreference(getApplicationContext());
                        Intent intent = new Intent(m_context, MainActivity.class);
                        intent.putExtra("closeType",1);
                        startActivity(intent);

                    }else {
                        CMTool.toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<BaseListModel<RelevantProjectDto>>> call, Throwable t) {
                isLoading = false;
                m_adapter.changeState(2);
                toast("网络请求异常，请稍后重试！");
                // Rows that are already loaded stay visible after a later page fails; only a
                // failure with an empty list switches to the empty view.
                if(StringUtils.isEmpty(m_lists)){
                    m_recyclerMatch.setVisibility(View.GONE);
                    m_llEmpty.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Sends the personal filter to personalLabelList: crowds and policyTypes built from the
     * crowdList and policytype tags, with pageNum and pageSize. Its response handling matches the
     * enterprise request except that it has no 401 branch, so that code reaches the message toast.
     */
    private void GetGrPolicyMatchListUnLogin(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("crowds", stringBufferTsrq);
            jsonObject.put("policyTypes", stringBufferzclx);
            jsonObject.put("pageNum", m_nStartRow);
            jsonObject.put("pageSize", m_nRowCount);

        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody =RequestBody.create(MediaType.parse("application/json;charset=utf-8")
                ,jsonObject.toString());

        UtilHttpRequest.getIResource().personalLabelList(requestBody).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                isLoading = false;
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object obj = response.body().getObj();
                        if(obj!=null){
                            if(obj instanceof String){
                                toast(obj.toString());
                            }else{

                                // The response is typed as Object here, so this JSON round trip is
                                // what produces the BaseListModel page.
                                BaseListModel<RelevantProjectDto> list = JsonUtils.fromJson(JsonUtils.toJson(response.body().getObj()),
                                        new TypeToken<BaseListModel<RelevantProjectDto>>(){}.getType());
                                m_adapter.changeState(2);
                                totlePage = list.getTotalPage();
                                List<RelevantProjectDto> content = list.getContent();
                                if (!StringUtils.isEmpty(content)) {
                                    m_lists.addAll(content);
                                    m_nStartRow++;
                                }
                                if(StringUtils.isEmpty(m_lists)){
                                    m_recyclerMatch.setVisibility(View.GONE);
                                    m_llEmpty.setVisibility(View.VISIBLE);
                                }else{
                                    m_recyclerMatch.setVisibility(View.VISIBLE);
                                    m_llEmpty.setVisibility(View.GONE);
                                }
                                m_adapter.notifyDataSetChanged();
                            }
                        }
                    }else {
                        CMTool.toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                isLoading = false;
                m_adapter.changeState(2);
                toast("网络请求异常，请稍后重试！");
                if(StringUtils.isEmpty(m_lists)){
                    m_recyclerMatch.setVisibility(View.GONE);
                    m_llEmpty.setVisibility(View.VISIBLE);
                }
            }
        });

    }


    /**
     * Walks the saved tags once. Every tag's dictName goes into tagList for display, but only tags
     * whose type matches the current mode add their dictId to a request buffer: qygm and
     * policytheme in enterprise mode ("1"), crowdList and policytype otherwise. Tags of other
     * types are shown but not sent. For two qygm tags with IDs 3 and 7, stringBufferQygm becomes
     * "3,7,".
     */
    private void initSelectedTag() {
        if (!StringUtils.isEmpty(m_listsTag)) {
                for (int i = 0; i < m_listsTag.size(); i++) {
                    tagList.add(m_listsTag.get(i).getDictName());
                    if ("1".equals(Cmd.currentPage)) {
                        String qygm = m_listsTag.get(i).getType();
                        String zczt = m_listsTag.get(i).getType();
                        if ("qygm".equals(qygm)) {
                            stringBufferQygm.append(m_listsTag.get(i).getDictId() + ",");
                        } else if ("policytheme".equals(zczt)) {
                            stringBufferZczt.append(m_listsTag.get(i).getDictId() + ",");
                        }
                    } else {
                        String crowdList = m_listsTag.get(i).getType();
                        String zclx = m_listsTag.get(i).getType();
                        if ("crowdList".equals(crowdList)) {
                            stringBufferTsrq.append(m_listsTag.get(i).getDictId() + ",");
                        } else if ("policytype".equals(zclx)) {
                            stringBufferzclx.append(m_listsTag.get(i).getDictId() + ",");
                        }
                    }
                }
            }
        // The selected-tag row is hidden when there are no tags to show.
        if (StringUtils.isEmpty(tagList)) {
            m_llSelect.setVisibility(View.GONE);
        } else {
            m_llSelect.setVisibility(View.VISIBLE);
        }
        // Starts collapsed at two lines, matching isExpand being false.
        m_flowTerm.setMaxLine(2);
        // 设置数据,adapter
        TagAdapter adapter = new TagAdapter<String>(tagList) {
            @Override
            public View getView(FlowLayout parent, int position, String title) {
                // Each tag is inflated from item_for_calculator with m_flowTerm as its parent but
                // not attached, so the flow layout adds it itself.
                TextView mText = (TextView) LayoutInflater.from(m_context).inflate(R.layout.item_for_calculator, m_flowTerm, false);
                mText.setText(title);
                return mText;
            }
        };
        m_flowTerm.setAdapter(adapter);
        //显示或隐藏更多按钮
        m_flowTerm.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //根据总行数决定是否显示
                        if (m_flowTerm.getTotalLines() > 2) {
                            m_textMore.setVisibility(View.VISIBLE);
                        } else {
                            m_textMore.setVisibility(View.GONE);
                        }
                    }
                });
        //查看更多的操作
        m_textMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refreshes the tag views before the line limit is changed.
                m_flowTerm.getAdapter().notifyDataChanged();
                //判断控件展开状态
                if (isExpand) {
                    //设置流布局为折叠展开
                    m_flowTerm.setMaxLine(2);
                    //修改状态标记为未展开
                    isExpand = false;
                    m_textMore.setText("查看更多");
                } else {
                    //设置流布局无限展开
                    m_flowTerm.setMaxLine(-1);
                    //修改状态标记为展开
                    isExpand = true;
                    m_textMore.setText("点击收起");
                }
            }
        });
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_policy_tag_result;
    }
}
