/*
 * Binds the steps of an express shipment, time and text, into RecyclerView rows in the order the
 * list holds them. The adapter does no sorting, so which step appears on top is set by the
 * caller's list.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.ExpressInfoBean;

import java.util.List;

/**
 * 快递跟踪：每一步的时间和内容，最新的在最上面
 */
public class ExpressStepAdapter extends RecyclerView.Adapter<ExpressStepAdapter.MyHolder> {
    private Context context;
    private List<ExpressInfoBean> list;

    public ExpressStepAdapter(Context context, List<ExpressInfoBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_express_step_show, parent, false);
        return new MyHolder(inflate);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Rows follow list order one to one.
        holder.tvTime.setText(list.get(position).getTime());
        holder.tvContext.setText(list.get(position).getContext());
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows.
        return list == null ? 0 : list.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tvTime, tvContext;

        public MyHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time_expressStep_item);
            tvContext = itemView.findViewById(R.id.tv_context_expressStep_item);
        }
    }
}
