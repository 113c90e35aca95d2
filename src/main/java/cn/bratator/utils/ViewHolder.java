/*
 * Caches findViewById per list-row view. A SparseArray keyed by view id is stored as the row's
 * tag, so each child is looked up once per row and reused when the adapter recycles the row.
 */
package cn.bratator.utils;

import android.util.SparseArray;
import android.view.View;

/*
 * 列表项控件缓存：控件按 id 存在 convertView 的 tag 里
 * */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        // The row's tag must not hold anything else, since it is cast to SparseArray.
        SparseArray<View> views = (SparseArray<View>) convertView.getTag();
        if (views == null) {
            views = new SparseArray<>();
            convertView.setTag(views);
        }
        View child = views.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            views.put(id, child);
        }
        return (T) child;
    }
}
