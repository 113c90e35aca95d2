/*
 * Shows and edits the logged-in user's company profile. onCreate wires the views and builds every
 * picker; onResume loads the company detail once, plus four dictionary lists, through asynchronous
 * Retrofit calls. The loaded detail fills the form through updateUi, and each picker choice sets
 * both a visible label and a hidden field (industrys, compAttributes, compScale, area, buildDate)
 * that save sends. The stored user type picks the mode: type "2" maintains the profile and can
 * open employee management, and other types apply to join a company by name and credit code. After
 * a successful save, the user profile kept in SetMgr is fetched again from the server.
 */
package cn.bratator.activity.mine;

import android.animation.ArgbEvaluator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.model.CompanyInfoDto;
import cn.bratator.model.ScreenDto;
import cn.bratator.model.UserInfo;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.JsonUtils;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;
import cn.bratator.view.MyScrollView;
import cn.bratator.view.pickview.builder.OptionsPickerBuilder;
import cn.bratator.view.pickview.builder.TimePickerBuilder;
import cn.bratator.view.pickview.listener.OnOptionsSelectChangeListener;
import cn.bratator.view.pickview.listener.OnOptionsSelectListener;
import cn.bratator.view.pickview.listener.OnTimeSelectChangeListener;
import cn.bratator.view.pickview.listener.OnTimeSelectListener;
import cn.bratator.view.pickview.view.OptionsPickerView;
import cn.bratator.view.pickview.view.TimePickerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for the back, manage and save buttons; the picker rows and the
 * join button use anonymous listeners instead.
 */
public class UpHoldEnterPriseInfo extends RxAppCompatActivity implements View.OnClickListener {

    /**
     * The area picker; its rows come from levelStrList and a choice sets area and the area label.
     */
    private OptionsPickerView levelOptions;
    private OptionsPickerView sshyOptions;
    private OptionsPickerView qysxOptions;
    private OptionsPickerView qygmOptions;
    /**
     * Date-only picker for the founding date; a choice fills buildDate and the date label.
     */
    private TimePickerView pvTime;
    /**
     * Set in onResume; the network callbacks use it for dialogs, the alive check and logout.
     */
    private UpHoldEnterPriseInfo m_context;
    private MyApplication m_application;
    private EditText m_etCompanyName;
    private EditText m_etCompanyCode;
    private EditText m_etSr;
    private EditText m_etZe;
    private EditText m_etRs;
    private TextView m_textSshy;
    private TextView m_textQysx;
    private TextView m_textQygm;
    private TextView m_textClrq;
    private TextView m_textSsqy;
    /**
     * Null until FetchInfo parses a non-string payload; onResume tests it to decide whether to
     * load again, and the manage button does nothing while it is null.
     */
    private CompanyInfoDto m_detail;
    private TextView mTvBack;
    private TextView m_textJoin;

    /**
     * Parsed dictionary entries, replaced whole on each load. A picker's options1 index is read
     * from the list of the same kind, so each must stay in step with its name list.
     */
    private List<ScreenDto> sshyDtoList = new ArrayList<ScreenDto>();
    private List<ScreenDto> qysxDtoList = new ArrayList<ScreenDto>();
    private List<ScreenDto> qygmDtoList = new ArrayList<ScreenDto>();
    private List<ScreenDto> levelDtoList = new ArrayList<ScreenDto>();

    /**
     * Display names given to the pickers when they are built. The loaders clear and refill these
     * same list objects, so index i always names entry i of the matching Dto list.
     */
    private List<String> sshyStrList = new ArrayList<String>();
    private List<String> qysxStrList = new ArrayList<String>();
    private List<String> qygmStrList = new ArrayList<String>();
    private List<String> levelStrList = new ArrayList<String>();

    /**
     * Filled alongside the name lists, mapping each entry's name to its id; if a name repeats, the
     * last id put wins.
     */
    private HashMap<String, String> sshyMap = new HashMap<>();
    private HashMap<String, String> qysxMap = new HashMap<>();
    private HashMap<String, String> qygmMap = new HashMap<>();
    private HashMap<String, String> levelMap = new HashMap<>();

    private LinearLayout m_llSshy;
    private LinearLayout m_llQysx;
    private LinearLayout m_llQygm;
    private LinearLayout m_llClrq;
    private LinearLayout m_llSsqy;
    private LinearLayout m_llJrqy;
    private LinearLayout m_llXxwh;

