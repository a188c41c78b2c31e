/*
 * Lists withdrawal records, one row per cash-out, showing the formatted creation time, the bank
 * name with the card's last four digits, a status label and the amount. The list passed in is kept
 * by reference, and update appends further records to it before a full refresh.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.CashRecordBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class CashRecordShowAdapter extends RecyclerView.Adapter<CashRecordShowAdapter.MyHolder> {
    private List<CashRecordBean> mList;
    private Context context;

    public CashRecordShowAdapter(Context context, List<CashRecordBean> list) {
        this.context = context;
        this.mList=list;
    }

    /**
     * Appends rather than replaces, so callers pass only the new records; the list from the
     * constructor must be non-null and modifiable.
     */
    public void update(List<CashRecordBean> list){
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_cash_record, parent, false);
        MyHolder myHolder = new MyHolder(inflate);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        if(holder instanceof MyHolder){
            // Long.valueOf turns the creation time into a Long, which SimpleDateFormat.format
            // treats as epoch milliseconds.
            SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String bankNo = mList.get(position).getCardNo();
            holder.tTime.setText(time.format(Long.valueOf(mList.get(position).getCreateTime())));
            // Keeps only the last four characters of the card number, so "6222001234" shows as
            // "(1234)"; the number therefore needs at least four characters.
            holder.tName.setText("提现至--"+mList.get(position).getBankName()+"("+bankNo.substring(bankNo.length()-4,bankNo.length())+")");
            // State 0 means the request is pending, 1 succeeded and 2 failed; any other value is
            // shown raw after a status prefix, so 3 becomes "状态：3".
            if(mList.get(position).getPayState()==0){
                holder.tStatus.setText("申请中");
            }else if(mList.get(position).getPayState()==1){
                holder.tStatus.setText("提现成功");
            }else if(mList.get(position).getPayState()==2){
                holder.tStatus.setText("提现失败");
            }else {
                holder.tStatus.setText("状态："+mList.get(position).getPayState());
            }
            holder.tMoney.setText("¥ "+mList.get(position).getAmount());
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tName;
        TextView tTime;
        TextView tMoney;
        TextView tStatus;

        public MyHolder(View itemView) {
            super(itemView);
            tName = (TextView) itemView.findViewById(R.id.txt_bank_bankName_getCashExpand);
            tMoney = (TextView) itemView.findViewById(R.id.txt_money_bankName_getCashExpand);
            tTime = (TextView) itemView.findViewById(R.id.txt_time_bankName_getCashExpand);
            tStatus = (TextView) itemView.findViewById(R.id.txt_status_bankName_getCashExpand);
        }
    }
}
