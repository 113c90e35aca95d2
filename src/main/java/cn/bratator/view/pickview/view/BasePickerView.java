/*
 * Builds a picker panel in code: a top bar with cancel and confirm text buttons above a horizontal
 * row that subclasses fill through addWheel. The constructor picks the host once: a Dialog when
 * asked or when the context is not an Activity; otherwise the panel is added to the Activity's
 * decor view in show and removed in dismiss. Confirm calls the subclass's returnData and then
 * dismisses; cancel runs the optional listener and then dismisses. show calls refreshWheels first,
 * so subclasses sync their data into the wheels there.
 */
package cn.bratator.view.pickview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * 选择器的外框：顶部"取消/确定"，下面一排滚轮（NumberPicker）。
 * isDialog 时放在 Dialog 里，否则盖在 Activity 的 DecorView 底部，点空白处关闭。
 */
public abstract class BasePickerView {

    protected final Context context;
    private final FrameLayout rootView;
    private final LinearLayout contentContainer;
    protected final LinearLayout wheelsLayout;
    private Dialog mDialog;
    /**
     * Tracks whether the overlay is attached, so repeated show calls do not add rootView twice;
     * the Dialog's dismiss listener also clears it.
     */
    private boolean showing;

    protected BasePickerView(Context context, boolean isDialog, final View.OnClickListener cancelListener) {
        this.context = context;
        rootView = new FrameLayout(context);
        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(Color.WHITE);
        // A clickable panel consumes its own taps, so in overlay mode only taps on the dimmed area
        // around it reach rootView's dismiss listener.
        contentContainer.setClickable(true);

        LinearLayout topBar = new LinearLayout(context);
        topBar.setBackgroundColor(Color.parseColor("#F5F5F5"));
        final TextView cancel = createButton("取消", Color.parseColor("#999999"));
        final TextView submit = createButton("确定", Color.parseColor("#1F6FD8"));
        View space = new View(context);
        topBar.addView(cancel);
        // A zero-width view with weight 1 takes the spare width and pushes confirm to the right
        // edge.
        topBar.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        topBar.addView(submit);
        contentContainer.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

        wheelsLayout = new LinearLayout(context);
        wheelsLayout.setOrientation(LinearLayout.HORIZONTAL);
        wheelsLayout.setGravity(Gravity.CENTER);
        contentContainer.addView(wheelsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData(v);
                dismiss();
            }
        });

        // The overlay needs an Activity window to attach to, so any other context falls back to a
        // Dialog.
        if (isDialog || !(context instanceof Activity)) {
            mDialog = new Dialog(context);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(rootView);
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showing = false;
                }
            });
            Window window = mDialog.getWindow();
            if (window != null) {
                // A transparent window background and full width let the white panel span the
                // screen without the default dialog frame.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } else {
            // Semi-transparent dimming behind the panel; a tap on it closes the picker.
            rootView.setBackgroundColor(Color.parseColor("#60000000"));
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    private TextView createButton(String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(16), 0, dp(16), 0);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return button;
    }

    /**
     * Truncates toward zero; at density 2.0, dp(44) gives 88 pixels.
     */
    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    protected NumberPicker addWheel() {
        NumberPicker picker = new NumberPicker(context);
        // Keeps focus away from the NumberPicker's inner text field.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Width 0 with weight 1 gives every wheel an equal share of the row.
        wheelsLayout.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * 用 values 刷新滚轮并选中 select（越界时取最近的一项）
     */
    protected static void setWheelValues(NumberPicker picker, String[] values, int select) {
        // Clearing the labels first means the old array never has to fit the new min/max range
        // while that range changes.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, values.length - 1));
        // An empty list still gets one blank entry, because the range 0..0 needs one label.
        picker.setDisplayedValues(values.length == 0 ? new String[]{""} : values);
        // Clamps into 0..length-1: with 5 values, select 9 gives 4 and -2 gives 0; with no values,
        // min(select, -1) is at most -1 and max turns it into 0.
        picker.setValue(Math.max(0, Math.min(select, values.length - 1)));
        // Set after the new range so that wrapping stays off for it.
        picker.setWrapSelectorWheel(false);
    }

    /**
     * 显示前把数据同步到滚轮
     */
    protected abstract void refreshWheels();

    /**
     * 点确定时回调选中结果
     */
    protected abstract void returnData(View v);

    public void show() {
        // Runs on every show, so data changed since the last show reaches the wheels.
        refreshWheels();
        if (mDialog != null) {
            mDialog.show();
        } else if (!showing) {
            // The cast holds because mDialog is null only when the constructor found an Activity
            // context.
            ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            decorView.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        showing = true;
    }

    public void dismiss() {
        // In overlay mode the view is removed only if it has a parent, so a second dismiss does
        // nothing.
        if (mDialog != null) {
            mDialog.dismiss();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        showing = false;
    }

    /**
     * Null when the picker is shown as an overlay.
     */
    public Dialog getDialog() {
        return mDialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }
}
