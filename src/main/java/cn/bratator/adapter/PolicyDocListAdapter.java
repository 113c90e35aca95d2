/*
 * Fills ListView rows for PolicyDocListDto entries. getView reuses the recycled row or inflates
 * the layout passed to the constructor, then writes the bracketed city and title, the issue date,
 * the view count, and either the policy theme or the use type, chosen by policy type.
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
import cn.bratator.model.PolicyDocListDto;
import cn.bratator.utils.StringUtils;
import cn.bratator.utils.ViewHolder;

import java.util.List;

public class PolicyDocListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater m_listContainer;    // 视图容器
    private int m_itemViewResource;    // 自定义项视图源
    private List<Object> list;
    private Click click;

    public PolicyDocListAdapter(Context context, List<Object> list, int ret) {
        this.context = context;
        this.m_listContainer = LayoutInflater.from(context);
        this.m_itemViewResource = ret;
        this.list = list;
    }

    public void setClick(Click click)
    {    this.click = click; }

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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //转换布局
        if (convertView == null) {
            // Inflates only when no recycled row is given. Otherwise the old row is reused and
            // every field below is overwritten.
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }
        // Every element of the list must be a PolicyDocListDto, or the cast throws.
        PolicyDocListDto dto = (PolicyDocListDto) list.get(position);
        TextView mTextTitle = (TextView) ViewHolder.get(convertView, R.id.tv_title);
        TextView m_textCreateTime = (TextView) ViewHolder.get(convertView, R.id.create_time);
        TextView m_textCount = (TextView) ViewHolder.get(convertView, R.id.view_count);
        TextView m_textPolicyType = (TextView) ViewHolder.get(convertView, R.id.policy_type);


        mTextTitle.setText("【"+dto.getCity()+"】"+dto.getPolicyTitle());
        m_textCreateTime.setText(StringUtils.checkEmpty(dto.getIssueDate()));
        // The count is joined with an empty string, so checkEmpty receives text rather than a
        // number.
        m_textCount.setText(StringUtils.checkEmpty(dto.getBrowseNum()+""));
        // Policy type 1 shows the theme, and every other value shows the use type. Both branches
        // write the view, so no text from a recycled row remains.
        if ("1".equals(dto.getPolicyType())){
            m_textPolicyType.setText(StringUtils.checkEmpty(dto.getPolicyTheme()));
        }else {
            m_textPolicyType.setText(StringUtils.checkEmpty(dto.getUseType()));
        }

        return convertView;
    }


}
