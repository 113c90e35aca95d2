/*
 * Binds each SpecialColumnDto in the list to a row showing its title, creation time and view
 * count. The list is for a classic ListView-style adapter. Rows come from the layout id given to
 * the constructor and are reused when the framework passes back a convertView. The three TextViews
 * are looked up through ViewHolder.get on every bind.
 */
package cn.bratator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bratator.R;
import cn.bratator.model.SpecialColumnDto;
import cn.bratator.utils.StringUtils;
import cn.bratator.utils.ViewHolder;

import java.util.List;

/**
 * 特色专栏列表（政策速递/一周一策/专家在线），每项必须是 SpecialColumnDto
 */
public class SpecialColumnListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater m_listContainer;
    private int m_itemViewResource;
    /**
     * Held by reference, so later changes by the caller show after notifyDataSetChanged. Every
     * element must be a SpecialColumnDto, or the cast in getView throws ClassCastException.
     */
    private List<Object> list;

    public SpecialColumnListAdapter(Context context, List<Object> list, int itemViewResource) {
        this.context = context;
        this.m_listContainer = LayoutInflater.from(context);
        this.m_itemViewResource = itemViewResource;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent means the root's layout_* attributes from the item
            // layout are not applied.
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }
        SpecialColumnDto dto = (SpecialColumnDto) list.get(position);
        TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
        TextView create_time = ViewHolder.get(convertView, R.id.create_time);
        TextView view_count = ViewHolder.get(convertView, R.id.view_count);
        tv_title.setText(StringUtils.checkEmpty(dto.getTitle()));
        create_time.setText(StringUtils.checkEmpty(dto.getBaseCreateTime()));
        // Concatenating with "" turns the count into text first, so checkEmpty always receives a
        // non-null string.
        view_count.setText(StringUtils.checkEmpty(dto.getViews() + ""));
        return convertView;
    }
}
