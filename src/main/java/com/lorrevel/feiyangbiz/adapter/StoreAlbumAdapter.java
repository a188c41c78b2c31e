/*
 * Shows store album pictures, or one placeholder row when the list is null or empty. Each picture
 * is sized from the screen width to a 16:9 box and loaded from its URL with Glide. MODEL_TYPE 1 is
 * a view-only mode with no delete icon and a transparent overlay. Any other value shows the delete
 * icon over a half-transparent black overlay. Row clicks and long clicks go to
 * OnItemClickListener, while taps on the delete icon go to OnDelClickListener; both report the
 * layout position.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.StoreAlbumBean;
import com.lorrevel.feiyangbiz.myutils.DensityUtil;
import com.lorrevel.feiyangbiz.myutils.ScreenUtils;

import java.util.List;

public class StoreAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static int ITEM_NORMAL = 1;
    private final static int ITEM_NULL = 0;
    private Context context;
    private List<StoreAlbumBean> mList;
    /**
     * Holds the display mode fixed at construction: 1 hides the delete controls, and every other
     * value shows them.
     */
    private int MODEL_TYPE;
    private OnItemClickListener onItemClickListener;
    private OnReleaseClickListener onReleaseClickListener;

    public StoreAlbumAdapter(Context context, List<StoreAlbumBean> mList, int MODEL_TYPE) {
        this.context = context;
        this.mList = mList;
        this.MODEL_TYPE = MODEL_TYPE;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The type reflects only whether the list has entries, so every row is either a picture or
        // the single placeholder.
        return mList != null && mList.size() > 0 ? ITEM_NORMAL : ITEM_NULL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        View v;
        if (ITEM_NORMAL == viewType) {
            v = mInflater.inflate(R.layout.item_store_album_show, parent,
                    false);
            holder = new MyHolder(v);
        } else if (viewType == ITEM_NULL) {
            v = mInflater.inflate(R.layout.empty_show_view, parent,
                    false);
            holder = new MyNullHolder(v);
        }
        return holder;
    }

    /**
     * This only notifies the RecyclerView of the removal. The caller must already have removed the
     * bean from the list, or the item count will not match the notification.
     */
    public void deleteItem(int position) {
        notifyItemRemoved(position);
    }

    public interface OnReleaseClickListener {
        void onReleaseClick(View view);
    }

    public void setOnReleaseClickListener(OnReleaseClickListener listener) {
        this.onReleaseClickListener = listener;
    }

    private OnDelClickListener onDelClickListener;

    /**
     * The callback receives the delete icon view, not the whole row, along with the row's layout
     * position.
     */
    public interface OnDelClickListener {
        void noDelClick(View view, int position);
    }

    public void setOndDelClickListener(OnDelClickListener listener) {
        this.onDelClickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyHolder) {
            ViewGroup.LayoutParams imageLayoutParams = ((MyHolder) holder).imgShow.getLayoutParams();
            // Half the screen width minus 20dp, then 9/16 of that, using integer division. On a
            // 1080px-wide screen at density 3, 540 - 60 gives a width of 480 and a height of 270.
            imageLayoutParams.width = ScreenUtils.getScreenWidth(context) / 2 - DensityUtil.dip2px(context, 20.0F);
            imageLayoutParams.height = imageLayoutParams.width * 9 / 16;
            ((MyHolder) holder).imgShow.setLayoutParams(imageLayoutParams);
            ((MyHolder) holder).layoutBg.setLayoutParams(imageLayoutParams);
            Glide.with(context).load(mList.get(position).getPictureUrl()).into(((MyHolder) holder).imgShow);
            // An alpha of 0 makes the overlay fully transparent in view mode. The other branch
            // uses alpha 128, which is about half-transparent black.
            if (MODEL_TYPE == 1) {
                ((MyHolder) holder).imgDel.setVisibility(View.GONE);
                ((MyHolder) holder).layoutBg.setBackgroundColor(Color.argb(0, 0, 0, 0));
            } else {
                ((MyHolder) holder).imgDel.setVisibility(View.VISIBLE);
                ((MyHolder) holder).layoutBg.setBackgroundColor(Color.argb(128, 0, 0, 0));
            }

            ((MyHolder) holder).imgDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so one set after binding still works.
                    // The position is also read then, so it follows earlier removals.
                    if (onDelClickListener != null) {
                        int pos = holder.getLayoutPosition();
                        onDelClickListener.noDelClick(((MyHolder) holder).imgDel, pos);
                    }
                }
            });
        } else if (holder instanceof MyNullHolder) {

        }
        // The placeholder row also gets this handler and reports position 0, so a listener should
        // check the list before indexing it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, pos);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemLongClick(holder.itemView, pos);
                }
                // Returning true consumes the long press, so no plain click is delivered after it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // For example, 6 pictures give 6 rows, while a null or empty list gives 1 placeholder row.
        return mList != null && mList.size() > 0 ? mList.size() : 1;
    }

    /**
     * Caches the picture, the delete icon and the overlay layout that onBindViewHolder resizes and
     * recolours on every bind.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        private ImageView imgShow;
        private ImageView imgDel;
        private LinearLayout layoutBg;
        public MyHolder(View itemView) {
            super(itemView);
            imgShow = itemView.findViewById(R.id.img_store_album_show_item);
            imgDel = itemView.findViewById(R.id.img_del_album_show_item);
            layoutBg = itemView.findViewById(R.id.layoutBg_store_album_show_item);
        }
    }

    class MyNullHolder extends RecyclerView.ViewHolder {
        public MyNullHolder(View itemView) {
            super(itemView);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
