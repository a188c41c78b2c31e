/*
 * Shows a list of ProExpandShowBean products in a RecyclerView, or a single placeholder row when
 * the list is null or empty. In that case getItemCount reports 1 and getItemViewType returns
 * NULL_ITEM, so onCreateViewHolder inflates the empty layout and onBindViewHolder leaves it as
 * inflated. Otherwise each row shows the title, selling point, price, sales count and image, and
 * shows a share area only for status 1. Row clicks and share clicks go to two separate optional
 * listeners with the holder's layout position. update appends to the held list and redraws
 * everything.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.ProExpandShowBean;

import java.util.List;


public class MyProExpandListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ProExpandShowBean> list;

    public MyProExpandListAdapter(Context context, List<ProExpandShowBean> list) {
        this.context = context;
        this.list = list;
    }

    //有数据的
    private final int NORMAL_ITEM = 1;

    //没有数据的
    private final int NULL_ITEM = 2;

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, not on position. With 3 items every
        // position is NORMAL_ITEM; with none, the single reported row is NULL_ITEM.
        return ((list == null) || (list.size() <= 0)) ?
                NULL_ITEM : NORMAL_ITEM;
    }

    /**
     * 刷新数据
     */
    public void update(List<ProExpandShowBean> list) {
        // Appends rather than replaces: a page of 10 added to a list of 20 gives 30 rows. The list
        // passed to the constructor must be non-null and modifiable, or addAll throws.
        this.list.addAll(list);
        // Rebinds every row, which also swaps the placeholder for real rows when the list was
        // empty before.
        notifyDataSetChanged();
    }


    private OnItemClickListener onItemClickListener;

    private OnShareClickListener onShareClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnShareClickListener(OnShareClickListener onShareClickListener) {
        this.onShareClickListener = onShareClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater mInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        View v;

        // Each type gets its own layout and holder class, and onBindViewHolder tells them apart
        // with instanceof.
        if (NORMAL_ITEM == viewType) {
            v = mInflater.inflate(R.layout.item_pro_expand_list, parent, false);
            holder = new MyViewHolder(v);

        } else if (NULL_ITEM == viewType) {
            v = mInflater.inflate(R.layout.empty_pro_order_show, parent, false);
            holder = new MyNullHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MyViewHolder) {

            ((MyViewHolder) holder).mName.setText(list.get(position).getGoodsTitle());
            ((MyViewHolder) holder).mDesc.setText(list.get(position).getSellPoint() + "");

            ((MyViewHolder) holder).mPrice.setText("￥" + list.get(position).getGoodsPrice());
            ((MyViewHolder) holder).mNum.setText("已售：" + list.get(position).getSaleNum());

            Glide.with(context).load(list.get(position).getImage()).into(((MyViewHolder) holder).imageView);

            // Status 1 shows the share area. Every other status sets it to GONE, so the hidden
            // area takes no space in the row.
            if (list.get(position).getStatus() == 1) {
                ((MyViewHolder) holder).mLinearShare.setVisibility(View.VISIBLE);
            } else {
                ((MyViewHolder) holder).mLinearShare.setVisibility(View.GONE);
            }


            // Only data rows get a click listener, so the placeholder row reacts to no taps.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //判断onItemClickListener是否被赋值
                    if (onItemClickListener != null) {
                        int pos = holder.getLayoutPosition();
                        onItemClickListener.onItemClick(holder.itemView, pos);
                    }
                }
            });


            //分享
            ((MyViewHolder) holder).mLinearShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onShareClickListener != null) {

                        // The position is read at tap time, and the share area itself, not the
                        // whole row, is passed to the listener.
                        int pos = holder.getLayoutPosition();
                        onShareClickListener.onShareClick(((MyViewHolder) holder).mLinearShare, pos);
                    }
                }
            });

        }


    }

    @Override
    public int getItemCount() {
        // Returns 1 rather than 0 when there is no data, so the placeholder row appears. It works
        // together with getItemViewType.
        return ((list == null) || (list.size() <= 0)) ? 1 : list.size();
    }


    //定义接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

    }

    public interface OnShareClickListener {
        void onShareClick(View view, int position);

    }


    /**
     * 有数据的
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView imageView;
        private TextView mName;
        private TextView mDesc;
        private TextView mPrice;
        private TextView mNum;
        private LinearLayout mLinearShare;

        /**
         * Finds all six child views once per holder. These fields are reused each time the holder
         * is bound to a different product.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = (RoundedImageView) itemView.findViewById(R.id.img_myProExpand_itemShow);
            mName = (TextView) itemView.findViewById(R.id.txt_name_myProExpandItemShow);
            mNum = (TextView) itemView.findViewById(R.id.txt_num_myProExpandItemShow);
            mDesc = (TextView) itemView.findViewById(R.id.txt_desc_myProExpandItemShow);
            mPrice = (TextView) itemView.findViewById(R.id.txt_price_myProExpandItemShow);
            mLinearShare = (LinearLayout) itemView.findViewById(R.id.layout_share_myProExpandItemShow);
        }
    }

    /**
     * 空数据的
     */

    class MyNullHolder extends RecyclerView.ViewHolder {


        public MyNullHolder(View itemView) {
            super(itemView);


        }
    }
}
