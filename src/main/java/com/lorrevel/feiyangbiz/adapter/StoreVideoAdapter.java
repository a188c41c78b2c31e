/*
 * Shows video cover cards in a RecyclerView from a list of StoreVideoBean held by reference,
 * falling back to one placeholder row when the list is null or empty. Each bound card is sized
 * from the screen width, gets its cover image loaded with Glide, and in edit mode shows a delete
 * icon over a darkened background. Delete, click and long-click events go to optional listeners,
 * with the position taken when the click happens.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.StoreVideoBean;
import com.lorrevel.feiyangbiz.myutils.DensityUtil;
import com.lorrevel.feiyangbiz.myutils.ScreenUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class StoreVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static int ITEM_NULL = 0;
    private final static int ITEM_NORMAL = 1;

    private Context context;
    private List<StoreVideoBean> mList;
    private StoreVideoAdapter.OnItemClickListener onItemClickListener;
    private StoreVideoAdapter.OnReleaseClickListener onReleaseClickListener;
    private StoreVideoAdapter.OnDelClickListener onDelClickListener;
    /**
     * 1 means view mode, with the delete icon hidden and a transparent overlay; any other value
     * enables editing.
     */
    private int MODEL_TYPE;

    public StoreVideoAdapter(Context context, List<StoreVideoBean> mData, int model_type) {
        this.context = context;
        this.mList = mData;
        this.MODEL_TYPE = model_type;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public interface OnReleaseClickListener {
        void onReleaseClick(View view);
    }

    public interface OnDelClickListener {
        void noDelClick(View view, int position);
    }

    @Override
    public int getItemViewType(int position) {
        // Same emptiness test as getItemCount, so an empty or null list yields exactly one
        // ITEM_NULL row.
        return (mList != null && mList.size() > 0) ? ITEM_NORMAL : ITEM_NULL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        if (ITEM_NORMAL == viewType) {
            View v = mInflater.inflate(R.layout.item_store_video_show, parent, false);
            holder = new StoreVideoAdapter.MyHolder(v);
        } else if (viewType == ITEM_NULL) {
            View v = mInflater.inflate(R.layout.empty_show_view, parent, false);
            holder = new StoreVideoAdapter.MyNullHolder(v);
        }
        return holder;
    }

    /**
     * 通知条目已移除
     *
     * @param position
     */
    public void deleteItem(int position) {
        // Does not touch mList; the caller removes the entry first so that getItemCount already
        // matches the removal.
        notifyItemRemoved(position);
    }

    //设置点击监听
    public void setOnItemClickListener(StoreVideoAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnReleaseClickListener(StoreVideoAdapter.OnReleaseClickListener listener) {
        this.onReleaseClickListener = listener;
    }

    /**
     * 设置删除点击监听
     *
     * @param listener
     */
    public void setOndDelClickListener(StoreVideoAdapter.OnDelClickListener listener) {
        this.onDelClickListener = listener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof StoreVideoAdapter.MyHolder) {
            //整图Item大小
            ViewGroup.LayoutParams imageLayoutParams = ((MyHolder) holder).imgShow.getLayoutParams();
            // Width is the screen width minus DensityUtil.dip2px of 20, and height is 46% of that;
            // with a 1080 screen and a conversion result of 60, width is 1020 and height is
            // (int)(1020 * 0.46) = 469.
            imageLayoutParams.width = ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(MyApplication.getContext(), 20);
            // The same LayoutParams object is then given to both the image and the overlay layout,
            // so the overlay covers exactly the area of the cover image.
            imageLayoutParams.height = (int) (imageLayoutParams.width * 0.46);
            ((MyHolder) holder).imgShow.setLayoutParams(imageLayoutParams);
            ((MyHolder) holder).layoutBg.setLayoutParams(imageLayoutParams);


            Glide.with(context)
                    .load(mList.get(position).getVideoFrontImage())
                    .into(((MyHolder) holder).imgShow);

            // In view mode the overlay alpha is 0x00, fully transparent; otherwise 0x80, roughly
            // half-opaque black, dims the cover behind the delete icon.
            if (MODEL_TYPE == 1) {
                ((MyHolder) holder).imgDel.setVisibility(View.GONE);
                ((MyHolder) holder).layoutBg.setBackgroundColor(Color.argb(0x00, 0, 0, 0));
            } else {
                ((MyHolder) holder).imgDel.setVisibility(View.VISIBLE);
                ((MyHolder) holder).layoutBg.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
            }

            ((MyHolder) holder).imgDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onDelClickListener != null) {
                        // The position is read at click time, so rows removed and notified through
                        // deleteItem do not leave stale indexes in this handler.
                        int pos = holder.getLayoutPosition();
                        StoreVideoAdapter.this.onDelClickListener.noDelClick(((StoreVideoAdapter.MyHolder) holder).imgDel, pos);
                    }
                }
            });
        } else if (holder instanceof StoreVideoAdapter.MyNullHolder) {

        }

        // Also attached to the placeholder row, which reports position 0 with no bean behind it.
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
                // Consumes the long press whether or not a listener exists, so no plain click
                // follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return (mList != null && mList.size() > 0) ? mList.size() : 1;
    }

    /**
     * Card views; binding uses all three without null checks, so item_store_video_show must
     * contain each id.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        private ImageView imgShow;
        private ImageView imgDel;
        private LinearLayout layoutBg;

        public MyHolder(View itemView) {
            super(itemView);
            imgShow = itemView.findViewById(R.id.img_store_video_show_item);
            imgDel = itemView.findViewById(R.id.img_del_video_show_item);
            layoutBg = itemView.findViewById(R.id.layoutBg_store_video_show_item);
        }
    }

    class MyNullHolder extends RecyclerView.ViewHolder {
        public MyNullHolder(View itemView) {
            super(itemView);
        }
    }

    // 取网络视频的一帧作为封面
    private Bitmap getNetVideoBitmap(String videoUrl) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoUrl, new HashMap());
            bitmap = retriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            // release() declares IOException from API 29 on
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
