/*
 * Fills ListView rows for policy calendar entries, each one a PolicyCaledarDto, using a layout
 * whose resource id is passed to the constructor. getView reuses the recycled row and sets several
 * parts of it: the title, with the city as a tag; a status image and a day text, chosen by report
 * type and by comparing today's date with the start and end dates; a reward or support-type block;
 * the first issuing body; and a declare button. Taps on that button go to the listener given to
 * setOnItemClickLitener, along with the row position.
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
import android.widget.ImageView;
import android.widget.TextView;

import cn.bratator.R;
import cn.bratator.interfaces.Click;
import cn.bratator.interfaces.OnItemClickLitener;
import cn.bratator.model.PolicyCaledarDto;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.StringUtils;
import cn.bratator.utils.ViewHolder;

import com.view.text.TagTextView;
import com.view.text.adapter.BaseTagAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PolicyCaledarListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater m_listContainer;    // 视图容器
    /**
     * Layout inflated for each new row. It must contain every id that getView looks up.
     */
    private int m_itemViewResource;    // 自定义项视图源
    private List<Object> list;
    private Click click;
    private   OnItemClickLitener onItemClickLitener;


    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.onItemClickLitener = onItemClickLitener;
    }

    public PolicyCaledarListAdapter(Context context, List<Object> list, int ret) {
        this.context = context;
        this.m_listContainer = LayoutInflater.from(context);
        this.m_itemViewResource = ret;
        this.list = list;
    }

    public void setClick(Click click) {
        this.click = click;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        //转换布局
        if (convertView == null) {
            convertView = m_listContainer.inflate(m_itemViewResource, null);
        }
        // Every element of the list must be a PolicyCaledarDto, or this cast throws.
        PolicyCaledarDto dto = (PolicyCaledarDto) list.get(position);
        TagTextView mTextTitle = (TagTextView) ViewHolder.get(convertView, R.id.tv_title);
        TextView mLeftDay = (TextView) ViewHolder.get(convertView, R.id.tv_left_day);
        TextView tvReward = (TextView) ViewHolder.get(convertView, R.id.tv_reward);
        TextView tvSource = (TextView) ViewHolder.get(convertView, R.id.tv_source);

        TextView dec = (TextView) ViewHolder.get(convertView, R.id.tv_reward_des);
        ImageView iv_tag = (ImageView) ViewHolder.get(convertView, R.id.iv_tag);
        TextView danwei = (TextView) ViewHolder.get(convertView, R.id.danwei);
        TextView tvDeclare = (TextView) ViewHolder.get(convertView, R.id.tv_declare);

        List<String> tag1List = new ArrayList<>();
        // The city becomes the only tag drawn beside the title. Each tag is inflated from
        // item_policy_match_level.
        tag1List.add(dto.getCity());
        mTextTitle.setText(dto.getTitle());
        mTextTitle.setTextSpace(10);
        mTextTitle.setTextTag(new BaseTagAdapter<String>(context, tag1List) {
            @Override
            public View convert(int position) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_policy_match_level, null);
                TextView mTextView = view.findViewById(R.id.iv_title);
                mTextView.setText(data.get(position));
                return view;
            }
        });

        if ("1".equals(dto.getReportType())) {
            iv_tag.setVisibility(View.VISIBLE);
            //用当前日期与申报开始、结束日期比较：未开始、已结束、申请中
            SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
            // Today is formatted and then parsed back, so both sides of each comparison fall at
            // midnight and are compared by calendar day only.
            String time1 = dft.format(new Date());
            try {
                // A start date later than today means the period has not opened yet. A start date
                // equal to today gives 0 and falls through. An end date equal to today fails the
                // next test as well, so both boundary days land in the last branch.
                if (dft.parse(dto.getStartDate()).compareTo(dft.parse(time1)) > 0) {
                    mLeftDay.setVisibility(View.VISIBLE);
                    iv_tag.setImageResource(R.mipmap.policy_wks);
                    // The prefix before the count is five characters long, so the span covers
                    // exactly the digits. For reportDay 12 the text is 距申报截止12天, and indices 5 to
                    // 7 are colored.
                    String s2 ="距申报截止"+dto.getReportDay()+"天";
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(s2);
                    stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#1371E6")), 5
                          ,String.valueOf(dto.getReportDay()).length()+5
                            ,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    mLeftDay.setText(stringBuilder);

                } else if (dft.parse(dto.getEndDate()).compareTo(dft.parse(time1)) < 0) {
                    iv_tag.setImageResource(R.mipmap.policy_yjs);
                    SpannableStringBuilder endBuilder = new SpannableStringBuilder("申报结束");
                    endBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#1371E6")), 0
                            ,endBuilder.length()
                            ,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    mLeftDay.setText(endBuilder);
                } else {
                    mLeftDay.setVisibility(View.VISIBLE);
                    iv_tag.setImageResource(R.mipmap.policy_sqz);
                    String s2 ="距申报截止"+dto.getReportDay()+"天";
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(s2);
                    stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#1371E6")), 5
                            ,String.valueOf(dto.getReportDay()).length()+5
                            ,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    mLeftDay.setText(stringBuilder);

                }
            } catch (ParseException e) {
                // If either date cannot be parsed, the failure is logged and the row shows no
                // day count and no tag.
                e.printStackTrace();
                mLeftDay.setText("");
                iv_tag.setVisibility(View.GONE);
            }
        } else if ("2".equals(dto.getReportType())) {
            mLeftDay.setVisibility(View.VISIBLE);
            iv_tag.setVisibility(View.VISIBLE);
            iv_tag.setImageResource(R.mipmap.policy_sqz);
            mLeftDay.setText("长期可申报");
        } else if ("3".equals(dto.getReportType())) {
            mLeftDay.setVisibility(View.VISIBLE);
            iv_tag.setVisibility(View.GONE);
            mLeftDay.setText("无需申报");
        }

        // Fake bold is set explicitly in both branches because a recycled row may still carry the
        // paint state from the other branch.
        if (dto.getMaxReward() == 1) {
            //1 最高奖励，否则支持方式
            danwei.setVisibility(View.VISIBLE);
            //最高奖励
            tvReward.setText(CMTool.doubleTrans(dto.getMoney()));
            tvReward.getPaint().setFakeBoldText(true); //加粗
            dec.setText("最高奖励");
            //金额单位1 百元 2 千元  3 万元
            if ("1".equals(dto.getMoneyUnit())) {
                danwei.setText("百元");
            } else if ("2".equals(dto.getMoneyUnit())) {
                danwei.setText("千元");
            } else if ("3".equals(dto.getMoneyUnit())) {
                danwei.setText("万元");
            }
        } else {
            //支持方式
            tvReward.getPaint().setFakeBoldText(false);
            danwei.setVisibility(View.GONE);
            tvReward.setText(StringUtils.checkEmpty(dto.getSuportType()));
            dec.setText("支持方式");
        }

        String sendingGov = dto.getSendingGov();
        if (!StringUtils.isEmpty(sendingGov)) {
            // Issuing bodies arrive as one comma-separated string. When there is more than one,
            // only the first is shown, followed by an ellipsis: A,B becomes A... A string made
            // only of commas splits into an empty array, which is why the list is checked again.
            List<String> government = Arrays.asList(sendingGov.split(","));
            if (StringUtils.isEmpty(government)) {
                tvSource.setText("暂无");
            } else if (government.size() > 1) {
                tvSource.setText(government.get(0) + "...");
            } else {
                tvSource.setText(government.get(0));
            }
        } else {
            tvSource.setText("暂无");
        }

        // The declare button shows only when the keywords contain the fixed phrase and the status
        // equals the fixed status text. The null check keeps contains from being called on a
        // missing value.
        if (null != dto.getKeyWords() && dto.getKeyWords().contains("立即申报") && "申请中".equals(dto.getReportStatus())) {
            tvDeclare.setVisibility(View.VISIBLE);
        } else {
            tvDeclare.setVisibility(View.GONE);
        }


       // A new listener is attached on every bind, so it carries this row's position and replaces
       // the one left from the row's previous use.
       tvDeclare.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               onItemClickLitener.onItemClick(v, position);
           }
       });

        return convertView;
    }


}
