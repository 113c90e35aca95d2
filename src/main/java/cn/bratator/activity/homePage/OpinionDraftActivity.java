/*
 * Shows a filterable, paged list of consultation-draft items fetched from a policy service, with
 * three picker filters and a search box above it. loadData requests the level dictionary, plus
 * either the theme or the use-type dictionary depending on whether Cmd.currentPage is "1" or "2".
 * When the levels arrive, the default city is selected, its departments are requested and the
 * first page is fetched. Pickers and search write their choices into fields (cityId, m_str2,
 * m_str3, sname) that FetchList reads to build its JSON body, and setRefresh resets paging before
 * each new query. Pull-up loading appends later pages to m_lists, which backs the adapter, and
 * tapping an item opens the detail screen with that item's base id.
 */
package cn.bratator.activity.homePage;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.adapter.AskOptionAdapter;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.base.BaseWithWhiteBarActivity;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.model.AskOptionListDto;
import cn.bratator.model.BaseListModel;
import cn.bratator.model.ScreenDto;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.JsonUtils;
import cn.bratator.utils.StringUtils;
import cn.bratator.view.SearchEditText;
import cn.bratator.view.pickview.builder.OptionsPickerBuilder;
import cn.bratator.view.pickview.listener.OnOptionsSelectChangeListener;
import cn.bratator.view.pickview.listener.OnOptionsSelectListener;
import cn.bratator.view.pickview.view.OptionsPickerView;
import cn.bratator.view.pulltorefreshlv.PullRefreshListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Filter state lives in fields that picker listeners, the search box and Retrofit callbacks all
 * read and write; Retrofit delivers enqueue callbacks on the Android main thread, so these writes
 * do not race with the UI listeners.
 */
public class OpinionDraftActivity extends BaseWithWhiteBarActivity {
    private BaseWithWhiteBarActivity m_context;
    private MyApplication m_application;
    /**
     * Backing list shared with m_adapter; it holds AskOptionListDto items appended page by page
     * and is cleared only when a refresh response arrives, so item positions index straight into
     * it.
     */
    private List<Object> m_lists;
    private BaseAdapter m_adapter;
    private PullRefreshListView m_listView;
    private ImageView m_viewLineHead;

    private ImageView m_ivLine1;
    private ImageView m_ivLine2;
    private ImageView m_ivLine3;


    private LinearLayout m_lL1;
    private LinearLayout m_lL2;
    private LinearLayout m_lL3;
    private LinearLayout m_lL4;
    private LinearLayout m_lLHead;

    private TextView m_tv4;
    private TextView m_tv3;
    private TextView m_tv2;
    private TextView m_tv1;

    private TextView m_textBack;
    private TextView m_textTitle;

    /**
     * m_str1 holds the label last picked in the level picker, m_str2 the department id sent as
     * sendingGov, and m_str3 the theme id or use-type id, depending on Cmd.currentPage; an empty
     * string means that filter is off.
     */
    private String m_str1 = "";
    private String m_str2 = "";
    private String m_str3 = "";
    private String m_str4 = "";
    /**
     * Each filter keeps three structures: the DTO list from the server, a label list whose index 0
     * is the "全部" entry followed by the DTO names in order, and a name-to-id map. Because of that
     * leading entry, picker row n matches DTO index n-1, and if two DTOs share a name, the map
     * keeps only the later id.
     */
    private List<ScreenDto> levelDtoList = new ArrayList<>();
    private List<ScreenDto> departmentDtoList = new ArrayList<>();
    private List<ScreenDto> themeDtoList = new ArrayList<>();
    private List<ScreenDto> typeDtoList = new ArrayList<>();
    private List<String> levelStrList = new ArrayList<>();
    private List<String> departmentStrList = new ArrayList<>();
    private List<String> themeStrList = new ArrayList<>();
    private List<String> typeStrList = new ArrayList<>();
    private HashMap<String, String> levelMap = new HashMap<>();
    private HashMap<String, String> departmentMap = new HashMap<>();
    private HashMap<String, String> themeMap = new HashMap<>();
    private HashMap<String, String> typeMap = new HashMap<>();
    /**
     * Bottom pickers opened from the first three header tabs; themeOptions serves either themes or
     * use types, depending on Cmd.currentPage.
     */
    private OptionsPickerView levelOptions;
    private OptionsPickerView departmentOptions;
    private OptionsPickerView themeOptions;


