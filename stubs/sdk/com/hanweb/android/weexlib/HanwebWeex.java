// Stand-in for the Hanweb weex SDK (unified-login pages), a sign-in service: plain replacement so
// the app's code runs.
package com.hanweb.android.weexlib;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import com.hanweb.android.complat.http.callback.RequestCallBack;
import com.hanweb.android.complat.http.request.PostRequest;
import com.hanweb.android.complat.utils.ToastUtils;
import com.hanweb.android.weexlib.jislogin.JisLoginModule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * intnetLogin plays the unified-login page: a dialog asks for the account (phone or login name),
 * the backend replacement issues a ticket for it (POST {server}api-uaa/v1/jis/ticket, form
 * loginname, usertype), and the registered JisLoginModule gets {"token":ticket,"usertype":1|2}
 * through loginWithInfo. The server address is the system property "cn.bratator.server", as the
 * app's own.
 */
public class HanwebWeex {
    private static final String TAG = "HanwebWeex";

    private static Application sApplication;
    private static Class<? extends JisLoginModule> sJisLoginModule;

    /** Called once by the application: keeps it and registers the app's login module. */
    public static void init(Application application, Class<? extends JisLoginModule> jisLoginModule) {
        sApplication = application;
        sJisLoginModule = jisLoginModule;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static String getServerUrl() {
        return System.getProperty("cn.bratator.server", "http://127.0.0.1:8080/");
    }

    public static void intnetLogin(final Context context) {
        if (sJisLoginModule == null) {
            Log.w(TAG, "no JisLoginModule registered (HanwebWeex.init)");
            return;
        }
        final EditText account = new EditText(context);
        account.setHint("手机号/账号");
        account.setSingleLine(true);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 个人用户 1，法人用户 2
                int userType = which == DialogInterface.BUTTON_NEUTRAL ? 2 : 1;
                requestTicket(context.getApplicationContext(), account.getText().toString().trim(), userType);
            }
        };
        new AlertDialog.Builder(context)
                .setTitle("统一身份认证登录")
                .setView(account)
                .setPositiveButton("个人登录", listener)
                .setNeutralButton("法人登录", listener)
                .setNegativeButton("取消", null)
                .show();
    }

    private static void requestTicket(final Context context, String loginName, final int userType) {
        if (loginName.isEmpty()) {
            ToastUtils.showShort("请输入账号");
            return;
        }
        new PostRequest(getServerUrl() + "api-uaa/v1/jis/ticket")
                .addParam("loginname", loginName)
                .addParam("usertype", String.valueOf(userType))
                .execute(new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            JSONObject reply = new JSONObject(data);
                            if (reply.optInt("code", -1) != 0) {
                                ToastUtils.showShort(reply.optString("msg", "登录失败"));
                                return;
                            }
                            JSONObject info = new JSONObject();
                            info.put("token", reply.getString("obj"));
                            info.put("usertype", userType);
                            JisLoginModule module = sJisLoginModule.getDeclaredConstructor().newInstance();
                            module.mWXSDKInstance = new JisLoginModule.WXSDKInstance(context);
                            module.loginWithInfo(info.toString());
                        } catch (JSONException e) {
                            ToastUtils.showShort("登录失败");
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException(e);
                        }
                    }

                    @Override
                    public void onFail(int statusCode, String error) {
                        ToastUtils.showShort("登录失败");
                    }
                });
    }
}
