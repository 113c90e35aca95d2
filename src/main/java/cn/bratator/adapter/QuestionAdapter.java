/*
 * Shows a list of questions, each row showing the title and content of one QuestionVoList. Every
 * row uses the same item_for_question layout, whose two text views are looked up once in
 * MyViewHolder and then reused whenever RecyclerView rebinds the row.
 */
package cn.bratator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.R;
import cn.bratator.model.QuestionVoList;

import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context mContext;
	private List<QuestionVoList> mList;

	public QuestionAdapter(Context mContext, List<QuestionVoList> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_for_question, parent, false);
		return new MyViewHolder(v);

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		MyViewHolder myViewHolder = (MyViewHolder)holder;
		QuestionVoList bean = mList.get(position);
		myViewHolder.tv_title.setText(bean.getQuestionTitile());
		myViewHolder.tv_desc.setText(bean.getContent());

	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so the RecyclerView shows no rows instead of failing.
		return mList != null ? mList.size() : 0;
	}

	/**
	 * Holds the title and description views, so findViewById runs once per inflated row rather
	 * than on every bind.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder{
		private TextView tv_title;
		private TextView tv_desc;
		public MyViewHolder(View itemView) {
			super(itemView);
			tv_title = (TextView)itemView.findViewById(R.id.question_title);
			tv_desc = (TextView)itemView.findViewById(R.id.question_desc);
		}
	}

}
