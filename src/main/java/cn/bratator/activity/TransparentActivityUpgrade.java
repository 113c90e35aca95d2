/*
 * Shows a translucent popup where the user picks enterprise or personal tags, or types custom tags
 * to send to the server. onCreate picks the starting tag type from the "from" extra, initView
 * wires the widgets, and initOrganType sets up the two type icons. Each onResume or icon tap calls
 * getTagData, whose reply refills the tag lists and rebuilds the flow layout through initTasteTag.
 * Taps in the flow layout store positions in setTasteQy or setTasteGr; the finish button maps them
 * back to tags, saves them, posts a TagEvent over EventBus and closes. The activity joins EventBus
 * and ActivityCollectorUtil in onCreate and leaves both in onDestroy.
 */
package cn.bratator.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.activity.login.LoginActivity;
import cn.bratator.adapter.MultiAdapter;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.model.HomeTagDto;
import cn.bratator.model.TagDataDto;
import cn.bratator.model.TagEvent;
import cn.bratator.utils.ActivityCollectorUtil;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.JsonUtil;
import cn.bratator.utils.JsonUtils;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;
import cn.bratator.utils.voice.MyProgeressDialog;
import cn.bratator.view.MyScrollView;
import cn.bratator.view.SonnyJackDragView;
import cn.bratator.view.flowlayout.FlowLayout;
import cn.bratator.view.flowlayout.TagAdapter;
import cn.bratator.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 透明弹框：选择企业/个人标签或提交自定义标签
 */
public class TransparentActivityUpgrade extends Activity {

    private RecyclerView m_ryOrganType, m_ryTasteTag;
    private TagFlowLayout m_flowtaste;
    private TextView m_textSubmitTag, tv_taste, m_textSubmit, m_textback, m_textFinishChoose, m_textLoginBtn;
    private EditText m_editTag;
    private MultiAdapter mAdapter;
    private RelativeLayout m_RlClose, m_LLRoot;
    private MyScrollView myScrollView;
    private LinearLayout m_llFirstPage, m_llSecondPage, m_LlRobot, m_LlContent, m_llTop;
    private ImageView m_imageRobot;
    private List<String> m_organStrList;
    /**
     * Screen size in pixels, read once in initView; requestLayout derives every size and margin
     * from these two values.
     */
    private int width, height;
    private View decorView;
    /**
     * Positions of the chosen enterprise tags in the flow layout. They are valid indexes into
     * enterpriseTagList because enterpriseTagStrList is built from that list in the same order.
     */
    private Set<Integer> setTasteQy = new HashSet<>();
    /**
     * Positions of the chosen personal tags, indexing personTagList in the same way.
     */
    private Set<Integer> setTasteGr = new HashSet<>();
    private Set<Integer> setTasteGr1 = new HashSet<>();
    /**
     * Set to true by the finish button once the set for the current type has an entry.
     */
    private boolean isSelected = false;
    private SonnyJackDragView sonnyJackDragView;
    /**
     * Bottom edge of the content panel on screen, in pixels, refreshed on each window focus
     * change.
     */
    private int contentY;
    private String type = "0";//0 企业 1个人
    /**
     * Launch source from the "from" extra. It sets the first type shown, and the finish button
     * compares it with the final type to decide which tab-switch message to post.
     */
    private String fromtype;
    /**
     * Enterprise tags in display order: company size tags first, then policy theme tags. Each tag
     * carries a type marker that the finish button uses to route its dictId.
     */
    private List<TagDataDto> enterpriseTagList = new ArrayList<>();
    /**
     * Names of enterpriseTagList, index for index; this is the list the flow layout shows.
     */
    private List<String> enterpriseTagStrList = new ArrayList<>();
    private List<TagDataDto> enterpriseSizeList = new ArrayList<>();//企业规模标签
    private List<TagDataDto> policyThemeList = new ArrayList<>();//政策主题标签
    /**
     * Personal tags in display order: policy type tags first, then special crowd tags.
     */
    private List<TagDataDto> personTagList = new ArrayList<>();
    private List<String> personTagStrList = new ArrayList<>();
    private List<TagDataDto> policyTypesList = new ArrayList<>();//政策类型
    private List<TagDataDto> crowdList = new ArrayList<>();//特殊人群
    /**
     * Comma-joined dictId lists built by the finish button, one per tag group: company size,
     * policy theme, policy type and special crowd.
     */
    private StringBuffer stringBufferQygm = new StringBuffer();
    private StringBuffer stringBufferZczt = new StringBuffer();
    private StringBuffer stringBufferzclx = new StringBuffer();
    private StringBuffer stringBufferTsrq = new StringBuffer();
    private MyProgeressDialog myProgeressDialog;
    /**
     * Tags chosen by the finish button, saved as JSON under "selectTagList".
     */
    private List<TagDataDto> selectTagList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // type must be set before initView, because initView draws the tag layout for it and
        // onResume fetches tags with it.
        super.onCreate(savedInstanceState);
        ActivityCollectorUtil.addActivity(this);

