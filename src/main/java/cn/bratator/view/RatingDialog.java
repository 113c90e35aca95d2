/*
 * A rating dialog built in code: a title, a five-star AndRatingBar starting at zero and a confirm
 * button, stacked in a white rounded panel. The title and button texts come from the constructor.
 * Confirm reads the rating, refuses anything below one star with a toast, and otherwise passes the
 * whole number of stars to the listener. The dialog stays open, and closing it is left to the
 * caller.
 */
package cn.bratator.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bratator.view.ratingbar.AndRatingBar;

/**
 * 评分对话框：标题、五颗星、确认按钮；点确认把选中的星数交给 OnGetStarsNoListening
 */
public class RatingDialog extends Dialog {

    private final String m_title;
    private final String m_button;
    private final OnGetStarsNoListening m_listener;

    public RatingDialog(Context context, String title, String button, OnGetStarsNoListening listener) {
        super(context);
        m_title = title;
        m_button = button;
        m_listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, which is the order a window feature needs.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int pad = dp(20);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        root.setBackground(bg);

        TextView title = new TextView(context);
        title.setText(m_title);
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        root.addView(title);

        final AndRatingBar ratingBar = new AndRatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setRating(0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad;
        lp.bottomMargin = pad;
        root.addView(ratingBar, lp);

        TextView button = new TextView(context);
        button.setText(m_button);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        GradientDrawable btnBg = new GradientDrawable();
        btnBg.setColor(Color.parseColor("#3F82F7"));
        btnBg.setCornerRadius(dp(4));
        button.setBackground(btnBg);
        button.setPadding(dp(40), dp(8), dp(40), dp(8));
        root.addView(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast drops any fraction, so 3.5 stars reports 3 and anything under 1 is
                // rejected.
                int stars = (int) ratingBar.getRating();
                if (stars < 1) {
                    Toast.makeText(getContext(), "请选择评分", Toast.LENGTH_SHORT).show();
                    return;
                }
                // With a null listener, confirm does nothing after a valid choice.
                if (m_listener != null) {
                    m_listener.getStarNo(stars);
                }
            }
        });

        setContentView(root);
        if (getWindow() != null) {
            // A transparent window background lets the panel's rounded corners show instead of the
            // default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private int dp(float v) {
        // Rounds to the nearest pixel: 4 dp at density 2.625 is 10.5, which becomes 11.
        return (int) (v * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnGetStarsNoListening {
        void getStarNo(int stars);
    }
}
