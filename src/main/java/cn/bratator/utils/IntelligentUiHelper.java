/*
 * Drives a chat input bar by switching between typing and voice input. The with factory stores the
 * Activity, the input method service and a private preferences file, and chained bind calls attach
 * the content area, text field, send button, voice panel and toggle icon. Tapping the icon swaps
 * the voice panel and the text field, and shows or hides the soft keyboard to match. The keyboard
 * height comes from the window's visible frame minus any navigation bar, and is saved to
 * preferences when positive. Listeners set in one bind call use fields set by others, so all binds
 * must run before the user interacts.
 */
package cn.bratator.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bratator.R;

/**
 * 输入面板辅助类：
 * 1 提供软键盘/语音输入切换功能
 * 2 绑定内容区域、输入框、发送按钮和语音按钮
 */

public class IntelligentUiHelper {

    public static final int EVERY_PAGE_SIZE = 21;

    private static final String SHARE_PREFERENCE_NAME = "com.chat.ui";
    /**
     * Preferences key under which the last positive keyboard height, in pixels, is saved by
     * getSupportSoftInputHeight.
     */
    private static final String SHARE_PREFERENCE_TAG = "soft_input_height";
    /**
     * Resource entry name that isNavigationBarExist compares against the ids of the decor view's
     * direct children.
     */
    private static final String NAVIGATION = "navigationBarBackground";
    private Activity mActivity;
    private InputMethodManager mInputManager;//软件盘管理器
    private SharedPreferences mSp;

    private LinearLayout mContentLayout;//内容区域
    private EditText mEditText;
    private Button  mSendBtn;
    private ImageView mAudioIv;
    private LinearLayout mLayoutButton;

