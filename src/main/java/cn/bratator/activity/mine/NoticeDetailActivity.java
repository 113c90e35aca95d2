/*
 * Shows one notice: the id passed in the base_Id extra is fetched from the server, mapped to a
 * NoticeModel and rendered as a title, a release date and HTML content in a WebView that is
 * created when the detail arrives and added into a frame. initViews finds the views that updateUi
 * later fills, and onDestroy detaches and destroys the WebView that updateUi added.
 */
package cn.bratator.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.base.BaseWithWhiteBarActivity;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.model.NoticeModel;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.JsonUtils;
import cn.bratator.utils.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticeDetailActivity extends BaseWithWhiteBarActivity {
    private MyApplication m_application;
    private BaseWithWhiteBarActivity m_context;
    private TextView m_textBack, m_textTitle;

    private FrameLayout m_frameContent;
    private TextView m_textMsgTitle, m_textReleaseTime;
    private WebView m_agentWebView;

    private String baseId = "";

    private NoticeModel m_detail;

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_context = this;
        // A missing extra gives null, which is passed unchanged to the detail request.
        baseId = getIntent().getStringExtra("base_Id");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setHiddenTitleView();
        m_textBack = (TextView) getViewById(R.id.text_back);
        m_textBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnCancel();
            }
        });
        m_textTitle = (TextView) getViewById(R.id.text_title);
        m_textTitle.setVisibility(View.VISIBLE);
        m_textTitle.setText("通知动态详情");
        CMTool.StatusBarLightMode(this);

        m_textMsgTitle = findViewById(R.id.text_title1);
        m_textReleaseTime = findViewById(R.id.release_time);
        m_frameContent = findViewById(R.id.frame_web);
    }

    @Override
    protected void loadData() {
        // 获取通知详情
        FetchDetail();
    }


    private void FetchDetail() {
        Call<BaseObjectNew<Object>> call = UtilHttpRequest.getIResource().noticeDetail(baseId);
        call.enqueue(new Callback<BaseObjectNew<Object>>() {

            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if (response.isSuccessful()) {
                    // The loading state ends for any HTTP-successful response, even one with a
                    // non-zero code, which leaves the page empty and shows no message.
                    updateSuccessView();
                    if (response.body().getCode() == 0) {
                        Object resultObj = response.body().getObj();
                        if (resultObj != null) {
                            if (resultObj instanceof String) {
                                toast(resultObj.toString());
                            } else {
                                // Round-trips the generic payload through JSON to bind it to
                                // NoticeModel.
                                String json = JsonUtils.toJson(resultObj);
                                m_detail = (NoticeModel) JsonUtils.fromJson(json, NoticeModel.class);
                                updateUi();
                            }
                        }
                    }
                } else {
                    toast("网络请求异常，请稍后重试！");
                    updateSuccessView();
                }
            }


            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                toast("网络请求异常，请稍后重试！");
                updateSuccessView();
            }
        });
    }

    private void updateUi() {
        m_textMsgTitle.setText(StringUtils.checkEmpty(m_detail.getTitle()));
        m_textReleaseTime.setText("发布日期：" + StringUtils.checkEmpty(m_detail.getBaseCreateTime()));
        String detail = StringUtils.checkEmpty(m_detail.getContent());
        // A new WebView is created and added each time this runs, and the field keeps only the
        // latest one for onDestroy.
        m_agentWebView = new WebView(this);
        CMTool.loadWebContent(m_agentWebView, detail);
        m_frameContent.addView(m_agentWebView);

    }

    @Override
    protected void onDestroy() {
        // The view is removed from its parent before being destroyed and the field is then
        // cleared; the null check covers a screen that is closed before the detail arrives.
        if (m_agentWebView != null) {
            m_frameContent.removeView(m_agentWebView);
            m_agentWebView.destroy();
            m_agentWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_notice_detail;
    }
}
