/*
 * Renders a store account's money-change history: each StoreMoneyBean becomes a row with a
 * timestamp, change type name, payment type and a signed, colored amount. Callers add pages
 * through update, which appends to the list passed to the constructor and redraws. Row taps go to
 * an optional listener, which receives the row's current layout position.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.StoreMoneyBean;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 描述：店铺-账户
 */
public class StoreMoneyAdapter extends RecyclerView.Adapter<StoreMoneyAdapter.MyHolder> {
    /**
     * Shared with the caller. update appends into it, so it must be a non-null, modifiable list.
     */
    private List<StoreMoneyBean> mList;
    private Context context;
    private OnItemClickListener onItemClickListener;
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public StoreMoneyAdapter(Context context, List<StoreMoneyBean> list) {
        this.context = context;
        this.mList = list;
    }
    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Appends and then fully rebinds. Entries are not deduplicated, so passing the same page twice
     * shows it twice.
     */
    public void update(List<StoreMoneyBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_store_money_show, parent, false);
        MyHolder myHolder = new MyHolder(inflate);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        if (holder instanceof MyHolder) {
            // Uses a 24-hour clock with seconds; a new formatter is made on each bind.
            SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            ((MyHolder) holder).tTime.setText(time.format(mList.get(position).getChangeTime()));
            ((MyHolder) holder).tName.setText("" + mList.get(position).getChangeTypeName());
            ((MyHolder) holder).tType.setText("" + mList.get(position).getPayType());
            //根据changeType来改变tMoney和颜色
            if (mList.get(position).getChangeType() <= 10) {//<=10 收入
                ((MyHolder) holder).tMoney.setText("+ " + mList.get(position).getStoreMoney());
                ((MyHolder) holder).tMoney.setTextColor(Color.rgb(231,0,18));//红
            } else if (mList.get(position).getChangeType() >= 11 && mList.get(position).getChangeType() <= 20) {//11-20支出
                ((MyHolder) holder).tMoney.setText("- " + mList.get(position).getStoreMoney());
                ((MyHolder) holder).tMoney.setTextColor(Color.rgb(24,171,121));//绿色
            } else {//其他
                ((MyHolder) holder).tMoney.setText("" + mList.get(position).getStoreMoney());
                ((MyHolder) holder).tMoney.setTextColor(Color.rgb(153,153,153));//灰
            }
        }

        // The position is read at click time with getLayoutPosition, so the reported index matches
        // the current layout after inserts.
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
        // A null list yields zero rows; unlike the comment adapters, there is no placeholder row
        // here.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Caches the four text views so each bind only sets text and color.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        private TextView tTime;//时间
        private TextView tType;//类型
        private TextView tName;//备注
        private TextView tMoney;//金额

        public MyHolder(View itemView) {
            super(itemView);
            tName = (TextView) itemView.findViewById(R.id.tvName_storeMoney_show);
            tMoney = (TextView) itemView.findViewById(R.id.tvMoney_storeMoney_show);
            tTime = (TextView) itemView.findViewById(R.id.tvTime_storeMoney_show);
            tType = (TextView) itemView.findViewById(R.id.tvType_storeMoney_show);
        }
    }
}
