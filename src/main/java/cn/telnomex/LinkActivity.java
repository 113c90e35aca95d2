/*
 * Handles taps on push notifications by reading their payload and then closing itself. If the
 * Intent carries a URI, the extras go to PlayloadDelegate. Otherwise the extras' "data" value is
 * parsed as a JSON object, and its Category and BaseId are copied into a PushiData. Each path ends
 * in finish(), and onNewIntent sends a repeat launch through the same initData.
 */
package cn.telnomex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import cn.bratator.R;
import cn.bratator.model.PushiData;

import java.util.Iterator;

import org.json.JSONObject;

public class LinkActivity extends Activity {

    /**
     * Extras key under which the notification's JSON payload arrives.
     */
    private static final String MOB_PUSH_NORMAL_SCHEME_PLAYLOAD_KEY = "data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link);
        Log.e("****LinkActivity****","*****onCreate");
        initData(getIntent());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer Intent instead of the one that
        // launched the activity.
        setIntent(intent);
        initData(intent);
    }

    private  void initData(Intent intent) {
        //判断是否是自定义方式配置的URI，若是交由playload()进行解析消息数据
        Uri data = intent.getData();
        // A URI means the message came through the custom-scheme setup, so parsing is left to the
        // delegate and the activity closes right away.
        if(data != null){
            Log.e("****接收通知消息uri****","*****uri"+data.toString());
            if (intent != null) {
                Bundle b = intent.getExtras();
                new PlayloadDelegate().playload(LinkActivity.this, b);
            }
            finish();
            return;
        }else{
            StringBuilder telnoMexStringBuilder = new StringBuilder();
            if(data != null){
                telnoMexStringBuilder.append(" Scheme:" + data.getScheme()+ "\n");
                telnoMexStringBuilder.append(" host:" + data.getHost()+ "\n");
            }
            //读取推送附带的额外数据
            Bundle bundle = intent.getExtras();

            // Without the data key nothing is parsed, and the activity just closes at the end of
            // the method.
            if (bundle != null && bundle.containsKey(MOB_PUSH_NORMAL_SCHEME_PLAYLOAD_KEY)){
                telnoMexStringBuilder.append(" extras:" + (bundle.containsKey(MOB_PUSH_NORMAL_SCHEME_PLAYLOAD_KEY)?bundle.get(MOB_PUSH_NORMAL_SCHEME_PLAYLOAD_KEY).toString():""));
                Log.e("LinkActivity data",bundle.get(MOB_PUSH_NORMAL_SCHEME_PLAYLOAD_KEY).toString());
                try {
                    PushiData newpushidata = new PushiData();
                    // The payload is turned into text and parsed as a JSON object. Each value is
                    // read as a string; only Category and BaseId are kept, and all other keys are
                    // only logged.
                    JSONObject baseobj = new JSONObject(bundle.get(MOB_PUSH_NORMAL_SCHEME_PLAYLOAD_KEY).toString());
                    Iterator<String> keys = baseobj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = baseobj.getString(key);
                        Log.e("LinkActivity data key",key);
                        Log.e("LinkActivity data value",value);
                        switch (key) {
                            case "Category":
                                newpushidata.setCategory(value);
                                break;
                            case "BaseId":
                                newpushidata.setBaseId(value);
                                break;
                    }
                    }
                    switch (newpushidata.getCategory()) {
                        case "project":
                            break;
                        case "policy":
                            break;
                    }
                } catch (Exception ex) {
                    // A malformed payload is logged, and the activity still closes.
                    Log.e("LinkActivity", "push data parse error", ex);

                }
                finish();
            }
        }

        finish();
    }
}
