/*
 * Lists coupons in a RecyclerView, one row per coupon, with a single empty-state row when the list
 * is null or empty. Each row shows the name, the discount and threshold amounts formatted by
 * DoubleFormatInt, and where the coupon applies based on its type. Item taps are wired for every
 * row and read the position at tap time, which keeps them correct after deleteItem animates a
 * removal.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.AppCouponBean;
import com.lorrevel.feiyangbiz.myutils.DoubleFormatInt;

import java.util.List;

public class AppApplyCouponAdapter extends RecyclerView.Adapter {
    private final int NORMAL = 1;
    private final int EMPTY = 0;
    private Context context;
    /**
     * Held by reference; update and deleteItem change the caller's list as well.
     */
    private List<AppCouponBean> list;

    public AppApplyCouponAdapter(Context context, List<AppCouponBean> list) {
        this.context = context;
        this.list = list;
    }

    private AppApplyCouponAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(AppApplyCouponAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only two codes: NORMAL whenever there is data, EMPTY for the one placeholder row.
        return list != null && list.size() > 0 ? NORMAL : EMPTY;
    }

    public void update(List<AppCouponBean> couponBeanList) {
        // Appends and rebinds every row; list must be non-null.
        list.addAll(couponBeanList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        if (NORMAL == viewType) {
            View v = mInflater.inflate(R.layout.item_app_apply_coupon_show, parent, false);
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
            ((MyHolder) holder).tName.setText("" + list.get(position).getName());
            ((MyHolder) holder).tDiscount.setText(DoubleFormatInt.formatDouble(list.get(position).getDiscountsMoney()));
            ((MyHolder) holder).tExceed.setText("满" + DoubleFormatInt.formatDouble(list.get(position).getExceedMoney()) + "可用");
            // Type 1 marks a general coupon and type 2 one tied to a named city; only these two
            // values set the applicability text.
            int type = list.get(position).getType();
            if (type == 1) {//通用券
                ((MyHolder) holder).tTime.setText("适用于：通用券");
            } else if (type == 2) {//指定城市
                ((MyHolder) holder).tTime.setText("适用于：" + list.get(position).getDirectionalCityName());
            }


        }

        // 设置item
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Reading the layout position at tap time keeps it current after
                    // notifyItemRemoved shifts rows without rebinding them. The placeholder row
                    // also gets this listener and reports position 0.
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // 0 coupons give 1 placeholder row; 3 coupons give 3 rows.
        return list != null && list.size() > 0 ? list.size() : 1;
    }

    /**
     * 删除
     */
    public void deleteItem(int position) {
        // Only the removed row is notified, so the other rows animate into place instead of all
        // being rebound. Removing the last one brings back the placeholder row.
        if (list == null || list.isEmpty())
            return;
        else {
            list.remove(position);
            notifyItemRemoved(position);
            // The notifications must match getItemCount, which reports 1 both before and after
            // removing the last coupon, so that removal is balanced by inserting the placeholder
            // at 0.
            if (list.isEmpty()) notifyItemInserted(0);
        }
    }

    class MyHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the views of one coupon row, found once when the layout is inflated.
         */
        TextView tTime;
        TextView tStatus;
        TextView tName;
        TextView tDiscount;
        TextView tExceed;

        public MyHolder(View itemView) {
            super(itemView);
            tTime = (TextView) itemView.findViewById(R.id.tvTime_couponAppApply_show_item);
            tStatus = (TextView) itemView.findViewById(R.id.tvStatus2_couponAppApply_show_item);
            tName = (TextView) itemView.findViewById(R.id.tvName_couponAppApply_show_item);
            tDiscount = (TextView) itemView.findViewById(R.id.tvDiscount_couponAppApply_show_item);
            tExceed = (TextView) itemView.findViewById(R.id.tvExceed_couponAppApply_show_item);

        }
    }

    class MyEmptyHolder extends RecyclerView.ViewHolder {
        public MyEmptyHolder(View itemView) {
            super(itemView);
        }
    }


    //接口
    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

}
