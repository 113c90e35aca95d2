/*
 * Shows a search overlay with a text box placed at a vertical offset passed in the intent, three
 * hotkey shortcuts and groups of single-choice filter tags, then hands the typed text and chosen
 * filters to a results or voice screen. onCreate reads the intent extras and binds views, onStart
 * applies full-screen flags, and each onResume requests the filter dictionaries that match
 * Cmd.currentPage. Each response refills a group's Dto, name and map collections, clears its
 * selection and calls that group's init method, which builds the TagFlowLayout adapter, the select
 * listener and the expand toggle. The select listeners store the chosen entry's id and name in
 * fields, and search() copies those fields into intent extras before starting the next activity
 * and finishing.
 */
package cn.bratator.activity.homePage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.R;
import cn.bratator.activity.policycaledar.PolicyCalendarActivity;
import cn.bratator.adapter.SearchTagAdapter;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.model.ScreenDto;
import cn.bratator.utils.ActivityCollectorUtil;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;
import cn.bratator.view.FlowGroupView;
import cn.bratator.view.SonnyJackDragView;
import cn.bratator.view.flowlayout.FlowLayout;
import cn.bratator.view.flowlayout.TagAdapter;
import cn.bratator.view.flowlayout.TagFlowLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so one onClick serves the close area and the three search
 * buttons; the hotkeys, more buttons and tags use their own anonymous listeners.
 */
public class SearchLayoutActivityNew extends Activity implements View.OnClickListener {

    private LinearLayout m_LlSearch;//文字搜索框正常布局

    private RelativeLayout m_RlSearch;//文字搜索框布局

    private LinearLayout m_llEnterPrise ;

    private LinearLayout m_llPersonal ;

    private LinearLayout m_LlkeyWord;//关键词布局

    private LinearLayout m_LlSearchLayout;

    private RelativeLayout m_LlViewRoot;

    private RelativeLayout m_RlKeyWord;//热点词布局

    private RelativeLayout m_RlClose;//关闭按钮

    private EditText m_editSearch;//搜索文本框

    /**
     * Screen pixel height and width from the display metrics, set in initView and used only there
     * to size the scroll panel.
     */
    private int height;

    private int width;

    private NestedScrollView m_NsSearchLayout; //搜索布局

    private TagFlowLayout m_flowZcdj, m_flowTsrq,m_flowZczt,m_flowZcsylx,m_flowQygm; //筛选标签容器

    private TextView m_textZcdjMore, m_textTsrqMore ,m_textZcztMore,m_textZcsylxMore,m_textQygmMore;//标签右方容器的更多按钮

    private Boolean tagIsSlelected = false;//标签处于选中状态

    /**
     * Whether each tag group is currently expanded; each init method resets its flag to false, and
     * the group's more-button click flips it.
     */
    private boolean isZcztExpand = false,isQygmExpand = false,isZcdjExpand = false,isTsrqExpand = false,isZcsylxExpand=false;

    /**
     * Guards so that each flow layout gets just one global layout listener, even though its init
     * method runs again on every dictionary reload from onResume.
     */
    private boolean isZcztLayoutListening = false, isZcdjLayoutListening = false, isQygmLayoutListening = false, isZcsylxLayoutListening = false, isTsrqLayoutListening = false;

    private RecyclerView m_RyPolicyLevel;//政策级别容器

    private RecyclerView m_RyPolicyType;//政策类型容器

    private RecyclerView m_RyPolicySpecial;//特殊人群容器

    private List<View> listView ;

    private ImageView m_IvRobot,m_IvSearch,m_IvVoiceSearch;

    private TextView m_textSearch,m_textHotKey1,m_textHotKey2,m_textHotKey3;


    private String hotkey1 = "",hotkey2 = "",hotkey3 = "";

    /**
     * Dictionary entries parsed from the server. Each list is replaced wholesale by the matching
     * get…Data callback, and its order matches the tag positions in the flow layout.
     */
    private List<ScreenDto> levelDtoList = new ArrayList<>();
    private List<ScreenDto> themeDtoList = new ArrayList<>();
    private List<ScreenDto> typeDtoList = new ArrayList<>();
    private List<ScreenDto> qygmDtoList = new ArrayList<>();
    private List<ScreenDto> specialDtoList = new ArrayList<>();

    /**
     * Display names in the same order as the Dto lists; these list objects are cleared and
     * refilled in place, and the tag adapters are built over them.
     */
    private List<String> levelStrList =new ArrayList<>();
    private List<String> themeStrList =new ArrayList<>();
    private List<String> typeStrList =new ArrayList<>();
    private List<String> qygmStrList =new ArrayList<>();

    private List<String> specialStrList =new ArrayList<>();

