/*
 * Application object that, when the process starts, initializes the settings store, the tool
 * helpers, MobSDK and the HanwebWeex login callback module, then caches the login state and token
 * read from stored settings. Logout drops the local user and reopens MainActivity with closeType
 * 1.
 */
package cn.bratator;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.hanweb.android.weexlib.HanwebWeex;
import com.mob.MobSDK;

import cn.bratator.activity.login.module.MyJisLoginModule;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.DataCleanManager;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;

public class MyApplication extends Application {
    public String m_strToken;
    public int m_nHeight;
    private boolean m_bIsLogin = false;

    @Override
    public void onCreate() {
        super.onCreate();
        //MainActivity 在自身初始化前就创建首页标签，这里先初始化
        SetMgr.Init(this);
        CMTool.Init(this);
        MobSDK.init(this);
        //统一登录回调模块
        HanwebWeex.init(this, MyJisLoginModule.class);
        // Runs after SetMgr.Init because it reads the stored token through SetMgr.
        loginApp();
    }

    //登录状态以本地保存的 token 为准
    public boolean IsLogin() {
        return !StringUtils.isEmpty(SetMgr.GetString(SetMgr.TOKEN, ""));
    }

    public void loginApp() {
        m_bIsLogin = IsLogin();
        m_strToken = SetMgr.GetString(SetMgr.TOKEN, "");
    }

    public void setM_bIsLogin(boolean bIsLogin) {
        m_bIsLogin = bIsLogin;
    }

    //token 失效：清除本地用户，由 MainActivity 的 closeType=1 重新登录
    public void Logout(Activity activity, boolean b) {
        m_bIsLogin = false;
        DataCleanManager.cleanSharedPreference(getApplicationContext());
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("closeType", 1);
        activity.startActivity(intent);
        // When b is true the calling activity is finished after MainActivity is started; the
        // personal center passes false.
        if (b) {
            activity.finish();
        }
    }
}
