/*
 * Shows daily order counts in a RecyclerView, one row per DailyOrderBean with its day and its
 * count. The list passed to the constructor is used directly, so it must be non-null, and it must
 * be mutable for update, which adds to it instead of replacing it.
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
import com.lorrevel.feiyangbiz.bean.DailyOrderBean;

import java.util.List;

public class DailyOrderAdapter extends RecyclerView.Adapter<DailyOrderAdapter.MyViewHolder> {
    private Context context;
    private List<DailyOrderBean> list;

    public DailyOrderAdapter(Context context, List<DailyOrderBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Appends the entries and then redraws every row, so passing the same page twice shows its
     * rows twice.
     */
    public void update(List<DailyOrderBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_daily_order_show, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Appending "" turns both values into Strings, so setText is never handed a bare int,
        // which it would read as a string resource id.
        holder.tTime.setText(list.get(position).getToDay() + "");
        holder.tCount.setText(list.get(position).getCountNum() + "");

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tTime, tCount;
        private LinearLayout mLayout;

        /**
         * Looks up the row's views once per holder, so binding only sets their text.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            tTime = itemView.findViewById(R.id.tTime_daily_order_show);
            tCount = itemView.findViewById(R.id.tCount_daily_order_show);
            mLayout = itemView.findViewById(R.id.layout_daily_order_show);
        }
    }
}
