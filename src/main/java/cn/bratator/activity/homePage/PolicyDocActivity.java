/*
 * Shows a paged, filterable list of policy documents and opens a detail screen for the tapped
 * item. loadData fetches the level dictionary plus either the theme or the applicable-type
 * dictionary, chosen by Cmd.currentPage. A non-empty level response then triggers the department
 * load and the first page fetch. The header tabs open three option pickers, and each selection
 * updates the shared filter fields (cityId, m_str2, m_str3) before calling setRefresh.
 * Pull-to-refresh, pull-to-load and keyboard search all go through FetchList, which shares
 * m_nStartRow and m_isRefresh with setRefresh and setMore to decide whether a response replaces or
 * extends m_lists.
 */
package cn.bratator.activity.homePage;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.adapter.PolicyDocListAdapter;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.base.BaseWithWhiteBarActivity;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.model.BaseListModel;
import cn.bratator.model.PolicyDocListDto;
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
 * 政策文件
 */
public class PolicyDocActivity extends BaseWithWhiteBarActivity {
    /**
     * Header tab widgets: tabs 1 to 3 open the level, department and theme-or-type pickers, while
     * tab 4 and its divider line are hidden in initHead.
     */
    private ImageView m_viewLineHead;
    private PullRefreshListView m_listView;
    private LinearLayout m_lLHead;
    private LinearLayout m_lL1, m_lL2, m_lL3, m_lL4;
    private ImageView m_ivLine1, m_ivLine2, m_ivLine3;
    private TextView m_tv1, m_tv2, m_tv3, m_tv4;
    private TextView m_textTitle, m_textBack;

    //listview
    private BaseWithWhiteBarActivity m_context;
    private BaseAdapter m_adapter;
    private MyApplication m_application;
    /**
     * Backing list for the adapter; it is cleared and appended in place and never reassigned, so
     * the adapter built in initVariables keeps seeing the current rows.
     */
    private List<Object> m_lists;//列表数据model;
    //筛选框
    private String m_str1 = "";
    /**
     * Id of the selected issuing department, looked up in departmentMap; an empty string means no
     * department filter and is sent as sendingGov.
     */
    private String m_str2 = "";
    /**
     * Id of the selected theme (page "1") or applicable type (page "2"); FetchList sends it as
     * policyTheme or useType depending on the page.
     */
    private String m_str3 = "";
    private String m_str4 = "";

    /**
     * Parsed dictionary entries for each filter; their order matches the matching string list
     * shifted by one, because each string list starts with the "全部" entry.
     */
    private List<ScreenDto> levelDtoList = new ArrayList<>();
    private List<ScreenDto> departmentDtoList = new ArrayList<>();
    private List<ScreenDto> themeDtoList = new ArrayList<>();
    private List<ScreenDto> typeDtoList = new ArrayList<>();

    /**
     * Display names given to the pickers; each list is filled in place after setPicker has
     * received it, so the picker holds the same list object that the callbacks later fill.
     */
    private List<String> levelStrList = new ArrayList<>();
    private List<String> departmentStrList = new ArrayList<>();
    private List<String> themeStrList = new ArrayList<>();
    private List<String> typeStrList = new ArrayList<>();

    /**
     * Map a display name to its baseId; when two entries share a name, the later put overwrites
     * the earlier one, so the last id wins.
     */
    private HashMap<String, String> levelMap = new HashMap<>();
    private HashMap<String, String> departmentMap = new HashMap<>();
    private HashMap<String, String> themeMap = new HashMap<>();
    private HashMap<String, String> typeMap = new HashMap<>();
    //选择器
    private OptionsPickerView levelOptions, departmentOptions, themeOptions;
    //上拉下拉数据
    private boolean m_isRefresh = true;
    /**
     * One-based page number sent as pageNum; it moves forward only after a page returns at least
     * one item.
     */
    private int m_nStartRow = 1;
    /**
     * Page size sent as pageSize; setMore also compares each response's size against it to decide
     * whether more pages exist.
     */
    private int m_nRowCount = 10;

    private SearchEditText mSearch;
    /**
     * Title search text, sent as policyTitle; it is updated only when the keyboard search action
     * fires.
     */
    private String sname = "";
    private String cityId = "";//等级的id

    @Override
    public int getMainLayout() {
        return R.layout.activity_policy_doc;
    }

