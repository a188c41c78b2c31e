/*
 * Shows a list of orders in a RecyclerView, one row per order with its number, status text,
 * product image, title, unit price, quantity, total and shipping fee. The caller passes the list
 * in the constructor, then can append to it, remove a row or change one row's status, and each
 * change notifies the view. A row click, a long click and the status-2 action button each pass the
 * row's current layout position to a callback set beforehand. The callbacks are read only at click
 * time, so they can be set before or after rows are bound.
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
import com.lorrevel.feiyangbiz.bean.MyOrderBean;

import java.util.List;

public class ZuzuOrderShowAdapter extends RecyclerView.Adapter<ZuzuOrderShowAdapter.MyHolder> {

    private Context context;
    /**
     * The caller's list is kept by reference and read on every bind, so any edit to it outside
     * these methods shows only after a notify call.
     */
    private List<MyOrderBean> list;
    private OnItemClickListener onItemClickListener;
    private SendGoods sendGoods;

    public ZuzuOrderShowAdapter(Context context, List<MyOrderBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Appends to the current rows instead of replacing them, then redraws every row. The stored
     * list must be non-null here, though getItemCount accepts null.
     */
    public void update(List<MyOrderBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Later rows shift up by one. Click handlers read getLayoutPosition when clicked rather than
     * keeping the bound index, so they still report the right row.
     */
    public void remove(int position) {
        list.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * The default payload bind falls through to the full onBindViewHolder, so the whole row is
     * redrawn. For example, changing status 2 to 4 hides the button and shows the shipped text.
     */
    public void updateItem(int pos, int staus) {
        list.get(pos).setStatus(staus);
        notifyItemChanged(pos, "fy");
    }

    /**
     * Only the status-2 button calls this callback.
     */
    public void toSendGoods(SendGoods sendGoods) {
        this.sendGoods = sendGoods;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the row layout params without attaching it, since
        // RecyclerView adds the view itself.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_zuzuorder_show, parent, false);
        MyHolder myHolder = new MyHolder(inflate);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {

        // Only status 2 shows the button; 1, 4, 5, 6 and any other code hide it. Codes other than
        // these five clear the status text.
        if (list.get(position).getStatus() == 1) {
            holder.tROne.setVisibility(View.GONE);
            holder.tvStatus.setText("待付款");
        } else if (list.get(position).getStatus() == 2) {
            holder.tROne.setVisibility(View.VISIBLE);
            holder.tROne.setText("确认发货");
            holder.tvStatus.setText("待发货");
        } else if (list.get(position).getStatus() == 4) {
            holder.tROne.setVisibility(View.GONE);
            holder.tvStatus.setText("已发货");
        } else if (list.get(position).getStatus() == 5) {
            holder.tROne.setVisibility(View.GONE);
            holder.tvStatus.setText("交易成功");
        } else if (list.get(position).getStatus() == 6) {
            holder.tROne.setVisibility(View.GONE);
            holder.tvStatus.setText("交易关闭");
        } else {
            holder.tROne.setVisibility(View.GONE);
            holder.tvStatus.setText("");
        }
        holder.tOrderNo.setText("订单编号：" + list.get(position).getOrderNo());
        holder.title.setText(list.get(position).getTitle());
        holder.price.setText("¥" + list.get(position).getPrice());
        holder.num.setText("×" + list.get(position).getNum());
        // Post types 1 and 3 share one rule: a non-blank fee is shown with its amount, while null
        // or blank text shows the free-shipping label. For example, a fee of "  " trims to length
        // 0 and shows free shipping. Type 2 clears the fee text. Any other type sets neither view,
        // so both keep the text from the row this holder last showed.
        if (list.get(position).getPostType() == 1) {
            if (list.get(position).getPostFee() != null && list.get(position).getPostFee().trim().length() > 0) {
                holder.priceTotal.setText("¥" + list.get(position).getTotalFee());

                holder.tvExpressFee.setText("(运费：" + list.get(position).getPostFee() + "元)");
            } else {
                holder.priceTotal.setText("¥" + list.get(position).getTotalFee());

                holder.tvExpressFee.setText("(运费：包邮)");
            }

        } else if (list.get(position).getPostType() == 3) {
            if (list.get(position).getPostFee() != null && list.get(position).getPostFee().trim().length() > 0) {
                holder.priceTotal.setText("¥" + list.get(position).getTotalFee());

                holder.tvExpressFee.setText("(运费：" + (list.get(position).getPostFee()) + "元)");
            } else {
                holder.priceTotal.setText("¥" + list.get(position).getTotalFee());

                holder.tvExpressFee.setText("(运费：包邮)");
            }

        } else if (list.get(position).getPostType() == 2) {
            holder.priceTotal.setText("¥" + list.get(position).getTotalFee());
            holder.tvExpressFee.setText("");
        }

        // New listeners are attached on every bind, which replaces the ones from the holder's
        // previous row.
        holder.tROne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sendGoods != null) {
                    int pos = holder.getLayoutPosition();
                    sendGoods.sendGoods(holder.tROne, pos);
                }
            }
        });
        // Loads the picture path asynchronously into the row image, tied to the adapter's context.
        Glide.with(context).load(list.get(position).getPicPath()).into(holder.imageView);

        // 如果設置了回調，則設置點擊事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, pos);
                }
            }
        });

        // Returning true consumes the long press even without a listener, so a plain click does
        // not also fire.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemLongClick(holder.itemView, pos);
                }
                return true;
            }
        });

    }

    /**
     * Looks up each child view once when the holder is created, so binding only sets text and
     * visibility.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        TextView tOrderNo, tROne;
        ImageView imageView;
        TextView title;
        TextView price;
        TextView num;
        TextView priceTotal;
        TextView tvStatus;
        TextView tvExpressFee;


        public MyHolder(View itemView) {
            super(itemView);
            tOrderNo = itemView.findViewById(R.id.orderNo_item_Order_show);
            tROne = itemView.findViewById(R.id.itemOrderShow_txt_rOne);
            imageView = (ImageView) itemView.findViewById(R.id.img_singleOrder_itemShow);
            title = (TextView) itemView.findViewById(R.id.txt_title_singleOrder_itemShow);
            price = (TextView) itemView.findViewById(R.id.txt_price_singleOrder_itemShow);
            num = (TextView) itemView.findViewById(R.id.txt_num_singleOrder_itemShow);
            priceTotal = (TextView) itemView.findViewById(R.id.txt_priceTotal_singleOrder_itemShow);
            tvStatus = (TextView) itemView.findViewById(R.id.status_item_Order_show);
            tvExpressFee = (TextView) itemView.findViewById(R.id.txt_expressFee_singleOrder_itemShow);

        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return list == null ? 0 : list.size();
    }

    //接口
    public interface OnItemClickListener {
        public void onItemClick(View view, int pos);

        public void onItemLongClick(View view, int pos);
    }

    /**
     * Receives the button view and the row's layout position at click time.
     */
    public interface SendGoods {
        public void sendGoods(View view, int pos);
    }
}
