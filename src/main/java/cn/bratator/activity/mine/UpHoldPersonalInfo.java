/*
 * Shows and edits the current user's personal profile: name, ID number, email, area, policy types
 * and special groups. loadData starts four independent asynchronous requests, one for the saved
 * profile and three for dictionary lists, and their callbacks fill shared fields in whatever order
 * the responses arrive. The area picker and the two tag dialogs read those dictionary lists, and
 * each dialog rebuilds its preselection from the label currently on screen. save checks the form
 * and posts the fields with the collected id strings. On success it refreshes the cached user
 * record and offers to close the screen.
 */
package cn.bratator.activity.mine;

import android.animation.ArgbEvaluator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.adapter.MultipleChoiceAdapter;
import cn.bratator.common.base.BaseActivity1;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.model.PolicyTypeList;
import cn.bratator.model.ScreenDto;
import cn.bratator.model.SpecialPopulationList;
import cn.bratator.model.UserInfo;
import cn.bratator.model.UserInfoDto;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.JsonUtils;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;
import cn.bratator.view.MyScrollView;
import cn.bratator.view.flowlayout.FlowLayout;
import cn.bratator.view.flowlayout.TagAdapter;
import cn.bratator.view.flowlayout.TagFlowLayout;
import cn.bratator.view.pickview.builder.OptionsPickerBuilder;
import cn.bratator.view.pickview.listener.OnOptionsSelectChangeListener;
import cn.bratator.view.pickview.listener.OnOptionsSelectListener;
import cn.bratator.view.pickview.view.OptionsPickerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The back and save labels go through onClick by view id. The three selector rows use their own
 * anonymous listeners instead.
 */
public class UpHoldPersonalInfo extends BaseActivity1 implements View.OnClickListener {

    /**
     * Kept so anonymous callbacks can pass this activity as the context for inflation, dialogs and
     * logout.
     */
    private BaseActivity1 m_context;

    /**控制列表滑动的Scroll**/
    private MyScrollView m_scrollView;

    /**
     * Back and save labels, both routed to onClick.
     */
    private TextView mTvBack, m_textSave;

    private MyApplication m_application;

    /**开始颜色*/
    private int startColor;
    /**结束颜色*/
    private int endColor;

    /**
     * Form inputs. updateUi fills them from the fetched profile, and save trims and reads them.
     */
    private EditText m_etName, m_etId, m_etEmail;
    /**
     * Labels for area, policy types and special groups. Their text decides what the tag dialogs
     * preselect when opened and what save checks as required.
     */
    private TextView m_textSsqy, m_textZclx, m_textTsqt;
    /**
     * Clickable rows around those labels; each opens the area picker or one of the tag dialogs.
     */
    private LinearLayout m_llSsqy, m_llTsqt, m_llZclx;

    // 所属区域
    private List<ScreenDto> levelDtoList = new ArrayList<>();
    /**
     * Dictionary entries for policy types and special groups, each replaced whole by its response
     * handler. Positions chosen in the tag dialogs index straight into these lists.
     */
    private List<ScreenDto> typeDtoList = new ArrayList<>();
    private List<ScreenDto> specialDtoList = new ArrayList<>();

    /**
     * Display names in the same order as the matching DTO list, so one position is valid in both.
     * The response handlers append to them and never clear them.
     */
    private List<String> levelStrList = new ArrayList<>();
    private List<String> typeStrList = new ArrayList<>();
    private List<String> specialStrList = new ArrayList<>();
    /**
     * Name-to-id maps built alongside the name lists; if a name repeats, the last id seen wins.
     */
    private HashMap<String, String> levelMap = new HashMap<>();
    private HashMap<String, String> typeMap = new HashMap<>();
    private HashMap<String, String> specialMap = new HashMap<>();


    // 所属区域
    private OptionsPickerView levelOptions;
    // 政策适用类型
    private OptionsPickerView typeOptions;
    // 特殊群体
    private OptionsPickerView tsrqOptions;

    /**
     * Id of the chosen area, taken from the fetched profile or the area picker; save sends it
     * as-is.
     */
    private String area = "";
    private String policyTypes = "";
    private String belongGroup = "";
    /**
     * Comma-joined names and ids of the chosen policy types, each entry followed by a comma: two
     * picks give strings like "A,B," and "3,7,". The label shows the names, and save sends the
     * ids.
     */
    private String typeStr = "";
    private String typeIds = "";
    /**
     * Same format for special groups. save sends tsrqIds, which may be empty because this field is
     * not required.
     */
    private String tsrqStr = "";
    private String tsrqIds = "";

    /**
     * Inflated dialog content and the dialog itself. Each show method replaces both, so these
     * fields always refer to the most recently opened dialog.
     */
    private View m_viewType;
    private Dialog dialogSearch;