    /**
     * The adapter is built here around m_lists, so m_lists must exist before initViews attaches
     * the adapter to the list view.
     */
    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_context = this;
        this.m_lists = new ArrayList<Object>();
        m_adapter = new PolicyDocListAdapter(m_context, m_lists, R.layout.item_policy_doc);
    }

    /**
     * Binds the title bar, the filter header and the list; pull and search listeners all end in
     * FetchList through setRefresh or directly.
     */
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
        m_textTitle.setText("政策文件");
        CMTool.StatusBarLightMode(this);
        m_listView = (PullRefreshListView) getViewById(R.id.list_view);

        //head筛选的组件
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

        // Builds the three pickers first, so that the header click listeners set up in initHead
        // have picker objects to show.
        initOptionPicker();
        initHead();

        m_listView.setAdapter(m_adapter);
        m_listView.setOnPullListener(new PullRefreshListView.OnPullListener() {//上拉下拉
            // A pull-down resets to page 1 and marks the next response as a replacement of the
            // current rows.
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Clearing the refresh flag makes the next response append to m_lists, using the
                // current m_nStartRow as the page.
                m_isRefresh = false;
                FetchList();
            }
        });

        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent i = new Intent();
                // The position is used directly as an index into m_lists, and every element is
                // expected to be a PolicyDocListDto added by FetchList.
                PolicyDocListDto pdlDto = (PolicyDocListDto) m_lists.get(position);
                i.setClass(m_context, PolicyDocDetailActivity.class);
                // Only the document's baseId is passed on; the detail screen receives this id
                // together with a fixed title.
                i.putExtra("base_Id", pdlDto.getBaseId());
                i.putExtra("title", "政策文件详情");
                jumpActivity(i);
            }
        });

        mSearch = (SearchEditText) findViewById(R.id.search);
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action hides the keyboard, reads the field into sname
                // and reloads from page 1.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // getCurrentFocus is dereferenced without a check here, so this line relies on
                    // a view having focus while the search key is pressed.
                    imm.hideSoftInputFromWindow(m_context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    sname = StringUtils.getEditText(mSearch);
                    setRefresh();
                }
                // Returns true for every action id, so the listener consumes all editor actions,
                // not just search.
                return true;
            }
        });
    }

    /**
     * Builds the level, department and theme-or-type pickers; each selection callback updates the
     * filter fields and then reloads the list from page 1.
     */
    private void initOptionPicker() {//初始化筛选框
        //等级单选
        levelOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if ("全部".equals(levelStrList.get(options1))) {
                    // Index 0 of levelStrList is always "全部", so choosing it restores the tab
                    // caption and clears the city filter.
                    m_tv1.setText("政策等级");
                    m_str2 = "";
                    cityId = "";
                } else {
                    m_tv1.setText(levelStrList.get(options1));
                    m_str2 = "";
                    // Subtracts 1 because levelStrList has "全部" at index 0; for example, options1
                    // = 2 reads levelDtoList.get(1), the second dictionary entry.
                    cityId = levelDtoList.get(options1 - 1).getBaseId();
                }
                // Stores the chosen level name; it is then used as the key into levelMap when the
                // department list is requested.
                m_str1 = levelStrList.get(options1);

                //部门刷新
                m_tv2.setText("发文部门");
                // Changing the level clears the department filter, so the list is reloaded with an
                // empty sendingGov before the new department list arrives.
                setRefresh();
                // Moves the department picker back to its first row, which stays "全部" after
                // getDeptData rebuilds the list.
                departmentOptions.setSelectOptions(0);
                // Asks for the departments of the chosen level, using the id that levelMap holds
                // for the selected name.
                getDeptData(levelMap.get(m_str1));
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {

            }
        }).setItemVisibleCount(5).build();
        // The picker gets the same list object that getZcdjData later clears and fills.
        levelOptions.setPicker(levelStrList);
        levelOptions.setSelectOptions(0);//默认选中项

        departmentOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if ("全部".equals(departmentStrList.get(options1))) {
                    m_tv2.setText("发文部门");
                    m_str2 = "";
                } else {
                    m_tv2.setText(departmentStrList.get(options1));
                    // Translates the shown department name to its id through departmentMap, which
                    // getDeptData built from the same response.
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
        departmentOptions.setSelectOptions(0);//默认选中项

        themeOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // One picker serves both pages: on page "1" it reads the theme list and map, on
                // page "2" the type list and map, matching the list given to setPicker below.
                if ("1".equals(Cmd.currentPage)) {
                    if ("全部".equals(themeStrList.get(options1))) {
                        m_tv3.setText("政策主题");
                        m_str3 = "";
                    } else {
                        m_tv3.setText(themeStrList.get(options1));
                        m_str3 = themeMap.get(themeStrList.get(options1));
                    }
                } else if ("2".equals(Cmd.currentPage)) {
                    if ("全部".equals(typeStrList.get(options1))) {
                        m_tv3.setText("政策适用类型");
                        m_str3 = "";
                    } else {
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

        //按页面类型设置选项列表
        if ("1".equals(Cmd.currentPage)) {
            // The choice between theme and type is fixed here for the picker's lifetime, based on
            // Cmd.currentPage when the activity is built.
            themeOptions.setPicker(themeStrList);
        } else if ("2".equals(Cmd.currentPage)) {
            themeOptions.setPicker(typeStrList);
        }
        // Starts every picker on row 0, the "全部" row once the lists are filled.
        themeOptions.setSelectOptions(0);//默认选中项
    }

    /**
     * Configures the three visible filter tabs, sets their default captions by page type, and
     * links each tab to its picker.
     */
    private void initHead() {
        m_listView.setDividerHeight(0);
        m_lL1.setVisibility(View.VISIBLE);
        m_lL2.setVisibility(View.VISIBLE);
        m_lL3.setVisibility(View.VISIBLE);
        // Only three filters are used, so the fourth tab and the third divider are hidden.
        m_lL4.setVisibility(View.GONE);
        m_ivLine1.setVisibility(View.VISIBLE);
        m_ivLine2.setVisibility(View.VISIBLE);
        m_ivLine3.setVisibility(View.GONE);

        // Tab 1 starts highlighted, which matches setChooseTab(1).
        m_tv1.setTextColor(getResources().getColor(R.color.blue_bg));
        m_tv1.setText("政策等级");
        m_tv2.setText("发文部门");
        if ("1".equals(Cmd.currentPage)) {
            m_tv3.setText("政策主题");
        } else {
            m_tv3.setText("政策适用类型");
        }

        // Each tab first highlights itself through setChooseTab and then opens its picker.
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

    /**
     * Loads the level dictionary and one of the theme or type dictionaries; the first list page is
     * requested later, from the level dictionary callback.
     */
    @Override
    protected void loadData() {
        getZcdjData();//获取政策等级
        if ("1".equals(Cmd.currentPage)) {//获取政策主题
            getZcztData();
        } else if ("2".equals(Cmd.currentPage)) {//获取政策适用类型
            getZcsylxData();
        }
    }

    /**
     * Sends the current filters and page as a JSON POST body; the response either replaces m_lists
     * (refresh) or appends to it (load more).
     */
    private void FetchList() {
        // put can throw JSONException, which is caught below; the request still goes out with
        // whatever fields were set before the failure.
        JSONObject obj = new JSONObject();
        try {
            // Cmd.currentPage is sent as policyType, and it also decides whether m_str3 travels as
            // policyTheme or as useType.
            obj.put("policyType", Cmd.currentPage);//政策类型
            obj.put("city", cityId);//所属城市
            if ("1".equals(Cmd.currentPage)) {//政策主题
                obj.put("policyTheme", m_str3);
                obj.put("useType", "");//适用类型
            } else if ("2".equals(Cmd.currentPage)) {
                obj.put("policyTheme", "");//政策主题
                obj.put("useType", m_str3);//适用类型
            }
            obj.put("sendingGov", m_str2);//发文部门
            obj.put("pageNum", m_nStartRow);//当前页
            obj.put("pageSize", m_nRowCount);//一页多少条数据
            obj.put("languageType", "0");
            obj.put("policyTitle", sname);//按名称搜索
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Builds the body as UTF-8 JSON from the assembled object.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), obj.toString());
        UtilHttpRequest.getIPolicyResource().getPolicyPunishList(body)
                .enqueue(new Callback<BaseObjectNew<Object>>() {
                    @Override
                    public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                        // Stops the refresh and load indicators as soon as any HTTP response
                        // arrives, even when the code is not 0 or the payload is empty.
                        onRefreshComplete();
                        if (response.isSuccessful()) {
                            updateSuccessView();
                            // A code of 0 marks success; any other code shows the server message
                            // and leaves the list unchanged.
                            if (response.body().getCode() == 0) {
                                Object resultObj = response.body().getObj();
                                if (resultObj == null) {
                                    return;
                                } else {
                                    // A String payload is treated as a message to show rather than
                                    // as list data.
                                    if (resultObj instanceof String) {
                                        String result = resultObj.toString();
                                        toast(result);
                                    } else {
                                        // The payload is typed as Object, so it is serialised back
                                        // to JSON and then parsed with a TypeToken to get typed
                                        // PolicyDocListDto rows.
                                        String showPic = JsonUtils.toJson(response.body().getObj());
                                        Type type = new TypeToken<BaseListModel<PolicyDocListDto>>() {
                                        }.getType();
                                        BaseListModel<PolicyDocListDto> model = JsonUtils.fromJson(showPic, type);
                                        List<PolicyDocListDto> dtos = model.getContent(); //新增的数据

                                        // On the first successful page after setRefresh, the old
                                        // rows are dropped; the flag is then cleared so that later
                                        // pages append.
                                        if (m_isRefresh) {
                                            m_isRefresh = false;
                                            m_lists.clear();
                                        }
                                        onRefreshComplete();
                                        setMore(dtos);
                                        // m_nStartRow advances only when the page had rows; an
                                        // empty page keeps the same page number for the next load.
                                        if (!StringUtils.isEmpty(dtos)) {
                                            m_lists.addAll(dtos);
                                            m_nStartRow++;
                                        }
                                        updateSuccessView();
                                        // Tells the adapter that m_lists changed, after the clear
                                        // and append steps above.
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
                        // A transport failure also resets the indicators; m_lists and m_nStartRow
                        // stay as they were.
                        onRefreshComplete();
                        updateSuccessView();
                        toast("网络请求异常，请稍后重试！");
                    }
                });

    }

    /**
     * 获取政策适用类型
     */
    private void getZcsylxData() {
        // Fetches the applicable-type dictionary for page "2" and fills typeStrList and typeMap,
        // with "全部" as the first entry.
        UtilHttpRequest.getIPolicyResource().listDict("QD_ZCSYLX").enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object resultObj = response.body().getObj();
                        if (resultObj == null) {
                            return;
                        } else {
                            if (resultObj instanceof String) {
                                String result = resultObj.toString();
                                toast(result);
                            } else {
                                Gson gson = new Gson();
                                String showPic = gson.toJson(response.body().getObj());
                                Type type = new TypeToken<List<ScreenDto>>() {
                                }.getType();
                                // Round-trips the untyped payload through JSON to get a List of
                                // ScreenDto.
                                typeDtoList = gson.fromJson(showPic, type);
                                typeStrList.add("全部");

                                if (!StringUtils.isEmpty(typeDtoList)) {
                                    // Each entry adds its name to the picker list and a name-to-id
                                    // pair to typeMap, in response order.
                                    for (ScreenDto dto : typeDtoList) {
                                        typeStrList.add(dto.getBaseName());
                                        typeMap.put(dto.getBaseName(), dto.getBaseId());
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
     * 获取政策主题
     */
    private void getZcztData() {
        // Fetches the theme dictionary for page "1" and fills themeStrList and themeMap, with "全部"
        // first.
        UtilHttpRequest.getIPolicyResource().listDict("QD_ZCZT").enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object resultObj = response.body().getObj();
                        if (resultObj == null) {
                            return;
                        } else {
                            if (resultObj instanceof String) {
                                String result = resultObj.toString();
                                toast(result);
                            } else {
                                Gson gson = new Gson();
                                String showPic = gson.toJson(response.body().getObj());
                                Type type = new TypeToken<List<ScreenDto>>() {
                                }.getType();
                                themeDtoList = gson.fromJson(showPic, type);
                                // The "全部" entry goes in before the dictionary names, so picker
                                // index 0 always means no theme filter.
                                themeStrList.add("全部");
                                if (!StringUtils.isEmpty(themeStrList)) {
                                    for (ScreenDto dto : themeDtoList) {
                                        themeStrList.add(dto.getBaseName());
                                        themeMap.put(dto.getBaseName(), dto.getBaseId());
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
     * 获取政策等级
     */
    private void getZcdjData() {
        // Fetches the level dictionary, rebuilds levelStrList, and, when entries exist, starts the
        // department load and the first list page.
        UtilHttpRequest.getIPolicyResource().listDict("QD_ZCDJ").enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object resultObj = response.body().getObj();
                        if (resultObj == null) {
                            return;
                        } else {
                            if (resultObj instanceof String) {
                                String result = resultObj.toString();
                                toast(result);
                            } else {
                                Gson gson = new Gson();
                                String showPic = gson.toJson(response.body().getObj());
                                Type type = new TypeToken<List<ScreenDto>>() {
                                }.getType();
                                levelDtoList = gson.fromJson(showPic, type);
                                // The list is cleared before refilling, so a repeated call does
                                // not stack a second "全部" and duplicate names.
                                levelStrList.clear();
                                levelStrList.add("全部");
                                if (!StringUtils.isEmpty(levelDtoList)) {
                                    for (ScreenDto dto : levelDtoList) {
                                        levelStrList.add(dto.getBaseName());
                                        levelMap.put(dto.getBaseName(), dto.getBaseId());
                                    }
                                    // With at least one level, departments are first requested for
                                    // the current cityId (empty at start), and then page 1 is
                                    // fetched; with an empty dictionary neither call runs.
                                    getDeptData(cityId);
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
     * 根据城市id获取发文部门
     */
    private void getDeptData(String cityId) {

        // Loads the departments for the given id and rebuilds departmentStrList and departmentMap,
        // with "全部" first.
        UtilHttpRequest.getIPolicyResource().getDeptByCityId(cityId).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object resultObj = response.body().getObj();
                        if (resultObj == null) {
                            return;
                        } else {
                            if (resultObj instanceof String) {
                                String result = resultObj.toString();
                                toast(result);
                            } else {
                                String showPic = JsonUtils.toJson(response.body().getObj());
                                Type type = new TypeToken<List<ScreenDto>>() {
                                }.getType();
                                // Uses the same Object-to-JSON-to-typed-list round trip as the
                                // other dictionary loads, through JsonUtils.
                                departmentDtoList = JsonUtils.fromJson(showPic, type);
                                // Clearing keeps the picker's list matched to the latest level, so
                                // old departments from a previous level do not remain in the list.
                                departmentStrList.clear();
                                departmentStrList.add("全部");


                                if (!StringUtils.isEmpty(departmentDtoList)) {
                                    for (ScreenDto dto : departmentDtoList) {
                                        departmentStrList.add(dto.getBaseName());
                                        // Keyed by display name, so the department callback can
                                        // turn the picked string back into an id.
                                        departmentMap.put(dto.getBaseName(), dto.getBaseId());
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
     * Highlights the tab whose number is given and greys the other three; 0 greys all four, and
     * any other value changes nothing.
     */
    private void setChooseTab(int position) {//改变筛选标签文字颜色
        switch (position) {
            case 0://初始化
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
        }
    }

    /**
     * Resets to page 1 and flags the next response to replace the rows; every filter change and
     * search goes through here.
     */
    private void setRefresh() {
        m_nStartRow = 1;
        m_isRefresh = true;
        FetchList();
    }

    /**
     * Clears both the pull-down and the pull-up indicators, because the caller does not track
     * which gesture started the request.
     */
    private void onRefreshComplete() {
        m_listView.setRefreshing(false);
        m_listView.onRefreshComplete();
        m_listView.onLoadComplete();
    }

    /**
     * Decides whether pull-up loading stays available, based on how many rows the last page
     * returned.
     */
    private void setMore(List more) {
        // A null page keeps hasMoreData true but leaves pull-load enabled or disabled as it
        // already was.
        if (more == null) {
            m_listView.setHasMoreData(true);
        } else if (more.size() >= m_nRowCount) {
            m_listView.setHasMoreData(true);
            m_listView.setPullLoadEnabled(true);
        } else {
            // A short page ends paging; for example, 7 rows out of 10 turns pull-up loading off
            // until setRefresh runs again.
            m_listView.setHasMoreData(false);
            m_listView.setPullLoadEnabled(false);
        }
    }
}
