/*
 * Shows a full-screen overlay where the user picks an audience kind, enterprise or personal
 * resident, and then the tags that fit it. onCreate sets the starting audience `type` from the
 * "from" extra, registers with EventBus and builds the views. onResume then fetches that
 * audience's tags, and picking the other audience changes `type` and fetches again. Selected tag
 * ids are joined into comma-prefixed strings per category and posted as a TagEvent, sometimes with
 * a tab-switch string, before the activity finishes. A second page instead sends free-text custom
 * labels to the server.
 */
package cn.bratator.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.activity.login.LoginActivity;
import cn.bratator.adapter.MultiAdapter;
import cn.bratator.adapter.SingleAdapter;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.interfaces.OnItemClickLitener;
import cn.bratator.model.HomeTagDto;
import cn.bratator.model.TagDataDto;
import cn.bratator.model.TagEvent;
import cn.bratator.utils.ActivityCollectorUtil;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.JsonUtils;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;
import cn.bratator.view.SonnyJackDragView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransparentActivity extends Activity {
    private LinearLayout m_llFirstPage, m_llSecondPage, m_llTop;
    private TextView m_textSubmit, m_textback, m_textFinishChoose, m_textSubmitTag, m_textLoginBtn;
    private SonnyJackDragView sonnyJackDragView;
    private RelativeLayout m_LLRoot;
    private RecyclerView m_ryOrganType, m_ryTasteTag;
    private List<String> m_organStrList;
    private EditText m_editTag;
    private LinearLayout m_LlContent;
    private RelativeLayout m_RlClose;

    /**
     * Screen y of the content panel's bottom edge, recomputed in onWindowFocusChanged. In the
     * shown code it is only logged.
     */
    private int contentY;
    /**
     * Screen pixel sizes, read once in initView. requestLayout sizes the content panel from them.
     */
    private int width;
    private int height;
    // 0  企业机构
    //1 个人居民
    private String type = "0";
    /**
     * Raw "from" extra. It sets the starting type, the default audience selection in
     * initOrganType, and which tab-switch string is posted after selection.
     */
    private String fromtype ;
    /**
     * Enterprise size tags followed by policy theme tags, each stamped with its category. Index i
     * lines up with entry i of enterpriseTagStrList, which is what the adapter displays.
     */
    private List<TagDataDto> enterpriseTagList = new ArrayList<>();
    private List<String> enterpriseTagStrList = new ArrayList<>();
    /**
     * These category lists are replaced wholesale by the server's lists on each successful fetch.
     */
    private List<TagDataDto> enterpriseSizeList = new ArrayList<>();
    private List<TagDataDto> policyThemeList = new ArrayList<>();

    /**
     * Policy type tags followed by crowd tags. It is kept index-aligned with personTagStrList in
     * the same way.
     */
    private List<TagDataDto> personTagList = new ArrayList<>();
    private List<String> personTagStrList = new ArrayList<>();
    private List<TagDataDto> policyTypesList = new ArrayList<>();
    private List<TagDataDto> crowdList = new ArrayList<>();

    /**
     * Rebuilt on every initTasteTag call, so it always wraps the string list of the current type.
     */
    private MultiAdapter mAdapter;
    //存放企业标签规模字符串的id
    private StringBuffer stringBufferQygm = new StringBuffer();
    //存放政策主题字符串的id
    private StringBuffer stringBufferZczt = new StringBuffer();
    //存放政策类型字符串的id
    private StringBuffer stringBufferzclx = new StringBuffer();
    //存放特殊人群字符串的id
    private StringBuffer stringBufferTsrq = new StringBuffer();
    /**
     * Cached here because onStart, which runs after onCreate, calls init and sets system UI flags
     * on it.
     */
    private View decorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy.
        ActivityCollectorUtil.addActivity(this);
        setContentView(R.layout.activity_transparent1);
        decorView = getWindow().getDecorView();
        fromtype=getIntent().getStringExtra("from");
        // This sets the initial type once; initOrganType and the user's choice may change it later.
        // A null or missing "from" extra selects "1".
        if("1".equals(fromtype)){
            type="0";
        }else {
            type="1";
        }
        // Paired with unregister in onDestroy, so the subscriber is never left registered after
        // destroy.
        EventBus.getDefault().register(this);
        // initView also calls initOrganType and may adjust type before the first tag grid is
        // built.
        initView();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the tag options are reloaded after returning from another
        // screen.
        getTagData();
    }
    private void getTagData() {
        // Requests the tag options for the current type. The callback reads type again through
        // initTasteTag, so the grid follows whatever type holds when the response arrives.
        UtilHttpRequest.getIResource().homeTab(type).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                // Non-2xx responses are ignored here without a message.
                if (response.isSuccessful()){
                    if (response.body().getCode()==0){
                        Object o = response.body().getObj();
                        if (o!=null){
                            // A plain String payload is shown to the user as a message rather than
                            // parsed.
                            if (o instanceof String){
                                CMTool.toast(o.toString());
                            }else {
                                // The generic payload is serialized and parsed again, which turns
                                // it into a typed HomeTagDto.
                                HomeTagDto homeTagDto = JsonUtils.fromJson(JsonUtils.toJson(response.body().getObj()), HomeTagDto.class);
                                // Both merged lists and their string mirrors are emptied first, so
                                // repeated fetches replace the old options instead of adding to
                                // them.
                                enterpriseTagList.clear();
                                enterpriseTagStrList.clear();
                                personTagList.clear();
                                personTagStrList.clear();
                                enterpriseSizeList = homeTagDto.getEnterpriseSizeList();
                                policyThemeList = homeTagDto.getPolicyThemeList();
                                policyTypesList = homeTagDto.getPolicyTypesList();
                                crowdList = homeTagDto.getCrowdList();
                                //因为企业和个人的当前item是同一个，按类型标记相应type，来做判断
                                if (!StringUtils.isEmpty(enterpriseSizeList)) {
                                    for (int i = 0; i < enterpriseSizeList.size(); i++) {
                                        enterpriseSizeList.get(i).setType("qygm");
                                    }
                                    enterpriseTagList.addAll(enterpriseSizeList);
                                }
                                if (!StringUtils.isEmpty(policyThemeList)) {
                                    for (int i = 0; i < policyThemeList.size(); i++) {
                                        policyThemeList.get(i).setType("policytheme");
                                    }
                                    enterpriseTagList.addAll(policyThemeList);
                                }
                                if (!StringUtils.isEmpty(policyTypesList)) {
                                    for (int i = 0; i < policyTypesList.size(); i++) {
                                        policyTypesList.get(i).setType("policytype");
                                    }
                                    personTagList.addAll(policyTypesList);
                                }
                                if (!StringUtils.isEmpty(crowdList)) {
                                    for (int i = 0; i < crowdList.size(); i++) {
                                        crowdList.get(i).setType("crowdList");
                                    }
                                    personTagList.addAll(crowdList);
                                }

                                // Names are copied in list order, which keeps adapter position i
                                // pointing at tag i.
                                if (!StringUtils.isEmpty(enterpriseTagList)) {
                                    for (TagDataDto labelDataDao : enterpriseTagList) {
                                        enterpriseTagStrList.add(labelDataDao.getDictName());
                                    }
                                }


                                if (!StringUtils.isEmpty(personTagList)) {
                                    for (TagDataDto labelDataDao : personTagList) {
                                        personTagStrList.add(labelDataDao.getDictName());
                                    }
                                }
                                // Rebuilds the grid adapter from the freshly filled string list
                                // for the current type.
                                initTasteTag(type);
                            }

                        }
                    }else if (response.body().getCode()==401){
                        ((MyApplication) getApplication()).Logout(TransparentActivity.this, false);
                    }else {
                        CMTool.toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                // Transport failures show a fixed network-error toast.
                CMTool.toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * 控件初始化
     */
    private void initView() {
        // Screen metrics must be read before requestLayout below, which divides them.
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        m_LlContent = findViewById(R.id.ll_content);
        m_RlClose= findViewById(R.id.rl_close);
        // First page: the panel is 3/4 of the screen in both width and height. For example,
        // 1080×1920 gives 810×1440.
        requestLayout(false);
        m_ryOrganType = (RecyclerView) findViewById(R.id.organ_type);
        m_ryTasteTag = (RecyclerView) findViewById(R.id.taste_tag);
        m_LLRoot = (RelativeLayout) findViewById(R.id.root_view);
        m_textSubmitTag = (TextView) findViewById(R.id.submit_tag);
        m_textSubmit = (TextView) findViewById(R.id.submit);
        m_textback = (TextView) findViewById(R.id.back);
        m_llFirstPage = (LinearLayout) findViewById(R.id.first_page);
        m_llSecondPage = (LinearLayout) findViewById(R.id.second_page);
        m_llTop = (LinearLayout) findViewById(R.id.list_top);
        m_textFinishChoose = (TextView) findViewById(R.id.finish_choose);
        m_editTag = (EditText) findViewById(R.id.edit_content);
        m_textLoginBtn = findViewById(R.id.login_btn);
        String token = SetMgr.GetString("token", "");
        // The login shortcut is shown only when no token is stored.
        if (StringUtils.isEmpty(token)) {
            m_textLoginBtn.setVisibility(View.VISIBLE);
        } else {
            m_textLoginBtn.setVisibility(View.GONE);
        }
        m_textLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(TransparentActivity.this, LoginActivity.class);
                intent.putExtra("mark", "login");
                // The "istab" flag is stored before login is launched, and this overlay then
                // closes itself.
                SetMgr.PutBoolean("istab", true);
                startActivity(intent);
                finish();
            }
        });
        //切换到自定义标签页
        m_textSubmitTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_llFirstPage.setVisibility(View.GONE);
                m_llSecondPage.setVisibility(View.VISIBLE);
                m_llTop.setVisibility(View.GONE);
                // On the second page the panel wraps its content, and the floating ball is moved
                // to half the window height.
                requestLayout(true);
                initFloatButton(CMTool.getWindowHeight1(TransparentActivity.this) / 2);
            }
        });
        //提交(添加个性标签)
        m_textSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(StringUtils.isEmpty(m_editTag)){
                    CMTool.toast("请输入您的自定义标签");
                    return;
                }
                //获取标签，以逗号拆分，验证长度限制
                List<String> arry=Arrays.asList(StringUtils.getEditText(m_editTag).replace("，", ",").split(","));
                for (String s:arry){
                    if(s.length()>10){
                        CMTool.toast("每个标签的位数不能大于10位");
                        return;
                    }
                }
                JSONObject jsonObject=new JSONObject();
                try {
                    // The unsplit, unnormalized text is what gets sent as labelName.
                    jsonObject.put("labelName",StringUtils.getEditText(m_editTag));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
                UtilHttpRequest.getIUserResource().addLabel(body).enqueue(new Callback<BaseObjectNew<Object>>() {
                    @Override
                    public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                        if (response.isSuccessful()){
                            if (response.body().getCode()==0){
                                CMTool.toast("操作已成功");
                                // A successful add closes the overlay directly, with no tag event
                                // posted.
                                finish();
                            }else if (response.body().getCode()==401){
                                ((MyApplication) getApplication()).Logout(TransparentActivity.this, false);
                            }else {
                                CMTool.toast(response.body().getMsg());
                            }
                        }else {
                            // Unlike getTagData, a non-2xx response here shows the HTTP status
                            // message.
                            CMTool.toast(response.message());
                        }
                    }
                    @Override
                    public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                        CMTool.toast("网络请求异常，请稍后重试！");
                    }
                });



            }
        });

        m_textback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_llFirstPage.setVisibility(View.VISIBLE);
                m_llSecondPage.setVisibility(View.GONE);
                m_llTop.setVisibility(View.VISIBLE);
                // The panel is detached here; initFloatButton re-attaches it below.
                if (m_LlContent!=null){
                    m_LLRoot.removeView(m_LlContent);
                }
                requestLayout(false);
                // Integer math: a window height of 1920 gives 1920/3*2 = 1280.
                initFloatButton(CMTool.getWindowHeight1(TransparentActivity.this) / 3 * 2);

            }
        });
        m_RlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 is the value of Activity.RESULT_OK.
                setResult(-1);
                finish();
            }
        });
        //点击完成选择
        m_textFinishChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards the case where no tag has ever been toggled in the shared selection map.
                if (MultiAdapter.isSelected.isEmpty()) {
                    CMTool.toast("请选中标签");
                    return;
                }
                TagEvent tagEvent = new TagEvent();
                boolean isSelect = false;
                // Map keys are adapter positions. Because the adapter shows the index-aligned
                // string list, key i refers to entry i of the current type's tag list.
                if ("0".equals(type)) {
                    for (int i = 0; i < enterpriseTagList.size(); i++) {
                        if (MultiAdapter.isSelected.get(i)) {
                            // This local `type` is the tag category and shadows the audience field
                            // until the loop body ends.
                            String type = enterpriseTagList.get(i).getType();

                            if ("qygm".equals(type)) {
                                // Each id is appended with a leading comma. Selecting size ids 5
                                // and 9 yields ",5,9".
                                stringBufferQygm.append("," + enterpriseTagList.get(i).getDictId());
                            } else if ("policytheme".equals(type)) {
                                stringBufferZczt.append("," + enterpriseTagList.get(i).getDictId());
                            }
                            // The event id is "1" for enterprise selections and "2" for personal
                            // ones.
                            tagEvent.setId("1");
                            tagEvent.setQygm(stringBufferQygm.toString());
                            tagEvent.setZczt(stringBufferZczt.toString());
                            isSelect = true;
                        }
                    }
                } else if ("1".equals(type)) {
                    for (int i = 0; i < personTagList.size(); i++) {
                        if (MultiAdapter.isSelected.get(i)) {
                            String type = personTagList.get(i).getType();
                            if ("crowdList".equals(type)) {
                                stringBufferTsrq.append("," + personTagList.get(i).getDictId());
                            } else if ("policytype".equals(type)) {
                                stringBufferzclx.append("," + personTagList.get(i).getDictId());
                            }
                            tagEvent.setId("2");
                            tagEvent.setZclx(stringBufferzclx.toString());
                            tagEvent.setTsrq(stringBufferTsrq.toString());
                            isSelect = true;
                        }
                    }
                }


                // Reached when the map has entries but none of the current list's positions is
                // true, for example after every tag was deselected again.
                if (!isSelect) {
                    CMTool.toast("请选择标签");
                    return;
                }
                EventBus.getDefault().post(tagEvent);
                //根据进入来源和当前类型切换首页tab
                if("1".equals(fromtype)){
                    if ("1".equals(type)) {
                        EventBus.getDefault().post("changegrtab");
                    }
                }else {
                    if ("0".equals(type)) {
                        EventBus.getDefault().post("changeqytab");
                    }
                }

                finish();
            }
        });
        // Integer math: 1920/48*31 = 1240 pixels from the top.
        initFloatButton(CMTool.getWindowHeight1(this) / 48 * 31);
        // initOrganType runs first because it may force type when only one audience remains, and
        // initTasteTag must build the grid for that type.
        initOrganType();
        initTasteTag(type);
    }

    /**
     * 圆球菜单
     */
    private void initFloatButton(int top) {
        // Any previous ball is removed first, so repeated page switches leave only one drag view
        // in the root.
        if (sonnyJackDragView != null) {
            m_LLRoot.removeView(sonnyJackDragView.getDragView());
        }
        ImageView dragView = new ImageView(TransparentActivity.this);
        dragView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        dragView.setImageResource(R.mipmap.home_robot_tips);
        // The left edge is placed at 13/16 of the screen width, for example 1080*13/16 = 877.
        sonnyJackDragView = new SonnyJackDragView.Builder()
                .setActivity(TransparentActivity.this)
                .setRootView(m_LLRoot)
                .setIsHome(true)
                .setDefaultLeft(CMTool.getScreenWidth(this) * 13 / 16)
                .setDefaultTop(top)
                .setNeedNearEdge(false)
                .setTouch(false)
                .setView(dragView).build();
        sonnyJackDragView.setNeedNearEdge(false);
        // Removing and re-adding the content panel makes it the root's last child, so it draws
        // over views added before it.
        m_LLRoot.removeView(m_LlContent);
        m_LLRoot.addView(m_LlContent);


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes come after layout, so the panel's height is measured by now. For example,
        // y 240 plus height 1440 gives contentY 1680.
        int[] i = new int[]{0, 0};
        m_LlContent.getLocationOnScreen(i);
        contentY = i[1] + m_LlContent.getHeight();
        Log.d("contentY", i[1] + "-----------" + contentY);
    }

    /**
     * 味道标签
     */
    private void initTasteTag(String type) {
        if (m_ryTasteTag != null) {
            m_ryTasteTag.setHasFixedSize(true);
            m_ryTasteTag.setNestedScrollingEnabled(false);
            m_ryTasteTag.setFocusable(false);
        }

        // The tags are shown in three columns.
        m_ryTasteTag.setLayoutManager(new GridLayoutManager(this, 3));
        if ("0".equals(type)) {
            mAdapter = new MultiAdapter(this, enterpriseTagStrList);
        } else if ("1".equals(type)) {
            mAdapter = new MultiAdapter(this, personTagStrList);
        }
        m_ryTasteTag.setAdapter(mAdapter);
        mAdapter.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Each tap flips the selection flag stored for that position in MultiAdapter's
                // static map and redraws only that cell.
                if (!MultiAdapter.isSelected.get(position)) {
                    MultiAdapter.isSelected.put(position, true);
                    mAdapter.notifyItemChanged(position);
                } else {
                    MultiAdapter.isSelected.put(position, false);
                    mAdapter.notifyItemChanged(position);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });


    }

    /**
     * 机构类型选择
     */
    private void initOrganType() {
        // The audience choices are shown in two columns.
        m_ryOrganType.setHasFixedSize(true);
        m_ryOrganType.setLayoutManager(new GridLayoutManager(this, 2));
        m_organStrList = new ArrayList<>();
        String token = SetMgr.GetString("token", "");
        // Logged out, an audience is hidden only when its Cmd flag is set. Logged in, it is also
        // hidden when its KEEP_* setting holds "1".
        if (StringUtils.isEmpty(token)) {
            // 没登录的情况下
            if (!Cmd.QyTagIsSelected) {
                m_organStrList.add("企业机构");
            }
            if (!Cmd.GrTagIsSelected) {
                m_organStrList.add("个人居民");
            }

        } else {
            if (!"1".equals(SetMgr.GetString(Cmd.KEEP_COMPANY, "")) && !Cmd.QyTagIsSelected) {
                m_organStrList.add("企业机构");
            }

            if (!"1".equals(SetMgr.GetString(Cmd.KEEP_USER, "")) && !Cmd.GrTagIsSelected) {
                m_organStrList.add("个人居民");
            }

        }
        // With exactly one option left, type is forced to match it. With none, type keeps its
        // earlier value.
        if (m_organStrList.size() == 1) {
            if ("企业机构".equals(m_organStrList.get(0))) {
                type="0";
            } else if ("个人居民".equals(m_organStrList.get(0))) {
                type = "1";
            }
        }
        SingleAdapter adapter = new SingleAdapter(m_organStrList);
        // Options are always added enterprise first, so index 0 is enterprise and index 1 is
        // personal. This matches the fromtype mapping in onCreate.
        if(m_organStrList.size()>1){
            if("1".equals(fromtype)){
                adapter.setSelection(0);
            }else {
                adapter.setSelection(1);
            }
        }else {
            // One option, or none, selects index 0.
            adapter.setSelection(0);

        }

        m_ryOrganType.setAdapter(adapter);
        adapter.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Selecting an audience updates the highlight and type, then reloads tags for it.
                adapter.setSelection(position);
                if ("企业机构".equals(m_organStrList.get(position))) {
                    type = "0";
                } else if ("个人居民".equals(m_organStrList.get(position))) {
                    type = "1";
                }
                getTagData();

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    @Override
    protected void onStart() {
        // init runs before super.onStart, so the immersive flags are applied on every start.
        init();
        super.onStart();
    }

    private void init() {
        // API 19 is the first level that offers SYSTEM_UI_FLAG_IMMERSIVE_STICKY.
        if (Build.VERSION.SDK_INT >= 19) {
            // 4.4 全屏，默认状态栏显示
            if (CMTool.checkDeviceHasNavigationBar()) {
                // These flags lay content out behind the hidden navigation bar and bring the bar
                // back only briefly on a swipe.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }

        }
    }


    @Subscribe
    public void onEventMainThread(String event) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        Log.d("TransparentActivityqqqq", "退出");
        ActivityCollectorUtil.removeActivity(this);

    }
    /**
     * First page: height is 3/4 of the screen. Second page: height wraps content. Width is always
     * 3/4. Integer math: a height of 2340 gives 585*3 = 1755.
     */
    private void requestLayout(boolean isSecondPage){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) m_LlContent.getLayoutParams();
        if(!isSecondPage){
            params.height = (height/4)*3;
        }else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        params.width =(width/4)*3;
        m_LlContent.setLayoutParams(params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch that reaches the activity is reported as not consumed.
        return false;
    }
}
