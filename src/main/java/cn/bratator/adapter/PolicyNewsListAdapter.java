/*
 * Fills a ListView of notices. getView reuses or inflates the row layout given to the constructor,
 * finds its title, date and department views through ViewHolder.get, and writes the NoticeModel at
 * that index into them. The title gets a bracketed prefix chosen by the notice's type and public
 * flag.
 */
package cn.bratator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bratator.R;
import cn.bratator.interfaces.Click;
import cn.bratator.model.NoticeModel;
import cn.bratator.utils.StringUtils;
import cn.bratator.utils.ViewHolder;

import java.util.List;

public class PolicyNewsListAdapter extends BaseAdapter {
    private Click click;
    private Context context;
    /**
     * Every element must be a NoticeModel, since getView casts it, and the list must not be null,
     * since getCount reads its size.
     */
    private List<Object> list;
    private int m_itemViewResource;
    private LayoutInflater m_listContainer;

    public void setClick(Click click) {
        this.click = click;
    }

    public PolicyNewsListAdapter(Context context, List<Object> list, int itemViewResource) {
        this.context = context;
        this.m_listContainer = LayoutInflater.from(context);
        this.m_itemViewResource = itemViewResource;
        this.list = list;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            // Inflated without a parent. A recycled convertView is reused as it is, and all three
            // texts are overwritten below.
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }

        NoticeModel item = (NoticeModel) list.get(i);
        TextView tv_title = (TextView) ViewHolder.get(convertView, R.id.tv_title);
        TextView create_time = (TextView) ViewHolder.get(convertView, R.id.create_time);
        TextView policy_type = (TextView) ViewHolder.get(convertView, R.id.policy_type);

        String before = "";//标题前缀
        // Type 0 is a policy file and 2 a notice. Type 1 is a policy project, with 公示 added in
        // front when isPublic is 1. Any other type gets no prefix.
        if ("0".equals(item.getType())) {
            before = "[政策文件]";
        } else if ("1".equals(item.getType())) {
            if ("1".equals(item.getIsPublic())) {
                before = "[公示][政策项目]";
            } else {
                before = "[政策项目]";
            }
        } else if ("2".equals(item.getType())) {
            before = "[通知动态]";
        }
        tv_title.setText(before + item.getTitle());//政策标题
        create_time.setText(StringUtils.checkEmpty(item.getCreateDate()));
        policy_type.setText(StringUtils.checkEmpty(item.getDeptName()));

        return convertView;
    }
}
