// Stand-in for the TagTextView library's tag adapter: plain replacement so the app's code runs.
package com.view.text.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * convert(position) makes the view of one tag; TagTextView shows them before its text.
 */
public abstract class BaseTagAdapter<T> {
    private final Context mContext;
    protected List<T> data;

    public BaseTagAdapter(Context context, List<T> data) {
        mContext = context;
        this.data = data;
    }

    public Context getContext() {
        return mContext;
    }

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public abstract View convert(int position);
}
