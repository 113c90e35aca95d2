/*
 * Shows a paged, filterable list of policy calendar entries and hosts two bottom-sheet dialogs: an
 * advanced filter made of tag groups, and a consult form. Cmd.currentPage selects one of two
 * modes, "1" or "2". The mode decides which dictionaries loadData fetches, which header wheel
 * feeds m_str3 and which fields FetchList sends. Dictionary loaders fill parallel label lists, DTO
 * lists and name-to-id maps, which the header wheels and the tag groups read; getZcdjData ends by
 * choosing the default level, loading its departments and issuing the first FetchList. Every
 * filter change goes through setRefresh, which resets paging so the next response replaces the
 * rows, while pull-up loading appends the next page.
 */
package cn.bratator.activity.policycaledar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.activity.homePage.HomeWebDetailActivity;
import cn.bratator.activity.mine.IntelligentQAActivity;
import cn.bratator.adapter.PolicyCaledarListAdapter;
import cn.bratator.adapter.SingleAdapter;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.base.BaseWithWhiteBarActivity1;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.interfaces.OnItemClickLitener;
import cn.bratator.model.BaseListModel;
import cn.bratator.model.PolicyCaledarDetailDto;
import cn.bratator.model.PolicyCaledarDto;
import cn.bratator.model.ScreenDto;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.JsonUtils;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;
import cn.bratator.view.SearchEditText;
import cn.bratator.view.SlidingVerification;
import cn.bratator.view.SonnyJackDragView;
import cn.bratator.view.flowlayout.FlowLayout;
import cn.bratator.view.flowlayout.TagAdapter;
import cn.bratator.view.flowlayout.TagFlowLayout;
import cn.bratator.view.pickview.builder.OptionsPickerBuilder;
import cn.bratator.view.pickview.listener.OnOptionsSelectChangeListener;
import cn.bratator.view.pickview.listener.OnOptionsSelectListener;
import cn.bratator.view.pickview.view.OptionsPickerView;
import cn.bratator.view.pulltorefreshlv.PullRefreshListView;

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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends BaseWithWhiteBarActivity1 and uses its members m_textBack, m_textRight1, m_layoutMain,
 * the prompt views, toast, jumpActivity and updateSuccessView. onGetMessage shows that a full
 * reload runs initVariables, initViews and loadData in that order, and the rest of this class
 * relies on that order: wheels and the list exist before any loader callback touches them.
 */
public class PolicyCalendarActivity extends BaseWithWhiteBarActivity1
{
    private MyApplication m_application;

    /**
     * The activity itself, typed as the base class. It is passed as the Context for the list
     * adapter, the intents, the alert dialogs and the inflated tag views.
     */
    private BaseWithWhiteBarActivity1 m_context;

    /**
     * Built over m_lists. FetchList changes that list in place and then calls
     * notifyDataSetChanged, rather than handing the adapter a new list.
     */
    private PolicyCaledarListAdapter m_adapter1;

    private PullRefreshListView m_listView;

    /**
     * Root view of the consult dialog. It is inflated anew on each showConsultPop call, and the
     * consult edit texts, slider and status text are looked up from it.
     */
    private View ConsultView;

    /**
     * The consult dialog most recently created. The submit and session callbacks dismiss whichever
     * instance this field holds when their response arrives.
     */
    private Dialog dialogConsult;

    /**
     * Phone input of the consult form. Like the code, content, slider and status fields, it is
     * null until showConsultPop first runs and is reassigned on every later call.
     */
    private EditText m_editPhone;

    /**
     * Verification code input. For users without a token, its text goes to getSessionCode and is
     * then sent as msg by submit.
     */
    private EditText m_editCode;

    private EditText m_editContent;

    /**
     * Search box. FetchList reads its current text on every request, so text typed without
     * pressing search still filters the next page load or pull-down.
     */
    private SearchEditText mSearch;

    private ImageView m_viewLineHead;

    private ImageView m_ivLine1;

    private ImageView m_ivLine2;

    private ImageView m_ivLine3;

    /**
     * Header tabs 1 to 3 open the level, department and theme/type wheels. initHead hides tab 4,
     * and only setChooseTab still colours its label.
     */
    private LinearLayout m_lLHead;

    private LinearLayout m_lL1;

    private LinearLayout m_lL2;

    private LinearLayout m_lL3;

    private LinearLayout m_lL4;

    /**
     * Header labels. Each one shows the chosen item's name, or a placeholder when the all entry is
     * chosen.
     */
    private TextView m_tv1;

    private TextView m_tv2;

    private TextView m_tv3;

    private TextView m_tv4;

    /**
     * Label of the last level picked in the wheel. It is the key into levelMap when departments
     * are reloaded.
     */
    private String m_str1 = "";

    /**
     * Department id sent as sendingGov; empty means no department filter. A new level choice
     * clears it because the department list then changes.
     */
    private String m_str2 = "";

    /**
     * Id sent as theme in mode "1" and as useType in mode "2". It is written by the header theme
     * wheel and by the type group of the advanced search.
     */
    private String m_str3 = "";

    private String m_str4 = "";

    /**
     * Dictionary items in server order. The label lists carry an extra all entry at index 0, so
     * the item for label position i sits at index i - 1 here.
     */
    private List<ScreenDto> levelDtoList = new ArrayList<>();

    private List<ScreenDto> departmentDtoList = new ArrayList<>();

    private List<ScreenDto> themeDtoList = new ArrayList<>();

    private List<ScreenDto> typeDtoList = new ArrayList<>();

    private List<ScreenDto> syhyDtoList = new ArrayList<>();

    private List<ScreenDto> syrqDtoList = new ArrayList<>();

    /**
     * Labels for wheels and tag groups. Each loader clears and refills the same list instance that
     * the wheels and tag adapters were given, and puts the all entry first.
     */
    private List<String> levelStrList = new ArrayList<>();

    private List<String> departmentStrList = new ArrayList<>();

    private List<String> themeStrList = new ArrayList<>();

    private List<String> typeStrList = new ArrayList<>();

    private List<String> syhyStrList = new ArrayList<>();

    private List<String> syrqStrList = new ArrayList<>();

    /**
     * Name-to-id lookups filled beside the label lists. If a dictionary has two items with the
     * same name, the id of the one seen last wins.
     */
    private HashMap<String, String> levelMap = new HashMap<>();

    private HashMap<String, String> departmentMap = new HashMap<>();

    private HashMap<String, String> themeMap = new HashMap<>();

    private HashMap<String, String> typeMap = new HashMap<>();

    private HashMap<String, String> syhyMap = new HashMap<>();

    private HashMap<String, String> syrqMap = new HashMap<>();

    /**
     * Header wheels, built once per initViews in initOptionPicker. Their confirm callbacks update
     * the filter fields and call setRefresh.
     */
    private OptionsPickerView levelOptions;

    private OptionsPickerView departmentOptions;

    private OptionsPickerView themeOptions;

    private LinearLayout m_LlViewRoot;

    /**
     * Root of the advanced search dialog. It is re-inflated on every opening, so all tag layouts
     * and their adapters are rebuilt each time.
     */
    private View SearchView;

    private Dialog dialogSearch;

    /**
     * From the isShowback extra, default false. It only controls whether the back text is visible.
     */
    private boolean isShowBack;

    /**
     * Views and adapters used by showSearchPop, which works on advanced_search_layout.
     */
    private RecyclerView mRecyclerViewQygm;

    private RecyclerView mRecyclerViewQysx;

    private RecyclerView mRecyclerViewCzzq;

    private RecyclerView mRecyclerViewZnpx;

    private RecyclerView mRecyclerViewTsrq;

    private RecyclerView mRecyclerViewZcsylx;

    private SingleAdapter adapterQysx;

    private SingleAdapter adapterQygm;

    private SingleAdapter adapterClnx;

    private SingleAdapter adapterZnpx;

    private SingleAdapter adapterZcqylx;

    private SingleAdapter adapterTsrq;

    /**
     * Tag groups of the showSearchPop1 dialog. They are found again from each new SearchView.
     */
    private TagFlowLayout mFlowSyhy, mFlowSyrq, mFlowQygm, mFlowQysx, mFlowCzzq, mFlowZnpx, mFlowZcsylx, mFlowTsrq;

    /**
     * Names passed in the intent for level, theme and type. initHead shows them, and the loaders
     * match them against label lists to preselect wheel positions.
     */
    private String levelStr, themeStr, typeStr;

    /**
     * Data for the qysx, qygm and special groups, in the same layout as the lists above: label i
     * maps to DTO i - 1.
     */
    private List<ScreenDto> qysxDtoList = new ArrayList<>();

    private List<ScreenDto> qygmDtoList = new ArrayList<>();

    private List<ScreenDto> specialDtoList = new ArrayList<>();

    private List<String> qysxStrList = new ArrayList<>();

    private List<String> qygmStrList = new ArrayList<>();

    private List<String> specialStrList = new ArrayList<>();

    /**
     * Slide-to-send control in the consult form. Reaching its max with a valid phone triggers
     * getCode.
     */
    private SlidingVerification seekBar;

    /**
     * Status text beside the slider. It switches between the sent state and the slide prompt.
     */
    private TextView m_tvText;

    private HashMap<String, String> qysxMap = new HashMap<>();

    private HashMap<String, String> qygmMap = new HashMap<>();

    private HashMap<String, String> specialMap = new HashMap<>();

    /**
     * Rows shown in the list. Item clicks cast entries to PolicyCaledarDto, and FetchList adds
     * only that type.
     */
    private List<Object> m_lists;

    /**
     * True when the next FetchList response should replace the rows instead of appending. The
     * first page that is parsed clears it, and so does a pull-up load.
     */
    private boolean m_isRefresh = true;

    /**
     * Next page number to request, starting at 1. It grows by one only after a non-empty page, so
     * a load after an empty page asks for the same page again.
     */
    private int m_nStartRow = 1;

    /**
     * Page size sent to the server. It is also the threshold in setMore: a shorter page turns
     * pull-up loading off.
     */
    private int m_nRowCount = 10;

    /**
     * Search text from the intent. It is shown in the box on start and replaced by the box text on
     * a search action.
     */
    private String sname = "";

    /**
     * Entry source from the intent. The value "home" makes the level default to a fixed city label
     * instead of the all entry.
     */
    private String from = "";

    /**
     * Labels for the Czzq tags. The search button maps the chosen label to buildYear; for example
     * "3-5年" gives "3,5".
     */
    private String[] mValsCzzq = new String[]{"不限", "0-3年", "3-5年", "5-10年", "10年及以上"};