    /**
     * Name-to-id lookups filled alongside the name lists; a repeated name keeps the id of its last
     * entry, since HashMap.put overwrites.
     */
    private HashMap<String,String> levelMap=new HashMap<>();
    private HashMap<String,String> themeMap=new HashMap<>();
    private HashMap<String,String> typeMap=new HashMap<>();
    private HashMap<String, String> qygmMap=new HashMap<>();

    private HashMap<String, String> specialMap=new HashMap<>();

    private SearchTagAdapter mAdapterPolicyLevel;

    private SearchTagAdapter mAdapterPolicyType;

    private SearchTagAdapter mAdapterEnterPrise;

    private SearchTagAdapter mAdapterPolicySpecial;

    private SearchTagAdapter mAdapterPolicyThemes;

    /**
     * Selected tag positions per group. The select listeners copy the flow layout's selection here
     * so the more buttons can restore it after a redraw.
     */
    private Set<Integer> setQysx = new HashSet<>();
    private Set<Integer> setZczt = new HashSet<>();
    private Set<Integer> setZcdj = new HashSet<>();
    private Set<Integer> setQygm = new HashSet<>();
    private Set<Integer> setCzzq = new HashSet<>();
    private Set<Integer> setZnpx = new HashSet<>();
    private Set<Integer> setZcsylx = new HashSet<>();
    private Set<Integer> setTsrq = new HashSet<>();

    /**
     * Current filter choices as id and display-name pairs, empty when nothing is chosen; search()
     * sends them as extras. keyword seeds the edit box.
     */
    private String themeStr="",themeId="",qygmStr="",qygmId="",levelStr="",levelId="",typeStr="",typeId="",specialStr="",specialId="",keyword="";

    /**
     * Vertical position from the intent's locationY extra, 0 when absent, used to place the search
     * bar.
     */
    private int locationHight;

    /**
     * Window decor view, captured in onCreate so that init(), run from onStart, can set its system
     * UI flags.
     */
    private ViewGroup decorView;

    /**
     * Hotkey text accumulated by the hotkey clicks, reset to empty in initView.
     */
    private String searchContent;


    /**
     * Returns false, so touches that reach the activity itself are reported as not handled.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getZcdjData();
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
        // Intent extras are read before initView because initView shows the hotkeys and keyword
        // and positions the bar from locationHight; decorView is taken here so onStart can use it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_layout_new);
        ActivityCollectorUtil.addActivity(this);
        Log.d("SearchLayoutActivity", "onCreate");
        hotkey1 = getIntent().getStringExtra("hotkey1");
        hotkey2 = getIntent().getStringExtra("hotkey2");
        hotkey3 = getIntent().getStringExtra("hotkey3");
        keyword = getIntent().getStringExtra("keyword");
        decorView = (ViewGroup) getWindow().getDecorView();
        locationHight = getIntent().getIntExtra("locationY",0);

        initView();
        m_editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action hides the soft keyboard and runs a text search;
                // returning true for every action marks all editor actions as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    View view = getCurrentFocus();
                    // The token comes from the focused view, which is the edit box while the user
                    // types, so the keyboard for this window is dismissed.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    search(false);
                }
                return true;
            }
        });

    }

    /**
     * Binds views, shows the group container that matches Cmd.currentPage, places the search bar,
     * sizes the tag panel and then wires the click listeners. Must run after setContentView and
     * after the hotkey, keyword and location fields are set from the intent.
     */
    private void initView() {
        m_llEnterPrise =findViewById(R.id.ll_enterprise);
        m_llPersonal =findViewById(R.id.ll_personal);
        // Page "1" shows the ll_enterprise block; every other value, including null, shows
        // ll_personal.
        if("1".equals(Cmd.currentPage)){//企业
            m_llEnterPrise.setVisibility(View.VISIBLE);
            m_llPersonal.setVisibility(View.GONE);
        }else{//个人
            m_llEnterPrise.setVisibility(View.GONE);
            m_llPersonal.setVisibility(View.VISIBLE);
        }
        m_RlSearch = findViewById(R.id.rl_search);
        m_LlSearch = findViewById(R.id.ll_search);
        m_IvRobot=findViewById(R.id.iv_robot);
        m_IvVoiceSearch=findViewById(R.id.voice_search);
        m_IvSearch = findViewById(R.id.iv_search);
        m_LlViewRoot = findViewById(R.id.view_root);
        m_NsSearchLayout = findViewById(R.id.ns_search_content);
        m_LlSearchLayout = findViewById(R.id.ll_search_content);
        m_RlClose  = findViewById(R.id.rl_close);
        m_LlkeyWord =findViewById(R.id.ll_keyword);
        m_RyPolicyLevel = findViewById(R.id.policy_level);
        m_RyPolicyType= findViewById(R.id.policy_type);
        m_RyPolicySpecial= findViewById(R.id.policy_special);
        m_flowQygm = findViewById(R.id.flowlayout_qygm);
        m_flowZczt = findViewById(R.id.flowlayout_zczt);
        m_flowZcdj = findViewById(R.id.flowlayout_zcdj);
        m_flowTsrq = findViewById(R.id.flowlayout_tsrq);
        m_flowZcsylx = findViewById(R.id.flowlayout_zcsylx);
        m_textQygmMore = findViewById(R.id.qygm_more);
        m_textZcztMore = findViewById(R.id.zczt_more);
        m_textZcdjMore = findViewById(R.id.zcdj_more);
        m_textTsrqMore = findViewById(R.id.tsrq_more);
        m_textZcsylxMore =findViewById(R.id.zcsylx_more);
        m_textHotKey1 = findViewById(R.id.hotkey1);
        m_textHotKey2 = findViewById(R.id.hotkey2);
        m_textHotKey3 = findViewById(R.id.hotkey3);
        m_textHotKey1.setText(hotkey1);
        m_textHotKey2.setText(hotkey2);
        m_textHotKey3.setText(hotkey3);
        m_textSearch = findViewById(R.id.btn_search);
        m_editSearch  = findViewById(R.id.edit_search);

        m_textSearch.setOnClickListener(this);
        m_IvVoiceSearch.setOnClickListener(this);
        m_IvSearch.setOnClickListener(this);
        m_editSearch.setText(keyword);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin uses the first source that is positive: the intent's locationY plus
        // dip2px(5f), then the saved locationY setting as is, then dip2px(85f) plus 135 pixels.
        // For example, an intent value of 400 gives 400 plus the pixel size of 5 dp.
        if(locationHight>0){
            layoutParams1.topMargin=locationHight+ CMTool.dip2px(5f);
        }else if(SetMgr.GetInt("locationY", 0)>0){
            layoutParams1.topMargin=SetMgr.GetInt("locationY", 0);
        }else{
            layoutParams1.topMargin= CMTool.dip2px(85f)+135;
        }
        m_RlSearch.setLayoutParams(layoutParams1);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        // 根据屏幕尺寸设置搜索布局的宽高
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) m_NsSearchLayout.getLayoutParams();
        // Integer division happens first: a 2340 by 1080 screen gives 2340/12*7 = 195*7 = 1365
        // pixels high and 1080/4*3 = 270*3 = 810 pixels wide.
        params.height = (height / 12 * 7);
        params.width = (width / 4 * 3);
        m_NsSearchLayout.setLayoutParams(params);

