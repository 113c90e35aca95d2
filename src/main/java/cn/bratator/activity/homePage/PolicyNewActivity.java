/*
 * Shows a list of notices and policy items fetched from a remote service, narrowed by a notice
 * type chosen in a bottom picker and by a title typed into a search box. initVariables creates the
 * list and its adapter, initViews wires the title bar, filter tabs, pickers, row clicks and
 * search, and loadData triggers the first FetchList. Picker selections and search actions store
 * their filter in a field and re-run FetchList, which on a successful reply replaces the contents
 * of m_lists and notifies the adapter. Tapping a row opens a detail screen chosen by that item's
 * type code.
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
import cn.bratator.activity.mine.NoticeDetailActivity;
import cn.bratator.activity.policycaledar.PolicyCalendarDetailActivity;
import cn.bratator.adapter.PolicyNewsListAdapter;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.base.BaseWithWhiteBarActivity;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.model.NoticeModel;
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

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *最新动态
 */
public class PolicyNewActivity extends BaseWithWhiteBarActivity {
    /**
     * Holds this activity typed as the base class; it serves as the Context for detail intents and
     * as the source of the focused view when the keyboard is hidden.
     */
    private BaseWithWhiteBarActivity m_context;
    private MyApplication m_application;

    private PullRefreshListView m_listView;
    private TextView m_textTitle, m_textBack;

    /**
     * The same list instance is handed to the adapter in initVariables, so clearing or filling it
     * changes what the list view shows once notifyDataSetChanged is called; rows are cast to
     * NoticeModel on click.
     */
    private List<Object> m_lists;
    private BaseAdapter m_adapter;

    private ImageView m_viewLineHead, m_ivLine1, m_ivLine2, m_ivLine3;
    private LinearLayout m_lLHead, m_lL1, m_lL2, m_lL3, m_lL4;
    private TextView m_tv1, m_tv2, m_tv3, m_tv4;
    /**
     * m_str1 holds the type code sent as "type" in the request ("" means no filter, "0"/"1"/"2"
     * for the three picker categories); m_str2 and m_str3 hold ids looked up from departmentMap
     * and themeMap/typeMap.
     */
    private String m_str1 = "", m_str2 = "", m_str3 = "", m_str4 = "";

    // 顶部下拉3个筛选的下拉列表
    private List<ScreenDto> levelDtoList = new ArrayList<>();
    private List<ScreenDto> departmentDtoList = new ArrayList<>();
    private List<ScreenDto> themeDtoList = new ArrayList<>();
    private List<ScreenDto> typeDtoList = new ArrayList<>();
    private List<String> levelStrList = new ArrayList<>();
    private List<String> departmentStrList = new ArrayList<>();
    private List<String> themeStrList = new ArrayList<>();
    private List<String> typeStrList = new ArrayList<>();
    private HashMap<String, String> levelMap = new HashMap<>(); // key为汉字，value为id
    /**
     * The department picker looks up the selected label here, so a label missing from this map
     * yields a null m_str2.
     */
    private HashMap<String, String> departmentMap = new HashMap<>();
    private HashMap<String, String> themeMap = new HashMap<>();
    private HashMap<String, String> typeMap = new HashMap<>();
    private OptionsPickerView departmentOptions, themeOptions, typeOptions;

    /**
     * Paging state: setRefresh resets to the first row and marks a refresh, onLoad marks an
     * append, and m_nRowCount is the page size that setMore compares against.
     */
    private boolean m_isRefresh = true;
    private int m_nStartRow = 1;
    private int m_nRowCount = 10;

    private SearchEditText mSearch;
    private String sname = "";
    private String cityId = ""; // 地市筛选id
    /**
     * Options of the type picker; index 0 is the "all" entry, and the selection listener maps the
     * other three labels by string to the codes "0", "1" and "2".
     */
    private String[] mValsTzlx = new String[]{"全部", "政策文件", "政策项目", "通知动态"};

