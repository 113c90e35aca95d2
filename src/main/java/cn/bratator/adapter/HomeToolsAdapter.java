/*
 * Shows HomeTool entries in a RecyclerView, inflating one item_home_tool row per entry with its
 * display name and an image loaded from the entry's full path. A fixed map from function name to
 * mipmap resource name supplies the extra resource id passed to the image loader, and names not in
 * the map pass 0. Row taps are forwarded by position to the Click listener given to setClick,
 * which is read only when a tap happens.
 */
package cn.bratator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.R;
import cn.bratator.model.HomeTool;
import cn.bratator.utils.imageutil.ImageLoaderUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeToolsAdapter extends RecyclerView.Adapter<HomeToolsAdapter.Holder> {
    private List<HomeTool> list;
    private Context context;
    private Click click;
    /**
     * The list is kept as given, not copied, so getItemCount and binding always read the caller's
     * current list.
     */
    public HomeToolsAdapter(List<HomeTool> list,Context context){
        this.list = list;
        this.context = context;
    }

    public void setClick(Click click){
        this.click =click;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_tool,parent,false);

        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        holder.m_tvName.setText(list.get(position).getShowName());
        String iconName = m_toolsIconMap.get(list.get(position).getFunctionName());
        // getIdentifier resolves the resource name at runtime and returns 0 when nothing matches.
        // For example, a function name mapped to "ic_home_tool_2" yields that mipmap's id, while
        // an unmapped name skips the lookup and gives 0.
        int imgi = iconName == null ? 0 : context.getResources().getIdentifier( iconName,"mipmap",context.getPackageName());
        ImageLoaderUtil.defaultImage(holder.m_ivPic,list.get(position).getFullPath(),imgi);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time is reported, not the holder's current adapter
                // position.
                click.click(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface Click{
        void click(int position);
    }

    // Maps a tool's function name to its fallback icon in mipmap
    private  Map<String,String > m_toolsIconMap = new HashMap<String, String>() {
        {
            // The map is an anonymous HashMap subclass filled in its instance initializer. Any
            // function name not listed here makes onBindViewHolder pass 0 as the icon id.
            put("政策日历","ic_home_tool_1");
            put("政策匹配","ic_home_tool_2");
            put("政策文件","ic_home_tool_3");
            put("政策订阅","ic_home_tool_4");
            put("政策计算器","ic_home_tool_5");
        }
    };




    /**
     * Caches the row's image and name views so binding does not search the layout again.
     */
    class Holder extends RecyclerView.ViewHolder{
        private ImageView m_ivPic;
        private TextView m_tvName;
        public Holder(View itemView) {
            super(itemView);
            m_ivPic = itemView.findViewById(R.id.iv_tool_pic);
            m_tvName = itemView.findViewById(R.id.tv_tool_name);
        }
    }
}
