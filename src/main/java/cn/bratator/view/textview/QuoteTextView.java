/*
 * Builds an HTML string from escaped text plus img markup supplied by the caller; Html.fromHtml
 * resolves each img source through findDrawable.
 */
package cn.bratator.view.textview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * 文字加一张行内图片（如标题后的朗读图标）。图片写成 html 的 img 标签，
 * src 是 mipmap 或 drawable 的名字，按行高缩放。
 */
public class QuoteTextView extends TextView {

    public QuoteTextView(Context context) {
        super(context);
    }

    public QuoteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param imgPosition 0 图片在文字后，其它值在文字前
     */
    @SuppressWarnings("deprecation")
    public void setQuoteTextView(String text, String imgHtml, int imgPosition) {
        // Escaping keeps characters such as < and & in the text literal, while imgHtml is inserted
        // as markup; null text becomes empty.
        String body = TextUtils.htmlEncode(text == null ? "" : text);
        String html = imgPosition == 0 ? body + " " + imgHtml : imgHtml + " " + body;
        setText(Html.fromHtml(html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                return findDrawable(source);
            }
        }, null));
    }

    private Drawable findDrawable(String name) {
        String pkg = getContext().getPackageName();
        int id = getResources().getIdentifier(name, "mipmap", pkg);
        // mipmap is tried first, then drawable; getIdentifier returns 0 when no resource matches.
        if (id == 0) {
            id = getResources().getIdentifier(name, "drawable", pkg);
        }
        Drawable d = id == 0 ? null : ContextCompat.getDrawable(getContext(), id);
        if (d == null) {
            // A missing image becomes a zero-size transparent drawable, so it takes no space.
            d = new ColorDrawable(0);
            d.setBounds(0, 0, 0, 0);
            return d;
        }
        int h = (int) getTextSize();
        // Width keeps the aspect ratio at the text size's height: a 48×96 image with 42-pixel text
        // gets 21×42. Without an intrinsic height, the image is square.
        int w = d.getIntrinsicHeight() > 0 ? d.getIntrinsicWidth() * h / d.getIntrinsicHeight() : h;
        d.setBounds(0, 0, w, h);
        return d;
    }
}
