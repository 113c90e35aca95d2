/*
 * Backs an Android list view with a List<Object> whose elements must be MsgDto, inflating the
 * caller-supplied item layout and reusing converted views. Each row shows a title with a colored
 * bracket prefix for data types "0" and "1", the remind time, the content, and an unread label
 * that appears only when the read flag is "0". A Click listener can be stored through setClick.
 */
package cn.bratator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bratator.R;
import cn.bratator.interfaces.Click;
import cn.bratator.model.MsgDto;
import cn.bratator.utils.StringUtils;
import cn.bratator.utils.ViewHolder;

import java.util.List;

public class MsgListAdapter extends BaseAdapter {
    private int m_itemViewResource;// item布局文件
    private List<Object> list;
    private LayoutInflater m_listContainer;
    private Context context;
    private Click click;
    /**
     * resource is the layout id inflated for every new row, so it must contain tv_title,
     * create_time, read_type and text_leftday.
     */
    public MsgListAdapter(Context context, List<Object> list, int resource){
        this.context = context;
        m_listContainer = LayoutInflater.from(context);
        this.m_itemViewResource = resource;
        this.list = list;
    }

    public void setClick(Click click){
        this.click=click;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Reuses the recycled row when the list view supplies one. A new row is inflated without a
        // parent, so the root's layout_ attributes are not applied.
        if(view == null){
            view = m_listContainer.inflate(this.m_itemViewResource,null);
        }

        // Elements are cast to MsgDto, so any other object in the list throws ClassCastException
        // here.
        MsgDto msgDto = (MsgDto) list.get(i);
        TextView tv_title = (TextView) ViewHolder.get(view,R.id.tv_title);
        TextView tv_date = (TextView) ViewHolder.get(view,R.id.create_time);
        TextView tv_type = (TextView) ViewHolder.get(view,R.id.read_type);
        TextView tv_content = (TextView) ViewHolder.get(view,R.id.text_leftday);
        // Each branch resets the title completely, so a reused row keeps no span from a previous
        // message.
        if("0".equals(msgDto.getDataType())){//推送
            String str = "[政策推送]"+msgDto.getTitle();
            SpannableString spannableStr = new SpannableString(str);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#006abe"));
            // The span ends at 6 because the bracketed prefix is six characters long (two brackets
            // and four characters), so only the prefix takes the color.
            spannableStr.setSpan(span,0,6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_title.setText(spannableStr);
        }else if("1".equals(msgDto.getDataType())){//新回复
            String str = "[新回复]"+msgDto.getTitle();
            SpannableString spannableStr = new SpannableString(str);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#F28B11"));
            // The span ends at 5, the length of this shorter bracketed prefix (two brackets and
            // three characters).
            spannableStr.setSpan(span,0,5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_title.setText(spannableStr);
        }else{
            tv_title.setText(msgDto.getTitle());
        }


        tv_date.setText(StringUtils.checkEmpty(msgDto.getRemindTime()));
        tv_content.setText(StringUtils.checkEmpty(msgDto.getContent()));

        // When StringUtils.isEmpty reports the read flag empty, the label is hidden. A flag of "0"
        // shows the unread label, and any other value hides it. Every path sets visibility
        // explicitly, so reused rows never keep a stale label.
        if (!StringUtils.isEmpty(msgDto.getIsRead())) {
            if("0".equals(msgDto.getIsRead())){
                tv_type.setVisibility(View.VISIBLE);
                tv_type.setText("未读");
            }else{
                tv_type.setVisibility(View.GONE);
            }

        }else{
            tv_type.setVisibility(View.GONE);
        }
        return view;
    }
}
