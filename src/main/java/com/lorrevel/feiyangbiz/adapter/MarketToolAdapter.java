/*
 * Shows marketing tool cards in a RecyclerView. Each card has a background sized from the screen
 * width, a title, body text, a lock icon and an unlock label. isVip is fixed at construction. For
 * VIP users the label and lock are hidden; otherwise both show, and a tap on the label goes to
 * OnOpenVipListener. Taps on the whole card go to OnItemClickListener. A null or empty list yields
 * one placeholder row, and deleteItem keeps RecyclerView's row count in step when a removal
 * empties the list.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.MarketToolBean;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.List;

public class MarketToolAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<MarketToolBean> list;
    /**
     * Every position returns the same type, chosen only by whether the list is empty.
     */
    private final int NORMAL = 1;
    private final int EMPTY = 0;
    private OnItemClickListener onItemClickListener;
    private OnOpenVipListener onOpenVipListener;
    /**
     * Read on each bind. With no setter, it keeps the value passed to the constructor.
     */
    private boolean isVip;

    public MarketToolAdapter(Context context, List<MarketToolBean> list, boolean isVip) {
        this.context = context;
        this.list = list;
        this.isVip = isVip;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnOpenVipListener(OnOpenVipListener openVipListener) {
        this.onOpenVipListener = openVipListener;
    }


    @Override
    public int getItemViewType(int position) {
        if (list == null || list.size() <= 0) {
            return EMPTY;
        }
        return NORMAL;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        if (NORMAL == viewType) {
            View v = mInflater.inflate(R.layout.market_tool_item_show, parent, false);
            holder = new MyHolder(v);
        } else if (EMPTY == viewType) {
            View v = mInflater.inflate(R.layout.empty_show_view, parent, false);
            holder = new MyEmptyHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyHolder) {
            // The screen width in pixels is read from the default display's metrics on every bind.
            WindowManager wm = (WindowManager) MyApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            //宽=图片宽
            ViewGroup.LayoutParams layoutParams = ((MyHolder) holder).layoutBg.getLayoutParams();
            // Card width is the screen width less 30dp. Height is that width times 35/68, less
            // another 30dp, all in integer pixels. For example, a 1080px screen at 3x density
            // gives 90px margins, a width of 990, and a height of 990*35/68 = 509 minus 90, which
            // is 419.
            layoutParams.width = width - DensityUtil.dp2px(30);
            layoutParams.height = layoutParams.width * 35 / 68 - DensityUtil.dp2px(30);
            ((MyHolder) holder).layoutBg.setLayoutParams(layoutParams);
            ((MyHolder) holder).layoutBg.setBackgroundResource(list.get(position).getBgShow());
            ((MyHolder) holder).tvContent.setText(list.get(position).getContent());
            ((MyHolder) holder).tvTitle.setText(list.get(position).getTitile());
            ((MyHolder) holder).imgLock.setImageResource(list.get(position).getLockImg());
            // Both branches set visibility, so a recycled holder never keeps the lock state from
            // an earlier bind.
            if (isVip) {
                ((MyHolder) holder).tvFlag.setVisibility(View.INVISIBLE);
                ((MyHolder) holder).imgLock.setVisibility(View.INVISIBLE);
            } else {
                ((MyHolder) holder).tvFlag.setVisibility(View.VISIBLE);
                ((MyHolder) holder).imgLock.setVisibility(View.VISIBLE);
            }
            ((MyHolder) holder).tvFlag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Null-checked at tap time. The label reports its own view and the card's
                    // current layout position.
                    if (onOpenVipListener != null) {
                        //获取当前点击位置的下标
                        int pos = holder.getLayoutPosition();
                        //回调点击方法
                        onOpenVipListener.onOpenClick(((MyHolder) holder).tvFlag, pos);
                    }
                }
            });
        }

        // Set on every row, placeholder included; a tap on the placeholder reports position 0.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    //获取当前点击位置的下标
                    int pos = holder.getLayoutPosition();
                    //回调点击方法
                    onItemClickListener.onItemClick(holder.itemView, pos);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // For example, 4 tools give 4 rows, while a null or empty list gives 1 placeholder row.
        return (list != null && list.size() > 0 ? list.size() : 1);
    }


    /**
     * Does nothing on an empty list. Otherwise position must be a valid index. Only the removed
     * row is animated; removing the last one brings back the empty row.
     */
    public void deleteItem(int position) {
        if (list != null && !list.isEmpty()) {
            list.remove(position);
            notifyItemRemoved(position);
            // Once the last real row is gone, getItemCount goes back to 1 for the placeholder, so
            // that insertion is announced as well. Otherwise the count RecyclerView expects from
            // the notifications would be one below what the adapter reports.
            if (list.isEmpty()) notifyItemInserted(0);
        }
    }

    class MyHolder extends RecyclerView.ViewHolder {

        /**
         * Resized on every bind before its background resource is set.
         */
        private LinearLayout layoutBg;
        private ImageView imgLock;
        private TextView tvTitle, tvContent, tvFlag;

        public MyHolder(View itemView) {
            super(itemView);
            layoutBg = (LinearLayout) itemView.findViewById(R.id.layout_bg_item_market_show);
            imgLock = (ImageView) itemView.findViewById(R.id.img_lock_item_market_show);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title_item_market_show);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content_item_market_show);
            tvFlag = (TextView) itemView.findViewById(R.id.tv_flag_item_market_show);
        }
    }

    class MyEmptyHolder extends RecyclerView.ViewHolder {

        public MyEmptyHolder(View itemView) {
            super(itemView);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * position is the card's layout position at tap time.
     */
    public interface OnOpenVipListener {
        void onOpenClick(View view, int position);
    }


}
