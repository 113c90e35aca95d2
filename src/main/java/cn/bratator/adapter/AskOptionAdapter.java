/*
 * ListView adapter for draft policy items. getView reuses or inflates the item layout, looks up
 * the four text views through ViewHolder.get and fills them from the AskOptionListDto at that
 * position. The title joins city and policy title, and the tag line depends on the policy type.
 */
package cn.bratator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bratator.R;
import cn.bratator.model.AskOptionListDto;
import cn.bratator.utils.StringUtils;
import cn.bratator.utils.ViewHolder;

import java.util.List;

/**
 * 征求意见稿列表，每项必须是 AskOptionListDto
 */
public class AskOptionAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater m_listContainer;
    private int m_itemViewResource;
    /**
     * Typed as Object, but getView casts every entry, so any other element type throws
     * ClassCastException.
     */
    private List<Object> list;

    public AskOptionAdapter(Context context, List<Object> list, int itemViewResource) {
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }
        AskOptionListDto dto = (AskOptionListDto) list.get(position);
        TextView mTextTitle = ViewHolder.get(convertView, R.id.tv_title);
        TextView m_textCreateTime = ViewHolder.get(convertView, R.id.create_time);
        TextView m_textCount = ViewHolder.get(convertView, R.id.view_count);
        TextView m_textPolicyType = ViewHolder.get(convertView, R.id.policy_type);

        // Shown as 【city】policy title, with both parts passed through checkEmpty.
        mTextTitle.setText("【" + StringUtils.checkEmpty(dto.getCity()) + "】" + StringUtils.checkEmpty(dto.getPolicyTitle()));
        m_textCreateTime.setText(StringUtils.checkEmpty(dto.getIssueDate()));
        // The browse count is turned into text by string concatenation before checkEmpty.
        m_textCount.setText(StringUtils.checkEmpty(dto.getBrowseNum() + ""));
        // 企业政策（"1"）显示主题，其余显示适用类型
        if ("1".equals(dto.getPolicyType())) {
            m_textPolicyType.setText(StringUtils.checkEmpty(dto.getPolicyTheme()));
        } else {
            // Any value other than "1", null included, falls here.
            m_textPolicyType.setText(StringUtils.checkEmpty(dto.getUseType()));
        }
        return convertView;
    }
}
