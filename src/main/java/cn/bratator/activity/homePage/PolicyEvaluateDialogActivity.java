/*
 * A prompt screen that asks whether the user will evaluate a policy. onCreate registers it with
 * ActivityCollectorUtil, and onDestroy removes it again. "go" opens PolicyEvaluateActivity and
 * closes the prompt. "notgo" sends a refuse request with the stored Bearer token and closes only
 * on code 0 with a non-null obj. initFloatButton adds a robot image to the root layout through
 * SonnyJackDragView, then puts the content back above it.
 */
package cn.bratator.activity.homePage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.utils.ActivityCollectorUtil;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.SetMgr;
import cn.bratator.view.SonnyJackDragView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PolicyEvaluateDialogActivity extends Activity implements View.OnClickListener {
    private View decorView;
    private RelativeLayout m_LLRoot;
    private LinearLayout m_LlContent;
    private MyApplication m_application;
    private TextView m_textNotgo;
    private TextView m_textGo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy, so the collector tracks this screen only while
        // it exists.
        ActivityCollectorUtil.addActivity(this);
        setContentView(R.layout.activity_policy_evaluate_dialog);
        m_application = (MyApplication) getApplication();
        decorView = getWindow().getDecorView();
        initView();
    }

    private void initView() {
        m_LLRoot=findViewById(R.id.root_view);
        m_LlContent = findViewById(R.id.ll_content);
        m_textNotgo=findViewById(R.id.notgo);
        m_textGo=findViewById(R.id.go);
        // Both buttons use the same onClick, which picks the action by view id.
        m_textGo.setOnClickListener(this::onClick);
        m_textNotgo.setOnClickListener(this::onClick);
        initFloatButton();
    }

    private void initFloatButton() {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.mipmap.home_robot_tips);
        SonnyJackDragView robotDragView = new SonnyJackDragView.Builder()
                .setActivity(this)
                .setRootView(m_LLRoot)
                .setIsHome(true)
                .setDefaultLeft(CMTool.getScreenWidth(this) * 13 / 16)
                .setDefaultTop(CMTool.getWindowHeight() / 2)
                .setNeedNearEdge(false)
                .setTouch(false)
                .setView(imageView)
                .build();
        robotDragView.setNeedNearEdge(false);

        // bring the content back on top of the floating view
        m_LLRoot.removeView(m_LlContent);
        // addView without an index appends, so the content becomes the last child and is drawn
        // after the robot image.
        m_LLRoot.addView(m_LlContent);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.go) {
            Intent intent=new Intent();
            intent.setClass(this,PolicyEvaluateActivity.class);
            startActivity(intent);
            // Finishing here keeps the prompt from remaining underneath the evaluation screen.
            finish();
        } else if (id == R.id.notgo) {
            refuse();
        }
    }

    private void refuse() {
        UtilHttpRequest.getIUserResource().refuse("Bearer" + " " + SetMgr.GetString("token", ""))
                .enqueue(new Callback<BaseObjectNew<Object>>() {
                    @Override
                    public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                        if (response.isSuccessful()) {
                            if (response.body().getCode() == 0) {
                                Object obj = response.body().getObj();
                                // With code 0 but a null obj, no message is shown and the prompt
                                // stays open.
                                if (obj != null) {
                                    if (obj instanceof String) {
                                        CMTool.toast(obj.toString());
                                    }
                                    // A String payload is shown as a toast before closing; any
                                    // other non-null payload closes the prompt without a message.
                                    finish();
                                }
                            } else if (response.body().getCode() == 401) {
                                // Code 401 logs the user out through the application, with this
                                // activity as context.
                                m_application.Logout(PolicyEvaluateDialogActivity.this, false);
                            } else {
                                CMTool.toast(response.body().getMsg());
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                        // On failure the prompt stays open, so the user can tap again to retry.
                        CMTool.toast("网络请求异常，请稍后重试！");
                    }
                });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("PolicyEvaluate","退出");
        ActivityCollectorUtil.removeActivity(this);
    }
}
