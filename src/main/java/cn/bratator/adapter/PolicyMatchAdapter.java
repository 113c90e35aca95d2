/*
 * Binds a RecyclerView of policy-calendar entries, turning each position's PolicyCaledarDto into
 * one item_policy_match row. Each row shows a city-tagged title, a report-status badge with
 * deadline text, a reward or support-type line, the issuing body and an optional declare button.
 * onCreateViewHolder inflates the row, and MyViewHolder caches its child views plus the left-day
 * text's inflated colour. onBindViewHolder then rewrites the row's views, because a recycled
 * holder still carries the previous entry's state. Tapping the declare button hands the bound
 * position to the OnItemClickLitener, while tapping the row body opens
 * PolicyCalendarDetailActivity for that entry's baseId.
 */
package cn.bratator.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.R;
import cn.bratator.activity.policycaledar.PolicyCalendarDetailActivity;
import cn.bratator.interfaces.OnItemClickLitener;
import cn.bratator.model.PolicyCaledarDto;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.StringUtils;

import com.view.text.TagTextView;
import com.view.text.adapter.BaseTagAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * desc: 匹配政策Adapter
 */

public class PolicyMatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Held by reference from the caller; every element must be a PolicyCaledarDto because
     * onBindViewHolder casts each one.
     */
    private List<Object> mList;
    /**
     * Receives declare-button taps; it must be set before any declare button is tapped, since the
     * click listener calls it directly.
     */
    private OnItemClickLitener onItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }


    public PolicyMatchAdapter(Context context, List<Object> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, since RecyclerView attaches
        // the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_policy_match, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        final PolicyCaledarDto dto = (PolicyCaledarDto) mList.get(position);
        // The title carries a single tag, the entry's city, held in a one-item list that the tag
        // adapter below reads by index.
        final List<String> titleList = new ArrayList<>();
        titleList.add(dto.getCity());
        viewHolder.mTextTitle.setText(dto.getTitle());
        viewHolder.mTextTitle.setTextSpace(10);
        viewHolder.mTextTitle.setTextTag(new BaseTagAdapter<String>(mContext, titleList) {
            @Override
            public View convert(int position) {
                // Each tag is its own item_policy_match_level view, whose iv_title text comes from
                // titleList at the tag's index.
                final View view = LayoutInflater.from(getContext()).inflate(R.layout.item_policy_match_level, null);
                ((TextView) view.findViewById(R.id.iv_title)).setText(titleList.get(position));
                return view;
            }
        });


        //政策标签
        viewHolder.m_textLeftDay.setTextColor(viewHolder.m_leftDayColor);
        // The left-day colour has just been reset to the holder's captured default, because the
        // ended branch below overrides it and a recycled holder would otherwise keep that colour.
        // Report type "1" has a dated window, "2" is long-term and "3" needs no application; any
        // other value leaves the badge and left-day text as they were.
        if ("1".equals(dto.getReportType())) {
            viewHolder.m_imageTag.setVisibility(View.VISIBLE);
            // Today is formatted and then parsed back through the same yyyy-MM-dd pattern, so both
            // sides of each comparison are midnight dates and the time of day cannot tip the
            // result.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String dateNew = simpleDateFormat.format(new Date());
            try {
                // A start after today means not started (policy_wks). Otherwise an end before
                // today means ended (policy_yjs). Otherwise today lies inside the window, both end
                // dates included, and the badge is policy_sqz.
                if (simpleDateFormat.parse(dto.getStartDate()).compareTo(simpleDateFormat.parse(dateNew)) > 0) { //申报开始时间晚于今天,未开始
                    viewHolder.m_textLeftDay.setVisibility(View.VISIBLE);
                    viewHolder.m_imageTag.setImageResource(R.mipmap.policy_wks);
                    // The span starts at 5, the length of 距申报截止, and covers the digits of
                    // reportDay: for reportDay 12 the text is 距申报截止12天 and the span is [5, 7),
                    // colouring only 12.
                    String text = "距申报截止" + dto.getReportDay() + "天";
                    SpannableStringBuilder builder = new SpannableStringBuilder(text);//设置距申报截止天数颜色
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#1371E6"));
                    builder.setSpan(redSpan, 5, 5 + String.valueOf(dto.getReportDay()).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    viewHolder.m_textLeftDay.setText(builder);
                } else if (simpleDateFormat.parse(dto.getEndDate()).compareTo(simpleDateFormat.parse(dateNew)) < 0) { //申报截止时间早于今天,申报结束
                    // The ended case shows plain text in #1371E6 instead of a coloured span.
                    viewHolder.m_imageTag.setImageResource(R.mipmap.policy_yjs);
                    viewHolder.m_textLeftDay.setText("申报结束");
                    viewHolder.m_textLeftDay.setTextColor(Color.parseColor("#1371E6"));
                } else {//今天在申报时间段内,申请中
                    viewHolder.m_textLeftDay.setVisibility(View.VISIBLE);//申请中
                    viewHolder.m_imageTag.setImageResource(R.mipmap.policy_sqz);

                    // Same span arithmetic as the not-started case; only the badge image differs.
                    String text = "距申报截止" + dto.getReportDay() + "天";
                    SpannableStringBuilder builder = new SpannableStringBuilder(text);//设置距申报截止天数颜色
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#1371E6"));
                    builder.setSpan(redSpan, 5, 5 + String.valueOf(dto.getReportDay()).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                    viewHolder.m_textLeftDay.setText(builder);
                }
            } catch (ParseException e) {
                // A date that fails to parse is only logged, so the badge and left-day text keep
                // whatever they showed before this branch ran.
                e.printStackTrace();
            }
        } else if ("2".equals(dto.getReportType())) {//长期申报
            // Long-term entries share the in-progress badge but show fixed text with no deadline.
            viewHolder.m_textLeftDay.setVisibility(View.VISIBLE);
            viewHolder.m_imageTag.setVisibility(View.VISIBLE);
            viewHolder.m_imageTag.setImageResource(R.mipmap.policy_sqz);
            viewHolder.m_textLeftDay.setText("长期可申报");
        } else if ("3".equals(dto.getReportType())) {//无需申报
            viewHolder.m_textLeftDay.setVisibility(View.VISIBLE);
            // Entries that need no application show no badge at all.
            viewHolder.m_imageTag.setVisibility(View.GONE);
            viewHolder.m_textLeftDay.setText("无需申报");
        }

        //立即申报，申请中状态
        if (dto.getKeyWords() != null && dto.getKeyWords().contains("立即申报") && "申请中".equals(dto.getReportStatus())) {
            // Both conditions must hold: keyWords must contain 立即申报 and reportStatus must equal
            // 申请中. A null keyWords hides the button.
            viewHolder.m_declare.setVisibility(View.VISIBLE);//申请中
        } else {
            viewHolder.m_declare.setVisibility(View.GONE);
        }


        //政策奖励
        if (dto.getMaxReward() == 1) {
            // A maxReward of 1 shows the formatted money with a unit; any other value shows the
            // support type instead, labelled 支持方式.
            viewHolder.m_textDw.setVisibility(View.VISIBLE);
            String money = CMTool.doubleTrans(dto.getMoney());
            viewHolder.m_textReward.setText(money);
            // Fake bold is turned on here and off in the other branch, because the paint belongs
            // to a reused view.
            viewHolder.m_textReward.getPaint().setFakeBoldText(true);
            viewHolder.m_textRewardDes.setText("最高奖励");
            // A moneyUnit of 1, 2 or 3 maps to 百元, 千元 or 万元; any other value leaves the unit text
            // from the previous binding.
            if ("1".equals(dto.getMoneyUnit())) {
                viewHolder.m_textDw.setText("百元");
            } else if ("2".equals(dto.getMoneyUnit())) {
                viewHolder.m_textDw.setText("千元");
            } else if ("3".equals(dto.getMoneyUnit())) {
                viewHolder.m_textDw.setText("万元");
            }
        } else {
            viewHolder.m_textReward.getPaint().setFakeBoldText(false);
            viewHolder.m_textDw.setVisibility(View.GONE);
            viewHolder.m_textReward.setText(dto.getSupportType());
            viewHolder.m_textRewardDes.setText("支持方式");
        }

        // A null or empty sendingGov becomes an empty list. Otherwise the comma-separated names
        // are split, so A,B,C gives three entries.
        List<String> list = dto.getSendingGov() == null || dto.getSendingGov().isEmpty() ? new ArrayList<String>() : Arrays.asList(dto.getSendingGov().split(","));
        if (StringUtils.isEmpty(list)) {
            viewHolder.m_textSource.setText("暂无");
        } else {
            // Only the first issuer is shown, with ... appended when there are more: A,B shows
            // A...
            if (list.size() > 1) {
                viewHolder.m_textSource.setText(list.get(0) + "...");
            } else {
                viewHolder.m_textSource.setText(list.get(0));
            }
        }

        //立即申报
        viewHolder.m_declare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time, not the holder's current adapter
                // position.
                onItemClickLitener.onItemClick(v, position);
            }
        });
        viewHolder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen keyed by base_Id, with a fixed title extra.
                Intent intent = new Intent();
                intent.setClass(mContext, PolicyCalendarDetailActivity.class);
                intent.putExtra("base_Id", dto.getBaseId());
                intent.putExtra("title", "政策日历详情");
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList != null ? mList.size() : 0;
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not search the view
     * tree again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TagTextView mTextTitle;
        TextView m_textLeftDay;//申报截止天数
        TextView m_textReward;//最高奖励
        TextView m_textSource;//政策来源
        TextView m_textRewardDes;//支持方式
        TextView m_declare;//立即申报
        TextView m_textDw;
        LinearLayout llContent;
        ImageView m_imageTag;
        /**
         * Colour of the left-day text as inflated, read in the constructor before any binding
         * recolours it; onBindViewHolder restores it at the start of each bind.
         */
        int m_leftDayColor;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTextTitle = itemView.findViewById(R.id.tv_title);
            m_textLeftDay = itemView.findViewById(R.id.tv_left_day);
            m_textReward = itemView.findViewById(R.id.tv_reward);
            m_textSource = itemView.findViewById(R.id.tv_source);
            m_textRewardDes = itemView.findViewById(R.id.tv_reward_des);
            m_declare = itemView.findViewById(R.id.tv_declare);
            m_textDw = itemView.findViewById(R.id.danwei);
            llContent = itemView.findViewById(R.id.ll_content);
            m_imageTag = itemView.findViewById(R.id.iv_tag);
            m_leftDayColor = m_textLeftDay.getCurrentTextColor();
        }
    }
}
