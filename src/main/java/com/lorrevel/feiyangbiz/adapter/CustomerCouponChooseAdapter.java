/*
 * Lists a customer's coupons for choosing, or one placeholder row from empty_show_view when the
 * list is null or empty. getItemCount and getItemViewType switch together. A non-empty list gives
 * one coupon row per CouponShowBean, and otherwise there is a single EMPTY row that is left
 * unbound. Tapping a coupon's background layout reports the row's current layout position to the
 * listener set through setSendCouponClickListener.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.CouponShowBean;
import com.lorrevel.feiyangbiz.myutils.DoubleFormatInt;

import java.text.SimpleDateFormat;
import java.util.List;

public class CustomerCouponChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * EMPTY equals RecyclerView's default view type of 0; only the difference between the two
     * codes matters to onCreateViewHolder.
     */
    private final int NORMAL = 1;
    private final int EMPTY = 0;
    private Context context;
    private List<CouponShowBean> list;
    private OnItemClickListener onItemClickListener;

    public CustomerCouponChooseAdapter(Context context, List<CouponShowBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Sets the single listener called when a coupon row's background is tapped. While it is null,
     * taps are ignored.
     */
    public void setSendCouponClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return (list != null && list.size() > 0 ? NORMAL : EMPTY);
    }

    /**
     * Appends to the held list and redraws everything, so the list given to the constructor must
     * be non-null. The first non-empty page replaces the placeholder row.
     */
    public void update(List<CouponShowBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        if (NORMAL == viewType) {
            View v = mInflater.inflate(R.layout.item_customer_coupon_show, parent, false);
            holder = new MyHolder(v);
        } else if (viewType == EMPTY) {
            View v = mInflater.inflate(R.layout.empty_show_view, parent, false);
            holder = new MyEmptyHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyHolder) {
            // The begin and finish times are converted with Long.valueOf and formatted as epoch
            // milliseconds in yyyy.MM.dd, joined by a hyphen into one range. The discount and the
            // threshold amount both pass through DoubleFormatInt.formatDouble, and the threshold
            // is wrapped as 满…使用.
            SimpleDateFormat time = new SimpleDateFormat("yyyy.MM.dd");
            ((MyHolder) holder).tDiscount.setText("" + DoubleFormatInt.formatDouble(list.get(position).getDiscountsMoney()));
            ((MyHolder) holder).tHighMoney.setText("满" + DoubleFormatInt.formatDouble(list.get(position).getExceedMoney()) + "使用");
            ((MyHolder) holder).tName.setText("" + list.get(position).getName());
            ((MyHolder) holder).tTime.setText(time.format(Long.valueOf(list.get(position).getBeginTime())) + "-" + time.format(Long.valueOf(list.get(position).getFinishTime())));
            ((MyHolder) holder).tDesc.setText("所有商品可用（除零元购商品、会员商品）");

            ((MyHolder) holder).layoutBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it still indexes list correctly once
                    // the adapter has been notified of changes above this row.
                    if (onItemClickListener != null) {
                        int pos = holder.getLayoutPosition();
                        onItemClickListener.onItemClick(((MyHolder) holder).layoutBg, pos);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Reports one row even with no coupons, so the EMPTY placeholder has a slot. This must
        // agree with getItemViewType.
        return (list != null && list.size() > 0 ? list.size() : 1);
    }

    class MyEmptyHolder extends RecyclerView.ViewHolder {

        public MyEmptyHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the coupon row's views once. layoutBg is the area that takes taps.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        private TextView tName, tDiscount, tHighMoney, tTime, tDesc;
        private LinearLayout layoutBg;

        public MyHolder(View itemView) {
            super(itemView);
            tName = itemView.findViewById(R.id.tvName_item_customer_coupon_show);
            tDiscount = itemView.findViewById(R.id.tvDiscount_item_customer_coupon_show);
            tHighMoney = itemView.findViewById(R.id.tvHighMoney_item_customer_coupon_show);
            tTime = itemView.findViewById(R.id.tvTime_item_customer_coupon_show);
            layoutBg = itemView.findViewById(R.id.layoutBack_item_customer_coupon_show);
            tDesc = itemView.findViewById(R.id.tvDesc_item_customer_coupon_show);
        }
    }

    /**
     * The position passed here indexes list directly, because no header offset exists.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