    /**
     * Labels for the Znpx tags. The chosen label decides mindSort; for example position 1 gives
     * "5".
     */
    private String[] mValsZnpx = new String[]{"最新政策", "最热政策", "申报开始时间", "申报截止时间", "最高奖励"};

    /**
     * Selected tag positions for each group. They persist between dialog openings, so reopening
     * restores the last choice, and only the reset button puts them back to {0}.
     */
    private Set<Integer> setSyhy = new HashSet<>();

    private Set<Integer> setSyrq = new HashSet<>();

    private Set<Integer> setQysx = new HashSet<>();

    private Set<Integer> setQygm = new HashSet<>();

    private Set<Integer> setCzzq = new HashSet<>();

    private Set<Integer> setZnpx = new HashSet<>();

    private Set<Integer> setZcsylx = new HashSet<>();

    private Set<Integer> setTsrq = new HashSet<>();

    /**
     * Detail of the tapped row, parsed in FetchDetail before the web page opens.
     */
    private PolicyCaledarDetailDto m_detail;

    /**
     * Advanced search values sent by FetchList. mindSort defaults to "1", which is also what the
     * first Znpx tag yields. compAttribute, compScale, buildYear, industry and crowd are sent only
     * in mode "1", and specialPerson only in mode "2".
     */
    private String compAttribute = "", industry = "", crowd = "", compScale = "", mindSort = "1", buildYear = "", specialPerson = "";

    /**
     * Id of the chosen level, sent as city. An empty value means no level filter.
     */
    private String cityId = "";

    /**
     * Names from the intent. While the qygm or special set is still empty, they preselect the tag
     * with the equal label.
     */
    private String compScaleStr, specialPersonStr;

    /**
     * Reads the launch extras into filter fields and creates the list and its adapter.
     * onGetMessage calls it again on a reload, so it also resets the filters the intent does not
     * set.
     */
    @Override
    protected void initVariables()
    {
        m_application = (MyApplication) getApplication();

        m_context = this;

        // getStringExtra returns null for an absent extra. from is only ever compared through
        // equals on a literal, which handles null.
        from = getIntent().getStringExtra("from");

        isShowBack = getIntent().getBooleanExtra("isShowback", false);

        sname = getIntent().getStringExtra("sname");
        // The same field m_str3 holds a theme id in mode "1" and a useType id otherwise, matching
        // the key FetchList sends for each mode.
        if ("1".equals(Cmd.currentPage))
        {
            m_str3 = getIntent().getStringExtra("theme");
        }
        else
        {
            m_str3 = getIntent().getStringExtra("useType");
        }
        // Defaults for a reload. compScale and specialPerson are overwritten from the intent just
        // below, while industry and crowd are not reset here.
        m_str2 = "";
        compAttribute = "";
        compScale = "";
        mindSort = "1";
        buildYear = "";
        specialPerson = "";

        // An absent extra makes these fields null. JSONObject.put with a null value removes the
        // key, so FetchList then leaves compScale or specialPerson out of the body.
        compScale = getIntent().getStringExtra("compScale");
        compScaleStr = getIntent().getStringExtra("compScaleStr");
        specialPerson = getIntent().getStringExtra("specialPerson");
        // A non-empty cityId here makes getZcdjData preselect the wheel item whose label equals
        // levelStr instead of the default item.
        cityId = getIntent().getStringExtra("city");


        levelStr = getIntent().getStringExtra("cityStr");
        themeStr = getIntent().getStringExtra("themeStr");
        typeStr = getIntent().getStringExtra("useTypeStr");
        specialPersonStr = getIntent().getStringExtra("specialPersonStr");

        // Creates a fresh list and adapter on every call; initViews then attaches this new adapter
        // to the list view.
        m_lists = new ArrayList<>();

        m_adapter1 = new PolicyCaledarListAdapter(m_context, m_lists, R.layout.item_policy_detail_relevantdoc);

        // Writes 0 under each of the six selection keys, the same values the reset button of
        // showSearchPop writes.
        SetMgr.PutInt("qysxSelect", 0);
        SetMgr.PutInt("qygmSelect", 0);
        SetMgr.PutInt("clnxSelect", 0);
        SetMgr.PutInt("znpxSelect", 0);
        SetMgr.PutInt("zcqylxSelect", 0);
        SetMgr.PutInt("tsrqSelect", 0);
    }

