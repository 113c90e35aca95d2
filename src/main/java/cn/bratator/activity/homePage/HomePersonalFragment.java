/*
 * Runs a personal-user home page fragment: it binds views, then fires several independent Retrofit
 * requests whose callbacks fill a notice banner, a zone banner, a five-slot tool grid, a short
 * list of matched policies and a statistics grid. Two stored settings, "token" and Cmd.KEEP_USER,
 * decide which zone and match endpoints are used, and the same three-way test returns in the label
 * text and the "more" navigation. A TagEvent stores crowds and policyTypes and sets
 * Cmd.GrTagIsSelected, while a string event reloads everything through getData. Most navigation
 * goes through jumpActivity, which clears the "istab" flag and plays a slide transition.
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
import android.widget.ViewFlipper;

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
 * Retrofit's enqueue on Android delivers callbacks on the main thread, so the callbacks below
 * update views directly. Fields written by one callback, such as matchNum, crowds or m_listZQ, are
 * read later by other callbacks and click listeners.
 */
public class HomePersonalFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Replaced with a new adapter each time either match request succeeds.
     */
    private PolicyMatchAdapter policyMatchAdapter;
    private PolicyMatchAdapter policyMatchAdapterUnLogin;
    private HomePreviewMatchAdapter previewMatchAdapter;
    /**
     * Shared by reference with the HomeToolsAdapter built in initTools, so it is edited in place
     * and the adapter is then notified.
     */
    private List<HomeTool> m_listTools = new ArrayList<>();
    /**
     * Reassigned by each zone fetch. The banner click listeners read this field when clicked, so a
     * position always indexes the most recent list.
     */
    private List<PolicyZqModel> m_listZQ = new ArrayList<>();
    /**
     * Backs the matched-policy RecyclerView. Both match requests clear it and refill it from the
     * current response page.
     */
    private List<Object> m_listMatch = new ArrayList<>();
    /**
     * Holds the statistics entries built by getPreview, one per name in the homePreview.json
     * asset.
     */
    private List<Object> m_listPreview = new ArrayList<>();
    /**
     * Either the server's notice list or, when that is null or empty, a one-item placeholder built
     * by initNotice.
     */
    private List<NoticeItem> m_noticeItem = new ArrayList<>();

    private RecyclerView m_recyclerTools;
    private RecyclerView m_recyclerhome;
    private RecyclerView m_recyclerPreview;

    private LinearLayout m_llZq;
    private LinearLayout m_llMore;
    private LinearLayout m_llFeedback;
    private LinearLayout m_llFlfw;
    private LinearLayout m_llRoot;

    private TextView m_tvMore;
    private TextView m_textPolicyType;

    private ImageView m_ivZoneCode;
    private ViewFlipper m_vfHomeNotice;
    private EditText mSearchEditext;
    /**
     * Kept so the previous listener can be removed before a new one is added, which stops
     * listeners from stacking up on each focus change.
     */
    private ViewTreeObserver.OnGlobalLayoutListener m_keyboardLayoutListener;

    private Banner m_zqbanner;
    private Banner m_zxdtbanner;
    private ImageView m_imagePic1;
    private ImageView m_imagePic2;
    private ImageView m_imagePic3;
    private Context m_context;
    private MyApplication m_application;
    private boolean isFirstInto = true;

    /**
     * The click switch in initTools compares against these exact strings, so renaming a label here
     * also needs the matching case there.
     */
    private String[] m_nameTools = {"政策日历", "政策匹配", "政策文件", "政策订阅", "政策计算器"};
    /**
     * Tag filter set by a TagEvent with id "2". Together with policyTypes, an empty value means no
     * tags are chosen.
     */
    private String crowds = "";
    private PolicyCaledarDetailDto m_detail;
    private String policyTypes = "";
    /**
     * Total match count from the last match response, not the page size. initPolicyType shows it
     * in the label.
     */
    private int matchNum = 0;

    @Override
    protected void initVariables() {
        // Kept mainly so a 401 response can call Logout on the application.
        m_application = (MyApplication) DeviceHelper.getApplication();
        // The hosting activity, used as the context for intents, adapters and layout managers.
        m_context = getActivity();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_recyclerTools = (RecyclerView) getViewById(R.id.recycler_tools);
        m_llZq = (LinearLayout) getViewById(R.id.ll_policy_zq);
        m_zqbanner = (Banner) getViewById(R.id.zq_banner);
        m_zxdtbanner = (Banner) getViewById(R.id.ll_home_zxdt_banner);
        m_llMore = (LinearLayout) getViewById(R.id.ll_more);
        m_tvMore = (TextView) getViewById(R.id.text_more);
        m_llFeedback = (LinearLayout) getViewById(R.id.ll_feedback);
        m_llFlfw = (LinearLayout) getViewById(R.id.ll_flfw);
        m_textPolicyType = (TextView) getViewById(R.id.policy_type);
        m_imagePic1 = (ImageView) getViewById(R.id.iv_pic_1);
        m_imagePic2 = (ImageView) getViewById(R.id.iv_pic_2);
        m_imagePic3 = (ImageView) getViewById(R.id.iv_pic_3);

        // Order matters: the tool list is filled before initTools builds its adapter.
        // initPolicyType can run here only because m_textPolicyType was looked up above, and at
        // this point it shows matchNum as 0.
        initToolsData();
        initTools();
        initBanner();
        initPolicyType();

        m_ivZoneCode = (ImageView) getViewById(R.id.code_zone);//专区查询
        mSearchEditext = (EditText) getViewById(R.id.search);
        m_recyclerhome = (RecyclerView) getViewById(R.id.recycler_policy_match);
        // A plain vertical list for up to five matched policies.
        m_recyclerhome.setLayoutManager(new LinearLayoutManager(m_context));
        m_ivZoneCode = (ImageView) getViewById(R.id.code_zone);
        m_recyclerPreview = (RecyclerView) getViewById(R.id.recycler_preview);
        // Starts as a linear list. getPreview swaps in a two-column grid when its data arrives.
        m_recyclerPreview.setLayoutManager(new LinearLayoutManager(m_context));
        m_llRoot = (LinearLayout) getViewById(R.id.view_root);

        // Runs when focus is gained and when it is lost. Each call replaces the keyboard listener
        // instead of adding another one.
        mSearchEditext.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View v, boolean hasFocus) {

                controlKeyboardLayout(m_llRoot, mSearchEditext);
            }
        });

        mSearchEditext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the IME search action starts a lookup. Returning true for every action
                // means the field skips its default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow
                            (getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    getZoneByCode();
                }
                return true;
            }
        });

        // All of these views go through the single onClick switch, which routes by view id.
        m_llZq.setOnClickListener(this::onClick);
        m_llMore.setOnClickListener(this::onClick);
        m_tvMore.setOnClickListener(this::onClick);
        m_llFeedback.setOnClickListener(this::onClick);
        m_llFlfw.setOnClickListener(this::onClick);
        m_ivZoneCode.setOnClickListener(this::onClick);
        m_imagePic1.setOnClickListener(this::onClick);
        m_imagePic2.setOnClickListener(this::onClick);
        m_imagePic3.setOnClickListener(this::onClick);
    }

    @Override
    protected void loadData() {
        // getData only starts asynchronous requests, so this returns before any content has
        // arrived.
        updateSuccessView();
        getData();
    }

    private void initBanner() {
        m_zqbanner.setIndicator(new CircleIndicator(m_context), false);
        m_zqbanner.isAutoLoop(false);//禁止循环播放
        m_zqbanner.setBannerGalleryEffect(8, 5);
    }

    //获取数据
    private void getData() {
        // The notice request does not depend on login state and runs on every refresh.
        GetNoticeList();
        // Three cases: no token uses the public zone list; a token with KEEP_USER not "1" also
        // uses the public list; only a token with KEEP_USER "1" uses the authenticated request.
        if (!StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
            if (!"1".equals(SetMgr.GetString(Cmd.KEEP_USER, ""))) { //老人
                FetchZQListUnLogin();
            } else {
                FetchZQListLogin();
            }
        } else {
            FetchZQListUnLogin();
        }


        // The same three-way test picks the match source. Passing false lets the public request
        // refresh the label when it finishes.
        if (!StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
            if (!"1".equals(SetMgr.GetString(Cmd.KEEP_USER, ""))) { //老人
                GetPolicyMacthListUnLogin(false);
            } else {
                GetPolicyMacthList();
            }
        } else {
            GetPolicyMacthListUnLogin(false);
        }
        // The statistics grid loads whatever the login state is.
        getPreview();
    }

    private void getPreview() {
        UtilHttpRequest.getIResource().preview().enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                // A non-2xx HTTP response and a transport failure are both ignored here, so the
                // grid keeps its earlier content.
                if (response.isSuccessful()) {
                    // Code 0 means success. A String payload is treated as a server message and
                    // shown as a toast instead of being parsed.
                    if (response.body().getCode() == 0) {
                        Object object = response.body().getObj();
                        if (object != null) {
                            if (object instanceof String) {
                                toast(object.toString());
                            } else {
                                m_listPreview.clear();
                                // obj arrives as an untyped Gson structure, so it is turned back
                                // into JSON and parsed again into the typed model.
                                HomePreviewModel previewModel = JsonUtils.fromJson(JsonUtils.toJson(response.body().getObj()), HomePreviewModel.class);
                                // The order of these six counts must match the order of entries in
                                // homePreview.json, because they are paired by index below.
                                List<String> list = new ArrayList<>();
                                list.add(previewModel.getPolicyProjectTotalCount());
                                list.add(previewModel.getPolicyCount());
                                list.add(previewModel.getProjectCount());
                                list.add(previewModel.getCompanyCount());
                                list.add(previewModel.getUserCount());
                                list.add(previewModel.getMonthMatchCount());
                                // Display entries come from a bundled asset. Each one receives the
                                // count at the same index.
                                List<HomePreviewListModel> nameList = JsonUtils.fromJson(getJson(m_context, "homePreview.json"),
                                        new TypeToken<List<HomePreviewListModel>>() {
                                        }.getType());
                                // For example, entry 0 gets the project total count and entry 5
                                // gets the monthly match count. Loop bounds follow the asset's
                                // size.
                                for (int i = 0; i < nameList.size(); i++) {
                                    HomePreviewListModel homePreviewListModel = nameList.get(i);
                                    homePreviewListModel.setNumber(list.get(i));
                                    m_listPreview.add(homePreviewListModel);
                                }
                                // With two columns, six entries fill three rows.
                                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                                layoutManager.setOrientation(GridLayoutManager.VERTICAL);
                                m_recyclerPreview.setLayoutManager(layoutManager);
                                previewMatchAdapter = new HomePreviewMatchAdapter(m_context, m_listPreview);
                                m_recyclerPreview.setAdapter(previewMatchAdapter);
                            }
                        }
                    } else if (response.body().getCode() == 401) {
                        m_application.Logout(getActivity(), false);
                    } else {
                        toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
            }
        });
    }

    private void getZoneByCode() {
        // Empty input shows a prompt and sends no request.
        if (StringUtils.isEmpty(StringUtils.getEditText(mSearchEditext))) {
            toast("请输入专区码");
            return;
        }
        // Only the area code comes from the user. The other keys are sent as empty strings.
        JSONObject object = new JSONObject();
        try {
            object.put("areaCode", StringUtils.getEditText(mSearchEditext));
            object.put("baseId", "");
            object.put("flag", "");
            object.put("userId", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // OkHttp's create(MediaType, String) encodes the JSON body as UTF-8.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), object.toString());
        UtilHttpRequest.getIResource().getPolicyAreaByAreaCode(body).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object object = response.body().getObj();
                        if (object != null) {
                            if (object instanceof String) {
                                toast(object.toString());
                            } else {
                                // Only the baseId of the found zone is used; it is passed to the
                                // zone detail screen.
                                PolicyZoneDetailDto detailDto = JsonUtils.fromJson(JsonUtils.toJson(response.body().getObj()), PolicyZoneDetailDto.class);
                                Intent intent = new Intent();
                                intent.setClass(m_context, PolicyZoneDetailActivity.class);
                                intent.putExtra("base_Id", detailDto.getBaseId());
                                intent.putExtra("title", "政策专区详情");
                                jumpActivity(intent);
                            }
                        }
                    } else {
                        CMTool.toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                // A network failure only updates the view state and gives the user no message.
                updateSuccessView();
            }
        });
    }

    /**
     * Loads the first page of five policies matched to the logged-in user. If that page is empty,
     * it falls back to the public, tag-based list.
     */
    private void GetPolicyMacthList() {

        JSONObject object = new JSONObject();
        try {
            object.put("userId", SetMgr.GetString(Cmd.USER_ID, ""));
            object.put("pageNum", 1);
            object.put("pageSize", 5);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), object.toString());
        // The stored token is sent as a Bearer authorization header.
        UtilHttpRequest.getIResource().personalList(body, "Bearer " + SetMgr.GetString("token", "")).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {

                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object object = response.body().getObj();
                        if (object != null) {
                            if (object instanceof String) {
                                toast(object.toString());
                            } else {
                                BaseListModel baseListModel = JsonUtils.fromJson(JsonUtils.toJson(response.body().getObj()),
                                        new TypeToken<BaseListModel<PolicyCaledarDto>>() {
                                        }.getType());
                                // Taken from the total count, so 23 total matches with 5 shown
                                // still label as 23.
                                matchNum = baseListModel.getTotalCount();
                                m_listMatch.clear();
                                List<PolicyCaledarDto> list = baseListModel.getContent();
                                if (!StringUtils.isEmpty(list)) {
                                    m_listMatch.addAll(list);
                                }
                                // An empty result leaves m_listMatch empty and the old adapter in
                                // place until the fallback below replaces it.
                                if (!StringUtils.isEmpty(m_listMatch)) {
                                    policyMatchAdapter = new PolicyMatchAdapter(m_context, m_listMatch);
                                    policyMatchAdapter.setOnItemClickLitener(new OnItemClickLitener() {

                                        @Override
                                        public void onItemClick(android.view.View view, int position) {
                                            // Indexes the response's own list. It lines up with
                                            // adapter positions because m_listMatch was filled
                                            // only from that list.
                                            FetchDetail(list.get(position).getBaseId());
                                        }

                                        @Override
                                        public void onItemLongClick(android.view.View view, int position) {

                                        }
                                    });
                                    m_recyclerhome.setAdapter(policyMatchAdapter);
                                    // Refreshes the label with the new matchNum and dismisses any
                                    // progress dialog.
                                    initPolicyType();
                                }else{
                                    // Passing true stops the fallback from calling initPolicyType,
                                    // so the "推荐政策" label set on the next line stays even after
                                    // the fallback response updates matchNum.
                                    GetPolicyMacthListUnLogin(true);
                                    m_textPolicyType.setText("推荐政策");
                                }
                            }
                        }
                    } else if (response.body().getCode() == 401) {
                        m_application.Logout(getActivity(), false);
                    } else {
                        toast(response.body().toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                updateSuccessView();
            }
        });
    }

    /**
     * Loads the first page of five policies filtered by the stored crowds and policyTypes. macth
     * is true only when this runs as the logged-in fallback, in which case the caller controls the
     * label.
     */
    private void GetPolicyMacthListUnLogin(boolean macth) {

        JSONObject object = new JSONObject();
        try {
            object.put("crowds", crowds);
            object.put("policyTypes", policyTypes);
            object.put("pageNum", 1);
            object.put("pageSize", 5);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), object.toString());
        UtilHttpRequest.getIResource().personalLabelList(body).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {

                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object object = response.body().getObj();
                        if (object != null) {
                            if (object instanceof String) {
                                toast(object.toString());
                            } else {
                                BaseListModel baseListModel = JsonUtils.fromJson(JsonUtils.toJson(response.body().getObj()),
                                        new TypeToken<BaseListModel<PolicyCaledarDto>>() {
                                        }.getType());
                                // With no tags chosen the list is only a recommendation, so the
                                // count is forced to 0 whatever total the server reports.
                                if (StringUtils.isEmpty(crowds) && StringUtils.isEmpty(policyTypes)) {
                                    matchNum = 0;
                                } else {
                                    matchNum = baseListModel.getTotalCount();
                                }
                                m_listMatch.clear();
                                List<PolicyCaledarDto> list = baseListModel.getContent();
                                if (!StringUtils.isEmpty(list)) {
                                    m_listMatch.addAll(list);
                                }
                                // Unlike the logged-in path, the adapter is set even when the page
                                // is empty, which clears the list on screen.
                                policyMatchAdapter = new PolicyMatchAdapter(m_context, m_listMatch);
                                policyMatchAdapter = new PolicyMatchAdapter(m_context, m_listMatch);
                                policyMatchAdapter.setOnItemClickLitener(new OnItemClickLitener() {

                                    @Override
                                    public void onItemClick(android.view.View view, int position) {

                                        FetchDetail(list.get(position).getBaseId());
                                    }

                                    @Override
                                    public void onItemLongClick(android.view.View view, int position) {

                                    }
                                });
                                m_recyclerhome.setAdapter(policyMatchAdapter);
                            }
                        }
                        // Runs for any code-0 response, even when obj is null, so the label and
                        // progress dialog still update.
                        if (!macth) {
                            initPolicyType();
                        }
                    } else {
                        // Dismisses the dialog shown by a tag selection, because initPolicyType is
                        // not reached on this path.
                        CMTool.progressDialogDismiss();
                        CMTool.toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                CMTool.progressDialogDismiss();
            }
        });
    }

    private void FetchDetail(String baseId) {
        // Fetches one policy's detail by baseId and opens its report link in a web screen.
        UtilHttpRequest.getIPolicyResource().getProjectPunishInfo(baseId).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    // Runs for every successful HTTP response, whatever the business code is.
                    updateSuccessView();
                    if (response.body().getCode() == 0) {
                        Object object = response.body().getObj();
                        if (object instanceof String) {
                            toast(object.toString());
                        } else {
                            // Same round trip as the other callbacks: the untyped payload is
                            // serialized and parsed into the detail DTO.
                            Gson gson = new Gson();
                            String data = gson.toJson(object);
                            m_detail = gson.fromJson(data, PolicyCaledarDetailDto.class);
                            String url = m_detail.getReportLink();
                            // Rewrites the route segment, for example "/#/themeTypeDetail?id=7"
                            // becomes "/fuchi-wx/#/pages/release/theme-detail?id=7". Links without
                            // that segment pass through unchanged.
                            url = url.replace("/#/themeTypeDetail", "/fuchi-wx/#/pages/release/theme-detail");
                            Intent intent = new Intent();
                            intent.setClass(m_context, HomeWebDetailActivity.class);
                            intent.putExtra("weburl", url);
                            intent.putExtra("title", "青岛政策通");
                            jumpActivity(intent);
                        }
                    } else {
                        // A 401 here is silent: no toast and no logout.
                        if (response.body().getCode() != 401) {
                            toast(response.body().getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                updateSuccessView();
                // Only this request tells the user about a network failure.
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    private void GetNoticeList() {
        // Loads the items for the notice banner.
        UtilHttpRequest.getIResource().indexInfo().enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object object = response.body().getObj();
                        if (object != null) {
                            if (object instanceof String) {
                                toast(object.toString());
                            } else {
                                String data = JsonUtils.toJson(response.body().getObj());
                                Type type = new TypeToken<List<NoticeItem>>() {
                                }.getType();
                                // Replaces the field with the parsed list, which may be empty;
                                // initNotice then swaps in the placeholder.
                                m_noticeItem = JsonUtils.fromJson(data, type);
                                initNotice();
                            }
                        }
                    } else {
                        // A non-zero code shows the message but does not build the banner, so any
                        // earlier banner content stays.
                        CMTool.toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                // On failure the banner is still built from what m_noticeItem already holds: the
                // placeholder on a first load, or the previous items on a reload.
                initNotice();
            }
        });
    }

    private void FetchZQListUnLogin() {
        // Public zone list. The "2" matches the areaType the logged-in request sends.
        UtilHttpRequest.getIPolicyResource().homePageNotLoggedAreaDisplay("2").enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object object = response.body().getObj();
                        if (object != null) {
                            if (object instanceof String) {
                                toast(object.toString());
                            } else {
                                // clear() empties the list object the previous adapter still
                                // holds, and the field is then pointed at the freshly parsed list.
                                m_listZQ.clear();
                                String data = JsonUtils.toJson(response.body().getObj());
                                Type type = new TypeToken<List<PolicyZqModel>>() {
                                }.getType();
                                m_listZQ = JsonUtils.fromJson(data, type);
                                // A new adapter is built for each response, and the click listener
                                // is set again with it.
                                m_zqbanner.setAdapter(new HomeZqAdapter(m_listZQ), false);
                                m_zqbanner.setOnBannerListener(new OnBannerListener() {
                                    @Override
                                    public void OnBannerClick(Object data, int positon) {
                                        // Fast repeated taps are ignored so a detail screen is not
                                        // opened twice.
                                        if (!DoubleUtils.isFastDoubleClick()) {
                                            Intent intent = new Intent();
                                            // Reads the current m_listZQ at click time, so it
                                            // matches the adapter built from that same list.
                                            PolicyZqModel policyZqModel = m_listZQ.get(positon);
                                            intent.setClass(m_context, PolicyZoneDetailActivity.class);
                                            intent.putExtra("base_Id", policyZqModel.getBaseId());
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
                updateSuccessView();
            }
        });
    }

    private void FetchZQListLogin() {
        // Authenticated zone request scoped by the stored city, user id and company id.
        JSONObject object = new JSONObject();
        try {
            object.put("areaType", "2");
            object.put("city", SetMgr.GetString("city", ""));
            object.put("userId", SetMgr.GetString(Cmd.USER_ID, ""));
            object.put("companyId", SetMgr.GetString(Cmd.COMPANY_ID, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), object.toString());
        UtilHttpRequest.getIPolicyResource().homeLoginAreaDisplay(body, "Bearer " + SetMgr.GetString("token", "")).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object object = response.body().getObj();
                        if (object != null) {
                            if (object instanceof String) {
                                toast(object.toString());
                            } else {
                                m_listZQ.clear();
                                String data = JsonUtils.toJson(response.body().getObj());
                                Type type = new TypeToken<List<PolicyZqModel>>() {
                                }.getType();
                                m_listZQ = JsonUtils.fromJson(data, type);
                                Log.d("HomeEnterPrisewwt", "" + m_listZQ.size());
                                m_zqbanner.setAdapter(new HomeZqAdapter(m_listZQ), false);
                                m_zqbanner.setOnBannerListener(new OnBannerListener() {
                                    @Override
                                    public void OnBannerClick(Object data, int positon) {
                                        if (!DoubleUtils.isFastDoubleClick()) {
                                            Intent intent = new Intent();
                                            PolicyZqModel policyZqModel = m_listZQ.get(positon);
                                            intent.setClass(m_context, PolicyZoneDetailActivity.class);
                                            intent.putExtra("base_Id", policyZqModel.getBaseId());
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

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                updateSuccessView();
            }
        });
    }

    /**
     * Seeds the tool grid with the five fixed labels so it has content before, or without, any
     * server data.
     */
    private void initToolsData() {
        m_listTools.clear();
        for (int i = 0; i < m_nameTools.length; i++) {
            HomeTool item = new HomeTool(m_nameTools[i], m_nameTools[i]);
            m_listTools.add(item);
        }
    }

    /**
     * Replaces the default tools with the server's list, keeping only entries whose isShow is 1.
     * An empty server list leaves the current tools as they are.
     */
    private void GetToolsList() {
        UtilHttpRequest.getIResource().getToolList().enqueue(new Callback<BaseList<HomeTool>>() {
            @Override
            public void onResponse(Call<BaseList<HomeTool>> call, Response<BaseList<HomeTool>> response) {
                if (response.isSuccessful()) {
                    List<HomeTool> homeTools = response.body().getResult();
                    if (homeTools.size() > 0) {
                        m_listTools.clear();
                        for (int i = 0; i < homeTools.size(); i++) {
                            if (homeTools.get(i).getIsShow() == 1) {
                                m_listTools.add(homeTools.get(i));
                            }
                        }
                        // The adapter holds m_listTools by reference, so notifying it is enough;
                        // no new adapter is needed.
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
     * Returns true when a token is stored. Otherwise it opens the login screen for request code
     * 1000 and returns false, so the caller skips its navigation.
     */
    private boolean IsLogin() {
        if (StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
            // Cleared before leaving the tab, the same as in jumpActivity.
            SetMgr.PutBoolean("istab", false);
            Intent intent = new Intent(m_context, LoginActivity.class);
            intent.putExtra("mark", "login");
            startActivityForResult(intent, 1000);
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login screen started by IsLogin is handled.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000) {
                SetMgr.PutBoolean("istab", true);
                // Posted as sticky, so EventBus also hands it to subscribers that register after
                // this point.
                EventBus.getDefault().postSticky("展示开屏弹窗");
            }
        }
    }

    private void initTools() {
        if (m_recyclerTools != null) {
            // Fixed size lets the RecyclerView skip a layout pass when items change without
            // changing its size.
            m_recyclerTools.setHasFixedSize(true);
        }
        // Turned off so the grid does not scroll on its own inside the scrolling page.
        m_recyclerTools.setNestedScrollingEnabled(false);
        // Five columns, so the five default tools fill one row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 5);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        m_recyclerTools.setLayoutManager(layoutManager);
        HomeToolsAdapter adapter = new HomeToolsAdapter(m_listTools, getActivity());
        m_recyclerTools.setAdapter(adapter);
        adapter.setClick(new HomeToolsAdapter.Click() {
            @Override
            public void click(int position) {
                // The trimmed function name picks the screen. A name matching none of the cases
                // does nothing.
                String name = m_listTools.get(position).getFunctionName().trim();
                Intent intent = new Intent();
                switch (name) {
                    case "政策日历":
                        if (!DoubleUtils.isFastDoubleClick()) {
                            intent.putExtra("title", name);
                            intent.putExtra("policytype", "2");
                            intent.putExtra("from", "");
                            intent.putExtra("isShowback", true);
                            intent.setClass(m_context, PolicyCalendarActivity.class);
                            jumpActivity(intent);
                        }
                        break;
                    case "政策文件":
                        if (!DoubleUtils.isFastDoubleClick()) {
                            intent.putExtra("title", name);
                            intent.putExtra("policytype", "2");
                            intent.setClass(m_context, PolicyDocActivity.class);
                            jumpActivity(intent);
                        }
                        break;
                    case "政策匹配":
                        // The double-tap check runs first. IsLogin runs only after it, and may
                        // open the login screen instead.
                        if (!DoubleUtils.isFastDoubleClick() && IsLogin()) {
                            intent.putExtra("title", name);
                            intent.putExtra("policytype", "2");
                            intent.putExtra("from", "home");
                            intent.setClass(m_context, PolicyMatchActivity.class);
                            jumpActivity(intent);
                        }
                        break;
                    case "政策订阅":
                        if (!DoubleUtils.isFastDoubleClick() && IsLogin()) {
                            intent.putExtra("title", name);
                            intent.putExtra("policytype", "2");
                            intent.setClass(m_context, PolicySubscribeActivity.class);
                            jumpActivity(intent);
                        }
                        break;
                    case "政策计算器":
                        if (!DoubleUtils.isFastDoubleClick()) {
                            intent.putExtra("title", name);
                            intent.setClass(m_context, PolicyCalculatorActivity.class);
                            // Starts the activity directly, so there is no slide transition, but
                            // "istab" is still cleared as jumpActivity would do.
                            SetMgr.PutBoolean("istab", false);
                            startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Builds the notice banner. When the list is null or empty it shows a single "暂无动态"
     * placeholder so the banner is never blank.
     */
    private void initNotice() {
        if (StringUtils.isEmpty(m_noticeItem)) {
            m_noticeItem = new ArrayList<>();
            NoticeItem item = new NoticeItem("暂无动态", "", "", "", "");
            m_noticeItem.add(item);
        }
        // A fresh adapter every time, so a reload fully replaces the banner contents.
        m_zxdtbanner.setAdapter(new HomeZxAdapter(m_noticeItem), true);
        m_zxdtbanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int positon) {
                NoticeItem item = (NoticeItem) data;
                Intent intent = new Intent();
                if (!DoubleUtils.isFastDoubleClick()) {
                    // The placeholder is recognised by its title, so tapping it does nothing.
                    if (!"暂无动态".equals(item.getTitle())) {
                        // Type "0" opens a policy document and type "1" opens a calendar entry,
                        // which also receives isPublic. Any other type, including null, opens the
                        // generic notice detail.
                        if ("0".equals(item.getType())) {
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
            }
        });
    }

    @Override
    public void onClick(android.view.View view) {
        Intent intent = new Intent();
        // Every branch except ll_policy_zq is guarded against fast double taps.
        switch (view.getId()) {
            case R.id.ll_policy_zq:

                break;
            case R.id.ll_more:
                if (!DoubleUtils.isFastDoubleClick()) {
                    // The target screen depends on login state and tag selection; see morePolicy.
                    morePolicy();
                }
                break;
            case R.id.text_more:
                if (!DoubleUtils.isFastDoubleClick()) {
                    intent.setClass(getActivity(), PolicyZoneActivity.class);
                    intent.putExtra("policytype", "2");
                    jumpActivity(intent);
                }
                break;
            case R.id.ll_feedback:
                if (!DoubleUtils.isFastDoubleClick()) {
                    intent.setClass(getActivity(), OpinionDraftActivity.class);
                    intent.putExtra("policytype", "2");
                    jumpActivity(intent);
                }
                break;
            case R.id.ll_flfw:
                //法律服务
                if (!DoubleUtils.isFastDoubleClick()) {
                    intent.setClass(getActivity(), HotLineActivity.class);
                    jumpActivity(intent);
                }
                break;
            case R.id.code_zone:
                if (!DoubleUtils.isFastDoubleClick()) {
                    getZoneByCode();
                }
                break;
            case R.id.iv_pic_1:
                if (!DoubleUtils.isFastDoubleClick()) {
                    intent.setClass(getActivity(), SpecialColumnActivity.class);
                    intent.putExtra("policytype", "2");
                    intent.putExtra("featureType", "0");
                    jumpActivity(intent);
                }
                break;
            case R.id.iv_pic_2:
                if (!DoubleUtils.isFastDoubleClick()) {
                    intent.setClass(m_context, MainWebActivity.class);
                    // The two image tiles open fixed web pages whose addresses are defined in Cmd.
                    intent.putExtra("weburl", Cmd.YzycUrl);
                    intent.putExtra("title", "详情");
                    jumpActivity(intent);
                }
                break;
            case R.id.iv_pic_3:
                if (!DoubleUtils.isFastDoubleClick()) {
                    intent.setClass(m_context, MainWebActivity.class);
                    intent.putExtra("weburl", Cmd.ZjzxUrl);
                    intent.putExtra("title", "详情");
                    jumpActivity(intent);
                }
                break;
        }
    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_home_personal;
    }

    /**
     * Overrides the base navigation. It clears "istab" before leaving, and runs the slide
     * animation on the parent activity that hosts this fragment's activity.
     */
    @Override
    public void jumpActivity(Intent intent) {
        SetMgr.PutBoolean("istab", false);
        startActivity(intent);
        getActivity().getParent().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 键盘顶出视图上移
     *
     * @param root
     * @param scrollToView
     */
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        // Removing the old listener first keeps only one active listener, however many focus
        // changes happen.
        if (m_keyboardLayoutListener != null) {
            root.getViewTreeObserver().removeOnGlobalLayoutListener(m_keyboardLayoutListener);
        }
        m_keyboardLayoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        // 获取root在窗体的可视区域
                        root.getWindowVisibleDisplayFrame(rect);
                        // 获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                        //判断键盘是否起来，opened±200,200表示键盘高度
                        int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
                        // The keyboard counts as open when more than 200 px of the root view is
                        // hidden. For example, a 2000 px root with a visible bottom edge at 1200
                        // hides 800 px, which means open.
                        if (rootInvisibleHeight > 200) {
                            int[] location = new int[2];
                            // 获取scrollToView在窗体的坐标
                            scrollToView.getLocationInWindow(location);
                            // How far the field's bottom edge, plus a 10 dp margin, sits below the
                            // visible area. With the field at y=1100, 100 px tall and a 30 px
                            // margin, against a bottom of 1200, y = 30.
                            int y = (location[1] + scrollToView.getHeight() + CMTool.dip2px(10)) - rect.bottom;
                            if (y >= 0) {
                                // Scrolls 125 px past the needed offset, so y = 30 scrolls the
                                // root to 155.
                                root.scrollTo(0, y + 125);
                            }
                        } else {
                            // 键盘隐藏
                            root.scrollTo(0, 0);
                            // Clearing focus fires the focus listener again, which installs a
                            // fresh keyboard listener.
                            mSearchEditext.clearFocus();
                        }
                    }
                };
        root.getViewTreeObserver().addOnGlobalLayoutListener(m_keyboardLayoutListener);
    }

    //政策匹配
    private void initPolicyType(){
        // Same three-way test as getData. A token with KEEP_USER "1" always shows the count, for
        // example "与您匹配的政策12条". The other two cases show the count only once a tag has been
        // chosen, and otherwise show "推荐政策".
        if (!StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
            if (!"1".equals(SetMgr.GetString(Cmd.KEEP_USER, ""))) { //老人
                if(Cmd.GrTagIsSelected){
                    m_textPolicyType.setText("与您匹配的政策" + matchNum + "条");
                }else{
                    m_textPolicyType.setText("推荐政策");
                }
            } else {
                m_textPolicyType.setText("与您匹配的政策" + matchNum + "条");
            }
        } else {
            if(Cmd.GrTagIsSelected){
                m_textPolicyType.setText("与您匹配的政策" + matchNum + "条");
            }else{
                m_textPolicyType.setText("推荐政策");
            }
        }
        // Closes the dialog that onEventMainThread(TagEvent) opens, whichever label was chosen.
        CMTool.progressDialogDismiss();
    }

    /**
     * Picks the "more" target. A token with KEEP_USER "1" opens matching. Any other token opens
     * matching when tags are chosen and the calendar when they are not. Without a token it opens
     * the calendar when no tags are chosen and the tag list when they are.
     */
    private void morePolicy() {
        Intent intent = new Intent();
        if (!StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
            if (!"1".equals(SetMgr.GetString(Cmd.KEEP_USER, ""))) { //老人
                if(Cmd.GrTagIsSelected){
                    intent.putExtra("title", "政策匹配");
                    intent.putExtra("policytype", "2");
                    intent.putExtra("from", "home");
                    intent.setClass(m_context, PolicyMatchActivity.class);
                    jumpActivity(intent);
                }else{
                    intent.putExtra("title", "政策日历");
                    intent.putExtra("policytype", "2");
                    intent.putExtra("from", "");
                    intent.putExtra("isShowback", true);
                    intent.setClass(m_context, PolicyCalendarActivity.class);
                    jumpActivity(intent);
                }
            } else {
                intent.putExtra("title", "政策匹配");
                intent.putExtra("policytype", "2");
                intent.putExtra("from", "home");
                intent.setClass(m_context, PolicyMatchActivity.class);
                jumpActivity(intent);
            }
        } else {
            if(!Cmd.GrTagIsSelected){
                intent.putExtra("title", "政策日历");
                intent.putExtra("policytype", "2");
                intent.putExtra("from", "");
                intent.putExtra("isShowback", true);
                intent.setClass(m_context, PolicyCalendarActivity.class);
                jumpActivity(intent);
            }else{
                intent.setClass(m_context, PolicyTagListActivity.class);
                jumpActivity(intent);
            }
        }
    }

    /**
     * Only tag events with id "2" are handled. It stores the filters and shows a progress dialog
     * but starts no request; a later refresh uses the stored values and dismisses the dialog.
     */
    @Subscribe
    public void onEventMainThread(TagEvent tagEvent) {
        if (tagEvent.getId().equals("2")) {
            CMTool.progressDialogShow(m_context, "", false);
            crowds = tagEvent.getTsrq();
            policyTypes = tagEvent.getZclx();
            Cmd.GrTagIsSelected = true;
        }
    }

    @Subscribe
    public void onEventMainThread(String PushName) {
        // Only this exact string starts a full reload of every section.
        if (PushName.equals("HomePersonalFragment刷新")) {
            getData();//刷新
        }
    }
    /**
     * Reads a bundled asset as UTF-8 text. On an IOException it returns whatever was read before
     * the error, which may be an empty string.
     */
    public static String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName), "utf-8"));
            String line;
            while ((line = bf.readLine()) != null) {
                // Lines are joined with no separator, which is harmless for JSON whose line breaks
                // fall between tokens.
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the reader even when reading fails. A failure to close is only logged.
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }
}
