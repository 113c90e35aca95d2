/*
 * Handles the login and logout calls that the inherited JisLoginModule receives. A login parses
 * the JSON string for its token and user type, then sends two requests. The first chains into
 * getUserInfo and fills SetMgr. The second saves its data field in the USERINFO preferences.
 * m_nGen numbers each login so that answers from an older call are dropped, and m_nDone counts the
 * branches that have finished. Only when both have counted is "login" posted on RxBus. Logout
 * posts "logout" and empties USERINFO.
 */
package cn.bratator.activity.login.module;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.model.UserInfo;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;

import com.google.gson.Gson;
import com.hanweb.android.complat.http.callback.RequestCallBack;
import com.hanweb.android.complat.http.request.PostRequest;
import com.hanweb.android.complat.utils.ToastUtils;
import com.hanweb.android.utils.HanwebJSSDKUtil;
import com.hanweb.android.utils.RxBus;
import com.hanweb.android.weexlib.jislogin.JisLoginModule;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyJisLoginModule extends JisLoginModule {
    // 两个请求都完成后才发出 "login"：LoginActivity.getBaseId 要读 USERINFO 里的 userinfo
    private int m_nDone = 0;
    /**
     * Login generation. It is raised once per loginWithInfo call, and each callback compares its
     * captured copy against it.
     */
    private int m_nGen = 0;

    private void loginDone() {
        // Posts only when the count becomes exactly 2. A failure, a stale answer or an empty
        // base_id on either branch leaves the count below 2, so "login" is not posted for that
        // login.
        if (++m_nDone == 2) {
            RxBus.getInstace().post("login",null);
        }
    }

    @Override
    public void loginWithInfo(String id) {
        m_nDone = 0;
        // The generation is raised before the context check, so a call that returns early still
        // makes callbacks from every earlier call stale.
        final int gen = ++m_nGen;

        if (mWXSDKInstance.getContext() == null) {
            return;
        }

        try {
            JSONObject userInfo = new JSONObject(id);
            String token = userInfo.optString("token", "");
            // The user type defaults to 1 when absent. requestUserInfo uses it to pick the server
            // method.
            int userType = userInfo.optInt("usertype", 1);
            Log.d("ssssusertype", "" + userInfo.optInt("usertype", 1));
            //用户信息本地存储
            final SharedPreferences sp = mWXSDKInstance.getContext().getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
            // Two requests use the same token. This one fills SetMgr and chains getUserInfo; the
            // one below stores raw data in the USERINFO preferences. "login" waits for both.
            UtilHttpRequest.getIUserResource().callback(token,String.valueOf(userType)).enqueue(new Callback<BaseObjectNew<Object>>() {
                @Override
                public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                    // Example: if login is called twice, the first call's callbacks carry gen 1
                    // while m_nGen is 2, so they return here without touching storage.
                    if (gen != m_nGen) {
                        return;
                    }
                    if(response.isSuccessful()&&response.body().getCode()==0){
                        Gson gson = new Gson();
                        // getObj() has no concrete type, so it is written back to JSON and read
                        // again to build a UserInfo.
                        UserInfo userInfo = gson.fromJson(gson.toJson(response.body().getObj()), UserInfo.class);
                        if (userInfo == null) {
                            return;
                        }
                        String access_token = userInfo.getAccess_token();
                        String base_id = userInfo.getBase_id();
                        // The token must be stored before getUserInfo runs, because that method
                        // reads it back from SetMgr for its Bearer header.
                        SetMgr.PutString("token",access_token);
                        SetMgr.PutString(Cmd.BASE_ID,base_id);
                        if(StringUtils.isEmpty(base_id)){
                            return;
                        }else{
                            getUserInfo(base_id);
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                    ToastUtils.showShort("获取用户信息失败！！");
                }
            });

            requestUserInfo(token, userType).execute(new RequestCallBack<String>() {
                @Override
                public void onSuccess(String data) {
                    try {
                        // A missing data field is stored as an empty string. A body that is not
                        // JSON throws and is only printed, and loginDone is then not called.
                        String userinfo = new JSONObject(data).optString("data", "");
                        if (gen != m_nGen) {
                            return;
                        }
                        //保存到userinfo字段中
                        sp.edit().putString("userinfo",userinfo).apply();
                        loginDone();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(int statusCode, String error) {
                    //请求错误
                    ToastUtils.showShort("获取用户信息失败！！");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getUserInfo(String baseId) {
        // Captures the generation without raising it, so this request belongs to the login that
        // started the chain.
        final int gen = m_nGen;
        UtilHttpRequest.getIUserResource().getUserInfo(baseId,"Bearer "+ SetMgr.GetString("token","")).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (gen != m_nGen) {
                    return;
                }
                if(response.isSuccessful()&&response.body().getCode()==0){
                    Object obj = response.body().getObj();
                    if(obj!=null){
                        // A String obj is taken as a server message and shown as a toast. This
                        // path does not count toward "login".
                        if(obj instanceof String){
                            CMTool.toast(obj.toString());
                        }else{
                            Gson gson = new Gson();
                            UserInfo userInfo = gson.fromJson(gson.toJson(response.body().getObj()), UserInfo.class);
                            SetMgr.PutString(Cmd.USER_ID,userInfo.getUserid());
                            SetMgr.PutString(Cmd.COMPANY_ID,userInfo.getCompanyId());
                            SetMgr.PutString("company_name",userInfo.getCompanyName());
                            SetMgr.PutString(Cmd.KEEP_COMPANY,userInfo.getCompanyEditStatus());
                            SetMgr.PutString(Cmd.KEEP_USER,userInfo.getUserEditStatus());
                            SetMgr.PutString(Cmd.USER_TYPE,userInfo.getUserType());
                            SetMgr.PutString("user_name",userInfo.getUserName());
                            SetMgr.PutString("avatarurl",userInfo.getAvatarUrl());
                            SetMgr.PutString("user_phone",userInfo.getPhone());
                            SetMgr.PutString("city",userInfo.getCity());
                            SetMgr.PutString("policyQrCodeUrl",userInfo.getPolicyQrCodeUrl());
                            loginDone();
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                ToastUtils.showShort("获取用户信息失败！！");
            }
        });
    }

    @Override
    public void updateWithInfo(String id) {
        // An update runs a full login, including the counter reset and the new generation.
        loginWithInfo(id);
    }

    @Override
    public void logout() {

        if (mWXSDKInstance.getContext() == null) {
            return;
        }

        //通知其他页面已退出登录
        RxBus.getInstace().post("logout",null);
        //清除本地存储的用户信息
        SharedPreferences sp = mWXSDKInstance.getContext().getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
        // Only the USERINFO preferences are cleared here. The values written through SetMgr are
        // left as they are.
        sp.edit().clear().apply();

    }

    private PostRequest requestUserInfo(String token, int usertype) throws Exception {

        JSONObject object = new JSONObject();
        object.put("token", token);

        // A user type of 1 selects findOutsideUserByToken; any other value, for example 2, selects
        // findCorUserByToken. The body sent is {"token": token}.
        String method = usertype == 1 ? "findOutsideUserByToken" : "findCorUserByToken";
        return HanwebJSSDKUtil.postJisInterface(method, object.toString(), false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The three values are joined with no separator. For example, 1, -1 and null give
        // "1-1null".
        CMTool.toast(""+requestCode+resultCode+data);
    }
}
