/*
 * Shows a translucent tag picker where the user chooses an enterprise or person category, picks
 * tags, and gets the chosen dictionary ids sent over EventBus before the screen closes. getTagData
 * fetches the tags for the current type (on resume and on each category tap) and refills parallel
 * item and name lists. initTasteTag binds the flow layout to the name list and records selected
 * positions in a per-type set. The finish button maps those positions back to items and posts a
 * TagEvent. The field type is shared by all of these and must match the list whose positions the
 * sets hold; a second page instead submits a typed custom label.
 */
package cn.bratator.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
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
import cn.bratator.view.flowlayout.FlowLayout;
import cn.bratator.view.flowlayout.TagAdapter;
import cn.bratator.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransparentActivityNew extends Activity {

    private RelativeLayout m_RlClose;
    private LinearLayout m_LlContent;
    private RecyclerView m_ryOrganType, m_ryTasteTag;
    private TagFlowLayout m_flowtaste;
    /**
     * Root layout that holds both the content panel and the floating image; initFloatButton keeps
     * the panel as its last child.
     */
    private RelativeLayout m_LLRoot;
    private TextView m_textSubmitTag, m_textSubmit, m_textback,m_textFinishChoose;
    private LinearLayout m_llFirstPage, m_llSecondPage,m_llTop;
    private EditText m_editTag;
    private TextView  m_textLoginBtn;

    /**
     * Screen size in pixels, read once in initView and used by requestLayout to size the panel to
     * three quarters of the screen.
     */
    private int width, height;
    private int contentY;

    /**
     * Selected positions in enterpriseTagList, filled by the flow layout listener while type is
     * "0".
     */
    private Set<Integer> setTasteQy = new HashSet<Integer>();
    /**
     * Selected positions in personTagList, filled while type is "1".
     */
    private Set<Integer> setTasteGr = new HashSet<Integer>();
    private Set<Integer> setTasteGr1 = new HashSet<Integer>();
    /**
     * Becomes true on the first selection of any kind and is checked by the finish button together
     * with the set.
     */
    private boolean isSelected = false;

    private SonnyJackDragView sonnyJackDragView;

    private TextView tv_taste;
    /**
     * "0" means enterprise and "1" means person; it picks the homeTab request, the list bound to
     * the flow layout, the selection set, and the event id.
     */
    private String type = "0";
    private List<String> m_organStrList;
    /**
     * Enterprise sizes followed by policy themes, so with 3 sizes and 2 themes, positions 0-2 are
     * sizes and 3-4 are themes; enterpriseTagStrList holds the names in the same order, so a flow
     * layout position indexes both.
     */
    private List<TagDataDto> enterpriseTagList = new ArrayList<>();
    private List<String> enterpriseTagStrList = new ArrayList<>();
    private List<TagDataDto> enterpriseSizeList = new ArrayList<>();
    private List<TagDataDto> policyThemeList = new ArrayList<>();

    /**
     * Policy types followed by crowd entries; personTagStrList mirrors it position by position.
     */
    private List<TagDataDto> personTagList = new ArrayList<>();
    private List<String> personTagStrList = new ArrayList<>();
    private List<TagDataDto> policyTypesList = new ArrayList<>();
    private List<TagDataDto> crowdList = new ArrayList<>();

    /**
     * Dictionary ids collected with a trailing comma after each, which the finish button strips
     * when it builds the event.
     */
    private StringBuffer stringBufferQygm = new StringBuffer();
    private StringBuffer stringBufferZczt = new StringBuffer();

    private StringBuffer stringBufferzclx = new StringBuffer();
    private StringBuffer stringBufferTsrq = new StringBuffer();

    /**
     * Value of the "from" extra; it sets the initial type, the initial category highlight, and
     * which tab-change message is posted.
     */
    private String fromtype;

    private View decorView;

    private MultiAdapter mAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollectorUtil.addActivity(this);
        setContentView(R.layout.activity_transparent_new);
        decorView = getWindow().getDecorView();
        fromtype = getIntent().getStringExtra("from");
        // "from" = "1" gives the enterprise list ("0"), anything else gives the person list.
        // initOrganType and list taps may change it later.
        if ("1".equals(fromtype)) {
            type = "0";
        } else {
            type = "1";
        }
        // Registration is matched by the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the tags for the current type on every resume.
        getTagData();
    }

    /**
     * Requests homeTab for the current type and, on code 0 with an object body, rebuilds both tag
     * lists and rebinds the flow layout. A String body is shown as a toast, code 401 logs the user
     * out, and other codes show the server message. A response that is not HTTP-successful leaves
     * the screen unchanged.
     */
    private void getTagData(){
        Call<BaseObjectNew<Object>> qyCall = UtilHttpRequest.getIResource().homeTab(type);
        qyCall.enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object object = response.body().getObj();
                        if (object != null) {
                            if (object instanceof String) {
                                CMTool.toast(object.toString());
                            }else{
                                // The JSON round trip turns the generic parsed object into a
                                // HomeTagDto.
                                HomeTagDto homeTagDto = (HomeTagDto) JsonUtils.fromJson(JsonUtils.toJson(response.body().getObj()), HomeTagDto.class);
                                // Only the merged lists are cleared, so repeated resumes do not
                                // duplicate entries; the four source lists are replaced by
                                // reference just below.
                                enterpriseTagList.clear();
                                enterpriseTagStrList.clear();
                                personTagList.clear();
                                personTagStrList.clear();
                                enterpriseSizeList = homeTagDto.getEnterpriseSizeList();
                                policyThemeList = homeTagDto.getPolicyThemeList();
                                policyTypesList = homeTagDto.getPolicyTypesList();
                                crowdList = homeTagDto.getCrowdList();
                                // Each item gets a source marker before it is merged, and the
                                // finish button uses that marker to sort ids into the right
                                // buffer. The merge order here fixes the positions the selection
                                // sets refer to.
                                if(!StringUtils.isEmpty(enterpriseSizeList)){
                                    for (int i = 0; i < enterpriseSizeList.size(); i++) {
                                        enterpriseSizeList.get(i).setType("qygm");
                                    }
                                    enterpriseTagList.addAll(enterpriseSizeList);
                                }
                                if(!StringUtils.isEmpty(policyThemeList)) {
                                    for (int i = 0; i < policyThemeList.size(); i++) {
                                        policyThemeList.get(i).setType("policytheme");
                                    }
                                    enterpriseTagList.addAll(policyThemeList);
                                }
                                if(!StringUtils.isEmpty(policyTypesList)){
                                    for (int i = 0; i < policyTypesList.size(); i++) {
                                        policyTypesList.get(i).setType("policytype");
                                    }
                                    personTagList.addAll(policyTypesList);
                                }
                                if(!StringUtils.isEmpty(crowdList)){
                                    for (int i = 0; i < crowdList.size(); i++) {
                                        crowdList.get(i).setType("crowdList");
                                    }
                                    personTagList.addAll(crowdList);
                                }
                                // Names are copied in the same order as the items, so name i in
                                // the flow layout belongs to item i.
                                if(!StringUtils.isEmpty(enterpriseTagList)){
                                    for (TagDataDto item : enterpriseTagList) {
                                        enterpriseTagStrList.add(item.getDictName());
                                    }
                                }
                                if(!StringUtils.isEmpty(personTagList)){
                                    for(TagDataDto item : personTagList){
                                        personTagStrList.add(item.getDictName());
                                    }
                                }
                                // Uses the field type as it stands when the response arrives.
                                initTasteTag(type);
                            }
                        }
                    }else if(response.body().getCode() == 401){
                        ((MyApplication) getApplication()).Logout(TransparentActivityNew.this, false);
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

    private void initView() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;

        m_LlContent = findViewById(R.id.ll_content);
        m_RlClose = findViewById(R.id.rl_close);

        // Sizes the panel to a fixed three-quarter height before the first page is shown.
        requestLayout(false);
        m_ryOrganType = findViewById(R.id.organ_type);
        m_ryTasteTag = findViewById(R.id.taste_tag);
        m_flowtaste = findViewById(R.id.id_flowlayout_taste);
        m_LLRoot = findViewById(R.id.root_view);
        m_textSubmitTag = findViewById(R.id.submit_tag);
        m_textSubmit = findViewById(R.id.submit);
        m_textback = findViewById(R.id.back);
        m_llFirstPage = findViewById(R.id.first_page);
        m_llSecondPage = findViewById(R.id.second_page);
        m_llTop = findViewById(R.id.list_top);
        m_textFinishChoose = findViewById(R.id.finish_choose);
        m_editTag = findViewById(R.id.edit_content);
        m_textLoginBtn = findViewById(R.id.login_btn);

        // The login shortcut is visible only when no token is stored.
        if(StringUtils.isEmpty(SetMgr.GetString("token",""))){
            m_textLoginBtn.setVisibility(View.VISIBLE);
        }else{
            m_textLoginBtn.setVisibility(View.GONE);
        }

        // Opens LoginActivity in login mode, stores istab as true, and closes this screen.
        m_textLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(TransparentActivityNew.this, LoginActivity.class);
                intent.putExtra("mark", "login");
                SetMgr.PutBoolean("istab", true);
                startActivity(intent);
                finish();
            }
        });

        // Switches to the custom-label page: hides the first page and category list, lets the
        // panel wrap its content, and moves the floating image to half the window height.
        m_textSubmitTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_llFirstPage.setVisibility(View.GONE);
                m_llSecondPage.setVisibility(View.VISIBLE);
                m_llTop.setVisibility(View.GONE);
                requestLayout(true);
                initFloatButton(CMTool.getWindowHeight1(TransparentActivityNew.this)/2);
            }
        });

        // Validates the custom label text before sending it. Full-width commas are first turned
        // into ASCII commas, and each piece may have at most 10 characters. For example,
        // "ab，cdefghijklm" becomes "ab,cdefghijklm", whose second piece has 11 characters, so a
        // toast is shown and nothing is sent.
        m_textSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(m_editTag)) {
                    CMTool.toast("请输入您的自定义标签");
                    return;
                } else {
                    String editText = StringUtils.getEditText(m_editTag);
                    String replace = editText.replace("，", ",");
                    List<String> asList = Arrays.asList(replace.split(","));
                    for (String inputTag : asList) {
                        if (inputTag.length() > 10) {
                            CMTool.toast("每个标签的位数不能大于10位");
                            return;
                        }
                    }
                }
                // The request carries the text exactly as typed, including any full-width commas;
                // the replaced string is used only for the length check.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("labelName", StringUtils.getEditText(m_editTag));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String api_json = jsonObject.toString();
                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), api_json);
                Call<BaseObjectNew<Object>> qyCall = UtilHttpRequest.getIUserResource().addLabel(body);
                qyCall.enqueue(new Callback<BaseObjectNew<Object>>() {
                    @Override
                    public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                        if (response.isSuccessful()) {
                            // Only code 0 closes the page. Other codes and network failures leave
                            // it open and show a message.
                            if (response.body().getCode() == 0) {
                                CMTool.toast("操作已成功");
                                finish();
                            } else {
                                CMTool.toast(response.body().getMsg());
                            }
                        } else {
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

        // Returns to the first page with the fixed-height panel and puts the floating image at two
        // thirds of the window height. The panel is detached here, and initFloatButton adds it
        // back after the new image.
        m_textback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_llFirstPage.setVisibility(View.VISIBLE);
                m_llSecondPage.setVisibility(View.GONE);
                m_llTop.setVisibility(View.VISIBLE);
                if (m_LlContent != null) {
                    m_LLRoot.removeView(m_LlContent);
                }
                requestLayout(false);
                initFloatButton(CMTool.getWindowHeight1(TransparentActivityNew.this)/3*2);
            }
        });

        m_RlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns RESULT_OK to the calling activity before closing.
                setResult(RESULT_OK); //指定一个resultCode为RESULT_OK的结果返回给调用此处的activity中
                finish();
            }
        });

        // Turns the selected positions into comma-separated dictionary id strings per source and
        // posts them as a TagEvent with id "1" for enterprise or "2" for person. When the chosen
        // type differs from the entry type, it also posts a tab-change string. Then it closes.
        m_textFinishChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSelected is never reset, so the set for the current type is checked as well.
                if (!isSelected || ("0".equals(type) ? setTasteQy : setTasteGr).isEmpty()) {
                    CMTool.toast("请选中标签");
                    return;
                }
                TagEvent tagEvent = new TagEvent();

                if ("0".equals(type)) { //企业
                    Iterator<Integer> iterator = setTasteQy.iterator();
                    while (iterator.hasNext()) {
                        Integer next = iterator.next();
                        int index = next.intValue();
                        // This local type shadows the field and holds the item's source marker;
                        // the field still decides the branch taken above.
                        String type = enterpriseTagList.get(index).getType();
                        if("qygm".equals(type)){
                            stringBufferQygm.append(enterpriseTagList.get(index).getDictId()+",");
                        }else if("policytheme".equals(type)){
                            stringBufferZczt.append(enterpriseTagList.get(index).getDictId()+",");
                        }
                        // The event is refreshed on every pass, so after the last position it
                        // holds all ids. For example, qygm ids 5 and 9 give "5,9," and then "5,9";
                        // with no theme selected, zczt is "". Id order follows HashSet iteration
                        // order, not the order of taps.
                        tagEvent.setId("1");
                        String qygmStr = stringBufferQygm.toString();
                        String qygmLabel = StringUtils.isEmpty(qygmStr)?"":qygmStr.substring(0,qygmStr.length()-1);
                        tagEvent.setQygm(qygmLabel);//ID标签
                        String zcztStr = stringBufferZczt.toString();
                        String zcztLabel = StringUtils.isEmpty(zcztStr)?"":zcztStr.substring(0,zcztStr.length()-1);
                        tagEvent.setZczt(zcztLabel);//ID标签
                    }
                }else{ //个人
                    // Same scheme for person tags, with crowd ids going to Tsrq and policy type
                    // ids going to zclx.
                    Iterator<Integer> iterator = setTasteGr.iterator();
                    while (iterator.hasNext()){
                        Integer next = iterator.next();
                        int index = next.intValue();
                        String type = personTagList.get(index).getType();
                        if("crowdList".equals(type)){
                            stringBufferTsrq.append(personTagList.get(index).getDictId()+",");
                        }else if("policytype".equals(type)){
                            stringBufferzclx.append(personTagList.get(index).getDictId()+",");
                        }
                        tagEvent.setId("2");
                        String zclxStr = stringBufferzclx.toString();
                        String zclxLabel = StringUtils.isEmpty(zclxStr)?"":zclxStr.substring(0,zclxStr.length()-1);
                        tagEvent.setZclx(zclxLabel);//ID标签;
                        String tsrqStr = stringBufferTsrq.toString();
                        String tsrqLabel = StringUtils.isEmpty(tsrqStr)?"":tsrqStr.substring(0,tsrqStr.length()-1);
                        tagEvent.setTsrq(tsrqLabel);//ID标签
                    }
                }
                EventBus.getDefault().post(tagEvent);
                // Coming from "1" and finishing on person posts "changegrtab"; coming from
                // anything else and finishing on enterprise posts "changeqytab". When the chosen
                // type matches the entry type, no string is posted.
                if("1".equals(fromtype)){
                    if("1".equals(type)){
                        EventBus.getDefault().post("changegrtab");
                    }
                }else{
                    if("0".equals(type)){
                        EventBus.getDefault().post("changeqytab");
                    }
                }
                finish();
            }
        });

        // Places the floating image at 31/48 of the window height; with a 1920-pixel window,
        // 1920/48 = 40 and 40*31 = 1240.
        int defaultTop = (CMTool.getWindowHeight1(this)/48)*31;
        initFloatButton(defaultTop);

        // initOrganType runs first because it may force type when only one category is offered.
        // The tag lists are still empty here; getTagData in onResume fills them.
        initOrganType();
        initTasteTag(type);
    }

    /**
     * Replaces any previous floating image with a new one built at the given top. The new image
     * sits at 13/16 of the screen width from the left (1080 pixels gives 877 with integer
     * division), does not stick to edges, and has touch handling disabled.
     */
    private void initFloatButton(int defaultTop){
        if (sonnyJackDragView != null) {
            m_LLRoot.removeView(sonnyJackDragView.getDragView());
        }
        final ImageView view = new ImageView(this);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageResource(R.mipmap.home_robot_tips);
        sonnyJackDragView = new SonnyJackDragView.Builder()
                .setActivity(TransparentActivityNew.this)
                .setRootView(m_LLRoot)
                .setIsHome(true)
                .setDefaultLeft((CMTool.getScreenWidth(this)) * 13 / 16)
                .setDefaultTop(defaultTop)
                .setNeedNearEdge(false)
                .setTouch(false)
                .setView(view).build();
        sonnyJackDragView.setNeedNearEdge(false);
        // Removing and re-adding the panel makes it the last child of the root, so it is drawn
        // above the floating image. It is also how the back button's detached panel returns.
        m_LLRoot.removeView(m_LlContent);
        m_LLRoot.addView(m_LlContent);
    }

    /**
     * Records the panel's bottom edge in screen coordinates, its top Y plus its height, each time
     * focus changes, when layout has finished.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        int[] location = new int[2];
        m_LlContent.getLocationOnScreen(location);
        contentY = location[1] + m_LlContent.getHeight();
        Log.d("contentY", location[1] + "-----------" + contentY);
    }

    /**
     * The parameter shadows the field, so the listener keeps the type that was current when it was
     * bound. Later selections go into that type's set even if the field changes before the next
     * rebind.
     */
    private void initTasteTag(final String type) {
        m_flowtaste.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // The whole set reported by the layout is merged in.
                if ("0".equals(type)) {
                    // onUnSelected removes a deselected position from the set again.
                    setTasteQy.addAll(selectPosSet);
                } else {
                    setTasteGr.addAll(selectPosSet);
                }
                isSelected = true;
            }

            @Override
            public void onUnSelected(int data) {
                if ("0".equals(type)) {
                    setTasteQy.remove(data);
                } else {
                    setTasteGr.remove(data);
                }
            }
        });
        // Any type other than "0" or "1" keeps whatever adapter was bound before.
        if ("0".equals(type)) {
            m_flowtaste.setAdapter(new TagAdapter<String>(enterpriseTagStrList) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    tv_taste = (TextView) LayoutInflater.from(TransparentActivityNew.this).inflate(R.layout.item_for_tag, m_flowtaste, false);
                    tv_taste.setText(s);
                    return tv_taste;
                }
            });
        } else if ("1".equals(type)) {
            m_flowtaste.setAdapter(new TagAdapter<String>(personTagStrList) {
                @Override
                public View getView(FlowLayout parent, int position, String o) {
                    final TextView tv = (TextView) LayoutInflater.from(TransparentActivityNew.this).inflate(R.layout.item_for_tag, m_flowtaste, false);
                    tv.setText(o);
                    return tv;
                }
            });
        }
    }

    /**
     * Builds the category choices. Each category is offered unless its Cmd flag marks it as
     * already selected. When logged in, a category is also dropped when its KEEP_COMPANY or
     * KEEP_USER setting is "1". Enterprise is always added before person.
     */
    private void initOrganType() {

        m_ryOrganType.setHasFixedSize(true);
        m_ryOrganType.setLayoutManager(new GridLayoutManager(this, 2));
        m_organStrList = new ArrayList<>();
        if (StringUtils.isEmpty(SetMgr.GetString("token",""))) {
            if (!Cmd.QyTagIsSelected) {
                m_organStrList.add("企业机构");
            }
            if (!Cmd.GrTagIsSelected) {
                m_organStrList.add("个人居民");
            }
        } else {
            if (!"1".equals(SetMgr.GetString(Cmd.KEEP_COMPANY, ""))) {
                if (!Cmd.QyTagIsSelected) {
                    m_organStrList.add("企业机构");
                }
            }
            if (!"1".equals(SetMgr.GetString(Cmd.KEEP_USER, ""))) {
                if (!Cmd.GrTagIsSelected) {
                    m_organStrList.add("个人居民");
                }
            }
        }
        // With exactly one choice left, type follows it, overriding the value set from the "from"
        // extra.
        if (m_organStrList.size() == 1) {
            if ("企业机构".equals(m_organStrList.get(0))) {
                type = "0";
            } else if ("个人居民".equals(m_organStrList.get(0))) {
                type = "1";
            }
        }
        final SingleAdapter adapter = new SingleAdapter(m_organStrList);
        // With both choices, index 0 is enterprise and index 1 is person, so the highlight matches
        // the type onCreate chose from "from". An empty list still gets selection 0.
        if (m_organStrList.size() > 1) {
            if ("1".equals(fromtype)) {
                adapter.setSelection(0);
            } else {
                adapter.setSelection(1);
            }
        } else {
            adapter.setSelection(0);
        }
        m_ryOrganType.setAdapter(adapter);
        adapter.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap moves the highlight, sets type from the tapped label, and refetches the
                // tags for that type.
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
        // Runs before super.onStart so the navigation bar is hidden again each time the screen
        // comes back.
        init();//加这句，每次界面变化都强制隐藏底部虚拟按键。
        super.onStart();
    }

    /**
     * On API 19 and above, and only when the device reports a navigation bar, it applies immersive
     * sticky flags. A swipe shows the bar only briefly before it hides again.
     */
    private void init() {
        if (Build.VERSION.SDK_INT >= 19) {
            if (CMTool.checkDeviceHasNavigationBar()) {
                //隐藏虚拟按键
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }

    /**
     * Returning false leaves every touch that reaches the activity unconsumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the bus and drops the activity from the collector, balancing what onCreate
        // did.
        EventBus.getDefault().unregister(this);
        Log.d("TransparentActivityqqqq", "退出");
        ActivityCollectorUtil.removeActivity(this);
    }

    @Subscribe
    public void onEventMainThread(String from) {

    }

    /**
     * Keeps the panel width at three quarters of the screen; the height is either three quarters
     * or wraps its content. Integer division applies, so a 2340-pixel height gives 2340/4 = 585
     * and 585*3 = 1755.
     */
    private void requestLayout(boolean isWrapHeight) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) m_LlContent.getLayoutParams();

        if (!isWrapHeight) {
            layoutParams.height = height / 4 * 3;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        layoutParams.width = width / 4 * 3;
        m_LlContent.setLayoutParams(layoutParams);
    }

}
