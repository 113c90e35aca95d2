/*
 * Runs the feedback and consultation screen for one policy project. It shows a tabbed pager of
 * feedback lists and a two-page panel: the first page holds counts and entry buttons, the second a
 * form. The form either sends a consultation or posts a like, complaint or suggestion to assess,
 * and feedbackType is the shared state that picks the path. Without a stored token, a consultation
 * needs a phone number and an SMS code. The code is requested by dragging the slider to its end,
 * then checked by getSessionCode before submit runs. baseId must already be read from the
 * arguments when initViewPager runs, because the adapter receives it there.
 */
package cn.bratator.activity.policycaledar;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.activity.login.LoginActivity;
import cn.bratator.adapter.GankViewPagerAdapter;
import cn.bratator.common.base.BaseFragment;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.model.FeedBackCountNumVoList;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;
import cn.bratator.utils.permission.Action;
import cn.bratator.utils.permission.PermissionsUtil;
import cn.bratator.view.AutoHeightViewPager;
import cn.bratator.view.MyScrollView;
import cn.bratator.view.SlidingVerification;
import cn.bratator.view.xtablayout.XTabLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mob.tools.utils.DeviceHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 政策 咨询 链接 反馈
 */
public class PolicyFeedbackFragment extends BaseFragment {
    private XTabLayout m_xtablayout;
    private AutoHeightViewPager viewPager;
    List<Fragment> fragments  = new ArrayList<>();

    private LinearLayout m_llFirstpage;
    private LinearLayout m_llSeacondPage;
    private TextView m_textOnlineZx;
    private LinearLayout m_llYanzheng;
    private SlidingVerification seekBar;
    private TextView m_tvText;
    private MyScrollView myScrollView;
    private TextView m_textBack;
    private TextView m_textSubmit;
    private EditText m_editPhone;
    private EditText m_editCode;
    private EditText m_editContent;
    private TextView m_textCall1;
    private TextView m_textCall2;
    private LinearLayout m_llDianzan;
    private LinearLayout m_llTucao;
    private LinearLayout m_llJianyi;
    private TextView m_textDianzan;
    private TextView m_textTucao;
    private TextView m_textJianyi;
    private MyApplication m_application;
    private TextView m_textFeedBack;
    /**
     * Empty means consultation mode. The three feedback buttons set "1", "2" or "3", which selects
     * the assess path in the submit and back handlers. These same codes are matched against
     * backType in getFeedBackCount.
     */
    private String feedbackType = "";
    /**
     * Project id from the "base_id" argument. It is sent as projectId to assess and as infoId to
     * clientAsk, and it keys the count request and the pager adapter.
     */
    private String baseId = "";
    private String deptId = "";
    private String projectTitle = "";
    /**
     * Optional number dialled by the second call button; when it is empty, that button dials its
     * built-in number instead.
     */
    private String zxphone;
    private float mLastX;