    private RecyclerView mRecyclerViewZcsylx, mRecyclerViewTsrq;
    private MultipleChoiceAdapter adapterZcqylx, adapterTsrq;
    /**
     * Position-to-flag maps that the list-based dialogs clear when their selection is confirmed.
     */
    private HashMap<Integer, Boolean> isSelectedType = new HashMap<>();
    private HashMap<Integer, Boolean> isSelectedTsrq = new HashMap<>();

    /**
     * Profile from FetchInfo. It is null until a successful response with a record body arrives.
     */
    private UserInfoDto m_detail;

    private TagFlowLayout mFlowZcsylx, mFlowTsrq;
    /**
     * Positions into typeStrList and specialStrList that are selected in the tag dialogs. Each is
     * cleared and rebuilt from the label whenever its dialog opens.
     */
    private Set<Integer> setZcsylx = new HashSet<>();
    private Set<Integer> setTsrq = new HashSet<>();

    /**
     * Caches the application for logout calls and this activity as a context for the callbacks.
     */
    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_context = this;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setHiddenTitleView();

        m_scrollView = (MyScrollView) findViewById(R.id.scroll_view);
        mTvBack = (TextView) findViewById(R.id.tv_back);
        m_textSave = (TextView) findViewById(R.id.save);

        // A spacer at the top is given exactly the status bar height, so the custom header is not
        // drawn under the status bar.
        View mStatusView = getViewById(R.id.view_top);
        LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight());
        mStatusView.setLayoutParams(statusParams);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
        // The top block is placed below the 65 dp header plus the status bar. For example, if the
        // conversion yields 195 px and the status bar is 72 px, topMargin is 267 px.
        params.topMargin = CMTool.dip2px(65) + getStatusBarHeight();
        params.leftMargin = CMTool.dip2px(15);
        params.rightMargin = CMTool.dip2px(15);
        params.bottomMargin = CMTool.dip2px(10);
        getViewById(R.id.ll_top).setLayoutParams(params);

        mTvBack.setOnClickListener(this::onClick);
        m_textSave.setOnClickListener(this::onClick);

        // The header background fades between these two colours as the page scrolls.
        startColor = getResources().getColor(R.color.transparent);
        endColor = getResources().getColor(R.color.red);

        m_scrollView.setScrollViewListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                // fraction falls linearly from 1 at scrollY 0 to 0 at scrollY 250, and it is
                // clamped at 0 beyond that. With scrollY 125, fraction is 0.5.
                float fraction = Math.max(Float.valueOf(250.0f - (float) scrollView.getScrollY()) / 250.0f, 0.0f);

                ArgbEvaluator argbEvaluator = new ArgbEvaluator();
                new ArgbEvaluator();
                // The evaluator gets 1 - fraction, so scrolling down moves the colour from
                // startColor toward endColor. At scrollY 125 the colour lies halfway between them,
                // and at 250 or more it is fully endColor.
                Integer evaluate = (Integer) ((ArgbEvaluator) argbEvaluator).evaluate(Float.valueOf(1.0f - fraction), startColor, endColor);
                UpHoldPersonalInfo.this.getViewById(R.id.ll_head).setBackgroundColor(evaluate);
            }
        });

        m_etName = (EditText) findViewById(R.id.edit_name);
        m_etId = (EditText) findViewById(R.id.edit_id);
        m_etEmail = (EditText) findViewById(R.id.edit_mail);

        m_textSsqy = (TextView) findViewById(R.id.tv_ssqy);
        m_textZclx = (TextView) findViewById(R.id.tv_zclx);
        m_textTsqt = (TextView) findViewById(R.id.tv_tsqt);

        m_llSsqy = (LinearLayout) findViewById(R.id.ll_ssqy);
        m_llTsqt = (LinearLayout) findViewById(R.id.ll_tsqt);
        m_llZclx = (LinearLayout) findViewById(R.id.ll_zclx);

        // levelOptions is built by initOptionPicker at the end of this method, so it exists before
        // any click can reach this listener.
        m_llSsqy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                levelOptions.show();
            }
        });
        // These rows use the tag-based dialogs, which look up the TagFlowLayout that
        // initRecyclerViewZcsylx and initRecyclerViewTsrq then fill.
        m_llZclx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTypePop1();
            }
        });
        m_llTsqt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTsrqPop1();
            }
        });

        // Built last so the area row's listener finds a picker. Its item list stays empty until
        // getZcdjData's response fills levelStrList.
        initOptionPicker();
    }

    @Override
    protected void loadData() {
        // All four requests are asynchronous and none waits for another, so the profile may arrive
        // before or after the dictionaries. updateUi needs no dictionary because it uses the names
        // stored in the profile.
        FetchInfo();
        getZcdjData();
        getZcsylxData();
        getSpecialData();

        // Called at once, without waiting for any response. The callbacks call it again when they
        // finish or fail.
        updateSuccessView();
    }

    /**
     * Loads the profile for the stored user id, using the stored token as a bearer header. A
     * response that is not HTTP-successful is ignored; code 401 logs out; any other non-zero code
     * shows the server message.
     */
    private void FetchInfo() {
        //获取个人信息详情
        UtilHttpRequest.getIResource()
                .userInfoDetail(SetMgr.GetString(Cmd.USER_ID, ""), "Bearer " + SetMgr.GetString("token", ""))
                .enqueue(new Callback<BaseObjectNew<Object>>() {
                    @Override
                    public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                        if (response.isSuccessful()) {
                            if (response.body().getCode() == 0) {
                                Object obj = response.body().getObj();
                                if (obj != null) {
                                    // The server may send a message string in obj instead of a
                                    // record; it is shown as a toast and nothing is filled.
                                    if (obj instanceof String) {
                                        toast(obj.toString());
                                    } else {
                                        // Round-trips the generic body object through JSON to map
                                        // it onto UserInfoDto.
                                        String userInfo_json = JsonUtils.toJson(response.body().getObj());
                                        m_detail = (UserInfoDto) JsonUtils.fromJson(userInfo_json, UserInfoDto.class);

                                        if(m_detail != null){
                                            updateUi();
                                        }

                                    }
                                }
                            } else if (response.body().getCode() == 401) {
                                // A 401 means the token is no longer accepted, so the session is
                                // ended without asking.
                                m_application.Logout(m_context, false);
                            } else {
                                CMTool.toast(response.body().getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                        updateSuccessView();
                        toast("\u7f51\u7edc\u8bf7\u6c42\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
                    }
                });
    }

    /**
     * Copies the profile into the form and rebuilds the joined name and id strings from its policy
     * type and special group lists. A save made without reopening the dialogs therefore sends the
     * stored selections back.
     */
    private void updateUi() {
        m_etName.setText(m_detail.getUserName());
        m_etId.setText(m_detail.getIdCard());
        m_etEmail.setText(m_detail.getEmail());
        m_textSsqy.setText(m_detail.getAreaName());
        // The label shows the area name, while area keeps the id that save sends.
        area = m_detail.getArea();

        if (!StringUtils.isEmpty(m_detail.getPolicyTypeList())) {
            // Reset before joining so that a repeated call does not append to older values.
            typeStr = "";
            typeIds = "";
            for (int i = 0; i < m_detail.getPolicyTypeList().size(); i++) {
                if (m_detail.getPolicyTypeList().get(i) == null) {
                    // A null entry is skipped. The remaining types and the special-group block
                    // below are still read.
                    continue;
                }
                typeStr = typeStr + ((PolicyTypeList) m_detail.getPolicyTypeList().get(i)).getDictName() + ",";
                typeIds = typeIds + ((PolicyTypeList) m_detail.getPolicyTypeList().get(i)).getDictId() + ",";
            }
            // If every entry was null, typeStr stays empty and the label keeps its previous text.
            if (!StringUtils.isEmpty(typeStr)) {
                // Drops the trailing comma, so "A,B," becomes "A,B".
                m_textZclx.setText(typeStr.substring(0, typeStr.length() - 1));
            }
        }
        if (!StringUtils.isEmpty(m_detail.getSpecialPopulationList())) {
            tsrqStr = "";
            tsrqIds = "";
            for (int i = 0; i < m_detail.getSpecialPopulationList().size(); i++) {
                if (m_detail.getSpecialPopulationList().get(i) == null) {
                    // A null entry ends updateUi and leaves the special-group label
                    // unset.
                    return;
                }
                tsrqStr = tsrqStr + ((SpecialPopulationList) m_detail.getSpecialPopulationList().get(i)).getDictName() + ",";
                tsrqIds = tsrqIds + ((SpecialPopulationList) m_detail.getSpecialPopulationList().get(i)).getDictId() + ",";
            }
            // Reached only if the loop did not return early; the trailing comma is cut as above.
            m_textTsqt.setText(tsrqStr.substring(0, tsrqStr.length() - 1));
        }
    }


    /**
     * Looks up the platform's status_bar_height dimension by name and returns it in pixels. It
     * returns 0 when the lookup finds no resource id.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelOffset(resourceId);
        }
        return result;
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_uphold_personal;
    }

    /**
     * Only the save and back labels are handled; any other view id falls through to default and
     * does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save:
                save();
                break;
            case R.id.tv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Bottom-sheet dialog for policy types in list form. On confirm it walks every position of
     * typeDtoList, joins the names and ids the adapter marks as selected, clears isSelectedType,
     * sets the label and closes.
     */
    public void showTypePop() {
        dialogSearch = new Dialog(this, R.style.ActionSheetDialogStyle);
        m_viewType = LayoutInflater.from(this).inflate(R.layout.type_zclx_layout, null);
        TextView title = m_viewType.findViewById(R.id.pop_title);
        title.setText("\u653f\u7b56\u9002\u7528\u7c7b\u578b");
        mRecyclerViewZcsylx = (RecyclerView) m_viewType.findViewById(R.id.id_recyclerview_zcsylx);
        // Rebuilds the preselection from the current label before the dialog is shown.
        initRecyclerViewZcsylx();
        ((RelativeLayout) m_viewType.findViewById(R.id.closed)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSearch.dismiss();
            }
        });
        TextView reset = m_viewType.findViewById(R.id.reset);
        TextView search = m_viewType.findViewById(R.id.search);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapterZcqylx.reset();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeStr = "";
                typeIds = "";
                for (int i = 0; i < typeDtoList.size(); i++) {
                    if (adapterZcqylx.isSelected.get(i)) {
                        typeStr = typeStr + typeDtoList.get(i).getBaseName() + ",";
                        typeIds = typeIds + typeDtoList.get(i).getBaseId() + ",";
                    }
                }
                isSelectedType.clear();
                // An empty selection blanks the label, and save then rejects the form.
                if (!StringUtils.isEmpty(typeStr)) {
                    m_textZclx.setText(typeStr.substring(0, typeStr.length() - 1));
                } else {
                    m_textZclx.setText("");
                }

                dialogSearch.dismiss();
            }
        });

        // The window sits at the bottom, uses the sheet animation, spans the full width with 10 dp
        // side padding and wraps its height.
        Window win = dialogSearch.getWindow();
        win.setGravity(Gravity.BOTTOM);
        // 设置显示动画
        win.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        win.getDecorView().setPadding(CMTool.dip2px(10), 0, CMTool.dip2px(10), CMTool.dip2px(0));
        WindowManager.LayoutParams wl = win.getAttributes();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

        win.setAttributes(wl);
        dialogSearch.setContentView(m_viewType);
        dialogSearch.show();
    }

    /**
     * Tag-layout dialog for policy types. Reset clears setZcsylx and the visible selection.
     * Confirm joins the names and ids at the positions in setZcsylx, sets the label and closes.
     */
    public void showTypePop1() {

        dialogSearch = new Dialog(this, R.style.ActionSheetDialogStyle);
        m_viewType = LayoutInflater.from(this).inflate(R.layout.type_zclx_layout1, null);
        TextView title = m_viewType.findViewById(R.id.pop_title);
        title.setText("\u653f\u7b56\u9002\u7528\u7c7b\u578b");
        // Must be found before initRecyclerViewZcsylx runs, because that method installs the
        // adapter and listener on mFlowZcsylx.
        mFlowZcsylx = (TagFlowLayout) m_viewType.findViewById(R.id.id_flowlayout_zcsylx);
        mRecyclerViewZcsylx = (RecyclerView) m_viewType.findViewById(R.id.id_recyclerview_zcsylx);
        initRecyclerViewZcsylx();
        ((RelativeLayout) m_viewType.findViewById(R.id.closed)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing without confirming leaves typeStr, typeIds and the label unchanged, even
                // if tags were toggled. The next open rebuilds the selection from the label, so
                // those toggles are lost.
                dialogSearch.dismiss();
            }
        });
        TextView reset = m_viewType.findViewById(R.id.reset);
        TextView search = m_viewType.findViewById(R.id.search);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setZcsylx.clear();
                // Passing the emptied set deselects every tag on screen.
                mFlowZcsylx.getAdapter().setSelectedList(setZcsylx);
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeStr = "";
                typeIds = "";
                // HashSet iteration order sets the order of names in the label. That order is not
                // guaranteed to follow the position order in typeDtoList.
                for (Integer i : setZcsylx) {
                    // Positions come from typeStrList, which is built in the same order as
                    // typeDtoList, so the same index picks the matching entry.
                    typeStr = typeStr + typeDtoList.get(i).getBaseName() + ",";
                    typeIds = typeIds + typeDtoList.get(i).getBaseId() + ",";
                }

                if (!StringUtils.isEmpty(typeStr)) {
                    m_textZclx.setText(typeStr.substring(0, typeStr.length() - 1));
                } else {
                    m_textZclx.setText("");
                }

                dialogSearch.dismiss();
            }
        });

        Window win = dialogSearch.getWindow();
        win.setGravity(Gravity.BOTTOM);
        // 设置显示动画
        win.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        win.getDecorView().setPadding(CMTool.dip2px(10), 0, CMTool.dip2px(10), CMTool.dip2px(0));
        WindowManager.LayoutParams wl = win.getAttributes();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

        win.setAttributes(wl);
        dialogSearch.setContentView(m_viewType);
        dialogSearch.show();
    }


    /**
     * List-layout dialog for special groups. It takes the same steps as showTypePop, over
     * specialDtoList, adapterTsrq and isSelectedTsrq.
     */
    public void showTsrqPop() {
        dialogSearch = new Dialog(this, R.style.ActionSheetDialogStyle);
        m_viewType = LayoutInflater.from(this).inflate(R.layout.type_zclx_layout, null);
        TextView title = m_viewType.findViewById(R.id.pop_title);
        title.setText("\u7279\u6b8a\u7fa4\u4f53");
        mRecyclerViewTsrq = (RecyclerView) m_viewType.findViewById(R.id.id_recyclerview_zcsylx);
        initRecyclerViewTsrq();
        ((RelativeLayout) m_viewType.findViewById(R.id.closed)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSearch.dismiss();
            }
        });
        TextView reset = m_viewType.findViewById(R.id.reset);
        TextView search = m_viewType.findViewById(R.id.search);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapterTsrq.reset();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tsrqStr = "";
                tsrqIds = "";
                for (int i = 0; i < specialDtoList.size(); i++) {
                    if (adapterTsrq.isSelected.get(i)) {
                        tsrqStr = tsrqStr + specialDtoList.get(i).getBaseName() + ",";
                        tsrqIds = tsrqIds + specialDtoList.get(i).getBaseId() + ",";
                    }
                }
                isSelectedTsrq.clear();
                if (!StringUtils.isEmpty(tsrqStr)) {
                    m_textTsqt.setText(tsrqStr.substring(0, tsrqStr.length() - 1));
                } else {
                    m_textTsqt.setText("");
                }
                dialogSearch.dismiss();
            }
        });

        Window win = dialogSearch.getWindow();
        win.setGravity(Gravity.BOTTOM);
        // 设置显示动画
        win.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        win.getDecorView().setPadding(CMTool.dip2px(10), 0, CMTool.dip2px(10), CMTool.dip2px(0));
        WindowManager.LayoutParams wl = win.getAttributes();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

        win.setAttributes(wl);
        dialogSearch.setContentView(m_viewType);
        dialogSearch.show();
    }


    /**
     * Tag-layout dialog for special groups. It mirrors showTypePop1, using setTsrq, specialDtoList
     * and the tsrq strings.
     */
    public void showTsrqPop1() {

        dialogSearch = new Dialog(this, R.style.ActionSheetDialogStyle);
        m_viewType = LayoutInflater.from(this).inflate(R.layout.type_zclx_layout1, null);
        TextView title = m_viewType.findViewById(R.id.pop_title);
        title.setText("\u7279\u6b8a\u7fa4\u4f53");
        mRecyclerViewTsrq = (RecyclerView) m_viewType.findViewById(R.id.id_recyclerview_zcsylx);
        // Found before initRecyclerViewTsrq runs, because that method installs its adapter here.
        mFlowTsrq = (TagFlowLayout) m_viewType.findViewById(R.id.id_flowlayout_zcsylx);
        initRecyclerViewTsrq();
        ((RelativeLayout) m_viewType.findViewById(R.id.closed)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSearch.dismiss();
            }
        });
        TextView reset = m_viewType.findViewById(R.id.reset);
        TextView search = m_viewType.findViewById(R.id.search);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTsrq.clear();
                mFlowTsrq.getAdapter().setSelectedList(setTsrq);
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tsrqStr = "";
                tsrqIds = "";
                // As with policy types, the set's iteration order decides the order of names in
                // the label.
                for (Integer i : setTsrq) {
                    tsrqStr = tsrqStr + specialDtoList.get(i).getBaseName() + ",";
                    tsrqIds = tsrqIds + specialDtoList.get(i).getBaseId() + ",";
                }

                if (!StringUtils.isEmpty(tsrqStr)) {
                    m_textTsqt.setText(tsrqStr.substring(0, tsrqStr.length() - 1));
                } else {
                    // Unlike policy types, an empty special group label passes save's checks.
                    m_textTsqt.setText("");
                }

                dialogSearch.dismiss();
            }
        });

        Window win = dialogSearch.getWindow();
        win.setGravity(Gravity.BOTTOM);
        // 设置显示动画
        win.setWindowAnimations(R.style.ActionSheetDialogAnimation);
        win.getDecorView().setPadding(CMTool.dip2px(10), 0, CMTool.dip2px(10), CMTool.dip2px(0));
        WindowManager.LayoutParams wl = win.getAttributes();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

        win.setAttributes(wl);
        dialogSearch.setContentView(m_viewType);
        dialogSearch.show();
    }

    /**
     * Installs a TagAdapter over typeStrList on mFlowZcsylx and preselects each tag whose name
     * appears in the current label. For example, label "A,C" with typeStrList [A, B, C] gives
     * setZcsylx {0, 2}. If the dictionary response has not arrived yet, typeStrList is empty and
     * the dialog shows no tags.
     */
    private void initRecyclerViewZcsylx() {
        // Names are compared exactly as they come from splitting at commas; trim only removes
        // spaces at the ends of the whole label.
        String[] zcsylxArr = m_textZclx.getText().toString().trim().split(",");
        // setZcsylx is a field and is cleared here, so it holds only the positions matched from
        // the label.
        setZcsylx.clear();
        List<String> zcsylxOlds = Arrays.asList(zcsylxArr);
        for(int i = 0; i < typeStrList.size(); i ++){
            // Every position whose name matches is added, so repeated names in the dictionary are
            // all preselected.
            for (int j = 0; j < zcsylxOlds.size(); j++){
                if(typeStrList.get(i).equals(zcsylxOlds.get(j))){
                    setZcsylx.add(i);
                }
            }
        }

        // Each tag is a TextView inflated with attachToRoot false, so it takes layout params from
        // the flow layout without being added to it here.
        mFlowZcsylx.setAdapter(new TagAdapter<String>(typeStrList){
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView)LayoutInflater.from(m_context).inflate(R.layout.item_for_selected,
                        mFlowZcsylx, false);
                tv.setText(s);
                return tv;
            }
        });
        if(!(setZcsylx.isEmpty()) && (setZcsylx != null)){
            mFlowZcsylx.getAdapter().setSelectedList(setZcsylx);
        }

        // Keeps setZcsylx in step with taps, because the confirm button reads only this set.
        mFlowZcsylx.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                setZcsylx.addAll(selectPosSet);
            }

            @Override
            public void onUnSelected(int position) {
                // Set has no remove by index, so the int is boxed and the matching Integer value
                // is removed.
                setZcsylx.remove(position);
            }
        });
    }

    /**
     * Same preselection and listener wiring as initRecyclerViewZcsylx, applied to specialStrList,
     * the special group label and setTsrq.
     */
    private void initRecyclerViewTsrq() {
        String[] tsrqArr = m_textTsqt.getText().toString().trim().split(",");
        setTsrq.clear();
        List<String> tsrqOlds = Arrays.asList(tsrqArr);
        for(int i = 0; i < specialStrList.size(); i ++){
            for (int j = 0; j < tsrqOlds.size(); j++){
                if(specialStrList.get(i).equals(tsrqOlds.get(j))){
                    setTsrq.add(i);
                }
            }
        }

        mFlowTsrq.setAdapter(new TagAdapter<String>(specialStrList){
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView)LayoutInflater.from(m_context).inflate(R.layout.item_for_selected,
                        mFlowTsrq, false);
                tv.setText(s);
                return tv;
            }
        });
        if(!(setTsrq.isEmpty()) && (setTsrq != null)){
            mFlowTsrq.getAdapter().setSelectedList(setTsrq);
        }

        mFlowTsrq.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                setTsrq.addAll(selectPosSet);
            }

            @Override
            public void onUnSelected(int position) {
                setTsrq.remove(position);
            }
        });
    }

    /**
     * Checks name, ID number, area label and policy type label, in that order, and stops with a
     * toast at the first empty one. Email and special groups may be left empty.
     */
    private void save(){

        if (StringUtils.isEmpty(m_etName.getText().toString().trim())) {
            toast("\u8bf7\u8f93\u5165\u59d3\u540d");
            return;
        }
        if (StringUtils.isEmpty(m_etId.getText().toString().trim())) {
            toast("\u8bf7\u8f93\u5165\u8eab\u4efd\u8bc1\u53f7");
            return;
        }
        if (StringUtils.isEmpty(m_textSsqy.getText().toString().trim())) {
            toast("\u8bf7\u9009\u62e9\u6240\u5c5e\u533a\u57df");
            return;
        }
        if (StringUtils.isEmpty(m_textZclx.getText().toString().trim())) {
            toast("\u8bf7\u9009\u62e9\u653f\u7b56\u7c7b\u578b");
            return;
        }

        // Every value put is a string. If putting fails, the exception is printed and the request
        // is still sent with whatever keys were already set.
        JSONObject jsObject = new JSONObject();
        try {
            jsObject.put("baseId", SetMgr.GetString(Cmd.USER_ID, ""));
            jsObject.put("area", area);
            // belongGroup gets the special group ids and policyTypes gets the policy type ids.
            // Both are sent with their trailing comma, as in "3,7,".
            jsObject.put("belongGroup", tsrqIds);
            jsObject.put("email", m_etEmail.getText().toString().trim());
            jsObject.put("idCard", m_etId.getText().toString().trim());
            jsObject.put("policyTypes", typeIds);
            jsObject.put("userName", m_etName.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent as a UTF-8 JSON body, with the stored token as a bearer header.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsObject.toString());
        UtilHttpRequest.getIResource()
                .userInfoMaintenance(body, "Bearer " + SetMgr.GetString("token", ""))
                .enqueue(new Callback<BaseObjectNew<Object>>() {
                    @Override
                    public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                        if (response.isSuccessful()) {
                            if (response.body().getCode() == 0) {
                                // Refreshes the cached user record in the background, using the
                                // stored base id. The dialog below is shown without waiting for
                                // that request.
                                getUserInfo(SetMgr.GetString(Cmd.BASE_ID, ""));
                                AlertDialog.Builder dialog = new AlertDialog.Builder(m_context,5);
                                dialog.setTitle("\u63d0\u793a");
                                dialog.setMessage("\u4fe1\u606f\u5df2\u4fdd\u5b58\uff0c\u8bf7\u53ca\u65f6\u66f4\u65b0\u4ee5\u4fbf\u4fdd\u8bc1\u653f\u7b56\u5339\u914d\u7cbe\u51c6");
                                // Confirm closes the screen. Cancel has no listener, so it only
                                // dismisses the dialog and leaves the form open for more edits.
                                dialog.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        finish();
                                    }
                                });
                                dialog.setNegativeButton("\u53d6\u6d88", null);
                                dialog.create();
                                dialog.show();
                            } else if (response.body().getCode() == 401) {
                                m_application.Logout(m_context, false);
                            } else {
                                CMTool.toast(response.body().getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                        toast("\u7f51\u7edc\u8bf7\u6c42\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
                    }
                });
    }

    /**
     * Builds the single-column area picker. On select, options1 indexes levelDtoList for both id
     * and name. This works because levelStrList, the list the picker shows, holds the same entries
     * as the filtered levelDtoList, in the same order.
     */
    private void initOptionPicker() {
        // 所属区域选择框初始化
        levelOptions = new OptionsPickerBuilder(UpHoldPersonalInfo.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                area = levelDtoList.get(options1).getBaseId();
                m_textSsqy.setText(levelDtoList.get(options1).getBaseName());
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {
            }
        })
                .setItemVisibleCount(5)
                .build();
        // The picker gets the levelStrList object itself, which getZcdjData fills later when its
        // response arrives.
        levelOptions.setPicker(levelStrList);
        // Opens on the first row.
        levelOptions.setSelectOptions(0);
    }


    /**
     * Fetches the area dictionary, drops three entries by exact name, and appends the remaining
     * names and ids to levelStrList and levelMap in order.
     */
    private void getZcdjData() {
        UtilHttpRequest.getIPolicyResource().listDict("QD_ZCDJ")
                .enqueue(new Callback<BaseObjectNew<Object>>() {
                    @Override
                    public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                        if (response.isSuccessful()) {
                            // The loading view is marked done on any HTTP success, before the body
                            // code is checked.
                            updateSuccessView();
                            if (response.body().getCode() == 0) {
                                Object obj = response.body().getObj();
                                if (obj != null) {
                                    if (obj instanceof String) {
                                        toast(obj.toString());
                                    } else {
                                        Gson gson = new Gson();
                                        String json_str = gson.toJson(response.body().getObj());
                                        Type type = new TypeToken<List<ScreenDto>>() {
                                        }.getType();
                                        // Replaces the list object; the picker callback reads the
                                        // field, so it sees this new list.
                                        levelDtoList = gson.fromJson(json_str, type);
                                        if(!StringUtils.isEmpty(levelDtoList)){
                                            for (int i = 0; i < levelDtoList.size(); i++) {
                                                // 去掉国家级、省级和市级，只保留区域
                                                if("\u56fd\u5bb6\u7ea7".equals(levelDtoList.get(i).getBaseName())){
                                                    // After removing at i, decrementing i makes the loop
                                                    // look at the same index again, which now holds the
                                                    // next entry. For example, with [X, A, B] and X
                                                    // removed, i goes from 0 to -1 and back to 0, so A
                                                    // is checked next.
                                                    levelDtoList.remove(i);
                                                    i--;
                                                    continue;
                                                }
                                                if("\u5c71\u4e1c\u7701".equals(levelDtoList.get(i).getBaseName())){
                                                    levelDtoList.remove(i);
                                                    i--;
                                                    continue;
                                                }
                                                if("\u9752\u5c9b\u5e02".equals(levelDtoList.get(i).getBaseName())){
                                                    levelDtoList.remove(i);
                                                    i--;
                                                    continue;
                                                }
                                                // Only entries that survive are appended, so index k
                                                // in levelStrList names entry k of levelDtoList. For
                                                // example, [X, Y, A, B] with X and Y removed leaves
                                                // both lists as [A, B].
                                                levelStrList.add(levelDtoList.get(i).getBaseName());
                                                levelMap.put(levelDtoList.get(i).getBaseName(), levelDtoList.get(i).getBaseId());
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
                        CMTool.toast("\u7f51\u7edc\u8bf7\u6c42\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
                    }
                });
    }

    /**
     * Fetches the policy type dictionary and appends each name and id, in order, to typeStrList
     * and typeMap. The tag dialog and its confirm step rely on this order matching typeDtoList.
     */
    private void getZcsylxData() {
        UtilHttpRequest.getIPolicyResource().listDict("QD_ZCSYLX")
                .enqueue(new Callback<BaseObjectNew<Object>>() {
                    @Override
                    public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                        if (response.isSuccessful()) {
                            updateSuccessView();
                            if (response.body().getCode() == 0) {
                                Object obj = response.body().getObj();
                                if (obj != null) {
                                    if (obj instanceof String) {
                                        toast(obj.toString());
                                    } else {
                                        Gson gson = new Gson();
                                        String json_str = gson.toJson(response.body().getObj());
                                        Type type = new TypeToken<List<ScreenDto>>() {
                                        }.getType();
                                        // typeDtoList is replaced while typeStrList is appended
                                        // to, so the two line up as long as this handler runs once
                                        // per screen.
                                        typeDtoList = gson.fromJson(json_str, type);
                                        if(!StringUtils.isEmpty(typeDtoList)){
                                            for (ScreenDto screenDto : typeDtoList) {
                                                typeStrList.add(screenDto.getBaseName());
                                                typeMap.put(screenDto.getBaseName(), screenDto.getBaseId());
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
                        CMTool.toast("\u7f51\u7edc\u8bf7\u6c42\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
                    }
                });
    }

    /**
     * Fetches the special group dictionary and appends names and ids in order to specialStrList
     * and specialMap. Its handling of codes, string bodies and failures matches getZcsylxData.
     */
    private void getSpecialData() {
        UtilHttpRequest.getIPolicyResource().listDict("QD_TSRQ")
                .enqueue(new Callback<BaseObjectNew<Object>>() {
                    @Override
                    public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                        if (response.isSuccessful()) {
                            updateSuccessView();
                            if (response.body().getCode() == 0) {
                                Object obj = response.body().getObj();
                                if (obj != null) {
                                    if (obj instanceof String) {
                                        toast(obj.toString());
                                    } else {
                                        Gson gson = new Gson();
                                        String json_str = gson.toJson(response.body().getObj());
                                        Type type = new TypeToken<List<ScreenDto>>() {
                                        }.getType();
                                        // Same rule as for policy types: this list is replaced
                                        // while specialStrList is appended to, so the two line up
                                        // after a single load.
                                        specialDtoList = gson.fromJson(json_str, type);
                                        if(!StringUtils.isEmpty(specialDtoList)){
                                            for (ScreenDto screenDto : specialDtoList) {
                                                specialStrList.add(screenDto.getBaseName());
                                                specialMap.put(screenDto.getBaseName(), screenDto.getBaseId());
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
                        toast("\u7f51\u7edc\u8bf7\u6c42\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01");
                    }
                });
    }

    /**
     * Fetches the user record for baseId and writes its fields into SetMgr. It overwrites the
     * stored user id, company, edit statuses, user type, name, avatar, phone, city and QR code
     * url. A non-zero code shows the server message; there is no 401 branch here.
     */
    private void getUserInfo(String baseId) {
        UtilHttpRequest.getIUserResource().getUserInfo(baseId, "Bearer " + SetMgr.GetString("token", ""))
                .enqueue(new Callback<BaseObjectNew<Object>>() {
                    @Override
                    public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                        if (response.isSuccessful()) {
                            if (response.body().getCode() == 0) {
                                Object obj = response.body().getObj();
                                if (obj != null) {
                                    if (obj instanceof String) {
                                        toast(obj.toString());
                                    } else {
                                        Gson gson = new Gson();
                                        String json_str = gson.toJson(response.body().getObj());
                                        // The generic body is round-tripped through JSON to map it
                                        // onto UserInfo.
                                        UserInfo userInfo = gson.fromJson(json_str, UserInfo.class);
                                        //存储USER_ID
                                        SetMgr.PutString(Cmd.USER_ID, userInfo.getUserid());
                                        //存储公司id
                                        SetMgr.PutString(Cmd.COMPANY_ID, userInfo.getCompanyId());
                                        // Some values are stored under Cmd keys and others under
                                        // plain string keys. Code that reads them back must use
                                        // the same keys.
                                        SetMgr.PutString("company_name", userInfo.getCompanyName());
                                        //存储可进入编辑模式状态
                                        SetMgr.PutString(Cmd.KEEP_COMPANY, userInfo.getCompanyEditStatus());
                                        SetMgr.PutString(Cmd.KEEP_USER, userInfo.getUserEditStatus());
                                        //存储用户类型
                                        SetMgr.PutString(Cmd.USER_TYPE, userInfo.getUserType());
                                        SetMgr.PutString("user_name", userInfo.getUserName());
                                        SetMgr.PutString("avatarurl", userInfo.getAvatarUrl());
                                        SetMgr.PutString("user_phone", userInfo.getPhone());
                                        SetMgr.PutString("city", userInfo.getCity());
                                        SetMgr.PutString("policyQrCodeUrl", userInfo.getPolicyQrCodeUrl());
                                    }
                                }
                            } else {
                                toast(response.body().getMsg());
                            }
                        }
                    }

                    // A network failure is ignored. The save itself has already succeeded, so the
                    // previously cached values simply stay in place.
                    @Override
                    public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {

                    }
                });
    }
}
