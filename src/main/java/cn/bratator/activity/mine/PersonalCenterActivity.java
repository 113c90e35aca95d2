/*
 * Personal center screen that switches between a login/register panel and the user's profile
 * depending on whether a token is stored. loadData first draws the profile from stored settings.
 * When logged in, it then fetches user info, writes each field back into SetMgr and redraws
 * through showUser, so the views read from SetMgr rather than from the response. A 401 from the
 * user info or evaluation check calls MyApplication.Logout, and EventBus string messages trigger a
 * refresh or the evaluation popup check. Entries that need an account go through jumpLogin.
 */
package cn.bratator.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.activity.homePage.PolicyEvaluateDialogActivity;
import cn.bratator.activity.login.LoginActivity;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.base.BaseWithWhiteBarActivity1;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.model.UserInfo;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;
import cn.bratator.utils.imageutil.ImageLoaderUtil;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * 个人中心
 * */
public class PersonalCenterActivity extends BaseWithWhiteBarActivity1 implements View.OnClickListener {

    /**
     * Used to run Logout on a 401 or after the logout request; assigned in initVariables.
     */
    private MyApplication m_application;
    private ImageView m_imageAvatar, m_imageQrCode;
    private TextView m_textName, m_textPhone, m_textCompany, m_textLogout;
    private LinearLayout m_llLogin, m_llUser;

    @Override
    public int getMainLayout() {
        return R.layout.activity_personal_center;
    }