    /**
     * Wires the title bar, floating button, header wheels, pull-to-refresh list and search box. It
     * only builds views and listeners; the first request comes from loadData through getZcdjData.
     */
    @Override
    protected void initViews(Bundle savedInstanceState)
    {
        setTitle("政策日历");
        if (isShowBack)
        {
            m_textBack.setVisibility(View.VISIBLE);
        }
        else
        {
            m_textBack.setVisibility(View.GONE);
        }
        // The right title text opens the flow-layout search dialog, showSearchPop1.
        setShowRight1(true);
        m_textRight1.setTextSize(14);
        m_textRight1.setTextColor(getResources().getColor(R.color.tvc9));
        m_textRight1.setText("高级搜索");
        m_textRight1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showSearchPop1();
            }
        });

        CMTool.StatusBarLightMode(this);

        // The floating button opens the consult dialog.
        initFloatButton();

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



        // The three wheels are built before initHead attaches the tab listeners that show them,
        // and before loadData's callbacks set their selections.
        initOptionPicker();

        initHead();

        m_listView.setAdapter(m_adapter1);
        // Pull-down starts over at page 1. Pull-up requests m_nStartRow, which already points past
        // the last loaded page, and appends the result.
        m_listView.setOnPullListener(new PullRefreshListView.OnPullListener()
        {
            @Override
            public void onRefresh()
            {
                setRefresh();
            }

            @Override
            public void onLoad()
            {
                m_isRefresh = false;
                FetchList();
            }
        });

        // Tap handler on the adapter: the row's baseId goes to FetchDetail, which opens the
        // entry's report link in a web page.
        m_adapter1.setOnItemClickLitener(new OnItemClickLitener()
        {
            @Override
            public void onItemClick(final View view, final int position)
            {
                // position indexes m_lists directly.
                PolicyCaledarDto dto = (PolicyCaledarDto) m_lists.get(position);
                FetchDetail(dto.getBaseId());
            }

            @Override
            public void onItemLongClick(View view, int position)
            {

            }
        });

        // Tap handler on the list view itself: it opens PolicyCalendarDetailActivity with the
        // row's baseId.
        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Log.d("哈哈哈", "onItemClick: 点击了");
                PolicyCaledarDto dto = (PolicyCaledarDto) m_lists.get(position);

                Intent intent = new Intent();
                intent.setClass(m_context, PolicyCalendarDetailActivity.class);
                intent.putExtra("base_Id", dto.getBaseId());
                intent.putExtra("title", "政策日历详情");
                jumpActivity(intent);
            }
        });

        mSearch = (SearchEditText) findViewById(R.id.search);


        // A search text from the intent is put in the box with the cursor at its end. Because
        // FetchList reads the box, the first list request already filters by this text.
        if (!StringUtils.isEmpty(sname))
        {
            mSearch.setFocusable(true);
            mSearch.setFocusableInTouchMode(true);
            mSearch.requestFocus();
            mSearch.setText(sname);
            mSearch.setSelection(sname.length());
        }


        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the search action hides the keyboard and reloads. The return below is true
                // for every action id, so all editor actions are consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    // 隐藏软键盘

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);


                    imm.hideSoftInputFromWindow(m_context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // sname only mirrors the box; FetchList reads the box text itself.
                    sname = StringUtils.getEditText(mSearch);

                    setRefresh();
                }
                return true;
            }
        });


    }

    /**
     * Builds the feedback image and hands it to SonnyJackDragView with a start position. The left
     * offset is 13/16 of the screen width after integer division, e.g. 1080 * 13 / 16 = 877. The
     * top offset divides the window height by 64 before multiplying by 51, so a height of 2000
     * gives 31 * 51 = 1581 rather than 1593.
     */
    private void initFloatButton()
    {
        ImageView mImageView = new ImageView(this);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageView.setImageResource(R.mipmap.feedback);
        mImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showConsultPop();
            }
        });


        new SonnyJackDragView.Builder()
                .setActivity(PolicyCalendarActivity.this)
                .setRootView(m_LlViewRoot)
                .setIsHome(false)
                .setDefaultLeft(CMTool.getScreenWidth(this) * 13 / 16)
                .setDefaultTop(CMTool.getWindowHeight1(m_context) / 64 * 51)
                .setNeedNearEdge(false)
                .setTouch(false)
                .setView(mImageView)
                .build().setNeedNearEdge(false);
    }

    /**
     * Opens a bottom sheet with a menu panel (m_llContent) and a form panel (m_llConsultContent).
     * The menu leads to IntelligentQAActivity or to the form. The form's submit checks the input,
     * obtains a session for users without a token, and then calls submit. A new dialog and view
     * are made on each call, and the shared form fields are pointed at the new views.
     */
    private void showConsultPop()
    {
        dialogConsult = new Dialog(this, R.style.ActionSheetDialogStyle);

        ConsultView = LayoutInflater.from(PolicyCalendarActivity.this).inflate(R.layout.feedback_layout, null);

        LinearLayout m_llContent = ConsultView.findViewById(R.id.ll_content);

        LinearLayout m_llConsultContent = ConsultView.findViewById(R.id.ll_consult_content);

        TextView toZnwd = ConsultView.findViewById(R.id.to_znwd);
        TextView toConsult = ConsultView.findViewById(R.id.to_consult);

        TextView dismiss = ConsultView.findViewById(R.id.dismiss);

        LinearLayout un_login = ConsultView.findViewById(R.id.un_login);

        // Opens IntelligentQAActivity and closes the sheet.
        toZnwd.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent();
                intent.setClass(m_context, IntelligentQAActivity.class);
                jumpActivity(intent);

                dialogConsult.dismiss();
            }
        });

        // Switches to the form and clears it: the inputs are emptied, and the slider goes back to
        // 0 with the movable thumb and is enabled again. A form reopened after a code was sent
        // therefore needs a new slide.
        toConsult.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                m_llContent.setVisibility(View.GONE);
                m_llConsultContent.setVisibility(View.VISIBLE);

                m_editPhone.setText("");
                m_editContent.setText("");
                m_editCode.setText("");

                seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                seekBar.setThumbOffset(0);
                seekBar.setProgress(0);
                seekBar.setEnabled(true);
            }
        });

        dismiss.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialogConsult.dismiss();
            }
        });

        // These fields are assigned after the listeners above are created. The listeners read them
        // only when clicked, and by then the fields point at this dialog's views.
        m_editPhone = ConsultView.findViewById(R.id.edit_phone);
        seekBar = ConsultView.findViewById(R.id.seekbar);
        m_tvText = ConsultView.findViewById(R.id.text);
        m_editCode = ConsultView.findViewById(R.id.edit_code);
        m_editContent = ConsultView.findViewById(R.id.edit_content);

        m_editContent.setHint("请输入您的需求内容");

        // Without a stored token, the phone and code rows are shown and the content box is shorter
        // (5 lines instead of 10). The submit handler repeats the same token test.
        if (StringUtils.isEmpty(SetMgr.GetString("token", "")))
        {
            un_login.setVisibility(View.VISIBLE);
            m_editContent.setMinLines(5);
        }
        else
        {
            un_login.setVisibility(View.GONE);
            m_editContent.setMinLines(10);
        }

        // Attaches the slider listener to the seekBar found just above, so it has to come after
        // that assignment.
        initSeekBar();

        TextView m_tvBack = ConsultView.findViewById(R.id.back);
        TextView m_tvSubmit = ConsultView.findViewById(R.id.submit);

        // Makes a bottom-anchored, full-width sheet with 10 dp side padding and 20 dp below, sized
        // to its content.
        Window win = dialogConsult.getWindow();

        win.setGravity(Gravity.BOTTOM);

        win.setWindowAnimations(R.style.ActionSheetDialogAnimation);

        win.getDecorView().setPadding(CMTool.dip2px(10), 0, CMTool.dip2px(10), CMTool.dip2px(20));

        WindowManager.LayoutParams lp = win.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        win.setAttributes(lp);

        dialogConsult.setContentView(ConsultView);

        // The back and submit listeners are set after show. Clicks are handled later on the main
        // thread, so the listeners are in place before any tap is processed.
        dialogConsult.show();

        // Returns from the form to the menu without clearing the inputs.
        m_tvBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                m_llContent.setVisibility(View.VISIBLE);
                m_llConsultContent.setVisibility(View.GONE);
            }
        });

        m_tvSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Without a token, the phone and the code must both be non-empty. The content is
                // required in both cases. Each check shows a toast and stops at the first empty
                // field; the phone format is not checked again here, only by the slider.
                if (StringUtils.isEmpty(SetMgr.GetString("token", "")))
                {
                    if (StringUtils.isEmpty(m_editPhone.getText().toString().trim()))
                    {
                        toast("请输入手机号");
                        return;
                    }
                    if (StringUtils.isEmpty(m_editCode.getText().toString().trim()))
                    {
                        toast("请输入验证码");
                        return;
                    }
                }
                if (StringUtils.isEmpty(m_editContent.getText().toString().trim()))
                {
                    CMTool.toast("请输入您的需求内容");
                    return;
                }

                // Users without a token first exchange the phone and code through getSessionCode.
                // Only code 0 continues to submit, which passes the code as msg. Any other code
                // shows the server message and leaves the form filled.
                if (StringUtils.isEmpty(SetMgr.GetString("token", "")))
                {
                    UtilHttpRequest.getIPolicyResource().getSessionCode(StringUtils.getEditText(m_editPhone), StringUtils.getEditText(m_editCode)).enqueue(new Callback<BaseObjectNew<Object>>()
                    {
                        @Override
                        public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response)
                        {
                            if (response.isSuccessful())
                            {
                                if (response.body().getCode() == 0)
                                {
                                    submit(StringUtils.getEditText(m_editPhone), StringUtils.getEditText(m_editCode), StringUtils.getEditText(m_editContent));
                                }
                                else
                                {
                                    PolicyCalendarActivity.this.toast(response.body().getMsg());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t)
                        {
                            PolicyCalendarActivity.this.toast("网络请求异常，请稍后重试！");
                        }
                    });
                }
                else
                {
                    // With a token, phone and code are sent empty, and submit takes the authorised
                    // endpoint.
                    submit("", "", StringUtils.getEditText(m_editContent));
                }
            }
        });
    }

    /**
     * Turns the slider into a send-code gesture. onProgressChanged fires as soon as the thumb
     * reaches max with a valid phone, then locks the slider and calls getCode. onStopTrackingTouch
     * handles the release: below max the thumb snaps back, and at max with an empty or invalid
     * phone everything resets with a toast.
     */
    private void initSeekBar()
    {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                Log.i("cyc", "onStopTrackingTouch: " + seekBar.getProgress());
                // Example: dragging to max with a valid number sends the code during the drag. On
                // release, onStopTrackingTouch sees max and a valid phone, takes neither of its
                // branches, and the locked state stays.
                if (seekBar.getProgress() >= seekBar.getMax() && !StringUtils.isEmpty(StringUtils.getEditText(m_editPhone)) && CMTool.getIsMobile(StringUtils.getEditText(m_editPhone)))
                {
                    seekBar.setThumb(getResources().getDrawable(R.mipmap.login_ok));
                    seekBar.setThumbOffset(seekBar.getMax() - 10);
                    seekBar.setProgress(seekBar.getMax());
                    // Disabling the slider stops a second drag from sending another code. getCode
                    // re-enables it when the send is rejected or the request fails.
                    seekBar.setEnabled(false);

                    m_tvText.setVisibility(View.VISIBLE);
                    m_tvText.setText("验证通过");

                    getCode(StringUtils.getEditText(m_editPhone));

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                // A release at max with a bad phone resets the thumb, progress and prompt text.
                // Any release short of max just returns progress to 0.
                if (seekBar.getProgress() >= seekBar.getMax())
                {
                    //滑动到最大值，触发验证法验证手机号
                    if (StringUtils.isEmpty(m_editPhone.getText().toString().trim()))
                    {
                        seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                        seekBar.setThumbOffset(0);
                        seekBar.setProgress(0);

                        m_tvText.setText("滑动发送验证码");

                        toast("请输入手机号");
                    }
                    else if (!CMTool.getIsMobile(m_editPhone.getText().toString().trim()))
                    {
                        seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                        seekBar.setThumbOffset(0);
                        seekBar.setProgress(0);

                        m_tvText.setText("滑动发送验证码");

                        toast("请输入正确的手机号");
                    }
                }
                else
                {
                    seekBar.setProgress(0);
                }
            }
        });
    }

    /**
     * Posts the consult request as a JSON body: the content, empty deptId and infoId, a fixed
     * title, and phone and msg (both empty for users with a token). The token is read again here
     * to choose between clientAsk and clientAsk1. On code 0 an alert confirms the submission;
     * otherwise the obj string is shown as a toast. The consult dialog is closed after a
     * successful HTTP response with any code, and after a network failure.
     */
    private void submit(String phone, String msg, String content)
    {
        JSONObject json_object = new JSONObject();
        // JSONObject.put with string values does not throw here, so the catch below only guards
        // the declared JSONException.
        try
        {
            json_object.put("content", content);
            json_object.put("deptId", "");
            json_object.put("infoId", "");
            json_object.put("title", "我的政策需求");
            json_object.put("phone", phone);
            json_object.put("msg", msg);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The body is sent as UTF-8 JSON.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json_object.toString());


        if (StringUtils.isEmpty(SetMgr.GetString("token", "")))
        {
            UtilHttpRequest.getIResource().clientAsk(requestBody).enqueue(new Callback<BaseObjectNew<String>>()
            {
                @Override
                public void onResponse(Call<BaseObjectNew<String>> call, Response<BaseObjectNew<String>> response)
                {
                    if (response.isSuccessful())
                    {
                        if (response.body().getCode() == 0)
                        {
                            response.body().getObj();
                            AlertDialog.Builder builder = new AlertDialog.Builder(m_context, 5);
                            builder.setTitle("提示");
                            builder.setMessage("您的需求已提交成功");
                            builder.setPositiveButton("确定", null);
                            builder.create();
                            builder.show();
                        }
                        else
                        {
                            // For a non-zero code, the toast shows obj, which this call types as
                            // String, rather than msg.
                            PolicyCalendarActivity.this.toast(response.body().getObj());
                        }
                        dialogConsult.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<BaseObjectNew<String>> call, Throwable t)
                {
                    PolicyCalendarActivity.this.toast("提交失败");
                    dialogConsult.dismiss();
                }
            });
        }
        else
        {
            // Token users pass "Bearer " plus the stored token as the second argument of
            // clientAsk1. Their confirmation text differs from the one shown to users without a
            // token.
            UtilHttpRequest.getIResource().clientAsk1(requestBody, "Bearer " + SetMgr.GetString("token", "")).enqueue(new Callback<BaseObjectNew<String>>()
            {
                @Override
                public void onResponse(Call<BaseObjectNew<String>> call, Response<BaseObjectNew<String>> response)
                {
                    if (response.isSuccessful())
                    {
                        if (response.body().getCode() == 0)
                        {
                            response.body().getObj();
                            AlertDialog.Builder builder = new AlertDialog.Builder(m_context, 5);
                            builder.setTitle("提示");
                            builder.setMessage("您的需求已提交成功，您可以在“我的-我的咨询”查看需求回复情况");
                            builder.setPositiveButton("确定", null);
                            builder.create();
                            builder.show();

                        }
                        else
                        {
                            PolicyCalendarActivity.this.toast(response.body().getObj());
                        }
                        dialogConsult.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<BaseObjectNew<String>> call, Throwable t)
                {
                    PolicyCalendarActivity.this.toast("提交失败");
                    dialogConsult.dismiss();
                }
            });
        }

    }

    /**
     * Loads one entry's detail by baseId and opens its report link in HomeWebDetailActivity. Code
     * 0 with a String obj is shown as a toast. Code 401 shows nothing, any other code shows msg,
     * and a network failure shows the generic error toast.
     */
    private void FetchDetail(String base_id)
    {
        UtilHttpRequest.getIPolicyResource().getProjectPunishInfo(base_id).enqueue(new Callback<BaseObjectNew<Object>>()
        {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response)
            {
                if (response.isSuccessful())
                {
                    updateSuccessView();

                    if (response.body().getCode() == 0)
                    {
                        Object obj = response.body().getObj();
                        if (obj instanceof String)
                        {
                            PolicyCalendarActivity.this.toast(obj.toString());
                        }
                        else
                        {
                            // obj is typed as Object, so Gson has parsed it into generic maps.
                            // Writing it back to JSON and reading that as PolicyCaledarDetailDto
                            // gives the typed detail.
                            Gson gson = new Gson();
                            String s = gson.toJson(obj);
                            m_detail = gson.fromJson(s, PolicyCaledarDetailDto.class);

                            String weburl = m_detail.getReportLink();

                            // String.replace rewrites every occurrence of the hash path. For
                            // example, host/#/themeTypeDetail?id=7 becomes
                            // host/fuchi-wx/#/pages/release/theme-detail?id=7, and a link without
                            // that path passes through unchanged.
                            weburl = weburl.replace("/#/themeTypeDetail","/fuchi-wx/#/pages/release/theme-detail");

                            Intent intent = new Intent();
                            intent.setClass(m_context, HomeWebDetailActivity.class);
                            intent.putExtra("weburl", weburl);
                            intent.putExtra("title", "青岛政策通");
                            jumpActivity(intent);
                        }


                    }
                    else if (response.body().getCode() != 401)
                    {
                        toast(response.body().getMsg());
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t)
            {
                updateSuccessView();
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Sends a code to the phone. On a non-zero code the slider is reset and re-enabled so the user
     * can slide again. A failed request does the same and shows the network toast.
     */
    private void getCode(String phone)
    {
        UtilHttpRequest.getIResource().sendMsg(phone).enqueue(new Callback<BaseObjectNew<Object>>()
        {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response)
            {
                if (response.isSuccessful())
                {
                    if (response.body().getCode() == 0)
                    {
                        // On code 0 the slider stays locked at max, so sending another code
                        // requires going through the consult button again, which re-enables it.
                        m_tvText.setText("验证通过");
                        PolicyCalendarActivity.this.toast("发送成功，验证码已发送至您的手机，请注意查收");
                    }
                    else
                    {

                        // Same reset as the consult button performs: movable thumb, progress 0,
                        // and enabled again.
                        seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                        seekBar.setThumbOffset(0);
                        seekBar.setProgress(0);
                        seekBar.setEnabled(true);

                        m_tvText.setText("滑动发送验证码");
                        // The message comes from obj when it is present, otherwise from msg.
                        toast(response.body().getObj() != null ? response.body().getObj().toString() : response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t)
            {
                seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                seekBar.setThumbOffset(0);
                seekBar.setProgress(0);
                seekBar.setEnabled(true);

                m_tvText.setText("滑动发送验证码");
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Starts the dictionary requests for the current mode. They run in parallel and their
     * callbacks may arrive in any order. Only getZcdjData leads on to the department list and the
     * first FetchList, so a failed or empty level dictionary leaves the list unloaded until the
     * user pulls down, searches or picks a filter. A mode other than "1" or "2" loads only the
     * levels.
     */
    @Override
    protected void loadData()
    {
        getZcdjData();
        if ("1".equals(Cmd.currentPage))
        {
            getZcztData();

            getSyhyData();

            getSyrqData();

            getQysxData();

            getQygmData();
        }
        else if ("2".equals(Cmd.currentPage))
        {
            getZcsylxData();

            getSpecialData();
        }
    }

    /**
     * Builds the level, department and theme/type wheels over the label lists. Those lists are
     * still empty here; the loaders fill them in place later. Each confirm updates the header
     * label and the filter fields, then setRefresh reloads from page 1.
     */
    private void initOptionPicker()
    {
        levelOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener()
        {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v)
            {
                // Position 0 is the all entry, so a real item at position p maps to
                // levelDtoList.get(p - 1). For example, p = 2 takes the id of the second
                // dictionary item as cityId.
                if ("全部".equals(levelStrList.get(options1)))
                {
                    m_tv1.setText("政策等级");

                    cityId = "";
                    m_str2 = "";
                }
                else
                {
                    m_tv1.setText(levelStrList.get(options1));
                    cityId = levelDtoList.get(options1 - 1).getBaseId();
                }
                // Any new level clears the department filter and moves the department wheel back
                // to the all entry, since the departments depend on the level.
                m_str1 = levelStrList.get(options1);
                m_str2 = "";
                m_tv2.setText("发文部门");
                departmentOptions.setSelectOptions(0);

                // Reloads the departments for the chosen label's id. For the all entry, levelMap
                // has no key unless the dictionary contains an item with that name, so null is
                // passed.
                getDeptData(levelMap.get(m_str1));

                // The refresh does not wait for the department reload. The department filter is
                // already empty, so the list request does not depend on the new departments.
                setRefresh();
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener()
        {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3)
            {
                //滚动时返回的分别是三个级别的选中位置
            }
        }).setItemVisibleCount(5)
                .build();

        levelOptions.setPicker(levelStrList);


        departmentOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener()
        {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v)
            {
                // Department ids are taken from departmentMap by the chosen label, not by
                // position.
                if ("全部".equals(departmentStrList.get(options1)))
                {
                    m_tv2.setText("发文部门");
                    m_str2 = "";
                }
                else
                {
                    m_tv2.setText(departmentStrList.get(options1));
                    m_str2 = departmentMap.get(departmentStrList.get(options1));
                }


                setRefresh();
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener()
        {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3)
            {
                //滚动时返回的分别是三个级别的选中位置
            }
        }).setItemVisibleCount(5)
                .build();

        departmentOptions.setPicker(departmentStrList);
        departmentOptions.setSelectOptions(0);


        themeOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener()
        {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v)
            {
                // The same wheel serves themes in mode "1" and use types in mode "2", and both
                // write m_str3. Positions are read from the list that setPicker received for that
                // mode.
                if ("1".equals(Cmd.currentPage))
                {
                    if ("全部".equals(themeStrList.get(options1)))
                    {
                        m_tv3.setText("政策主题");
                        m_str3 = "";
                    }
                    else
                    {
                        m_tv3.setText(themeStrList.get(options1));
                        m_str3 = themeMap.get(themeStrList.get(options1));
                    }
                }
                else if ("2".equals(Cmd.currentPage))
                {
                    if ("全部".equals(typeStrList.get(options1)))
                    {
                        m_tv3.setText("政策适用类型");
                        m_str3 = "";
                    }
                    else
                    {
                        m_tv3.setText(typeStrList.get(options1));
                        m_str3 = typeMap.get(typeStrList.get(options1));
                    }
                }


                setRefresh();
            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener()
        {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3)
            {
                //滚动时返回的分别是三个级别的选中位置
            }
        }).setItemVisibleCount(5)
                .build();

        // For any other mode value, the wheel gets no picker list.
        if ("1".equals(Cmd.currentPage))
        {
            themeOptions.setPicker(themeStrList);
        }
        else if ("2".equals(Cmd.currentPage))
        {
            themeOptions.setPicker(typeStrList);
        }

        themeOptions.setSelectOptions(0);
    }

    /**
     * Shows three header tabs with dividers 1 and 2, highlights tab 1, and fills the labels from
     * the intent names or from placeholders. It then binds each tab to highlight itself and open
     * its wheel.
     */
    private void initHead()
    {
        m_listView.setDividerHeight(0);
        m_lL1.setVisibility(View.VISIBLE);
        m_lL2.setVisibility(View.VISIBLE);
        m_lL3.setVisibility(View.VISIBLE);
        // Tab 4 and divider 3 stay hidden, and only tabs 1 to 3 get click listeners below.
        m_lL4.setVisibility(View.GONE);

        m_ivLine1.setVisibility(View.VISIBLE);
        m_ivLine2.setVisibility(View.VISIBLE);
        m_ivLine3.setVisibility(View.GONE);

        m_tv1.setTextColor(getResources().getColor(R.color.blue_bg));
        // When no level name was passed, a "home" launch shows the fixed city label, which
        // getZcdjData also selects; any other launch shows the placeholder.
        if (StringUtils.isEmpty(levelStr))
        {
            if ("home".equals(from))
            {
                m_tv1.setText("青岛市");
            }
            else
            {
                m_tv1.setText("政策等级");
            }
        }
        else
        {
            m_tv1.setText(levelStr);
        }

        m_tv2.setText("发文部门");

        if ("1".equals(Cmd.currentPage))
        {
            if (StringUtils.isEmpty(themeStr))
            {
                m_tv3.setText("政策主题");
            }
            else
            {
                m_tv3.setText(themeStr);
            }
        }
        else
        {
            if (StringUtils.isEmpty(typeStr))
            {
                m_tv3.setText("政策适用类型");
            }
            else
            {
                m_tv3.setText(typeStr);
            }
        }

        m_lL1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setChooseTab(1);
                levelOptions.show();
            }
        });

        m_lL2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setChooseTab(2);
                departmentOptions.show();
            }
        });

        m_lL3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setChooseTab(3);
                themeOptions.show();
            }
        });
    }

    /**
     * Requests page m_nStartRow with every active filter and merges the result into m_lists. A
     * refresh clears the rows when its first page arrives, not when the request starts, so the old
     * rows stay visible meanwhile. A String obj is shown as a toast instead of rows.
     */
    private void FetchList()
    {
        JSONObject json_object = new JSONObject();
        try
        {
            // These fields are common to both modes; the mode value itself goes out as
            // projectType.
            json_object.put("city", cityId);
            json_object.put("projectType", Cmd.currentPage);
            json_object.put("mindSort", mindSort);
            // Mode "1" sends the company filters and the theme. Mode "2" sends an empty
            // policyTheme, the use type and specialPerson. Filters of the other mode stay out of
            // the body.
            if ("1".equals(Cmd.currentPage))
            {
                json_object.put("theme", m_str3);
                json_object.put("compAttribute", compAttribute);
                json_object.put("compScale", compScale);
                json_object.put("buildYear", buildYear);
                json_object.put("industry", industry);
                json_object.put("crowd", crowd);
            }
            else if ("2".equals(Cmd.currentPage))
            {
                json_object.put("policyTheme", "");
                json_object.put("useType", m_str3);
                json_object.put("specialPerson", specialPerson);
            }
            json_object.put("sendingGov", m_str2);
            json_object.put("pageNum", m_nStartRow);
            json_object.put("pageSize", m_nRowCount);
            // The box text is sent twice, as keyWords and as title.
            json_object.put("keyWords", StringUtils.getEditText(mSearch));
            json_object.put("title", StringUtils.getEditText(mSearch));
            json_object.put("languageType", "0");

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json_object.toString());

        UtilHttpRequest.getIPolicyResource().listByProjectType(requestBody).enqueue(new Callback<BaseObjectNew<Object>>()
        {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response)
            {
                // The indicators end before any parsing, so the early return below still stops the
                // spinners.
                onRefreshComplete();
                if (response.isSuccessful())
                {
                    updateSuccessView();

                    if (response.body().getCode() == 0)
                    {
                        //解析过程
                        Object obj = response.body().getObj();
                        // A null obj returns before the rows and the pager change. m_isRefresh
                        // stays set, so the next response still replaces the rows.
                        if (obj == null)
                        {
                            return;
                        }
                        if (obj instanceof String)
                        {
                            PolicyCalendarActivity.this.toast(obj.toString());
                        }
                        else
                        {
                            String json = JsonUtils.toJson(response.body().getObj());

                            // The rows come from the content list of the paged wrapper.
                            BaseListModel bsnewsModel = (BaseListModel) JsonUtils.fromJson(json, new TypeToken<BaseListModel<PolicyCaledarDto>>()
                            {
                            }.getType());
                            List<PolicyCaledarDto> list = bsnewsModel.getContent();

                            // Clearing here, after the response, means rows are replaced only when
                            // a refresh actually returns a page.
                            if (m_isRefresh)
                            {
                                m_isRefresh = false;

                                m_lists.clear();
                            }

                            onRefreshComplete();

                            // setMore needs the raw page: its size compared with m_nRowCount
                            // decides whether pull-up stays enabled.
                            setMore(list);

                            if (!StringUtils.isEmpty(list))
                            {
                                m_lists.addAll(list);

                                // Pages advance only on non-empty results.
                                m_nStartRow++;
                            }

                            updateSuccessView();
                            m_adapter1.notifyDataSetChanged();

                        }

                    }
                    else
                    {
                        // A non-zero code leaves the rows and the page number unchanged and shows
                        // msg.
                        toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t)
            {
                // A failed request leaves m_isRefresh and m_nStartRow as they were, so the next
                // pull repeats the same page.
                onRefreshComplete();
                updateSuccessView();
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Loads the QD_ZCSYLX dictionary into typeDtoList, typeStrList and typeMap, then moves the
     * theme wheel to the entry named typeStr.
     */
    private void getZcsylxData()
    {
        UtilHttpRequest.getIPolicyResource().listDict("QD_ZCSYLX").enqueue(new Callback<BaseObjectNew<Object>>()
        {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response)
            {
                if (response.isSuccessful())
                {
                    if (response.body().getCode() == 0)
                    {
                        // The label list is cleared before parsing, so a String obj leaves it
                        // empty until the next successful load.
                        typeStrList.clear();
                        Object obj = response.body().getObj();
                        if (obj != null)
                        {
                            if (obj instanceof String)
                            {
                                PolicyCalendarActivity.this.toast(obj.toString());
                            }
                            else
                            {
                                Gson gson = new Gson();
                                String s = gson.toJson(response.body().getObj());
                                Type type = new TypeToken<List<ScreenDto>>()
                                {
                                }.getType();
                                typeDtoList = gson.fromJson(s, type);

                                // The all entry goes first, which puts each dictionary item at
                                // label position index + 1.
                                typeStrList.add("全部");

                                if (!StringUtils.isEmpty(typeDtoList))
                                {
                                    for (ScreenDto screenDto : typeDtoList)
                                    {
                                        typeStrList.add(screenDto.getBaseName());
                                        typeMap.put(screenDto.getBaseName(), screenDto.getBaseId());
                                    }

                                    // Picks the last label equal to typeStr, or 0 when typeStr is
                                    // empty. For example, a typeStr equal to the first dictionary
                                    // item's name gives 1.
                                    int select = 0;
                                    for (int i = 0; i < typeStrList.size(); i++)
                                    {
                                        if (!StringUtils.isEmpty(typeStr))
                                        {
                                            if (typeStr.equals(typeStrList.get(i)))
                                            {
                                                select = i;
                                            }
                                        }
                                    }

                                    // In mode "2" the wheel holds typeStrList, so this position
                                    // indexes the same labels.
                                    themeOptions.setSelectOptions(select);
                                }
                            }
                        }
                    }
                    else
                    {
                        CMTool.toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t)
            {
                updateSuccessView();

                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Same pattern for the QD_ZCZT dictionary: it fills themeDtoList, themeStrList and themeMap,
     * then preselects the theme wheel by themeStr.
     */
    private void getZcztData()
    {
        UtilHttpRequest.getIPolicyResource().listDict("QD_ZCZT").enqueue(new Callback<BaseObjectNew<Object>>()
        {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response)
            {
                if (response.isSuccessful())
                {
                    if (response.body().getCode() == 0)
                    {
                        themeStrList.clear();
                        Object obj = response.body().getObj();
                        if (obj != null)
                        {
                            if (obj instanceof String)
                            {
                                PolicyCalendarActivity.this.toast(obj.toString());
                            }
                            else
                            {
                                Gson gson = new Gson();
                                String s = gson.toJson(response.body().getObj());
                                Type type = new TypeToken<List<ScreenDto>>()
                                {
                                }.getType();
                                themeDtoList = gson.fromJson(s, type);

                                themeStrList.add("全部");

                                if (!StringUtils.isEmpty(themeStrList))
                                {
                                    for (ScreenDto screenDto : themeDtoList)
                                    {
                                        themeStrList.add(screenDto.getBaseName());
                                        themeMap.put(screenDto.getBaseName(), screenDto.getBaseId());
                                    }


                                    // Same rule as the type loader: the last label equal to
                                    // themeStr, otherwise 0.
                                    int select = 0;
                                    for (int i = 0; i < themeStrList.size(); i++)
                                    {
                                        if (!StringUtils.isEmpty(themeStr))
                                        {
                                            if (themeStr.equals(themeStrList.get(i)))
                                            {
                                                select = i;
                                            }
                                        }
                                    }

                                    themeOptions.setSelectOptions(select);

                                }
                            }
                        }
                    }
                    else
                    {
                        CMTool.toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t)
            {
                updateSuccessView();

                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Loads the level dictionary and then drives the start-up sequence: it picks the wheel's start
     * position, settles cityId, loads that level's departments and fetches the first page. Because
     * of this chain, the first list request waits for this dictionary.
     */
    private void getZcdjData()
    {

        UtilHttpRequest.getIPolicyResource().listDict("QD_ZCDJ").enqueue(new Callback<BaseObjectNew<Object>>()
        {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response)
            {
                if (response.isSuccessful())
                {
                    if (response.body().getCode() == 0)
                    {
                        levelStrList.clear();
                        Object obj = response.body().getObj();
                        if (obj != null)
                        {
                            if (obj instanceof String)
                            {
                                PolicyCalendarActivity.this.toast(obj.toString());
                            }
                            else
                            {
                                Gson gson = new Gson();
                                String s = gson.toJson(response.body().getObj());
                                Type type = new TypeToken<List<ScreenDto>>()
                                {
                                }.getType();
                                levelDtoList = gson.fromJson(s, type);

                                levelStrList.clear();

                                levelStrList.add("全部");

                                if (!StringUtils.isEmpty(levelDtoList))
                                {
                                    for (ScreenDto screenDto : levelDtoList)
                                    {
                                        levelStrList.add(screenDto.getBaseName());
                                        levelMap.put(screenDto.getBaseName(), screenDto.getBaseId());
                                    }

                                    int select = 0;
                                    // Selection rule for each label. Without a cityId, a "home"
                                    // launch picks the label equal to the fixed city name, and any
                                    // other launch picks 0. With a cityId, the label equal to
                                    // levelStr is picked. Example: labels [all, X, Y], a cityId
                                    // and levelStr "Y" give 2.
                                    for (int i = 0; i < levelStrList.size(); i++)
                                    {
                                        if (StringUtils.isEmpty(cityId))
                                        {
                                            if ("home".equals(from))
                                            {
                                                if ("青岛市".equals(levelStrList.get(i)))
                                                {
                                                    select = i;
                                                }
                                            }
                                            else
                                            {
                                                select = 0;
                                            }
                                        }
                                        else
                                        {
                                            if (levelStr.equals(levelStrList.get(i)))
                                            {
                                                select = i;
                                            }
                                        }
                                    }

                                    levelOptions.setSelectOptions(select);

                                    // A "home" launch without a cityId takes the fixed city's id
                                    // from levelMap, so the first request is already filtered by
                                    // that level. Other launches keep an empty cityId.
                                    if (StringUtils.isEmpty(cityId))
                                    {
                                        if ("home".equals(from))
                                        {
                                            cityId = levelMap.get("青岛市");
                                        }
                                        else
                                        {
                                            cityId = "";
                                        }
                                    }
                                    // The department load and the first page request start
                                    // together. The list does not wait for the departments because
                                    // m_str2 is still empty at start.
                                    getDeptData(cityId);

                                    FetchList();
                                }
                            }
                        }
                    }
                    else
                    {
                        CMTool.toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t)
            {
                updateSuccessView();

                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Loads the departments for a level id into departmentDtoList, departmentStrList and
     * departmentMap, with the all entry first. It does not move the wheel; the level callback
     * resets the wheel to 0 before calling here.
     */
    private void getDeptData(String owner)
    {

        UtilHttpRequest.getIPolicyResource().getDeptByCityId(owner).enqueue(new Callback<BaseObjectNew<Object>>()
        {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response)
            {
                if (response.isSuccessful())
                {
                    if (response.body().getCode() == 0)
                    {
                        departmentStrList.clear();
                        Object obj = response.body().getObj();
                        if (obj != null)
                        {
                            if (obj instanceof String)
                            {
                                PolicyCalendarActivity.this.toast(obj.toString());
                            }
                            else
                            {
                                String json = JsonUtils.toJson(response.body().getObj());

                                Type type1 = new TypeToken<List<ScreenDto>>() {}.getType();


                                departmentDtoList = (List<ScreenDto>) JsonUtils.fromJson(json, type1);

                                departmentStrList.clear();
                                departmentStrList.add("全部");

                                if (!StringUtils.isEmpty(departmentDtoList))
                                {
                                    for (ScreenDto screenDto : departmentDtoList)
                                    {
                                        departmentStrList.add(screenDto.getBaseName());
                                        departmentMap.put(screenDto.getBaseName(), screenDto.getBaseId());
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t)
            {
                updateSuccessView();

                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Colours the header label at index 1 to 4 with blue_bg and the others with tvc3. Index 0
     * turns all four to tvc3, and any other value changes nothing.
     */
    private void setChooseTab(final int index)
    {
        switch (index)
        {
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
     * Every filter change, search and pull-down goes through here. Page 1 and the replace flag are
     * set before the request, so its response clears the old rows.
     */
    private void setRefresh()
    {
        m_nStartRow = 1;

        m_isRefresh = true;

        FetchList();
    }

    /**
     * Ends both the pull-down and the pull-up indicators. FetchList calls it on every response and
     * failure so neither spinner stays on.
     */
    private void onRefreshComplete()
    {
        m_listView.setRefreshing(false);

        m_listView.onRefreshComplete();

        m_listView.onLoadComplete();
    }

    /**
     * Decides pull-up loading from the page size. With m_nRowCount 10, a page of 10 keeps more
     * data and pull-up enabled, while a page of 7 turns both off. A null list only marks more data
     * and leaves pull-up as it was.
     */
    private void setMore(List list)
    {
        if (list == null)
        {
            m_listView.setHasMoreData(true);
        }
        else
        {
            if (list.size() >= m_nRowCount)
            {
                m_listView.setHasMoreData(true);
                m_listView.setPullLoadEnabled(true);
            }
            else
            {
                m_listView.setHasMoreData(false);
                m_listView.setPullLoadEnabled(false);
            }
        }
    }

    /**
     * Advanced search on advanced_search_layout, shown with the same bottom-sheet window settings
     * as showSearchPop1. Its reset writes 0 under the six selection keys and into each
     * SingleAdapter, and restores the default filter values. Its search button only closes the
     * dialog and refreshes.
     */
    public void showSearchPop()
    {
        dialogSearch = new Dialog(this, R.style.ActionSheetDialogStyle);

        SearchView = LayoutInflater.from(PolicyCalendarActivity.this).inflate(R.layout.advanced_search_layout, null);

        LinearLayout enterpriseTag = SearchView.findViewById(R.id.enterprise_tag);
        LinearLayout personTag = SearchView.findViewById(R.id.person_tag);
        // Mode "1" shows the enterprise_tag block and hides person_tag; every other mode does the
        // reverse.
        if ("1".equals(Cmd.currentPage))
        {
            enterpriseTag.setVisibility(View.VISIBLE);
            personTag.setVisibility(View.GONE);
        }
        else
        {
            enterpriseTag.setVisibility(View.GONE);
            personTag.setVisibility(View.VISIBLE);
        }

        mRecyclerViewQysx = SearchView.findViewById(R.id.id_recyclerview_qysx);
        mRecyclerViewQygm = SearchView.findViewById(R.id.id_recyclerview_qygm);
        mRecyclerViewCzzq = SearchView.findViewById(R.id.id_recyclerview_clnx);
        mRecyclerViewZnpx = SearchView.findViewById(R.id.id_recyclerview_znpx);
        mRecyclerViewZcsylx = SearchView.findViewById(R.id.id_recyclerview_zcsylx);
        mRecyclerViewTsrq = SearchView.findViewById(R.id.id_recyclerview_tsrq);

        initRecyclerViewQysx();
        initRecyclerViewQygm();
        initRecyclerViewClnx();
        initRecyclerViewZnpx();
        initRecyclerViewZcsylx();
        initRecyclerViewTsrq();

        RelativeLayout closed = SearchView.findViewById(R.id.closed);

        closed.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialogSearch.dismiss();
            }
        });

        TextView reset = SearchView.findViewById(R.id.reset);
        TextView search = SearchView.findViewById(R.id.search);

        reset.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                SetMgr.PutInt("qysxSelect", 0);
                SetMgr.PutInt("qygmSelect", 0);
                SetMgr.PutInt("clnxSelect", 0);
                SetMgr.PutInt("znpxSelect", 0);
                SetMgr.PutInt("zcqylxSelect", 0);
                SetMgr.PutInt("tsrqSelect", 0);

                adapterQysx.setSelection(0);
                adapterQygm.setSelection(0);
                adapterClnx.setSelection(0);
                adapterZnpx.setSelection(0);
                adapterZcqylx.setSelection(0);
                adapterTsrq.setSelection(0);

                compAttribute = "";
                compScale = "";
                mindSort = "1";
                buildYear = "";
                specialPerson = "";
            }
        });

        search.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialogSearch.dismiss();

                setRefresh();
            }
        });

        Window win = dialogSearch.getWindow();

        win.setGravity(Gravity.BOTTOM);

        win.setWindowAnimations(R.style.ActionSheetDialogAnimation);

        win.getDecorView().setPadding(CMTool.dip2px(10), 0, CMTool.dip2px(10), CMTool.dip2px(0));

        WindowManager.LayoutParams lp = win.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        win.setAttributes(lp);

        dialogSearch.setContentView(SearchView);

        dialogSearch.show();
    }

    /**
     * Advanced search sheet built from tag groups. Opening it rebuilds every group over the
     * current label lists and restores the saved position sets. The search button turns the chosen
     * positions into filter fields and refreshes. Reset only moves every group and set back to
     * position 0; the filter fields keep their values until search is pressed.
     */
    public void showSearchPop1()
    {
        dialogSearch = new Dialog(this, R.style.ActionSheetDialogStyle);

        SearchView = LayoutInflater.from(PolicyCalendarActivity.this).inflate(R.layout.advanced_search_layout1, null);

        LinearLayout enterpriseTag = SearchView.findViewById(R.id.enterprise_tag);
        LinearLayout personTag = SearchView.findViewById(R.id.person_tag);
        if ("1".equals(Cmd.currentPage))
        {
            enterpriseTag.setVisibility(View.VISIBLE);
            personTag.setVisibility(View.GONE);
        }
        else
        {
            enterpriseTag.setVisibility(View.GONE);
            personTag.setVisibility(View.VISIBLE);
        }

        mFlowSyhy = SearchView.findViewById(R.id.id_flowlayout_syhy);
        mFlowSyrq = SearchView.findViewById(R.id.id_flowlayout_syrq);
        mFlowQysx = SearchView.findViewById(R.id.id_flowlayout_qysx);
        mFlowQygm = SearchView.findViewById(R.id.id_flowlayout_qygm);
        mFlowCzzq = SearchView.findViewById(R.id.id_flowlayout_clnx);
        mFlowZnpx = SearchView.findViewById(R.id.id_flowlayout_znpx);
        mFlowZcsylx = SearchView.findViewById(R.id.id_flowlayout_zcsylx);
        mFlowTsrq = SearchView.findViewById(R.id.id_flowlayout_tsrq);

        // Each group is built from its label list as it stands when the dialog opens.
        initRecyclerViewSyhy();
        initRecyclerViewSyrq();
        initRecyclerViewQysx();
        initRecyclerViewQygm();
        initRecyclerViewClnx();
        initRecyclerViewZnpx();
        initRecyclerViewZcsylx();
        initRecyclerViewTsrq();

        RelativeLayout closed = SearchView.findViewById(R.id.closed);

        closed.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialogSearch.dismiss();
            }
        });

        TextView reset = SearchView.findViewById(R.id.reset);
        TextView search = SearchView.findViewById(R.id.search);

        reset.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Resetting the selections does not change compScale, buildYear or the other
                // fields; those follow the sets only when search is pressed.
                mFlowCzzq.getAdapter().setSelectedList(new int[]{0});
                mFlowQygm.getAdapter().setSelectedList(new int[]{0});
                mFlowSyhy.getAdapter().setSelectedList(new int[]{0});
                mFlowSyrq.getAdapter().setSelectedList(new int[]{0});
                mFlowQysx.getAdapter().setSelectedList(new int[]{0});
                mFlowZnpx.getAdapter().setSelectedList(new int[]{0});
                mFlowTsrq.getAdapter().setSelectedList(new int[]{0});
                mFlowZcsylx.getAdapter().setSelectedList(new int[]{0});

                setCzzq.clear();
                setCzzq.add(0);
                setQygm.clear();
                setQygm.add(0);
                setSyhy.clear();
                setSyhy.add(0);
                setSyrq.clear();
                setSyrq.add(0);
                setQysx.clear();
                setQysx.add(0);
                setZnpx.clear();
                setZnpx.add(0);
                setTsrq.clear();
                setTsrq.add(0);
                setZcsylx.clear();
                setZcsylx.add(0);
            }
        });

        search.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                int index = 0;
                int txSelectTsrq = 0, txSelectClnx = 0, txSelectQygm = 0, txSelectSyhy = 0, txSelectSyrq = 0, txSelectQysx = 0, txSelectZnpx = 0;

                // Each loop keeps the last element the set yields. With one selected tag that is
                // its position, and an empty set leaves 0, the all tag. Positions above 0 map to
                // DTO index position - 1; for example, tag 2 takes specialDtoList.get(1).
                for (Integer i : setTsrq)
                {
                    txSelectTsrq = i;
                }
                if (txSelectTsrq == 0)
                {
                    specialPerson = "";
                }
                else
                {
                    specialPerson = specialDtoList.get(txSelectTsrq - 1).getBaseId();
                }

                for (Integer i : setCzzq)
                {
                    txSelectClnx = i;
                }
                // Year buckets map by label: 不限 gives an empty buildYear, the ranges give
                // "low,high" such as "0,3", and the open-ended bucket gives "10".
                if (mValsCzzq[txSelectClnx].equals("不限"))
                {
                    buildYear = "";
                }
                else if (mValsCzzq[txSelectClnx].equals("0-3年"))
                {
                    buildYear = "0,3";
                }
                else if (mValsCzzq[txSelectClnx].equals("3-5年"))
                {
                    buildYear = "3,5";
                }
                else if (mValsCzzq[txSelectClnx].equals("5-10年"))
                {
                    buildYear = "5,10";
                }
                else if (mValsCzzq[txSelectClnx].equals("10年及以上"))
                {
                    buildYear = "10";
                }

                for (Integer i : setQygm)
                {
                    txSelectQygm = i;
                }
                if (txSelectQygm == 0)
                {
                    compScale = "";
                }
                else
                {
                    compScale = qygmDtoList.get(txSelectQygm - 1).getBaseId();
                }

                // industry and crowd are computed in any mode, but FetchList sends them only in
                // mode "1". Likewise, specialPerson is sent only in mode "2".
                for (Integer i : setSyhy)
                {
                    txSelectSyhy = i;
                }
                if (txSelectSyhy == 0)
                {
                    industry = "";
                }
                else
                {
                    industry = syhyDtoList.get(txSelectSyhy - 1).getBaseId();
                }

                for (Integer i : setSyrq)
                {
                    txSelectSyrq = i;
                }
                if (txSelectSyrq == 0)
                {
                    crowd = "";
                }
                else
                {
                    crowd = syrqDtoList.get(txSelectSyrq - 1).getBaseId();
                }

                for (Integer i : setQysx)
                {
                    txSelectQysx = i;
                }
                if (txSelectQysx == 0)
                {
                    compAttribute = "";
                }
                else
                {
                    compAttribute = qysxDtoList.get(txSelectQysx - 1).getBaseId();
                }

                for (Integer i : setZnpx)
                {
                    txSelectZnpx = i;
                }
                // Sort label to mindSort: positions 0 to 4 give "1", "5", "4", "2" and "3".
                if (mValsZnpx[txSelectZnpx].equals("最新政策"))
                {
                    mindSort = "1";
                }
                else if (mValsZnpx[txSelectZnpx].equals("最热政策"))
                {
                    mindSort = "5";
                }
                else if (mValsZnpx[txSelectZnpx].equals("最高奖励"))
                {
                    mindSort = "3";
                }
                else if (mValsZnpx[txSelectZnpx].equals("申报开始时间"))
                {
                    mindSort = "4";
                }
                else if (mValsZnpx[txSelectZnpx].equals("申报截止时间"))
                {
                    mindSort = "2";
                }

                for (Integer i : setZcsylx)
                {
                    index = i;
                }
                // On page "2" this group writes m_str3, the same field the header wheel sets. A
                // search from this dialog therefore replaces the type picked in the header, and the
                // reverse. Tag n maps to typeDtoList.get(n - 1).
                if (index == 0 && "2".equals(Cmd.currentPage))
                {
                    m_str3 = "";
                }
                else if (index > 0)
                {
                    m_str3 = typeDtoList.get(index - 1).getBaseId();
                }

                // The dialog closes before the refresh; the new values are already in the fields
                // FetchList reads.
                dialogSearch.dismiss();

                setRefresh();
            }
        });

        Window win = dialogSearch.getWindow();

        win.setGravity(Gravity.BOTTOM);

        win.setWindowAnimations(R.style.ActionSheetDialogAnimation);

        win.getDecorView().setPadding(CMTool.dip2px(10), 0, CMTool.dip2px(10), CMTool.dip2px(0));

        WindowManager.LayoutParams lp = win.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        win.setAttributes(lp);

        dialogSearch.setContentView(SearchView);

        dialogSearch.show();
    }

    /**
     * Binds the special tags to specialStrList. The start selection is the saved set if it has
     * entries; otherwise the tag whose label equals specialPersonStr, which is also recorded in
     * setTsrq; otherwise tag 0. Later taps replace setTsrq with the layout's selected positions.
     */
    private void initRecyclerViewTsrq()
    {
        // 初始化
        mFlowTsrq.setCanCancelSelected(false);
        mFlowTsrq.setAdapter(new TagAdapter<String>(specialStrList)
        {

            @Override
            public View getView(FlowLayout parent, int position, String s)
            {
                TextView tv = (TextView) LayoutInflater.from(m_context).inflate(R.layout.item_for_selected,
                        mFlowTsrq, false);
                tv.setText(s);
                return tv;
            }

        });
        if (!setTsrq.isEmpty() && setTsrq != null)
        {
            mFlowTsrq.getAdapter().setSelectedList(setTsrq);
        }
        else if (!StringUtils.isEmpty(specialPersonStr))
        {
            for (int i = 0; i < specialStrList.size(); i++)
            {
                if (specialPersonStr.equals(specialStrList.get(i)))
                {
                    mFlowTsrq.getAdapter().setSelectedList(new int[]{i});
                    // Recording the match means the next opening restores it from the set, and the
                    // search button turns it into specialPerson.
                    setTsrq.add(i);
                }
            }
        }
        else
        {
            mFlowTsrq.getAdapter().setSelectedList(new int[]{0});
        }

        mFlowTsrq.setOnSelectListener(new TagFlowLayout.OnSelectListener()
        {
            @Override
            public void onSelected(Set<Integer> selectPosSet)
            {
                setTsrq.clear();
                setTsrq.addAll(selectPosSet);
            }

            @Override
            public void onUnSelected(int i)
            {

            }
        });
    }

    /**
     * Same scheme over typeStrList, preselected by typeStr. The search handler later turns the
     * chosen position into m_str3.
     */
    private void initRecyclerViewZcsylx()
    {
        // 初始化
        mFlowZcsylx.setCanCancelSelected(false);
        mFlowZcsylx.setAdapter(new TagAdapter<String>(typeStrList)
        {

            @Override
            public View getView(FlowLayout parent, int position, String s)
            {
                TextView tv = (TextView) LayoutInflater.from(m_context).inflate(R.layout.item_for_selected,
                        mFlowZcsylx, false);
                tv.setText(s);
                return tv;
            }

        });
        if (!setZcsylx.isEmpty() && setZcsylx != null)
        {
            mFlowZcsylx.getAdapter().setSelectedList(setZcsylx);
        }
        else if (!StringUtils.isEmpty(typeStr))
        {
            for (int i = 0; i < typeStrList.size(); i++)
            {
                if (typeStr.equals(typeStrList.get(i)))
                {
                    mFlowZcsylx.getAdapter().setSelectedList(new int[]{i});
                    setZcsylx.add(i);
                }
            }
        }
        else
        {
            mFlowZcsylx.getAdapter().setSelectedList(new int[]{0});
        }

        mFlowZcsylx.setOnSelectListener(new TagFlowLayout.OnSelectListener()
        {
            @Override
            public void onSelected(Set<Integer> selectPosSet)
            {
                setZcsylx.clear();
                setZcsylx.addAll(selectPosSet);
            }

            @Override
            public void onUnSelected(int i)
            {

            }
        });
    }

    /**
     * Sort tags over the fixed mValsZnpx labels. The group starts from the saved set or from tag
     * 0, which matches the default mindSort "1".
     */
    private void initRecyclerViewZnpx()
    {
        // 初始化
        mFlowZnpx.setCanCancelSelected(false);
        mFlowZnpx.setAdapter(new TagAdapter<String>(Arrays.asList(mValsZnpx))
        {

            @Override
            public View getView(FlowLayout parent, int position, String s)
            {
                TextView tv = (TextView) LayoutInflater.from(m_context).inflate(R.layout.item_for_selected,
                        mFlowZnpx, false);
                tv.setText(s);
                return tv;
            }

        });
        if (!setZnpx.isEmpty() && setZnpx != null)
        {
            mFlowZnpx.getAdapter().setSelectedList(setZnpx);
        }
        else
        {
            mFlowZnpx.getAdapter().setSelectedList(new int[]{0});
        }

        mFlowZnpx.setOnSelectListener(new TagFlowLayout.OnSelectListener()
        {
            @Override
            public void onSelected(Set<Integer> selectPosSet)
            {
                setZnpx.clear();
                setZnpx.addAll(selectPosSet);
            }

            @Override
            public void onUnSelected(int i)
            {

            }
        });
    }

    /**
     * qygm tags over qygmStrList, preselected by compScaleStr while the set is empty. For example,
     * a compScaleStr equal to label 2 selects tag 2, and search then sets compScale to the id of
     * qygmDtoList.get(1).
     */
    private void initRecyclerViewQygm()
    {
        // 初始化
        mFlowQygm.setCanCancelSelected(false);
        mFlowQygm.setAdapter(new TagAdapter<String>(qygmStrList)
        {

            @Override
            public View getView(FlowLayout parent, int position, String s)
            {
                TextView tv = (TextView) LayoutInflater.from(m_context).inflate(R.layout.item_for_selected,
                        mFlowQygm, false);
                tv.setText(s);
                return tv;
            }

        });
        if (!setQygm.isEmpty() && setQygm != null)
        {
            mFlowQygm.getAdapter().setSelectedList(setQygm);
        }
        else if (!StringUtils.isEmpty(compScaleStr))
        {
            for (int i = 0; i < qygmStrList.size(); i++)
            {
                if (compScaleStr.equals(qygmStrList.get(i)))
                {
                    mFlowQygm.getAdapter().setSelectedList(new int[]{i});
                    setQygm.add(i);
                }
            }
        }
        else
        {
            mFlowQygm.getAdapter().setSelectedList(new int[]{0});
        }

        mFlowQygm.setOnSelectListener(new TagFlowLayout.OnSelectListener()
        {
            @Override
            public void onSelected(Set<Integer> selectPosSet)
            {
                setQygm.clear();
                setQygm.addAll(selectPosSet);
            }

            @Override
            public void onUnSelected(int i)
            {

            }
        });
    }

    /**
     * syhy tags over syhyStrList, starting from the saved set or tag 0. No intent label preselects
     * this group.
     */
    private void initRecyclerViewSyhy()
    {
        // 初始化
        mFlowSyhy.setCanCancelSelected(false);
        mFlowSyhy.setAdapter(new TagAdapter<String>(syhyStrList)
        {

            @Override
            public View getView(FlowLayout parent, int position, String s)
            {
                TextView tv = (TextView) LayoutInflater.from(m_context).inflate(R.layout.item_for_selected,
                        mFlowSyhy, false);
                tv.setText(s);
                return tv;
            }

        });
        if (!setSyhy.isEmpty() && setSyhy != null)
        {
            mFlowSyhy.getAdapter().setSelectedList(setSyhy);
        }
        else
        {
            mFlowSyhy.getAdapter().setSelectedList(new int[]{0});
        }

        mFlowSyhy.setOnSelectListener(new TagFlowLayout.OnSelectListener()
        {
            @Override
            public void onSelected(Set<Integer> selectPosSet)
            {
                setSyhy.clear();
                setSyhy.addAll(selectPosSet);
            }

            @Override
            public void onUnSelected(int i)
            {

            }
        });
    }

    /**
     * syrq tags over syrqStrList, starting from the saved set or tag 0. Search maps position p
     * above 0 to the id of syrqDtoList.get(p - 1) as crowd.
     */
    private void initRecyclerViewSyrq()
    {
        // 初始化
        mFlowSyrq.setCanCancelSelected(false);
        mFlowSyrq.setAdapter(new TagAdapter<String>(syrqStrList)
        {

            @Override
            public View getView(FlowLayout parent, int position, String s)
            {
                TextView tv = (TextView) LayoutInflater.from(m_context).inflate(R.layout.item_for_selected,
                        mFlowSyrq, false);
                tv.setText(s);
                return tv;
            }

        });
        if (!setSyrq.isEmpty() && setSyrq != null)
        {
            mFlowSyrq.getAdapter().setSelectedList(setSyrq);
        }
        else
        {
            mFlowSyrq.getAdapter().setSelectedList(new int[]{0});
        }

        mFlowSyrq.setOnSelectListener(new TagFlowLayout.OnSelectListener()
        {
            @Override
            public void onSelected(Set<Integer> selectPosSet)
            {
                setSyrq.clear();
                setSyrq.addAll(selectPosSet);
            }

            @Override
            public void onUnSelected(int i)
            {

            }
        });
    }

    /**
     * qysx tags over qysxStrList, starting from the saved set or tag 0. Search maps position p
     * above 0 to the id of qysxDtoList.get(p - 1) as compAttribute.
     */
    private void initRecyclerViewQysx()
    {
        // 初始化
        mFlowQysx.setCanCancelSelected(false);
        mFlowQysx.setAdapter(new TagAdapter<String>(qysxStrList)
        {

            @Override
            public View getView(FlowLayout parent, int position, String s)
            {
                TextView tv = (TextView) LayoutInflater.from(m_context).inflate(R.layout.item_for_selected,
                        mFlowQysx, false);
                tv.setText(s);
                return tv;
            }

        });
        if (!setQysx.isEmpty() && setQysx != null)
        {
            mFlowQysx.getAdapter().setSelectedList(setQysx);
        }
        else
        {
            mFlowQysx.getAdapter().setSelectedList(new int[]{0});
        }

        mFlowQysx.setOnSelectListener(new TagFlowLayout.OnSelectListener()
        {
            @Override
            public void onSelected(Set<Integer> selectPosSet)
            {
                setQysx.clear();
                setQysx.addAll(selectPosSet);
            }

            @Override
            public void onUnSelected(int i)
            {

            }
        });
    }

    /**
     * Tags over the fixed mValsCzzq labels, so the positions always line up with the buildYear
     * mapping in the search handler.
     */
    private void initRecyclerViewClnx()
    {
        // 初始化
        mFlowCzzq.setCanCancelSelected(false);
        mFlowCzzq.setAdapter(new TagAdapter<String>(Arrays.asList(mValsCzzq))
        {

            @Override
            public View getView(FlowLayout parent, int position, String s)
            {
                TextView tv = (TextView) LayoutInflater.from(m_context).inflate(R.layout.item_for_selected,
                        mFlowCzzq, false);
                tv.setText(s);
                return tv;
            }

        });
        if (!setCzzq.isEmpty() && setCzzq != null)
        {
            mFlowCzzq.getAdapter().setSelectedList(setCzzq);
        }
        else
        {
            mFlowCzzq.getAdapter().setSelectedList(new int[]{0});
        }

        mFlowCzzq.setOnSelectListener(new TagFlowLayout.OnSelectListener()
        {
            @Override
            public void onSelected(Set<Integer> selectPosSet)
            {
                setCzzq.clear();
                setCzzq.addAll(selectPosSet);
            }

            @Override
            public void onUnSelected(int i)
            {

            }
        });
    }

    /**
     * Loads QD_QYSX into qysxDtoList, qysxStrList and qysxMap with the all entry at 0. No
     * selection is applied here; the tag group reads the lists when the dialog opens.
     */
    private void getQysxData()
    {
        UtilHttpRequest.getIPolicyResource().listDict("QD_QYSX").enqueue(new Callback<BaseObjectNew<Object>>()
        {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response)
            {
                if (response.isSuccessful())
                {
                    if (response.body().getCode() == 0)
                    {
                        qysxStrList.clear();
                        Object obj = response.body().getObj();
                        if (obj != null)
                        {
                            if (obj instanceof String)
                            {
                                PolicyCalendarActivity.this.toast(obj.toString());
                            }
                            else
                            {
                                Gson gson = new Gson();
                                String s = gson.toJson(response.body().getObj());
                                Type type = new TypeToken<List<ScreenDto>>()
                                {
                                }.getType();
                                qysxDtoList = gson.fromJson(s, type);

                                qysxStrList.add("全部");

                                if (!StringUtils.isEmpty(qysxDtoList))
                                {
                                    for (ScreenDto screenDto : qysxDtoList)
                                    {
                                        qysxStrList.add(screenDto.getBaseName());
                                        qysxMap.put(screenDto.getBaseName(), screenDto.getBaseId());
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        CMTool.toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t)
            {
                updateSuccessView();

                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Loads QD_SYHY into syhyDtoList, syhyStrList and syhyMap with the all entry at 0. This is the
     * source for industry in the search handler.
     */
    private void getSyhyData()
    {
        UtilHttpRequest.getIPolicyResource().listDict("QD_SYHY").enqueue(new Callback<BaseObjectNew<Object>>()
        {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response)
            {
                if (response.isSuccessful())
                {
                    if (response.body().getCode() == 0)
                    {
                        syhyStrList.clear();
                        Object obj = response.body().getObj();
                        if (obj != null)
                        {
                            if (obj instanceof String)
                            {
                                PolicyCalendarActivity.this.toast(obj.toString());
                            }
                            else
                            {
                                Gson gson = new Gson();
                                String s = gson.toJson(response.body().getObj());
                                Type type = new TypeToken<List<ScreenDto>>()
                                {
                                }.getType();
                                syhyDtoList = gson.fromJson(s, type);

                                syhyStrList.add("全部");

                                if (!StringUtils.isEmpty(syhyDtoList))
                                {
                                    for (ScreenDto screenDto : syhyDtoList)
                                    {
                                        syhyStrList.add(screenDto.getBaseName());
                                        syhyMap.put(screenDto.getBaseName(), screenDto.getBaseId());
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        CMTool.toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t)
            {
                updateSuccessView();

                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Loads QD_SYRQ into syrqDtoList, syrqStrList and syrqMap with the all entry at 0. This is the
     * source for crowd in the search handler.
     */
    private void getSyrqData()
    {
        UtilHttpRequest.getIPolicyResource().listDict("QD_SYRQ").enqueue(new Callback<BaseObjectNew<Object>>()
        {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response)
            {
                if (response.isSuccessful())
                {
                    if (response.body().getCode() == 0)
                    {
                        syrqStrList.clear();
                        Object obj = response.body().getObj();
                        if (obj != null)
                        {
                            if (obj instanceof String)
                            {
                                PolicyCalendarActivity.this.toast(obj.toString());
                            }
                            else
                            {
                                Gson gson = new Gson();
                                String s = gson.toJson(response.body().getObj());
                                Type type = new TypeToken<List<ScreenDto>>()
                                {
                                }.getType();
                                syrqDtoList = gson.fromJson(s, type);

                                syrqStrList.add("全部");

                                if (!StringUtils.isEmpty(syrqDtoList))
                                {
                                    for (ScreenDto screenDto : syrqDtoList)
                                    {
                                        syrqStrList.add(screenDto.getBaseName());
                                        syrqMap.put(screenDto.getBaseName(), screenDto.getBaseId());
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        CMTool.toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t)
            {
                updateSuccessView();

                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Loads QD_QYGM into qygmDtoList, qygmStrList and qygmMap with the all entry at 0. This is the
     * source for compScale in the search handler.
     */
    private void getQygmData()
    {
        UtilHttpRequest.getIPolicyResource().listDict("QD_QYGM").enqueue(new Callback<BaseObjectNew<Object>>()
        {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response)
            {
                if (response.isSuccessful())
                {
                    if (response.body().getCode() == 0)
                    {
                        qygmStrList.clear();
                        Object obj = response.body().getObj();
                        if (obj != null)
                        {
                            if (obj instanceof String)
                            {
                                PolicyCalendarActivity.this.toast(obj.toString());
                            }
                            else
                            {
                                Gson gson = new Gson();
                                String s = gson.toJson(response.body().getObj());
                                Type type = new TypeToken<List<ScreenDto>>()
                                {
                                }.getType();
                                qygmDtoList = gson.fromJson(s, type);

                                qygmStrList.add("全部");

                                if (!StringUtils.isEmpty(qygmDtoList))
                                {
                                    for (ScreenDto screenDto : qygmDtoList)
                                    {
                                        qygmStrList.add(screenDto.getBaseName());
                                        qygmMap.put(screenDto.getBaseName(), screenDto.getBaseId());
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        CMTool.toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t)
            {
                updateSuccessView();

                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Loads QD_TSRQ into specialDtoList, specialStrList and specialMap with the all entry at 0.
     * Only mode "2" requests it, and it is the source for specialPerson.
     */
    private void getSpecialData()
    {
        UtilHttpRequest.getIPolicyResource().listDict("QD_TSRQ").enqueue(new Callback<BaseObjectNew<Object>>()
        {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response)
            {
                if (response.isSuccessful())
                {
                    if (response.body().getCode() == 0)
                    {
                        specialStrList.clear();
                        Object obj = response.body().getObj();
                        if (obj != null)
                        {
                            if (obj instanceof String)
                            {
                                PolicyCalendarActivity.this.toast(obj.toString());
                            }
                            else
                            {
                                Gson gson = new Gson();
                                String s = gson.toJson(response.body().getObj());
                                Type type = new TypeToken<List<ScreenDto>>()
                                {
                                }.getType();
                                specialDtoList = gson.fromJson(s, type);

                                specialStrList.add("全部");

                                if (!StringUtils.isEmpty(specialDtoList))
                                {
                                    for (ScreenDto screenDto : specialDtoList)
                                    {
                                        specialStrList.add(screenDto.getBaseName());
                                        specialMap.put(screenDto.getBaseName(), screenDto.getBaseId());
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        CMTool.toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t)
            {
                updateSuccessView();

                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Main-thread event handler. On the calendar refresh message, it shows the loading prompt and
     * rebuilds the screen by running initVariables, initViews(null) and loadData. This recreates
     * the list, adapter, header and wheels under the current Cmd.currentPage and reloads every
     * dictionary. Fields that initVariables does not assign, such as industry, crowd and the tag
     * sets, keep their values through the rebuild.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String message)
    {
        Log.e("****message****", "*****" + message);

        if ("政策日历刷新".equals(message))
        {
            m_layoutMain.setVisibility(View.INVISIBLE);

            m_viewPromptLoading.setVisibility(View.VISIBLE);

            m_viewPromptLoadingError.setVisibility(View.INVISIBLE);

            // initVariables does not touch the page number, so it is reset here before loadData
            // leads to FetchList.
            m_nStartRow = 1;

            initVariables();
            initViews(null);
            loadData();
        }
    }

    @Override
    public int getMainLayout()
    {
        return R.layout.activity_policy_calendar;
    }
}
