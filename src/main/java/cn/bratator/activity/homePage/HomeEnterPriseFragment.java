/*
 * Builds the enterprise home screen: a tool grid, a short list of matched or recommended policies,
 * a grid of preview statistics, a scrolling notice banner and a policy-zone banner, and sends
 * clicks on them to other screens. loadData calls getData, which fires independent Retrofit
 * requests whose replies can arrive in any order. For the match list and the zone banner, getData
 * picks the company endpoints only when the stored "token" is non-empty and Cmd.KEEP_COMPANY is
 * "1", and the anonymous endpoints otherwise. The header text comes from initPolicyType, which
 * reads state shared between the replies and the EventBus handlers: matchNum, the compScales and
 * policyThemes filters, and the static flag Cmd.QyTagIsSelected. Most navigation goes through
 * jumpActivity, which writes "istab" false before starting the target screen.
 */
package cn.bratator.activity.homePage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.activity.login.LoginActivity;
import cn.bratator.activity.mine.NoticeDetailActivity;
import cn.bratator.activity.policycaledar.PolicyCalendarActivity;
import cn.bratator.activity.policycaledar.PolicyCalendarDetailActivity;
import cn.bratator.adapter.HomePreviewMatchAdapter;
import cn.bratator.adapter.HomeToolsAdapter;
import cn.bratator.adapter.HomeZqAdapter;
import cn.bratator.adapter.HomeZxAdapter;
import cn.bratator.adapter.PolicyMatchAdapter;
import cn.bratator.common.base.BaseFragment;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.interfaces.OnItemClickLitener;
import cn.bratator.model.BaseList;
import cn.bratator.model.BaseListModel;
import cn.bratator.model.HomePreviewListModel;
import cn.bratator.model.HomePreviewModel;
import cn.bratator.model.HomeTool;
import cn.bratator.model.NoticeItem;
import cn.bratator.model.PolicyCaledarDetailDto;
import cn.bratator.model.PolicyCaledarDto;
import cn.bratator.model.PolicyZoneDetailDto;
import cn.bratator.model.PolicyZqModel;
import cn.bratator.model.TagEvent;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.DoubleUtils;
import cn.bratator.utils.JsonUtils;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;
import cn.bratator.utils.voice.MyProgeressDialog;
import cn.bratator.view.banner.Banner;
import cn.bratator.view.banner.indicator.CircleIndicator;
import cn.bratator.view.banner.listener.OnBannerListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mob.tools.utils.DeviceHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every clickable view is bound in initViews to the single onClick switch, which branches on the
 * view id.
 */