    @Override
    protected void initVariables() {
        // The cast holds only when the manifest's application class is MyApplication.
        m_application = (MyApplication) getApplication();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("我的");
        setShowBack(false);
        m_imageAvatar = getViewById(R.id.image_avatar);
        m_imageQrCode = getViewById(R.id.image_qrcode);
        m_textName = getViewById(R.id.text_name);
        m_textPhone = getViewById(R.id.text_phone);
        m_textCompany = getViewById(R.id.text_company);
        m_textLogout = getViewById(R.id.text_logout);
        m_llLogin = getViewById(R.id.ll_login);
        m_llUser = getViewById(R.id.ll_user);
        // Every id here is sent to onClick; each must exist in the layout, since findViewById
        // returning null would make setOnClickListener throw.
        int[] ids = {R.id.text_login, R.id.text_register, R.id.ll_info, R.id.ll_collect, R.id.ll_project,
                R.id.ll_zone, R.id.ll_consult, R.id.ll_notice, R.id.ll_qa, R.id.ll_help, R.id.ll_about,
                R.id.ll_privacy, R.id.text_logout};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void loadData() {
        updateSuccessView();
        // Stored values are shown right away, before the network refresh below finishes.
        showUser();
        if (isLogin()) {
            getUserInfo();
        }
    }

    //登录回来时显示已保存的用户
    @Override
    protected void onResume() {
        // Only redraws from storage; it sends no request.
        super.onResume();
        showUser();
    }

    /**
     * Reads the raw "token" key; an empty or missing value means logged out.
     */
    private boolean isLogin() {
        return !StringUtils.isEmpty(SetMgr.GetString("token", ""));
    }

    private void showUser() {
        boolean login = isLogin();
        // Logged in: profile and logout button visible, login panel hidden; logged out: the
        // reverse.
        m_llLogin.setVisibility(login ? View.GONE : View.VISIBLE);
        m_llUser.setVisibility(login ? View.VISIBLE : View.GONE);
        m_textLogout.setVisibility(login ? View.VISIBLE : View.GONE);
        // Texts are filled even when logged out, showing whatever is still stored or an empty
        // string.
        m_textName.setText(SetMgr.GetString("user_name", ""));
        m_textPhone.setText(SetMgr.GetString("user_phone", ""));
        m_textCompany.setText(SetMgr.GetString("company_name", ""));
        ImageLoaderUtil.defaultImage(m_imageAvatar, SetMgr.GetString("avatarurl", ""), R.mipmap.mine);
        String qrCode = SetMgr.GetString("policyQrCodeUrl", "");
        // The QR code shows only when logged in and a URL is stored.
        m_imageQrCode.setVisibility(login && !StringUtils.isEmpty(qrCode) ? View.VISIBLE : View.GONE);
        ImageLoaderUtil.defaultImage(m_imageQrCode, qrCode, R.mipmap.image_load);
    }

    private void getUserInfo() {
        // The authorization value is "Bearer " plus the stored token; callers only reach this when
        // a token exists.
        String key = "Bearer " + SetMgr.GetString("token", "");
        UtilHttpRequest.getIUserResource().getUserInfo(SetMgr.GetString(Cmd.BASE_ID, ""), key).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                // Non-2xx responses and network failures are ignored without feedback.
                if (response.isSuccessful()) {
                    // A String payload carries no user object, so only a non-null, non-String obj
                    // is parsed.
                    if (response.body().getCode() == 0 && response.body().getObj() != null
                            && !(response.body().getObj() instanceof String)) {
                        Gson gson = new Gson();
                        // Because obj is typed Object, it is serialized back to JSON and parsed
                        // again as UserInfo.
                        UserInfo userInfo = gson.fromJson(gson.toJson(response.body().getObj()), UserInfo.class);
                        // Each field is cached in SetMgr so showUser and other screens can read
                        // it; the company and user edit statuses go under KEEP_COMPANY and
                        // KEEP_USER.
                        SetMgr.PutString(Cmd.USER_ID, userInfo.getUserid());
                        SetMgr.PutString(Cmd.COMPANY_ID, userInfo.getCompanyId());
                        SetMgr.PutString("company_name", userInfo.getCompanyName());
                        SetMgr.PutString(Cmd.KEEP_COMPANY, userInfo.getCompanyEditStatus());
                        SetMgr.PutString(Cmd.KEEP_USER, userInfo.getUserEditStatus());
                        SetMgr.PutString(Cmd.USER_TYPE, userInfo.getUserType());
                        SetMgr.PutString("user_name", userInfo.getUserName());
                        SetMgr.PutString("avatarurl", userInfo.getAvatarUrl());
                        SetMgr.PutString("user_phone", userInfo.getPhone());
                        SetMgr.PutString("city", userInfo.getCity());
                        SetMgr.PutString("policyQrCodeUrl", userInfo.getPolicyQrCodeUrl());
                        showUser();
                    } else if (response.body().getCode() == 401) {
                        // Code 401 means the token was rejected; passing false does not finish
                        // this activity.
                        m_application.Logout(PersonalCenterActivity.this, false);
                    } else {
                        // Any other code shows the server's message.
                        toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {

            }
        });
    }

    /**
     * Local logout runs in both callbacks, so the user is signed out on this device whether the
     * server call succeeds, returns an error or fails.
     */
    private void logout() {
        UtilHttpRequest.getIUserResource().logout("Bearer " + SetMgr.GetString("token", "")).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                m_application.Logout(PersonalCenterActivity.this, false);
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                m_application.Logout(PersonalCenterActivity.this, false);
            }
        });
    }

    /**
     * Asks the server whether to show the policy evaluation dialog, which opens only when obj's
     * string form is exactly "1".
     */
    private void isShowEvaluatePop() {
        UtilHttpRequest.getIUserResource().initPage("Bearer " + SetMgr.GetString("token", "")).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getCode() == 0) {
                        if ("1".equals(String.valueOf(response.body().getObj()))) {
                            jumpActivity(new Intent(PersonalCenterActivity.this, PolicyEvaluateDialogActivity.class));
                            // The stored flag is cleared once the dialog has been launched.
                            SetMgr.PutBoolean("isinEvafromcenter", false);
                        }
                    } else if (response.body().getCode() == 401) {
                        m_application.Logout(PersonalCenterActivity.this, false);
                    } else {
                        toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {

            }
        });
    }

    /**
     * Delivered on the main thread because both branches touch views; strings are matched exactly
     * and any other message is ignored. The refresh message reruns loadData, including the server
     * fetch when logged in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String str) {
        if ("个人中心刷新".equals(str)) {
            loadData();
        } else if ("个人中心是否弹出评价弹窗".equals(str)) {
            isShowEvaluatePop();
        }
    }

    //需要登录的入口，未登录时先去登录
    private void jumpLogin(Intent intent) {
        // When logged out, the target intent is dropped and the login screen opens with mark
        // "login"; the user must tap the entry again afterwards.
        if (isLogin()) {
            jumpActivity(intent);
        } else {
            Intent login = new Intent(this, LoginActivity.class);
            login.putExtra("mark", "login");
            jumpActivity(login);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_login:
                jumpActivity(new Intent(this, LoginActivity.class).putExtra("mark", "login"));
                break;
            case R.id.text_register:
                // Registration uses the same LoginActivity, told apart by the extra zhuce.
                jumpActivity(new Intent(this, LoginActivity.class).putExtra("mark", "login").putExtra("zhuce", "zhuce"));
                break;
            // The info entry's target class is chosen from the static Cmd.currentPage value, not
            // from the stored user type.
            case R.id.ll_info:
                //企业用户维护企业信息，个人用户维护个人信息
                jumpLogin(new Intent(this, "1".equals(Cmd.currentPage) ? UpHoldEnterPriseInfo.class : UpHoldPersonalInfo.class));
                break;
            case R.id.ll_collect:
                jumpLogin(new Intent(this, MyCollectActivity.class));
                break;
            case R.id.ll_project:
                jumpLogin(new Intent(this, MyProjectActivity.class));
                break;
            case R.id.ll_zone:
                jumpLogin(new Intent(this, MyZoneActivity.class));
                break;
            case R.id.ll_consult:
                jumpLogin(new Intent(this, MyConsultActivity.class));
                break;
            case R.id.ll_notice:
                jumpLogin(new Intent(this, NoticeListActivity.class));
                break;
            case R.id.ll_qa:
                // These four entries open without a login check.
                jumpActivity(new Intent(this, IntelligentQAActivity.class));
                break;
            case R.id.ll_help:
                jumpActivity(new Intent(this, HelpCenterActivity.class));
                break;
            case R.id.ll_about:
                jumpActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.ll_privacy:
                jumpActivity(new Intent(this, PrivacyActivity.class));
                break;
            case R.id.text_logout:
                // Logout is sent to the server first; local state is cleared in its callback.
                logout();
                break;
        }
    }
}
