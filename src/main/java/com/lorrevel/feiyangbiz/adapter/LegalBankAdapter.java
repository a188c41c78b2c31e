/*
 * Lists the legal person's bank cards in a RecyclerView with bank name, card type and the display
 * form of the card number. A tap and a long press each go to the matching method of one optional
 * listener, with the row's current position.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.LegalBankBean;

import java.util.List;

/**
 * 法人银行卡列表：点击选中该卡提现，长按解绑
 */
public class LegalBankAdapter extends RecyclerView.Adapter<LegalBankAdapter.MyHolder> {

    private List<LegalBankBean> mList;
    private Context context;
    /**
     * One listener handles both tap and long press. While it is null, both are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public LegalBankAdapter(Context context, List<LegalBankBean> list) {
        this.context = context;
        this.mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_legal_bank_show, parent, false);
        return new MyHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        // The "" + prefix turns each value into a String, so a null field shows as "null".
        holder.tvName.setText("" + mList.get(position).getBankName());
        holder.tvType.setText("" + mList.get(position).getCardType());
        // The display form of the number comes from the bean as it is. This adapter does not mask
        // or cut it.
        holder.tvNo.setText("" + mList.get(position).getBankCardNoDisPlay());

        // Listeners are set again on every bind because holders are recycled across rows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
        // Returning true consumes the long press, so the plain click does not also fire when the
        // finger lifts.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                }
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
        private TextView tvType;//卡类型
        private TextView tvNo;//卡号（脱敏）

        public MyHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName_legalBank_item);
            tvType = itemView.findViewById(R.id.tvType_legalBank_item);
            tvNo = itemView.findViewById(R.id.tvNo_legalBank_item);
        }
    }
}
