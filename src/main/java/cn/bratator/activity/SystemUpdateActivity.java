/*
 * Shows the update text passed in the "content" extra in a dialog-style panel that closes itself
 * after five seconds or when the close icon is tapped. initView sizes the panel to two thirds of
 * the screen width and starts a CountDownTimer that displays the remaining seconds.
 * Cmd.UpdatePopIsAlert is set to true on creation and again on each closing path.
 */
package cn.bratator.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratator.R;
import cn.bratator.utils.Cmd;

public class SystemUpdateActivity extends Activity{
    private TextView m_textInfo;
    private TextView m_textCount;
    private ImageView mivClose;

   private String content;
   private int width;
   private int height;

    private LinearLayout m_LlContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_update);

        Intent intent = getIntent();
        content=intent.getStringExtra("content");
        initView();
        Cmd.UpdatePopIsAlert=true;
    }
    private void initView(){
        m_textInfo = (TextView)findViewById(R.id.info_content);
        m_textInfo.setText(content);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;

        m_LlContent = (LinearLayout)findViewById(R.id.ll_content);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)m_LlContent.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        // Division happens first in integer math: a 1080-pixel screen gives 1080/3 = 360, times 2
        // = 720.
        layoutParams.width = width/3 *2;
        m_LlContent.setLayoutParams(layoutParams);

        mivClose=(ImageView)findViewById(R.id.close);
        m_textCount=(TextView)findViewById(R.id.count_down);

        // Runs 5000 ms in 1000 ms ticks. onTick truncates the remaining milliseconds, so 4999 ms
        // left displays "4s".
        final CountDownTimer timer = new CountDownTimer(5 * 1000, 1000) {
            @SuppressLint("NewApi")
            @Override
            public void onTick(long l) {
                m_textCount.setText(l / 1000 + "s");

            }

            @Override
            public void onFinish() {
                finish();
                Cmd.UpdatePopIsAlert=true;
            }
        };
        timer.start();

        mivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling before finish keeps onFinish from firing later and calling finish a
                // second time.
                timer.cancel();
                finish();
                Cmd.UpdatePopIsAlert=true;
            }
        });
    }
}