        setContentView(R.layout.activity_transparent_upgrade);
        decorView = getWindow().getDecorView();
        fromtype = getIntent().getStringExtra("from");
        // Coming from "1" opens the enterprise tags ("0"); any other value, including null, opens
        // the personal tags. The icons may change the type later.
        if ("1".equals(fromtype)) {
            type = "0";
        } else {
            type = "1";
        }
        // Registration needs this class to have @Subscribe methods; the two at the end of the
        // class meet that need. It is undone in onDestroy.
        EventBus.getDefault().register(this);
        myProgeressDialog = new MyProgeressDialog(TransparentActivityUpgrade.this, R.style.CustomDialog);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from another screen reloads the tags and clears the
        // current selection.
        getTagData();
    }

    /**
     * Fetches the tags for the current type asynchronously. The reply reads the field type when it
     * arrives, so a reply that comes after the user switched icons is drawn for the newer type.
     */
    private void getTagData() {
        UtilHttpRequest.getIResource().homeTab(type).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    // The progress dialog is dismissed for every HTTP response and in onFailure.
                    // A non-2xx response also closes the whole activity.
                    myProgeressDialog.dismiss();
                    int code = response.body().getCode();
                    // Code 0 carries data, 401 logs the user out through the application, and any
                    // other code shows the server message.
                    if (code == 0) {
                        Object data = response.body().getObj();
                        if (data != null) {
                            // A String payload is a message for the user, not tag data.
                            if (data instanceof String) {
                                CMTool.toast(data.toString());
                            } else {
                                // getObj is typed Object, so it is serialized back to JSON and
                                // parsed as HomeTagDto.
                                HomeTagDto dto = JsonUtils.fromJson(JsonUtils.toJson(response.body().getObj()), HomeTagDto.class);
                                // Each reply rebuilds both display lists from scratch. Without
                                // clearing, repeated resumes would append duplicates and shift the
                                // positions the selection sets rely on.
                                enterpriseTagList.clear();
                                enterpriseTagStrList.clear();
                                personTagList.clear();
                                personTagStrList.clear();
                                // The group lists are replaced with the reply's lists, so the type
                                // markers set below are written onto the parsed tag objects.
                                enterpriseSizeList = dto.getEnterpriseSizeList();
                                policyThemeList = dto.getPolicyThemeList();
                                policyTypesList = dto.getPolicyTypesList();
                                crowdList = dto.getCrowdList();
                                if (!StringUtils.isEmpty(enterpriseSizeList)) {
                                    for (int i = 0; i < enterpriseSizeList.size(); i++) {
                                        // The marker "qygm" later sends this tag's dictId to the
                                        // company size field of the TagEvent.
                                        enterpriseSizeList.get(i).setType("qygm");
                                    }
                                    enterpriseTagList.addAll(enterpriseSizeList);
                                }
                                if (!StringUtils.isEmpty(policyThemeList)) {
                                    for (int i = 0; i < policyThemeList.size(); i++) {
                                        // The marker "policytheme" sends the dictId to the policy
                                        // theme field.
                                        policyThemeList.get(i).setType("policytheme");
                                    }
                                    enterpriseTagList.addAll(policyThemeList);
                                }

                                if (!StringUtils.isEmpty(policyTypesList)) {
                                    for (int i = 0; i < policyTypesList.size(); i++) {
                                        // The marker "policytype" sends the dictId to the policy
                                        // type field.
                                        policyTypesList.get(i).setType("policytype");
                                    }
                                    personTagList.addAll(policyTypesList);
                                }
                                if (!StringUtils.isEmpty(crowdList)) {
                                    for (int i = 0; i < crowdList.size(); i++) {
                                        // The marker "crowdList" sends the dictId to the special
                                        // crowd field.
                                        crowdList.get(i).setType("crowdList");
                                    }
                                    personTagList.addAll(crowdList);
                                }
                                // Builds the name lists in the same order as the tag lists, so a
                                // flow-layout position names the same tag in both.
                                if (!StringUtils.isEmpty(enterpriseTagList)) {
                                    for (TagDataDto tagDataDto : enterpriseTagList) {
                                        enterpriseTagStrList.add(tagDataDto.getDictName());
                                    }
                                }
                                if (!StringUtils.isEmpty(personTagList)) {
                                    for (TagDataDto tagDataDto : personTagList) {
                                        personTagStrList.add(tagDataDto.getDictName());
                                    }
                                }
                                // Redraws the flow layout and empties both selection sets.
                                initTasteTag(type);
                            }
                        }

                    } else if (response.body().getCode() == 401) {
                        ((MyApplication) getApplication()).Logout(TransparentActivityUpgrade.this, false);
                    } else {
                        CMTool.toast(response.body().getMsg());
                    }

                } else {
                    myProgeressDialog.dismiss();
                    // A non-2xx reply closes the popup without a message.
                    finish();
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                // A network failure only hides the progress dialog. The popup stays open with
                // whatever tags it last showed.
                myProgeressDialog.dismiss();

            }
        });


    }


    private void initView() {
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        myScrollView = findViewById(R.id.myscroll);
        width = dm.widthPixels;
        height = dm.heightPixels;
        m_LlContent = findViewById(R.id.ll_content);
        m_RlClose = findViewById(R.id.rl_close);
        m_LlRobot = findViewById(R.id.ll_robot);
        m_imageRobot = findViewById(R.id.image_robot);


        // Applies the first-page sizes; the lines below repeat the same content size.
        requestLayout(false);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) m_LlContent.getLayoutParams();

        // The division comes first: a 1920-pixel height gives 1920/4*3 = 1440, and a 1081-pixel
        // width gives 270*3 = 810.
        layoutParams.height = height / 4 * 3;//设置当前控件布局的高度
        layoutParams.width = width / 4 * 3;//设置当前控件布局的宽度
        m_LlContent.setLayoutParams(layoutParams);

        m_ryOrganType = findViewById(R.id.organ_type);

        m_ryTasteTag = findViewById(R.id.taste_tag);
        m_flowtaste = findViewById(R.id.id_flowlayout_taste);

        m_LLRoot = findViewById(R.id.root_view);
        m_textSubmitTag = findViewById(R.id.submit_tag);
        m_textSubmit = findViewById(R.id.submit);
        m_textback = findViewById(R.id.back);
        m_llFirstPage = findViewById(R.id.first_page);
        m_llSecondPage = findViewById(R.id.second_page);
        m_llTop = findViewById(R.id.ll_top);
        m_textFinishChoose = findViewById(R.id.finish_choose);
        m_editTag = findViewById(R.id.edit_content);
        m_textLoginBtn = findViewById(R.id.login_btn);


        //token为空  则显示登录按钮
        if (StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
            m_textLoginBtn.setVisibility(View.VISIBLE);
        } else {
            m_textLoginBtn.setVisibility(View.GONE);
        }
        m_textLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent loginintent = new Intent();
                loginintent.setClass(TransparentActivityUpgrade.this, LoginActivity.class);
                loginintent.putExtra("mark", "login");
                //标记从tab进入登录页
                SetMgr.PutBoolean("istab", true);
                startActivity(loginintent);
                // The popup closes once the login screen starts.
                finish();

            }
        });

        m_textSubmitTag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switches to the custom tag page and empties the box. requestLayout(true) lets
                // the panel shrink to its content height.
                m_llFirstPage.setVisibility(View.GONE);
                m_llSecondPage.setVisibility(View.VISIBLE);
                m_llTop.setVisibility(View.GONE);
                m_editTag.setText("");
                requestLayout(true);
            }
        });

        m_editTag.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any typed or pasted space is removed by splitting on spaces and joining the
                // pieces, so "ab c" becomes "abc". setText runs this watcher again, and the second
                // pass finds no space and stops.
                if (s.toString().contains(" ")) {
                    String[] str = s.toString().split(" ");
                    String str1 = "";
                    for (int i = 0; i < str.length; i++) {
                        str1 += str[i];
                    }
                    m_editTag.setText(str1);
                    //光标设置到最后位置
                    m_editTag.setSelection(m_editTag.getText().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String txt = StringUtils.getEditText(m_editTag);
                if (!StringUtils.isEmpty(txt)) {
                    // Drops a single trailing space left in the box.
                    if (txt.substring(txt.length() - 1).equals(" ")) {
                        m_editTag.getText().delete(txt.length() - 1, txt.length());
                    }
                    // A full-width comma counts as a separator only for the length check below.
                    // The box keeps the character as typed.
                    txt = txt.replace("，", ",");
                    //如果不含有逗号且长度达到11位  则只保留前10位
                    if (!txt.contains(",") && txt.length() >= 11) {
                        //以","结尾  不截取
                        if (txt.substring(txt.length() - 1).equals(",")) {

                        } else {
                            // Keeps the first 10 characters: an 11th character typed into
                            // "abcdefghij" leaves "abcdefghij". The delete runs this watcher again
                            // with 10 characters, which passes.
                            m_editTag.getText().delete(10, txt.length());
                        }
                    }
                }
            }
        });

        m_textSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box is refused before anything is sent.
                if (StringUtils.isEmpty(m_editTag)) {
                    CMTool.toast("请输入您的自定义标签");
                    return;
                }
                String detail = StringUtils.getEditText(m_editTag);
                // Both comma forms split tags, so "a,b，c" gives a, b and c. split drops trailing
                // empty pieces, so "a,b," gives two tags. Any piece over 10 characters stops the
                // submit.
                String[] array = detail.replace("，", ",").split(",");
                List<String> tagStr = Arrays.asList(array);
                for (String str : tagStr) {
                    if (str.length() > 10) {
                        CMTool.toast("每个标签的位数不能大于10位");
                        return;
                    }
                }

                JSONObject jsonObj = new JSONObject();
                try {
                    // The text is sent as typed, full-width commas included, not in the normalized
                    // form used for the check.
                    jsonObj.put("labelName", StringUtils.getEditText(m_editTag));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The body is a JSON object with a single labelName field.
                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObj.toString());

                UtilHttpRequest.getIUserResource().addLabel(body).enqueue(new Callback<BaseObjectNew<Object>>() {
                    @Override
                    public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                        if (response.isSuccessful()) {
                            // Only code 0 shows a success toast and closes the popup. A 2xx reply
                            // with another code, and a network failure, leave the page open
                            // without a message.
                            if (response.body().getCode() == 0) {
                                CMTool.toast("操作已成功");
                                finish();
                            }
                        } else {
                            // A non-2xx reply shows the HTTP status message.
                            CMTool.toast(response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                    }
                });
            }
        });

        m_textback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the tag page and shows the type icons again.
                m_llFirstPage.setVisibility(View.VISIBLE);
                m_llSecondPage.setVisibility(View.GONE);
                m_llTop.setVisibility(View.VISIBLE);

                if (m_LlContent != null) {
                    m_LLRoot.removeView(m_LlContent);
                }
                // Restores the fixed 3/4-screen panel height used by the tag page.
                requestLayout(false);
            }
        });
        m_RlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing reports RESULT_OK to the caller and posts no TagEvent.
                setResult(RESULT_OK);
                finish();
            }
        });

        m_textFinishChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // At least one position must be chosen in the set of the current type, or a toast
                // asks for a selection. isSelected is a field and is not reset here.
                if ("0".equals(type) && !setTasteQy.isEmpty()) {
                    isSelected = true;
                } else if (!"0".equals(type) && !setTasteGr.isEmpty()) {
                    isSelected = true;
                }
                if (isSelected) {
                    TagEvent tagEvent = new TagEvent();
                    selectTagList = new ArrayList<>();
                    if ("0".equals(type)) {
                        // Each chosen position is mapped back to enterpriseTagList. Its dictId
                        // goes to the size or theme buffer according to the marker set in
                        // getTagData.
                        for (int item : setTasteQy) {
                            selectTagList.add(enterpriseTagList.get(item));
                            String mType = enterpriseTagList.get(item).getType();
                            if ("qygm".equals(mType)) {
                                stringBufferQygm.append(enterpriseTagList.get(item).getDictId() + ",");
                            } else if ("policytheme".equals(mType)) {
                                stringBufferZczt.append(enterpriseTagList.get(item).getDictId() + ",");
                            }

                            // The event fields are rewritten on every pass, so after the last pass
                            // they hold every chosen ID. The trailing comma is cut: IDs 3 and 7
                            // give "3,7," and then "3,7". A group with nothing chosen is sent as
                            // "".
                            tagEvent.setId("1");
                            String qgygm = stringBufferQygm.toString();
                            if (!StringUtils.isEmpty(qgygm)) {
                                qgygm = qgygm.substring(0, qgygm.length() - 1);
                            } else {
                                qgygm = "";
                            }
                            tagEvent.setQygm(qgygm);
                            String zczt = stringBufferZczt.toString();
                            if (!StringUtils.isEmpty(zczt)) {
                                zczt = zczt.substring(0, zczt.length() - 1);
                            } else {
                                zczt = "";
                            }
                            tagEvent.setZczt(zczt);
                        }

                    } else {
                        // Personal tags follow the same pattern: event id "2", with dictIds routed
                        // to the special crowd or policy type buffers.
                        for (int item : setTasteGr) {
                            selectTagList.add(personTagList.get(item));
                            String pType = personTagList.get(item).getType();
                            if ("crowdList".equals(pType)) {
                                stringBufferTsrq.append(personTagList.get(item).getDictId() + ",");
                            } else if ("policytype".equals(pType)) {
                                stringBufferzclx.append(personTagList.get(item).getDictId() + ",");
                            }
                            tagEvent.setId("2");
                            String zclx = stringBufferzclx.toString();
                            if (!StringUtils.isEmpty(zclx)) {
                                zclx = zclx.substring(0, zclx.length() - 1);
                            } else {
                                zclx = "";
                            }
                            tagEvent.setZclx(zclx);
                            String tsrq = stringBufferTsrq.toString();
                            if (!StringUtils.isEmpty(tsrq)) {
                                tsrq = tsrq.substring(0, tsrq.length() - 1);
                            } else {
                                tsrq = "";
                            }
                            tagEvent.setTsrq(tsrq);
                        }

                    }
                    if (!StringUtils.isEmpty(selectTagList)) {
                        // The chosen tags are stored as JSON only when at least one was collected.
                        SetMgr.PutString("selectTagList", JsonUtil.getJson((Object) selectTagList));
                    }
                    EventBus.getDefault().post(tagEvent);
                    // A tab-switch message is posted only when the chosen type differs from the
                    // type the launch source opened. From "1" the popup starts on enterprise, so
                    // finishing on personal posts "changegrtab". Any other source starts on
                    // personal, so finishing on enterprise posts "changeqytab".
                    if ("1".equals(fromtype)) {
                        if ("1".equals(type)) {
                            EventBus.getDefault().post("changegrtab");
                        }
                    } else {
                        if ("0".equals(type)) {
                            EventBus.getDefault().post("changeqytab");
                        }
                    }
                    finish();

                } else {
                    CMTool.toast("请选中标签");
                }

            }
        });
        // The flow layout is drawn here with the still-empty name lists. It fills in when
        // getTagData's reply calls initTasteTag again.
        initOrganType();
        initTasteTag(type);

        myScrollView.setScrollViewListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The scroll listener only logs positions.
                Log.d("TransparentActivity", "" + x + "========" + y + "==========" + oldx + "=============" + oldy);
            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs after layout, so the panel's height is known. For example, a top of 300 and a
        // height of 1440 give contentY = 1740.
        super.onWindowFocusChanged(hasFocus);
        //获取控件位置
        int[] location = new int[2];
        m_LlContent.getLocationOnScreen(location);
        //控件在屏幕上的Y值加上m_LlContent的高度
        contentY = location[1] + m_LlContent.getHeight();
        Log.d("contentY", location[1] + "-----------" + contentY);
    }

    /**
     * The parameter shadows the field, and the listener keeps the value passed at this call.
     * Clearing both sets stops positions chosen in an earlier list from pointing into the new one.
     */
    private void initTasteTag(String type) {
        setTasteQy.clear();
        setTasteGr.clear();

        m_flowtaste.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                if ("0".equals(type)) {
                    // The positions the layout reports are merged into the set for the type given
                    // to this call.
                    setTasteQy.addAll(selectPosSet);
                } else {
                    setTasteGr.addAll(selectPosSet);
                }
            }

            @Override
            public void onUnSelected(int Pos) {
                if ("0".equals(type)) {
                    // The int is boxed, so Set.remove(Object) removes that position value and does
                    // not treat it as an index.
                    setTasteQy.remove(Pos);
                } else {
                    setTasteGr.remove(Pos);
                }
            }
        });

        if ("0".equals(type)) {
            m_flowtaste.setAdapter(new TagAdapter<String>(enterpriseTagStrList) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    // Each item is inflated from item_for_tanchuang. This adapter also stores the
                    // last inflated view in the field tv_taste.
                    tv_taste = (TextView) LayoutInflater.from(TransparentActivityUpgrade.this).inflate(R.layout.item_for_tanchuang, m_flowtaste, false);
                    tv_taste.setText(s);

                    return tv_taste;
                }
            });
        } else if ("1".equals(type)) {
            m_flowtaste.setAdapter(new TagAdapter<String>(personTagStrList) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv_taste = (TextView) LayoutInflater.from(TransparentActivityUpgrade.this).inflate(R.layout.item_for_tanchuang, m_flowtaste, false);
                    tv_taste.setText(s);

                    return tv_taste;
                }
            });
        }


    }

    /**
     * Decides which of the two type icons show and which one looks selected. An icon is hidden
     * when its Cmd tag flag is set, or, for a logged-in user, when its KEEP_COMPANY or KEEP_USER
     * setting is "1".
     */
    private void initOrganType() {

        LinearLayout qyLayout = findViewById(R.id.ll_qyjg);
        LinearLayout grLayout = findViewById(R.id.ll_grjm);
        ImageView m_imageqQyjg = findViewById(R.id.image_qyjg);
        ImageView m_imageqGrjm = findViewById(R.id.image_grjm);

        if (StringUtils.isEmpty(SetMgr.GetString("token", ""))) {
            // Without a token, the highlighted icon follows Cmd.currentPage: "1" highlights
            // enterprise, any other value highlights personal. This highlight is separate from the
            // type chosen in onCreate.
            if ("1".equals(Cmd.currentPage)) {

                if (!Cmd.QyTagIsSelected) {
                    qyLayout.setVisibility(View.VISIBLE);
                    m_imageqQyjg.setImageResource(R.mipmap.company_select);
                } else {
                    qyLayout.setVisibility(View.GONE);
                }

                if (!Cmd.GrTagIsSelected) {
                    grLayout.setVisibility(View.VISIBLE);
                    m_imageqGrjm.setImageResource(R.mipmap.person_unselect);
                } else {
                    grLayout.setVisibility(View.GONE);
                }

            } else if (!"1".equals(Cmd.currentPage)) {
                if (!Cmd.QyTagIsSelected) {
                    qyLayout.setVisibility(View.VISIBLE);
                    m_imageqQyjg.setImageResource(R.mipmap.company_unselect);
                } else {
                    qyLayout.setVisibility(View.GONE);
                }

                if (!Cmd.GrTagIsSelected) {
                    grLayout.setVisibility(View.VISIBLE);
                    m_imageqGrjm.setImageResource(R.mipmap.person_select);
                } else {
                    grLayout.setVisibility(View.GONE);
                }
            }

        } else {
            // With a token, the same highlight rule applies, and the stored KEEP settings can also
            // hide each icon.
            if ("1".equals(Cmd.currentPage)) {
                if (!"1".equals(SetMgr.GetString(Cmd.KEEP_COMPANY, ""))) {
                    if (!Cmd.QyTagIsSelected) {
                        qyLayout.setVisibility(View.VISIBLE);
                        m_imageqQyjg.setImageResource(R.mipmap.company_select);
                    } else {
                        qyLayout.setVisibility(View.GONE);
                    }
                } else {
                    qyLayout.setVisibility(View.GONE);
                }

                if (!"1".equals(SetMgr.GetString(Cmd.KEEP_USER, ""))) {

                    if (!Cmd.GrTagIsSelected) {
                        grLayout.setVisibility(View.VISIBLE);
                        m_imageqGrjm.setImageResource(R.mipmap.person_unselect);
                    } else {
                        grLayout.setVisibility(View.GONE);
                    }
                } else {
                    grLayout.setVisibility(View.GONE);
                }

            } else if (!"1".equals(Cmd.currentPage)) {
                if (!"1".equals(SetMgr.GetString(Cmd.KEEP_COMPANY, ""))) {

                    if (!Cmd.QyTagIsSelected) {
                        qyLayout.setVisibility(View.VISIBLE);
                        m_imageqQyjg.setImageResource(R.mipmap.company_unselect);
                    } else {
                        qyLayout.setVisibility(View.GONE);
                    }
                } else {
                    qyLayout.setVisibility(View.GONE);
                }

                if (!"1".equals(SetMgr.GetString(Cmd.KEEP_USER, ""))) {

                    if (!Cmd.GrTagIsSelected) {
                        grLayout.setVisibility(View.VISIBLE);
                        m_imageqGrjm.setImageResource(R.mipmap.person_select);
                    } else {
                        grLayout.setVisibility(View.GONE);
                    }
                } else {
                    grLayout.setVisibility(View.GONE);
                }
            }


        }

        m_imageqQyjg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays up until getTagData's reply or failure dismisses it. The icons
                // are swapped at once, before the tags arrive.
                myProgeressDialog.setMsg("加载中");
                myProgeressDialog.show();
                type = "0";
                getTagData();
                m_imageqQyjg.setImageResource(R.mipmap.company_select);
                m_imageqGrjm.setImageResource(R.mipmap.person_unselect);

            }
        });
        m_imageqGrjm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myProgeressDialog.setMsg("加载中");
                myProgeressDialog.show();
                type = "1";
                getTagData();
                m_imageqQyjg.setImageResource(R.mipmap.company_unselect);
                m_imageqGrjm.setImageResource(R.mipmap.person_select);
            }
        });

    }

    @Override
    protected void onStart() {
        //进入界面将界面全屏
        init();
        super.onStart();
    }

    private void init() {
        /**
         * 沉浸式，隐藏底部导航栏
         */
        int version = Build.VERSION.SDK_INT;//当前手机的系统版本号
        // 4.4以上且有导航栏时隐藏底部导航栏
        if (version >= 19) {
            if (CMTool.checkDeviceHasNavigationBar()) {
                // Sticky immersive mode lets a swipe show the bars for a moment; they hide again
                // without further code.
                int uiOptions =
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the bus keeps no reference to this activity
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
        Log.d("TransparentActivityqqqq", "退出");
        ActivityCollectorUtil.removeActivity(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Reports every touch on the activity itself as not handled.
        return false;

    }

    /**
     * Sizes the panel to 3/4 of the screen width, with a fixed 3/4 height on the tag page or
     * content height on the edit page. It also places the close button and the robot image. For a
     * 1080-pixel width, the panel is 810 wide, the close button's right margin is 180, and the
     * robot's left margin is 135.
     */
    private void requestLayout(boolean showEdit) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) m_LlContent.getLayoutParams();
        if (!showEdit) {
            layoutParams.height = height / 4 * 3;//设置当前控件布局的高度
        } else {
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        layoutParams.width = width / 4 * 3;//设置当前控件布局的宽度
        m_LlContent.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) m_RlClose.getLayoutParams();
        layoutParams2.rightMargin = width / 6;//设置右边距
        m_RlClose.setLayoutParams(layoutParams2);

        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) m_imageRobot.getLayoutParams();
        layoutParams3.leftMargin = width / 8;//设置左边距
        m_imageRobot.setLayoutParams(layoutParams3);
    }

    private void selectUpdate() {
        Log.d("dialog弹出", "标签弹出");
        // Builds a non-cancelable dialog that closes through its close icon or after a five-second
        // countdown; both paths set Cmd.UpdatePopIsAlert.
        final Dialog builder = new Dialog(this, R.style.update_dialog);
        View root = LayoutInflater.from(this).inflate(R.layout.layout_dialog_update, null, false);

        ImageView closeDialog = root.findViewById(R.id.close);

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                Cmd.UpdatePopIsAlert = true;
            }
        });

        final TextView m_textCount = root.findViewById(R.id.count_down);

        // Runs 5000 ms with a tick every 1000 ms, and each tick shows the remaining whole seconds.
        CountDownTimer mCountDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 4980 ms remaining shows "4s".
                m_textCount.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                builder.dismiss();
                Cmd.UpdatePopIsAlert = true;
            }
        };
        builder.setContentView(root);
        // Back presses cannot dismiss the dialog, which leaves the close icon and the timer as the
        // only ways out.
        builder.setCancelable(false);
        builder.show();
        mCountDownTimer.start();
        // The width is set after show so it applies to the created window: 3/4 of the display
        // width, e.g. 810 for 1080.
        Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = builder.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth() / 4 * 3;    //宽度设置为屏幕的3/4
        builder.getWindow().setAttributes(p);     //设置生效
    }


    /**
     * Runs on the main thread for every String posted on the bus, including "changegrtab" and
     * "changeqytab" posted by this activity while it is still registered. It only logs the
     * message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String event1) {
        Log.e("****message****", "*****" + event1);
        if ("弹出升级dialog".equals(event1)) {
        }

    }

    /**
     * Uses the default posting-thread mode, so it runs on whichever thread posted the String.
     */
    @Subscribe
    public void onEventMainThread(String event1) {
    }
}