public class HomeEnterPriseFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set to the hosting activity in initVariables and used for intents, adapters and asset reads,
     * so it is null until that hook has run.
     */
    private Context m_context;
    private LinearLayout m_llZq;
    private Banner m_zqbanner, m_zxdtbanner;
    private RecyclerView m_recyclerTools, m_recyclerhome, m_recyclerPreview;
    /**
     * Seeded from m_nameTools by initToolsData, and the tools adapter is built over this same list
     * instance.
     */
    private List<HomeTool> m_listTools = new ArrayList<>();
    /**
     * Each zone reply replaces this list. The banner click listeners read the field at click time,
     * so a position always indexes the most recent list.
     */
    private List<PolicyZqModel> m_listZQ = new ArrayList<>();
    /**
     * Typed as Object so it can be handed to PolicyMatchAdapter. Both match requests clear it and
     * refill it, then build a new adapter over it.
     */
    private List<Object> m_listMatch = new ArrayList<>();
    /**
     * Filled by getPreview with one HomePreviewListModel per entry of the homePreview.json asset.
     */
    private List<Object> m_listPreview = new ArrayList<>();
    /**
     * Replaced by the parsed notice reply. initNotice swaps an empty or null value for a single
     * placeholder item.
     */
    private List<NoticeItem> m_noticeItem = new ArrayList<>();
    /**
     * The names seed the tool grid in this order. The click switch in initTools matches these
     * exact strings after trimming, so renaming one here without changing its case makes that tool
     * do nothing.
     */
    private String m_nameTools[] = new String[]{"政策日历", "政策匹配", "政策文件", "政策订阅", "政策计算器"};
    private LinearLayout m_llMore, m_llFeedback, m_llYgzq, m_llFlfw;
    private TextView m_textPolicyType, m_tvMore;
    private ImageView m_ivZoneCode, m_imagePic1,m_imagePic2,m_imagePic3;
    private EditText mSearchEditext;
    private MyApplication m_application;
    private PolicyMatchAdapter policyMatchAdapter;
    private HomePreviewMatchAdapter previewMatchAdapter;
    private PolicyCaledarDetailDto m_detail;
    /**
     * Empty until a TagEvent with id "1" arrives. Both are sent as-is in the anonymous match
     * request and decide whether that reply's total is kept.
     */
    private String compScales = "", policyThemes = "";
    /**
     * Shown when tags are chosen, and dismissed by any match reply or failure or by
     * initPolicyType.
     */
    private MyProgeressDialog myProgeressDialog;
    private boolean isFirstInto = true;
    /**
     * Total count from the last match reply, shown in the header by initPolicyType. The anonymous
     * path resets it to 0 when no filters are set.
     */
    private int matchNum = 0;
    /**
     * Container scrolled by controlKeyboardLayout so that the search field stays visible above the
     * keyboard.
     */
    private LinearLayout m_llRoot;

    /**
     * The application object is cast to MyApplication so that a 401 reply can call its Logout
     * method.
     */
    @Override
    protected void initVariables() {
        m_application = (MyApplication) DeviceHelper.getApplication();
        m_context = getActivity();
    }

    /**
     * Binds views and wires listeners. The dialog and the tool data are prepared here before any
     * request can complete, and initPolicyType sets the header from the stored login state while
     * matchNum is still 0.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_recyclerTools = getViewById(R.id.recycler_tools);
        m_llZq = getViewById(R.id.ll_policy_zq);
        m_zqbanner = getViewById(R.id.zq_banner);
        m_zxdtbanner = getViewById(R.id.ll_home_zxdt_banner);
        m_llMore = getViewById(R.id.ll_more);
        m_tvMore = getViewById(R.id.text_more);
        m_llFeedback = getViewById(R.id.ll_feedback);
        m_llYgzq = getViewById(R.id.ll_ygzq);
        m_llFlfw = getViewById(R.id.ll_flfw);
        m_textPolicyType = getViewById(R.id.policy_type);
        // Reads the stored flag and then writes false at once, so the value is true only on the
        // first run before anything has been stored.
        isFirstInto = SetMgr.GetBoolean("isfrist", true);
        SetMgr.PutBoolean("isfrist", false);
        // Created before any request starts, so the dismiss calls in the reply callbacks and the
        // show call in the TagEvent handler have a dialog to act on.
        myProgeressDialog = new MyProgeressDialog(m_context, R.style.CustomDialog);
        // initToolsData must run before initTools, because the adapter is created over m_listTools
        // and shows whatever the list holds at that moment.
        initToolsData();
        initTools();
        initBanner();
        // At this point matchNum is 0, so a logged-in company user briefly sees a count of 0 until
        // GetPolicyMacthList replies.
        initPolicyType();
        m_ivZoneCode = getViewById(R.id.code_zone);
        mSearchEditext = getViewById(R.id.search);
        m_recyclerhome = getViewById(R.id.recycler_policy_match);//政策匹配
        m_recyclerhome.setLayoutManager(new LinearLayoutManager(m_context));

        m_recyclerPreview = getViewById(R.id.recycler_preview);//政策预览
        // Starts as a vertical list. getPreview replaces this manager with a two-column grid once
        // its data arrives.
        m_recyclerPreview.setLayoutManager(new LinearLayoutManager(m_context));
        m_ivZoneCode = getViewById(R.id.code_zone);
        m_llRoot = getViewById(R.id.view_root);
        m_imagePic1 = getViewById(R.id.iv_pic_1);
        m_imagePic2 = getViewById(R.id.iv_pic_2);
        m_imagePic3 = getViewById(R.id.iv_pic_3);
        // The handler runs on every focus change, whether focus is gained or lost, and each call
        // registers a layout listener that scrolls the root for the keyboard.
        mSearchEditext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                controlKeyboardLayout(m_llRoot, mSearchEditext);
            }
        });
        // The search key on the keyboard hides the keyboard and runs the same zone-code lookup as
        // the search icon.
        mSearchEditext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Uses the window token of whichever view currently has focus in the activity,
                    // which is the search field when this action fires.
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    getZoneByCode();
                }
                // Returns true for every action id, so the field consumes all editor actions, not
                // only the search action.
                return true;
            }
        });
        // The method references send all of these views to onClick, which tells them apart by id.
        m_llZq.setOnClickListener(this::onClick);
        m_llMore.setOnClickListener(this::onClick);
        m_tvMore.setOnClickListener(this::onClick);
        m_llFeedback.setOnClickListener(this::onClick);
        m_llYgzq.setOnClickListener(this::onClick);
        m_llFlfw.setOnClickListener(this::onClick);
        m_ivZoneCode.setOnClickListener(this::onClick);
        m_imagePic1.setOnClickListener(this::onClick);
        m_imagePic2.setOnClickListener(this::onClick);
        m_imagePic3.setOnClickListener(this::onClick);
    }

    /**
     * Switches the base view to its success state first and then starts every home request through
     * getData.
     */
    @Override
    protected void loadData() {
        updateSuccessView();
        getData();
    }

    /**
     * Sets up the zone banner's look only. Its adapter and click listener are attached later by
     * whichever zone fetch replies.
     */
    private void initBanner() {
        m_zqbanner.setIndicator(new CircleIndicator(m_context), false);
        // Auto-loop is off for the zone banner, while the notice banner in initNotice is given its
        // adapter with true.
        m_zqbanner.isAutoLoop(false);
        m_zqbanner.setBannerGalleryEffect(8, 5);
    }

    /*
     * 查询最新数据
     * */
    private void getData() {
        // Three cases exist. A token with KEEP_COMPANY "1" uses the company list. A token with any
        // other KEEP_COMPANY value, for example "0", or no token at all, uses the public list with
        // ismatchCount false.
        if (!StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
            if ("1".equals(SetMgr.GetString(Cmd.KEEP_COMPANY, ""))) {
                GetPolicyMacthList();//政策匹配列表(企业登录)
            } else {
                GetPolicyMacthListUnLogin(false);//公共标签列表分页
            }
        } else {
            GetPolicyMacthListUnLogin(false);//公共标签列表分页
        }
        // The preview counts and the notice banner are fetched the same way regardless of login
        // state.
        getPreview();
        GetNoticeList();//政策动态
        // This repeats the login test above, so a company user gets both the company match list
        // and the company zone list.
        if (!StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
            if ("1".equals(SetMgr.GetString(Cmd.KEEP_COMPANY, ""))) {
                FetchZQListLogin();//登录获取政策专区列表
            } else {
                FetchZQListUnLogin();//未登录查询专区列表
            }
        } else {
            FetchZQListUnLogin();//未登录查询专区列表
        }
    }

    /**
     * Fills the statistics grid. The six counts are collected in a fixed order and paired by
     * position with the entries of the homePreview.json asset: entry 0 receives the
     * policy-and-project total and entry 5 receives the monthly match count.
     */
    private void getPreview() {
        UtilHttpRequest.getIResource().preview().enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    // Code 0 is success, 401 logs the user out through the application object, and
                    // any other code shows the whole body as a toast.
                    if (response.body().getCode() == 0) {
                        Object m_obj = response.body().getObj();
                        if (m_obj != null) {
                            // A String payload is treated as a server message and shown as a toast
                            // instead of being parsed.
                            if (m_obj instanceof String) {
                                toast(m_obj.toString());
                            } else {// 获取成功
                                // Cleared before refilling so that a refresh triggered by the
                                // EventBus string does not add a second set of entries.
                                m_listPreview.clear();
                                // The payload is declared as Object, so Gson has already turned it
                                // into generic maps. Converting it to JSON and back yields the
                                // typed model.
                                HomePreviewModel homePreviewModel = JsonUtils.fromJson(JsonUtils.toJson(response.body().getObj()), HomePreviewModel.class);
                                List<Object> list = new ArrayList<>();
                                list.add(homePreviewModel.getPolicyProjectTotalCount());
                                list.add(homePreviewModel.getPolicyCount());
                                list.add(homePreviewModel.getProjectCount());
                                list.add(homePreviewModel.getCompanyCount());
                                list.add(homePreviewModel.getUserCount());
                                list.add(homePreviewModel.getMonthMatchCount());
                                List<HomePreviewListModel> arrayList = JsonUtils.fromJson(getJson(m_context,"homePreview.json"), new TypeToken<List<HomePreviewListModel>>() {
                                }.getType());
                                for (int i= 0; i < arrayList.size(); i++){
                                    HomePreviewListModel homePreviewListModel = arrayList.get(i);
                                    // Each value is cast to String before being stored as that
                                    // entry's number, so the counts must arrive as strings.
                                    homePreviewListModel.setNumber((String) list.get(i));
                                    m_listPreview.add(homePreviewListModel);
                                }
                                // A new two-column vertical grid and a new adapter are installed
                                // on each reply. For example, six entries lay out as three rows of
                                // two.
                                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                                layoutManager.setOrientation(RecyclerView.VERTICAL);
                                m_recyclerPreview.setLayoutManager(layoutManager);
                                previewMatchAdapter = new HomePreviewMatchAdapter(m_context, m_listPreview);
                                m_recyclerPreview.setAdapter(previewMatchAdapter);
                            }
                        }
                    } else if (response.body().getCode() == 401) {
                        m_application.Logout(getActivity(), false);
                    } else {
                        toast(response.body().toString());
                    }
                }
            }

            // A failed request is ignored, and the grid keeps whatever it showed before.
            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
            }
        });
    }



    /***
     * 按专区码搜索专区
     */
    private void getZoneByCode() {
        // An empty field shows a prompt and returns before any request is built.
        if (StringUtils.isEmpty(StringUtils.getEditText(mSearchEditext))) {
            toast("请输入专区码");
            return;
        }
        // Only areaCode carries a value. The policy id, flag and user id are sent as empty
        // strings.
        JSONObject object = new JSONObject();
        try {
            object.put("areaCode", StringUtils.getEditText(mSearchEditext));//专区码
            object.put("baseId", "");//政策id
            object.put("flag", "");
            object.put("userId", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), object.toString());
        UtilHttpRequest.getIResource().getPolicyAreaByAreaCode(body).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object m_obj = response.body().getObj();
                        if (m_obj != null) {
                            if (m_obj instanceof String) {
                                toast(m_obj.toString());
                            } else {// 获取成功
                                // The generic payload is converted to JSON and back to reach the
                                // typed DTO, whose base id becomes the "base_Id" extra.
                                PolicyZoneDetailDto dto = JsonUtils.fromJson(JsonUtils.toJson(response.body()
                                        .getObj()), PolicyZoneDetailDto.class);
                                Intent intent = new Intent();
                                intent.setClass(m_context, PolicyZoneDetailActivity.class);
                                intent.putExtra("base_Id", dto.getBaseId());
                                intent.putExtra("title", "政策专区详情");
                                jumpActivity(intent);
                            }
                        }

                    } else {
                        // Every non-zero code, 401 included, only shows the server's msg here. No
                        // logout happens on this path.
                        CMTool.toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                // A network failure only resets the base view state, with no message to the user.
                updateSuccessView();

            }
        });
    }

    /**
     * 政策匹配列表(企业登录)
     */
    private void GetPolicyMacthList() {
        JSONObject object = new JSONObject();
        try {
            object.put("companyId", SetMgr.GetString(Cmd.COMPANY_ID, ""));
            object.put("pageNum", 1);
            object.put("pageSize", 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), object.toString());
        // The token is read again at call time and prefixed with "Bearer " for the authorization
        // argument.
        UtilHttpRequest.getIResource().companyList(body, "Bearer " + SetMgr.GetString("token", "")).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object m_obj = response.body().getObj();
                        if (m_obj != null) {
                            if (m_obj instanceof String) {
                                toast(m_obj.toString());
                            } else {// 获取成功
                                m_listMatch.clear();
                                BaseListModel<PolicyCaledarDto> baseListModel = JsonUtils.fromJson(JsonUtils.toJson(response.body().getObj()), new TypeToken<BaseListModel<PolicyCaledarDto>>() {
                                }.getType());
                                // The header shows the server's total, not the rows shown. For
                                // example, totalCount 23 gives a count of 23 beside a list of at
                                // most 5 rows.
                                matchNum = baseListModel.getTotalCount();
                                List<PolicyCaledarDto> list = baseListModel.getContent();
                                if (!StringUtils.isEmpty(list)) {
                                    m_listMatch.addAll(list);
                                }
                                // The emptiness check runs on m_listMatch after the add, so a null
                                // or empty content list sends control to the fallback branch.
                                if (!StringUtils.isEmpty(m_listMatch)) {
                                    policyMatchAdapter = new PolicyMatchAdapter(m_context, m_listMatch);
                                    policyMatchAdapter.setOnItemClickLitener(new OnItemClickLitener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            // The click reads the reply's own list. It holds the
                                            // same items in the same order as m_listMatch, so
                                            // adapter positions map one to one.
                                            FetchDetail(list.get(position).getBaseId());
                                        }

                                        @Override
                                        public void onItemLongClick(View view, int position) {

                                        }
                                    });
                                    m_recyclerhome.setAdapter(policyMatchAdapter);
                                    // Rewrites the header with the new matchNum and dismisses the
                                    // progress dialog.
                                    initPolicyType();
                                } else {
                                    // The header text is set before the fallback request, and that
                                    // request is told not to overwrite it.
                                    m_textPolicyType.setText("推荐政策");
                                    GetPolicyMacthListUnLogin(true);
                                }
                            }
                        }
                    } else if (response.body().getCode() == 401) {
                        // An expired or rejected token logs the user out and leaves the list and
                        // the dialog untouched.
                        m_application.Logout(getActivity(), false);
                    } else {
                        // Other error codes close the progress dialog and show the whole body as a
                        // toast.
                        myProgeressDialog.dismiss();
                        toast(response.body().toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                // On failure the dialog is closed and the list keeps its previous contents.
                updateSuccessView();
                myProgeressDialog.dismiss();
            }
        });
    }

    /*
     * 公共标签列表分页(用户未登录)
     * */
    private void GetPolicyMacthListUnLogin(boolean ismatchCount) {
        JSONObject object = new JSONObject();
        try {
            object.put("compScales", compScales);
            object.put("policyThemes", policyThemes);
            object.put("pageNum", 1);
            object.put("pageSize", 5);
            object.put("mindSort", "H2");
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), object.toString());
        UtilHttpRequest.getIResource().companyLabelListPage(body).enqueue(new Callback<BaseObjectNew<BaseListModel<PolicyCaledarDto>>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<BaseListModel<PolicyCaledarDto>>> call, Response<BaseObjectNew<BaseListModel<PolicyCaledarDto>>> response) {
                // Dismissed before any check, so every HTTP reply closes the dialog, even one that
                // is then ignored.
                myProgeressDialog.dismiss();
                // A non-successful HTTP status or a non-zero code changes nothing else: the list
                // stays as it was and the header is not refreshed.
                if (response.isSuccessful() && response.body().getCode() == 0) {
                    Object m_obj = response.body().getObj();
                    if (m_obj != null) {
                        if (m_obj instanceof String) {
                            toast(m_obj.toString());
                        } else {// 获取成功
                            m_listMatch.clear();
                            List<PolicyCaledarDto> list = response.body().getObj().getContent();
                            // With no filters and the flag unset, the count is forced to 0. Once
                            // tags are chosen, the total is kept: for example, totalCount 12 with
                            // the flag true makes initPolicyType show a count of 12.
                            if (StringUtils.isEmpty(compScales) && StringUtils.isEmpty(policyThemes) && !Cmd.QyTagIsSelected) {//未登录搜索为空时不显示数量
                                matchNum = 0;
                            } else {
                                matchNum = response.body().getObj().getTotalCount();
                            }
                            if (!StringUtils.isEmpty(list)) {
                                m_listMatch.addAll(list);
                            }
                            // The adapter is rebuilt even when the list came back empty, so the
                            // recycler is cleared rather than left showing old rows.
                            policyMatchAdapter = new PolicyMatchAdapter(m_context, m_listMatch);
                            policyMatchAdapter.setOnItemClickLitener(new OnItemClickLitener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // The click reads the reply's content list, which matches the
                                    // adapter's order because m_listMatch was filled from it
                                    // alone.
                                    FetchDetail(list.get(position).getBaseId());
                                }

                                @Override
                                public void onItemLongClick(View view, int position) {

                                }
                            });
                            m_recyclerhome.setAdapter(policyMatchAdapter);
                        }
                    }
                    // When this call is the fallback from the company list (ismatchCount true),
                    // the header keeps the "推荐政策" text set by the caller.
                    if (!ismatchCount) {
                        initPolicyType();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<BaseListModel<PolicyCaledarDto>>> call, Throwable t) {
                myProgeressDialog.dismiss();
            }
        });
    }

    /**
     * 获取政策详情并跳转到报告页
     */
    private void FetchDetail(String baseId) {
        UtilHttpRequest.getIPolicyResource().getProjectPunishInfo(baseId).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    // Any successful HTTP status resets the base view before the code is examined.
                    updateSuccessView();
                    if (response.body().getCode() == 0) {
                        Object m_obj = response.body().getObj();
                        if (m_obj instanceof String) {
                            toast(m_obj.toString());
                        } else {
                            Gson gson = new Gson();
                            String str = gson.toJson(m_obj);
                            // Converted through Gson from the generic payload and kept in
                            // m_detail, which holds the last opened detail.
                            m_detail = (PolicyCaledarDetailDto) gson.fromJson(str, PolicyCaledarDetailDto.class);
                            // Every occurrence of the path segment is replaced. For example, a
                            // link ending in /#/themeTypeDetail?id=7 becomes one ending in
                            // /fuchi-wx/#/pages/release/theme-detail?id=7.
                            String url = m_detail.getReportLink().replace("/#/themeTypeDetail", "/fuchi-wx/#/pages/release/theme-detail");
                            Intent intent = new Intent();
                            intent.setClass(m_context, HomeWebDetailActivity.class);
                            intent.putExtra("weburl", url);
                            intent.putExtra("title", "青岛政策通");
                            jumpActivity(intent);
                        }
                    } else if (response.body().getCode() != 401) {
                        toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                // A network failure shows a fixed retry message as a toast.
                updateSuccessView();
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /*
     * 查询政策动态
     * */
    private void GetNoticeList() {
        UtilHttpRequest.getIResource().indexInfo().enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object m_obj = response.body().getObj();
                        if (m_obj != null) {
                            if (m_obj instanceof String) {
                                toast(m_obj.toString());
                            } else {// 获取成功
                                String m_json = JsonUtils.toJson(response.body().getObj());
                                Type listType = new TypeToken<List<NoticeItem>>() {
                                }.getType();
                                // The parsed list replaces the field instead of being merged, so
                                // each refresh shows only the latest notices.
                                m_noticeItem = JsonUtils.fromJson(m_json, listType);
                                initNotice();

                            }
                        }
                    } else {
                        // Non-zero codes show the server's msg, and the banner is not rebuilt.
                        CMTool.toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                // On failure the banner is built from whatever the field already holds. The
                // initial empty list becomes the placeholder item.
                initNotice();
            }
        });
    }

    /*
     * 未登录查询专区列表
     * */
    private void FetchZQListUnLogin() {
        UtilHttpRequest.getIPolicyResource().homePageNotLoggedAreaDisplay("1").enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object m_obj = response.body().getObj();
                        if (m_obj != null) {
                            if (m_obj instanceof String) {
                                toast(m_obj.toString());
                            } else {// 获取成功
                                // Clearing empties the list the previous adapter was built on,
                                // just before the field is pointed at the newly parsed list.
                                m_listZQ.clear();
                                String m_json = JsonUtils.toJson(response.body().getObj());
                                Type listType = new TypeToken<List<PolicyZqModel>>() {
                                }.getType();
                                m_listZQ = JsonUtils.fromJson(m_json, listType);
                                Log.d("HomeEnterPrisewwt", m_listZQ.size() + "");
                                // Each reply installs a new HomeZqAdapter over the fresh list,
                                // passing false to the banner's setAdapter.
                                m_zqbanner.setAdapter(new HomeZqAdapter(m_listZQ), false);
                                m_zqbanner.setOnBannerListener(new OnBannerListener() {
                                    @Override
                                    public void OnBannerClick(Object data, int position) {
                                        // The fast-double-click guard drops a second tap that
                                        // comes too soon after the first, so one zone opens only
                                        // once.
                                        if (!DoubleUtils.isFastDoubleClick()) {
                                            Intent intent = new Intent();
                                            // The listener looks up the field, not a captured
                                            // list, so a later reply changes which zone a position
                                            // opens.
                                            PolicyZqModel zqModel = m_listZQ.get(position);
                                            intent.setClass(m_context, PolicyZoneDetailActivity.class);
                                            intent.putExtra("base_Id", zqModel.getBaseId());
                                            intent.putExtra("title", "政策专区详情");
                                            jumpActivity(intent);
                                        }
                                    }
                                });

                            }
                        }

                    } else {
                        CMTool.toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                // A network failure only resets the base view, and the banner keeps its previous
                // adapter.
                updateSuccessView();
            }
        });
    }

    /*
     * 登录获取政策专区列表
     * */
    private void FetchZQListLogin() {
        JSONObject object = new JSONObject();
        try {
            object.put("areaType", "1");
            object.put("city", SetMgr.GetString("city", ""));
            object.put("companyId", SetMgr.GetString(Cmd.COMPANY_ID, ""));
            object.put("userId", SetMgr.GetString(Cmd.USER_ID, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), object.toString());
        UtilHttpRequest.getIPolicyResource().homeLoginAreaDisplay(body, "Bearer " + SetMgr.GetString("token", "")).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object m_obj = response.body().getObj();
                        if (m_obj != null) {
                            if (m_obj instanceof String) {
                                toast(m_obj.toString());
                            } else {// 获取成功
                                m_listZQ.clear();
                                String m_json = JsonUtils.toJson(response.body().getObj());
                                Type listType = new TypeToken<List<PolicyZqModel>>() {
                                }.getType();
                                m_listZQ = JsonUtils.fromJson(m_json, listType);
                                Log.d("HomeEnterPrisewwt", m_listZQ.size() + "");
                                m_zqbanner.setAdapter(new HomeZqAdapter(m_listZQ), false);
                                m_zqbanner.setOnBannerListener(new OnBannerListener() {
                                    @Override
                                    public void OnBannerClick(Object data, int position) {
                                        if (!DoubleUtils.isFastDoubleClick()) {
                                            Intent intent = new Intent();
                                            PolicyZqModel zqModel = m_listZQ.get(position);
                                            intent.setClass(m_context, PolicyZoneDetailActivity.class);
                                            intent.putExtra("base_Id", zqModel.getBaseId());
                                            intent.putExtra("title", "政策专区详情");
                                            jumpActivity(intent);
                                        }
                                    }
                                });
                            }
                        }

                    } else if (response.body().getCode() == 401) {
                        m_application.Logout(getActivity(), false);
                    } else {
                        CMTool.toast(response.body().getMsg());
                    }
                }
            }

            // A network failure is ignored, and the banner keeps whatever it last showed.
            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {

            }
        });
    }

    /**
     * Turns each fixed tool name into a HomeTool, passing the name for both constructor arguments,
     * and keeps the order of m_nameTools.
     */
    private void initToolsData() {
        m_listTools.clear();
        for (int i = 0; i < m_nameTools.length; i++) {
            HomeTool toolModel = new HomeTool(m_nameTools[i], m_nameTools[i]);
            m_listTools.add(toolModel);
        }
    }

    private void GetToolsList() {
        UtilHttpRequest.getIResource().getToolList().enqueue(new Callback<BaseList<HomeTool>>() {
            @Override
            public void onResponse(Call<BaseList<HomeTool>> call, Response<BaseList<HomeTool>> response) {
                if (response.isSuccessful()) {
                    List<HomeTool> list = response.body().getResult();
                    if (list.size() > 0) {
                        m_listTools.clear();
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getIsShow() == 1) {
                                m_listTools.add(list.get(i));
                            }
                        }
                        m_recyclerTools.getAdapter().notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseList<HomeTool>> call, Throwable t) {

            }
        });
    }

    /**
     * Sets up the five-column tool grid over m_listTools and sends taps to the screen named by the
     * tapped tool's trimmed function name.
     */
    private void initTools() {
        if (m_recyclerTools != null) {
            m_recyclerTools.setHasFixedSize(true);
        }
        // Nested scrolling is turned off so the grid scrolls together with the rest of the page
        // instead of on its own.
        m_recyclerTools.setNestedScrollingEnabled(false);
        // Five columns match the five default names, so the default tools fit on one row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 5);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        m_recyclerTools.setLayoutManager(layoutManager);
        HomeToolsAdapter adapter = new HomeToolsAdapter(m_listTools, getActivity());
        m_recyclerTools.setAdapter(adapter);
        adapter.setClick(new HomeToolsAdapter.Click() {
            @Override
            public void click(int pos) {
                // The trimmed function name selects the switch case, and a name that matches no
                // case does nothing.
                String toolName = m_listTools.get(pos).getFunctionName().trim();
                Intent intent = new Intent();
                switch (toolName) {
                    // Opening the calendar needs no login. It passes an empty "from" and
                    // isShowback true, the same extras morePolicy uses for its calendar branch.
                    case "政策日历":
                        if (!DoubleUtils.isFastDoubleClick()) {
                            intent.putExtra("title", toolName);
                            intent.putExtra("policytype", "1");
                            intent.putExtra("from", "");
                            intent.putExtra("isShowback", true);
                            intent.setClass(m_context, PolicyCalendarActivity.class);
                            // These branches call startActivity directly instead of jumpActivity,
                            // so "istab" is set here by hand and no slide transition is applied.
                            SetMgr.PutBoolean("istab", false);
                            startActivity(intent);
                        }

                        break;
                    case "政策匹配":
                        if (!DoubleUtils.isFastDoubleClick()) {
                            // Match and subscription are gated by IsLogin. Without a token the
                            // login screen opens instead, and the user has to tap the tool again
                            // after logging in.
                            if (IsLogin()) {
                                intent.putExtra("title", toolName);
                                intent.putExtra("policytype", "1");
                                intent.putExtra("from", "home");
                                intent.setClass(m_context, PolicyMatchActivity.class);
                                SetMgr.PutBoolean("istab", false);
                                startActivity(intent);
                            }
                        }
                        break;
                    case "政策文件":
                        if (!DoubleUtils.isFastDoubleClick()) {
                            intent.putExtra("title", toolName);
                            intent.putExtra("policytype", "1");
                            intent.setClass(m_context, PolicyDocActivity.class);
                            SetMgr.PutBoolean("istab", false);
                            startActivity(intent);
                        }
                        break;
                    case "政策订阅":
                        if (!DoubleUtils.isFastDoubleClick()) {
                            if (IsLogin()) {
                                intent.putExtra("title", toolName);
                                intent.putExtra("policytype", "1");
                                intent.setClass(m_context, PolicySubscribeActivity.class);
                                SetMgr.PutBoolean("istab", false);
                                startActivity(intent);
                            }
                        }
                        break;
                    case "政策计算器":
                        if (!DoubleUtils.isFastDoubleClick()) {
                            intent.putExtra("title", toolName);
                            intent.setClass(m_context, PolicyCalculatorActivity.class);
                            SetMgr.PutBoolean("istab", false);
                            startActivity(intent);
                        }
                        break;
                }

            }
        });
    }

    /*
     * 判断登录
     * */
    private boolean IsLogin() {
        if (StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
            Intent intent = new Intent(m_context, LoginActivity.class);
            intent.putExtra("mark", "login");
            SetMgr.PutBoolean("istab", false);
            startActivityForResult(intent, 1000);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only request code 1000 with RESULT_OK is acted on. Cancelled logins and other requests pass
     * through unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            SetMgr.PutBoolean("istab", true);
            // The string is posted as a sticky event, so EventBus keeps it and also delivers it to
            // sticky subscribers that register later. The String handler in this class ignores it
            // because its text differs.
            EventBus.getDefault().postSticky("展示开屏弹窗");
        }
    }

    /**
     * Fills the notice banner, using a single placeholder item when there is nothing to show, and
     * opens a detail screen chosen by the tapped item's type.
     */
    private void initNotice() {
        if (StringUtils.isEmpty(m_noticeItem)) {
            m_noticeItem = new ArrayList<>();
            NoticeItem noticeItem = new NoticeItem("暂无动态", "", "", "", "");
            m_noticeItem.add(noticeItem);
        }
        // The adapter is rebuilt on every call with true passed to setAdapter, unlike the zone
        // banner's false.
        m_zxdtbanner.setAdapter(new HomeZxAdapter(m_noticeItem), true);
        m_zxdtbanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // The banner passes the tapped item itself as data, which is why it can be cast
                // back to NoticeItem.
                NoticeItem item = (NoticeItem) data;
                Intent intent = new Intent();
                // A tap on the placeholder does nothing, because the placeholder is recognised by
                // its title text.
                if (!DoubleUtils.isFastDoubleClick() && !"暂无动态".equals(item.getTitle())) {
                    // Type "0" opens a policy document and type "1" opens a calendar detail with
                    // its isPublic value. Any other type, for example "2" or null, opens the
                    // generic notice detail.
                    if ("0".equals(item.getType())) {//政策文件
                        intent.setClass(m_context, PolicyDocDetailActivity.class);
                        intent.putExtra("base_Id", item.getBaseId());
                        intent.putExtra("title", "政策文件详情");
                        jumpActivity(intent);
                    } else if ("1".equals(item.getType())) {
                        intent.setClass(m_context, PolicyCalendarDetailActivity.class);
                        intent.putExtra("base_Id", item.getBaseId());
                        intent.putExtra("title", "政策日历详情");
                        intent.putExtra("isPublic", item.getIsPublic());
                        jumpActivity(intent);
                    } else {
                        intent.setClass(m_context, NoticeDetailActivity.class);
                        intent.putExtra("base_Id", item.getBaseId());
                        jumpActivity(intent);
                    }

                }


            }
        });

    }

    /**
     * Each case is guarded against fast double clicks. The ids match the views registered at the
     * end of initViews.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // The search icon runs the same zone-code lookup as the keyboard's search action.
            case R.id.code_zone:
                if (!DoubleUtils.isFastDoubleClick()) {
                    getZoneByCode();
                }

                break;
            case R.id.ll_more:
                if (!DoubleUtils.isFastDoubleClick()) {
                    morePolicy();
                }

                break;
            case R.id.text_more://政策专区
                if (!DoubleUtils.isFastDoubleClick()) {
                    intent.setClass(getActivity(), PolicyZoneActivity.class);
                    intent.putExtra("policytype", "1");
                    jumpActivity(intent);
                }

                break;
            case R.id.ll_feedback://我的意见稿
                if (!DoubleUtils.isFastDoubleClick()) {
                    intent.setClass(getActivity(), OpinionDraftActivity.class);
                    intent.putExtra("policytype", "1");
                    jumpActivity(intent);
                }

                break;
            case R.id.ll_ygzq://政策专区详情
                if (!DoubleUtils.isFastDoubleClick()) {
                    intent.setClass(m_context, PolicyZoneDetailActivity.class);
                    // Always opens the zone whose id is fixed in Cmd.YGZQ_ID, independent of any
                    // reply.
                    intent.putExtra("base_Id", Cmd.YGZQ_ID);
                    intent.putExtra("title", "政策专区详情");
                    jumpActivity(intent);
                }

                break;
            case R.id.ll_flfw://法律服务
                if (!DoubleUtils.isFastDoubleClick()) {
                    intent.setClass(getActivity(), HotLineActivity.class);
                    jumpActivity(intent);
                }
                break;
            case R.id.iv_pic_1://图片广告位
                if (!DoubleUtils.isFastDoubleClick()) {
                    intent.setClass(getActivity(), SpecialColumnActivity.class);
                    intent.putExtra("policytype", "1");
                    intent.putExtra("featureType", "0");
                    jumpActivity(intent);
                }
                break;
            case R.id.iv_pic_3://中介中心广告位
                if (!DoubleUtils.isFastDoubleClick()) {
                    // Both web banners open MainWebActivity with fixed URLs from Cmd and the
                    // generic title.
                    intent.setClass(m_context, MainWebActivity.class);
                    intent.putExtra("weburl", Cmd.ZjzxUrl);
                    intent.putExtra("title", "详情");
                    jumpActivity(intent);
                }
                break;
            case R.id.iv_pic_2://图片广告位
                if (!DoubleUtils.isFastDoubleClick()) {
                    intent.setClass(m_context, MainWebActivity.class);
                    intent.putExtra("weburl", Cmd.YzycUrl);
                    intent.putExtra("title", "详情");
                    jumpActivity(intent);
                }
                break;
        }
    }

    /*
     * 政策匹配、日历跳转
     * */
    private void morePolicy() {
        Intent intent = new Intent();
        if (!StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
            if ("1".equals(SetMgr.GetString(Cmd.KEEP_COMPANY, ""))) {
                intent.putExtra("title", "政策匹配");
                intent.putExtra("policytype", "1");
                intent.putExtra("from", "home");
                intent.setClass(m_context, PolicyMatchActivity.class);
                jumpActivity(intent);
            } else {
                if (Cmd.QyTagIsSelected) {
                    intent.putExtra("title", "政策匹配");
                    intent.putExtra("policytype", "1");
                    intent.putExtra("from", "home");
                    intent.setClass(m_context, PolicyMatchActivity.class);
                    jumpActivity(intent);
                } else {
                    intent.putExtra("title", "政策日历");
                    intent.putExtra("policytype", "1");
                    intent.putExtra("from", "");
                    intent.putExtra("isShowback", true);
                    intent.setClass(m_context, PolicyCalendarActivity.class);
                    jumpActivity(intent);
                }
            }
        } else {
            // For a user without a token, a selected tag leads to PolicyTagListActivity rather
            // than PolicyMatchActivity, since the matching screen is reached only with a token.
            if (Cmd.QyTagIsSelected) {
                intent.setClass(m_context, PolicyTagListActivity.class);
                jumpActivity(intent);
            } else {
                intent.putExtra("title", "政策日历");
                intent.putExtra("policytype", "1");
                intent.putExtra("from", "");
                intent.putExtra("isShowback", true);
                intent.setClass(m_context, PolicyCalendarActivity.class);
                jumpActivity(intent);
            }
        }
    }

    /**
     * Sets the header from login state and the shared tag flag. A company user, or anyone with
     * tags selected, sees the count form, for example matchNum 23 gives "与您匹配的政策23条". Everyone
     * else sees "推荐政策".
     */
    private void initPolicyType() {
        if (!StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
            if ("1".equals(SetMgr.GetString(Cmd.KEEP_COMPANY, ""))) {
                m_textPolicyType.setText("与您匹配的政策" + matchNum + "条");
            } else {
                if (Cmd.QyTagIsSelected) {
                    m_textPolicyType.setText("与您匹配的政策" + matchNum + "条");
                } else {
                    m_textPolicyType.setText("推荐政策");
                }
            }
        } else {
            if (Cmd.QyTagIsSelected) {
                Log.d("matchNum", matchNum + "");
                m_textPolicyType.setText("与您匹配的政策" + matchNum + "条");
            } else {
                m_textPolicyType.setText("推荐政策");
            }
        }
        // Every caller of this method also closes the progress dialog. The null check covers calls
        // made before the dialog exists.
        if (myProgeressDialog != null) {
            myProgeressDialog.dismiss();
        }
    }

    /**
     * Overrides the base navigation so that every jump marks "istab" false before starting the
     * target.
     */
    @Override
    public void jumpActivity(Intent intent) {
        SetMgr.PutBoolean("istab", false);
        startActivity(intent);
        // The slide transition is applied on the parent of the hosting activity rather than on the
        // host itself.
        getActivity().getParent().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
    /*
     * 软键盘弹出时视图自适应
     * */
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                // 获取root在窗体的可视区域
                root.getWindowVisibleDisplayFrame(rect);
                // 获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
                // 若不可视区域高度大于200，则键盘显示,其实相当于键盘的高度
                if (rootInvisibleHeight > 200) {
                    int[] location = new int[2];
                    // 获取scrollToView在窗体的坐标
                    scrollToView.getLocationInWindow(location);
                    // 计算root滚动高度，使scrollToView在可见区域
                    int srollHeight = (location[1] + scrollToView.getHeight() + CMTool
                            .dip2px(10)) - rect.bottom;
                    // A fixed 125 px is added on top of the needed amount, so the example scrolls
                    // to 175.
                    int space = srollHeight + 125;
                    // A negative value means the field is already above the visible bottom, so no
                    // scroll happens, and any earlier scroll offset is left as it is.
                    if (srollHeight >= 0) {
                        root.scrollTo(0, space);
                    }
                } else {
                    // 键盘隐藏
                    root.scrollTo(0, 0);
                    // Once the keyboard is gone, the search field loses focus, which fires its
                    // focus listener again.
                    mSearchEditext.clearFocus();
                }
            }
        });
    }

    /**
     * EventBus calls this with its default thread mode, which is the posting thread, despite the
     * method's name. Only an event whose id is "1" is handled.
     */
    @Subscribe
    public void onEventMainThread(TagEvent event) {
        if (event.getId().equals("1")) {
            Log.d("matchNum", "选好了");
            // The dialog is dismissed once a match list reply or failure arrives. Tag selection
            // here only stores the filters and sets the shared flag.
            myProgeressDialog.show();
            // The stored filters are used by the next anonymous match request, which a later
            // refresh event starts through getData.
            compScales = event.getQygm();
            policyThemes = event.getZczt();
            Cmd.QyTagIsSelected = true;
        }
    }

    /**
     * Reloads every home section when the exact refresh string is posted. Any other string,
     * including the sticky one posted after login, is ignored here.
     */
    @Subscribe
    public void onEventMainThread(String string) {
        if (string.equals("HomeEnterPriseFragment刷新")) {
            getData();
        }
    }


    /**
     * The base class inflates this layout, and every getViewById lookup in initViews depends on
     * its ids.
     */
    @Override
    public int getMainLayout() {
        return R.layout.fragment_home_enterprise;
    }

    /**
     * Reads a UTF-8 asset line by line and joins the lines without newlines, which leaves JSON
     * content intact. On an IOException the trace is printed and whatever was read so far is
     * returned.
     */
    public static String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName), "utf-8"));
            String line;
            // readLine drops line endings, so for example the lines "[" and "{}]" are returned as
            // "[{}]".
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
