/*
 * Shows refund orders, one fixed row layout per order, with a refund status label, order number,
 * title, price, quantity, total and shipping fee. The list passed to the constructor is kept by
 * reference and changed in place. update appends a page and redraws all rows, remove drops one row
 * with notifyItemRemoved, and updateItem rewrites one order's refund status and redraws that row.
 * A click on the status label goes to the refund listener; taps and long presses on the row go to
 * the item listener, and both read the position at click time.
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
import com.lorrevel.feiyangbiz.bean.RefundOrderBean;

import java.util.List;

public class RefundOrderAdapter extends RecyclerView.Adapter<RefundOrderAdapter.MyHolder> {
    private List<RefundOrderBean> list;
    private Context context;
    private RefundOrderAdapter.OnItemClickListener onItemClickListener;
    private RefundOrderAdapter.OnRefundClickListener onRefundClickListener;

    public RefundOrderAdapter(Context context, List<RefundOrderBean> list) {
        this.context = context;
        this.list = list;
    }


    /**
     * Grows the list rather than replacing it; notifyDataSetChanged then rebinds every visible
     * row.
     */
    public void update(List<RefundOrderBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(RefundOrderAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }


    public void setOnRefundClickListener(RefundOrderAdapter.OnRefundClickListener listener) {
        this.onRefundClickListener = listener;
    }

    /**
     * The position must be a valid index in the list. notifyItemRemoved animates only this row,
     * and the rows after it shift up by one, which is why the click handlers read the position at
     * click time.
     */
    public void remove(int position) {
        list.remove(position);
        notifyItemRemoved(position);
    }


    /**
     * Changes the bean in place and passes the payload "refund". Only the two-argument
     * onBindViewHolder is overridden, so RecyclerView's default payload handling rebinds the whole
     * row, including the new status label.
     */
    public void updateItem(int position, int state) {
        list.get(position).setRefundStatus(state);
        notifyItemChanged(position, "refund");
    }


    @Override
    public RefundOrderAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not consulted.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_refund_order_show, parent, false);
        RefundOrderAdapter.MyHolder myHolder = new RefundOrderAdapter.MyHolder(inflate);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(final RefundOrderAdapter.MyHolder holder, int position) {
        if (holder instanceof RefundOrderAdapter.MyHolder) {
            // Statuses 70 through 74 each map to their own fixed label. Any other value shows a
            // fallback label followed by the raw code, so 75 shows the fallback text with 75
            // appended.
            if (list.get(position).getRefundStatus() == 70) {
                holder.tROne.setText("去退款");
            } else if (list.get(position).getRefundStatus() == 71) {
                holder.tROne.setText("已同意");
            } else if (list.get(position).getRefundStatus() == 72) {
                holder.tROne.setText("已拒绝");
            } else if (list.get(position).getRefundStatus() == 73) {
                holder.tROne.setText("已退款");
            } else if (list.get(position).getRefundStatus() == 74) {
                holder.tROne.setText("退款关闭");
            } else {
                holder.tROne.setText("异常状态："+list.get(position).getRefundStatus());
            }
            holder.tOrderNo.setText("订单编号：" + list.get(position).getOrderNo());
            holder.title.setText(list.get(position).getTitle());
            holder.price.setText("¥" + list.get(position).getPrice());
            holder.num.setText("×" + list.get(position).getNum());

            // Post types 1 and 3 are handled alike: a non-blank postFee is shown as an amount in
            // yuan, while a null or blank one shows a free-shipping label, with the same total
            // either way. Post type 2 shows the total and clears the fee text.
            if (list.get(position).getPostType() ==1) {
                if (list.get(position).getPostFee() != null && list.get(position).getPostFee().trim().length() > 0) {
                    holder.priceTotal.setText("¥" + list.get(position).getTotalFee());
                    holder.tvExpressFee.setText("(运费：" + list.get(position).getPostFee() + "元)");
                } else {
                    holder.priceTotal.setText("¥" + list.get(position).getTotalFee());
                    holder.tvExpressFee.setText("(运费：包邮)");
                }
            } else if (list.get(position).getPostType() ==3) {
                if (list.get(position).getPostFee() != null && list.get(position).getPostFee().trim().length() > 0) {
                    holder.priceTotal.setText("¥" + list.get(position).getTotalFee());
                    holder.tvExpressFee.setText("(运费：" + list.get(position).getPostFee() + "元)");
                } else {
                    holder.priceTotal.setText("¥" + list.get(position).getTotalFee());
                    holder.tvExpressFee.setText("(运费：包邮)");
                }
            } else if (list.get(position).getPostType() ==2) {
                holder.priceTotal.setText("¥" + list.get(position).getTotalFee());
                holder.tvExpressFee.setText("");
            }


            // Attached on each bind, replacing the listener from this recycled holder's previous
            // bind. A click on the status label goes to onRefundClickListener, not to the row's
            // item listener.
            holder.tROne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onRefundClickListener != null) {
                        int pos = holder.getLayoutPosition();
                        onRefundClickListener.onRefundClick(holder.tROne, pos);
                    }
                }
            });
            // Glide loads the order picture asynchronously into this holder's image view.
            Glide.with(context).load(list.get(position).getPicPath()).into(holder.imageView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        int pos = holder.getLayoutPosition();
                        onItemClickListener.onItemClick(holder.itemView, pos);
                    }
                }
            });

            // Returns true even when no listener is set, so a long press is always consumed and no
            // plain click follows it.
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

    }

    @Override
    public int getItemCount() {
        // A null list gives no rows; unlike the raffle adapters, there is no placeholder row.
        return list == null ? 0 : list.size();
    }

    /**
     * Both callbacks receive the row view and its layout position at the time of the touch.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public interface OnRefundClickListener {
        void onRefundClick(View view, int position);
    }

    /**
     * Looks up each row view once at creation so that binding only has to set values.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView tOrderNo, tROne, title, price, num, priceTotal, tvStatus, tvExpressFee;
        ImageView imageView;

        public MyHolder(View itemView) {
            super(itemView);

            tOrderNo = (TextView) itemView.findViewById(R.id.orderNo_item_refundOrder_show);
            tROne = (TextView) itemView.findViewById(R.id.itemRefundOrderShow_txt_rOne);
            imageView = (ImageView) itemView.findViewById(R.id.img_singleRefundOrder_itemShow);
            title = (TextView) itemView.findViewById(R.id.txt_title_singleRefundOrder_itemShow);
            price = (TextView) itemView.findViewById(R.id.txt_price_singleRefundOrder_itemShow);
            num = (TextView) itemView.findViewById(R.id.txt_num_singleRefundOrder_itemShow);
            priceTotal = (TextView) itemView.findViewById(R.id.txt_priceTotal_singleRefundOrder_itemShow);
            tvStatus = (TextView) itemView.findViewById(R.id.status_item_refundOrder_show);
            tvExpressFee = (TextView) itemView.findViewById(R.id.txt_expressFee_singleRefundOrder_itemShow);
        }
    }
}
