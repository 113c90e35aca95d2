/*
 * RatingBar that sets a step of one whole star unless the layout gives android:stepSize; instances
 * created in code, with null attrs, always get step 1.
 */
package cn.bratator.view.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * 评分条，未另设步长时按整颗星计
 */
public class AndRatingBar extends RatingBar {

    public AndRatingBar(Context context) {
        this(context, null);
    }

    public AndRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "stepSize") == null) {
            setStepSize(1f);
        }
    }
}
