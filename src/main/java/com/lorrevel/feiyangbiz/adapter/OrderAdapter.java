/*
 * Shows order cards, each with an order number, goods image, title, unit price, quantity, total
 * and a status label. Status 2 is the only state that shows the action button, and its taps go to
 * the OnSendBtnClickListener set through sendGood. Taps and long presses on the card go to
 * OnItemClickListener. update appends a page, remove deletes one row with its animation, and
 * updateItem changes a row's status and rebinds it, all on the list the constructor received.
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
import com.lorrevel.feiyangbiz.bean.ZeroOrderBean;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.MyHolder> {
    private List<ZeroOrderBean> list;
    private Context context;

    public OrderAdapter(Context context, List<ZeroOrderBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Appends to the caller's list and redraws every row.
     */
    public void update(List<ZeroOrderBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public interface OnSendBtnClickListener {
        void onSendClick(View view, int position);
    }

    private OnItemClickListener onItemClickListener;
    private OnSendBtnClickListener onSendBtnClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Registers the listener for the action button shown on status-2 orders. It is read at tap
     * time, so it can be set after rows are bound.
     */
    public void sendGood(OnSendBtnClickListener onSendBtnClickListener) {
        this.onSendBtnClickListener = onSendBtnClickListener;
    }

    /**
     * The list shrinks before the notification, so the adapter's count already matches when
     * RecyclerView animates the removal. position must be a valid index.
     */
    public void remove(int position) {
        list.remove(position);
        this.notifyItemRemoved(position);
    }

    /**
     * The non-null payload marks a partial change. This adapter has no payload-aware bind, so the
     * full bind below runs again and picks up the new status. For example, changing status from 2
     * to 4 hides the button and shows the shipped label.
     */
    public void updateItem(int position, int status) {
        list.get(position).setStatus(status);
        this.notifyItemChanged(position,"fy");
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_zuzuorder_show, parent, false);
        MyHolder myHolder = new MyHolder(inflate);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int i) {
        // Every branch sets the button's visibility, because a recycled holder that showed the
        // button for status 2 would otherwise keep showing it. Status 3 and unknown codes fall to
        // the last branch, which has a blank label.
        if (list.get(i).getStatus() == 1) {
            holder.tROne.setVisibility(View.GONE);
            holder.tvStatus.setText("待付款");
        } else if (list.get(i).getStatus() == 2) {
            holder.tROne.setVisibility(View.VISIBLE);
            holder.tROne.setText("确认发货");
            holder.tvStatus.setText("待发货");
        } else if (list.get(i).getStatus() == 4) {
            holder.tROne.setVisibility(View.GONE);
            holder.tvStatus.setText("已发货");
        } else if (list.get(i).getStatus() == 5) {
            holder.tROne.setVisibility(View.GONE);
            holder.tvStatus.setText("交易成功");
        } else if (list.get(i).getStatus() == 6) {
            holder.tROne.setVisibility(View.GONE);
            holder.tvStatus.setText("交易关闭");
        } else {
            holder.tROne.setVisibility(View.GONE);
            holder.tvStatus.setText("");
        }
        // Prices and the total are prefixed with a currency sign, and the quantity with a
        // multiplication sign, for example 2 shows as ×2.
        holder.tOrderNo.setText("订单编号：" + list.get(i).getOrderNo());
        holder.title.setText(list.get(i).getGoodsTitle());
        holder.price.setText("¥" + list.get(i).getGoodsPrice());
        holder.num.setText("×" + list.get(i).getBuyNum());
        holder.priceTotal.setText("¥" + list.get(i).getPayAmount());
        Glide.with(context).load(list.get(i).getImage()).into(holder.imageView);
        // Handlers are attached again on each bind but read the position from the holder at tap
        // time, so they report the row's current place even after remove has shifted it.
        holder.tROne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSendBtnClickListener != null) {
                    int pos = holder.getLayoutPosition();
                    onSendBtnClickListener.onSendClick(holder.tROne, pos);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, pos);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemLongClick(holder.itemView, pos);
                }
                // Consuming the long press keeps the ordinary click from firing as well.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up every card view once per holder, so each later bind only sets values.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView tOrderNo;
        ImageView imageView;
        TextView title, tROne;
        TextView price, num, priceTotal, tvStatus;

        public MyHolder(View itemView) {
            super(itemView);
            tOrderNo = itemView.findViewById(R.id.orderNo_item_Order_show);
            tROne = itemView.findViewById(R.id.itemOrderShow_txt_rOne);
            tvStatus = itemView.findViewById(R.id.status_item_Order_show);
            imageView = itemView.findViewById(R.id.img_singleOrder_itemShow);
            title = itemView.findViewById(R.id.txt_title_singleOrder_itemShow);
            price = itemView.findViewById(R.id.txt_price_singleOrder_itemShow);
            num = itemView.findViewById(R.id.txt_num_singleOrder_itemShow);
            priceTotal = itemView.findViewById(R.id.txt_priceTotal_singleOrder_itemShow);
        }
    }

}
