/*
 * Subclass of MultiAdapter whose reset reruns the base init and then calls notifyDataSetChanged to
 * redraw the list.
 */
package cn.bratator.adapter;

import android.content.Context;

import java.util.List;

/**
 * 多选列表，选中状态在 MultiAdapter.isSelected（按位置）；reset 清空全部选择
 */
public class MultipleChoiceAdapter extends MultiAdapter {

    public MultipleChoiceAdapter(Context context, List<String> datas) {
        super(context, datas);
    }

    public void reset() {
        init();
        notifyDataSetChanged();
    }
}
