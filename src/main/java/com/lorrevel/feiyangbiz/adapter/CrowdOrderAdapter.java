/*
 * Shows a scrollable list of orders, one card per CrowdOrderBean, turning each order's numeric
 * status into a label and filling in product, price, time and buyer fields. The adapter keeps the
 * caller's list and changes it in place through update, remove and updateItem, each followed by
 * the matching RecyclerView notification so rows redraw. Two optional callbacks are stored by
 * setters: OnItemClickListener for taps and long presses on a whole card, and SendGoods for taps
 * on the status label. Both are checked for null when the click happens, so they can be set before
 * or after rows are bound.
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
import com.lorrevel.feiyangbiz.bean.CrowdOrderBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class CrowdOrderAdapter extends RecyclerView.Adapter<CrowdOrderAdapter.MyHolder> {
    private Context context;
    /**
     * The same list object the caller passed in, not a copy, so changes made by update, remove and
     * updateItem are visible to the caller too.
     */
    private List<CrowdOrderBean> list;
    private OnItemClickListener onItemClickListener;
    private SendGoods sendGoods;

    public CrowdOrderAdapter(Context context, List<CrowdOrderBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Appends rather than replaces, so loading a second batch of 10 after 10 shown gives 20 rows,
     * and every row is redrawn. The list given to the constructor must be non-null or addAll
     * fails.
     */
    public void update(List<CrowdOrderBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Removes the row at this adapter position and animates it out; rows below shift up by one,
     * which is why the click handlers read getLayoutPosition at click time instead of the position
     * captured at bind time.
     */
    public void remove(int position) {
        list.remove(position);
        notifyItemRemoved(position);//通知演示动画
    }

    /**
     * Changes only the status and refreshes that one row. The payload is not read here, because
     * the payload form of onBindViewHolder is not overridden, so RecyclerView falls back to a full
     * rebind of the row.
     */
    public void updateItem(int position, int status) {
        list.get(position).setStatus(status);
        notifyItemChanged(position, "fy");
    }

    public void toSendGoods(SendGoods sendGoods) {
        this.sendGoods = sendGoods;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_crowdorder_show, parent, false);
        MyHolder myHolder = new MyHolder(inflate);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        // Maps status 0 to 9 to fixed labels; any other value, such as -1 or 12, gets the generic
        // label.
        if (list.get(position).getStatus() == 0) {
            holder.tROne.setText("未付款");
        } else if (list.get(position).getStatus() == 1) {
            holder.tROne.setText("已付款");
        } else if (list.get(position).getStatus() == 2) {
            holder.tROne.setText("立即发货");
        } else if (list.get(position).getStatus() == 3) {
            holder.tROne.setText("待收货");
        } else if (list.get(position).getStatus() == 4) {
            holder.tROne.setText("待评价");
        } else if (list.get(position).getStatus() == 5) {
            holder.tROne.setText("交易成功");
        } else if (list.get(position).getStatus() == 6) {
            holder.tROne.setText("已删除");
        } else if (list.get(position).getStatus() == 7) {
            holder.tROne.setText("已退款");
        } else if (list.get(position).getStatus() == 8) {
            holder.tROne.setText("已关闭");
        } else if (list.get(position).getStatus() == 9) {
            holder.tROne.setText("虚拟订单");
        } else {
            holder.tROne.setText("其他状态");
        }
        holder.tShopName.setText("" + list.get(position).getName());
        // createTime is passed through Long.valueOf and formatted as milliseconds since the epoch
        // in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        holder.tOrderNo.setText("订单时间：" + sdf.format(Long.valueOf(list.get(position).getCreateTime())));
        holder.tMealTitle.setText(list.get(position).getSetmealTitle());
        holder.title.setText(list.get(position).getTitle());
        holder.price.setText("¥" + list.get(position).getSinglePrice());
        holder.num.setText("×" + list.get(position).getPayNum());
        holder.priceTotal.setText("¥" + list.get(position).getTotlePrice() + "(含运费:" + list.get(position).getPostPrice() + "元)");
        // Status 9 is the only case that hides buyer name, phone and address; every other status,
        // including unknown ones, shows them.
        if (list.get(position).getStatus() == 9) {
            holder.tCustomer.setText("虚拟订单，不显示用户信息");
        } else {
            holder.tCustomer.setText("顾客信息：" + list.get(position).getBuyUserName() + " (" + list.get(position).getBuyUserPhone() + ")" + "\n快递地址：" + list.get(position).getBuyUserAddress());
        }
        // The status label is clickable for every status. The SendGoods callback gets the label
        // view and current position and decides what to do; without a callback the tap does
        // nothing.
        holder.tROne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendGoods != null) {
                    int pos = holder.getLayoutPosition();
                    sendGoods.sendGoods(holder.tROne, pos);
                }
            }
        });

        Glide.with(context).load(list.get(position).getMainImage()).into(holder.imageView);

        //点击时若设置了回调则通知
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, pos);
                }
            }
        });

        // Returning true consumes the long press so the single-click handler does not also run,
        // even when no listener is set.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemLongClick(holder.itemView, pos);
                }
                //表示此事件已经消费，不会触发单击事件
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return null == list ? 0 : list.size();
    }


    /**
     * Both methods receive the card's root view and its current layout position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    //发货接口
    public interface SendGoods {
        /**
         * Receives the status TextView that was tapped and the row's current layout position.
         */
        void sendGoods(View view, int pos);
    }


    /**
     * Looks up the card's child views once per inflated layout so that rebinding a recycled card
     * does not search for them again.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView tOrderNo;         //订单时间
        TextView tROne;            //状态
        TextView tShopName;               //店铺名称
        TextView tMealTitle;              //订购套餐
        ImageView imageView;   //商品图片

        TextView title;                   //商品名称
        TextView price;                   //商品单价
        TextView num;                     //商品数量
        TextView priceTotal;              //商品总金额
        TextView tCustomer;               //顾客信息

        public MyHolder(View itemView) {
            super(itemView);
            //顶部
            tOrderNo = itemView.findViewById(R.id.orderNo_item_crowdOrder_show);
            tROne = itemView.findViewById(R.id.itemCrowdOrderShow_txt_rOne);
            tShopName = itemView.findViewById(R.id.txtSName_crowdOrder_show);
            tMealTitle = itemView.findViewById(R.id.txt_titleMeal_crowdOrder_itemShow);
            //中部
            imageView = itemView.findViewById(R.id.img_crowdOrder_itemShow);    //图片
            title = itemView.findViewById(R.id.txt_title_crowdOrder_itemShow);          //名称
            price = itemView.findViewById(R.id.txt_price_crowdOrder_itemShow);          //商品价格
            num = itemView.findViewById(R.id.txt_num_crowdOrder_itemShow);              //商品数量
            priceTotal = itemView.findViewById(R.id.txt_priceTotal_crowdOrder_itemShow);//商品总金额
            //底部
            tCustomer = itemView.findViewById(R.id.customer_crowdOrder_info_show);
        }
    }
}
