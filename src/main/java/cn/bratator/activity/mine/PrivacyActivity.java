/*
 * Lists privacy settings: five runtime permissions with their current grant state, links to the
 * user agreement and privacy policy pages, and an account-cancel entry shown only to a logged-in
 * user. Rows are Privacy objects in m_list rendered by a CmnBaseAdapter. Rows with a permission
 * open the system app-details settings screen, and rows without one are told apart by their title.
 * onResume redraws the list so grant states reflect changes made in system settings.
 */
package cn.bratator.activity.mine;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.activity.homePage.AgreementActivity;
import cn.bratator.adapter.CmnBaseAdapter;
import cn.bratator.common.base.BaseWithWhiteBarActivity1;
import cn.bratator.model.Privacy;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.permission.PermissionsUtil;

import java.util.ArrayList;
import java.util.List;

public class PrivacyActivity extends BaseWithWhiteBarActivity1 {

    private ListView m_listView;
    private BaseAdapter m_adapter;
    /**
     * Row order is fixed in initVariables; a null permission marks a link or action row rather
     * than a permission row.
     */
    private List<Privacy> m_list  = new ArrayList<>();
    private MyApplication m_application;
    private BaseWithWhiteBarActivity1 m_context;

    @Override
    protected void initVariables() {
        m_context=this;
        m_application = (MyApplication) getApplication();

        Privacy privacy = new Privacy(Manifest.permission.CAMERA, "允许使用相机功能");
        m_list.add(privacy);
        Privacy privacy1 = new Privacy(Manifest.permission.READ_PHONE_STATE, "允许获取设备信息");
        m_list.add(privacy1);
        Privacy privacy2 = new Privacy(Manifest.permission.RECORD_AUDIO, "允许使用麦克风功能");
        m_list.add(privacy2);
        Privacy privacy3 = new Privacy(Manifest.permission.CALL_PHONE, "允许拨打电话");
        m_list.add(privacy3);
        Privacy privacy4 = new Privacy(Manifest.permission.WRITE_EXTERNAL_STORAGE, "允许使用文件存储和访问功能");
        m_list.add(privacy4);
        Privacy privacy5 = new Privacy(null, "用户协议");
        m_list.add(privacy5);
        Privacy privacy6 = new Privacy(null, "隐私政策");
        m_list.add(privacy6);


        // Checked once when the screen is set up, so logging in or out while it is open neither
        // adds nor removes the row.
        if(m_application.IsLogin()){
            Privacy privacy7 = new Privacy(null, "账号注销");
            m_list.add(privacy7);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("隐私设置");

        //状态栏颜色白色，图标黑色
        CMTool.StatusBarLightMode(this);

        m_listView = (ListView) findViewById(R.id.list_view);
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinding calls convert again, which re-checks each permission after the user returns
        // from the settings screen.
        m_adapter.notifyDataSetChanged();
    }

    @Override
    protected void loadData() {
        updateSuccessView();
    }

    private void initListView() {
        // Each bind queries the permission's current state, so the label is never cached.
        m_adapter = new CmnBaseAdapter<Privacy>(R.layout.item_privacy, m_list) {
            @Override
            public void convert(ViewHolder viewHolder, Privacy privacy) {
                TextView tv_title = (TextView) viewHolder.getView(R.id.tv_title);
                TextView tv_state = (TextView) viewHolder.getView(R.id.tv_state);

                tv_title.setText(privacy.title);

                // Link and action rows show no state label.
                if (privacy.perminssion == null) {
                    tv_state.setVisibility(View.GONE);
                } else {
                    // A granted permission shows "已开启"; one not granted shows "去设置", and tapping
                    // the row opens settings.
                    if (PermissionsUtil.getInstance().hasAllPermissions(m_context, privacy.perminssion)) {
                        tv_state.setVisibility(View.VISIBLE);
                        tv_state.setText("已开启");
                    } else {
                        tv_state.setVisibility(View.VISIBLE);
                        tv_state.setText("去设置");
                    }
                }
            }
        };
        m_listView.setAdapter(m_adapter);

        m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent localIntent = new Intent();
                // Every permission row leads to the same per-app settings page; the screen itself
                // never requests the permission.
                if (m_list.get(i).perminssion != null) {
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // API level 9 and above uses the application-details settings action with a
                    // package: URI, while level 8 and below targets the settings app's
                    // installed-app details class directly. The two ranges do not overlap, so
                    // exactly one branch sets up the intent.
                    if (Build.VERSION.SDK_INT >= 9) {
                        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                    }
                    if (Build.VERSION.SDK_INT <= 8) {
                        localIntent.setAction("android.intent.action.VIEW");
                        localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                        localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                    }
                    startActivity(localIntent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                } else {
                    // Matches on the literal title, so these strings must stay identical to the
                    // ones used in initVariables.
                    if (m_list.get(i).title.equals("用户协议")) {
                        localIntent.setClass(m_context, AgreementActivity.class);
                        localIntent.putExtra("weburl", Cmd.HttpAgreementUrl);
                        localIntent.putExtra("title", m_list.get(i).title);


                        startActivity(localIntent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    } else if (m_list.get(i).title.equals("隐私政策")) {
                        localIntent.setClass(m_context, AgreementActivity.class);
                        localIntent.putExtra("weburl", Cmd.HttpPrivacyUrl);
                        localIntent.putExtra("title", m_list.get(i).title);

                        // Only the privacy-policy page passes showShare as false; the agreement
                        // page leaves it unset.
                        localIntent.putExtra("showShare", false);

                        startActivity(localIntent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    } else if (m_list.get(i).title.equals("账号注销")) {
                        // Asks for confirmation before account cancellation; the cancel button has
                        // no listener and just closes the dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(m_context, 5);
                        builder.setTitle("提示");
                        builder.setMessage("确定要注销" + getResources().getString(R.string.app_name) + "账号吗？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("取消", null);
                        // 创建AlertDialog对象
                        builder.create();
                        builder.show();
                    }
                }
            }

        });
    }

    @Override
    public int getMainLayout() {
        return R.layout.activity_privacy;
    }
}
