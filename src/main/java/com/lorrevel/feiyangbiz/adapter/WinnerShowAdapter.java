/*
 * Shows one row per winner entry with the receiver's name and phone, or fixed not-filled-in text
 * when no name was recorded, plus a status label chosen by the entry's check flag. Every row uses
 * the same layout, and both tap and long press report the row's current layout position to one
 * optional listener that has a method for each. A null or empty list shows no rows.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.WinnerShowBean;

import java.util.List;

@SuppressWarnings("unused")
public class WinnerShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<WinnerShowBean> mList;

    public WinnerShowAdapter(Context mContext, List<WinnerShowBean> mList) {
        this.mList = mList;
        this.mContext = mContext;
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_raffle_winner_show, parent, false);
        MyViewHolder myHolder = new MyViewHolder(inflate);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            // The real name and phone are shown only when the name is non-null and non-empty and
            // the mobile text is not the literal string "null"; otherwise both fields show the
            // not-filled-in text.
            if (mList.get(position).getReceiverName() != null &&
                    !mList.get(position).getReceiverName().equals(null) &&
                    !mList.get(position).getReceiverName().equals("") &&
                    !mList.get(position).getReceiverMobile().equals("null")) {
                ((MyViewHolder) holder).tvName.setText("提货人：" + mList.get(position).getReceiverName());
                ((MyViewHolder) holder).tvPhone.setText("手机号码：" + mList.get(position).getReceiverMobile());

            } else {
                ((MyViewHolder) holder).tvName.setText("提货人：未填写");
                ((MyViewHolder) holder).tvPhone.setText("手机号码：未填写");
            }
            // A checked entry gets the order-details label; an unchecked one gets the
            // scan-to-verify label.
            if (mList.get(position).isIsCheck()) {
                ((MyViewHolder) holder).tState.setText("订单详情");
            } else {
                ((MyViewHolder) holder).tState.setText("扫码核销");
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, pos);
                }
            }
        });
        // Returns true even when no listener is set, so a long press is always consumed and no tap
        // follows it.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (onItemClickListener != null) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemLongClick(holder.itemView, pos);
                }
                return true;
            }
        });
    }


    @Override
    public int getItemCount() {
        // Null and empty lists both give zero rows; unlike the product choosers there is no
        // placeholder row.
        if (mList != null && mList.size() > 0) {
            return mList.size();
        } else return 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvPhone, tState;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName_raffle_winner_show);
            tvPhone = itemView.findViewById(R.id.tvPhone_raffle_winner_show);
            tState = itemView.findViewById(R.id.tvState_raffle_winner_show);
        }
    }
}