    @Override
    protected void initVariables() {
        m_application = (MyApplication)getApplication();
        m_context = this;
        m_lists = new ArrayList<>();
        m_adapter = new PolicyNewsListAdapter(m_context, m_lists, R.layout.item_policy_new);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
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
        m_textTitle.setText("最新动态");

        CMTool.StatusBarLightMode(this); // 沉浸式
        m_listView = (PullRefreshListView) getViewById(R.id.list_view);

        // 顶部的筛选条件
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
        // Both pull-to-load and pull-to-refresh start disabled, so the pull listener below only
        // fires once something enables them; setMore turns pull-load on when a page comes back
        // full.
        m_listView.setPullLoadEnabled(false);
        m_listView.setPullRefreshEnable(false);

        m_listView.setOnPullListener(new PullRefreshListView.OnPullListener() {
            @Override
            public void onRefresh() {
                setRefresh();
            }

            @Override
            public void onLoad() {
                // Marks the request as an append rather than a refresh before fetching.
                m_isRefresh = false;
                FetchList();
            }
        });
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is used directly as an index into m_lists, so it has to line
                // up with the adapter's data.
                NoticeModel model = (NoticeModel) m_lists.get(position);
                Intent intent = new Intent();
                // Type "0" opens the document detail, "1" the calendar detail plus the isPublic
                // flag, "2" the notice detail; any other type leaves the Intent unused and nothing
                // opens.
                if("0".equals(model.getType())){ //政策文件
                    intent.setClass(m_context, PolicyDocDetailActivity.class);
                    intent.putExtra("base_Id", model.getBaseId());
                    intent.putExtra("title", "政策文件详情");
                    jumpActivity(intent);
                }else if("1".equals(model.getType())){ //政策日历
                    intent.setClass(m_context, PolicyCalendarDetailActivity.class);
                    intent.putExtra("base_Id", model.getBaseId());
                    intent.putExtra("title", "政策日历详情");
                    intent.putExtra("isPublic", model.getIsPublic());
                    jumpActivity(intent);
                }else if("2".equals(model.getType())){ //通知动态
                    intent.setClass(m_context, NoticeDetailActivity.class);
                    intent.putExtra("base_Id", model.getBaseId());
                    jumpActivity(intent);
                }
            }
        });
        // 模糊搜索
        mSearch = findViewById(R.id.search);
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action triggers a fetch: the keyboard is hidden through the
                // focused view's window token, and the box's text becomes sname, which is sent as
                // the title filter.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            m_context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    sname = StringUtils.getEditText(mSearch);
                    FetchList();
                }
                // Returning true for every action consumes it, so the editor's default handling of
                // other IME actions does not run.
                return true;
            }
        });
    }

    /**
     * Builds three picker dialogs; on selection each one updates its tab label and filter field
     * and then calls setRefresh.
     */
    private void initOptionPicker() {
        // 通知类型
        typeOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1,int option2,int options3,View v) {
                // Worked example: picking index 2 gives "政策项目", so m_tv1 shows that label and
                // m_str1 becomes "1"; picking index 0 restores the placeholder label and clears
                // the filter.
                if ("全部".equals(mValsTzlx[options1])) {
                    m_tv1.setText("通知类型");
                    m_str1 = "";
                } else {
                    m_tv1.setText(mValsTzlx[options1]);
                    if ("政策文件".equals(mValsTzlx[options1])) {
                        m_str1 = "0";
                    } else if ("政策项目".equals(mValsTzlx[options1])) {
                        m_str1 = "1";
                    } else if ("通知动态".equals(mValsTzlx[options1])) {
                        m_str1 = "2";
                    }
                }
                setRefresh();
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int option2, int options3) {
            }
        })
        .setItemVisibleCount(5)
        .build();
        typeOptions.setPicker(Arrays.asList(mValsTzlx));
        typeOptions.setSelectOptions(0);

        // 发文部门
        departmentOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1,int option2,int options3,View v) {
                // The selected index is applied to departmentStrList; the tab shows the chosen
                // name and m_str2 becomes the id mapped to that name.
                if ("全部".equals(departmentStrList.get(options1))) {
                    m_tv2.setText("发文部门");
                    m_str2 = "";
                } else {
                    m_tv2.setText(departmentStrList.get(options1));
                    m_str2 = departmentMap.get(departmentStrList.get(options1));
                }
                setRefresh();
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int option2, int options3) {
            }
        })
        .setItemVisibleCount(5)
        .build();
        departmentOptions.setPicker(departmentStrList); // 数据添加
        departmentOptions.setSelectOptions(0);

        // 政策主题
        themeOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1,int option2,int options3, View v) {
                // Cmd.currentPage decides which source this selection reads: "1" uses
                // themeStrList/themeMap, "2" uses typeStrList/typeMap; for any other value neither
                // branch runs, m_str3 keeps its old value, and setRefresh still fires.
                if("1".equals(Cmd.currentPage)){ // 政策主题
                    if ("全部".equals(themeStrList.get(options1))) {
                        m_tv3.setText("政策主题");
                        m_str3 = "";
                    } else {
                        m_tv3.setText(themeStrList.get(options1));
                        m_str3 = themeMap.get(themeStrList.get(options1));
                    }
                }else if("2".equals(Cmd.currentPage)){ // 政策类型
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
            public void onOptionsSelectChanged(int options1, int option2, int options3) {
            }
        })
        .setItemVisibleCount(5)
        .build();
        // The same Cmd.currentPage check picks the data bound here; it has to match the branch in
        // the selection listener above, or the chosen index would be applied to a different list
        // than the one shown.
        if("1".equals(Cmd.currentPage)){
            themeOptions.setPicker(themeStrList); // 数据添加
        }else if("2".equals(Cmd.currentPage)){
            themeOptions.setPicker(typeStrList); // 数据添加
        }
        themeOptions.setSelectOptions(0);
    }

    /**
     * 最上边的切换
     */
    private void initHead() {
        // Highlights the first tab and sets its placeholder label; each tab click highlights that
        // tab through setChooseTab and opens its picker, while m_lL4 gets no click listener here.
        m_listView.setDividerHeight(0);
        m_lL1.setVisibility(View.VISIBLE);
        m_tv1.setTextColor(getResources().getColor(R.color.blue_bg));
        m_tv1.setText("通知类型");

        m_lL1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChooseTab(1);
                typeOptions.show();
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
        FetchList();
    }

    /**
     * 获取最新动态列表
     */
    private void FetchList() {
        // The request body carries only the type code m_str1 and the search text sname, serialized
        // as a JSON object and posted with a UTF-8 JSON media type; the catch covers the checked
        // JSONException declared by put.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", m_str1);
            jsonObject.put("title", sname);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        UtilHttpRequest.getIPolicyResource().noticeList(requestBody).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                // A non-2xx HTTP response falls through with no view update and no toast.
                if (response.isSuccessful()){
                    updateSuccessView();
                    // A code of 0 means the server accepted the query; any other code shows the
                    // server's message instead.
                    if (0 == response.body().getCode()) {
                        // 请求成功后，刷新界面
                        Object obj = response.body().getObj();
                        if(obj != null){
                            // A string payload is shown as a toast and the list stays as it was; a
                            // null payload likewise leaves the list untouched.
                            if(obj instanceof String)
                                toast(obj.toString());
                            else{
                                // The payload arrives as a generic Object, so it is serialized
                                // back to JSON and parsed with a TypeToken to obtain typed
                                // NoticeModel items.
                                List<NoticeModel> list = JsonUtils.fromJson(JsonUtils.toJson(response.body().getObj()), new TypeToken<List<NoticeModel>>() {}.getType());
                                // Clearing before adding makes each successful fetch replace the
                                // list rather than append to it.
                                m_lists.clear(); // 先清空集合
                                if(!StringUtils.isEmpty(list))  m_lists.addAll(list);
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
                // On a network error the view is still switched to its success state so the screen
                // is not left waiting, and a retry hint is shown.
                updateSuccessView();
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Colors the chosen tab's text blue_bg and the other three tvc3; 0 greys all four, and any
     * value outside 0–4 changes nothing. Example: setChooseTab(2) highlights m_tv2 only.
     */
    private void setChooseTab(int chooseNum) {
        switch (chooseNum) {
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
        }
    }

    /**
     * Every picker selection and pull-refresh goes through here: paging resets to row 1, the
     * request is marked as a refresh, and the list is fetched again.
     */
    private void setRefresh() {
        m_nStartRow = 1;
        m_isRefresh = true;
        FetchList();
    }

    /**
     * Clears the refreshing indicator and ends both the pull-refresh and pull-load states on the
     * list view.
     */
    private void onRefreshComplete() {
        m_listView.setRefreshing(false);
        m_listView.onRefreshComplete();
        m_listView.onLoadComplete();
    }

    /**
     * Decides from the size of the last page whether more may exist. A null list keeps has-more
     * true without touching pull-load; at least m_nRowCount (10) items enables pull-load; e.g. 7
     * items marks no more data and disables pull-load.
     */
    private void setMore(List ls) {
        if (null == ls) {
            m_listView.setHasMoreData(true);
            return;
        }
        if (ls.size() >= m_nRowCount) {
            m_listView.setHasMoreData(true);
            m_listView.setPullLoadEnabled(true);
        } else {
            m_listView.setHasMoreData(false);
            m_listView.setPullLoadEnabled(false);
        }
    }
    @Override
    public int getMainLayout() {
        return R.layout.activity_policy_news;
    }

}
