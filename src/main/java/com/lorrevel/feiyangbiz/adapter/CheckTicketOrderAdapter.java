/*
 * Lists scenic-ticket orders, one row each, with the order number, venue image, ticket name, entry
 * date and weekday, address, unit price times ticket count, discount and amount paid. Only the
 * status button is clickable, and its tap goes to an OnItemClickListener with the position
 * captured when the row was bound. The data list is held by reference, update appends more orders,
 * and remove and updateItem change single rows.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.ScenicOrderShowBean;
import com.lorrevel.feiyangbiz.myutils.DoubleFormatInt;

import java.util.List;

public class CheckTicketOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ScenicOrderShowBean> list;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public CheckTicketOrderAdapter(Context context, List<ScenicOrderShowBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Appends and redraws everything; needs a non-null, modifiable list from the constructor.
     */
    public void update(List<ScenicOrderShowBean> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener=listener;
    }

    /**
     * Only the removed row is notified, so rows below keep the position captured at their last
     * bind until they are rebound.
     */
    public void remove(int pos){
        list.remove(pos);
        notifyItemRemoved(pos);
    }

    /**
     * Status changes notify with a payload; with no payload-aware onBindViewHolder overload,
     * RecyclerView rebinds the full row.
     */
    public void updateItem(int pos,int status){
        list.get(pos).setStatus(status);
        notifyItemChanged(pos,"fy");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_scenic_order_show, parent, false);
        MyHolder myHolder = new MyHolder(inflate);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof MyHolder){
            ((MyHolder) holder).tvOrderNo.setText("订单编号："+list.get(position).getOrderNo());
            Glide.with(context).load(list.get(position).getStoreImage()).into(((MyHolder) holder).imgShow);

            ((MyHolder) holder).tvTitle.setText(""+list.get(position).getTicketName());
            ((MyHolder) holder).tvDate.setText(list.get(position).getEnterDate()+" "+list.get(position).getEnterWeekday());
            ((MyHolder) holder).tvAddress.setText(""+list.get(position).getAddress());
            ((MyHolder) holder).tvPrice.setText(
                    DoubleFormatInt.formatDouble(list.get(position).getTicketPrice().doubleValue())+
                    "元 × "+
                    list.get(position).getTicketNum()+"张"
            );
            ((MyHolder) holder).tvDiscount.setText("￥ "+list.get(position).getDiscountMoney());
            ((MyHolder) holder).tvTotal.setText("￥ "+list.get(position).getPayment());
            ((MyHolder) holder).tvBtnStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(((MyHolder) holder).tvBtnStatus, position);
                    }
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    public interface SendGoods{
        void sendGoods(View view, int position);
    }

    /**
     * Caches the row's views once at creation so each bind avoids repeated findViewById lookups.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView tvOrderNo;
        TextView tvBtnStatus;
        RoundedImageView imgShow;
        TextView tvTitle;
        TextView tvDate;
        TextView tvAddress;
        TextView tvPrice;
        TextView tvDiscount;
        TextView tvTotal;

        public MyHolder(View itemView) {
            super(itemView);
            imgShow = (RoundedImageView) itemView.findViewById(R.id.imgScenic_item_scenic_order_show);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle_item_scenic_order_show);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate_item_scenic_order_show);
            tvAddress = (TextView) itemView.findViewById(R.id.tvAddress_item_scenic_order_show);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice_item_scenic_order_show);
            tvOrderNo = (TextView) itemView.findViewById(R.id.tvOrderNo_item_scenic_order_show);
            tvBtnStatus = (TextView) itemView.findViewById(R.id.tvBtnStatus_item_scenic_order_show);
            tvDiscount = (TextView) itemView.findViewById(R.id.tvDiscount_item_scenic_order_show);
            tvTotal = (TextView) itemView.findViewById(R.id.tvTotalPrice_item_scenic_order_show);
        }
    }
}
