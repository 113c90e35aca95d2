/*
 * Fades the home toolbar's background from transparent to solid blue as the app bar scrolls up,
 * reaching full colour after 250 px. After setting the colour it leaves the child's positioning to
 * the scrolling view behavior.
 */
package cn.bratator.activity.homePage;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import cn.bratator.R;

import com.google.android.material.appbar.AppBarLayout;

/**
 * @Description: 随滚动渐变标题栏背景色
 */

public class MyBehavior extends AppBarLayout.ScrollingViewBehavior {

    public MyBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {

        Log.e("onNestedPreScrollwwt", "getTop" + dependency.getTop());

        Toolbar mToolbar = (Toolbar) dependency.findViewById(R.id.toolbar_home);
        // With the app bar pushed up by 125 px, top is 125, (250 - 125) / 250 = 0.5, and f = 0.5,
        // a colour halfway between the two. At top 0, f is 0 and the bar stays transparent, and
        // from 250 px onward, f is 1.
        float top = -dependency.getTop();
        float f = 1 - Math.max(((250 - top) / 250), 0);
        Log.e("onDependentViewChanged", "top==" + top + "--offset==" + f);

        final int begColor = Color.parseColor("#00000000");
        final int endColor = Color.parseColor("#006abe");
        final ArgbEvaluator evaluator = new ArgbEvaluator();
        int evaluate = (int) evaluator.evaluate(f, begColor, endColor);

        mToolbar.setBackgroundColor(evaluate);

        return super.onDependentViewChanged(parent, child, dependency);
    }
}
