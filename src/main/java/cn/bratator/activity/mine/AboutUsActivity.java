/*
 * Shows an about page whose HTML is fetched from the server and drawn in a WebView. The WebView is
 * built in code and added to the frame only after content has been chosen. As the page scrolls,
 * the header background fades from transparent to red over the first 250 px. A long press on any
 * of three QR images decodes the bitmap with ZXing. If nothing is found, it offers to save the
 * image; if a code is found, it also offers to open another app. getInfo fills aboutUs and
 * triggers mHandler, which loads the text into the WebView, attaches it and calls
 * updateSuccessView.
 */
package cn.bratator.activity.mine;

import android.animation.ArgbEvaluator;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bratator.MyApplication;
import cn.bratator.R;
import cn.bratator.common.base.BaseActivity1;
import cn.bratator.common.base.BaseObjectNew;
import cn.bratator.common.http.UtilHttpRequest;
import cn.bratator.model.AboutUsDto;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.JsonUtils;
import cn.bratator.utils.StringUtils;
import cn.bratator.view.MyScrollView;
import cn.bratator.view.NoScrollWebView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity1 implements View.OnClickListener {
    /**
     * The same object as this. Dialog callbacks pass it to CMTool.saveImageToGallery.
     */
    private BaseActivity1 m_context;
    private MyApplication m_application;
    private FrameLayout m_frameContent;
    private WebView mWebview;

    private MyScrollView m_scrollView;
    /**
     * Both colours are read in initViews and used as the endpoints of the header fade in the
     * scroll listener.
     */
    private int startColor;
    private int endColor;

    private TextView mTvBack;
    private TextView mTvRight;
    private ImageView m_imageZxqy;
    private ImageView m_imageMqzj;
    private ImageView m_imageFwzx;

    @Override
    protected void initVariables() {
        m_application = (MyApplication) getApplication();
        m_context = this;
    }


    @Override
    protected void initViews(Bundle savedInstanceAstate) {
        setHiddenTitleView();
        m_scrollView = (MyScrollView) findViewById(R.id.scroll_view);
        mTvBack = (TextView) findViewById(R.id.tv_back);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,getStatusBarHeight());
        View viewById = getViewById(R.id.view_top);
        // The view_top spacer is given the status bar height, so the rest of the header starts
        // below the status bar.
        viewById.setLayoutParams(params);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.CENTER_HORIZONTAL);
        // The top margin clears the 65 dp header plus the status bar. For example, if dip2px(65)
        // returns 195 and the status bar is 72 px, topMargin is 267 px.
        layoutParams.topMargin = CMTool.dip2px(65)+getStatusBarHeight();
        layoutParams.leftMargin = CMTool.dip2px(15);
        layoutParams.rightMargin = CMTool.dip2px(15);
        layoutParams.bottomMargin = CMTool.dip2px(10);
        View ll_top = getViewById(R.id.ll_top);
        ll_top.setLayoutParams(layoutParams);

        m_frameContent = (FrameLayout) getViewById(R.id.frame_web);

        mWebview = new NoScrollWebView(m_context);
        mWebview.getSettings().setJavaScriptEnabled(true);
        // 设置支持缩放
        mWebview.getSettings().setBuiltInZoomControls(true);
        mWebview.getSettings().setDisplayZoomControls(false);

        // 滚动条覆盖在内容内部
        mWebview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebview.setWebChromeClient(new WebChromeClient());
        mWebview.setWebViewClient(new WebViewClient());
        // 设置编码
        mWebview.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebview.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A value of 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, which lets http resources
            // load inside https pages. The setting only exists from API 21, hence the version
            // check.
            mWebview.getSettings().setMixedContentMode(0);
        }

        m_imageZxqy = (ImageView) findViewById(R.id.zxqy_code);
        m_imageMqzj = (ImageView) findViewById(R.id.mqzj_code);
        m_imageFwzx = (ImageView) findViewById(R.id.fwzx_code);

        startColor = getResources().getColor(R.color.transparent);
        endColor = getResources().getColor(R.color.red);
        m_scrollView.setScrollViewListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                float top = 250.0f;//标题栏颜色渐变的滚动距离
                // The fade fraction is 1 - max((250 - scrollY) / 250, 0). For example, scrollY 0
                // gives 0 (transparent), 125 gives 0.5 (halfway), and 250 or more gives 1 (red).
                // The position is read from scrollView.getScrollY() rather than from the y
                // argument.
                float distance =top- scrollView.getScrollY();
                float min = Math.max(distance/top,0);
                ArgbEvaluator argbEvaluator1 = new ArgbEvaluator();
                ArgbEvaluator argbEvaluator2 = new ArgbEvaluator();
                int currentBackgroud = (Integer) argbEvaluator1.evaluate(1-min,startColor,endColor);
                getViewById(R.id.ll_head).setBackgroundColor(currentBackgroud);
            }
        });
        mTvBack.setOnClickListener(this);

        m_imageZxqy.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The image must hold a BitmapDrawable. Any other drawable type makes this cast
                // throw ClassCastException.
                BitmapDrawable drawable = (BitmapDrawable) m_imageZxqy.getDrawable();
                final Bitmap bitmap = drawable.getBitmap();

                // 获得图片的宽高
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                //识别图片中的二维码
                int w = width;
                int h = height;
                // One ARGB int per pixel. For example, a 300 x 300 bitmap needs 90000 ints.
                int[] data = new int[w * h];
                // A stride of w packs the rows back to back, which is the layout
                // RGBLuminanceSource expects.
                bitmap.getPixels(data, 0, w, 0, 0, w, h);
                RGBLuminanceSource source = new RGBLuminanceSource(w, h, data);
                // HybridBinarizer converts the luminance to black and white so that QRCodeReader
                // can find the code.
                BinaryBitmap bmpBinary = new BinaryBitmap(new HybridBinarizer(source));
                QRCodeReader reader = new QRCodeReader();
                Result result_bit = null;
                try {
                    result_bit = reader.decode(bmpBinary);
                } catch (NotFoundException e) {
                    e.printStackTrace();
                } catch (ChecksumException e) {
                    e.printStackTrace();
                } catch (FormatException e) {
                    e.printStackTrace();
                }

                // Each of the three decode exceptions leaves result_bit null, so a picture without
                // a readable code gets the save-only dialog.
                if (result_bit == null) {
                    showAlert(bitmap);
                } else {
                    showSelectAlert(bitmap, result_bit.getText());
                }


                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        // Same decode-then-dialog flow as the first image, applied to the second QR image.
        m_imageMqzj.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                BitmapDrawable drawable = (BitmapDrawable) m_imageMqzj.getDrawable();
                final Bitmap bitmap = drawable.getBitmap();

                // 获得图片的宽高
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                //识别图片中的二维码
                int w = width;
                int h = height;
                int[] data = new int[w * h];
                bitmap.getPixels(data, 0, w, 0, 0, w, h);
                RGBLuminanceSource source = new RGBLuminanceSource(w, h, data);
                BinaryBitmap bmpBinary = new BinaryBitmap(new HybridBinarizer(source));
                QRCodeReader reader = new QRCodeReader();
                Result result_bit = null;
                try {
                    result_bit = reader.decode(bmpBinary);
                } catch (NotFoundException e) {
                    e.printStackTrace();
                } catch (ChecksumException e) {
                    e.printStackTrace();
                } catch (FormatException e) {
                    e.printStackTrace();
                }

                if (result_bit == null) {
                    showAlert(bitmap);
                } else {
                    showSelectAlert(bitmap, result_bit.getText());
                }
                return false;
            }
        });

        // Same decode-then-dialog flow, applied to the third QR image.
        m_imageFwzx.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                BitmapDrawable drawable = (BitmapDrawable) m_imageFwzx.getDrawable();
                final Bitmap bitmap = drawable.getBitmap();

                // 获得图片的宽高
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                //识别图片中的二维码
                int w = width;
                int h = height;
                int[] data = new int[w * h];
                bitmap.getPixels(data, 0, w, 0, 0, w, h);
                RGBLuminanceSource source = new RGBLuminanceSource(w, h, data);
                BinaryBitmap bmpBinary = new BinaryBitmap(new HybridBinarizer(source));
                QRCodeReader reader = new QRCodeReader();
                Result result_bit = null;
                try {
                    result_bit = reader.decode(bmpBinary);
                } catch (NotFoundException e) {
                    e.printStackTrace();
                } catch (ChecksumException e) {
                    e.printStackTrace();
                } catch (FormatException e) {
                    e.printStackTrace();
                }

                if (result_bit == null) {
                    showAlert(bitmap);
                } else {
                    showSelectAlert(bitmap, result_bit.getText());
                }
                return false;
            }
        });
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    protected void loadData() {
        //获取关于我们内容
        getInfo();
    }

    /**
     * 获取相关数据
     */
    private void getInfo() {
        UtilHttpRequest.getIUserResource().getInfo().enqueue(new retrofit2.Callback<BaseObjectNew<Object>>() {
            @Override
            public void onResponse(Call<BaseObjectNew<Object>> call, Response<BaseObjectNew<Object>> response) {
                // A failed HTTP status or a non-zero code goes to the else branch below. That path
                // only calls updateSuccessView, and the WebView is never attached.
                if (response.isSuccessful() && response.body().getCode() == 0) {
                    Object obj = response.body().getObj();
                    if (obj != null) {
                        // A String obj is a server message. It is shown as a toast, and the page
                        // is marked loaded without any content.
                        if (obj instanceof String) {
                            toast(obj.toString());
                            updateSuccessView();
                        } else {
                            // The untyped obj is turned into an AboutUsDto by round-tripping it
                            // through JSON.
                            AboutUsDto aboutUsDto = (AboutUsDto) JsonUtils.fromJson(JsonUtils.toJson(response.body().getObj()), AboutUsDto.class);
                            aboutUs = aboutUsDto.getAboutApp();
                            // An empty aboutApp is replaced by the no-data placeholder, so the
                            // handler never works on an empty or null string.
                            if (StringUtils.isEmpty(aboutUs)) {
                                aboutUs = "暂无相关数据！";
                            }
                            // aboutUs must be set before this message is sent, because
                            // handleMessage reads it 400 ms later. The message code 0 is not
                            // checked by the handler.
                            mHandler.sendEmptyMessageDelayed(0, 400);
                        }
                    } else {
                        // A null obj shows the placeholder directly, without the handler.
                        CMTool.loadWebContent(mWebview, "暂无相关数据！");
                        m_frameContent.addView(mWebview);
                        updateSuccessView();
                    }
                } else {
                    updateSuccessView();
                }
            }

            @Override
            public void onFailure(Call<BaseObjectNew<Object>> call, Throwable t) {
                updateSuccessView();
                toast("网络请求异常，请稍后重试！");
            }
        });
    }

    /**
     * Written in getInfo's response callback and read in mHandler.handleMessage.
     */
    private String aboutUs;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity. That
     * is why its handleMessage can touch the WebView and the frame.
     */
    Handler mHandler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mWebview.clearView();
            // Inline font-size values ending in pt become 0pt and font-family values are emptied.
            // Both patterns are reluctant, so each match ends at the nearest following "pt;" or
            // ";".
            mWebview.loadDataWithBaseURL(null, aboutUs.replaceAll("font-size:.*?pt;", "font-size:" + 0 + "pt;").replaceAll("font-family:.*?;", "font-family:" + ";"), "text/html", "UTF-8", null);
            // The WebView is attached only after its content is loaded. This runs once per getInfo
            // response.
            m_frameContent.addView(mWebview);
            updateSuccessView();
        }
    };

    @Override
    public int getMainLayout() {
        return R.layout.activity_about_us;
    }

    public int getStatusBarHeight() {
        /**
         * 获取状态栏高度
         * */
        int result = 0;
        // getIdentifier returns 0 when the framework dimension is missing, and the method then
        // reports a height of 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelOffset(resourceId);
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        // Only the back text view is registered with this listener. A click on it closes the
        // activity.
        if (view.getId() == R.id.tv_back) {
            finish();
        }
    }

    /**
     * 显示弹窗
     */
    private void showAlert(final Bitmap bitmap) {

        // The dialog cannot be cancelled, so the user must tap a button. Confirm saves the bitmap
        // through CMTool; cancel only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(
                "保存图片")
                .setCancelable(false)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                CMTool.saveImageToGallery(m_context, bitmap);
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                            }
                        });
        builder.show();

    }

    private void showSelectAlert(final Bitmap bitmap, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择");
        final String[] values = new String[]{"保存图片", "打开微信识别二维码"};

        // which is the index into values. 0 saves the bitmap, and 1 launches the external app.
        builder.setItems(values, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {

                    case 0:
                        CMTool.saveImageToGallery(m_context, bitmap);
                        break;
                    case 1:
                        // An explicit MAIN/LAUNCHER intent for the named component.
                        // FLAG_ACTIVITY_NEW_TASK starts it in its own task. If that package is not
                        // installed, startActivity throws ActivityNotFoundException.
                        Intent intent = new Intent();
                        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cmp);
                        startActivity(intent);
                }
            }
        });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                    }
                });
        builder.show();
    }
}
