/*
 * Shows a ListView of policy zones, each row holding the zone's title, its description and a
 * collect-count line whose number is coloured. The count's wording depends on the shared
 * Cmd.currentPage value, which is read again on every getView call.
 */
package cn.bratator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bratator.R;
import cn.bratator.interfaces.Click;
import cn.bratator.model.PolicyZoneListDto;
import cn.bratator.utils.Cmd;
import cn.bratator.utils.ViewHolder;

import java.util.List;

public class PolicyZoneAdapter extends BaseAdapter {
    private Click click;
    private Context context;
    /**
     * Every element must be a PolicyZoneListDto, which getView casts.
     */
    private List<Object> list;
    private int m_itemViewResource;
    private LayoutInflater m_listContainer;

    public PolicyZoneAdapter(Context context, List<Object> list, int itemViewResource) {
        this.context = context;
        this.m_listContainer = LayoutInflater.from(context);
        this.m_itemViewResource = itemViewResource;
        this.list = list;
    }

    public void setClick(Click click) {
        this.click = click;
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }
        TextView tv_title = (TextView) ViewHolder.get(convertView, R.id.tv_title);
        TextView tv_content = (TextView) ViewHolder.get(convertView, R.id.tv_content);
        TextView tv_viewcount = (TextView) ViewHolder.get(convertView, R.id.tv_viewcount);

        PolicyZoneListDto policyZoneListDto = (PolicyZoneListDto) list.get(i);
        tv_title.setText(policyZoneListDto.getAreaTitle());
        tv_content.setText(policyZoneListDto.getAreaDesc());

        String prefix = "";
        // A currentPage of 1 words the count as a number of companies (家企业收藏); any other value
        // words it as a number of people (人收藏).
        if ("1".equals(Cmd.currentPage)) {
            prefix = "已有";
            String company = "家企业收藏";
            prefix += policyZoneListDto.getCollectNum() + company;
        } else {
            prefix = "已有";
            String company = "人收藏";
            prefix += policyZoneListDto.getCollectNum() + company;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(prefix);//设置收藏变色
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#1371E6"));
        // The span starts at 2, just after 已有, and covers the count's digits: collectNum 35 gives
        // 已有35家企业收藏 with [2, 4) coloured #1371E6.
        builder.setSpan(redSpan, 2, 2 + String.valueOf(policyZoneListDto.getCollectNum()).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_viewcount.setText(builder);

        return convertView;
    }
}
