/*
 * Shows a store's coupons in a RecyclerView, with a placeholder row when the list is null or
 * empty. Each real row shows the discount amount, the minimum spend, the name, the valid date
 * range and the claimed and remaining counts. It also shows an open/close toggle and an expired
 * tag, both driven by the coupon's status code. Three separate listeners receive the toggle tap,
 * the delete tap and the whole-row tap, each with the holder's layout position at click time.
 * removeItem and deleteItem both remove by position, deleteItem also handling the empty list and
 * the placeholder, and update appends into the list shared with the caller.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haozhang.lib.SlantedTextView;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.CouponShowBean;
import com.lorrevel.feiyangbiz.myutils.DoubleFormatInt;

import java.text.SimpleDateFormat;
import java.util.List;

public class CouponShowAdapter extends RecyclerView.Adapter {
    /**
     * NORMAL marks coupon rows and EMPTY the placeholder; getItemViewType decides which one
     * applies for the whole list.
     */
    private final int NORMAL = 1;
    private final int EMPTY = 0;
    private OnItemClickListener onItemClickListener;

    private OnOpenClickListener onOpenClickListener;
    private OnDelClickListener onDelClickListener;
    private Context context;
    private List<CouponShowBean> list;

    public CouponShowAdapter(Context context, List<CouponShowBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The position must be valid for the list. After the removal is announced, the full refresh
     * rebinds every row; when the last coupon goes the count stays 1, and the refresh turns that
     * row into the placeholder.
     */
    public void removeItem(int position){
        list.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    /**
     * Sets the listener for taps on the whole coupon row.
     */
    public void setSendCouponClickListener(OnItemClickListener listener){
        onItemClickListener = listener;
    }

    public void setOnOpenClickListener(OnOpenClickListener listener){
        onOpenClickListener = listener;
    }
    public void setOnDelClickListener(OnDelClickListener listener){
        onDelClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, two coupons give NORMAL for both rows, and an empty list gives EMPTY for
        // its single row.
        if ((list != null && list.size() > 0)) {
            return NORMAL;
        } else {
            return EMPTY;
        }
    }

    public void update(List<CouponShowBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Remains null only for a type that getItemViewType never returns.
        RecyclerView.ViewHolder holder = null;
        if (NORMAL == viewType) {
            View v = mInflater.inflate(R.layout.item_coupon_show, parent, false);
            holder = new MyHolder(v);
        } else if (viewType == EMPTY) {
            View v = mInflater.inflate(R.layout.empty_show_view, parent, false);
            holder = new MyEmptyHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The placeholder row is bound with nothing and gets no click listeners.
        if (holder instanceof MyHolder) {
            // A dotted year.month.day pattern, with the start and finish dates joined by a dash.
            // Below it, the claimed count is couponSum minus surplusNum: 100 issued with 30 left
            // shows 70 claimed and 30 remaining.
            SimpleDateFormat time = new SimpleDateFormat("yyyy.MM.dd");
            ((MyHolder) holder).tDiscount.setText("" + DoubleFormatInt.formatDouble(list.get(position).getDiscountsMoney()));
            ((MyHolder) holder).tHighMoney.setText("满" + DoubleFormatInt.formatDouble(list.get(position).getExceedMoney()) + "使用");
            ((MyHolder) holder).tName.setText("" + list.get(position).getName());
            ((MyHolder) holder).tTime.setText(time.format(list.get(position).getBeginTime()) + "-" + time.format(list.get(position).getFinishTime()));
            ((MyHolder) holder).tUse.setText("已领取：" + (list.get(position).getCouponSum() - list.get(position).getSurplusNum()) + "张  剩余：" + list.get(position).getSurplusNum() + "张");
            // Status 4 shows the toggle labelled close and status 3 shows it labelled open. Any
            // other status hides it, so the toggle can be tapped only for those two.
            if (list.get(position).getStatus() == 4) {
                ((MyHolder) holder).layoutOpen.setVisibility(View.VISIBLE);
                ((MyHolder) holder).tOpen.setText("关闭");
                ((MyHolder) holder).imgOpen.setImageResource(R.mipmap.ic_store_coupon_close);
            } else if (list.get(position).getStatus() == 3) {
                ((MyHolder) holder).layoutOpen.setVisibility(View.VISIBLE);
                ((MyHolder) holder).tOpen.setText("开放");
                ((MyHolder) holder).imgOpen.setImageResource(R.mipmap.ic_store_coupon_open);
            } else {
                ((MyHolder) holder).layoutOpen.setVisibility(View.GONE);
            }
            // Only status 2 shows the slanted tag with its expired text; hiding it otherwise also
            // clears it on a recycled holder.
            if (list.get(position).getStatus() == 2) {
                ((MyHolder) holder).mStatus.setVisibility(View.VISIBLE);
                ((MyHolder) holder).mStatus.setText("已失效");
            } else {
                ((MyHolder) holder).mStatus.setVisibility(View.GONE);
            }
            ((MyHolder) holder).layoutOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onOpenClickListener != null) {
                        // Read at click time, so after removals the position still matches the
                        // list index.
                        int pos = holder.getLayoutPosition();
                        onOpenClickListener.onOpenClick(((MyHolder) holder).layoutOpen, pos);
                    }
                }
            });
            ((MyHolder) holder).layoutDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onDelClickListener != null){
                        // The layout position equals the list index here because there is no
                        // header row.
                        int pos = holder.getLayoutPosition();
                        onDelClickListener.onDelClick(((MyHolder) holder).layoutDel,pos);
                    }
                }
            });
            // 点击整行：群发此券
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The placeholder keeps the count at 1 for a null or empty list.
        return (list != null && list.size() > 0) ? list.size() : 1;
    }

    class MyEmptyHolder extends RecyclerView.ViewHolder {
        public MyEmptyHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Does nothing when the list is null or empty; otherwise the position must be in range. Only
     * the removed row is announced, so the rest animate into place without a rebind. Removing the
     * last one brings back the placeholder row.
     */
    public void deleteItem(int position){
        if (list != null && !list.isEmpty()) {
            list.remove(position);
            notifyItemRemoved(position);
            // With one coupon left the count is 1; the removal announces 0 rows, then the insert
            // announces the placeholder, bringing the announced count back to 1 to match
            // getItemCount.
            if (list.isEmpty()) notifyItemInserted(0);
        }
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private TextView tName;
        private TextView tDiscount;
        private TextView tHighMoney;
        private TextView tTime;
        private TextView tUse;
        private TextView tOpen;
        private LinearLayout layoutOpen;
        private LinearLayout layoutDel;
        private ImageView imgOpen;
        /**
         * Slanted label shown only for status 2.
         */
        private SlantedTextView mStatus;

        public
        MyHolder(View itemView) {
            super(itemView);
            tName = (TextView) itemView.findViewById(R.id.tvName_coupon_show_item);
            tDiscount = (TextView) itemView.findViewById(R.id.tvDiscount_coupon_show_item);
            tHighMoney = (TextView) itemView.findViewById(R.id.tvHighMoney_coupon_show_item);
            tTime = (TextView) itemView.findViewById(R.id.tvTime_coupon_show_item);
            tUse = (TextView) itemView.findViewById(R.id.tvUse_coupon_show_item);
            tOpen = (TextView) itemView.findViewById(R.id.tvOpen_coupon_show_item);
            layoutOpen = (LinearLayout) itemView.findViewById(R.id.layoutOpen_coupon_show_item);
            layoutDel = (LinearLayout) itemView.findViewById(R.id.layoutDel_coupon_show_item);
            imgOpen = (ImageView) itemView.findViewById(R.id.imgOpen_coupon_show_item);
            mStatus = (SlantedTextView) itemView.findViewById(R.id.tvStatus_coupon_show_item);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Receives taps on the open/close toggle with the row's layout position.
     */
    public interface OnOpenClickListener {
        void onOpenClick(View view, int position);
    }

    /**
     * Receives taps on the delete area with the row's layout position.
     */
    public interface OnDelClickListener {
        void onDelClick(View view, int position);
    }
}
