/*
 * Generic ListView adapter base. getView inflates layoutId only when no recycled view is given,
 * stores a ViewHolder in the view's tag and reuses it, then hands the holder and item to the
 * subclass's convert. ViewHolder caches each child lookup by id.
 */
package cn.bratator.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用 ListView 适配器：每行用 layoutId 布局，子类在 convert 里绑定数据
 */
public abstract class CmnBaseAdapter<T> extends BaseAdapter {
    private int m_layoutId;
    private List<T> m_list;

    public CmnBaseAdapter(int layoutId, List<T> list) {
        this.m_layoutId = layoutId;
        this.m_list = list;
    }

    /**
     * Called on every getView with a possibly recycled row, so it must set every field it uses.
     */
    public abstract void convert(ViewHolder viewHolder, T item);

    @Override
    public int getCount() {
        return m_list != null ? m_list.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return m_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated against parent without attaching, so the row keeps the layout params its
            // XML declares.
            convertView = LayoutInflater.from(parent.getContext()).inflate(m_layoutId, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        convert(viewHolder, getItem(position));
        return convertView;
    }

    /**
     * 行内控件缓存，按 id 查找一次
     */
    public static class ViewHolder {
        private View m_convertView;
        private SparseArray<View> m_views = new SparseArray<>();

        public ViewHolder(View convertView) {
            this.m_convertView = convertView;
        }

        public View getView(int id) {
            View view = m_views.get(id);
            // An id with no matching view stays null and is searched again on each call.
            if (view == null) {
                view = m_convertView.findViewById(id);
                m_views.put(id, view);
            }
            return view;
        }
    }
}
