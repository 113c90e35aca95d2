// Stand-in for ShareSDK's WechatHandlerActivity: plain replacement so the app's code runs.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;

/**
 * WeChat's request is played by plain intent extras: EXTRA_COMMAND
 * (ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX or COMMAND_SHOWMESSAGE_FROM_WX) and EXTRA_EXT_INFO (text
 * of a WXAppExtendObject payload). The message is built from them, handed to the matching hook, and
 * the activity finishes.
 */
public class WechatHandlerActivity extends Activity {
    public static final String EXTRA_COMMAND = "wx_command";
    public static final String EXTRA_EXT_INFO = "wx_ext_info";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
        finish();
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        WXMediaMessage message = new WXMediaMessage();
        if (intent.hasExtra(EXTRA_EXT_INFO)) {
            message.mediaObject = new WXAppExtendObject(intent.getStringExtra(EXTRA_EXT_INFO));
        }
        int command = intent.getIntExtra(EXTRA_COMMAND, 0);
        if (command == ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX) {
            onGetMessageFromWXReq(message);
        } else if (command == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            onShowMessageFromWXReq(message);
        }
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