    @Override
    protected void initVariables() {
        // Kept only so that getFeedBackCount can call Logout when the server answers with code
        // 401.
        m_application = (MyApplication) DeviceHelper.getApplication();
        // Requires the fragment's arguments to be set. A key missing from the Bundle yields null,
        // which replaces the empty-string defaults of these fields.
        projectTitle = getArguments().getString("projectTitle");
        baseId = getArguments().getString("base_id");
        deptId = getArguments().getString("dealDepartId");
        zxphone = getArguments().getString("zxphone");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        m_xtablayout = getViewById(R.id.xTablayout);
        viewPager = getViewById(R.id.viewpager);
        initViewPager();
        initConsultLayout();
        // The cast requires the tab layout's parent to be a RelativeLayout; any other parent type
        // throws ClassCastException here.
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) m_xtablayout.getLayoutParams();
        // Multiplies before dividing, so integer rounding happens once. For example, a 1080 px
        // screen gives 1080*2/3 = 720 px of tab width.
        llp.width = CMTool.getScreenWidth(getActivity())*2/3;
        m_xtablayout.setLayoutParams(llp);
    }

    private void initViewPager() {
        List<String> titles = new ArrayList<>();
        titles.add("全部");
        titles.add("点赞");
        titles.add("吐槽");
        titles.add("建议");
        // The four titles are all, like, complaint and suggestion, in that order, and the adapter
        // also receives baseId so its pages can load this project's items.
        GankViewPagerAdapter gankViewPagerAdapter = new GankViewPagerAdapter(getChildFragmentManager(), titles, baseId);

        viewPager.setAdapter(gankViewPagerAdapter);
        // Among four pages, any page has at most three neighbours, so a limit of 4 keeps every
        // page created when tabs change.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setNoScroll(true);
        m_xtablayout.setupWithViewPager(viewPager);
        m_xtablayout.setTabsFromPagerAdapter(gankViewPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Forces a fresh measure pass so the pager's height can follow the page that just
                // became selected.
                viewPager.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initConsultLayout() {
        m_llFirstpage = getViewById(R.id.first_page);
        m_llSeacondPage = getViewById(R.id.second_page);
        m_textOnlineZx = getViewById(R.id.online_zx);
        m_llYanzheng = getViewById(R.id.yanzheng_layout);
        seekBar = getViewById(R.id.seekbar);
        m_tvText = getViewById(R.id.text);
        myScrollView = getViewById(R.id.my_scrollview);

        m_textBack = getViewById(R.id.back);
        m_textSubmit = getViewById(R.id.submit);
        m_editPhone = getViewById(R.id.edit_phone);
        m_editCode = getViewById(R.id.edit_code);
        m_editContent = getViewById(R.id.edit_content);
        m_textCall1 = getViewById(R.id.call1);
        m_textCall2 = getViewById(R.id.call2);

        m_llDianzan = getViewById(R.id.ll_dianzan);
        m_llTucao = getViewById(R.id.ll_tucao);
        m_llJianyi = getViewById(R.id.ll_jianyi);
        m_textDianzan = getViewById(R.id.dianzan_num);
        m_textTucao = getViewById(R.id.tucao_num);
        m_textJianyi = getViewById(R.id.jianyi_num);
        m_textFeedBack = getViewById(R.id.text_feed);

        // Resets the slider and every form field to a fresh consultation state, then switches from
        // the first page to the second.
        m_textOnlineZx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                seekBar.setThumbOffset(0);
                seekBar.setProgress(0);
                seekBar.setEnabled(true);
                m_tvText.setText("滑动发送验证码");
                m_textBack.setVisibility(View.VISIBLE);
                m_editContent.setHint("请输入您的咨询内容");
                m_editContent.setText("");
                m_editPhone.setText("");
                m_editCode.setText("");
                m_llFirstpage.setVisibility(View.GONE);
                m_llSeacondPage.setVisibility(View.VISIBLE);
                m_textFeedBack.setVisibility(View.GONE);
                // Clearing the type is what makes the submit and back handlers treat the form as a
                // consultation rather than feedback.
                feedbackType = "";
                seekBar.setProgress(0);
                // With a stored token, the phone and code row is hidden and the text box grows
                // from 5 to 10 lines to fill the space.
                if (!StringUtils.isEmpty(SetMgr.GetString("token",""))) {
                    m_llYanzheng.setVisibility(View.GONE);
                    m_editContent.setMinLines(10);
                }else {
                    m_llYanzheng.setVisibility(View.VISIBLE);
                    m_editContent.setMinLines(5);
                }
            }
        });
        initSeekBar();

        // Returns to the first page at once. In feedback mode, it also posts an assess record with
        // empty backContent and the current type.
        m_textBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_llFirstpage.setVisibility(View.VISIBLE);
                m_llSeacondPage.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(feedbackType)) {
                    JSONObject j = new JSONObject();
                    try {
                        j.put("auditType", "1");
                        j.put("backContent", "");
                        j.put("backType", feedbackType);
                        j.put("projectId", baseId);
                        j.put("projectTitle",projectTitle);
                        j.put("telephone",SetMgr.GetString("user_phone",""));
                        j.put("userId", SetMgr.GetString(Cmd.USER_ID,""));
                        j.put("userName", SetMgr.GetString("user_name",""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), j.toString());
                    UtilHttpRequest.getIPolicyResource().assess(body,"Bearer " + SetMgr.GetString("token","")).enqueue(new Callback<BaseObjectNew<Object>>() {
                        @Override
                        public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                            if (response.isSuccessful()) {
                                // Only code 0 in a successful reply refreshes the counts; any
                                // other code leaves the screen as already switched.
                                if (response.body().getCode() == 0) {
                                    getFeedBackCount();
                                    m_llFirstpage.setVisibility(View.VISIBLE);
                                    m_llSeacondPage.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                            toast("网络请求异常，请稍后重试！");
                            m_llFirstpage.setVisibility(View.VISIBLE);
                            m_llSeacondPage.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });

        m_textSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断是在线咨询
                if (StringUtils.isEmpty(feedbackType)) {
                    if (StringUtils.isEmpty(m_editContent.getText().toString().trim())) {
                        toast("请输入咨询内容");
                    }else {
                        if (StringUtils.isEmpty(SetMgr.GetString("token",""))) {
                            if (StringUtils.isEmpty(m_editPhone.getText().toString().trim())) {
                                toast("请输入手机号");
                                return;
                            }else if (StringUtils.isEmpty(m_editCode.getText().toString().trim())) {
                                toast("请输入验证码");
                                return;
                            }
                        }
                        // Without a token, the phone and code pair is checked by getSessionCode
                        // before anything is submitted, so an unchecked code never reaches
                        // clientAsk.
                        if (StringUtils.isEmpty(SetMgr.GetString("token",""))) {
                            String phone = StringUtils.getEditText(m_editPhone);
                            String msg = StringUtils.getEditText(m_editCode);
                            UtilHttpRequest.getIPolicyResource().getSessionCode(phone,msg).enqueue(new Callback<BaseObjectNew<Object>>() {
                                @Override
                                public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                                    if (response.isSuccessful()) {
                                        if (response.body().getCode() == 0) {
                                            submit(StringUtils.getEditText(m_editPhone),StringUtils.getEditText(m_editCode),StringUtils.getEditText(m_editContent));
                                        }else {
                                            toast(response.body().getMsg());
                                            seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                                            seekBar.setThumbOffset(0);
                                            seekBar.setProgress(0);
                                            seekBar.setEnabled(true);
                                            m_tvText.setText("滑动发送验证码");
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                                    toast("网络请求异常，请稍后重试！");
                                    seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                                    seekBar.setThumbOffset(0);
                                    seekBar.setProgress(0);
                                    seekBar.setEnabled(true);
                                    m_tvText.setText("滑动发送验证码");
                                }
                            });
                        }else {
                            // A stored token skips the code check; submit then goes through
                            // clientAsk1 with the Bearer header.
                            submit("","",StringUtils.getEditText(m_editContent));
                        }
                    }
                }else {
                    // Feedback mode. The text and the stored user phone go to assess together with
                    // the chosen type and auditType "1".
                    JSONObject j = new JSONObject();
                    try {
                        j.put("auditType", "1");
                        j.put("backContent", m_editContent.getText().toString().trim());
                        j.put("backType", feedbackType);
                        j.put("projectId", baseId);
                        j.put("projectTitle",projectTitle);
                        j.put("telephone",SetMgr.GetString("user_phone",""));
                        j.put("userId", SetMgr.GetString(Cmd.USER_ID,""));
                        j.put("userName", SetMgr.GetString("user_name",""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), j.toString());
                    UtilHttpRequest.getIPolicyResource().assess(body,"Bearer " + SetMgr.GetString("token","")).enqueue(new Callback<BaseObjectNew<Object>>() {
                        @Override
                        public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                            if (response.isSuccessful()) {
                                if (response.body().getCode() == 0) {
                                    // The panel closes and the dialog appears only when code 0
                                    // comes with a non-null obj. A code 0 reply with a null obj
                                    // changes nothing on screen.
                                    if (response.body().getObj() != null) {
                                        m_llFirstpage.setVisibility(View.VISIBLE);
                                        m_llSeacondPage.setVisibility(View.GONE);
                                        getFeedBackCount();
                                        // A positive button with a null listener just dismisses
                                        // the dialog when pressed.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                                        builder.setTitle("提示");
                                        builder.setMessage("您的反馈已提交成功，审核后可展示");
                                        builder.setPositiveButton("确定",null);
                                        builder.create();
                                        builder.show();
                                    }
                                }else {
                                    toast(response.body().getMsg());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                            toast("网络请求异常，请稍后重试！");
                            m_llFirstpage.setVisibility(View.VISIBLE);
                            m_llSeacondPage.setVisibility(View.GONE);
                        }
                    });
                }

            }
        });

        m_textCall1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the number filled in, so a refusal of
                // CALL_PHONE opens it too.
                PermissionsUtil.getInstance().requestPermissions(getActivity(), false, new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:12345"));
                        startActivity(intent);
                        // Replaces the default activity animation with a slide in from the right
                        // while the dialer opens.
                        getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                    }

                    @Override
                    public void onRefuse() {
                        onAction(null);
                    }
                },android.Manifest.permission.CALL_PHONE);

            }
        });

        m_textCall2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same permission flow as the first call button, including opening the dialer
                // after a refusal, but with a project-specific number.
                PermissionsUtil.getInstance().requestPermissions(getActivity(), false, new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // Uses the number passed in the arguments when present, otherwise a fixed
                        // fallback number.
                        if (!StringUtils.isEmpty(zxphone)) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + zxphone));
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                        }else {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0532-55585558"));
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                        }
                    }

                    @Override
                    public void onRefuse() {
                        onAction(null);
                    }
                },android.Manifest.permission.CALL_PHONE);
            }
        });

        // Each of the three feedback buttons first passes through IsLogin. When no token is
        // stored, IsLogin opens the login screen and the form stays closed.
        m_llDianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (IsLogin()) {
                    m_editContent.setHint("请输入您的反馈内容");
                    // "1" is the like type, which getFeedBackCount writes into the like label.
                    feedbackType = "1";
                    m_textFeedBack.setVisibility(View.GONE);
                    m_llFirstpage.setVisibility(View.GONE);
                    m_llSeacondPage.setVisibility(View.VISIBLE);
                    // The verification row is hidden because feedback is only reachable when a
                    // token exists.
                    m_llYanzheng.setVisibility(View.GONE);
                    m_editContent.setMinLines(10);
                    m_editContent.setText("");
                }
            }
        });

        m_llTucao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (IsLogin()) {
                    m_editContent.setHint("请输入您的反馈内容");
                    feedbackType = "2";
                    m_textFeedBack.setVisibility(View.GONE);
                    m_llFirstpage.setVisibility(View.GONE);
                    m_llSeacondPage.setVisibility(View.VISIBLE);
                    m_llYanzheng.setVisibility(View.GONE);
                    m_editContent.setMinLines(10);
                    m_editContent.setText("");
                }
            }
        });

        m_llJianyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (IsLogin()) {
                    m_editContent.setHint("请输入您的反馈内容");
                    feedbackType = "3";
                    m_textFeedBack.setVisibility(View.GONE);
                    m_llFirstpage.setVisibility(View.GONE);
                    m_llSeacondPage.setVisibility(View.VISIBLE);
                    m_llYanzheng.setVisibility(View.GONE);
                    m_editContent.setMinLines(10);
                    m_editContent.setText("");
                }
            }
        });

    }

    @Override
    protected void loadData() {
        // Fetches the like, complaint and suggestion counts once the fragment loads its data.
        getFeedBackCount();
        updateSuccessView();
    }
    private void initSeekBar() {
        // The slider acts as the gate for sending an SMS code. A valid phone number plus a full
        // drag sends exactly one code request, because the slider is disabled right after.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.i("cyc", "onStopTrackingTouch: " + seekBar.getProgress());
                // Fires during the drag, so a valid number triggers the send as soon as the end is
                // reached, before release. For example, with a max of 100, progress 100 and an
                // 11-digit number accepted by getIsMobile lead to getCode.
                if ((seekBar.getProgress() >= seekBar.getMax()) && !StringUtils.isEmpty(StringUtils.getEditText(m_editPhone)) && CMTool.getIsMobile(StringUtils.getEditText(m_editPhone))) {
                    //验证通过
                    seekBar.setThumb(getResources().getDrawable(R.mipmap.login_ok));
                    seekBar.setThumbOffset(seekBar.getMax()-10);
                    seekBar.setProgress(seekBar.getMax());
                    seekBar.setEnabled(false);//禁止再次滑动
                    m_tvText.setVisibility(View.VISIBLE);
                    m_tvText.setText("验证通过");
                    //向服务器发送请求已拿去验证码
                    getCode(StringUtils.getEditText(m_editPhone));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing short of the end, for example at 80 of 100, snaps the thumb back to 0,
                // so a partial drag never counts.
                if (!(seekBar.getProgress() >= seekBar.getMax())) {
                    seekBar.setProgress(0);
                }else {
                    // Errors about the phone number are reported on release rather than on every
                    // progress change, so each failed drag shows only one toast.
                    if (StringUtils.isEmpty(m_editPhone.getText().toString().trim())) {
                        seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                        seekBar.setThumbOffset(0);
                        seekBar.setProgress(0);
                        m_tvText.setText("滑动发送验证码");
                        toast("请输入手机号");
                    }else {
                        if (!CMTool.getIsMobile(m_editPhone.getText().toString().trim())) {
                            seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                            seekBar.setThumbOffset(0);
                            seekBar.setProgress(0);
                            m_tvText.setText("滑动发送验证码");
                            toast("请输入正确的手机号");
                        }
                    }
                }
            }
        });
    }

    private void getFeedBackCount() {
        // Requests the per-type counts for this project and writes them into the three labels on
        // the first page.
        UtilHttpRequest.getIPolicyResource().feedBackByProjectId(baseId).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        Object data = response.body().getObj();
                        if (data != null) {
                            // A String obj is a server message and is shown as a toast instead of
                            // being parsed.
                            if (data instanceof String) {
                                toast(data.toString());
                            }else {
                                // The call is typed Object, so Gson deserialised obj into generic
                                // maps and lists. Turning it back into JSON and parsing with a
                                // TypeToken yields typed FeedBackCountNumVoList entries.
                                Gson gson = new Gson();
                                String jsonString = gson.toJson(data);
                                List<FeedBackCountNumVoList> datas = gson.fromJson(jsonString,new TypeToken<List<FeedBackCountNumVoList>>(){}.getType());
                                if (!StringUtils.isEmpty(datas)) {
                                    // Each entry updates the label for its backType, for example
                                    // type "2" with count 5 shows "吐槽（5）". Unknown types are
                                    // skipped, and a type with no entry keeps its previous text.
                                    for (FeedBackCountNumVoList d :datas) {
                                        if ("1".equals(d.getBackType())) {
                                            m_textDianzan.setText("点赞（" + d.getBackTypeNum() + "）");
                                        }else if ("2".equals(d.getBackType())) {
                                            m_textTucao.setText("吐槽（" + d.getBackTypeNum() + "）");
                                        }else if ("3".equals(d.getBackType())) {
                                            m_textJianyi.setText("建议（" + d.getBackTypeNum() + "）");
                                        }
                                    }
                                }
                            }
                        }
                    }else if (response.body().getCode() == 401) {
                        // A 401 code logs the user out through the application object.
                        m_application.Logout(getActivity(),false);
                    }else {
                        toast(response.body().getMsg());
                    }
                }
            }

            // Network failures are ignored, and the labels keep their last values.
            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {

            }
        });
    }

    /**
     * Returns true when a token is stored. Otherwise it starts LoginActivity with mark "login" and
     * returns false, so the caller does nothing more.
     */
    private boolean IsLogin() {
        if (StringUtils.isEmpty(SetMgr.GetString("token",""))){
            //去登录
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.putExtra("mark", "login");
            jumpActivity(intent);
            return false;
        }
        return true;
    }

    @Override
    public int getMainLayout() {
        return R.layout.fragment_policy_feedback;
    }

    /**
     * Asks the server to send an SMS code to the given phone. Success keeps the slider locked in
     * its passed state; any failure unlocks and rewinds it.
     */
    private void getCode(final String phone) {
        UtilHttpRequest.getIResource().sendMsg(phone).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    // On success the slider stays disabled, which blocks a second request until
                    // the online consultation button resets it.
                    if (response.body().getCode() == 0) {
                        m_tvText.setText("验证通过");
                        toast("发送成功，验证码已发送至您的手机，请注意查收");
                    }else {
                        seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                        seekBar.setThumbOffset(0);
                        seekBar.setProgress(0);
                        seekBar.setEnabled(true);
                        m_tvText.setText("滑动发送验证码");
                        // On failure this path toasts obj, or msg when obj is absent.
                        Object obj = response.body().getObj();
                        toast(obj != null ? obj.toString() : response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                toast("网络请求异常，请稍后重试！");
                seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                seekBar.setThumbOffset(0);
                seekBar.setProgress(0);
                seekBar.setEnabled(true);
                m_tvText.setText("滑动发送验证码");
            }
        });
    }

    /**
     * Builds the request from the form fields as they are when this runs. With a token, the hidden
     * phone and code fields were cleared by the online button, so "phone" and "msg" go out empty.
     */
    private void submit(String phone, String code, String content) {
        JSONObject j = new JSONObject();
        try {
            j.put("content", m_editContent.getText().toString().trim());
            j.put("deptId",deptId);
            j.put("infoId",baseId);
            j.put("title",projectTitle);
            j.put("phone",m_editPhone.getText().toString().trim());
            j.put("msg",m_editCode.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), j.toString());

        // A stored token selects clientAsk1 with the Bearer header. Without one, clientAsk relies
        // on the phone and code in the body, which getSessionCode has already accepted.
        if (!StringUtils.isEmpty(SetMgr.GetString("token",""))) {
            UtilHttpRequest.getIResource().clientAsk1(body,"Bearer " + SetMgr.GetString("token","")).enqueue(new Callback<BaseObjectNew<String>>() {
                @Override
                public void onResponse(Call<BaseObjectNew<String>> call, Response<BaseObjectNew<String>> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getCode() == 0) {
                            if (response.body().getObj() != null) {
                                m_llFirstpage.setVisibility(View.VISIBLE);
                                m_llSeacondPage.setVisibility(View.GONE);
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                                builder.setTitle("提示");
                                builder.setMessage("您的咨询已提交成功，您可以在“我的-我的咨询”查看咨询回复情况");
                                builder.setPositiveButton("确定",null);
                                builder.create();
                                builder.show();
                            }
                        }else {
                            // On a non-zero code the server's obj string is shown, and the slider
                            // is reset so a new code can be requested.
                            toast(response.body().getObj());
                            seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                            seekBar.setThumbOffset(0);
                            seekBar.setProgress(0);
                            seekBar.setEnabled(true);
                            m_tvText.setText("滑动发送验证码");
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseObjectNew<String>> call, Throwable t) {
                    toast("提交失败");
                    m_llFirstpage.setVisibility(View.VISIBLE);
                    m_llSeacondPage.setVisibility(View.GONE);
                }
            });
        }else {
            // Anonymous path. Its success message differs from the logged-in one because there is
            // no per-user consultation list to point to.
            UtilHttpRequest.getIResource().clientAsk(body).enqueue(new Callback<BaseObjectNew<String>>() {
                @Override
                public void onResponse(Call<BaseObjectNew<String>> call, Response<BaseObjectNew<String>> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getCode() == 0) {
                            if (response.body().getObj() != null) {
                                m_llFirstpage.setVisibility(View.VISIBLE);
                                m_llSeacondPage.setVisibility(View.GONE);
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                                builder.setTitle("提示");
                                builder.setMessage("您的咨询已提交成功");
                                builder.setPositiveButton("确定",null);
                                builder.create();
                                builder.show();
                            }
                        }else {
                            toast(response.body().getObj());
                            seekBar.setThumb(getResources().getDrawable(R.mipmap.login_move));
                            seekBar.setThumbOffset(0);
                            seekBar.setProgress(0);
                            seekBar.setEnabled(true);
                            m_tvText.setText("滑动发送验证码");
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseObjectNew<String>> call, Throwable t) {
                    toast("提交失败");
                    m_llFirstpage.setVisibility(View.VISIBLE);
                    m_llSeacondPage.setVisibility(View.GONE);
                }
            });
        }
    }
}
