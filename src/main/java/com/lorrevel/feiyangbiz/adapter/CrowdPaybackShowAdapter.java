/*
 * Shows the entries currently being edited, or a single placeholder row when there are none. The
 * view type depends on the whole list rather than the position: a null or empty list yields one
 * NULL_ITEM row, otherwise every row is NORMAL_ITEM and shows mList at the same index. Entries are
 * added with update and removed with deleteItem, both of which refresh the whole list so the
 * switch between placeholder and real rows is redrawn. Delete-icon taps and row taps are reported
 * through two optional listeners that are attached while rows are bound.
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
import com.lorrevel.feiyangbiz.bean.CrowdPaybackShowBean;

import java.util.List;

/**
 * 编辑回报显示适配器
 */

public class CrowdPaybackShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int NORMAL_ITEM = 1;
    private final int NULL_ITEM = 2;
    private Context context;
    /**
     * The caller's list object, changed in place by update and deleteItem.
     */
    private List<CrowdPaybackShowBean> mList;
    private OnItemClickListener mOnItemClickListener;
    private OnDelClickListener onDelClickListener;

    public CrowdPaybackShowAdapter(Context context, List<CrowdPaybackShowBean> list) {
        this.context = context;
        this.mList = list;
    }

    /**
     * Appends to the list. The first non-empty update after an empty list replaces the placeholder
     * with real rows, because the full refresh recomputes every view type.
     */
    public void update(List<CrowdPaybackShowBean> list) {
        this.mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Gives the same answer for every position: with 2 entries both positions are NORMAL_ITEM,
        // and with 0 entries the single position 0 is NULL_ITEM.
        return mList != null && mList.size() > 0 ? NORMAL_ITEM : NULL_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        if (NORMAL_ITEM == viewType) {
            View v = mInflater.inflate(R.layout.item_crowd_payback_show, parent, false);
            holder = new MyHolder(v);
        } else if (NULL_ITEM == viewType) {
            View v = mInflater.inflate(R.layout.empty_pro_order_show, parent, false);
            holder = new MyNullHolder(v);

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The placeholder holder has nothing to fill; only NORMAL_ITEM rows read from mList.
        if (holder instanceof MyHolder) {

            ((MyHolder) holder).tTitle.setText(mList.get(position).getTitle());
            ((MyHolder) holder).tPrice.setText("￥" + mList.get(position).getPrice());
            // maxNum above 0 is shown as a per-person limit; otherwise the row says the quantity
            // is unlimited. Unlike the selection list, no stock status word is shown here.
            if (mList.get(position).getMaxNum() > 0) {
                ((MyHolder) holder).tAllNum.setText("共" + mList.get(position).getTotalNum() + "份 丨每人限购" + mList.get(position).getMaxNum() + "份");
            } else {
                ((MyHolder) holder).tAllNum.setText("共" + mList.get(position).getTotalNum() + "份 丨不限购买数量");
            }
            ((MyHolder) holder).tSurplus.setText("剩余" + mList.get(position).getStock() + "份");
            if (mList.get(position).getPostPrice() == 0) {
                ((MyHolder) holder).tExpress.setText("运费：包邮");
            } else {
                ((MyHolder) holder).tExpress.setText("运费：" + mList.get(position).getPostPrice() + "元");
            }
            Glide.with(context).load(mList.get(position).getDetail()).into(((MyHolder) holder).imgItem);
            //删除条目
            if (null != onDelClickListener) {
                ((MyHolder) holder).imgDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the position given to this bind. The delete handler is attached
                        // only if the listener was already set when the row was bound.
                        onDelClickListener.onDelClick(position);
                    }
                });
            }

        } else if (holder instanceof MyNullHolder) {

        }

        // Attached only when a listener exists at bind time, so it must be set before data is
        // shown. The placeholder row also gets this handler and reports position 0.
        if (mOnItemClickListener != null) {//条目的点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Never returns 0: a null or empty list still yields one placeholder row.
        return mList != null && mList.size() > 0 ? mList.size() : 1;
    }

    /**
     * 删除一条数据
     *
     * @param position
     */
    public void deleteItem(int position) {
        // Does nothing on a null or empty list. Removing the last entry makes the count 1 with a
        // placeholder, a change of view type, which is why the whole list is refreshed instead of
        // notifying a single removal.
        if (mList != null && !mList.isEmpty()) {
            mList.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * 删除条目点击
     */
    public interface OnDelClickListener {
        /**
         * Receives the position the row had when it was bound, not its current position.
         */
        void onDelClick(int position);
    }

    public void setOnDelClickListener(OnDelClickListener onDelClickListener) {
        this.onDelClickListener = onDelClickListener;
    }

    /**
     * 条目的点击事件
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Wraps the empty-state layout; it holds no views to fill.
     */
    class MyNullHolder extends RecyclerView.ViewHolder {
        //空数据占位

        public MyNullHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up an entry row's child views once per inflated layout, including the delete icon that
     * the delete listener is attached to.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        ImageView imgItem;   //产品图片
        TextView tTitle;      //产品标题
        TextView tPrice;      //产品价格
        TextView tAllNum;     //产品全部数量
        TextView tSurplus;    //产品剩余数量
        ImageView imgDel;      //删除
        TextView tExpress;    //运费

        public MyHolder(View itemView) {
            super(itemView);
            imgItem = itemView.findViewById(R.id.img_crowd_payback_item_show);
            tTitle = itemView.findViewById(R.id.tTitle_crowd_payback_item_show);
            tPrice = itemView.findViewById(R.id.tPrice_crowd_payback_item_show);
            tAllNum = itemView.findViewById(R.id.tAllNum_crowd_payback_item_show);
            tSurplus = itemView.findViewById(R.id.tSurplus_crowd_payback_item_show);
            imgDel = itemView.findViewById(R.id.imgDel_crowd_payback_item_show);
            tExpress = itemView.findViewById(R.id.tExpress_crowd_payback_item_show);
        }
    }
}
