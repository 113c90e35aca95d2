/*
 * Lays out home-page feature blocks, where each row is a HomeFeature whose style picks a layout
 * with one, two or three pictures. getItemViewType maps the style to a view type, and
 * onCreateViewHolder inflates the matching layout and holder. onBindViewHolder checks the holder
 * class, loads each picture from listChild and attaches its click. A tap hands the tapped child
 * back through the Click set by setClick, so the caller decides what happens.
 */
package cn.bratator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.bratator.R;
import cn.bratator.model.HomeFeature;
import cn.bratator.utils.imageutil.ImageLoaderUtil;

import java.util.List;

/**
 * 首页特色模块适配器
 */
public class HomeFeatureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType; RecyclerView only needs them to be distinct.
     */
    private static final int TYPE_1 = 1111;
    private static final int TYPE_2 = 2222;
    private static final int TYPE_3 = 3333;
    private List<HomeFeature> list;

    private Context context;

    public void setClick(Click click) {
        this.click = click;
    }

    /**
     * Must be set through setClick before any picture is tapped, since each click handler calls
     * click.click directly.
     */
    private Click click;

    public HomeFeatureAdapter(List<HomeFeature> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // Each type inflates its own layout from the adapter's context. The final null is not
        // reached for types from getItemViewType, which only returns these three.
        if (viewType == TYPE_1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_feature_1, parent, false);

            return new MyHolder1(view);
        } else if (viewType == TYPE_2) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_feature_2, parent, false);

            return new MyHolder2(view);
        } else if (viewType == TYPE_3) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_feature_3, parent, false);
            return new MyHolder3(view);

        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The row's HomeFeature is read once and captured by the click handlers below, so each
        // picture reports the child at its own index in this row.
        HomeFeature result = list.get(position);
        if (holder instanceof MyHolder1) {
            final MyHolder1 myHolder = (MyHolder1) holder;
            // A style 1 row needs at least one entry in listChild, style 2 at least two and style
            // 3 at least three; otherwise get throws IndexOutOfBoundsException.
            ImageLoaderUtil.defaultImage(myHolder.m_ivPic1
                    , result.listChild.get(0).imageurl, R.mipmap.ic_feature_load_2);
            myHolder.m_ivPic1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.click(result.listChild.get(0));

                }
            });
        } else if (holder instanceof MyHolder2) {
            final MyHolder2 myHolder = (MyHolder2) holder;
            ImageLoaderUtil.defaultImage(myHolder.m_ivPic1
                    , result.listChild.get(0).imageurl, R.mipmap.ic_feature_load_2);
            ImageLoaderUtil.defaultImage(myHolder.m_ivPic2
                    , result.listChild.get(1).imageurl, R.mipmap.ic_feature_load_2);
            myHolder.m_ivPic1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.click(result.listChild.get(0));

                }
            });
            myHolder.m_ivPic2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.click(result.listChild.get(1));

                }
            });
        } else if (holder instanceof MyHolder3) {
            final MyHolder3 myHolder = (MyHolder3) holder;
            // In the three-picture layout only the first image uses ic_feature_load_1 as its
            // placeholder; every other image in this adapter uses ic_feature_load_2.
            ImageLoaderUtil.defaultImage(myHolder.m_ivPic1
                    , result.listChild.get(0).imageurl, R.mipmap.ic_feature_load_1);
            ImageLoaderUtil.defaultImage(myHolder.m_ivPic2
                    , result.listChild.get(1).imageurl, R.mipmap.ic_feature_load_2);
            ImageLoaderUtil.defaultImage(myHolder.m_ivPic3
                    , result.listChild.get(2).imageurl, R.mipmap.ic_feature_load_2);
            myHolder.m_ivPic1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.click(result.listChild.get(0));

                }
            });
            myHolder.m_ivPic2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.click(result.listChild.get(1));

                }
            });
            myHolder.m_ivPic3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.click(result.listChild.get(2));

                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // The list must not be null here, as size is called on it directly.
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Example: style 1 gives TYPE_1 and style 2 gives TYPE_2. Style 3 and any other value,
        // such as 0 or 4, fall through to TYPE_3 and get the three-picture layout.
        if (list.get(position).style == 1) {
            return TYPE_1;
        } else if (list.get(position).style == 2) {
            return TYPE_2;
        } else if (list.get(position).style == 3) {
        }
        return TYPE_3;
    }

    /**
     * Holder for the single-picture layout. Each holder finds its pictures by the shared ids
     * iv_pic_1 to iv_pic_3 inside its own layout.
     */
    public static class MyHolder1 extends RecyclerView.ViewHolder {
        private ImageView m_ivPic1;

        public MyHolder1(View itemView) {
            super(itemView);
            m_ivPic1 = (ImageView) itemView.findViewById(R.id.iv_pic_1);

        }
    }

    public static class MyHolder2 extends RecyclerView.ViewHolder {
        private ImageView m_ivPic1;
        private ImageView m_ivPic2;

        public MyHolder2(View itemView) {
            super(itemView);
            m_ivPic1 = (ImageView) itemView.findViewById(R.id.iv_pic_1);
            m_ivPic2 = (ImageView) itemView.findViewById(R.id.iv_pic_2);

        }
    }

    public static class MyHolder3 extends RecyclerView.ViewHolder {
        private ImageView m_ivPic1;
        private ImageView m_ivPic2;
        private ImageView m_ivPic3;

        public MyHolder3(View itemView) {
            super(itemView);
            m_ivPic1 = (ImageView) itemView.findViewById(R.id.iv_pic_1);
            m_ivPic2 = (ImageView) itemView.findViewById(R.id.iv_pic_2);
            m_ivPic3 = (ImageView) itemView.findViewById(R.id.iv_pic_3);

        }
    }

    /**
     * Receives the child HomeFeature behind the tapped picture, not the row's own HomeFeature.
     */
    public interface Click {
        void click(HomeFeature result);
    }

}
