/*
 * Shows material images in a RecyclerView, or a single empty-view row when the list is null or
 * empty. getItemViewType and getItemCount test only whether the list has entries, never the
 * position, so either every row is an image or there is exactly one placeholder row. Image rows
 * forward clicks and long clicks to the one OnItemClickListener, while the placeholder row gets no
 * listeners. The adapter reads the caller's list directly, so the caller changes the list first
 * and then notifies, for example through deleteItem.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.PictureMaterialBean;

import java.util.List;

/**
 * 分组里的素材图片：点击选取或保存，长按移动、删除；没有图片时显示一行空视图
 */
public class PictureMaterialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids: ITEM_NULL selects the empty_show_view placeholder and ITEM_NORMAL an image
     * row.
     */
    private static final int ITEM_NULL = 0;
    private static final int ITEM_NORMAL = 1;
    private Context context;
    private List<PictureMaterialBean> list;
    private OnItemClickListener onItemClickListener;

    public PictureMaterialAdapter(Context context, List<PictureMaterialBean> list) {
        this.context = context;
        this.list = list;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * 调用者已从列表中移除该图片，这里只刷新
     */
    public void deleteItem(int position) {
        // The whole data set is rebound, so any position works; if the removal emptied the list,
        // the count becomes 1 and the placeholder row appears.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return list != null && list.size() > 0 ? ITEM_NORMAL : ITEM_NULL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == ITEM_NORMAL) {
            return new MyHolder(inflater.inflate(R.layout.item_picture_material_show, parent, false));
        }
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
        // placeholder view, which needs no fields.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.empty_show_view, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyHolder) {
            Glide.with(context).load(list.get(position).getUrl()).into(((MyHolder) holder).img);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position is read at click time with getLayoutPosition, so it
                        // reflects where the row is now rather than where it was bound.
                        onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                    }
                    // Returning true consumes the long press, so the ordinary click listener does
                    // not also fire.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Example: 3 images give 3 rows, while an empty or null list gives 1 row, the placeholder.
        return list != null && list.size() > 0 ? list.size() : 1;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private ImageView img;

        public MyHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img_pictureMaterialItem);
        }
    }
}
