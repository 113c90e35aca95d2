/*
 * Shows one policy area's detail screen: title, description, area code, a QR image and up to three
 * tabs of related content. onCreate takes the area id from the launching intent. Each resume posts
 * that id with the stored user id to the detail endpoint. A successful reply is parsed into
 * m_detail, which updateUI renders and which the share and collect handlers read. The pager and
 * its tabs are built only on the first successful load, while later loads refresh the text,
 * collect state and QR image. Collecting needs a stored token; without one the login screen is
 * opened instead.
 */
package cn.bratator.activity.homePage;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.activity.login.LoginActivity;
import cn.bratator.adapter.MyFragmentAdapter;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.model.PolicyZoneDetailDto;
import cn.bratator.utils.ActivityCollectorUtil;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.JsonUtils;
import cn.bratator.utils.SetMgr;
import cn.bratator.utils.StringUtils;
import cn.bratator.utils.imageutil.ImageLoaderUtil;
import cn.bratator.view.CustomViewPager;
import cn.bratator.view.xtablayout.XTabLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PolicyZoneDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private CoordinatorLayout m_viewRoot;
    private XTabLayout m_xtablayout;
    private TextView m_zqTitle,m_zqDesc,m_zqCode,m_textCollect;
    private ImageView m_zqErweima;
    private TextView m_textShare,m_textBack,m_textEmpty;
    private PolicyZoneDetailActivity m_context;
    private PolicyZoneDetailDto m_detail;
    private XTabLayout xTabLayout;
    private CustomViewPager m_viewPager;
    private MyApplication m_application;
    private TextView tvBack;
    List<Fragment> fragments = new ArrayList<>();
    private String baseId,areaCode,userId;
    private boolean collectFlag;

    {
        baseId="";
        areaCode="";
        collectFlag=false;
        userId="";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policyzone_detail);
        // Registers this screen with the shared collector; onDestroy removes it again, so the two
        // calls must stay paired.
        ActivityCollectorUtil.addActivity(this);
        m_application=(MyApplication) this.getApplication();
        m_context=this;
        // Only this id identifies the area; it goes into both the detail request and the collect
        // request.
        baseId=getIntent().getStringExtra("base_Id");
        initView();
    }

    private void initView(){
        m_viewRoot = findViewById(R.id.view_root);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // A negative top margin equal to the status bar height pulls the root up under the status
        // bar. When the height lookup returns 0, the margin is 0 and nothing moves.
        params.setMargins(0, -getStatusBarHeight(), 0, 0);
        m_viewRoot.setLayoutParams(params);


        m_xtablayout=findViewById(R.id.xTablayout);
        m_zqTitle=findViewById(R.id.zq_title);
        m_zqDesc=findViewById(R.id.zq_desc);
        m_zqCode=findViewById(R.id.zq_code);
        m_textCollect=findViewById(R.id.collect_zq);
        m_zqErweima=findViewById(R.id.erweima);
        xTabLayout = findViewById(R.id.xTablayout);
        m_viewPager = findViewById(R.id.viewpager);
        tvBack = findViewById(R.id.tv_back);
        m_textEmpty=findViewById(R.id.text_empty);
        m_textShare=findViewById(R.id.share_zq);
        // Both forms register this activity, so all four views end up in the single onClick switch
        // below.
        m_textShare.setOnClickListener(this::onClick);
        m_textCollect.setOnClickListener(this::onClick);
        m_zqErweima.setOnClickListener(this::onClick);
        tvBack.setOnClickListener(this);

    }
    @Override
    protected void onResume() {
        super.onResume();
        // The detail is fetched on every resume, not only on create. Returning from login or
        // another screen therefore reloads the collect state; the tabs are built once.
        FetchDetail();
    }

    private void initViewPager(){
        // updateUI calls this after every fetch, and onResume fetches repeatedly; an existing
        // adapter means the tabs are already built, which keeps fragments from being appended a
        // second time.
        if(m_viewPager.getAdapter()!=null){
            return;
        }
        List<String> titles = new ArrayList<>();
        // There are at most three pages, so with a limit of 2 every page stays inside the limit
        // from any position.
        m_viewPager.setOffscreenPageLimit(2);
        m_viewPager.setScrollble(false);
        // One bundle is shared by every fragment; RelevantDocFragment reads its area id from the
        // "baseid" key.
        Bundle bundle=new Bundle();
        bundle.putString("baseid",baseId);
        // A tab is added only when its count is positive, always in the order projects, files,
        // questions. For example, counts 0, 3, 1 give two tabs, files then questions. titles and
        // fragments grow together, so their indices stay aligned.
        if(m_detail.getProjectCount()>0){
            titles.add("相关项目");
            Fragment fragment1=new RelevantDocFragment();
            fragment1.setArguments(bundle);
            fragments.add(fragment1);
        }
        if(m_detail.getFileCount()>0){
            titles.add("政策文件");
            Fragment fragment2=new PolicyDocFragment();
            fragment2.setArguments(bundle);
            fragments.add(fragment2);
        }
        if(m_detail.getAskCount()>0){
            titles.add("常见问题");
            Fragment fragment3=new CommonProblemFragment();
            fragment3.setArguments(bundle);
            fragments.add(fragment3);
        }

        // With all three counts at zero, no adapter is set and the empty-state text replaces the
        // tabs.
        if(fragments.size()>0){
            xTabLayout.setVisibility(View.VISIBLE);
            m_viewPager.setVisibility(View.VISIBLE);
            m_textEmpty.setVisibility(View.GONE);
            MyFragmentAdapter adapter = new MyFragmentAdapter(getSupportFragmentManager(),fragments,titles);
            if(m_viewPager.getAdapter()==null){
                m_viewPager.setAdapter(adapter);
                xTabLayout.setupWithViewPager(m_viewPager);
                xTabLayout.setTabsFromPagerAdapter(adapter);
            }
            m_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int positon, float v, int i2) {

                }

                @Override
                public void onPageSelected(int positon) {

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }else{
            xTabLayout.setVisibility(View.GONE);
            m_viewPager.setVisibility(View.GONE);
            m_textEmpty.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sends areaCode, baseId and userId as JSON. m_detail is replaced only when code is 0 and obj
     * is a non-string object. A string obj or a non-zero code is shown as a toast, and an
     * unsuccessful HTTP status is ignored.
     */
    private void FetchDetail(){
        JSONObject object=new JSONObject();
        try {
            object.put("areaCode",areaCode);
            object.put("baseId",baseId);
            // The user id is read at request time, so a fetch after logging in carries the new id
            // and its collect flag.
            object.put("userId",SetMgr.GetString(Cmd.USER_ID,""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), object.toString());

        UtilHttpRequest.getIPolicyResource().policyAreaDetail(body).enqueue(new Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                if(response.isSuccessful()){
                    if (response.body().getCode() == 0) {
                        Object obj=response.body().getObj();
                        if(obj!=null){
                            // A string payload is treated as a message to show, not as detail
                            // data.
                            if(obj instanceof String){
                                CMTool.toast(obj.toString());
                            }else{
                                // Serializing the untyped obj back to JSON and parsing it again
                                // turns the generic structure into a typed PolicyZoneDetailDto.
                                String objJson=JsonUtils.toJson(response.body().getObj());
                                m_detail = (PolicyZoneDetailDto) JsonUtils.fromJson(objJson, PolicyZoneDetailDto.class);
                                updateUI();
                            }

                        }
                    } else {
                        CMTool.toast(response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                CMTool.toast("网络请求异常，请稍后重试！");
            }
        });

    }

    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        Resources res = getResources();
        // Looks up the platform's own status_bar_height dimension by name; an id of 0 means not
        // found, and 0 is returned.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = res.getDimensionPixelOffset(resourceId);
        }
        return statusBarHeight;
    }



    private void updateUI(){
        this.m_zqTitle.setText(this.m_detail.getAreaTitle());
        this.m_zqDesc.setText(this.m_detail.getAreaDesc());
        // An area already collected gets a non-clickable label; collect() also checks the same
        // flag.
        if(m_detail.getCollectFlag()){
            m_textCollect.setText("已收藏");
            m_textCollect.setClickable(false);
        }else{
            m_textCollect.setText("收藏专区");
            m_textCollect.setClickable(true);
        }
        this.m_zqCode.setText(StringUtils.checkEmpty(this.m_detail.getAreaCode()));
        // The QR image loads from its URL with a placeholder, so the drawable read on long press
        // is whatever is showing at that moment.
        ImageLoaderUtil.defaultImage(this.m_zqErweima,this.m_detail.getQrCodeUrl(),R.mipmap.image_load);
        initViewPager();
        // A new listener is set on every update and replaces the previous one, so it always uses
        // the latest bitmap.
        this.m_zqErweima.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Bitmap bitmap= ((BitmapDrawable)m_zqErweima.getDrawable()).getBitmap();
                int width=bitmap.getWidth();
                int height=bitmap.getHeight();
                // getPixels fills one ARGB int per pixel, row by row, with stride equal to width.
                // A 300 by 300 image gives 90000 ints.
                int[] data=new int[width*height];
                bitmap.getPixels(data,0,width,0,0,width,height);
                RGBLuminanceSource rgbLuminanceSource = new RGBLuminanceSource(width,height,data);
                // HybridBinarizer turns the luminance values into black and white for the QR
                // reader.
                BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(rgbLuminanceSource));
                QRCodeReader qrCodeReader = new QRCodeReader();
                Result result = null;
                try {
                    // Each of the three decode failures is caught and leaves result null, which
                    // leads to the save-only dialog.
                    result = qrCodeReader.decode(binaryBitmap);
                } catch (NotFoundException e) {
                    e.printStackTrace();
                } catch (ChecksumException e) {
                    e.printStackTrace();
                } catch (FormatException e) {
                    e.printStackTrace();
                }
                if(result!=null){
                    //解析结果
                    showSelectAlert(bitmap,result.getText());
                }else{
                    showAlert(bitmap);
                }
                // Returning false leaves the press unconsumed, so a click can follow. onClick has
                // no case for the QR image, so that click does nothing.
                return false;
            }
        });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.share_zq:
                // Sharing needs the loaded detail; a tap before the first fetch succeeds is
                // ignored.
                if(this.m_detail==null){
                    break;
                }
                // The share link is built from the detail's own base id, not from the intent
                // extra.
                CMTool.showShare(this.m_detail.getAreaTitle(),"http://policy.example/weiSite/policyArea/policyAreaDetail.html?id="+this.m_detail.getBaseId(),"",false,null,null,null,"","","");
                break;
            case R.id.collect_zq:
                collect();
        }
    }

    /**
     * Needs m_detail to be loaded. A click before the detail arrives does nothing.
     */
    private void collect(){
        if(m_detail==null || m_detail.getCollectFlag()){
            return;
        }
        // When no token is stored, IsLogin has already started the login screen. On return,
        // onResume refetches and the user can tap again.
        if(IsLogin()){
            JSONObject object=new JSONObject();
            try {
                // The area id sent here is the intent's baseId, not m_detail's id.
                object.put("areaId",baseId);
                object.put("userId",SetMgr.GetString(Cmd.USER_ID,""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), object.toString());

            // The stored token is sent as a Bearer authorization header; an empty token never
            // reaches this point because IsLogin returns false first.
            UtilHttpRequest.getIPolicyResource().addZqCollect(body,"Bearer " + SetMgr.GetString("token", "")).enqueue(new Callback<BaseObjectNew<Object>>() {
                @Override
                public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                    if(response.isSuccessful()){
                        // Success updates only the label and its clickability. m_detail's flag
                        // stays false until the next resume fetch, so the disabled view is what
                        // blocks repeat taps.
                        if (response.body().getCode() == 0) {
                            CMTool.toast("收藏成功");
                            m_textCollect.setText("已收藏");
                            m_textCollect.setClickable(false);
                        } else if (response.body().getCode() == 401) {
                            m_application.Logout(m_context,false);
                        } else {
                            CMTool.toast(response.body().getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                    CMTool.toast("网络请求异常，请稍后重试！");
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollectorUtil.removeActivity(this);
    }

    /**
     * Not a pure check: an empty token also starts the login activity with mark "login" before
     * returning false.
     */
    private boolean IsLogin(){
        if(StringUtils.isEmpty(SetMgr.GetString("token", ""))){
            Intent intent=new Intent(m_context, LoginActivity.class);
            intent.putExtra("mark","login");
            startActivity(intent);
            return false;
        }
        return true;
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap; only its two buttons close it, and
     * only the positive one saves the bitmap to the gallery.
     */
    private void showAlert(Bitmap bitmap){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage("保存图片")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        CMTool.saveImageToGallery(m_context,bitmap);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();
    }

    /**
     * Shown only when the QR image decodes. The decoded text is passed in but not used in the
     * shown branches. Item 0 saves the bitmap, and item 1 launches a fixed external app's launcher
     * activity by explicit component.
     */
    private void showSelectAlert(Bitmap bitmap,String result){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("请选择");
        builder.setItems(new String[]{"保存图片","打开微信识别二维码"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(i==0){
                    CMTool.saveImageToGallery(m_context,bitmap);
                }else if(i==1){
                    Intent intent=new Intent();
                    ComponentName cmp=new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // NEW_TASK starts the external app in its own task rather than stacking it on
                    // this one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                }

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();

    }
}