        m_RlClose.setOnClickListener(this);
        initFloatButton();
        searchContent = "";

        m_textHotKey1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each hotkey is appended once with a trailing comma and is skipped when
                // searchContent already contains its text. The whole accumulated string replaces
                // the box text, so tapping hotkey1 "A" then hotkey2 "B" gives "A,B,", with the
                // cursor placed at the end.
                if(!searchContent.contains(hotkey1)){
                    searchContent += hotkey1 + ",";
                    m_editSearch.setText(searchContent);
                    m_editSearch.setSelection(searchContent.length());
                }
            }
        });

        m_textHotKey2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!searchContent.contains(hotkey2)){
                    searchContent += hotkey2 + ",";
                    m_editSearch.setText(searchContent);
                    m_editSearch.setSelection(searchContent.length());
                }

            }
        });

        m_textHotKey3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!searchContent.contains(hotkey3)){
                    searchContent += hotkey3 + ",";
                    m_editSearch.setText(searchContent);
                    m_editSearch.setSelection(searchContent.length());
                }
            }
        });

    }


    /**
     * Builds a non-draggable robot image through SonnyJackDragView, rooted at the view root, then
     * brings the search panel forward. Clicking the image does nothing.
     */
    private void initFloatButton() {


        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.mipmap.home_robot_tips);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Default position is left at 13/16 of the screen width and top at 51/64 of the window
        // height. On a 1080 by 2340 window that is 1080*13/16 = 877 and 2340/64*51 = 36*51 = 1836
        // pixels.
        new SonnyJackDragView.Builder()
                // 设置上下文
                .setActivity(this)
                // 设置父布局
                .setRootView(m_LlViewRoot)

                .setIsHome(true)
                .setDefaultLeft(CMTool.getScreenWidth(this) * 13 / 16)
                // 设置View默认的位置
                .setDefaultTop(CMTool.getWindowHeight() / 64 * 51)
                // 设置是否自动靠边
                .setNeedNearEdge(false)
                // 设置是否跟随手指滑动
                .setTouch(false)
                // 设置View
                .setView(imageView)
                // 生成的悬浮按钮
                .build()
                .setNeedNearEdge(false)
        ;

        // Removing and re-adding puts m_NsSearchLayout last among the root's children, so it is
        // drawn after, and over, the others.
        m_LlViewRoot.removeView(m_NsSearchLayout);
        m_LlViewRoot.addView(m_NsSearchLayout);
    }

    /**
     * Collects every descendant of the given activity's decor view into listView.
     */
    private void getAllViews(Activity inflater) {
        View decorview = inflater.getWindow().getDecorView();
        listView = getAllChildViews(decorview);
    }


     /**
      * Depth-first, pre-order walk: each child is added before its own descendants, and the
      * starting view is left out. A root holding A (with child a1) and B yields [A, a1, B]; a view
      * that is not a ViewGroup yields an empty list.
      */
     private List<View> getAllChildViews(View view) {
        List<View> allchildren = new ArrayList<View>();

        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewchild = vp.getChildAt(i);
                allchildren.add(viewchild);
                allchildren.addAll(getAllChildViews(viewchild));
            }
        }
        return allchildren;
    }

    /**
     * Rebuilds the theme flow layout from themeStrList in its collapsed state (two lines, label
     * 更多v), maps a selection back to themeDtoList and wires the more toggle. It is called from the
     * getZcztData callback after the lists are refilled, so tag positions line up with
     * themeDtoList.
     */
    private void initPolicyThemes() {
        m_flowZczt.setCanCancelSelected(false);
        m_flowZczt.setMaxLine(2);
        isZcztExpand = false;
        m_textZcztMore.setText("更多v");
        m_flowZczt.setAdapter(new TagAdapter<String>(themeStrList) {
            @Override
            public View getView(FlowLayout parent, final int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(SearchLayoutActivityNew.this).inflate(R.layout.item_for_tag, m_flowZczt, false);
                tv.setText(s);
                return tv;
            }
        });

        m_flowZczt.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                setZczt.clear();
                setZczt.addAll(selectPosSet);
                int tagPosition=0;
                // The loop leaves tagPosition at the last position the set yields; with one
                // selected tag at position 3, it ends at 3, and the id and name come from entry 3.
                for (int index : setZczt){
                    tagPosition=index;
                }
                themeId = themeDtoList.get(tagPosition).getBaseId();
                themeStr = themeDtoList.get(tagPosition).getBaseName();
            }

            @Override
            public void onUnSelected(int position) {
                themeId = "";
                themeStr = "";
            }
        });

        // The listener stays attached across reloads, so it is added only once; on each layout
        // pass it shows the more button only when the tags need more than two lines.
        if (!isZcztLayoutListening) {
        isZcztLayoutListening = true;
        m_flowZczt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (m_flowZczt.getTotalLines() > 2){
                    m_textZcztMore.setVisibility(View.VISIBLE);
                } else {
                    m_textZcztMore.setVisibility(View.GONE);
                }
            }
        });
        }
        m_textZcztMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is refreshed and the saved positions are pushed back before the line
                // limit changes, so the highlighted tag survives the redraw. The limit toggles
                // between 2 (collapsed, 更多v) and -1 (expanded, 收起∧).
                m_flowZczt.getAdapter().notifyDataChanged();
                if (setZczt != null && !setZczt.isEmpty()) {
                    m_flowZczt.getAdapter().setSelectedList(setZczt);
                }
                if (isZcztExpand){
                    m_flowZczt.setMaxLine(2);
                    isZcztExpand = false;
                    m_textZcztMore.setText("更多v");
                }else {
                    m_flowZczt.setMaxLine(-1);
                    isZcztExpand = true;
                    m_textZcztMore.setText("收起∧");
                }
            }
        });
    }

    /**
     * Same setup for the level group, over levelStrList and levelDtoList, called from the
     * getZcdjData callback; its choice fills levelId and levelStr, which search() sends as city
     * and cityStr.
     */
    private void initPolicyLevel() {
        m_flowZcdj.setCanCancelSelected(false);
        m_flowZcdj.setMaxLine(2);
        isZcdjExpand = false;
        m_textZcdjMore.setText("更多v");
        m_flowZcdj.setAdapter(new TagAdapter<String>(levelStrList) {
            @Override
            public View getView(FlowLayout parent, final int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(SearchLayoutActivityNew.this).inflate(R.layout.item_for_tag, m_flowZcdj, false);
                tv.setText(s);
                return tv;
            }
        });

        m_flowZcdj.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                setZcdj.clear();
                setZcdj.addAll(selectPosSet);
                int tagPosition=0;
                // The position from the set indexes levelDtoList directly, which holds because
                // levelStrList was built from it in the same order.
                for (int index : setZcdj){
                    tagPosition=index;
                }
                levelId = levelDtoList.get(tagPosition).getBaseId();
                levelStr = levelDtoList.get(tagPosition).getBaseName();
            }

            @Override
            public void onUnSelected(int position) {
                levelId = "";
                levelStr = "";
            }
        });
        // The flag is set before registering, so a second call from a later onResume reload skips
        // registration.
        if (!isZcdjLayoutListening) {
        isZcdjLayoutListening = true;
        m_flowZcdj.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (m_flowZcdj.getTotalLines() > 2){
                    m_textZcdjMore.setVisibility(View.VISIBLE);
                } else {
                    m_textZcdjMore.setVisibility(View.GONE);
                }
            }
        });
        }
        m_textZcdjMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding or collapsing does not change the selection: levelId and levelStr keep
                // their values.
                m_flowZcdj.getAdapter().notifyDataChanged();
                if (setZcdj != null && !setZcdj.isEmpty()) {
                    m_flowZcdj.getAdapter().setSelectedList(setZcdj);
                }
                if (isZcdjExpand){
                    m_flowZcdj.setMaxLine(2);
                    isZcdjExpand = false;
                    m_textZcdjMore.setText("更多v");
                }else {
                    m_flowZcdj.setMaxLine(-1);
                    isZcdjExpand = true;
                    m_textZcdjMore.setText("收起∧");
                }
            }
        });
    }



    /**
     * Sets up the scale group over qygmStrList, called from the getQygmData callback; a choice
     * fills qygmId and qygmStr, which are sent as compScale and compScaleStr.
     */
    private void initEnterPriseTag() {
        m_flowQygm.setCanCancelSelected(false);
        m_flowQygm.setMaxLine(2);
        isQygmExpand = false;
        m_textQygmMore.setText("更多v");
        m_flowQygm.setAdapter(new TagAdapter<String>(qygmStrList) {
            @Override
            public View getView(FlowLayout parent, final int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(SearchLayoutActivityNew.this).inflate(R.layout.item_for_tag, m_flowQygm, false);
                tv.setText(s);
                return tv;
            }
        });

        m_flowQygm.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                setQygm.clear();
                setQygm.addAll(selectPosSet);
                int tagPosition=0;
                // Worked example: selecting the first tag gives the set {0}, so entry 0 of
                // qygmDtoList provides both the id and the name.
                for (int index : setQygm){
                    tagPosition=index;
                }
                qygmId = qygmDtoList.get(tagPosition).getBaseId();
                qygmStr = qygmDtoList.get(tagPosition).getBaseName();
            }

            @Override
            public void onUnSelected(int position) {
                qygmId = "";
                qygmStr="";
            }
        });
        // The global layout listener fires on every layout of the view tree, so the more button's
        // visibility follows later expands, collapses and reloads.
        if (!isQygmLayoutListening) {
        isQygmLayoutListening = true;
        m_flowQygm.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (m_flowQygm.getTotalLines() > 2){
                    m_textQygmMore.setVisibility(View.VISIBLE);
                } else {
                    m_textQygmMore.setVisibility(View.GONE);
                }
            }
        });
        }
        m_textQygmMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click uses the current set; an empty set skips setSelectedList, and only the
                // line limit toggles.
                m_flowQygm.getAdapter().notifyDataChanged();
                if (setQygm != null && !setQygm.isEmpty()) {
                    m_flowQygm.getAdapter().setSelectedList(setQygm);
                }
                if (isQygmExpand){
                    m_flowQygm.setMaxLine(2);
                    isQygmExpand = false;
                    m_textQygmMore.setText("更多v");
                }else {
                    m_flowQygm.setMaxLine(-1);
                    isQygmExpand = true;
                    m_textQygmMore.setText("收起∧");
                }
            }
        });
    }

    /**
     * Use-type group over typeStrList, loaded by getZcsylxData on page "2"; a choice fills typeId
     * and typeStr, which are sent as useType and useTypeStr.
     */
    private void initPolicyType() {
        m_flowZcsylx.setCanCancelSelected(false);
        m_flowZcsylx.setMaxLine(2);
        // Reset to collapsed on every call, including reloads, so the flag, the line limit and the
        // label start in step.
        isZcsylxExpand = false;
        m_textZcsylxMore.setText("更多v");
        m_flowZcsylx.setAdapter(new TagAdapter<String>(typeStrList) {
            @Override
            public View getView(FlowLayout parent, final int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(SearchLayoutActivityNew.this).inflate(R.layout.item_for_tag, m_flowZcsylx, false);
                tv.setText(s);
                return tv;
            }
        });

        m_flowZcsylx.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                setZcsylx.clear();
                setZcsylx.addAll(selectPosSet);
                int tagPosition=0;
                // The name is read before the id here; the order has no effect, since both come
                // from the same entry.
                for (int index : setZcsylx){
                    tagPosition=index;
                }
                typeStr=typeDtoList.get(tagPosition).getBaseName();
                typeId=typeDtoList.get(tagPosition).getBaseId();
            }

            @Override
            public void onUnSelected(int position) {
                typeStr="";
                typeId="";
            }
        });
        if (!isZcsylxLayoutListening) {
        isZcsylxLayoutListening = true;
        m_flowZcsylx.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (m_flowZcsylx.getTotalLines() > 2){
                    m_textZcsylxMore.setVisibility(View.VISIBLE);
                } else {
                    m_textZcsylxMore.setVisibility(View.GONE);
                }
            }
        });
        }
        m_textZcsylxMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_flowZcsylx.getAdapter().notifyDataChanged();
                if (setZcsylx != null && !setZcsylx.isEmpty()) {
                    m_flowZcsylx.getAdapter().setSelectedList(setZcsylx);
                }
                if (isZcsylxExpand){
                    m_flowZcsylx.setMaxLine(2);
                    isZcsylxExpand = false;
                    m_textZcsylxMore.setText("更多v");
                }else {
                    m_flowZcsylx.setMaxLine(-1);
                    isZcsylxExpand = true;
                    m_textZcsylxMore.setText("收起∧");
                }
            }
        });
    }

    /**
     * Special group over specialStrList, loaded by getSpecialData on page "2"; a choice fills
     * specialId and specialStr, which are sent as specialPerson and specialPersonStr.
     */
    private void initPolicySpecial() {
        m_flowTsrq.setCanCancelSelected(false);
        m_flowTsrq.setMaxLine(2);
        isTsrqExpand = false;
        m_textTsrqMore.setText("更多v");
        m_flowTsrq.setAdapter(new TagAdapter<String>(specialStrList) {
            @Override
            public View getView(FlowLayout parent, final int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(SearchLayoutActivityNew.this).inflate(R.layout.item_for_tag, m_flowTsrq, false);
                tv.setText(s);
                return tv;
            }
        });

        m_flowTsrq.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                setTsrq.clear();
                setTsrq.addAll(selectPosSet);
                int tagPosition=0;
                for (int index : setTsrq){
                    tagPosition=index;
                }
                specialStr=specialDtoList.get(tagPosition).getBaseName();
                specialId=specialDtoList.get(tagPosition).getBaseId();
            }

            @Override
            public void onUnSelected(int position) {
                specialStr="";
                specialId="";
            }
        });

        if (!isTsrqLayoutListening) {
        isTsrqLayoutListening = true;
        m_flowTsrq.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (m_flowTsrq.getTotalLines() > 2){
                    m_textTsrqMore.setVisibility(View.VISIBLE);
                } else {
                    m_textTsrqMore.setVisibility(View.GONE);
                }
            }
        });
        }
        m_textTsrqMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyDataChanged refreshes the tag views from specialStrList, and the saved set
                // is reapplied right after so the chosen tag stays highlighted.
                m_flowTsrq.getAdapter().notifyDataChanged();
                if (setTsrq != null && !setTsrq.isEmpty()) {
                    m_flowTsrq.getAdapter().setSelectedList(setTsrq);
                }
                if (isTsrqExpand){
                    m_flowTsrq.setMaxLine(2);
                    isTsrqExpand = false;
                    m_textTsrqMore.setText("更多v");
                }else {
                    m_flowTsrq.setMaxLine(-1);
                    isTsrqExpand = true;
                    m_textTsrqMore.setText("收起∧");
                }
            }
        });
    }

    @Override
    protected void onStart() {
        init();
        super.onStart();
    }

    /**
     * 隐藏导航栏，设置全屏
     */
    private void init() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT >= 19 && CMTool.checkDeviceHasNavigationBar()) {
            // Applied only on API 19 or later, where SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists, and
            // only when CMTool reports a navigation bar. The stable and layout flags let content
            // lay out behind the hidden bars, while sticky immersive mode lets a swipe show them
            // briefly.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        }
    }

    /**
     * Fetches the QD_ZCDJ dictionary asynchronously. On Android, Retrofit delivers enqueue
     * callbacks on the main thread, which lets the handler rebuild the flow layout directly.
     */
    private void getZcdjData(){
        UtilHttpRequest.getIPolicyResource().listDict("QD_ZCDJ").enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                // Handled only on HTTP success: code 0 with a non-String obj is parsed, and a
                // String obj or a nonzero code is shown as a toast; a non-success HTTP response
                // triggers no action.
                if(response.isSuccessful()){
                    if(response.body().getCode() == 0){
                        Object obj = response.body().getObj();
                        if(obj != null){
                            if (obj instanceof String){
                                CMTool.toast(obj.toString());
                            } else {
                                levelDtoList.clear();
                                levelStrList.clear();
                                levelMap.clear();

                                Gson gson = new Gson();
                                // obj arrives as a generic Object, so it is serialized back to
                                // JSON and parsed again with a TypeToken to get typed ScreenDto
                                // entries.
                                String obj1=gson.toJson(response.body().getObj());
                                Type type=new TypeToken<List<ScreenDto>>(){}.getType();
                                // This replaces levelDtoList with a new list, while levelStrList
                                // stays the same object the adapter was built on; it is refilled
                                // below in the same order.
                                levelDtoList=gson.fromJson(obj1,type);
                                if(!StringUtils.isEmpty(levelDtoList)){
                                    for (ScreenDto screenDto:levelDtoList){
                                        levelStrList.add(screenDto.getBaseName());
                                        levelMap.put(screenDto.getBaseName(),screenDto.getBaseId());
                                    }
                                    // The selection is reset before initPolicyLevel, so no stale
                                    // position from the previous list can index the new one.
                                    levelId = "";
                                    levelStr = "";
                                    setZcdj.clear();
                                    initPolicyLevel();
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
                // Transport failures, such as no connection, end here with a fixed retry message.
                CMTool.toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Same flow for QD_ZCZT, feeding the theme group; it is requested only on page "1".
     */
    private void getZcztData(){
        UtilHttpRequest.getIPolicyResource().listDict("QD_ZCZT").enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if(response.isSuccessful()){
                    if(response.body().getCode() == 0){
                        Object obj = response.body().getObj();
                        if(obj != null){
                            if (obj instanceof String){
                                CMTool.toast(obj.toString());
                            } else {
                                themeDtoList.clear();
                                themeStrList.clear();
                                themeMap.clear();

                                Gson gson = new Gson();
                                String obj1=gson.toJson(response.body().getObj());
                                Type type=new TypeToken<List<ScreenDto>>(){}.getType();
                                themeDtoList=gson.fromJson(obj1,type);
                                if(!StringUtils.isEmpty(themeDtoList)){
                                    for (ScreenDto screenDto:themeDtoList){
                                        themeStrList.add(screenDto.getBaseName());
                                        themeMap.put(screenDto.getBaseName(),screenDto.getBaseId());
                                    }
                                    themeId = "";
                                    themeStr = "";
                                    setZczt.clear();
                                    // initPolicyThemes re-creates the adapter over the refilled
                                    // themeStrList and resets the group to collapsed.
                                    initPolicyThemes();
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
     * Loads QD_QYGM for the scale group, on page "1" only; on success it resets qygmId, qygmStr
     * and setQygm, then rebuilds through initEnterPriseTag.
     */
    private void getQygmData(){
        UtilHttpRequest.getIPolicyResource().listDict("QD_QYGM").enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if(response.isSuccessful()){
                    if(response.body().getCode() == 0){
                        Object obj = response.body().getObj();
                        if(obj != null){
                            if (obj instanceof String){
                                CMTool.toast(obj.toString());
                            } else {
                                qygmDtoList.clear();
                                qygmStrList.clear();
                                qygmMap.clear();

                                Gson gson = new Gson();
                                String obj1=gson.toJson(response.body().getObj());
                                Type type=new TypeToken<List<ScreenDto>>(){}.getType();
                                qygmDtoList=gson.fromJson(obj1,type);
                                // When StringUtils.isEmpty reports the parsed list as empty, the
                                // selection fields and setQygm keep their values and
                                // initEnterPriseTag is not called.
                                if(!StringUtils.isEmpty(qygmDtoList)){
                                    for (ScreenDto screenDto:qygmDtoList){
                                        qygmStrList.add(screenDto.getBaseName());
                                        qygmMap.put(screenDto.getBaseName(),screenDto.getBaseId());
                                    }
                                    qygmId = "";
                                    qygmStr = "";
                                    setQygm.clear();
                                    initEnterPriseTag();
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
     * Loads QD_ZCSYLX for the use-type group on page "2", rebuilding through initPolicyType.
     */
    private void getZcsylxData(){
        UtilHttpRequest.getIPolicyResource().listDict("QD_ZCSYLX").enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if(response.isSuccessful()){
                    if(response.body().getCode() == 0){
                        Object obj = response.body().getObj();
                        if(obj != null){
                            if (obj instanceof String){
                                CMTool.toast(obj.toString());
                            } else {
                                typeDtoList.clear();
                                typeStrList.clear();
                                typeMap.clear();

                                Gson gson = new Gson();
                                String obj1=gson.toJson(response.body().getObj());
                                Type type=new TypeToken<List<ScreenDto>>(){}.getType();
                                typeDtoList=gson.fromJson(obj1,type);
                                if(!StringUtils.isEmpty(typeDtoList)){
                                    for (ScreenDto screenDto:typeDtoList){
                                        typeStrList.add(screenDto.getBaseName());
                                        typeMap.put(screenDto.getBaseName(),screenDto.getBaseId());
                                    }
                                    typeId = "";
                                    typeStr = "";
                                    setZcsylx.clear();
                                    initPolicyType();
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
     * Loads QD_TSRQ for the special group on page "2", rebuilding through initPolicySpecial.
     */
    private void getSpecialData(){
        UtilHttpRequest.getIPolicyResource().listDict("QD_TSRQ").enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if(response.isSuccessful()){
                    if(response.body().getCode() == 0){
                        Object obj = response.body().getObj();
                        if(obj != null){
                            if (obj instanceof String){
                                CMTool.toast(obj.toString());
                            } else {
                                specialDtoList.clear();
                                specialStrList.clear();
                                specialMap.clear();

                                Gson gson = new Gson();
                                String obj1=gson.toJson(response.body().getObj());
                                Type type=new TypeToken<List<ScreenDto>>(){}.getType();
                                specialDtoList=gson.fromJson(obj1,type);
                                if(!StringUtils.isEmpty(specialDtoList)){
                                    // Each entry adds one display name and one map entry, keeping
                                    // specialStrList index-aligned with specialDtoList.
                                    for (ScreenDto screenDto:specialDtoList){
                                        specialStrList.add(screenDto.getBaseName());
                                        specialMap.put(screenDto.getBaseName(),screenDto.getBaseId());
                                    }
                                    specialId = "";
                                    specialStr = "";
                                    setTsrq.clear();
                                    initPolicySpecial();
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
            case R.id.btn_search:
                search(false);
                break;
            case R.id.rl_close:
                this.finish();
                break;
            case R.id.voice_search:
                search(true);
                break;
        }
    }

    /**
     * Packs the typed text and every filter pair into one intent, with unselected filters sent as
     * empty strings. policytype carries Cmd.currentPage so the next screen knows the page type.
     */
    private void search(boolean isVoice) {
        String searchContent = StringUtils.getEditText(m_editSearch);
        Intent intent =new Intent();
        intent.putExtra("policytype",Cmd.currentPage);
        intent.putExtra("sname",searchContent);
        intent.putExtra("theme",themeId);
        intent.putExtra("themeStr",themeStr);
        intent.putExtra("compScale",qygmId);
        intent.putExtra("compScaleStr",qygmStr);
        intent.putExtra("useType",typeId);
        intent.putExtra("useTypeStr",typeStr);
        intent.putExtra("specialPerson",specialId);
        intent.putExtra("specialPersonStr",specialStr);
        intent.putExtra("city",levelId);
        intent.putExtra("cityStr",levelStr);
        intent.putExtra("isShowback",true);
        intent.putExtra("from","search");

        // Both targets receive identical extras; only the target class differs.
        if(isVoice){
            intent.setClass(this, VoiceRecognitionActivity.class);
        }else{
            intent.setClass(this,PolicyCalendarActivity.class);
        }

        startActivity(intent);
        // Finishing after startActivity removes this overlay, so pressing back from the next
        // screen does not return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Pairs with addActivity in onCreate, so the collector no longer holds this activity.
        super.onDestroy();
        ActivityCollectorUtil.removeActivity(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once the views are laid out, when getWidth returns measured sizes. Any hotkey at
        // least a quarter of the window wide is set to exactly that quarter, for example 270
        // pixels on a 1080-pixel window.
        if (m_textHotKey1.getWidth()>=(CMTool.getWindowWidth()/4)){
            m_textHotKey1.setWidth((CMTool.getWindowWidth()/4));
        }
        if (m_textHotKey2.getWidth()>=(CMTool.getWindowWidth()/4)){
            m_textHotKey2.setWidth((CMTool.getWindowWidth()/4));
        }
        if (m_textHotKey3.getWidth()>=(CMTool.getWindowWidth()/4)){
            m_textHotKey3.setWidth((CMTool.getWindowWidth()/4));
        }


    }

    /**
     * Creates a single-line, end-ellipsized tag TextView and appends it to the given
     * FlowGroupView. The margins are raw pixels (10 on top and on the right), while the padding
     * goes through CMTool.dip2px (10 on the sides, 5 on top and bottom).
     */
    private void addTextView(FlowGroupView flowGroupView, String text) {
        TextView textView = new TextView(this);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 10, 10, 0);
        textView.setLayoutParams(layoutParams);
        textView.setBackgroundResource(R.drawable.selector_bg_select);
        textView.setText(text);
        textView.setPadding(CMTool.dip2px(10), CMTool.dip2px(5), CMTool.dip2px(10), CMTool.dip2px(5));
        textView.setSingleLine();
        textView.setTextSize(14);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.parseColor("#999999"));
        flowGroupView.addView(textView);
    }
}
