/*
 * Lists six hotline numbers and opens the phone dialer for the one tapped. Each TextView uses this
 * activity as its click listener; onClick asks for the CALL_PHONE permission through
 * PermissionsUtil and, whether it is granted or refused, passes the tapped view's text to call,
 * which starts an ACTION_DIAL intent. ACTION_DIAL only opens the dialer with the number filled in
 * and needs no permission, so the outcome of the request does not change what the user sees next.
 */
package cn.bratator.activity.homePage;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.bratator.R;
import cn.bratator.common.base.BaseWithWhiteBarActivity;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.StringUtils;
import cn.bratator.utils.permission.Action;
import cn.bratator.utils.permission.PermissionsUtil;

import java.util.List;

public class HotLineActivity extends BaseWithWhiteBarActivity implements View.OnClickListener {

    private TextView m_textDhPhone;
    private TextView m_textWkPhone;
    private TextView m_textZcPhone;
    private TextView m_textQdPhone;
    private TextView m_textQlPhone1;
    private TextView m_textQlPhone2;

    /**
     * Set in initVariables and passed to each permission request as the host activity.
     */
    private BaseWithWhiteBarActivity m_context;

    @Override
    protected void initVariables() {
        m_context = this;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("惠企政策和法律服务热线");

        CMTool.StatusBarLightMode(this);
        m_textDhPhone = findViewById(R.id.dh_phone);
        m_textWkPhone = findViewById(R.id.wk_phone);
        m_textZcPhone = findViewById(R.id.zc_phone);
        m_textQdPhone = findViewById(R.id.qd_phone);
        m_textQlPhone1 = findViewById(R.id.ql_phone1);
        m_textQlPhone2 = findViewById(R.id.ql_phone2);

        // All six numbers share one listener, so onClick tells them apart by view id.
        m_textDhPhone.setOnClickListener(this);
        m_textWkPhone.setOnClickListener(this);
        m_textZcPhone.setOnClickListener(this);
        m_textQdPhone.setOnClickListener(this);
        m_textQlPhone1.setOnClickListener(this);
        m_textQlPhone2.setOnClickListener(this);

    }

    @Override
    protected void loadData() {
        // Nothing is fetched here; the screen goes straight to its loaded state.
        updateSuccessView();
    }

    @Override
    public void onClick(View v) {
        // The six cases differ only in which TextView's text is dialled; adding a number needs a
        // view id, a field, a listener registration and a case here.
        switch (v.getId()) {
            case R.id.dh_phone:
                // Both onAction and onRefuse dial, so a refused permission still reaches the
                // dialer.
                PermissionsUtil.getInstance().requestPermissions(m_context, false, new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        call(StringUtils.getEditText(m_textDhPhone));
                    }

                    @Override
                    public void onRefuse() {
                        call(StringUtils.getEditText(m_textDhPhone));
                    }

                }, Manifest.permission.CALL_PHONE);
                break;
            case R.id.qd_phone:
                PermissionsUtil.getInstance().requestPermissions(m_context, false, new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        call(StringUtils.getEditText(m_textQdPhone));
                    }

                    @Override
                    public void onRefuse() {
                        call(StringUtils.getEditText(m_textQdPhone));
                    }

                }, Manifest.permission.CALL_PHONE);
                break;
            case R.id.ql_phone1:
                PermissionsUtil.getInstance().requestPermissions(m_context, false, new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        call(StringUtils.getEditText(m_textQlPhone1));
                    }

                    @Override
                    public void onRefuse() {
                        call(StringUtils.getEditText(m_textQlPhone1));
                    }

                }, Manifest.permission.CALL_PHONE);
                break;
            case R.id.ql_phone2:
                PermissionsUtil.getInstance().requestPermissions(m_context, false, new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        call(StringUtils.getEditText(m_textQlPhone2));
                    }

                    @Override
                    public void onRefuse() {
                        call(StringUtils.getEditText(m_textQlPhone2));
                    }

                }, Manifest.permission.CALL_PHONE);
                break;
            case R.id.wk_phone:
                PermissionsUtil.getInstance().requestPermissions(m_context, false, new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        call(StringUtils.getEditText(m_textWkPhone));
                    }

                    @Override
                    public void onRefuse() {
                        call(StringUtils.getEditText(m_textWkPhone));
                    }

                }, Manifest.permission.CALL_PHONE);
                break;
            case R.id.zc_phone:
                PermissionsUtil.getInstance().requestPermissions(m_context, false, new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        call(StringUtils.getEditText(m_textZcPhone));
                    }

                    @Override
                    public void onRefuse() {
                        call(StringUtils.getEditText(m_textZcPhone));
                    }

                }, Manifest.permission.CALL_PHONE);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a tel: URI from the text as shown, so 12345 becomes tel:12345, and slides the dialer
     * in from the right.
     */
    private void call(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_hot_line;
    }
}
