// Stand-in for the guoqi ActionSheet library: plain replacement so the app's code runs.
package com.guoqi.actionsheet;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A bottom sheet of three buttons: album (100), camera (200), cancel (300).
 */
public class ActionSheet {
    /**
     * Builds a bottom-anchored dialog of three full-width buttons; a tap passes that button's code
     * to the listener, then dismisses the dialog, and an outside tap cancels it through the
     * optional cancel listener.
     */
    public interface OnActionSheetSelected {
        void onClick(int whichButton);
    }

    public static Dialog showSheet(Activity context, final OnActionSheetSelected actionSheetSelected,
                                   DialogInterface.OnCancelListener cancelListener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        addButton(layout, dialog, actionSheetSelected, "从相册选择", 100);
        addButton(layout, dialog, actionSheetSelected, "拍照", 200);
        addButton(layout, dialog, actionSheetSelected, "取消", 300);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setCanceledOnTouchOutside(true);
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        dialog.show();
        return dialog;
    }

    private static void addButton(LinearLayout layout, final Dialog dialog,
                                  final OnActionSheetSelected listener, String text, final int which) {
        Button button = new Button(layout.getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(which);
                dialog.dismiss();
            }
        });
        layout.addView(button, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
