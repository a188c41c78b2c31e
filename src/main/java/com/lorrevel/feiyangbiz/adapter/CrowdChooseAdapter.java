/*
 * Lists crowdfunding products in a RecyclerView and adds pages through update. When the list is
 * null or empty, getItemCount reports one row and getItemViewType picks the placeholder type, so
 * that row uses the empty layout. Otherwise each row binds title, target amount and main image,
 * and a tap goes to an optional listener with its current position.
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
import com.lorrevel.feiyangbiz.bean.CrowdProBean;

import java.util.List;

/**
 * 选择众筹商品；列表为空时显示一行占位
 */
public class CrowdChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types. ITEM_NULL is the single empty-list placeholder and ITEM_NORMAL is a product row.
     */
    private static final int ITEM_NULL = 0;
    private static final int ITEM_NORMAL = 1;
    private Context context;
    private List<CrowdProBean> list;
    private OnItemClickListener onItemClickListener;

    public CrowdChooseAdapter(Context context, List<CrowdProBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 追加一页
     */
    public void update(List<CrowdProBean> list) {
        // Appends to the same list object given in the constructor, so the caller's list grows
        // too. A full notifyDataSetChanged is needed because the first page may turn the
        // placeholder row into product rows.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the whole list, not on the position: any non-empty list makes every
        // row ITEM_NORMAL.
        return list != null && list.size() > 0 ? ITEM_NORMAL : ITEM_NULL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        if (viewType == ITEM_NORMAL) {
            return new MyViewHolder(mInflater.inflate(R.layout.item_crowd_choose_show, parent, false));
        }
        // Any type other than ITEM_NORMAL gets the empty layout.
        return new MyNullHolder(mInflater.inflate(R.layout.empty_pro_order_show, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Only product rows are bound. The placeholder has no data and no click listener.
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).mName.setText(list.get(position).getTitle());
            ((MyViewHolder) holder).mPrice.setText("目标金额：" + list.get(position).getTargetAmount() + "元");
            // Glide loads the main image in the background into the row's ImageView.
            Glide.with(context).load(list.get(position).getMainImage()).into(((MyViewHolder) holder).imageView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns 1 for a null or empty list so the placeholder shows. For example, 0 items gives
        // 1 row and 3 items gives 3 rows.
        return list != null && list.size() > 0 ? list.size() : 1;
    }

    class MyNullHolder extends RecyclerView.ViewHolder {
        public MyNullHolder(View itemView) {
            super(itemView);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView mName, mPrice;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_crowdChoose_itemShow);
            mName = itemView.findViewById(R.id.txt_name_crowdChooseItemShow);
            mPrice = itemView.findViewById(R.id.txt_price_crowdChooseItemShow);
        }
    }
}
