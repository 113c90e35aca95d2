/*
 * Shows a search panel over the current screen where the user types keywords, taps hot keywords
 * and picks at most one tag per filter group, then opens either the policy calendar list or voice
 * recognition with every choice passed as Intent extras. onCreate reads the hot keys, the keyword
 * and a vertical offset from the launching Intent and lays out the panel. onResume fetches tag
 * dictionaries through Retrofit: the level group every time, plus two more groups chosen by
 * Cmd.currentPage. Each fetch callback refills that group's DTO list, name list and name-to-id
 * map, then calls the matching init method, which builds a three-column grid of at most five tags
 * plus a more/collapse toggle. Tag clicks store the chosen id and name in per-group fields that
 * search() reads, and every grid rebuild clears that group's choice back to empty.
 */
package cn.bratator.activity.homePage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.R;
import cn.bratator.activity.policycaledar.PolicyCalendarActivity;
import cn.bratator.adapter.SearchTagAdapter;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.interfaces.OnItemClickLitener;
import cn.bratator.model.ScreenDto;
import cn.bratator.utils.ActivityCollectorUtil;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;
import cn.bratator.view.SonnyJackDragView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the search button, the search icon, the close area and the voice
 * icon; onClick routes them by view id.
 */
public class SearchLayoutActivity extends Activity implements View.OnClickListener {
    private RelativeLayout m_RlSearch;
    private RelativeLayout m_RlKeyWord;
    private RelativeLayout m_RlClose;
    private ImageView m_IvRobot;
    private ImageView m_IvVoiceSearch;
    private ImageView m_IvSearch;
    private LinearLayout m_LlkeyWord;
    private NestedScrollView m_NsSearchLayout;
    private LinearLayout m_LlSearchLayout;
    private Boolean tagIsSlelected = false;
    private LinearLayout m_llEnterPrise;
    private LinearLayout m_llPersonal;

    private int width;
    private int height;
    private RecyclerView m_RyEnterPrise;
    private RecyclerView m_RyPolicyThemes;

    private SearchTagAdapter mAdapterPolicyThemes;
    private SearchTagAdapter mAdapterEnterPrise;
    private RecyclerView m_RyPolicyLevel;
    private SearchTagAdapter mAdapterPolicyLevel;
    private RecyclerView m_RyPolicyType;
    private SearchTagAdapter mAdapterPolicyType;
    private RecyclerView m_RyPolicySpecial;
    private SearchTagAdapter mAdapterPolicySpecial;

    private String hotkey1 = "";
    private String hotkey2 = "";
    private String hotkey3 = "";
    private TextView m_textSearch;
    private EditText m_editSearch;
    private LinearLayout m_LlSearch;
    private List<View> listView;
    private RelativeLayout m_LlViewRoot;
    /**
     * Comma-terminated string built only by the hot-key taps, e.g. "a,b,"; each tap writes it over
     * the EditText, so hand-typed text is replaced on the next hot-key tap.
     */
    private String searchContent;
    private TextView m_textHotKey1;
    private TextView m_textHotKey2;
    private TextView m_textHotKey3;

    /**
     * Each DTO list keeps server order, and a tag's click position indexes into it directly, so it
     * must stay aligned with the first entries of the matching name list.
     */
    private List<ScreenDto> levelDtoList = new ArrayList<ScreenDto>(); //政策等级接口返回数据
    private List<ScreenDto> themeDtoList = new ArrayList<ScreenDto>();  //政策主题接口返回数据
    private List<ScreenDto> typeDtoList = new ArrayList<ScreenDto>();  //政策使用类型接口返回数据
    private List<ScreenDto> qygmDtoList =new ArrayList<ScreenDto>();  //企业规模接口返回数据
    private List<ScreenDto> specialDtoList =new ArrayList<ScreenDto>();  //特殊人群接口返回数据
    /**
     * Backing lists for the tag adapters; after an init method runs they hold the visible slice
     * plus any toggle entry rather than the full server list.
     */
    private List<String> levelStrList = new ArrayList<>();
    private List<String> themeStrList = new ArrayList<>();
    private List<String> typeStrList = new ArrayList<>();
    private List<String> qygmStrList =new ArrayList<>();
    private List<String> specialStrList = new ArrayList<>();
    /**
     * Maps are keyed by display name, so two dictionary entries with the same name keep only the
     * id of the later one.
     */
    private HashMap<String,String> levelMap = new HashMap<>();   //当前等级name->id
    private HashMap<String,String> themeMap = new HashMap<>();
    private HashMap<String,String> typeMap = new HashMap<>();
    private HashMap<String,String> qygmMap = new HashMap<>();
    private HashMap<String,String> specialMap =new HashMap<>();