    /**
     * Tells the next successful FetchList response to clear m_lists before appending. setRefresh
     * sets it, and the pull-up load and the response handler clear it.
     */
    private boolean m_isRefresh = true;// 是否是下拉刷新或上拉更多
    /**
     * Sent as pageNum, so it counts pages, not rows; it restarts at 1 on refresh and grows by one
     * after each non-empty page.
     */
    private int m_nStartRow = 1;// 当前记录开始行
    /**
     * Sent as pageSize, and also the threshold setMore uses to decide whether another page may
     * exist.
     */
    private int m_nRowCount = 10;// 每页显示的记录数
    // 搜索控件
    private SearchEditText mSearch;
    //搜索条件
    private String sname = "";
    /**
     * Level id sent as city; an empty string means no level filter.
     */
    private String cityId = "";


    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_context = this;
        m_lists = new ArrayList<>();
        // The adapter wraps m_lists itself, so changes to that list appear once
        // notifyDataSetChanged is called.
        m_adapter =new AskOptionAdapter(m_context,m_lists,R.layout.item_policy_doc);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Binds the title bar, the header filter tabs and the list. The pickers are built before
        // initHead, because the tab click listeners it installs call show() on them.
        setHiddenTitleView();
        m_textBack = (TextView) getViewById(R.id.text_back);
        m_textBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnCancel();
            }
        });
        m_textTitle = (TextView) getViewById(R.id.text_title);
        m_textTitle.setVisibility(View.VISIBLE);
        m_textTitle.setText("征求意见稿");
        CMTool.StatusBarLightMode(this);

        m_listView = (PullRefreshListView) getViewById(R.id.list_view);
        m_viewLineHead = (ImageView) getViewById(R.id.line_head);

        m_ivLine1 = (ImageView) getViewById(R.id.iv_line_1);
        m_ivLine2 = (ImageView) getViewById(R.id.iv_line_2);
        m_ivLine3 = (ImageView) getViewById(R.id.iv_line_3);

        m_lLHead = (LinearLayout) getViewById(R.id.ll_head);
        m_lL4 = (LinearLayout) getViewById(R.id.ll_4);
        m_tv4 = (TextView) getViewById(R.id.tv_4);

        m_lL3 = (LinearLayout) getViewById(R.id.ll_3);
        m_tv3 = (TextView) getViewById(R.id.tv_3);

        m_lL2 = (LinearLayout) getViewById(R.id.ll_2);
        m_tv2 = (TextView) getViewById(R.id.tv_2);

        m_lL1 = (LinearLayout) getViewById(R.id.ll_1);
        m_tv1 = (TextView) getViewById(R.id.tv_1);
        initOptionPicker();
        initHead();

        m_listView.setAdapter(m_adapter);
        // Pull-down restarts from page 1 through setRefresh. Pull-up keeps the current page number
        // and clears m_isRefresh, so its results are appended rather than replacing the list.
        m_listView.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                m_isRefresh = false;
                FetchList();
            }
        });
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The click position is used directly as an index into m_lists, relying on the
                // adapter showing that list in order.
                AskOptionListDto askOptionListDto = (AskOptionListDto) m_lists.get(position);
                intent.setClass(m_context,OpinionDraftDetailActivity.class);
                intent.putExtra("base_Id",askOptionListDto.getBaseId());
                intent.putExtra("title","征求意见稿详情");
                jumpActivity(intent);
            }
        });

        mSearch = (SearchEditText) findViewById(R.id.search);
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts only to editor action id 3. Returning true consumes every action,
                // including the ignored ones.
                if ((actionId == 3)) {
                    //隐藏虚拟键盘
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(m_context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // The search term is captured here and then queried from page 1 with the
                    // current picker filters kept.
                    sname = StringUtils.getEditText(mSearch);
                    setRefresh();
                }
                return true;
            }
        });

    }
    /**
     * Builds the three pickers and binds each to its label list. The lists are filled later by the
     * dictionary callbacks, and each selection listener updates a filter field, resets paging and
     * requests page 1 again.
     */
    private void initOptionPicker(){
        levelOptions = new OptionsPickerBuilder(OpinionDraftActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Row 0 ("全部") clears the city filter. Any other row maps to DTO index options1 -
                // 1; for example, options1 = 2 reads levelDtoList.get(1). Either way the
                // department filter is reset, because departments depend on the chosen level.
                if("全部".equals(levelStrList.get(options1))){
                    m_tv1.setText("政策等级");
                    cityId = "";
                    m_str2 = "";
                }else{
                    m_tv1.setText(levelStrList.get(options1));
                    cityId = levelDtoList.get(options1 - 1).getBaseId();
                }
                m_str1 = levelStrList.get(options1);
                m_tv2.setText("发文部门");
                m_str2 = "";
                // The refresh uses the new cityId with m_str2 already emptied, so it does not wait
                // for the department list reload below.
                setRefresh();

                // The department picker returns to row 0 and its labels are fetched again for the
                // newly chosen level's id, looked up by label in levelMap.
                departmentOptions.setSelectOptions(0);
                getDeptData(levelMap.get(m_str1));
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {

            }
        }).setItemVisibleCount(5).build();
        levelOptions.setPicker(levelStrList);
        levelOptions.setSelectOptions(0);

        departmentOptions = new OptionsPickerBuilder(OpinionDraftActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Row 0 ("全部") drops the department filter; otherwise the id is found by looking
                // up the picked label in departmentMap.
                if("全部".equals(departmentStrList.get(options1))){
                    m_tv2.setText("发文部门");
                    m_str2 = "";
                }else{
                    m_tv2.setText(departmentStrList.get(options1));
                    m_str2 = departmentMap.get(departmentStrList.get(options1));
                }
                setRefresh();
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {

            }
        }).setItemVisibleCount(5).build();
        departmentOptions.setPicker(departmentStrList);
        departmentOptions.setSelectOptions(0);

        themeOptions = new OptionsPickerBuilder(OpinionDraftActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The same picker reads themeStrList/themeMap in mode "1" and typeStrList/typeMap
                // in mode "2". In any other mode m_str3 is left unchanged, but the list is still
                // refreshed.
                if("1".equals(Cmd.currentPage)){
                    if("全部".equals(themeStrList.get(options1))){
                        m_tv3.setText("政策主题");
                        m_str3 = "";
                    }else{
                        m_tv3.setText(themeStrList.get(options1));
                        m_str3 = themeMap.get(themeStrList.get(options1));
                    }
                }else if ("2".equals(Cmd.currentPage)){
                    if("全部".equals(typeStrList.get(options1))){
                        m_tv3.setText("政策适用类型");
                        m_str3 = "";
                    }else{
                        m_tv3.setText(typeStrList.get(options1));
                        m_str3 = typeMap.get(typeStrList.get(options1));
                    }
                }
                setRefresh();
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {

            }
        }).setItemVisibleCount(5).build();
        // Binds the theme picker to the list that matches the page mode; in any other mode it gets
        // no list.
        if("1".equals(Cmd.currentPage)){
            themeOptions.setPicker(themeStrList);
        }else if("2".equals(Cmd.currentPage)){
            themeOptions.setPicker(typeStrList);
        }
        themeOptions.setSelectOptions(0);
    }

    /**
     * Sets up the header with three visible tabs and two dividers. The fourth tab and third
     * divider are hidden. The first tab shows the default city label in the highlight colour
     * before any data arrives.
     */
    private void initHead() {
        m_listView.setDividerHeight(0);
        m_lL1.setVisibility(View.VISIBLE);
        m_lL2.setVisibility(View.VISIBLE);
        m_lL3.setVisibility(View.VISIBLE);
        m_lL4.setVisibility(View.GONE);
        m_ivLine1.setVisibility(View.VISIBLE);
        m_ivLine2.setVisibility(View.VISIBLE);
        m_ivLine3.setVisibility(View.GONE);
        m_tv1.setTextColor(getResources().getColor(R.color.blue_bg));
        m_tv1.setText("青岛市");
        m_tv2.setText("发文部门");
        // The third tab's placeholder text depends on the mode, matching the list themeOptions is
        // bound to.
        if("1".equals(Cmd.currentPage)){
            m_tv3.setText("政策主题");
        }else {
            m_tv3.setText("政策适用类型");
        }
        // Each tab highlights its own label through setChooseTab, then opens its picker.
        m_lL1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChooseTab(1);
                levelOptions.show();
            }
        });
        m_lL2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChooseTab(2);
                departmentOptions.show();
            }
        });
        m_lL3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChooseTab(3);
                themeOptions.show();
            }
        });
    }
    @Override
    protected void loadData() {
        // The level request starts the first list fetch when it completes. The theme or use-type
        // dictionary loads alongside it, with no ordering between the two responses.
        getZcdjData();
        if("1".equals(Cmd.currentPage)){
            getZcztData();
        }else if ("2".equals(Cmd.currentPage)){
            getZcsylxData();
        }
    }
    private void FetchList() {
        // Builds the query from the current filter fields. An empty string for city, sendingGov,
        // policyTheme, useType or policyTitle leaves that filter unset.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("policyType", Cmd.currentPage);
            jsonObject.put("city", cityId);          //地市id
            // Both policyTheme and useType are always sent; m_str3 goes into policyTheme in mode
            // "1" and into useType in mode "2", and the other key is empty.
            if("1".equals(Cmd.currentPage)){
                jsonObject.put("policyTheme",m_str3);    //政策主题
                jsonObject.put("useType","");
            }else if("2".equals(Cmd.currentPage)){
                jsonObject.put("policyTheme","");    //政策主题
                jsonObject.put("useType",m_str3);
            }
            jsonObject.put("sendingGov",m_str2);     //具体部门
            jsonObject.put("pageNum", m_nStartRow);
            jsonObject.put("pageSize", m_nRowCount);
            jsonObject.put("policyTitle", sname);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        UtilHttpRequest.getIPolicyResource().getAskOptionList(body).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    // The success view is shown for any HTTP success, even when the body carries
                    // an error code.
                    updateSuccessView();

                    // A code of 0 means the body carries data. Any other code shows the server
                    // message, and a String payload is shown as a toast instead of being parsed.
                    if (response.body().getCode() == 0) {
                        Object object = response.body().getObj();
                        if (object != null) {
                            if (object instanceof String) {
                                toast(object.toString());
                            } else {
                                // The payload arrives as a generic Object, so it is turned back
                                // into JSON and parsed with a TypeToken to get typed
                                // AskOptionListDto items.
                                String obj = JsonUtils.toJson(response.body().getObj());
                                BaseListModel<AskOptionListDto> baseLists = JsonUtils.fromJson(obj, new TypeToken<BaseListModel<AskOptionListDto>>(){}.getType());

                                List<AskOptionListDto> dtoList = baseLists.getContent();

                                // 如果刷新，则先移除所有
                                if (m_isRefresh) {
                                    m_isRefresh = false;
                                    m_lists.clear();
                                }

                                onRefreshComplete(); // 停止刷新
                                // For example, a first page of 10 rows (equal to m_nRowCount)
                                // keeps pull-up loading enabled and moves m_nStartRow to 2; a next
                                // page of 4 rows is appended, moves it to 3 and disables loading.
                                setMore(dtoList); // 设置是否还有更多
                                if (!StringUtils.isEmpty(dtoList)) {
                                    m_lists.addAll(dtoList);
                                    // An empty page leaves the page number unchanged, so a later
                                    // load asks for the same page again.
                                    m_nStartRow += 1;
                                }

                                updateSuccessView();
                                m_adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                // On network failure, the spinners stop and the current list stays as it was.
                updateSuccessView();
                onRefreshComplete(); // 停止刷新
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Loads the use-type dictionary into typeDtoList and appends "全部" plus each name to
     * typeStrList, mapping names to ids in typeMap for the theme picker in mode "2".
     */
    private void getZcsylxData() {
        UtilHttpRequest.getIPolicyResource().listDict("QD_ZCSYLX").enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {

                    if (response.body().getCode() == 0) {
                        Object object = response.body().getObj();
                        if (object != null) {
                            if (object instanceof String) {
                                toast(object.toString());
                            } else {
                                Gson gson = new Gson();
                                String obj = gson.toJson(response.body().getObj());
                                Type type = new TypeToken<List<ScreenDto>>(){}.getType();
                                // The generic payload is re-serialised and parsed as a list of
                                // ScreenDto, the same way as the other dictionary loaders.
                                typeDtoList = gson.fromJson(obj,type);
                                typeStrList.add("全部");
                                if (!StringUtils.isEmpty(typeDtoList)) {
                                    for (ScreenDto screenDto : typeDtoList){
                                        typeStrList.add(screenDto.getBaseName());
                                        typeMap.put(screenDto.getBaseName(),screenDto.getBaseId());
                                    }
                                }
                            }
                        }
                    } else {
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
     * Loads the theme dictionary for mode "1", appending "全部" and each theme name to themeStrList
     * and mapping names to ids in themeMap.
     */
    private void getZcztData() {
        UtilHttpRequest.getIPolicyResource().listDict("QD_ZCZT").enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object object = response.body().getObj();
                        if (object != null) {
                            if (object instanceof String) {
                                toast(object.toString());
                            } else {
                                Gson gson = new Gson();
                                String obj = gson.toJson(response.body().getObj());
                                Type type = new TypeToken<List<ScreenDto>>(){}.getType();
                                themeDtoList = gson.fromJson(obj, type);
                                themeStrList.add("全部");
                                if (!StringUtils.isEmpty(themeStrList)) {
                                    for (ScreenDto screenDto : themeDtoList){
                                        themeStrList.add(screenDto.getBaseName());
                                        themeMap.put(screenDto.getBaseName(),screenDto.getBaseId());
                                    }
                                }
                            }
                        }
                    } else {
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
     * Loads the level dictionary, rebuilds levelStrList from scratch and then starts the initial
     * list load for the default city.
     */
    private void getZcdjData() {
        UtilHttpRequest.getIPolicyResource().listDict("QD_ZCDJ").enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {

                    if (response.body().getCode() == 0) {
                        Object object = response.body().getObj();
                        if (object != null) {
                            if (object instanceof String) {
                                toast(object.toString());
                            } else {
                                Gson gson = new Gson();
                                String obj = gson.toJson(response.body().getObj());
                                Type type = new TypeToken<List<ScreenDto>>(){}.getType();
                                levelDtoList = gson.fromJson(obj,type);
                                // The label list is cleared before "全部" is added, so reloading it
                                // does not duplicate entries.
                                levelStrList.clear();
                                levelStrList.add("全部");
                                if (!StringUtils.isEmpty(levelDtoList)) {
                                    for (ScreenDto screenDto : levelDtoList){
                                        levelStrList.add(screenDto.getBaseName());
                                        levelMap.put(screenDto.getBaseName(),screenDto.getBaseId());
                                    }
                                    // The last row whose label equals "青岛市" wins. If none matches,
                                    // the index stays 0, the "全部" row. For example, labels [全部, A,
                                    // 青岛市] give index 2.
                                    int cityIndex = 0;
                                    for (int i = 0;i<levelStrList.size();i++){
                                        if("青岛市".equals(levelStrList.get(i))){
                                            cityIndex = i;
                                        }
                                    }
                                    //默认青岛市
                                    levelOptions.setSelectOptions(cityIndex);
                                    // The default city's id becomes the city filter and is used to
                                    // load that city's departments.
                                    cityId = levelMap.get("青岛市");
                                    getDeptData(cityId);


                                    //请求数据
                                    FetchList();
                                }
                            }
                        }
                    } else {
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
     * Replaces the department labels with those returned for the given level id. The list is
     * cleared and restarted with "全部", and departmentMap gains or updates an entry for each
     * returned name.
     */
    private void getDeptData(String cityId) {
        UtilHttpRequest.getIPolicyResource().getDeptByCityId(cityId).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {

                    if (response.body().getCode() == 0) {
                        Object object = response.body().getObj();
                        if (object != null) {
                            if (object instanceof String) {
                                toast(object.toString());
                            } else {
                                String obj = JsonUtils.toJson(response.body().getObj());
                                Type type = new TypeToken<List<ScreenDto>>(){}.getType();
                                departmentDtoList = JsonUtils.fromJson(obj,type);
                                departmentStrList.clear();
                                departmentStrList.add("全部");
                                if (!StringUtils.isEmpty(departmentDtoList)) {
                                    for (ScreenDto screenDto : departmentDtoList){
                                        departmentStrList.add(screenDto.getBaseName());
                                        departmentMap.put(screenDto.getBaseName(),screenDto.getBaseId());
                                    }
                                }
                            }
                        }
                    } else {
                        toast(response.body().getMsg());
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
     * 设置选中tab的变化
     */
    private void setChooseTab(int index) {
        // Highlights one header label and greys the others. Index 0 greys all four, and values
        // outside 0–4 change nothing. This screen calls it only with 1 to 3.
        switch (index) {
            case 0:
                m_tv1.setTextColor(getResources().getColor(R.color.tvc3));
                m_tv2.setTextColor(getResources().getColor(R.color.tvc3));
                m_tv3.setTextColor(getResources().getColor(R.color.tvc3));
                m_tv4.setTextColor(getResources().getColor(R.color.tvc3));
                break;
            case 1:
                m_tv1.setTextColor(getResources().getColor(R.color.blue_bg));
                m_tv2.setTextColor(getResources().getColor(R.color.tvc3));
                m_tv3.setTextColor(getResources().getColor(R.color.tvc3));
                m_tv4.setTextColor(getResources().getColor(R.color.tvc3));
                break;
            case 2:
                m_tv1.setTextColor(getResources().getColor(R.color.tvc3));
                m_tv2.setTextColor(getResources().getColor(R.color.blue_bg));
                m_tv3.setTextColor(getResources().getColor(R.color.tvc3));
                m_tv4.setTextColor(getResources().getColor(R.color.tvc3));
                break;
            case 3:
                m_tv1.setTextColor(getResources().getColor(R.color.tvc3));
                m_tv2.setTextColor(getResources().getColor(R.color.tvc3));
                m_tv3.setTextColor(getResources().getColor(R.color.blue_bg));
                m_tv4.setTextColor(getResources().getColor(R.color.tvc3));
                break;
            case 4:
                m_tv1.setTextColor(getResources().getColor(R.color.tvc3));
                m_tv2.setTextColor(getResources().getColor(R.color.tvc3));
                m_tv3.setTextColor(getResources().getColor(R.color.tvc3));
                m_tv4.setTextColor(getResources().getColor(R.color.blue_bg));
                break;

            default:
                break;
        }
    }

    /**
     * Description:重置页码并重新请求数据
     */
    private void setRefresh() {
        // Restarting at page 1 with the refresh flag set makes the next response replace m_lists
        // rather than append to it.
        m_nStartRow = 1;
        m_isRefresh = true;
        FetchList();
    }

    /**
     * Description:停止刷新和加载动画
     */
    private void onRefreshComplete() {
        // Stops the refresh and load indicators together, because the same handler serves both
        // pull-down and pull-up.
        m_listView.setRefreshing(false);
        m_listView.onRefreshComplete();
        m_listView.onLoadComplete();
    }

    /**
     * Description:根据本页记录数设置是否还有更多
     *
     * @param list
     */
    private void setMore(List list) {
        // A null page keeps "has more" on without touching pull-load. A page of at least
        // m_nRowCount rows enables further loading, and a shorter page disables it; with the page
        // size of 10, 10 rows enable it and 7 disable it.
        if (list == null) {
            m_listView.setHasMoreData(true);
        } else {
            if (list.size() >= m_nRowCount) {
                m_listView.setHasMoreData(true);
                m_listView.setPullLoadEnabled(true);
            } else {
                m_listView.setHasMoreData(false);
                m_listView.setPullLoadEnabled(false);
            }
        }
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_opinion_draft;
    }
}
