// Stand-in for the TagTextView library: plain replacement so the app's code runs.
package com.view.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.view.text.adapter.BaseTagAdapter;

/**
 * A TextView that shows the adapter's tag views, drawn as images, before its text; setTextSpace
 * sets the gap (px) after each tag.
 */
public class TagTextView extends TextView {
    private BaseTagAdapter<?> mTagAdapter;
    private int mTextSpace;
    private CharSequence mContent;
    private String mShown;

    public TagTextView(Context context) {
        super(context);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextSpace(int space) {
        mTextSpace = space;
        showTags();
    }

    public void setTextTag(BaseTagAdapter<?> adapter) {
        mTagAdapter = adapter;
        showTags();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // TextView's constructor calls this before the fields are set: no tags yet then.
        // TextView itself may set the shown text (tags included) again: keep it as it is.
        if (mTagAdapter != null && text != null && text.toString().equals(mShown)) {
            super.setText(text, type);
            return;
        }
        mContent = text;
        if (mTagAdapter == null) {
            super.setText(text, type);
        } else {
            showTags();
        }
    }

    private void showTags() {
        if (mTagAdapter == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            int start = builder.length();
            builder.append(' ');
            builder.setSpan(new ImageSpan(toDrawable(mTagAdapter.convert(i))), start, start + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (mContent != null) {
            builder.append(mContent);
        }
        mShown = builder.toString();
        super.setText(builder, BufferType.SPANNABLE);
    }

    private Drawable toDrawable(View view) {
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        Drawable drawable = new InsetDrawable(new BitmapDrawable(getResources(), bitmap), 0, 0, mTextSpace, 0);
        drawable.setBounds(0, 0, width + mTextSpace, height);
        return drawable;
    }
}
