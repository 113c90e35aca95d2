/*
 * Shows a static error screen from its layout and applies the CMTool status bar helper to this
 * activity.
 */
package cn.bratator.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.bratator.R;
import cn.bratator.utils.CMTool;

public class ErrorPageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_error_page);
        CMTool.StatusBarLightMode(this);

    }
}