    /**
     * Values that save sends. updateUi sets them from the loaded detail and the picker callbacks
     * replace them; each stays an empty string until one of those runs.
     */
    private String buildDate = "";
    private String compAttributes = "";
    private String compScale = "";
    private String industrys = "";
    private String area = "";

    private MyScrollView m_scrollView;
    /**
     * Ends of the header colour blend driven by the scroll listener: transparent at the top of the
     * page, red once scrolled far enough.
     */
    private int startColor;
    private int endColor;
    private TextView mTvRight;
    private TextView m_textSave;
    /**
     * Read once in initViews from stored settings; "2" switches the screen to maintenance mode and
     * turns on the required-field checks in save.
     */
    private String userType;

    @Override
    protected void onResume() {
        super.onResume();
        // Assigned here instead of in onCreate. The clicks and network callbacks that read these
        // can only run after the screen has resumed.
        m_application = (MyApplication) getApplication();
        m_context = this;
        // The company detail is loaded only until it has arrived, so a return to the screen keeps
        // unsaved edits in the form. The four dictionary lists are fetched again on every return.
        if (null == m_detail) {
            FetchInfo();
        }
        // Four independent requests that may finish in any order. Until a loader has filled its
        // list, the matching picker has no rows to offer.
        getSshyData();
        getQysxData();
        getQygmData();
        getZcdjData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there looks into it.
        setContentView(R.layout.activity_uphold_enterprise_info);
        initViews();
    }

