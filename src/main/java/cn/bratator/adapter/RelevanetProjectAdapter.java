/*
 * Shows related policy projects with a status tag, a deadline countdown, the reward and the
 * issuing bodies, and adds one load-more footer row after the data. getItemCount reports one more
 * than the list size, and getItemViewType marks the last position as the footer. onBindViewHolder
 * then fills either a project row or the footer. The footer text follows footer_state, which
 * callers change through changeState, and that call redraws the whole list. Row clicks go to the
 * optional listener with the bound position.
 */
package cn.bratator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.R;
import cn.bratator.interfaces.OnItemClickLitener;
import cn.bratator.model.RelevantProjectDto;
import cn.bratator.utils.CMTool;
import cn.bratator.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class RelevanetProjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context mContext;
	/**
	 * Elements are typed as Object but are cast to RelevantProjectDto when bound.
	 */
	private List<Object> mList;

	private OnItemClickLitener onItemClickLitener;

	public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
		this.onItemClickLitener = onItemClickLitener;
	}

	public RelevanetProjectAdapter(Context mContext, List<Object> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Only the two types from getItemViewType are expected; anything else returns null.
		if (viewType == TYPE_ITEM) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_policy_detail_relevantdoc, parent, false);
			return new MyViewHolder(v);
		} else if (viewType == TYPE_FOOTER) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_load_more_layout, parent, false);
			FootViewHolder holder = new FootViewHolder(view);
			return holder;
		}
		return null;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof MyViewHolder) {
			MyViewHolder myViewHolder = (MyViewHolder) holder;
			RelevantProjectDto bean = (RelevantProjectDto) mList.get(position);
			// Falls back to the generic title when the project title is empty.
			if (StringUtils.isEmpty(bean.getProjectTitle())) {
				myViewHolder.mTextTitle.setText(bean.getTitle());
			} else {
				myViewHolder.mTextTitle.setText(bean.getProjectTitle());
			}

			// Report type "1" has a dated window. The start and end dates are parsed as yyyy-MM-dd
			// and compared with today, so the time of day has no effect. A start after today gets
			// the not-started tag, an end before today gets the ended tag, and any other case gets
			// the in-progress tag.
			if ("1".equals(bean.getReportType())) {
				myViewHolder.m_imageTag.setVisibility(View.VISIBLE);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String currentDate  = sdf.format(new Date());
				try {
					if (sdf.parse(bean.getStartDate()).compareTo(sdf.parse(currentDate)) > 0) {
						//未开始
						myViewHolder.m_imageTag.setImageResource(R.mipmap.policy_wks);
						String daystr = "距申报截止"+bean.getReportDay()+"天";
						SpannableStringBuilder builder = new SpannableStringBuilder(daystr);
						ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#1371E6"));
						// The prefix 距申报截止 is 5 characters, so the span colors only the day count.
						// For example, 12 gives 距申报截止12天, and the span covers indices 5 to 7,
						// which is "12".
						builder.setSpan(redSpan, 5, String.valueOf(bean.getReportDay()).length() + 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						myViewHolder.m_textLeftDay.setText(builder);
					} else {
						if (sdf.parse(bean.getEndDate()).compareTo(sdf.parse(currentDate)) < 0) {
							//已结束
							myViewHolder.m_imageTag.setImageResource(R.mipmap.policy_yjs);
							SpannableStringBuilder endBuilder = new SpannableStringBuilder("申报结束");
							endBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#1371E6")), 0, endBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							myViewHolder.m_textLeftDay.setText(endBuilder);
						} else {
							myViewHolder.m_imageTag.setImageResource(R.mipmap.policy_sqz);
							String daystr = "距申报截止" + bean.getReportDay() + "天";
							SpannableStringBuilder builder = new SpannableStringBuilder(daystr);
							ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#1371E6"));
							builder.setSpan(redSpan, 5, String.valueOf(bean.getReportDay()).length() + 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							myViewHolder.m_textLeftDay.setText(builder);
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else if ("2".equals(bean.getReportType())) {
				//长期可申报
				myViewHolder.m_imageTag.setVisibility(View.VISIBLE);
				myViewHolder.m_imageTag.setImageResource(R.mipmap.policy_sqz);
				myViewHolder.m_textLeftDay.setText("长期可申报");
			} else if ("3".equals(bean.getReportType())) {
				//无需申报
				myViewHolder.m_textLeftDay.setText("申报结束");
				myViewHolder.m_imageTag.setVisibility(View.GONE);
				myViewHolder.m_textLeftDay.setText("无需申报");
			}

			// A max-reward value of 1 shows the amount in bold with a unit label. Units "1", "2"
			// and "3" map to 百元, 千元 and 万元, and any other unit leaves the label unchanged. Any
			// other value shows the support method in plain text and hides the unit.
			if (bean.getMaxReward().intValue() == 1)  {
				myViewHolder.m_textDw.setVisibility(View.VISIBLE);
				String money = CMTool.doubleTrans(bean.getMoney());
				myViewHolder.m_textReward.setText(money);
				myViewHolder.m_textReward.getPaint().setFakeBoldText(true);
				myViewHolder.m_textRewardDes.setText("最高奖励");
				if ("1".equals(bean.getMoneyUnit())) {
					myViewHolder.m_textDw.setText("百元");
				} else if ("2".equals(bean.getMoneyUnit())) {
					myViewHolder.m_textDw.setText("千元");
				} else if ("3".equals(bean.getMoneyUnit())) {
					myViewHolder.m_textDw.setText("万元");
				}
			} else {
				myViewHolder.m_textReward.getPaint().setFakeBoldText(false);
				myViewHolder.m_textDw.setVisibility(View.GONE);
                // If getSuportType is empty, getSupportType is shown instead.
                if (StringUtils.isEmpty(bean.getSuportType())) {
                    myViewHolder.m_textReward.setText(bean.getSupportType());
                } else {
                    myViewHolder.m_textReward.setText(bean.getSuportType());
                }
				myViewHolder.m_textRewardDes.setText("支持方式");
			}

			// Issuing bodies are stored comma-separated. Only the first is shown, with "..."
			// appended when there are more: "A,B" shows "A...".
			List<String> sendingGovs = Arrays.asList(bean.getSendingGov().split(","));
			if (StringUtils.isEmpty(bean.getSendingGov()) || StringUtils.isEmpty(sendingGovs)) {
				myViewHolder.m_textSource.setText("暂无");
			} else {
				if (sendingGovs.size() > 1) {
					myViewHolder.m_textSource.setText(sendingGovs.get(0)+"...");
				} else {
					myViewHolder.m_textSource.setText(sendingGovs.get(0));
				}
			}

			// The listener reports the position captured when the row was bound.
			myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickLitener != null) {
						onItemClickLitener.onItemClick(v, position);
					}
				}
			});
		} else if (holder instanceof FootViewHolder) {
			FootViewHolder footViewHolder = (FootViewHolder) holder;

			// Position 0 is the footer only when the list is empty. The switch below still runs
			// and overrides these settings for LOADING_MORE and NO_MORE.
			if (position == 0) {
				footViewHolder.mProgressBar.setVisibility(View.GONE);
				footViewHolder.tv_line1.setVisibility(View.GONE);
				footViewHolder.tv_line2.setVisibility(View.GONE);
				footViewHolder.tv_state.setText("");
			}

			switch (footer_state) {
				case LOADING_MORE:
					footViewHolder.mProgressBar.setVisibility(View.VISIBLE);
					footViewHolder.tv_line1.setVisibility(View.GONE);
					footViewHolder.tv_line2.setVisibility(View.GONE);
					footViewHolder.tv_state.setText("正在加载...");
					break;
				case NO_MORE:
					footViewHolder.mProgressBar.setVisibility(View.GONE);
					footViewHolder.tv_line1.setVisibility(View.VISIBLE);
					footViewHolder.tv_line2.setVisibility(View.VISIBLE);
					footViewHolder.tv_state.setText("没有更多数据");
					footViewHolder.tv_state.setTextColor(Color.parseColor("#ff3e3a39"));
					break;
			}
		}

	}

	@Override
	public int getItemViewType(int position) {
		// The last position, at size - 1 of the reported count, is the footer. With 3 projects the
		// count is 4, and position 3 is the footer.
		int lastPosition = position + 1;
		if (lastPosition == getItemCount()) {
			// 最后一个item设置为footerView
			return TYPE_FOOTER;
		} else {
			return TYPE_ITEM;
		}
	}

	@Override
	public int getItemCount() {
		// The extra slot is the footer row. A null list gives 0, so not even the footer is shown.
		return mList != null ? mList.size() + 1 : 0;
	}

	class MyViewHolder extends RecyclerView.ViewHolder{
		TextView mTextTitle;
		TextView m_textLeftDay;
		TextView m_textReward;
		TextView m_textSource;
		TextView m_textRewardDes;
		TextView m_textDw;
		ImageView m_imageTag;
		public MyViewHolder(View itemView) {
			super(itemView);
			mTextTitle = (TextView)itemView.findViewById(R.id.tv_title);
			m_textLeftDay = (TextView)itemView.findViewById(R.id.tv_left_day);
			m_textReward = (TextView)itemView.findViewById(R.id.tv_reward);
			m_textSource = (TextView)itemView.findViewById(R.id.tv_source);
			m_textRewardDes = (TextView)itemView.findViewById(R.id.tv_reward_des);
			m_textDw = (TextView)itemView.findViewById(R.id.danwei);
			m_imageTag = (ImageView)itemView.findViewById(R.id.iv_tag);
		}
	}

	/**
	 * View-type codes and footer states are separate value sets, so TYPE_FOOTER and LOADING_MORE
	 * sharing the value 1 does not clash.
	 */
	static final int TYPE_ITEM = 0;
	static final int TYPE_FOOTER = 1;
	static final int LOADING_MORE = 1;
	static final int NO_MORE = 2;
	int footer_state = NO_MORE;

	/**
	 * Redraws every row, not just the footer, so the new state is shown right away.
	 */
	public void changeState(int state) {
		footer_state = state;
		notifyDataSetChanged();
	}

	public static class FootViewHolder extends RecyclerView.ViewHolder {
		private ProgressBar mProgressBar;
		private TextView tv_state,tv_line1, tv_line2;

		public FootViewHolder(View v) {
			super(v);
			mProgressBar = (ProgressBar) v.findViewById(R.id.progressbar);
			tv_state = (TextView) v.findViewById(R.id.foot_view_item_tv);
			tv_line1 = (TextView) v.findViewById(R.id.tv_line1);
			tv_line2 = (TextView) v.findViewById(R.id.tv_line2);
		}
	}
}
