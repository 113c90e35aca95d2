/*
 * Renders preview tiles from HomePreviewListModel entries. Each tile has a name, a number in a
 * colour given by the model, a background colour and an icon looked up by resource name. The
 * colours and the icon arrive as strings and are turned into values at bind time.
 */
package cn.bratator.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.R;
import cn.bratator.model.HomePreviewListModel;

import java.util.List;

/**
 * 首页----预览匹配事项适配器
 */
public class HomePreviewMatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<Object> mList;

    public HomePreviewMatchAdapter(Context context, List<Object> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_home_preview_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myHolder = (MyViewHolder) holder;
        // Entries are stored as Object and cast here, so every entry must be a
        // HomePreviewListModel.
        HomePreviewListModel info = (HomePreviewListModel) mList.get(position);
        myHolder.m_title.setText(info.getName());
        // A trailing ".0" is removed, so "12.0" shows as "12". The number must not be null.
        myHolder.m_number.setText(info.getNumber().replaceAll("\\.0$", ""));
        // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException for anything else, so both colour fields must hold such values.
        myHolder.m_number.setTextColor(Color.parseColor(info.getTextColor()));
        myHolder.m_contain.setBackgroundColor(Color.parseColor(info.getBackgroundColor()));
        myHolder.m_icon.setImageResource(getDrawableId(mContext, info.getImage()));
    }

    /**
     * Resolves a mipmap by its resource name within this app's package, so the model's image value
     * is a file name from res/mipmap without its extension. getIdentifier returns 0 when no such
     * resource exists, and any exception also yields 0.
     */
    public static int getDrawableId(Context context, String name) {
        try {
            Resources resources = context.getResources();
            int id = resources.getIdentifier(name, "mipmap", context.getPackageName());
            return id;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields no tiles.
        return mList != null ? mList.size() : 0;
    }

    /**
     * Fields are package-private and looked up once per inflated tile.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView m_number;
        TextView m_title;
        ImageView m_icon;
        LinearLayout m_contain;

        public MyViewHolder(View itemView) {
            super(itemView);
            m_contain = itemView.findViewById(R.id.preview_contian);
            m_number = itemView.findViewById(R.id.preview_number);
            m_title = itemView.findViewById(R.id.preview_name);
            m_icon = itemView.findViewById(R.id.preview_icon);
        }
    }
}
