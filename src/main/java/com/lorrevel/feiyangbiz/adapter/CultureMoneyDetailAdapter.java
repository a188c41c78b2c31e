/*
 * Lists account income and expense records in a RecyclerView. Each row shows type and time, the
 * changed amount and the balance after it. Both amounts are stored in fen and shown in yuan
 * through fenToYuan. Taps go to an optional listener with the row's current position.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.CultureMoneyDetailBean;

import java.util.List;

/**
 * 通联账户收支明细：类型、时间、变动金额和变动后余额（金额单位为分，显示为元）
 */
public class CultureMoneyDetailAdapter extends RecyclerView.Adapter<CultureMoneyDetailAdapter.MyHolder> {

    private List<CultureMoneyDetailBean> mList;
    private Context context;
    /**
     * Optional. While it is null, taps are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }

    public CultureMoneyDetailAdapter(Context context, List<CultureMoneyDetailBean> list) {
        this.context = context;
        this.mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_culture_money_detail_show, parent, false);
        return new MyHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        CultureMoneyDetailBean bean = mList.get(position);
        // The "" + prefix turns the value into a String, so null shows as "null".
        holder.tvType.setText("" + bean.getType());
        holder.tvTime.setText("" + bean.getChangeTime());
        // 正数为收入，带 "+"；负数自带 "-"
        holder.tvMoney.setText((bean.getChgAmount() > 0 ? "+" : "") + fenToYuan(bean.getChgAmount()));
        // The balance gets no sign prefix. A negative value keeps its own minus sign from the
        // formatting.
        holder.tvCurMoney.setText("余额 " + fenToYuan(bean.getCurAmount()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at tap time so it matches the row after items move.
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
    }

    /**
     * Divides by 100.0 in double and rounds to two decimals. For example, 12345 gives "123.45" and
     * -50 gives "-0.50". With the "+" rule above, 250 shows as "+2.50" and 0 shows as "0.00" with
     * no sign.
     */
    private String fenToYuan(int fen) {
        return String.format("%.2f", fen / 100.0);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        private TextView tvType;//类型
        private TextView tvTime;//时间
        private TextView tvMoney;//变动金额
        private TextView tvCurMoney;//变动后余额

        public MyHolder(View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.tvType_cultureMoneyDetail_item);
            tvTime = itemView.findViewById(R.id.tvTime_cultureMoneyDetail_item);
            tvMoney = itemView.findViewById(R.id.tvMoney_cultureMoneyDetail_item);
            tvCurMoney = itemView.findViewById(R.id.tvCurMoney_cultureMoneyDetail_item);
        }
    }
}
