/*
 * Lists activation records for a store, showing the formatted creation time, the activation
 * method, and either the amount paid or the activation code used. A null or empty list is shown as
 * one placeholder row built from the shared empty layout. Only plain clicks are forwarded, with
 * the row's layout position, and the placeholder reports position 0.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.StoreActivateRecordBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class StoreActivateRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are used as view type ids. They are instance fields rather than static, but they keep
     * the same values.
     */
    private final int NORMAL_ITEM = 1;
    private final int EMPTY_ITEM = 0;
    private Context context;
    private List<StoreActivateRecordBean> list;
    private OnItemClickListener onItemClickListener;
    public StoreActivateRecordAdapter(Context context, List<StoreActivateRecordBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the same type, since the test covers only whether the list has entries.
        return list != null && list.size() > 0 ? NORMAL_ITEM : EMPTY_ITEM;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.onItemClickListener = l;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        View v;
        if (NORMAL_ITEM == viewType) {
            v = mInflater.inflate(R.layout.item_store_activate_record_show, parent,
                    false);
            holder = new MyHolder(v);
        } else if (viewType == EMPTY_ITEM) {
            v = mInflater.inflate(R.layout.empty_show_view, parent,
                    false);
            holder = new MyNullHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The pattern gives minute precision, for example 2020-01-31 09:05, using the device's
        // default time zone and locale.
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if (holder instanceof MyHolder) {
            ((MyHolder) holder).tTime.setText("" + time.format(Long.valueOf(list.get(position).getCreateTime())));
            // Types 1 and 2 are payments and show the amount after a ￥ sign. Type 3 shows the
            // activation code instead. Any other type appends its number to a fallback label, so
            // type 5 ends in 5, and tMoneyCode is not written at all.
            if(list.get(position).getActivationType() == 1) {
                ((MyHolder) holder).tType.setText("微信支付");
                ((MyHolder) holder).tMoneyCode.setText("￥" + list.get(position).getAmount());
            }else if(list.get(position).getActivationType() == 2) {
                ((MyHolder) holder).tType.setText("支付宝支付");
                ((MyHolder) holder).tMoneyCode.setText("￥" + list.get(position).getAmount());
            }else if(list.get(position).getActivationType() == 3) {
                ((MyHolder) holder).tType.setText("激活码");
                ((MyHolder) holder).tMoneyCode.setText( list.get(position).getActivationCode() + "");
            }else{
                ((MyHolder) holder).tType.setText("其他激活方式" + list.get(position).getActivationType());
            }
        } else if (holder instanceof MyNullHolder) {

        }
        // The position is read at click time, so it stays correct after items move. No long-click
        // handler is set here.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, pos);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // For example, 4 records give 4 rows, while a null or empty list gives 1 placeholder row.
        return list != null && list.size() > 0 ? list.size() : 1;
    }

    /**
     * Caches the time, type, status and amount-or-code views of one record row.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView tTime;
        TextView tType;
        TextView tStatus;
        TextView tMoneyCode;
        public MyHolder(View itemView) {
            super(itemView);
            tTime = itemView.findViewById(R.id.tv_time_storeActivateRecord_show);
            tType = itemView.findViewById(R.id.tv_type_storeActivateRecord_show);
            tStatus = itemView.findViewById(R.id.tv_status_storeActivateRecord_show);
            tMoneyCode = itemView.findViewById(R.id.tv_moneyCode_storeActivateRecord_show);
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
