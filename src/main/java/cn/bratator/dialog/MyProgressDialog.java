/*
 * Loading dialog in MyDialogStyle whose content is an inflated layout holding a title, a message
 * and a divider. Every constructor runs initView before touching the views, so the three TextView
 * fields are non-null when the overloads hide the title and divider, preset text or apply
 * setCancelable. The setters afterwards change the text in place.
 */
package cn.bratator.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.bratator.R;

/**
 * 加载框
 */
public class MyProgressDialog extends Dialog {
    private Context m_context;
    private View m_viewLoad;
    private TextView m_textTitle;
    private TextView m_textValue;
    private TextView m_textDivider;

    public MyProgressDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        m_context = context;
        initView();
    }

    public MyProgressDialog(Context context, boolean cancelable) {
        super(context, R.style.MyDialogStyle);
        m_context = context;
        initView();
        m_textTitle.setVisibility(View.GONE);
        m_textDivider.setVisibility(View.GONE);
        setCancelable(cancelable);
    }

    public MyProgressDialog(Context context, String value, boolean cancelable) {
        super(context, R.style.MyDialogStyle);
        m_context = context;
        initView();
        m_textTitle.setVisibility(View.GONE);
        m_textDivider.setVisibility(View.GONE);
        m_textValue.setText(value);
        setCancelable(cancelable);
    }

    public MyProgressDialog(Context context, String title, String value, boolean cancelable) {
        super(context, R.style.MyDialogStyle);
        m_context = context;
        initView();
        m_textTitle.setText(title);
        m_textDivider.setVisibility(View.VISIBLE);
        m_textValue.setText(value);
        setCancelable(cancelable);
    }

    /**
     * Inflates with a null parent and makes the result the content view; calling it again replaces
     * the content and re-points the fields at the new views.
     */
    public void initView() {
        m_viewLoad = ((LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.myprogress_loadingbar, null);
        m_textTitle = m_viewLoad.findViewById(R.id.pro_title);
        m_textValue = m_viewLoad.findViewById(R.id.pro_value);
        m_textDivider = m_viewLoad.findViewById(R.id.pro_divider);
        setContentView(m_viewLoad);
    }

    /**
     * A String argument selects this overload rather than Dialog.setTitle(CharSequence). It shows
     * the divider but never changes the title view's visibility, so after a constructor that set
     * the title GONE the new text stays hidden.
     */
    public void setTitle(String msgTitle) {
        if (m_textTitle != null) {
            m_textTitle.setText(msgTitle);
            m_textDivider.setVisibility(View.VISIBLE);
        }
    }

    public void setMsg(String msg) {
        if (m_textValue != null) {
            m_textValue.setText(msg);
        }
    }
}