    /**
     * Current selection per group, sent by search(); an empty string means nothing is chosen in
     * that group.
     */
    private String themeStr="";
    private String themeId = "";

    private String qygmStr = "";
    private String qygmId = "";
    private String levelStr ="";
    private String levelId ="";
    private String typeStr ="";
    private String typeId ="";
    private String specialStr ="";
    private String specialId = "";
    private String keyword = "";

    /**
     * Vertical position passed as the "locationY" extra; 0 when the extra is absent, which
     * triggers the fallbacks in initView.
     */
    private int locationHight;
    private ViewGroup decorView;

    @Override
    protected void onResume() {
        super.onResume();
        getZcdjData();
        // "1" loads the theme and enterprise-scale groups, "2" loads the use-type and
        // special-group groups; any other value loads only the level group.
        if("1".equals(Cmd.currentPage)){
            getZcztData();
            getQygmData();
        }else if("2".equals(Cmd.currentPage)){
            getZcsylxData();
            getSpecialData();
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_layout1);
        // Registers with the shared activity collector; onDestroy removes it again.
        ActivityCollectorUtil.addActivity(this);
        Log.d("SearchLayoutActivity", "onCreate");
        // These extras are null when the caller did not supply them.
        hotkey1 = getIntent().getStringExtra("hotkey1");
        hotkey2 = getIntent().getStringExtra("hotkey2");
        hotkey3 = getIntent().getStringExtra("hotkey3");
        keyword = getIntent().getStringExtra("keyword");
        // Captured here because init(), called from onStart, needs it, and onStart runs after
        // onCreate.
        decorView = (ViewGroup) this.getWindow().getDecorView();
        locationHight = getIntent().getIntExtra("locationY",0);
        initView();

        m_editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action hides the keyboard and runs a text search;
                // returning true for every action marks the event as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // 搜索请求
                    search(false);
                }
                return true;
            }

        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child view consumes are reported as not handled by the activity.
        return false;
    }

    private void initView() {
        // Only one of the two sections is shown: enterprise when Cmd.currentPage is "1", personal
        // for every other value.
        m_llEnterPrise = findViewById(R.id.ll_enterprise);
        m_llPersonal = findViewById(R.id.ll_personal);
        if("1".equals(Cmd.currentPage)){
            m_llEnterPrise.setVisibility(View.VISIBLE);
            m_llPersonal.setVisibility(View.GONE);
        }else {
            m_llEnterPrise.setVisibility(View.GONE);
            m_llPersonal.setVisibility(View.VISIBLE);
        }
        m_RlSearch = findViewById(R.id.rl_search);
        m_LlSearch = findViewById(R.id.ll_search);
        m_IvRobot = findViewById(R.id.iv_robot);
        m_IvVoiceSearch = findViewById(R.id.voice_search);
        m_IvSearch = findViewById(R.id.iv_search);
        m_LlViewRoot = findViewById(R.id.view_root);
        m_NsSearchLayout = findViewById(R.id.ns_search_content);
        m_LlSearchLayout = findViewById(R.id.ll_search_content);
        m_RlClose = findViewById(R.id.rl_close);
        m_LlkeyWord = findViewById(R.id.ll_keyword);
        m_RyEnterPrise = findViewById(R.id.enterprise_tag);
        m_RyPolicyThemes = findViewById(R.id.policy_themes);
        m_RyPolicyLevel = findViewById(R.id.policy_level);
        m_RyPolicyType = findViewById(R.id.policy_type);
        m_RyPolicySpecial = findViewById(R.id.policy_special);
        m_textHotKey1 = findViewById(R.id.hotkey1);
        m_textHotKey2 = findViewById(R.id.hotkey2);
        m_textHotKey3 = findViewById(R.id.hotkey3);
        m_textHotKey1.setText(hotkey1);
        m_textHotKey2.setText(hotkey2);
        m_textHotKey3.setText(hotkey3);
        m_textSearch = findViewById(R.id.btn_search);
        m_editSearch = findViewById(R.id.edit_search);
        m_textSearch.setOnClickListener(this);
        m_IvVoiceSearch.setOnClickListener(this);
        m_IvSearch.setOnClickListener(this);

        m_editSearch.setText(keyword);

        // Top margin choice, for example locationY 300 gives 300 plus 5dp in pixels; with no extra
        // the stored "locationY" setting is used as is, and failing both, 85dp in pixels plus 130
        // pixels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if(locationHight > 0){
            params.topMargin = locationHight + CMTool.dip2px(5.0F);
        }else {
            if(SetMgr.GetInt("locationY",0) > 0){
                params.topMargin = SetMgr.GetInt("locationY",0);

            }else {
                params.topMargin = CMTool.dip2px(85.0F) + 130;
            }
        }
        m_RlSearch.setLayoutParams(params);
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        // 屏幕宽度（像素）
        width = metrics.widthPixels;
        // 屏幕高度（像素）
        height = metrics.heightPixels;
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)m_NsSearchLayout.getLayoutParams();
        // Integer division runs first, so a 1920 x 1080 screen gives 1920/12*7 = 1120 px high and
        // 1080/4*3 = 810 px wide for the scroll area.
        params1.height = height / 12 * 7;
        params1.width = width / 4 * 3;
        m_NsSearchLayout.setLayoutParams(params1);

        m_RlClose.setOnClickListener(this);

        // Must run after the root and scroll views are looked up above, because it adds to and
        // reorders the root's children.
        initFloatButton();
        // Starts empty even when a keyword extra filled the EditText, so the first hot-key tap
        // replaces that keyword.
        searchContent = "";
        m_textHotKey1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefixing a comma makes the check match whole entries only: with searchContent
                // "ab," and hotkey "b", ",ab," does not contain ",b,", so "b," is appended; a
                // second tap on "a" after "a," is skipped.
                if(!("," + searchContent).contains("," + hotkey1 + ",")){
                    searchContent = searchContent + hotkey1+ ",";
                    m_editSearch.setText(searchContent);
                    m_editSearch.setSelection(searchContent.length());
                }

            }
        });
        m_textHotKey2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!("," + searchContent).contains("," + hotkey2 + ",")){
                    searchContent = searchContent + hotkey2+ ",";
                    m_editSearch.setText(searchContent);
                    m_editSearch.setSelection(searchContent.length());
                }

            }
        });
        m_textHotKey3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!("," + searchContent).contains("," + hotkey3 + ",")){
                    searchContent = searchContent + hotkey3+ ",";
                    m_editSearch.setText(searchContent);
                    m_editSearch.setSelection(searchContent.length());
                }

            }
        });

    }



    private void initFloatButton() {
        // Builds the robot image view used as the floating button on this screen.
        ImageView iconImage = new ImageView(this);
        iconImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iconImage.setImageResource(R.mipmap.home_robot_tips);
        iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Places the button at 13/16 of screen width and 51/64 of window height, e.g. 1080*13/16 =
        // 877 and 1920/64*51 = 1530 px, with edge snapping and touch handling turned off.
        new SonnyJackDragView.Builder()
                .setActivity(this)
                .setRootView(m_LlViewRoot)
                .setIsHome(true)
                .setDefaultLeft(CMTool.getScreenWidth(this) * 13 / 16)
                .setDefaultTop(CMTool.getWindowHeight() / 64 * 51)
                .setNeedNearEdge(false)
                .setTouch(false)
                .setView(iconImage)
                .build()
                .setNeedNearEdge(false);
        // Removing and re-adding moves the scroll panel to the end of the root's child list, so it
        // is drawn above any sibling added before it.
        m_LlViewRoot.removeView(m_NsSearchLayout);
        m_LlViewRoot.addView(m_NsSearchLayout);
    }

    private void getAllViews(Activity activity) {
        // Stores a flat list of every view below the window's decor view.
        listView = getAllChildViews(activity.getWindow().getDecorView());
    }

    /**
     * 获取 Activity下所有的View视图
     */
    private List<View> getAllChildViews(View view) {
        // Depth-first, parent before children, root excluded: a root holding A (with child A1) and
        // B yields [A, A1, B].
        List<View> allchildren = new ArrayList<View>();
        if (view instanceof ViewGroup) {
            ViewGroup viewgroup = (ViewGroup) view;
            for (int i = 0; i < viewgroup.getChildCount(); i++) {
                View viewchild = viewgroup.getChildAt(i);
                allchildren.add(viewchild);
                //再次 调用本身（递归）
                allchildren.addAll(getAllChildViews(viewchild));
            }
        }
        return allchildren;
    }
    /**
     *政策主题 初始化标签
     * */
    private void initPolicyThemes(){

        // Rebuilds the theme grid from themeStrList, which the fetch callback has just filled with
        // all names.
        m_RyPolicyThemes.setHasFixedSize(false);
        m_RyPolicyThemes.setLayoutManager(new GridLayoutManager(this, 3));
        List<String> list = new ArrayList<>();
        // The full list is copied locally because themeStrList becomes the adapter's visible
        // slice; the toggle handlers below switch between this copy and a five-entry prefix.
        list.addAll(themeStrList);
        themeStrList.clear();
        // More than six names shows five plus the "更多v" toggle, so 8 names give 6 cells; exactly
        // six or fewer are all shown with no toggle.
        if (list.size() > 6) {
            for (int i = 0; i < 5; i++) {
                themeStrList.add(list.get(i));
            }
            themeStrList.add("更多v");
        } else {
            themeStrList.addAll(list);
        }
        mAdapterPolicyThemes = new SearchTagAdapter(this,themeStrList);
        m_RyPolicyThemes.setAdapter(mAdapterPolicyThemes);
        // A rebuild always clears the current theme choice.
        themeId = "";
        themeStr = "";
        mAdapterPolicyThemes.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View itemView, int position) {
                TextView textView = itemView.findViewById(R.id.tv_name);
                // Toggle cells are recognised by their text, so any tag whose trimmed name
                // contains "更多" or "收起" also behaves as a toggle.
                if (textView.getText().toString().trim().contains("更多")) {
                    themeStrList.clear();
                    // Expanded state is the full list plus "收起∧", e.g. 8 names become 9 cells.
                    themeStrList.addAll(list);
                    themeStrList.add("收起∧");
                    mAdapterPolicyThemes.notifyDataSetChanged();

                } else if (textView.getText().toString().trim().contains("收起")) {
                    themeStrList.clear();
                    // Collapse only exists when the list had more than six entries, so the
                    // five-entry prefix is always available.
                    for (int n = 0; n < 5; n++) {
                        themeStrList.add(list.get(n));
                    }
                    themeStrList.add("更多v");
                    mAdapterPolicyThemes.notifyDataSetChanged();
                }else {
                    // Direct indexing works because visible tags are the DTO list's first entries
                    // in the same order and toggle cells were handled above.
                    themeId = themeDtoList.get(position).getBaseId();
                    themeStr = themeDtoList.get(position).getBaseName();
                    mAdapterPolicyThemes.setSelection(position);
                    tagIsSlelected = true;
                }
            }

            @Override
            public void onItemLongClick(View itemView, int position) {

            }
        });
    }
    /**
     *政策等级 初始化标签
     * */
    private void initPolicyLevel() {
        // Same build, truncation and toggle rules as the theme grid, applied to the level group.
        m_RyPolicyLevel.setHasFixedSize(false);
        m_RyPolicyLevel.setLayoutManager(new GridLayoutManager(this, 3));
        List<String> list = new ArrayList<>();
        list.addAll(levelStrList);
        levelStrList.clear();
        if (list.size() > 6) {
            for (int i = 0; i < 5; i++) {
                levelStrList.add(list.get(i));
            }
            levelStrList.add("更多v");
        } else {
            levelStrList.addAll(list);
        }
        mAdapterPolicyLevel = new SearchTagAdapter(this,levelStrList);
        m_RyPolicyLevel.setAdapter(mAdapterPolicyLevel);
        // A rebuild always clears the current level choice.
        levelId = "";
        levelStr = "";
        mAdapterPolicyLevel.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View itemView, int position) {
                TextView textView = itemView.findViewById(R.id.tv_name);
                if (textView.getText().toString().trim().contains("更多")) {
                    levelStrList.clear();
                    levelStrList.addAll(list);
                    levelStrList.add("收起∧");
                    mAdapterPolicyLevel.notifyDataSetChanged();

                } else if (textView.getText().toString().trim().contains("收起")) {
                    levelStrList.clear();
                    for (int n = 0; n < 5; n++) {
                        levelStrList.add(list.get(n));
                    }
                    levelStrList.add("更多v");
                    mAdapterPolicyLevel.notifyDataSetChanged();
                }else {
                    mAdapterPolicyLevel.setSelection(position);
                    // The level id is later sent under the "city" extra by search().
                    levelId = levelDtoList.get(position).getBaseId();
                    levelStr = levelDtoList.get(position).getBaseName();
                    tagIsSlelected = true;
                }
            }

            @Override
            public void onItemLongClick(View itemView, int position) {

            }
        });

    }
    /**
     * 企业规模  初始化标签
     */
    private void initEnterPriseTag() {
        // Same build, truncation and toggle rules as the theme grid, applied to the
        // enterprise-scale group.
        m_RyEnterPrise.setHasFixedSize(false);
        m_RyEnterPrise.setLayoutManager(new GridLayoutManager(this, 3));
        List<String> list = new ArrayList<>();
        list.addAll(qygmStrList);
        qygmStrList.clear();
        if (list.size() > 6) {
            for (int i = 0; i < 5; i++) {
                qygmStrList.add(list.get(i));
            }
            qygmStrList.add("更多v");
        } else {
            qygmStrList.addAll(list);
        }
        mAdapterEnterPrise = new SearchTagAdapter(this,qygmStrList);
        m_RyEnterPrise.setAdapter(mAdapterEnterPrise);
        // A rebuild always clears the current enterprise-scale choice.
        qygmId = "";
        qygmStr = "";
        mAdapterEnterPrise.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View itemView, int position) {
                TextView textView = itemView.findViewById(R.id.tv_name);
                if (textView.getText().toString().trim().contains("更多")) {
                    qygmStrList.clear();
                    qygmStrList.addAll(list);
                    qygmStrList.add("收起∧");
                    mAdapterEnterPrise.notifyDataSetChanged();

                } else if (textView.getText().toString().trim().contains("收起")) {
                    qygmStrList.clear();
                    for (int n = 0; n < 5; n++) {
                        qygmStrList.add(list.get(n));
                    }
                    qygmStrList.add("更多v");
                    mAdapterEnterPrise.notifyDataSetChanged();
                }else {
                    mAdapterEnterPrise.setSelection(position);
                    // Sent as "compScale" and "compScaleStr" by search().
                    qygmId = qygmDtoList.get(position).getBaseId();
                    qygmStr = qygmDtoList.get(position).getBaseName();

                    tagIsSlelected = true;
                }
            }

            @Override
            public void onItemLongClick(View itemView, int position) {

            }
        });

    }
    /**
     * 政策使用类型 初始化标签
     * */
    private void initPolicyType(){
        // Same build, truncation and toggle rules as the theme grid, applied to the use-type
        // group.
        m_RyPolicyType.setHasFixedSize(false);
        m_RyPolicyType.setLayoutManager(new GridLayoutManager(this, 3));
        List<String> list = new ArrayList<>();
        list.addAll(typeStrList);
        typeStrList.clear();
        if (list.size() > 6) {
            for (int i = 0; i < 5; i++) {
                typeStrList.add(list.get(i));
            }
            typeStrList.add("更多v");
        } else {
            typeStrList.addAll(list);
        }
        mAdapterPolicyType = new SearchTagAdapter(this,typeStrList);
        m_RyPolicyType.setAdapter(mAdapterPolicyType);
        // A rebuild always clears the current use-type choice.
        typeId = "";
        typeStr = "";
        mAdapterPolicyType.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View itemView, int position) {
                TextView textView = itemView.findViewById(R.id.tv_name);
                if (textView.getText().toString().trim().contains("更多")) {
                    typeStrList.clear();
                    typeStrList.addAll(list);
                    typeStrList.add("收起∧");
                    mAdapterPolicyType.notifyDataSetChanged();

                } else if (textView.getText().toString().trim().contains("收起")) {
                    typeStrList.clear();
                    for (int n = 0; n < 5; n++) {
                        typeStrList.add(list.get(n));
                    }
                    typeStrList.add("更多v");
                    mAdapterPolicyType.notifyDataSetChanged();
                }else {
                    mAdapterPolicyType.setSelection(position);
                    typeStr = typeDtoList.get(position).getBaseName();
                    typeId = typeDtoList.get(position).getBaseId();
                    tagIsSlelected = true;
                }
            }

            @Override
            public void onItemLongClick(View itemView, int position) {

            }
        });

    }
    /**
     * 特殊人群 初始化标签
     * */
    private void initPolicySpecial(){
        // Same build, truncation and toggle rules as the theme grid, applied to the special-group
        // group.
        m_RyPolicySpecial.setHasFixedSize(false);
        m_RyPolicySpecial.setLayoutManager(new GridLayoutManager(this, 3));
        List<String> list = new ArrayList<>();
        list.addAll(specialStrList);
        specialStrList.clear();
        if (list.size() > 6) {
            for (int i = 0; i < 5; i++) {
                specialStrList.add(list.get(i));
            }
            specialStrList.add("更多v");
        } else {
            specialStrList.addAll(list);
        }
        mAdapterPolicySpecial = new SearchTagAdapter(this,specialStrList);
        m_RyPolicySpecial.setAdapter(mAdapterPolicySpecial);
        // A rebuild always clears the current special-group choice.
        specialId = "";
        specialStr = "";
        mAdapterPolicySpecial.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View itemView, int position) {
                TextView textView = itemView.findViewById(R.id.tv_name);
                if (textView.getText().toString().trim().contains("更多")) {
                    specialStrList.clear();
                    specialStrList.addAll(list);
                    specialStrList.add("收起∧");
                    mAdapterPolicySpecial.notifyDataSetChanged();

                } else if (textView.getText().toString().trim().contains("收起")) {
                    specialStrList.clear();
                    for (int n = 0; n < 5; n++) {
                        specialStrList.add(list.get(n));
                    }
                    specialStrList.add("更多v");
                    mAdapterPolicySpecial.notifyDataSetChanged();
                }else {
                    mAdapterPolicySpecial.setSelection(position);
                    specialStr = specialDtoList.get(position).getBaseName();
                    specialId = specialDtoList.get(position).getBaseId();
                    tagIsSlelected = true;
                }
            }

            @Override
            public void onItemLongClick(View itemView, int position) {

            }
        });

    }



    @Override
    protected void onStart() {
        // Runs before super.onStart, reapplying the system UI flags each time the activity becomes
        // visible.
        init();
        super.onStart();
    }
    private void init(){
        // The flags need API 19 or higher, and are applied only when CMTool reports a navigation
        // bar, hiding it while the layout keeps a stable, full-screen size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //隐藏底部导航栏    布局不顶到虚拟按键上
            int uiOption = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            ;
            if (CMTool.checkDeviceHasNavigationBar()) {
                decorView.setSystemUiVisibility(uiOption);
            }
        }
    }

    //获取政策等级接口信息
    private void getZcdjData() {
        // Asynchronous request; the Retrofit callback runs later, so the grid appears only after
        // the response arrives.
        UtilHttpRequest.getIPolicyResource().listDict("QD_ZCDJ").enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                // A non-successful HTTP response is ignored without any message.
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object listObject = response.body().getObj();
                        if (listObject != null){
                            // A String payload is treated as a message to show, and the previous
                            // level data is left untouched.
                            if(listObject instanceof String ){
                                CMTool.toast(listObject.toString());
                                return;
                            }
                            levelDtoList.clear();
                            levelStrList.clear();
                            levelMap.clear();
                            Gson gson = new Gson();
                            // The payload arrives untyped, so it is serialised back to JSON and
                            // parsed with a TypeToken to get a typed List<ScreenDto>.
                            String json = gson.toJson(response.body().getObj());
                            Type type = new TypeToken<List<ScreenDto>>(){}.getType();
                            levelDtoList = gson.fromJson(json,type);
                            // On an empty result the lists stay cleared and the grid is not
                            // rebuilt.
                            if(StringUtils.isEmpty(levelDtoList)){    //判断是否为空

                            }else {
                                for(ScreenDto dto:levelDtoList){
                                    levelStrList.add(dto.getBaseName());
                                    levelMap.put(dto.getBaseName(),dto.getBaseId());
                                }
                                // Called only after the name list and map are filled, because
                                // initPolicyLevel copies levelStrList as its full list.
                                initPolicyLevel();
                            }
                        }
                    }else{
                        CMTool.toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                // Any transport failure shows the same generic toast; no retry is made.
                CMTool.toast("网络请求异常，请稍后重试！");
            }
        });
    }


    private void getZcztData(){
        // Same response handling as getZcdjData, for the "QD_ZCZT" dictionary; it fills the theme
        // lists and rebuilds the theme grid.
        UtilHttpRequest.getIPolicyResource().listDict("QD_ZCZT").enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object listObject = response.body().getObj();
                        if (listObject != null){
                            if(listObject instanceof String ){
                                CMTool.toast(listObject.toString());
                                return;
                            }
                            themeDtoList.clear();
                            themeStrList.clear();
                            themeMap.clear();
                            Gson gson = new Gson();
                            String json = gson.toJson(response.body().getObj());
                            Type type = new TypeToken<List<ScreenDto>>(){}.getType();
                            themeDtoList = gson.fromJson(json,type);
                            if(StringUtils.isEmpty(themeDtoList)){

                            }else {
                                for(ScreenDto dto:themeDtoList){
                                    themeStrList.add(dto.getBaseName());
                                    themeMap.put(dto.getBaseName(),dto.getBaseId());
                                }
                                initPolicyThemes();
                            }
                        }
                    }else{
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


    private void getQygmData(){
        // Same response handling as getZcdjData, for the "QD_QYGM" dictionary; it fills the
        // enterprise-scale lists and rebuilds that grid.
        UtilHttpRequest.getIPolicyResource().listDict("QD_QYGM").enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object listObject = response.body().getObj();
                        if (listObject != null){
                            if(listObject instanceof String ){
                                CMTool.toast(listObject.toString());
                                return;
                            }
                            qygmDtoList.clear();
                            qygmStrList.clear();
                            qygmMap.clear();
                            Gson gson = new Gson();
                            String json = gson.toJson(response.body().getObj());
                            Type type = new TypeToken<List<ScreenDto>>(){}.getType();
                            qygmDtoList = gson.fromJson(json,type);
                            if(StringUtils.isEmpty(qygmDtoList)){
                            }else {
                                for(ScreenDto dto:qygmDtoList){
                                    qygmStrList.add(dto.getBaseName());
                                    qygmMap.put(dto.getBaseName(),dto.getBaseId());
                                }
                                initEnterPriseTag();
                            }
                        }
                    }else{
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


    private void getZcsylxData(){
        // Same response handling as getZcdjData, for the "QD_ZCSYLX" dictionary; it fills the
        // use-type lists and rebuilds that grid.
        UtilHttpRequest.getIPolicyResource().listDict("QD_ZCSYLX").enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if(response.isSuccessful()){
                    if(response.body().getCode() == 0){
                        Object listObject = response.body().getObj();
                        if (listObject != null){
                            if(listObject instanceof String ){
                                CMTool.toast(listObject.toString());
                                return;
                            }
                            typeDtoList.clear();
                            typeStrList.clear();
                            typeMap.clear();
                            Gson gson =new Gson();
                            String json = gson.toJson(response.body().getObj());
                            Type type =new TypeToken<List<ScreenDto>>(){}.getType();
                            typeDtoList = gson.fromJson(json,type);

                            if(StringUtils.isEmpty(typeDtoList)){

                            }else {
                                for(ScreenDto dto :typeDtoList){
                                    typeStrList.add(dto.getBaseName());
                                    typeMap.put(dto.getBaseName(),dto.getBaseId());
                                }
                                initPolicyType();
                            }
                        }
                    }else {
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

    private void getSpecialData(){
        // Same response handling as getZcdjData, for the "QD_TSRQ" dictionary; it fills the
        // special-group lists and rebuilds that grid.
        UtilHttpRequest.getIPolicyResource().listDict("QD_TSRQ").enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if(response.isSuccessful()){
                    if(response.body().getCode() == 0){
                        Object listObject = response.body().getObj();
                        if (listObject != null){
                            if(listObject instanceof String ){
                                CMTool.toast(listObject.toString());
                                return;
                            }
                            specialDtoList.clear();
                            specialStrList.clear();
                            specialMap.clear();
                            Gson gson =new Gson();
                            String json = gson.toJson(response.body().getObj());
                            Type type =new TypeToken<List<ScreenDto>>(){}.getType();
                            specialDtoList = gson.fromJson(json,type);

                            if(StringUtils.isEmpty(specialDtoList)){
                            }else {
                                for(ScreenDto dto : specialDtoList){
                                    specialStrList.add(dto.getBaseName());
                                    specialMap.put(dto.getBaseName(),dto.getBaseId());
                                }
                                initPolicySpecial();
                            }
                        }
                    }else {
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





    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The text button and the search icon fall through to the same text search.
            case R.id.btn_search://搜索
            case R.id.iv_search:
                search(false);
                break;
            case R.id.rl_close:
                // 关闭
                finish();
                break;
            case R.id.voice_search:
                // 语音搜索
                search(true);
                break;
        }
    }
    private void search(boolean isVoice) {
        // Reads whatever the EditText holds now, including hot-key text added through
        // searchContent.
        String key = StringUtils.getEditText(m_editSearch);

        Intent intent = new Intent();

        // The current page value goes along so the target screen knows which section the filters
        // belong to.
        intent.putExtra("policytype", Cmd.currentPage);
        intent.putExtra("sname",key);

        intent.putExtra("theme",themeId);
        intent.putExtra("themeStr", themeStr);

        intent.putExtra("compScale",qygmId);
        intent.putExtra("compScaleStr",qygmStr);

        intent.putExtra("useType",typeId);
        intent.putExtra("useTypeStr",typeStr);

        intent.putExtra("specialPerson",specialId);
        intent.putExtra("specialPersonStr",specialStr);

        // The level group's id and name travel under the "city" keys.
        intent.putExtra("city",levelId);
        intent.putExtra("cityStr",levelStr);
        // Marks the target as opened from search with a back control shown.
        intent.putExtra("from","search");
        intent.putExtra("isShowback",true);

        // Both targets receive the same extras; only the destination class differs.
        if(isVoice){
            intent.setClass(this, VoiceRecognitionActivity.class);
        }else {
            intent.setClass(this, PolicyCalendarActivity.class);
        }
        startActivity(intent);
        // Closes this panel so Back from the results does not return to it.
        finish();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        //移除当前activity
        ActivityCollectorUtil.removeActivity(this);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(m_textHotKey1.getWidth() >= CMTool.getWindowWidth()/4){
            m_textHotKey1.setWidth(CMTool.getWindowWidth()/4);
        }
        if(m_textHotKey2.getWidth() >= CMTool.getWindowWidth()/4){
            m_textHotKey2.setWidth(CMTool.getWindowWidth()/4);
        }
        if(m_textHotKey3.getWidth() >= CMTool.getWindowWidth()/4){
            m_textHotKey3.setWidth(CMTool.getWindowWidth()/4);
        }
    }
}
