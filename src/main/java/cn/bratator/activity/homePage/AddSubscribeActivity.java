/*
 * Builds a subscription form of tag groups, fills most groups from server dictionary lists, and
 * posts the user's picks as one subscription request. Cmd.currentPage picks the form: "1" shows
 * the enterprise block with five dictionary groups plus one fixed four-label group, and any other
 * value shows the person block, though loadData fetches the two person groups only when the value
 * is "2". Each dictionary fetch fills a DTO list and a label list in the same order, so a tag's
 * position is also its index in the DTO list. Each layout's select listener records positions in a
 * matching Integer set. add() maps those positions back through the DTO lists, numbers the results
 * with a running sort, and posts them as JSON with the stored bearer token.
 */
package cn.bratator.activity.homePage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.base.BaseWithWhiteBarActivity;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.model.ScreenDto;
import cn.bratator.model.SonVoListDto;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;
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

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen state lives in parallel field groups, one per tag group. Each group has a TagFlowLayout,
 * a DTO list filled from the server, a label list fed to that layout's adapter, a label-to-id map
 * and a set of selected positions. A group with a fixed label array has only the layout and the
 * set.
 */
public class AddSubscribeActivity extends BaseWithWhiteBarActivity {
    private TagFlowLayout mFlowLayoutLevel;
    private TagFlowLayout mFlowLayoutQysx;
    private TagFlowLayout mFlowLayoutQygm;
    private TagFlowLayout mFlowLayoutCzzq;
    private TagFlowLayout mFlowLayoutSyhy;
    private TagFlowLayout mFlowLayouttheme;
    private TagFlowLayout mFlowLayoutzcsylx;
    private TagFlowLayout mFlowLayouttsrq;
    /**
     * Held so the adapters' inflater calls inside anonymous classes can reach the activity as a
     * context.
     */
    private BaseWithWhiteBarActivity m_context;
    private MyApplication m_application;
    /**
     * Read from the "policytype" intent extra in initVariables; it stays empty until then, and is
     * null if the extra is absent.
     */
    private String policyType="";
    /**
     * Each DTO list is replaced, not appended to, when its dictionary call succeeds. add() indexes
     * it by tag position, so it must line up with the label list built from it.
     */
    private List<ScreenDto> levelDtoList=new ArrayList<>();
    private List<ScreenDto> qysxDtoList=new ArrayList<>();
    private  List<ScreenDto> qygmDtoList=new ArrayList<>();
    private List<ScreenDto> themeDtoList=new ArrayList<>();
    private List<ScreenDto> syhyDtoList=new ArrayList<>();
    private List<ScreenDto> typeDtoList=new ArrayList<>();
    private List<ScreenDto> specialDtoList=new ArrayList<>();
    /**
     * Output buffer for add(). It is cleared at the start of each submit, so a second tap rebuilds
     * it from the current selections rather than stacking duplicates.
     */
    private List<SonVoListDto> selctedList=new ArrayList<>();
    /**
     * Label lists are appended in the server's order and handed to the TagAdapters. The tag at
     * position i therefore shows the name of DTO i.
     */
    private List<String> levelStrList=new ArrayList<>();
    private List<String> qysxStrList=new ArrayList<>();
    private List<String> qygmStrList=new ArrayList<>();
    private  List<String> themeStrList=new ArrayList<>();
    private List<String> syhyStrList=new ArrayList<>();
    private List<String> typeStrList=new ArrayList<>();
    private List<String> specialStrList=new ArrayList<>();
    /**
     * Maps a label to its base id. Because HashMap.put replaces the value, two entries sharing a
     * label leave only the later id.
     */
    private HashMap<String,String> levelMap=new HashMap<>();
    private HashMap<String,String> qysxMap=new HashMap<>();
    private HashMap<String,String> qygmMap=new HashMap<>();
    private HashMap<String,String> themeMap=new HashMap<>();
    private HashMap<String,String> syhyMap=new HashMap<>();
    private HashMap<String,String> typeMap=new HashMap<>();
    private HashMap<String,String> specialMap=new HashMap<>();
    /**
     * Selected-position sets, one per tag group, kept in step by the layouts' listeners and read
     * by add(). The Czzq set indexes mValsCzzq instead of a DTO list.
     */
    private Set<Integer> setLevel=new HashSet<>();
    private Set<Integer> setQysx=new HashSet<>();
    private Set<Integer> setQygm=new HashSet<>();
    private Set<Integer> setCzzq=new HashSet<>();
    private Set<Integer> setTheme=new HashSet<>();
    private Set<Integer> setSyhy=new HashSet<>();
    private Set<Integer> setType=new HashSet<>();
    private Set<Integer> setSpecial=new HashSet<>();
    private TextView m_textAdd;
    /**
     * The enterprise and person containers are toggled in initViews, so only one block of tag
     * groups is visible at a time.
     */
    private  LinearLayout m_llEnterPriseTag;
    private LinearLayout m_llPersonTag;
    /**
     * Reset to false at the start of every add() call, then raised if any set that applies to the
     * current page is non-empty.
     */
    private boolean isSelected=false;


