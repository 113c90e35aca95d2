/*
 * Lets the user pick tags in several company and policy categories, sends the picks to a
 * policy-matching endpoint, then opens a detail screen keyed by a UUID made once per screen.
 * loadData starts five asynchronous dictionary requests. Each callback parses the returned list
 * into ScreenDto objects, appends display names and a name-to-id map, and installs a TagAdapter on
 * that category's TagFlowLayout. Selection listeners set up in initViews record the chosen
 * positions in per-category sets and raise isSelected. add() turns those positions back into DTOs
 * and ids by index, so positions must line up with the order each dictionary list was loaded in.
 * The founding-period tags come from a fixed local array instead of a request.
 */
package cn.bratator.activity.homePage;

import android.content.Intent;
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
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Built on the base activity's hooks: initVariables, initViews and loadData are overridden here,
 * and getMainLayout supplies the content layout.
 */
public class PolicyCalculatorActivity extends BaseWithWhiteBarActivity {

    private MyApplication m_application;
    /**
     * Holds this activity so the anonymous listeners, adapters and callbacks can use it as the
     * Context for inflating tag views and building the Intent.
     */
    private BaseWithWhiteBarActivity m_context;

    // 我的扶持政策
    private TextView m_textAdd;
    // 企业标签
    private LinearLayout m_llEnterPriseTag;
    // 个人标签
    private LinearLayout m_llPersonTag;
    // 政策推荐页面传来的值
    private String policyType = "";

    /**
     * One flow layout per tag category. Czzq is filled from mValsCzzq in initViews, and the others
     * only when their dictionary response arrives; zcsylx and tsrq get adapters only through
     * getZcsylxData and getSpecialData.
     */
    private TagFlowLayout mFlowLayoutLevel, mFlowLayoutQysx, mFlowLayoutQygm, mFlowLayoutCzzq, mFlowLayouttheme;
    private TagFlowLayout mFlowLayoutSyhy, mFlowLayoutzcsylx, mFlowLayouttsrq;
    /**
     * Each DTO list is replaced wholesale by its dictionary response. add() indexes these lists
     * with selected positions, which works because the string lists shown in the flow layouts are
     * built from them in the same loop and order.
     */
    private List<ScreenDto> levelDtoList = new ArrayList<>();//注册等级的标签
    private List<ScreenDto> qysxDtoList = new ArrayList<>(); //企业属性的标签
    private List<ScreenDto> qygmDtoList = new ArrayList<>(); //企业规模的标签
    private List<ScreenDto> themeDtoList = new ArrayList<>(); //政策主体的标签
    private List<ScreenDto> syhyDtoList = new ArrayList<>(); //所属行业的标签
    private List<ScreenDto> typeDtoList = new ArrayList<>(); //政策类型的标签
    private List<ScreenDto> specialDtoList = new ArrayList<>(); //特色人群的标签

    /**
     * Gains one SonVoListDto per selected tag on every add() call. It is never cleared here and is
     * not part of the match request body.
     */
    private List<SonVoListDto> selctedList = new ArrayList<>();

    /**
     * Display names handed to the TagAdapters. Responses append to them, so position n in a layout
     * is entry n of the matching DTO list.
     */
    private List<String> levelStrList = new ArrayList<>();//注册等级的标签
    private List<String> qysxStrList = new ArrayList<>(); //企业属性的标签
    private List<String> qygmStrList = new ArrayList<>(); //企业规模的标签
    private List<String> themeStrList = new ArrayList<>(); //政策主体的标签
    private List<String> syhyStrList = new ArrayList<>(); //所属行业的标签
    private List<String> typeStrList = new ArrayList<>(); //政策类型的标签
    private List<String> specialStrList = new ArrayList<>(); //特色人群的标签

    //标签和其对应id的map容器
    private HashMap<String, String> levelMap = new HashMap<>();
    /**
     * Filled alongside the string lists; a later entry with a duplicate name overwrites the
     * earlier id. add() takes ids from the DTO lists by position, not from these maps.
     */
    private HashMap<String, String> qysxMap = new HashMap<>();
    private HashMap<String, String> qygmMap = new HashMap<>();
    private HashMap<String, String> themeMap = new HashMap<>();
    private HashMap<String, String> syhyMap = new HashMap<>();
    private HashMap<String, String> typeMap = new HashMap<>();
    private HashMap<String, String> specialMap = new HashMap<>();

