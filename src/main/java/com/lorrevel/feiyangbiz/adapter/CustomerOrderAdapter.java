/*
 * Shows a customer's orders in a RecyclerView, one row per CustomerOrderBean with order number,
 * amount, payment time and image. When the list is null or empty, a single placeholder row is
 * shown instead. For an empty list getItemCount reports 1 and getItemViewType returns NULL_SHOW,
 * so onCreateViewHolder inflates the empty layout. update appends to the held list, and row taps
 * go to OnItemClickListener.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.CustomerOrderBean;
import com.lorrevel.feiyangbiz.myutils.DoubleFormatInt;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 客户中心-客户订单
 */

public class CustomerOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context mContext;
    private List<CustomerOrderBean> mList;

    /**
     * View type for a real order row; NULL_SHOW marks the lone placeholder.
     */
    private final int ITEM_SHOW = 1;
    private final int NULL_SHOW = 2;

    public CustomerOrderAdapter(Context mContext, List<CustomerOrderBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the whole list, not on position: either every row is an order or the
        // single row is the placeholder.
        return (mList == null || mList.size() <= 0) ? NULL_SHOW : ITEM_SHOW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater mInflater = LayoutInflater.from(mContext);
        RecyclerView.ViewHolder holder = null;

        if (ITEM_SHOW == viewType) {
            // Inflating with the parent and false applies the RecyclerView's layout params without
            // attaching the view twice.
            View v = mInflater.inflate(R.layout.item_customer_order_show, parent, false);
            holder = new MyHolder(v);
        } else if (NULL_SHOW == viewType) {
            View v = mInflater.inflate(R.layout.empty_show_view, parent, false);
            holder = new MyNullHolder(v);
        }

        return holder;
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Appends in place to the list passed to the constructor, so that list must be non-null and
     * mutable, and the caller's reference sees the new orders too.
     */
    public void update(List<CustomerOrderBean> mList) {
        this.mList.addAll(mList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MyHolder) {
            ((MyHolder) holder).tvOrderNo.setText(mList.get(position).getOrderNo());
            ((MyHolder) holder).tvMoney.setText(DoubleFormatInt.formatDouble(mList.get(position).getPayment()) + "元");

            // The pattern gives year-month-day hour:minute in the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            ((MyHolder) holder).tvTime.setText(sdf.format(Long.valueOf(mList.get(position).getPaymentTime())));

            // The order image is loaded asynchronously by Glide into the row's ImageView.
            Glide.with(mContext).load(mList.get(position).getItemImage()).into(((MyHolder) holder).imgShow);

        } else if (holder instanceof MyNullHolder) {

        }

        // Attached to placeholder rows too, so a tap on the empty view reports position 0.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at click time rather than captured at bind, so it
                    // follows later inserts or moves.
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 1 for a null or empty list to leave room for the placeholder row.
        return (mList != null && mList.size() > 0) ? mList.size() : 1;
    }


    /**
     * Holds the four views of an order row, looked up once per inflated layout.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        private TextView tvOrderNo; //订单编号
        private TextView tvMoney;   // 订单金额
        private TextView tvTime; //下单时间
        private ImageView imgShow; //订单图片

        public MyHolder(View itemView) {
            super(itemView);

            tvOrderNo = (TextView) itemView.findViewById(R.id.tv_orderNo_customer_order_item);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time_customer_order_item);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_money_customer_order_item);
            imgShow = (ImageView) itemView.findViewById(R.id.img_show_customer_order_item);
        }
    }

    /**
     * The placeholder layout has nothing to bind, so this holder keeps no view references.
     */
    class MyNullHolder extends RecyclerView.ViewHolder {

        public MyNullHolder(View itemView) {
            super(itemView);
        }
    }
}
