/*
 * Lists culture bills under one header row. Position 0 is always the header and bill i sits at
 * position i + 1, so binding reads list.get(position - 1). getItemCount returns size + 1 for a
 * non-empty list and 0 otherwise, so with no bills neither the header nor any row appears. The
 * header has its own layout and holder and is never bound, while bill rows fill eight text fields
 * from each CultureBillBean.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.CultureBillBean;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 文创账单列表，第一项为表头
 */

public class CultureBillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This is the same list the caller passed in, and update appends to it directly.
     */
    private List<CultureBillBean> list;
    private Context context;
    private final int NORMAL_ITEM = 1;
    private final int ITEM_HEADER = 2;
    private CultureBillAdapter.OnItemClickListener onItemClickListener;

    public CultureBillAdapter(Context context, List<CultureBillBean> list) {
        this.context = context;
        this.list = list;
    }

    public void update(List<CultureBillBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position decides the type, never the data.
        return (position == 0 ? ITEM_HEADER : NORMAL_ITEM);
    }

    /**
     * Only notifies. The backing list must already have lost the entry. Once the last bill is
     * gone, the header goes too.
     */
    public void deleteItem(int position) {
        notifyItemRemoved(position);
        // Example: removing the only bill, at position 1, drops getItemCount from 2 to 0, so both
        // position 1 and then the header at 0 must be reported to keep the count in step.
        if (list.isEmpty()) notifyItemRemoved(0);
    }

    public void setOnItemClickListener(CultureBillAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        if (NORMAL_ITEM == viewType) {
            View v = mInflater.inflate(R.layout.item_culture_bill_show, parent, false);
            holder = new MyViewHolder(v);
        } else if (ITEM_HEADER == viewType) {
            View v = mInflater.inflate(R.layout.item_culture_bill_show_header, parent, false);
            holder = new MyNullHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            // A new formatter is made on each bind. It formats the Long payment time as
            // milliseconds since the epoch in the device's default time zone. The "" + prefix
            // shows a null value as the text null instead of throwing.
            SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            ((MyViewHolder) holder).tv1.setText(""+list.get(position - 1).getCompanyName());
            ((MyViewHolder) holder).tv2.setText(""+list.get(position - 1).getAccountNo());
            ((MyViewHolder) holder).tv3.setText(""+time.format(Long.valueOf(list.get(position - 1).getPaymentTime())));
            ((MyViewHolder) holder).tv4.setText(""+list.get(position - 1).getOrderNo());
            ((MyViewHolder) holder).tv5.setText("￥"+list.get(position - 1).getOriginalPayment());
            ((MyViewHolder) holder).tv6.setText("支付成功");
            ((MyViewHolder) holder).tv7.setText("￥"+list.get(position - 1).getDiscountMoney());
            ((MyViewHolder) holder).tv8.setText("￥"+list.get(position - 1).getPayment());
        }
    }

    @Override
    public int getItemCount() {
        // With 3 bills this returns 4, which is one header plus three rows.
        return (list != null && list.size() > 0 ? list.size() + 1 : 0);

    }

    /**
     * tv6 always reads 支付成功, and tv5, tv7 and tv8 put ￥ before the original payment, the discount
     * and the final payment.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv1 = itemView.findViewById(R.id.tv1_culture_bill_item_show);
            tv2 = itemView.findViewById(R.id.tv2_culture_bill_item_show);
            tv3 = itemView.findViewById(R.id.tv3_culture_bill_item_show);
            tv4 = itemView.findViewById(R.id.tv4_culture_bill_item_show);
            tv5 = itemView.findViewById(R.id.tv5_culture_bill_item_show);
            tv6 = itemView.findViewById(R.id.tv6_culture_bill_item_show);
            tv7 = itemView.findViewById(R.id.tv7_culture_bill_item_show);
            tv8 = itemView.findViewById(R.id.tv8_culture_bill_item_show);
        }
    }

    class MyNullHolder extends RecyclerView.ViewHolder {

        public MyNullHolder(View itemView) {
            super(itemView);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