    /**
     * Binds the views, sizes the header around the status bar, builds the pickers, attaches the
     * row and join listeners, then applies the user-type mode. The pickers are built before
     * onResume starts the loaders, so they exist by the time their lists fill.
     */
    protected void initViews() {
        m_scrollView = findViewById(R.id.scroll_view);
        mTvBack = findViewById(R.id.tv_back);
        mTvRight = findViewById(R.id.tv_right);
        m_textSave = findViewById(R.id.save);
        View v1 = findViewById(R.id.view_top);
        // The top spacer takes exactly the status bar height, so the header content starts below
        // the system bar.
        v1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        // The top card is pushed down by 65dp of header plus the status bar, with 15dp side
        // margins and 10dp below.
        params.topMargin = CMTool.dip2px(65) + getStatusBarHeight();
        params.leftMargin = CMTool.dip2px(15);
        params.rightMargin = CMTool.dip2px(15);
        params.bottomMargin = CMTool.dip2px(10);
        findViewById(R.id.ll_top).setLayoutParams(params);

        m_llSshy = findViewById(R.id.ll_sshy);
        m_llQysx = findViewById(R.id.ll_qysx);
        m_llQygm = findViewById(R.id.ll_qygm);
        m_llClrq = findViewById(R.id.ll_clrq);
        m_llSsqy = findViewById(R.id.ll_ssqy);
        m_textSsqy = findViewById(R.id.tv_ssqy);
        mTvBack.setOnClickListener(this::onClick);
        mTvRight.setOnClickListener(this::onClick);
        m_textSave.setOnClickListener(this::onClick);
        m_textJoin = findViewById(R.id.join);
        m_llJrqy = findViewById(R.id.ll_jrqy);
        m_llXxwh = findViewById(R.id.ll_xxwh);

        startColor = getResources().getColor(R.color.transparent);
        endColor = getResources().getColor(R.color.red);

        // Fades the header from transparent to red as the page scrolls, giving a see-through bar
        // over the top of the page that becomes solid.
        m_scrollView.setScrollViewListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int scX, int scY, int oldScX, int oldScY) {

                // 计算比例
                float fraction = 1f - Math.max((250 - scrollView.getScrollY()) / 250f, 0f);
                ArgbEvaluator argbEvaluator = new ArgbEvaluator();
                ArgbEvaluator argbEvaluator1 = new ArgbEvaluator();
                // 设置顶部背景颜色渐变
                int evaluate = (int) argbEvaluator.evaluate(fraction, startColor, endColor);
                findViewById(R.id.ll_head).setBackgroundColor(evaluate);
            }
        });

        m_etCompanyName = findViewById(R.id.edit_company_name);
        m_etCompanyCode = findViewById(R.id.edit_company_code);
        m_etSr = findViewById(R.id.edit_company_sr);
        m_etZe = findViewById(R.id.edit_company_ze);
        m_etRs = findViewById(R.id.edit_company_rs);
        m_textSshy = findViewById(R.id.tv_sshy);
        m_textQysx = findViewById(R.id.tv_qysx);
        m_textQygm = findViewById(R.id.tv_qygm);
        m_textClrq = findViewById(R.id.tv_clrq);

        // Both builders capture the current list objects and field setters, so they must run after
        // the label views above are bound.
        initOptionPicker();
        initTimePicker();

        // Each tappable row only opens its picker; the value is written when the picker reports a
        // selection.
        m_llSshy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sshyOptions.show();
            }
        });

        m_llQysx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qysxOptions.show();
            }
        });

        m_llSsqy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                levelOptions.show();
            }
        });

        m_llQygm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qygmOptions.show();
            }
        });

        m_llClrq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvTime.show();
            }
        });

        // Join request for users who are not type "2". It needs a company name and a social credit
        // code, and sends them with the stored user id.
        m_textJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed before the check, so a name made only of spaces counts as
                // missing.
                if (StringUtils.isEmpty(m_etCompanyName.getText().toString().trim())) {
                    CMTool.toast("请输入公司名称");
                    return;
                }

                if (StringUtils.isEmpty(m_etCompanyCode.getText().toString().trim())) {
                    CMTool.toast("请输入公司统一社会信用代码");
                    return;
                }

                // If a put throws, the exception is printed and the request still goes out with
                // whatever fields were already set.
                JSONObject json = new JSONObject();
                try {
                    json.put("companyName", m_etCompanyName.getText().toString().trim());
                    json.put("socialCreditCode", m_etCompanyCode.getText().toString().trim());
                    json.put("sysUserId", SetMgr.GetString(Cmd.USER_ID, ""));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Sent as a UTF-8 JSON body with the stored token as a Bearer header, the same
                // pattern as the other logged-in calls here.
                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json.toString());
                UtilHttpRequest.getIResource().applyJoinCompany(body, "Bearer " + SetMgr.GetString("token", "")).enqueue(new Callback<BaseObjectNew<Object>>() {
                    @Override
                    public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                        // Only a successful HTTP response is looked at, and then only its body
                        // code: 0 is success, 401 logs out, and anything else shows the server
                        // message. A failed HTTP status shows nothing.
                        if (response.isSuccessful()) {
                            if (response.body().getCode() == 0) {
                                // Posted before the alive check, so listeners on the
                                // personal-centre refresh event are told even if this screen is
                                // already closing.
                                EventBus.getDefault().post("个人中心刷新");
                                // Building a dialog on a finishing or destroyed activity would
                                // fail, so the dialog is skipped in that case.
                                if (m_context.isFinishing() || m_context.isDestroyed()) {
                                    return;
                                }
                                AlertDialog.Builder alert = new AlertDialog.Builder(m_context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                                alert.setTitle("提示");
                                alert.setMessage("已向企业法人申请加入该企业，请等待企业法人审核通过");
                                alert.setPositiveButton("确定", new AlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only the confirm button closes this screen; cancel just
                                        // dismisses the dialog and leaves the form open.
                                        finish();
                                    }
                                });
                                alert.setNegativeButton("取消", null);
                                alert.create();
                                alert.show();
                            } else if (response.body().getCode() == 401) {
                                // A 401 body code means the token is no longer accepted, so the
                                // app-wide logout takes over.
                                m_application.Logout(m_context, false);
                            } else {
                                CMTool.toast(response.body().getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                        CMTool.toast("网络请求异常，请稍后重试！");
                    }
                });
            }
        });

        // The mode is fixed when the view is created. A type changed later by getUserInfo only
        // shows the next time this screen is created.
        userType = SetMgr.GetString(Cmd.USER_TYPE, "");
        // An empty type takes neither branch, so the layout's own default visibility and focus
        // stay as they are.
        if (!StringUtils.isEmpty(userType)) {
            if ("2".equals(userType)) {
                // In maintenance mode the name and credit code cannot take focus and so cannot be
                // edited; the join block is hidden and the maintenance block, manage button and
                // save button are shown.
                m_etCompanyName.setFocusable(false);
                m_etCompanyCode.setFocusable(false);
                m_llJrqy.setVisibility(View.GONE);
                m_llXxwh.setVisibility(View.VISIBLE);
                mTvRight.setVisibility(View.VISIBLE);
                m_textSave.setVisibility(View.VISIBLE);
            } else {
                m_etCompanyName.setFocusable(true);
                m_etCompanyCode.setFocusable(true);
                m_llJrqy.setVisibility(View.VISIBLE);
                m_llXxwh.setVisibility(View.GONE);
                mTvRight.setVisibility(View.GONE);
                m_textSave.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the stored company's detail and, if it parses, fills the form. m_detail is set only on
     * this path, which is what stops onResume from loading it again.
     */
    private void FetchInfo() {
        // The company id comes from stored settings, with an empty string when none was saved.
        String company_id = SetMgr.GetString(Cmd.COMPANY_ID, "");
        UtilHttpRequest.getIResource().companyInfoDetail(company_id, "Bearer " + SetMgr.GetString("token", "")).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object object = response.body().getObj();
                        if (null != object) {
                            // A string payload is treated as a message for the user, not as
                            // company data.
                            if (object instanceof String) {
                                CMTool.toast(object.toString());
                            } else {
                                // The payload arrives as a generic object tree, so it is written
                                // back to JSON and read again as the typed CompanyInfoDto.
                                String items = JsonUtils.toJson(response.body().getObj());
                                m_detail = JsonUtils.fromJson(items, CompanyInfoDto.class);
                                if (null != m_detail) {
                                    updateUi();
                                }
                            }
                        }
                    } else if (response.body().getCode() == 401) {
                        m_application.Logout(m_context, false);
                    } else {
                        CMTool.toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                CMTool.toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * 更新界面
     */
    private void updateUi() {
        // Copies the loaded detail into both the visible fields and the hidden values, so a row
        // the user never touches still saves its current id.
        m_etCompanyName.setText(m_detail.getCompanyName());
        m_etCompanyCode.setText(m_detail.getSocialCreditCode());
        // Only the first industry and the first attribute are shown and kept, since each picker
        // here selects a single value.
        if (!StringUtils.isEmpty(m_detail.getIndustryList())) {
            m_textSshy.setText(m_detail.getIndustryList().get(0).getDictName());
            industrys = m_detail.getIndustryList().get(0).getDictId();
        }
        if (!StringUtils.isEmpty(m_detail.getAttributeList())) {
            m_textQysx.setText(m_detail.getAttributeList().get(0).getDictName());
            compAttributes = m_detail.getAttributeList().get(0).getDictId();
        }
        // The ids go to the hidden fields and the names to the labels; save sends the ids, not the
        // label text.
        area = m_detail.getArea();
        m_textSsqy.setText(m_detail.getAreaName());
        m_textQygm.setText(m_detail.getCompScaleName());
        compScale = m_detail.getCompScale();
        buildDate = m_detail.getBuildDate();
        m_textClrq.setText(m_detail.getBuildDate());
        // The null check matters because concatenation would turn null into the four letters
        // "null" in the field; with the check, a missing number leaves the field empty.
        if (null == m_detail.getLastYearIncome()) {
            m_etSr.setText("");
        } else {
            m_etSr.setText("" + m_detail.getLastYearIncome());
        }
        if (null == m_detail.getLastYearAssets()) {
            m_etZe.setText("");
        } else {
            m_etZe.setText("" + m_detail.getLastYearAssets());
        }
        if (null == m_detail.getEmploayeeCount()) {
            m_etRs.setText("");
        } else {
            m_etRs.setText("" + m_detail.getEmploayeeCount());
        }
    }

    //获取状态栏的高度
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelOffset(resourceId);
        }
        return statusBarHeight;
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, the right-hand button opens employee management, and save
        // validates and submits the form.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_right:
                // Employee management needs the company's base id, so the click is ignored until
                // the detail has loaded.
                if (null == m_detail) {
                    break;
                }
                Intent intent = new Intent();
                intent.setClass(m_context, ManagerEmployeeActivity.class);
                // Passes the loaded detail's base id, not the stored company id, under the extra
                // key "companyId".
                intent.putExtra("companyId", m_detail.getBaseId());
                startActivity(intent);
                break;
            case R.id.save:
                save();
                break;
        }
    }

    /**
     * 获取行业数据
     */
    private void getSshyData() {
        // These dictionary calls send no token, and any non-zero body code, 401 included, only
        // shows the server message.
        UtilHttpRequest.getIPolicyResource().listDict("QD_SYHY").enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object object = response.body().getObj();
                        if (null != object) {
                            if (object instanceof String) {
                                CMTool.toast(object.toString());
                            } else {
                                Gson gson = new Gson();
                                // The generic payload is turned back into JSON and parsed with a
                                // TypeToken, because a plain List class would lose the ScreenDto
                                // element type.
                                String items = gson.toJson(response.body().getObj());
                                Type type = new TypeToken<List<ScreenDto>>() {
                                }.getType();
                                sshyDtoList = gson.fromJson(items, type);
                                // The name list is cleared before it is refilled, so a second load
                                // on a later resume replaces the names instead of appending
                                // duplicates.
                                sshyStrList.clear();
                                // An empty or missing result leaves the name list empty, and the
                                // picker then has no rows.
                                if (!StringUtils.isEmpty(sshyDtoList)) {
                                    for (ScreenDto screenDto : sshyDtoList) {
                                        sshyStrList.add(screenDto.getBaseName());
                                        sshyMap.put(screenDto.getBaseName(), screenDto.getBaseId());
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
                CMTool.toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * 企业属性
     */
    private void getQysxData() {
        // Same flow as the industry loader, for the enterprise-attribute dictionary and the
        // attribute picker.
        UtilHttpRequest.getIPolicyResource().listDict("QD_QYSX").enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object object = response.body().getObj();
                        if (null != object) {
                            if (object instanceof String) {
                                CMTool.toast(object.toString());
                            } else {
                                Gson gson = new Gson();
                                String items = gson.toJson(response.body().getObj());
                                Type type = new TypeToken<List<ScreenDto>>() {
                                }.getType();
                                qysxDtoList = gson.fromJson(items, type);
                                qysxStrList.clear();
                                if (!StringUtils.isEmpty(qysxDtoList)) {
                                    for (ScreenDto screenDto : qysxDtoList) {
                                        qysxStrList.add(screenDto.getBaseName());
                                        qysxMap.put(screenDto.getBaseName(), screenDto.getBaseId());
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
                CMTool.toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * 企业规模
     */
    private void getQygmData() {
        // Same flow as the industry loader, for the enterprise-scale dictionary and the scale
        // picker.
        UtilHttpRequest.getIPolicyResource().listDict("QD_QYGM").enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object object = response.body().getObj();
                        if (null != object) {
                            if (object instanceof String) {
                                CMTool.toast(object.toString());
                            } else {
                                Gson gson = new Gson();
                                String items = gson.toJson(response.body().getObj());
                                Type type = new TypeToken<List<ScreenDto>>() {
                                }.getType();
                                qygmDtoList = gson.fromJson(items, type);
                                qygmStrList.clear();
                                if (!StringUtils.isEmpty(qygmDtoList)) {
                                    for (ScreenDto screenDto : qygmDtoList) {
                                        qygmStrList.add(screenDto.getBaseName());
                                        qygmMap.put(screenDto.getBaseName(), screenDto.getBaseId());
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
                CMTool.toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * 初始化选择器
     */
    private void initOptionPicker() {
        levelOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes levelDtoList directly. This works only because getZcdjData
                // removes filtered entries from levelDtoList as well as leaving them out of the
                // name list, which keeps the two aligned.
                area = levelDtoList.get(options1).getBaseId();
                m_textSsqy.setText(levelDtoList.get(options1).getBaseName());
            }
        })
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .setItemVisibleCount(5)
                .build();
        // Gets the list object, empty at this point, that getZcdjData later fills, and preselects
        // the first row.
        levelOptions.setPicker(levelStrList);//一级选择器
        levelOptions.setSelectOptions(0);

        sshyOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The chosen index maps to the entry at the same position in sshyDtoList, because
                // sshyStrList was built from it in order.
                industrys = sshyDtoList.get(options1).getBaseId();
                m_textSshy.setText(sshyDtoList.get(options1).getBaseName());
            }
        })
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .setItemVisibleCount(5)
                .build();
        sshyOptions.setPicker(sshyStrList);//一级选择器
        sshyOptions.setSelectOptions(0);

        qysxOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Same index mapping, for the attribute list.
                compAttributes = qysxDtoList.get(options1).getBaseId();
                m_textQysx.setText(qysxDtoList.get(options1).getBaseName());
            }
        })
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .setItemVisibleCount(5)
                .build();
        qysxOptions.setPicker(qysxStrList);//一级选择器
        qysxOptions.setSelectOptions(0);

        qygmOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Same index mapping, for the scale list.
                compScale = qygmDtoList.get(options1).getBaseId();
                m_textQygm.setText(qygmDtoList.get(options1).getBaseName());
            }
        })
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .setItemVisibleCount(5)
                .build();
        qygmOptions.setPicker(qygmStrList);//一级选择器
        qygmOptions.setSelectOptions(0);
    }

    /**
     * 初始化时间选择器
     */
    private void initTimePicker() {
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                Log.i("pvTime", "onTimeSelect");
                // Stored and sent as a four-digit year, two-digit month and two-digit day joined
                // by hyphens; the same string is shown in the row, matching what updateUi copies
                // from the detail.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String dateString = formatter.format(date);
                buildDate = dateString;
                m_textClrq.setText(buildDate);
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .isDialog(true)//是否显示为对话框样式
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .build();

        // The dialog only exists in dialog mode, hence the null check before restyling it.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            // Zero side margins make the picker container span the full width at the bottom of the
            // dialog.
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            // The window can be null, so the animation, bottom gravity and dim are applied only
            // when it exists.
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                // Dims the screen behind the picker by 0.3 on the 0-to-1 dim scale.
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }

    /**
     * 获取所属区域数据
     */
    private void getZcdjData() {
        UtilHttpRequest.getIPolicyResource().listDict("QD_ZCDJ").enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object object = response.body().getObj();
                        if (null != object) {
                            if (object instanceof String) {
                                CMTool.toast(object.toString());
                            } else {
                                Gson gson = new Gson();
                                String items = gson.toJson(response.body().getObj());
                                Type type = new TypeToken<List<ScreenDto>>() {
                                }.getType();
                                levelDtoList = gson.fromJson(items, type);
                                levelStrList.clear();
                                if (!StringUtils.isEmpty(levelDtoList)) {
                                    // The loop removes entries in place. Removing at i and then
                                    // decrementing makes the loop's i++ land on the element that
                                    // slid into position i. For example, with [A, X, B] where X is
                                    // dropped: at i = 1, X is removed, i becomes 0, and the
                                    // increment returns to 1, where B now sits. Without the
                                    // decrement B would be skipped.
                                    for (int i = 0; i < levelDtoList.size(); i++) {
                                        // Each removed name is left out of levelStrList and
                                        // levelMap too, so the picker rows and levelDtoList keep
                                        // the same indexes.
                                        if ("国家级".equals(levelDtoList.get(i).getBaseName())) {
                                            levelDtoList.remove(i--);
                                            continue;
                                        }
                                        if ("山东省".equals(levelDtoList.get(i).getBaseName())) {
                                            levelDtoList.remove(i--);
                                            continue;
                                        }
                                        if ("青岛市".equals(levelDtoList.get(i).getBaseName())) {
                                            levelDtoList.remove(i--);
                                            continue;
                                        }
                                        levelStrList.add(levelDtoList.get(i).getBaseName());
                                        levelMap.put(levelDtoList.get(i).getBaseName(), levelDtoList.get(i).getBaseId());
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
                CMTool.toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * 保存信息
     */
    private void save() {
        // Only type "2" users are checked. Other types skip straight to the request, with whatever
        // the fields hold.
        if ("2".equals(userType)) {
            // The checks look at the visible labels and text, in the on-screen order, and stop at
            // the first empty one with a message naming it.
            if (StringUtils.isEmpty(m_textSshy.getText().toString().trim())) {
                CMTool.toast("请选择公司所属行业");
                return;
            }
            if (StringUtils.isEmpty(m_textQysx.getText().toString().trim())) {
                CMTool.toast("请选择企业属性");
                return;
            }
            if (StringUtils.isEmpty(m_textQygm.getText().toString().trim())) {
                CMTool.toast("请选择企业规模");
                return;
            }
            if (StringUtils.isEmpty(m_textClrq.getText().toString().trim())) {
                CMTool.toast("请选择企业成立日期");
                return;
            }
            if (StringUtils.isEmpty(m_textSsqy.getText().toString().trim())) {
                CMTool.toast("请选择所属区域");
                return;
            }
            if (StringUtils.isEmpty(m_etSr.getText().toString().trim())) {
                CMTool.toast("请输入企业上年度营业收入");
                return;
            }
            if (StringUtils.isEmpty(m_etZe.getText().toString().trim())) {
                CMTool.toast("请输入企业上年末资产总额");
                return;
            }
            if (StringUtils.isEmpty(m_etRs.getText().toString().trim())) {
                CMTool.toast("请输入企业上年末从业人员数");
                return;
            }
        }

        JSONObject json = new JSONObject();
        try {
            // The record is keyed by the stored company id, not by m_detail's base id.
            json.put("baseId", SetMgr.GetString(Cmd.COMPANY_ID, ""));
            json.put("buildDate", buildDate);
            json.put("compAttributes", compAttributes);
            json.put("compScale", compScale);
            json.put("companyName", m_etCompanyName.getText().toString().trim());
            // The three numeric fields are sent as their trimmed text, not as parsed numbers.
            json.put("emploayeeCount", m_etRs.getText().toString().trim());
            json.put("lastYearAssets", m_etZe.getText().toString().trim());
            json.put("lastYearIncome", m_etSr.getText().toString().trim());
            // industrys, compAttributes, compScale, area and buildDate come from the hidden fields
            // set by updateUi or the pickers, not from the label text.
            json.put("industrys", industrys);
            json.put("area", area);
            json.put("socialCreditCode", m_etCompanyCode.getText().toString().trim());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json.toString());
        UtilHttpRequest.getIResource().companyInfoMaintenance(body, "Bearer " + SetMgr.GetString("token", "")).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        // Refreshes the stored profile before the alive check, so settings are
                        // updated even if the screen is gone when the response arrives.
                        getUserInfo(SetMgr.GetString(Cmd.BASE_ID, ""));
                        if (m_context.isFinishing() || m_context.isDestroyed()) {
                            return;
                        }
                        AlertDialog.Builder alert = new AlertDialog.Builder(m_context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        alert.setTitle("提示");
                        alert.setMessage("信息已保存，请及时更新以便保证政策匹配精准");
                        alert.setPositiveButton("确定", new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        alert.setNegativeButton("取消", null);
                        alert.create();
                        alert.show();
                    } else if (response.body().getCode() == 401) {
                        m_application.Logout(m_context, false);
                    } else {
                        CMTool.toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                CMTool.toast("保存失败");
                CMTool.toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Fetches the user's profile by the given id and writes its fields into SetMgr, where this and
     * other screens read them, such as USER_TYPE, COMPANY_ID and the token-bound USER_ID.
     */
    private void getUserInfo(String id) {
        UtilHttpRequest.getIUserResource().getUserInfo(id, "Bearer " + SetMgr.GetString("token", "")).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object object = response.body().getObj();
                        if (null != object) {
                            if (object instanceof String) {
                                CMTool.toast(object.toString());
                            } else {
                                Gson gson = new Gson();
                                String feeds = gson.toJson(response.body().getObj());
                                // Parsed through the same generic-object round trip as the other
                                // loaders.
                                UserInfo userInfo = gson.fromJson(feeds, UserInfo.class);
                                SetMgr.PutString(Cmd.USER_ID, userInfo.getUserid());
                                SetMgr.PutString(Cmd.COMPANY_ID, userInfo.getCompanyId());
                                SetMgr.PutString("company_name", userInfo.getCompanyName());
                                SetMgr.PutString(Cmd.KEEP_COMPANY, userInfo.getCompanyEditStatus());
                                SetMgr.PutString(Cmd.KEEP_USER, userInfo.getUserEditStatus());
                                // Changing USER_TYPE here does not switch the current screen's
                                // mode; initViews reads it again only when the screen is next
                                // created.
                                SetMgr.PutString(Cmd.USER_TYPE, userInfo.getUserType());
                                SetMgr.PutString("user_name", userInfo.getUserName());
                                SetMgr.PutString("avatarurl", userInfo.getAvatarUrl());
                                SetMgr.PutString("user_phone", userInfo.getPhone());
                                SetMgr.PutString("city", userInfo.getCity());
                                SetMgr.PutString("policyQrCodeUrl", userInfo.getPolicyQrCodeUrl());
                            }
                        }
                    } else {
                        CMTool.toast(response.body().getMsg());
                    }
                }
            }

            // A network failure here is silent; the stored profile simply keeps its previous
            // values.
            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
            }
        });
    }
}
