/*
 * Lists goods orders, each row showing the order number, product image, title, unit price,
 * quantity and total fee. Tapping or long-pressing a row reports its current layout position to an
 * OnItemClickListener. remove and updateItem let the owning screen change single rows after acting
 * on an order. The list is held by reference, and update appends more orders.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.CheckOrderBean;

import java.util.List;

public class CheckOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CheckOrderBean> list;
    private Context context;
    private OnItemClickListener onItemClickListener;
    private SendGoods sendGoods;

    public CheckOrderAdapter(Context context, List<CheckOrderBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Appends to the held list and redraws everything; the list given to the constructor must be
     * non-null and modifiable.
     */
    public void update(List<CheckOrderBean> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener=listener;
    }

    /**
     * Only the removed row is notified and the rows below are not rebound, which is why the click
     * handlers read the position at click time.
     */
    public void remove(int pos){
        list.remove(pos);
        notifyItemRemoved(pos);
    }

    /**
     * Changes the status in the data and notifies with a payload; since only the two-argument
     * onBindViewHolder is overridden, RecyclerView rebinds the whole row.
     */
    public void updateItem(int pos,int status){
        list.get(pos).setStatus(status);
        notifyItemChanged(pos,"fy");
    }


    public void toSendGoods(SendGoods sendGoods){
        this.sendGoods=sendGoods;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_check_order_show, parent, false);
        MyHolder myHolder = new MyHolder(inflate);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof MyHolder){
            ((MyHolder) holder).tOrderNo.setText("订单编号："+list.get(position).getOrderNo());
            ((MyHolder) holder).title.setText(list.get(position).getTitle());
            ((MyHolder) holder).price.setText("¥"+list.get(position).getPrice());
            ((MyHolder) holder).priceTotal.setText("¥"+list.get(position).getTotalFee());
            ((MyHolder) holder).num.setText("×"+list.get(position).getNum());
            // Glide loads the product picture path into the row's image view.
            Glide.with(context).load(list.get(position).getPicPath()).into(((MyHolder) holder).imageView);

            //子项的单击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // getLayoutPosition is read at tap time, so after a removal shifts rows
                        // the listener gets the row's current index, not the index from binding.
                        int pos = holder.getLayoutPosition();
                        onItemClickListener.onItemClick(holder.itemView, pos);
                    }
                }
            });

            //子项的长按监听事件
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The listener is checked on every press, so it can be set or replaced after
                    // rows are already bound.
                    if (onItemClickListener != null) {
                        int pos = holder.getLayoutPosition();
                        onItemClickListener.onItemLongClick(holder.itemView,pos);
                    }
                    // Consumes the long press even without a listener, so no regular click fires
                    // afterwards.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Callback pair for row taps and long presses, both given the item view and its layout
     * position.
     */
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
        TextView tOrderNo;
        TextView tvStatus;
        ImageView imageView;
        TextView title;
        TextView price;
        TextView num;
        TextView priceTotal;
        TextView tvExpressFee;

        public MyHolder(View itemView) {
            super(itemView);
            tOrderNo = (TextView) itemView.findViewById(R.id.tvOrderNo_item_checkOrder_show);
            tvStatus = (TextView) itemView.findViewById(R.id.tvStatus_item_checkOrder_show);
            imageView = (ImageView) itemView.findViewById(R.id.imgPro_item_checkOrder_show);
            title = (TextView) itemView.findViewById(R.id.tvTitle_item_checkOrder_show);
            price = (TextView) itemView.findViewById(R.id.tvPrice_item_checkOrder_show);
            num = (TextView) itemView.findViewById(R.id.tvNum_item_checkOrder_show);
            priceTotal = (TextView) itemView.findViewById(R.id.tvPriceAll_item_checkOrder_show);
            tvExpressFee = (TextView) itemView.findViewById(R.id.tvPostFee_item_checkOrder_show);
        }
    }
}