    //已选择标签的位置
    private Set<Integer> setLevel = new HashSet<>();
    /**
     * Each set holds positions into its category's DTO list, except setCzzq, whose positions index
     * mValsCzzq.
     */
    private Set<Integer> setQysx = new HashSet<>();
    private Set<Integer> setQygm = new HashSet<>();
    private Set<Integer> setCzzq = new HashSet<>();
    private Set<Integer> setTheme = new HashSet<>();
    private Set<Integer> setSyhy = new HashSet<>();
    private Set<Integer> setType = new HashSet<>();
    private Set<Integer> setSpecial = new HashSet<>();

    /**
     * Set true by any onSelected callback and never reset here, so add() only checks whether a
     * selection was ever reported.
     */
    private boolean isSelected = false;

    /**
     * Single ids sent in the match request. Each add() loop overwrites one of them per selected
     * position, so with several positions the value left is the one from the last position the
     * HashSet yields. Values are not reset between add() calls.
     */
    private String cityId, qysxId, qygmId, czzqStr, themeId, syhyId;
    /**
     * Created once in initViews' predecessor initVariables and sent both in the match request body
     * and as the "uuid" extra to the detail screen, which ties the two together.
     */
    private String uuid;
    /**
     * Reads the "policytype" extra; getStringExtra returns null when the extra is absent, which
     * replaces the field's empty-string default.
     */
    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_context = this;
        policyType = getIntent().getStringExtra("policytype");
        uuid = String.valueOf(UUID.randomUUID());//生成uuid
    }

    /**
     * Binds the header and the eight flow layouts, installs the fixed founding-period adapter and
     * all selection listeners, and wires the add button. The dictionary-backed layouts stay empty
     * until loadData's responses install their adapters.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setHiddenTitleView();
        m_textBack = getViewById(R.id.text_back);
        m_textBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnCancel();
            }
        });
        m_textTitle = getViewById(R.id.text_title);
        m_textTitle.setVisibility(View.VISIBLE);
        m_textTitle.setText("政策计算器");

        // 设置view
        m_llEnterPriseTag = findViewById(R.id.enterprise_tag);
        m_llPersonTag = findViewById(R.id.person_tag);

        CMTool.StatusBarLightMode(this);

        mFlowLayoutLevel = findViewById(R.id.id_flowlayout_level);
        mFlowLayoutQysx = findViewById(R.id.id_flowlayout_enterprise);
        mFlowLayoutQygm = findViewById(R.id.id_flowlayout_qygm);
        mFlowLayoutCzzq = findViewById(R.id.id_flowlayout_czzq);
        mFlowLayouttheme = findViewById(R.id.id_flowlayout_theme);
        mFlowLayoutSyhy = findViewById(R.id.id_flowlayout_syhy);
        mFlowLayoutzcsylx = findViewById(R.id.id_flowlayout_zcsylx);
        mFlowLayouttsrq = findViewById(R.id.id_flowlayout_tsrq);

        //已选标签不可取消
        mFlowLayoutLevel.setCanCancelSelected(false);
        mFlowLayoutQysx.setCanCancelSelected(false);
        mFlowLayoutQygm.setCanCancelSelected(false);
        mFlowLayoutCzzq.setCanCancelSelected(false);
        mFlowLayouttheme.setCanCancelSelected(false);
        mFlowLayoutSyhy.setCanCancelSelected(false);
        mFlowLayoutzcsylx.setCanCancelSelected(false);
        mFlowLayouttsrq.setCanCancelSelected(false);
        m_textAdd = (TextView) findViewById(R.id.add);

        // Only the enterprise tag section is shown; the person section is hidden and nothing in
        // this class shows it again.
        m_llEnterPriseTag.setVisibility(View.VISIBLE);
        m_llPersonTag.setVisibility(View.GONE);

        //成立周期
        mFlowLayoutCzzq.setAdapter(new TagAdapter<String>(mValsCzzq) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // attachToRoot is false, so the inflated TextView itself is returned for the flow
                // layout to add; the parent is passed only so the item's layout params are
                // resolved.
                TextView tv = (TextView) LayoutInflater.from(m_context).inflate(R.layout.item_for_selected,
                        mFlowLayoutCzzq, false);
                tv.setText(s);
                return tv;
            }
        });

        //设置点击事件
        mFlowLayoutLevel.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Level positions are added without clearing, so they accumulate across callbacks;
                // only onUnSelected drops one.
                setLevel.addAll(selectPosSet);
                isSelected = true;
            }

            @Override
            public void onUnSelected(int i) {
                // Set has no remove(int), so i is boxed and the position value is removed, not an
                // index.
                setLevel.remove(i);
            }
        });
        mFlowLayoutQysx.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Clearing first makes the set mirror exactly the positions in the latest
                // callback, unlike the level, type and special sets.
                setQysx.clear();
                setQysx.addAll(selectPosSet);
                isSelected = true;
            }

            @Override
            public void onUnSelected(int i) {
            }
        });
        mFlowLayoutQygm.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                setQygm.clear();
                setQygm.addAll(selectPosSet);
                isSelected = true;
            }

            @Override
            public void onUnSelected(int i) {
            }
        });
        mFlowLayoutCzzq.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                setCzzq.clear();
                setCzzq.addAll(selectPosSet);
                isSelected = true;
            }

            @Override
            public void onUnSelected(int i) {
            }
        });
        mFlowLayouttheme.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                setTheme.clear();
                setTheme.addAll(selectPosSet);
                isSelected = true;
            }

            @Override
            public void onUnSelected(int i) {
            }
        });
        mFlowLayoutSyhy.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                setSyhy.clear();
                setSyhy.addAll(selectPosSet);
                isSelected = true;
            }

            @Override
            public void onUnSelected(int i) {
            }
        });


        mFlowLayoutzcsylx.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Type positions accumulate like level but nothing removes them, and add() does
                // not read setType.
                setType.addAll(selectPosSet);
                isSelected = true;
            }

            @Override
            public void onUnSelected(int i) {
            }
        });

        mFlowLayouttsrq.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Special-crowd positions also only accumulate; add() does not read setSpecial
                // either.
                setSpecial.addAll(selectPosSet);
                isSelected = true;
            }

            @Override
            public void onUnSelected(int i) {
            }
        });

        // The add button is the only trigger for the match request.
        m_textAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add();
            }
        });
    }

    /**
     * The five requests run independently and may complete in any order. Apart from
     * updateSuccessView, each callback touches only its own category's list, map and flow layout.
     * Policy type and special crowd are not requested here.
     */
    @Override
    protected void loadData() {
        // 注册等级
        getZcdjData();

        // 企业属性
        getQysxData();

        // 企业规模
        getQygmData();

        // 政策主体
        getZcztData();

        //所属行业
        getSyhyData();
    }

    /**
     * 政策推荐 特色人群 用于保存标签 QD_TSRQ
     */
    private void getSpecialData() {
        // 发送请求
        UtilHttpRequest.getIPolicyResource().listDict("QD_TSRQ").enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                // A non-2xx HTTP status produces no message and no tags; only a successful status
                // reaches the code check.
                if (response.isSuccessful()) {
                    updateSuccessView();

                    // Code 0 means the dictionary payload can be used; any other code shows the
                    // server's msg instead.
                    if (response.body().getCode() == 0) {

                        Object object = response.body().getObj();
                        if (object != null) {
                            // A String payload is shown as a message rather than parsed as tags.
                            if (object instanceof String) {
                                toast(object.toString());
                            } else {
                                Gson gson = new Gson();
                                // getObj() is only known as Object, so it is serialized back to
                                // JSON text and parsed again with a TypeToken to obtain a typed
                                // List<ScreenDto>.
                                String json = gson.toJson(response.body().getObj());
                                Type listType = new TypeToken<List<ScreenDto>>() {
                                }.getType();
                                // The field is replaced, while specialStrList and specialMap are
                                // appended to, so both stay in the same order as this list.
                                specialDtoList = gson.fromJson(json, listType);

                                // The adapter is installed only for a non-empty list, so an empty
                                // dictionary leaves the layout without tags.
                                if (!StringUtils.isEmpty(specialDtoList)) {
                                    for (ScreenDto dto : specialDtoList) {
                                        specialStrList.add(dto.getBaseName());
                                        specialMap.put(dto.getBaseName(), dto.getBaseId());
                                    }

                                    // The adapter wraps specialStrList, so a tag at position n
                                    // corresponds to specialDtoList.get(n).
                                    mFlowLayouttsrq.setAdapter(new TagAdapter<String>(specialStrList) {
                                        @Override
                                        public View getView(FlowLayout parent, int position, String s) {
                                            TextView tv = (TextView) LayoutInflater.from(m_context).inflate(R.layout.item_for_selected,
                                                    mFlowLayouttsrq, false);
                                            tv.setText(s);
                                            return tv;
                                        }
                                    });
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
                // A transport failure shows a generic retry message; the flow layout keeps no
                // adapter.
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * 企业规模
     */
    private void getQygmData() {
        // 发送请求
        UtilHttpRequest.getIPolicyResource().listDict("QD_QYGM").enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    updateSuccessView();

                    // Same flow as the other dictionary loaders, keyed by "QD_QYGM" and feeding
                    // the company-scale layout.
                    if (response.body().getCode() == 0) {

                        Object object = response.body().getObj();
                        if (object != null) {
                            if (object instanceof String) {
                                toast(object.toString());
                            } else {
                                Gson gson = new Gson();
                                String json = gson.toJson(response.body().getObj());
                                Type listType = new TypeToken<List<ScreenDto>>() {
                                }.getType();
                                // qygmDtoList is what add() indexes with setQygm positions; the
                                // last one iterated becomes qygmId, sent as "compScale".
                                qygmDtoList = gson.fromJson(json, listType);

                                if (!StringUtils.isEmpty(qygmDtoList)) {
                                    for (ScreenDto dto : qygmDtoList) {
                                        qygmStrList.add(dto.getBaseName());
                                        qygmMap.put(dto.getBaseName(), dto.getBaseId());
                                    }

                                    // Company-scale tags become selectable only once this adapter
                                    // is set, so selections cannot arrive before the DTO list is
                                    // filled.
                                    mFlowLayoutQygm.setAdapter(new TagAdapter<String>(qygmStrList) {
                                        @Override
                                        public View getView(FlowLayout parent, int position, String s) {
                                            TextView tv = (TextView) LayoutInflater.from(m_context).inflate(R.layout.item_for_selected,
                                                    mFlowLayoutQygm, false);
                                            tv.setText(s);
                                            return tv;
                                        }
                                    });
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
                // Unlike getQysxData and getSpecialData, this failure path also calls
                // updateSuccessView before the message.
                updateSuccessView();
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * 企业属性
     */
    private void getQysxData() {
        // 发送请求
        UtilHttpRequest.getIPolicyResource().listDict("QD_QYSX").enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    updateSuccessView();

                    if (response.body().getCode() == 0) {

                        Object object = response.body().getObj();
                        if (object != null) {
                            if (object instanceof String) {
                                toast(object.toString());
                            } else {
                                Gson gson = new Gson();
                                String json = gson.toJson(response.body().getObj());
                                Type listType = new TypeToken<List<ScreenDto>>() {
                                }.getType();
                                // qysxDtoList feeds add() through setQysx; the id is sent as
                                // "compAttr".
                                qysxDtoList = gson.fromJson(json, listType);

                                if (!StringUtils.isEmpty(qysxDtoList)) {
                                    for (ScreenDto dto : qysxDtoList) {
                                        qysxStrList.add(dto.getBaseName());
                                        qysxMap.put(dto.getBaseName(), dto.getBaseId());
                                    }

                                    // Position n in the company-attribute layout maps to
                                    // qysxDtoList.get(n).
                                    mFlowLayoutQysx.setAdapter(new TagAdapter<String>(qysxStrList) {
                                        @Override
                                        public View getView(FlowLayout parent, int position, String s) {
                                            TextView tv = (TextView) LayoutInflater.from(m_context).inflate(R.layout.item_for_selected,
                                                    mFlowLayoutQysx, false);
                                            tv.setText(s);
                                            return tv;
                                        }
                                    });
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
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * 政策等级
     */
    private void getZcdjData() {
        // 发送请求
        UtilHttpRequest.getIPolicyResource().listDict("QD_ZCDJ").enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    updateSuccessView();

                    if (response.body().getCode() == 0) {

                        Object object = response.body().getObj();
                        if (object != null) {
                            if (object instanceof String) {
                                toast(object.toString());
                            } else {
                                Gson gson = new Gson();
                                String json = gson.toJson(response.body().getObj());
                                Type listType = new TypeToken<List<ScreenDto>>() {
                                }.getType();
                                // levelDtoList feeds add() through setLevel; the chosen item's id
                                // is sent under the "city" key.
                                levelDtoList = gson.fromJson(json, listType);

                                if (!StringUtils.isEmpty(levelDtoList)) {
                                    for (ScreenDto dto : levelDtoList) {
                                        levelStrList.add(dto.getBaseName());
                                        levelMap.put(dto.getBaseName(), dto.getBaseId());
                                    }
                                    // Adapter order equals levelStrList order, which equals
                                    // levelDtoList order, keeping positions valid for add().
                                    mFlowLayoutLevel.setAdapter(new TagAdapter<String>(levelStrList) {
                                        @Override
                                        public View getView(FlowLayout parent, int position, String s) {
                                            TextView tv = (TextView) LayoutInflater.from(m_context).inflate(R.layout.item_for_selected,
                                                    mFlowLayoutLevel, false);
                                            tv.setText(s);
                                            return tv;
                                        }
                                    });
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
                updateSuccessView();
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * 政策主体
     */
    private void getZcztData() {
        // 发送请求
        UtilHttpRequest.getIPolicyResource().listDict("QD_ZCZT").enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    updateSuccessView();

                    if (response.body().getCode() == 0) {

                        Object object = response.body().getObj();
                        if (object != null) {
                            if (object instanceof String) {
                                toast(object.toString());
                            } else {
                                Gson gson = new Gson();
                                String json = gson.toJson(response.body().getObj());
                                Type listType = new TypeToken<List<ScreenDto>>() {
                                }.getType();
                                // themeDtoList feeds add() through setTheme; the id is sent as
                                // "policyTheme".
                                themeDtoList = gson.fromJson(json, listType);

                                if (!StringUtils.isEmpty(themeDtoList)) {
                                    for (ScreenDto dto : themeDtoList) {
                                        themeStrList.add(dto.getBaseName());
                                        themeMap.put(dto.getBaseName(), dto.getBaseId());
                                    }
                                    // Theme tags become selectable only after this adapter is
                                    // installed.
                                    mFlowLayouttheme.setAdapter(new TagAdapter<String>(themeStrList) {
                                        @Override
                                        public View getView(FlowLayout parent, int position, String s) {
                                            TextView tv = (TextView) LayoutInflater.from(m_context).inflate(R.layout.item_for_selected,
                                                    mFlowLayouttheme, false);
                                            tv.setText(s);
                                            return tv;
                                        }
                                    });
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
                updateSuccessView();
                toast("网络请求异常，请稍后重试！");
            }
        });
    }


    /**
     * 所属行业  QD_SYHY
     */
    private void getSyhyData() {
        // 发送请求
        UtilHttpRequest.getIPolicyResource().listDict("QD_SYHY").enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    updateSuccessView();

                    if (response.body().getCode() == 0) {

                        Object object = response.body().getObj();
                        if (object != null) {
                            if (object instanceof String) {
                                toast(object.toString());
                            } else {
                                Gson gson = new Gson();
                                String json = gson.toJson(response.body().getObj());
                                Type listType = new TypeToken<List<ScreenDto>>() {
                                }.getType();
                                // syhyDtoList feeds add() through setSyhy; the id is sent as
                                // "policyIndustry".
                                syhyDtoList = gson.fromJson(json, listType);

                                if (!StringUtils.isEmpty(syhyDtoList)) {
                                    for (ScreenDto dto : syhyDtoList) {
                                        syhyStrList.add(dto.getBaseName());
                                        syhyMap.put(dto.getBaseName(), dto.getBaseId());
                                    }
                                    // Position n in the industry layout maps to
                                    // syhyDtoList.get(n).
                                    mFlowLayoutSyhy.setAdapter(new TagAdapter<String>(syhyStrList) {
                                        @Override
                                        public View getView(FlowLayout parent, int position, String s) {
                                            TextView tv = (TextView) LayoutInflater.from(m_context).inflate(R.layout.item_for_selected,
                                                    mFlowLayoutSyhy, false);
                                            tv.setText(s);
                                            return tv;
                                        }
                                    });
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
                updateSuccessView();
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * 政策类型
     */
    private void getZcsylxData() {
        // 发送请求
        UtilHttpRequest.getIPolicyResource().listDict("QD_ZCSYLX").enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    updateSuccessView();

                    if (response.body().getCode() == 0) {

                        Object object = response.body().getObj();
                        if (object != null) {
                            if (object instanceof String) {
                                toast(object.toString());
                            } else {
                                Gson gson = new Gson();
                                String json = gson.toJson(response.body().getObj());
                                Type listType = new TypeToken<List<ScreenDto>>() {
                                }.getType();
                                // typeDtoList and typeStrList are filled here, but add() builds no
                                // request field from policy-type selections.
                                typeDtoList = gson.fromJson(json, listType);

                                if (!StringUtils.isEmpty(typeDtoList)) {
                                    for (ScreenDto dto : typeDtoList) {
                                        typeStrList.add(dto.getBaseName());
                                        typeMap.put(dto.getBaseName(), dto.getBaseId());
                                    }
                                    // The policy-type layout gets tags only through this method.
                                    mFlowLayoutzcsylx.setAdapter(new TagAdapter<String>(typeStrList) {
                                        @Override
                                        public View getView(FlowLayout parent, int position, String s) {
                                            TextView tv = (TextView) LayoutInflater.from(m_context).inflate(R.layout.item_for_selected,
                                                    mFlowLayoutzcsylx, false);
                                            tv.setText(s);
                                            return tv;
                                        }
                                    });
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
                updateSuccessView();
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Instance field initializers run during construction, before initViews, so this array is
     * already filled when it becomes the founding-period adapter's data. add() maps its positions
     * to range ids.
     */
    private String[] mValsCzzq = {"0-3年", "3-5年", "5-10年", "10年及以上"};

    @Override
    public int getMainLayout() {
        // Content layout holding the header, both tag sections, the eight flow layouts and the add
        // button looked up in initViews.
        return R.layout.activity_policy_calculator;
    }

    /**
     * Rejects the call if nothing was ever selected, converts each category's selected positions
     * into SonVoListDto entries and single ids, posts those ids with the uuid as JSON to
     * policyMatchApp, and on code 0 opens PolicyCalculatorDetailActivity.
     */
    public void add() {
        if(!isSelected){
            toast("请至少选择一个标签");
            return;
        }
        // Positions come from the flow layout, so they are valid indexes into levelDtoList as long
        // as it is the list the adapter was built from.
        for (int i : setLevel) {
            SonVoListDto dto = new SonVoListDto();
            dto.setElementClassify("QD_ZCDJ");
            dto.setElementId(levelDtoList.get(i).getBaseId());
            cityId = levelDtoList.get(i).getBaseId();
            dto.setElementName(levelDtoList.get(i).getBaseName());
            selctedList.add(dto);
        }
        for (int i : setQysx) {
            SonVoListDto dto = new SonVoListDto();
            dto.setElementClassify("QD_QYSX");
            dto.setElementId(qysxDtoList.get(i).getBaseId());
            qysxId = qysxDtoList.get(i).getBaseId();
            dto.setElementName(qysxDtoList.get(i).getBaseName());
            selctedList.add(dto);
        }
        for (int i : setQygm) {
            SonVoListDto dto = new SonVoListDto();
            dto.setElementClassify("QD_QYGM");
            dto.setElementId(qygmDtoList.get(i).getBaseId());
            qygmId = qygmDtoList.get(i).getBaseId();
            dto.setElementName(qygmDtoList.get(i).getBaseName());
            selctedList.add(dto);
        }
        // Founding period has no dictionary: the tag label picks a range id. Position 2 reads
        // "5-10年" and becomes "5,10"; "10年及以上" becomes "T". The label itself is kept as the
        // element name.
        for (int i : setCzzq) {
            SonVoListDto dto = new SonVoListDto();
            dto.setElementClassify("QD_CZZQ");
            if ("0-3年".equals(mValsCzzq[i])) {
                dto.setElementId("0,3");
                czzqStr="0,3";
            } else if ("3-5年".equals(mValsCzzq[i])) {
                dto.setElementId("3,5");
                czzqStr="3,5";
            } else if ("5-10年".equals(mValsCzzq[i])) {
                dto.setElementId("5,10");
                czzqStr="5,10";
            } else if ("10年及以上".equals(mValsCzzq[i])) {
                dto.setElementId("T");
                czzqStr="T";
            }
            dto.setElementName(mValsCzzq[i]);
            selctedList.add(dto);
        }
        // Theme, like the other categories, stores one id per loop pass, so only the last selected
        // position's id reaches the request.
        for (int i : setTheme) {
            SonVoListDto dto = new SonVoListDto();
            dto.setElementClassify("QD_ZCZT");
            themeId = themeDtoList.get(i).getBaseId();
            dto.setElementId(themeDtoList.get(i).getBaseId());
            dto.setElementName(themeDtoList.get(i).getBaseName());
            selctedList.add(dto);
        }
        for (int i : setSyhy) {
            SonVoListDto dto = new SonVoListDto();
            dto.setElementClassify("QD_SYHY");
            syhyId=syhyDtoList.get(i).getBaseId();
            dto.setElementId(syhyDtoList.get(i).getBaseId());
            dto.setElementName(syhyDtoList.get(i).getBaseName());
            selctedList.add(dto);
        }

        // Android's JSONObject.put removes the key when the value is null, so categories never
        // selected are left out of the body rather than sent as null.
        JSONObject obj = new JSONObject();
        new HashMap<>();
        try {
            obj.put("city", cityId);
            obj.put("compAttr", qysxId);
            obj.put("compScale", qygmId);
            obj.put("buildYear", czzqStr);
            obj.put("policyTheme", themeId);
            obj.put("policyIndustry", syhyId);
            // The uuid is the same value for every add() call on this screen.
            obj.put("uuid", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is the JSON text of obj, sent with a UTF-8 JSON media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), obj.toString());
        UtilHttpRequest.getIPolicyResource().policyMatchApp(body).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                // A non-2xx status produces no message or navigation.
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Intent intent = new Intent();
                        intent.setClass(m_context, PolicyCalculatorDetailActivity.class);
                        // The detail screen receives only the uuid, not the selections.
                        intent.putExtra("uuid", uuid);
                        jumpActivity(intent);
                        // Applies the slide-in-from-right animation to the screen just started.
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    } else {
                        // On a non-zero code the payload is preferred as the message when present,
                        // otherwise msg is shown.
                        toast(response.body().getObj() != null ? response.body().getObj().toString() : response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                // A transport failure shows the generic retry message and stays on this screen.
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * list转json
     */
    public static JSONArray convertListToJson(List<SonVoListDto> list) {
        JSONArray jsonArr = new JSONArray();
        JSONObject jsonOjt = new JSONObject();
        try {
            for (int i = 0; i < list.size(); i++) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("elementClassify", list.get(i).getElementClassify());
                jsonObj.put("elementId", list.get(i).getElementId());
                jsonObj.put("elementName", list.get(i).getElementName());
                jsonArr.put(jsonObj);
            }
        } catch (Exception e) {
            // On an exception the error is only printed and the array built so far is returned, so
            // it may hold fewer entries than the list.
            System.out.println("解析getJson错误:" + e.toString());
        }
        return jsonArr;
    }
}
