/*
 * Shows bank names in a RecyclerView, one row per BankChooseBean, and passes taps to an optional
 * listener with the row's current position. A null list shows no rows.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.BankChooseBean;

import java.util.List;

/**
 * 银行选择列表：点击选中该银行
 */
public class BankChooseAdapter extends RecyclerView.Adapter<BankChooseAdapter.MyHolder> {

    private List<BankChooseBean> mList;
    private Context context;
    /**
     * Optional. While it is null, taps on rows do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Keeps the caller's list reference. Changes the caller makes to that list show up after a
     * notify call.
     */
    public BankChooseAdapter(Context context, List<BankChooseBean> list) {
        this.context = context;
        this.mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_bank_choose_show, parent, false);
        return new MyHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        // The "" + prefix turns the name into a String before setText, so a null name is shown as
        // the text "null".
        holder.tvName.setText("" + mList.get(position).getBankName());

        // A new listener is set on every bind, because recycled holders carry the listener from
        // their earlier row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read when the tap happens, not from the bind argument, so it
                    // stays correct after rows move without a rebind.
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        private TextView tvName;//银行名称

        public MyHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName_bankChoose_item);
        }
    }
}
