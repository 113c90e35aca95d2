/*
 * Launch screen with no layout: it makes sure a device ID is stored, then forwards to
 * FirstWelcomeActivity while FIRST_BOOT is true or absent, and otherwise to MainActivity.
 */
package cn.bratator.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

import cn.bratator.MainActivity;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;

/*
 * 启动页：首次启动进入引导页，之后直接进入首页
 * */
public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //标签弹窗按设备号查询
        if (StringUtils.isEmpty(SetMgr.GetString(Cmd.DEVICEID, ""))) {
            // Generated only when none is stored, so later launches keep the same random ID.
            SetMgr.PutString(Cmd.DEVICEID, UUID.randomUUID().toString());
        }
        //推送链接（ispush）进入时也不带链接数据，避免再次转回启动页
        Intent intent = new Intent();
        if (SetMgr.GetBoolean(SetMgr.FIRST_BOOT, true)) {
            intent.setClass(this, FirstWelcomeActivity.class);
        } else {
            intent.setClass(this, MainActivity.class);
        }
        startActivity(intent);
        // Finishing here keeps this screen out of the back stack.
        finish();
    }
}
