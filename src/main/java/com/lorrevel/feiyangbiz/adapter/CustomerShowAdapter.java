/*
 * Shows the store's videos in a RecyclerView, each as a square cover sized from the screen width
 * with title, length, and the current store's name and logo. An empty or null list shows one
 * placeholder row. MODEL_TYPE, fixed at construction, chooses view-only mode with no delete icon
 * and a clear overlay, or delete mode with the icon over a half-transparent black overlay. Taps,
 * long presses and delete taps go to the listeners, each with the position read at click time.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.CustomerVideoBean;
import com.lorrevel.feiyangbiz.myutils.DensityUtil;
import com.lorrevel.feiyangbiz.myutils.ScreenUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 作用： 客户中心 视频列表
 */
public class CustomerShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<CustomerVideoBean> mList;

    private int MODEL_TYPE; // 1为查看 其它为可删
    /**
     * ITEM_NORMAL marks video rows and ITEM_NULL the lone placeholder; both are static since they
     * never vary per instance.
     */
    private static final int ITEM_NORMAL = 1;
    private static final int ITEM_NULL = 0;

    public CustomerShowAdapter(Context context, List<CustomerVideoBean> mList, int MODEL_TYPE) {
        this.context = context;
        this.mList = mList;
        this.MODEL_TYPE = MODEL_TYPE;
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // All rows are video rows while the list has entries, otherwise the only row is the
        // placeholder.
        return (mList != null && mList.size() > 0) ? ITEM_NORMAL : ITEM_NULL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater mInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;

        if (ITEM_NORMAL == viewType) {
            View v = mInflater.inflate(R.layout.item_store_customer_show, parent, false);
            holder = new MyHolder(v);
        } else if (viewType == ITEM_NULL) {
            View v = mInflater.inflate(R.layout.empty_show_view, parent, false);
            // Any viewType other than the two constants leaves holder null.
            holder = new MyNullHolder(v);
        }

        return holder;
    }

    //删除
    public void deleteItem(int position) {
        // Only notifies the RecyclerView; it does not touch mList, so the caller must remove the
        // bean first or the count and positions disagree.
        notifyItemRemoved(position);
    }

    private OnDelClickListener onDelClickListener;

    /**
     * Registers the delete listener under this exact method name.
     */
    public void setOndDelClickListener(OnDelClickListener onDelete) {
        this.onDelClickListener = onDelete;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MyHolder) {

            ViewGroup.LayoutParams imageLayoutParams = ((MyHolder) holder).imgShow.getLayoutParams();
            // The cover takes half the screen width minus 12dp; on a 1080 px screen where 12dp
            // converts to 36 px, that is 540 - 36 = 504 px.
            imageLayoutParams.width = (ScreenUtils.getScreenWidth(context) / 2) - DensityUtil.dip2px(MyApplication.getContext(), 12.0F);
            // Height copies width, so the cover is always square.
            imageLayoutParams.height = imageLayoutParams.width;
            ((MyHolder) holder).imgShow.setLayoutParams(imageLayoutParams);
            // The cover image is loaded asynchronously by Glide from the video's front image.
            Glide.with(context).load(mList.get(position).getFrontImage()).into(((MyHolder) holder).imgShow);

            ((MyHolder) holder).tTitle.setText(mList.get(position).getTitle());
            ((MyHolder) holder).tvName.setText(MyApplication.storeBean.getName());
            ((MyHolder) holder).tvTime.setText("" + mList.get(position).getTimeLength());

            // Store name and logo come from the app-wide storeBean, so every row shows the same
            // store, and it must be loaded before binding.
            Glide.with(context).load(MyApplication.storeBean.getStoreImage()).into(((MyHolder) holder).imgStore);

            // MODEL_TYPE 1 hides delete and sets alpha 0; any other value shows delete over black
            // at alpha 128, roughly half opacity.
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
                    if (onDelClickListener != null) {
                        // The position is read when the icon is tapped, so it follows items
                        // shifted by notifyItemRemoved.
                        int pos = holder.getLayoutPosition();
                        onDelClickListener.noDelClick(((MyHolder) holder).imgDel, pos);
                    }
                }
            });
        } else if (holder instanceof MyNullHolder) {

        }

        // Also set on placeholder rows, so tapping the empty view reports position 0.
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
                // Long presses go to the same listener as taps, through onItemLongClick.
                if (onItemClickListener != null) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemLongClick(holder.itemView, pos);
                }
                // Returning true consumes the long press even with no listener set, so no ordinary
                // click follows it.
                return true;
            }
        });
    }


    /**
     * Reports 1 for an empty or null list so the placeholder has a slot.
     */
    @Override
    public int getItemCount() {
        return (mList != null && mList.size() > 0) ? mList.size() : 1;
    }

    /**
     * Implementers must handle both tap and long press, each getting the row view and its
     * position.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);

        void onItemLongClick(View v, int position);
    }

    /**
     * Receives the delete icon view and the row's position at tap time.
     */
    public interface OnDelClickListener {
        void noDelClick(View view, int position);
    }

    /**
     * Holds the video row views, found once per inflated layout; layoutBg is the overlay whose
     * color follows MODEL_TYPE.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        ImageView imgShow; // 视频图片
        CircleImageView imgStore; // 视频店铺
        TextView tTitle; //视频标题
        TextView tvName; // 店铺名
        ImageView imgDel;//删除
        private LinearLayout layoutBg;
        TextView tvTime;


        public MyHolder(View itemView) {
            super(itemView);

            imgShow = (ImageView) itemView.findViewById(R.id.img_store_customer_show_item);
            imgStore = (CircleImageView) itemView.findViewById(R.id.img_storeIcon_customer_show_item);
            tTitle = (TextView) itemView.findViewById(R.id.tv_title_customer_show_item);
            tvName = (TextView) itemView.findViewById(R.id.tv_storeName_customer_show_item);
            imgDel = (ImageView) itemView.findViewById(R.id.img_del_customer_show_item);
            layoutBg = (LinearLayout) itemView.findViewById(R.id.layoutBg_customer_show_item);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time_customer_show_item);

        }
    }

    /**
     * Wraps the empty layout, which needs no binding.
     */
    class MyNullHolder extends RecyclerView.ViewHolder {

        public MyNullHolder(View itemView) {
            super(itemView);
        }
    }

}