    /**
     * Runs before initViews, so m_context and policyType are set before any adapter or listener
     * can use them.
     */
    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_context = this;
        policyType=getIntent().getStringExtra("policytype");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The base title view is hidden, and the back button and title are then looked up from
        // this layout and wired here instead.
        setHiddenTitleView();
        m_textBack = (TextView) getViewById(R.id.text_back);
        m_textBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back delegates to the base class cancel handler; no selection is sent.
                onBtnCancel();
            }
        });
        m_textTitle = (TextView) getViewById(R.id.text_title);
        m_textTitle.setVisibility(View.VISIBLE);
        // Fixed title text for the add-subscription screen.
        m_textTitle.setText("新增订阅");
        m_llEnterPriseTag=(LinearLayout)findViewById(R.id.enterprise_tag);
        m_llPersonTag=(LinearLayout)findViewById(R.id.person_tag);
        CMTool.StatusBarLightMode(this);
        // All eight layouts are bound here, whichever page is active. Listeners are attached to
        // each of them below even when their block is hidden.
        mFlowLayoutLevel = (TagFlowLayout)findViewById(R.id.id_flowlayout_level);
        mFlowLayoutQysx = (TagFlowLayout)findViewById(R.id.id_flowlayout_enterprise);
        mFlowLayoutQygm=(TagFlowLayout)findViewById(R.id.id_flowlayout_qygm);
        mFlowLayoutCzzq=(TagFlowLayout)findViewById(R.id.id_flowlayout_czzq);
        mFlowLayouttheme=(TagFlowLayout)findViewById(R.id.id_flowlayout_theme);
        mFlowLayoutSyhy=(TagFlowLayout)findViewById(R.id.id_flowlayout_syhy);
        mFlowLayoutzcsylx=(TagFlowLayout)findViewById(R.id.id_flowlayout_zcsylx);
        mFlowLayouttsrq=(TagFlowLayout) findViewById(R.id.id_flowlayout_tsrq);
        m_textAdd=(TextView) findViewById(R.id.add);


        // Only page "1" gets the enterprise block and the Czzq adapter. That adapter is built
        // locally from mValsCzzq, so the group shows without any network call. mValsCzzq is
        // declared at the bottom of the class, but as a field initializer it is already filled by
        // construction, before this lifecycle method runs.
        if("1".equals(Cmd.currentPage)){
            m_llEnterPriseTag.setVisibility(View.VISIBLE);
            m_llPersonTag.setVisibility(View.GONE);
            mFlowLayoutCzzq.setAdapter(new TagAdapter<String>(mValsCzzq)
            {
                @Override
                public View getView(FlowLayout parent, int position, String o)
                {
                    // Each tag is inflated from item_for_selected with attachToRoot false. The
                    // view is returned for the layout to add, rather than attached twice.
                    TextView tv = (TextView) LayoutInflater.from(m_context).inflate(R.layout.item_for_selected,
                            mFlowLayoutCzzq, false);
                    tv.setText(o);
                    return tv;
                }
            });
        }else{
            // Every page value other than "1" lands here and shows the person block.
            m_llEnterPriseTag.setVisibility(View.GONE);
            m_llPersonTag.setVisibility(View.VISIBLE);

        }

        // The listeners record positions rather than labels or ids. onSelected adds every position
        // it receives, and a position leaves the set only when onUnSelected reports it. The same
        // pattern repeats for each of the eight layouts below.
        mFlowLayoutLevel.setOnSelectListener(new TagFlowLayout.OnSelectListener()
        {

            @Override
            public void onSelected(Set<Integer> selectPosSet)  //选中监听
            {
                // addAll on a Set keeps one copy of each position, so a position reported again
                // has no effect.
                setLevel.addAll(selectPosSet);
            }

            @Override
            public void onUnSelected(int position) {//未选中监听
                // remove(Object) is reached here by autoboxing the int. Set has no index-based
                // remove, so this drops the position value itself.
                setLevel.remove(position);
            }
        });

        mFlowLayoutQysx.setOnSelectListener(new TagFlowLayout.OnSelectListener()  //选中监听
        {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                setQysx.addAll(selectPosSet);
            }

            @Override
            public void onUnSelected(int position) {//未选中监听
                setQysx.remove(position);
            }
        });

        mFlowLayoutQygm.setOnSelectListener(new TagFlowLayout.OnSelectListener()
        {
            @Override
            public void onSelected(Set<Integer> selectPosSet)  //选中监听
            {
                setQygm.addAll(selectPosSet);
            }

            @Override
            public void onUnSelected(int position) {//未选中监听
                setQygm.remove(position);
            }
        });


        // The Czzq listener is attached even when its layout has no adapter, which happens on
        // pages other than "1". Its set is only read by add() on page "1".
        mFlowLayoutCzzq.setOnSelectListener(new TagFlowLayout.OnSelectListener()
        {
            @Override
            public void onSelected(Set<Integer> selectPosSet)  //选中监听
            {

                setCzzq.addAll(selectPosSet);
            }

            @Override
            public void onUnSelected(int position) {//未选中监听
                setCzzq.remove(position);
            }
        });

        mFlowLayouttheme.setOnSelectListener(new TagFlowLayout.OnSelectListener()
        {
            @Override
            public void onSelected(Set<Integer> selectPosSet)  //选中监听
            {
                setTheme.addAll(selectPosSet);
            }

            @Override
            public void onUnSelected(int position) {//未选中监听
                setTheme.remove(position);
            }
        });

        mFlowLayoutSyhy.setOnSelectListener(new TagFlowLayout.OnSelectListener()
        {
            @Override
            public void onSelected(Set<Integer> selectPosSet)  //选中监听
            {
                setSyhy.addAll(selectPosSet);
            }

            @Override
            public void onUnSelected(int position) {//未选中监听
                setSyhy.remove(position);
            }
        });

        mFlowLayoutzcsylx.setOnSelectListener(new TagFlowLayout.OnSelectListener()
        {
            @Override
            public void onSelected(Set<Integer> selectPosSet)  //选中监听
            {
                setType.addAll(selectPosSet);
            }

            @Override
            public void onUnSelected(int position) {//未选中监听
                setType.remove(position);
            }
        });

        mFlowLayouttsrq.setOnSelectListener(new TagFlowLayout.OnSelectListener()
        {
            @Override
            public void onSelected(Set<Integer> selectPosSet)  //选中监听
            {
                setSpecial.addAll(selectPosSet);
            }

            @Override
            public void onUnSelected(int position) {//未选中监听
                setSpecial.remove(position);
            }
        });

        // Submission goes through add(), which checks for at least one pick, builds the element
        // list and posts it.
        m_textAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add();
            }
        });

    }


    /**
     * Each fetch is asynchronous, so the groups fill in whatever order the responses arrive. The
     * level group is fetched on every page, the next four only on page "1", and the last two only
     * on page "2".
     */
    @Override
    protected void loadData() {
        getZcdjData();
        if("1".equals(Cmd.currentPage)){
            getQysxData();
            getQygmData();
            getZcztData();
            getSyhyData();
        }else if("2".equals(Cmd.currentPage)){
            getZcsylxData();
            getSpecialData();
        }

    }

    /**
     * All seven dictionary loaders share one shape. listDict is called with a group code, and on
     * HTTP success with code 0 a non-String obj is turned into ScreenDto entries. Those entries
     * fill this group's label list, its name-to-id map and a fresh adapter. A String obj is shown
     * as a message, and a non-zero code shows the server msg.
     */
    private void getSpecialData() {     //获取QD_TSRQ字典数据
        UtilHttpRequest.getIPolicyResource().listDict("QD_TSRQ").enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call,
                                   Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    updateSuccessView();
                    // updateSuccessView is called for any HTTP-successful reply, before the
                    // business code is checked, so it also runs when the code is non-zero.
                    if (response.body().getCode() == 0) {
                        Object obj=response.body().getObj();
                        if(obj!=null){
                            String ret=obj.toString();
                            // A String obj is taken as a message from the server and shown. No
                            // tags are built in that case, so the group stays empty.
                            if(obj instanceof String){
                                toast(ret);
                            }else{
                                // obj is declared as Object, so it is serialized back to JSON and
                                // parsed with a TypeToken to get a typed List<ScreenDto>. The
                                // TypeToken subclass keeps the generic List type that erasure
                                // would otherwise drop.
                                Gson gson = new Gson();
                                String data = gson.toJson(response.body().getObj());
                                Type type = new TypeToken<List<ScreenDto>>() {}.getType();
                                specialDtoList = gson.fromJson(data, type);
                                // An empty or missing list leaves the layout without an adapter,
                                // and add() then finds no positions for this group.
                                if(!StringUtils.isEmpty( specialDtoList)){

                                    for (ScreenDto applyDto : specialDtoList) {

                                        specialStrList.add(applyDto.getBaseName());
                                        specialMap.put(applyDto.getBaseName(),applyDto.getBaseId());
                                    }

                                    // A new adapter is built over the whole label list once the
                                    // loop has finished, so the layout shows every entry in server
                                    // order.
                                    mFlowLayouttsrq.setAdapter(new TagAdapter<String>(specialStrList)
                                    {
                                        @Override
                                        public View getView(FlowLayout parent, int position, String o)
                                        {
                                            TextView tv = (TextView) LayoutInflater.from(m_context).inflate(R.layout.item_for_selected,
                                                    mFlowLayouttsrq, false);
                                            tv.setText(o);
                                            return tv;
                                        }
                                    });

                                }
                            }
                        }
                    }else{
                        // A non-zero business code shows the server's msg text and leaves the
                        // group unfilled.
                        CMTool.toast(response.body().getMsg());
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                // On a transport failure only a toast is shown; no data fields change.
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Same loading pattern as the other dictionary loaders, for the QD_QYGM group. It is called
     * only on page "1", and its failure path also calls updateSuccessView before the toast.
     */
    private  void getQygmData() {   //获取企业规模
        UtilHttpRequest.getIPolicyResource().listDict("QD_QYGM").enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call,
                                   Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    updateSuccessView();
                    if (response.body().getCode() == 0) {
                        Object obj=response.body().getObj();
                        if(obj!=null){
                            String ret=obj.toString();
                            if(obj instanceof String){
                                toast(ret);
                            }else{
                                Gson gson = new Gson();
                                String data = gson.toJson(response.body().getObj());
                                Type type = new TypeToken<List<ScreenDto>>() {}.getType();
                                // Replaces qygmDtoList with the parsed list. The adapter positions
                                // built next index into this same list.
                                qygmDtoList = gson.fromJson(data, type);
                                if(!StringUtils.isEmpty( qygmDtoList)){
                                    for (ScreenDto applyDto : qygmDtoList) {

                                        qygmStrList.add(applyDto.getBaseName());
                                        qygmMap.put(applyDto.getBaseName(),applyDto.getBaseId());
                                    }

                                    mFlowLayoutQygm.setAdapter(new TagAdapter<String>(qygmStrList)
                                    {
                                        @Override
                                        public View getView(FlowLayout parent, int position, String o)
                                        {
                                            TextView tv = (TextView) LayoutInflater.from(m_context).inflate(R.layout.item_for_selected,
                                                    mFlowLayoutQygm, false);
                                            tv.setText(o);
                                            return tv;
                                        }
                                    });

                                }
                            }
                        }
                    }else{
                        CMTool.toast(response.body().getMsg());
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                updateSuccessView();
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Same loading pattern for the QD_QYSX group, called only on page "1". Its failure path shows
     * only the toast.
     */
    private void getQysxData() {   //获取企业属性
        UtilHttpRequest.getIPolicyResource().listDict("QD_QYSX").enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call,
                                   Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    updateSuccessView();
                    if (response.body().getCode() == 0) {
                        Object obj=response.body().getObj();
                        if(obj!=null){
                            String ret=obj.toString();
                            if(obj instanceof String){
                                toast(ret);
                            }else{
                                Gson gson = new Gson();
                                String data = gson.toJson(response.body().getObj());
                                Type type = new TypeToken<List<ScreenDto>>() {}.getType();
                                // Assigned before the loop so the label order below matches the
                                // DTO order that add() indexes by position.
                                qysxDtoList = gson.fromJson(data, type);
                                if(!StringUtils.isEmpty( qysxDtoList)){
                                    for (ScreenDto applyDto : qysxDtoList) {

                                        qysxStrList.add(applyDto.getBaseName());
                                        qysxMap.put(applyDto.getBaseName(),applyDto.getBaseId());
                                    }

                                    mFlowLayoutQysx.setAdapter(new TagAdapter<String>(qysxStrList)
                                    {
                                        @Override
                                        public View getView(FlowLayout parent, int position, String o)
                                        {
                                            TextView tv = (TextView) LayoutInflater.from(m_context).inflate(R.layout.item_for_selected,
                                                    mFlowLayoutQysx, false);
                                            tv.setText(o);
                                            return tv;
                                        }
                                    });


                                }
                            }
                        }
                    }else{
                        CMTool.toast(response.body().getMsg());
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Same loading pattern for the QD_ZCDJ group. This is the only loader called on every page,
     * since the level group is read by add() whatever the page value.
     */
    private void getZcdjData() {   //获取政策级别
        UtilHttpRequest.getIPolicyResource().listDict("QD_ZCDJ").enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call,
                                   Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    updateSuccessView();
                    if (response.body().getCode() == 0) {
                        Object obj=response.body().getObj();
                        if(obj!=null){
                            String ret=obj.toString();
                            if(obj instanceof String){
                                toast(ret);
                            }else{
                                Gson gson = new Gson();
                                String data = gson.toJson(response.body().getObj());
                                Type type = new TypeToken<List<ScreenDto>>() {}.getType();
                                // levelDtoList is what add() reads for every level position. A
                                // level tag can only be tapped after this list has been set and
                                // its adapter built.
                                levelDtoList = gson.fromJson(data, type);

                                if(!StringUtils.isEmpty( levelDtoList)){

                                    for (ScreenDto levelDto : levelDtoList) {

                                        levelStrList.add(levelDto.getBaseName());
                                        levelMap.put(levelDto.getBaseName(),levelDto.getBaseId());
                                    }

                                    // The level adapter is created only after the label loop, so
                                    // tag position i shows levelStrList.get(i), which was taken
                                    // from levelDtoList.get(i).
                                    mFlowLayoutLevel.setAdapter(new TagAdapter<String>(levelStrList)
                                    {
                                        @Override
                                        public View getView(FlowLayout parent, int position, String o)
                                        {
                                            TextView tv = (TextView) LayoutInflater.from(m_context).inflate(R.layout.item_for_selected,
                                                    mFlowLayoutLevel, false);
                                            tv.setText(o);
                                            return tv;
                                        }
                                    });

                                }
                            }
                        }
                    }else{
                        CMTool.toast(response.body().getMsg());
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                updateSuccessView();
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Same loading pattern for the QD_ZCZT group, called only on page "1". Its selections are sent
     * under the QD_ZCZT classify.
     */
    private  void getZcztData() {   //获取政策主体
        UtilHttpRequest.getIPolicyResource().listDict("QD_ZCZT").enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call,
                                   Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    updateSuccessView();
                    if (response.body().getCode() == 0) {
                        Object obj=response.body().getObj();
                        if(obj!=null){
                            String ret=obj.toString();
                            if(obj instanceof String){
                                toast(ret);
                            }else{
                                Gson gson = new Gson();
                                String data = gson.toJson(response.body().getObj());
                                Type type = new TypeToken<List<ScreenDto>>() {}.getType();
                                // themeDtoList is indexed by the positions in setTheme when add()
                                // builds the QD_ZCZT elements.
                                themeDtoList = gson.fromJson(data, type);
                                if(!StringUtils.isEmpty( themeDtoList)){

                                    for (ScreenDto applyDto : themeDtoList) {

                                        themeStrList.add(applyDto.getBaseName());
                                        themeMap.put(applyDto.getBaseName(),applyDto.getBaseId());
                                    }

                                    mFlowLayouttheme.setAdapter(new TagAdapter<String>(themeStrList)
                                    {
                                        @Override
                                        public View getView(FlowLayout parent, int position, String o)
                                        {
                                            TextView tv = (TextView) LayoutInflater.from(m_context).inflate(R.layout.item_for_selected,
                                                    mFlowLayouttheme, false);
                                            tv.setText(o);
                                            return tv;
                                        }
                                    });

                                }
                            }
                        }
                    }else{
                        CMTool.toast(response.body().getMsg());
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                updateSuccessView();
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Same loading pattern for the QD_SYHY group, called only on page "1".
     */
    private void getSyhyData() {   //获取适用行业
        UtilHttpRequest.getIPolicyResource().listDict("QD_SYHY").enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call,
                                   Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    updateSuccessView();
                    if (response.body().getCode() == 0) {
                        Object obj=response.body().getObj();
                        if(obj!=null){
                            String ret=obj.toString();
                            if(obj instanceof String){
                                toast(ret);
                            }else{
                                Gson gson = new Gson();
                                String data = gson.toJson(response.body().getObj());
                                Type type = new TypeToken<List<ScreenDto>>() {}.getType();
                                // Positions in setSyhy index this list in add(), so it must keep
                                // the order used to build syhyStrList.
                                syhyDtoList = gson.fromJson(data, type);
                                if(!StringUtils.isEmpty( syhyDtoList)){

                                    for (ScreenDto applyDto : syhyDtoList) {

                                        syhyStrList.add(applyDto.getBaseName());
                                        syhyMap.put(applyDto.getBaseName(),applyDto.getBaseId());
                                    }

                                    mFlowLayoutSyhy.setAdapter(new TagAdapter<String>(syhyStrList)
                                    {
                                        @Override
                                        public View getView(FlowLayout parent, int position, String o)
                                        {
                                            TextView tv = (TextView) LayoutInflater.from(m_context).inflate(R.layout.item_for_selected,
                                                    mFlowLayoutSyhy, false);
                                            tv.setText(o);
                                            return tv;
                                        }
                                    });

                                }
                            }
                        }
                    }else{
                        CMTool.toast(response.body().getMsg());
                    }

                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                updateSuccessView();
                toast("网络请求异常，请稍后重试！");
            }
        });
}

/**
 * Same loading pattern for the QD_ZCSYLX group, called only when the page value is "2". Its
 * selections are sent under the QD_ZCSYLX classify.
 */
private  void getZcsylxData() {   //获取政策收益类型
    UtilHttpRequest.getIPolicyResource().listDict("QD_ZCSYLX").enqueue(new Callback<BaseObjectNew<Object>>() {
        @Override
        public void onResponse(Call<BaseObjectNew<Object>> call,
                               Response<BaseObjectNew<Object>> response) {
            if (response.isSuccessful()) {
                updateSuccessView();
                if (response.body().getCode() == 0) {
                    Object obj=response.body().getObj();
                    if(obj!=null){
                        String ret=obj.toString();
                        if(obj instanceof String){
                            toast(ret);
                        }else{
                            Gson gson = new Gson();
                            String data = gson.toJson(response.body().getObj());
                            Type type = new TypeToken<List<ScreenDto>>() {}.getType();
                            // typeDtoList backs the positions in setType when add() runs on a page
                            // other than "1".
                            typeDtoList = gson.fromJson(data, type);
                            if(!StringUtils.isEmpty( typeDtoList)){

                                for (ScreenDto applyDto : typeDtoList) {

                                    typeStrList.add(applyDto.getBaseName());
                                    typeMap.put(applyDto.getBaseName(),applyDto.getBaseId());
                                }

                                mFlowLayoutzcsylx.setAdapter(new TagAdapter<String>(typeStrList)
                                {
                                    @Override
                                    public View getView(FlowLayout parent, int position, String o)
                                    {
                                        TextView tv = (TextView) LayoutInflater.from(m_context).inflate(R.layout.item_for_selected,
                                                mFlowLayoutzcsylx, false);
                                        tv.setText(o);
                                        return tv;
                                    }
                                });


                            }
                        }
                    }
                }else{
                    CMTool.toast(response.body().getMsg());
                }

            }
        }

        @Override
        public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
            updateSuccessView();
            toast("网络请求异常，请稍后重试！");
        }
    });
}

    /**
     * Submits in three phases: check that something is picked, build one element per picked
     * position with a running sort, then post the JSON body.
     */
    public void add() {             //提交选中的标签
        isSelected=false;
        selctedList.clear();
        // The level set counts on every page. The other sets count only for the branch that
        // matches the current page, so picks left in a hidden group never enable submission.
        if (!setLevel.isEmpty()){
            isSelected=true;
        }

        // For example, on page "1" with setLevel empty and setCzzq holding {3}, the Czzq check
        // raises isSelected, and submission goes ahead with that one element.
        if("1".equals(Cmd.currentPage)){
            if (!setQysx.isEmpty()){
                isSelected=true;
            }
            if (!setQygm.isEmpty()){
                isSelected=true;
            }
            if (!setCzzq.isEmpty()){
                isSelected=true;
            }
            if (!setTheme.isEmpty()){
                isSelected=true;
            }
            if (!setSyhy.isEmpty()){
                isSelected=true;
            }
        }else{
            if (!setType.isEmpty()){
                isSelected=true;
            }
            if (!setSpecial.isEmpty()){
                isSelected=true;
            }
        }


        // With nothing picked, a toast is shown and add() returns before any element is built or
        // request sent.
        if(!isSelected){
            toast("请至少选择一个标签");
            return;
        }
        // Level elements go in first, under the QD_ZCDJ classify. Each position indexes
        // levelDtoList for the id and name, so the list must already hold that index.
        for (int i : setLevel)
        {
            SonVoListDto son=new SonVoListDto();
            son.setElementClassify("QD_ZCDJ");
            son.setElementId(levelDtoList.get(i).getBaseId());
            son.setElementName(levelDtoList.get(i).getBaseName());
            selctedList.add(son);
        }

        // The branch test here matches the one used for the selection check above. Page "1" adds
        // the five enterprise groups, and any other page adds the two person groups.
        if("1".equals(Cmd.currentPage)) {
            for (int i : setQysx) {
                SonVoListDto son=new SonVoListDto();
                son.setElementClassify("QD_QYSX");
                son.setElementId(qysxDtoList.get(i).getBaseId());
                son.setElementName(qysxDtoList.get(i).getBaseName());
                selctedList.add(son);
            }

            for (int i : setQygm) {
                SonVoListDto son=new SonVoListDto();
                son.setElementClassify("QD_QYGM");
                son.setElementId(qygmDtoList.get(i).getBaseId());
                son.setElementName(qygmDtoList.get(i).getBaseName());
                selctedList.add(son);
            }

            // Czzq positions index the fixed mValsCzzq array, not a DTO list. The id is chosen by
            // matching the label text, and the name is that label.
            for (int i : setCzzq) {
                SonVoListDto son=new SonVoListDto();
                son.setElementClassify("QD_CZZQ");
                // Label to id: position 0 "0-3年" gives "1", position 1 gives "2", position 2
                // "5-10年" gives "3", and position 3 "10年及以上" gives "4". Every entry in mValsCzzq
                // matches one of these four tests.
                if("0-3年".equals(mValsCzzq[i])){
                    son.setElementId("1");
                }else if("3-5年".equals(mValsCzzq[i])){
                    son.setElementId("2");
                }else if("5-10年".equals(mValsCzzq[i])){
                    son.setElementId("3");
                }else if("10年及以上".equals(mValsCzzq[i])){
                    son.setElementId("4");
                }
                son.setElementName(mValsCzzq[i]);
                selctedList.add(son);
            }

            // Enterprise groups are appended in a fixed order: QD_QYSX, QD_QYGM, QD_CZZQ, QD_ZCZT,
            // then QD_SYHY. That order decides their sort values below.
            for (int i : setTheme) {    //政策主体
                SonVoListDto son=new SonVoListDto();
                son.setElementClassify("QD_ZCZT");
                son.setElementId(themeDtoList.get(i).getBaseId());
                son.setElementName(themeDtoList.get(i).getBaseName());
                selctedList.add(son);
            }

            for (int i : setSyhy) {    //适用行业
                SonVoListDto son=new SonVoListDto();
                son.setElementClassify("QD_SYHY");
                son.setElementId(syhyDtoList.get(i).getBaseId());
                son.setElementName(syhyDtoList.get(i).getBaseName());
                selctedList.add(son);
            }

        }else{
            // The person branch appends QD_ZCSYLX elements first, then QD_TSRQ, each resolved
            // through its own DTO list.
            for (int i : setType) {    //政策收益类型
                SonVoListDto son=new SonVoListDto();
                son.setElementClassify("QD_ZCSYLX");
                son.setElementId(typeDtoList.get(i).getBaseId());
                son.setElementName(typeDtoList.get(i).getBaseName());
                selctedList.add(son);
            }
            for (int i : setSpecial) {
                SonVoListDto son=new SonVoListDto();
                son.setElementClassify("QD_TSRQ");
                son.setElementId(specialDtoList.get(i).getBaseId());
                son.setElementName(specialDtoList.get(i).getBaseName());
                selctedList.add(son);
            }

        }


        // The sort field is the element's index in the final list, numbered from 0 after all
        // groups are appended. For example, two level picks and one QD_QYSX pick get sort 0 and 1
        // for the level elements and 2 for the QD_QYSX element.
        for(int i=0;i<selctedList.size();i++){
            selctedList.get(i).setSort(i);
        }


        // The body has two keys: projectType, holding the current page value, and sonDtoList,
        // holding the element array.
        JSONObject jsonObject=new JSONObject();
        JSONArray jsonArray=convertListToJson(selctedList);
        try {
            jsonObject.put("projectType",Cmd.currentPage);
            jsonObject.put("sonDtoList",jsonArray);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The JSON text is sent as a UTF-8 application/json request body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),jsonObject.toString());
        // The Authorization value is "Bearer " followed by the token stored under "token" in
        // SetMgr.
        UtilHttpRequest.getIPolicyResource().zcSubscription(body,
                "Bearer " + SetMgr.GetString("token", "")).enqueue(new Callback<BaseObjectNew<String>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<String>> call, Response<BaseObjectNew<String>> response) {
                if (response.isSuccessful()) {
                      // Code 0 means the subscription was accepted. RESULT_OK is set before
                      // finish() so the calling screen receives it.
                      if(response.body().getCode() == 0){
                          toast("订阅成功");
                          setResult(RESULT_OK);
                          finish();
                          // The transition override is called right after finish() so the exit
                          // uses these slide animations instead of the default.
                          overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                      }else {
                          // On a non-zero code the server's obj, or its msg when obj is absent, is
                          // shown as the message and the page still closes, without a result.
                          toast(response.body().getObj() != null ? response.body().getObj() : response.body().getMsg());
                          finish();
                          overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                      }

                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<String>> call, Throwable t) {
                // On a transport failure the screen stays open with every selection intact, so
                // add() can be tapped again.
                toast("网络请求异常，请稍后重试！");
            }
        });

    }

    /**
     * 将list转换为json数组
     * @param objectList list数组对象
     * @return 返回的json对象
     */
    public static JSONArray convertListToJson(List<SonVoListDto> objectList) {
        //声明返回json
        JSONArray json_one_result = new JSONArray();
        // Builds one JSONObject per element with the elementClassify, elementId, elementName and
        // sort keys, in list order, and adds each to the array.
        JSONObject json_temp=new JSONObject();
        try{
            // An empty list yields an empty JSON array. The request still carries the sonDtoList
            // key.
            for(int i=0;i<objectList.size();i++){
                JSONObject json_temp_in = new JSONObject();
                json_temp_in.put("elementClassify", objectList.get(i).getElementClassify());
                json_temp_in.put("elementId", objectList.get(i).getElementId());
                json_temp_in.put("elementName", objectList.get(i).getElementName());
                json_temp_in.put("sort", objectList.get(i).getSort());
                json_one_result.put(json_temp_in);
            }

        }catch (Exception e) {
            // If a put throws, the error is printed, and the array is returned holding only the
            // entries added before the failure.
            System.out.println("解析getJson错误:"+e.toString());
        }
        return  json_one_result;
    }
    /**
     * Supplies the layout that the base activity inflates, which holds every view id looked up in
     * initViews.
     */
    @Override
    public int getMainLayout() {
        return R.layout.activity_subscribe_add;
    }

    /**
     * Fixed labels for the Czzq group. add() converts their positions to ids "1" to "4" by text,
     * so changing a label here means changing its matching test in add().
     */
    private String[] mValsCzzq = {"0-3年", "3-5年","5-10年","10年及以上"};

}
