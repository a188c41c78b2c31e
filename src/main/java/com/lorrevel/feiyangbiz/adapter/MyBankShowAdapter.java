/*
 * Lists the store's withdrawal bank cards in a RecyclerView with the bank name and the last four
 * digits of the card number. A tap and a long press go to one optional listener with the row's
 * current position.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.MyBankShowBean;

import java.util.List;

/**
 * 店铺提现银行卡列表：点击选中该卡提现，长按解绑
 */
public class MyBankShowAdapter extends RecyclerView.Adapter<MyBankShowAdapter.MyHolder> {

    private List<MyBankShowBean> mList;
    private Context context;
    /**
     * While it is null, both tap and long press are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public MyBankShowAdapter(Context context, List<MyBankShowBean> list) {
        this.context = context;
        this.mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_my_bank_show, parent, false);
        return new MyHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        // The full card number is read here, and only its tail is shown below.
        String no = mList.get(position).getCardNo();
        // The bank name comes from the nested bank object of each card bean.
        holder.tvName.setText("" + mList.get(position).getBank().getBankName());
        // Keeps at most the last four characters. For example, a 10-character number gives
        // substring(6), its final four. A 2-character one gives max(0, -2) = 0, so all of it is
        // shown.
        holder.tvNo.setText("尾号" + no.substring(Math.max(0, no.length() - 4)));

        // Listeners are set again on each bind because holders are recycled.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                }
                // Returning true consumes the long press, so the click listener does not also run.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows.
        return mList == null ? 0 : mList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        private TextView tvName;//银行名称
        private TextView tvNo;//卡号尾号

        public MyHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName_myBank_item);
            tvNo = itemView.findViewById(R.id.tvNo_myBank_item);
        }
    }
}