    /**
     * Only this factory sets mActivity, mInputManager and mSp; the measuring and keyboard methods
     * dereference them, so an instance must come from here.
     */
    public static IntelligentUiHelper with(Activity context){
        IntelligentUiHelper helper= new IntelligentUiHelper();
        helper.mActivity= context;
        helper.mInputManager= (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        helper.mSp = context.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        return helper;
    }

    public IntelligentUiHelper bindContentLayout(LinearLayout linear) {
        this.mContentLayout = linear;
        return this;
    }

    /**
     * Focus is requested at once so the field is the target for showSoftInput. The touch listener
     * returns false, so touches still reach the EditText's own handling.
     */
    public IntelligentUiHelper bindEditText(EditText editText){
        this.mEditText = editText;
        mEditText.requestFocus();
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // mSendBtn is dereferenced on every text change, so bindttToSendButton must be
                // called before any text is typed or set.
                if(mEditText.getText().toString().trim().length()>0){
                    mSendBtn.setVisibility(View.VISIBLE);
                }else{
                    mSendBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return this;
    }

    public IntelligentUiHelper bindttToSendButton(Button button){
        this.mSendBtn= button;
        return this;
    }

    public IntelligentUiHelper layoutAudioBtnWave(LinearLayout voiceLayout){
        //显示显示音频波段
        this.mLayoutButton = voiceLayout;
        return this;
    }

    /**
     * The click handler reads mLayoutButton and mEditText, so layoutAudioBtnWave and bindEditText
     * must run first. A visible voice panel means voice mode, so a click returns to typing;
     * otherwise it switches to voice.
     */
    public IntelligentUiHelper bindAudioIv(ImageView audio_img_btn){
        this.mAudioIv = audio_img_btn;
        mAudioIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mLayoutButton.isShown()){
                    hideAudioButton();
                    mEditText.requestFocus();//显示软键盘
                    showSoftInput();
                }else{
                    // Focus is dropped before showAudioButton hides the field.
                    mEditText.clearFocus();//清空输入框焦点
                    showAudioButton();
                }
            }
        });

        return this;
    }

    //********************************************************************
    //切换为文字输入
    private void hideAudioButton() {
        mLayoutButton.setVisibility(View.GONE);
        mEditText.setVisibility(View.VISIBLE);
        mAudioIv.setImageResource(R.mipmap.chat_microphone);
    }

    // 切换为语音录制
    private void showAudioButton() {
        mLayoutButton.setVisibility(View.VISIBLE);
        mEditText.setVisibility(View.GONE);
        mAudioIv.setImageResource(R.mipmap.chat_keyboard);

        //隐藏软键盘
        hideSoftInput();
    }

    /**
     * 判断软keyboard是否处于显示状态
     *
     * @return true or false
     */
    public boolean isSoftInputShown() {
        // Because measuring also saves a positive height to preferences, this check has that side
        // effect.
        return getSupportSoftInputHeight() != 0;
    }

    /**
     * dp 转 px
     *
     * @param dp dp
     * @return px
     */
    public int dip2Px(int dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: density 1.5 and 3 dp give
        // 4.5 + 0.5 = 5.0, so 5 px.
        float scale = mActivity.getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * @return 软keyboard的高度
     */
    private int getSupportSoftInputHeight() {
        // The visible frame's bottom edge rises when the keyboard covers the window. Example: root
        // height 2000, r.bottom 1200 and a 100 px navigation bar give 2000 - 1200 - 100 = 700.
        // With the keyboard hidden, r.bottom 1900 gives 0.
        Rect r = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = mActivity.getWindow().getDecorView().getRootView().getHeight();
        int softInputHeight = screenHeight - r.bottom;
        if (isNavigationBarExist(mActivity)) {
            // 存在虚拟导航栏时，减去导航栏高度
            softInputHeight = softInputHeight - getNavigationHeight(mActivity);
        }

        // Only positive values are saved, so a reading taken with the keyboard hidden (zero or
        // below) keeps the last known height.
        if (softInputHeight > 0) {
            mSp.edit().putInt(SHARE_PREFERENCE_TAG, softInputHeight).apply();
        }
        return softInputHeight;
    }

    /**
     * 显示软键盘
     */
    public void showSoftInput() {
        mEditText.requestFocus();
        // Posting defers the request until the view's queued work has run, such as the switch back
        // to VISIBLE just made in hideAudioButton.
        mEditText.post(new Runnable() {
            @Override
            public void run() {
                mInputManager.showSoftInput(mEditText, 0);
            }
        });
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    /**
     * Usable height leaves out system bars while real height covers the whole display. Example:
     * 2340 real and 2200 usable give 140. It is 0 when they match.
     */
    private int softButtonsBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;

        mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        //获取屏幕的真实高度
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        }
        return 0;
    }

    /**
     *  锁定内容高度
     */
    private void lockContentHeight() {
        // Pins the content area to its current pixel height and drops its weight, so it stops
        // stretching to fill the leftover space. The change takes effect on the next layout pass.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentLayout.getLayoutParams();
        params.height = mContentLayout.getHeight();
        params.weight = 0.0F;
    }

    /**
     * 释放被锁定的内容高度
     */
    public void unlockContentHeightDelayed() {
        // After 200 ms the weight is set back to 1 and a layout is requested, so the content area
        // again fills the space the input panel leaves.
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((LinearLayout.LayoutParams) mContentLayout.getLayoutParams()).weight = 1.0F;
                mContentLayout.requestLayout();
            }
        }, 200L);
    }

    /**
     * 检查是否存在虚拟导航按钮
     * 判断手机是否有虚拟按键
     * @param activity
     * @return
     */
    public boolean isNavigationBarExist(Activity activity){
        ViewGroup vp = (ViewGroup)activity.getWindow().getDecorView();
        if (vp != null){
            // Scans only the decor view's direct children, and skips any child without an id
            // because its entry name can't be looked up.
            for(int i = 0; i < vp.getChildCount(); i++){
                vp.getChildAt(i).getContext().getPackageName();

                if (vp.getChildAt(i).getId() != View.NO_ID) {
                    String id = activity.getResources().getResourceEntryName(vp.getChildAt(i).getId());
                    if (NAVIGATION.equals(id)){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取虚拟导航的高度
     * @param context
     * @return
     */
    public int getNavigationHeight(Context context){
        if (context == null) {
            return 0;
        }

        int result = 0;
        Resources res = context.getResources();

        // Reads the platform dimension by name from the "android" package. A lookup that fails
        // returns 0, and so does a null context.
        int resourceId = res.getIdentifier("navigation_bar_height","dimen","android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
