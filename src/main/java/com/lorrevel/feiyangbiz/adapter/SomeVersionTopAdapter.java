/*
 * Shows VersionTopShowBean entries as cards, or one empty placeholder row when the list is null or
 * empty. Each card's background image is chosen by the bean's state, and it shows the bean's name
 * and price. The action label on every card comes from the single payType given to the
 * constructor. getItemViewType and getItemCount both test for emptiness, so the placeholder is
 * exactly one row at position 0. Click and long click are sent through one OnItemClickListener,
 * and this includes clicks on the placeholder.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.VersionTopShowBean;

import java.util.List;

public class SomeVersionTopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_NULL = 0;
    private static final int TYPE_ITEM = 1;
    private List<VersionTopShowBean> mList;
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * The values 1, 2 and 3 select the buy, upgrade and renew labels for every card. Any other
     * value leaves tvBuy showing whatever text it already had.
     */
    private int payType;

    public SomeVersionTopAdapter(Context mContext, List<VersionTopShowBean> mList, int payType) {
        this.mList = mList;
        this.mContext = mContext;
        this.payType = payType;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list has entries, not on the position, so all rows
        // share one type: all cards, or the single placeholder.
        return mList != null && mList.size() > 0 ? TYPE_ITEM : TYPE_NULL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        RecyclerView.ViewHolder holder = null;
        View v;
        // TYPE_ITEM inflates the card layout, and TYPE_NULL inflates the shared empty view layout.
        if (TYPE_ITEM == viewType) {
            v = mInflater.inflate(R.layout.item_version_top_show, parent,
                    false);
            holder = new MyViewHolder(v);
        } else if (viewType == TYPE_NULL) {
            v = mInflater.inflate(R.layout.empty_show_view, parent,
                    false);
            holder = new MyNullHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            // States 1, 2 and 3 pick the matching level image. Any other state falls back to the
            // level 1 image, so a card always gets a background set.
            if (mList.get(position).getState() == 1) {
                ((MyViewHolder) holder).mLayout.setBackgroundResource(R.mipmap.img_level_1_show);
            } else if (mList.get(position).getState() == 2) {
                ((MyViewHolder) holder).mLayout.setBackgroundResource(R.mipmap.img_level_2_show);
            } else if (mList.get(position).getState() == 3) {
                ((MyViewHolder) holder).mLayout.setBackgroundResource(R.mipmap.img_level_3_show);
            } else {
                ((MyViewHolder) holder).mLayout.setBackgroundResource(R.mipmap.img_level_1_show);
            }
            ((MyViewHolder) holder).tvName.setText(mList.get(position).getName());
            ((MyViewHolder) holder).tvMoney.setText(mList.get(position).getPrice() + "");
            // The price is joined with an empty string to turn it into text. Passing a bare int to
            // setText would be read as a string resource id.
            if (payType == 1) {
                ((MyViewHolder) holder).tvBuy.setText("购买");
            } else if (payType == 2) {
                ((MyViewHolder) holder).tvBuy.setText("升级");
            } else if (payType == 3) {
                ((MyViewHolder) holder).tvBuy.setText("续费");
            }
        } else if (holder instanceof MyNullHolder) {

        }
        // The placeholder row is clickable too and reports position 0. A listener that indexes the
        // list should check that the list is not empty first.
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
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // For example, 3 beans give 3 rows, while a null or empty list gives 1 placeholder row.
        return mList != null && mList.size() > 0 ? mList.size() : 1;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * These are looked up once per holder. mLayout receives the state background, and tvBuy
         * receives the payType label.
         */
        private RelativeLayout mLayout;
        private TextView tvName;
        private TextView tvMoney;
        private TextView tvBuy;

        public MyViewHolder(View itemView) {
            super(itemView);
            mLayout = itemView.findViewById(R.id.layout_version_top_show_item);
            tvMoney = itemView.findViewById(R.id.tvMoney_version_top_show_item);
            tvName = itemView.findViewById(R.id.tvName_version_top_show_item);
            tvBuy = itemView.findViewById(R.id.tvBuy_version_top_show_item);
        }
    }

    class MyNullHolder extends RecyclerView.ViewHolder {
        public MyNullHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
