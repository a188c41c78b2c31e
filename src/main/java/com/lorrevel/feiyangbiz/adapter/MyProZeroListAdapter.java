/*
 * Shows ProZeroShowBean products in a RecyclerView, or one placeholder row when the list is null
 * or empty. The view type and count depend only on emptiness, as in the other product adapters.
 * Each data row shows title, stock, price and image, plus one action area whose role depends on
 * status. Status 1 makes it a share button, 4 hides it, and any other status makes it a delete
 * button. Both roles report through the same OnShareClickListener, so the listener must check the
 * item's status to know which was tapped. update appends entries, and removeData deletes one entry
 * and refreshes.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.ProZeroShowBean;

import java.util.List;


public class MyProZeroListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ProZeroShowBean> list;

    public MyProZeroListAdapter(Context context, List<ProZeroShowBean> list) {
        this.context = context;
        this.list = list;
    }

    //有数据的
    private final int NORMAL_ITEM = 1;

    //没有数据的
    private final int NULL_ITEM = 2;

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type: NORMAL_ITEM when there is data, NULL_ITEM for the
        // single placeholder row otherwise.
        return ((list == null) || (list.size() <= 0)) ?
                NULL_ITEM : NORMAL_ITEM;
    }

    /**
     * 刷新数据
     */
    public void update(List<ProZeroShowBean> list) {
        // Appends to the held list, so the constructor's list must be non-null and modifiable,
        // then rebinds all rows.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * A position outside 0 to size-1 makes List.remove throw before any notification. The full
     * refresh after notifyItemRemoved rebinds the rows that shifted. It also covers removing the
     * last item, where the count stays at 1 because the placeholder row takes its place.
     */
    public void removeData(int position) {
        list.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    private OnItemClickListener onItemClickListener;

    private OnShareClickListener onShareClickListener;

    /**
     * Only data rows get the listeners set here; the placeholder row never reports taps.
     */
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

        // NORMAL_ITEM inflates the product row and NULL_ITEM the shared empty layout. Both are
        // told apart later with instanceof.
        if (NORMAL_ITEM == viewType) {
            v = mInflater.inflate(R.layout.item_pro_zero_list, parent, false);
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

            ((MyViewHolder) holder).mNum.setText("库存：" + list.get(position).getGoodsInventory());
            // Example: status 1 shows "分享" with the share icon, status 4 hides the area with GONE,
            // and status 2 or 3 shows "删除" with the delete icon. Text and icon are set in each
            // visible case, so a recycled row does not keep the other case's look.
            if (list.get(position).getStatus() == 1) {
                ((MyViewHolder) holder).mLinearShare.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).tvShareOrDel.setText("分享");
                Glide.with(context).load(R.mipmap.ic_pro_norma_share).into(((MyViewHolder) holder).imgShareOrDel);

            } else if (list.get(position).getStatus() == 4) {
                ((MyViewHolder) holder).mLinearShare.setVisibility(View.GONE);

            } else {
                ((MyViewHolder) holder).mLinearShare.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).tvShareOrDel.setText("删除");
                Glide.with(context).load(R.mipmap.ic_pro_norma_del).into(((MyViewHolder) holder).imgShareOrDel);


            }
            ((MyViewHolder) holder).mPrice.setText("￥" + list.get(position).getGoodsPrice());

            // Glide loads the product image into the rounded view, replacing whatever image the
            // recycled holder showed before.
            Glide.with(context).load(list.get(position).getImage()).into(((MyViewHolder) holder).imageView);


            // The position is read at tap time with getLayoutPosition, which keeps it right after
            // removeData shifts rows.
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

            //分享或者删除
            ((MyViewHolder) holder).mLinearShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A single callback covers both share and delete. The receiver tells them
                    // apart through the bean's status at the given position.
                    if (onShareClickListener != null) {

                        int pos = holder.getLayoutPosition();
                        onShareClickListener.onShareClick(((MyViewHolder) holder).mLinearShare, pos);
                    }
                }
            });
        } else if (holder instanceof MyNullHolder) {


        }


    }

    @Override
    public int getItemCount() {
        // Returns 1 for an empty or null list so the placeholder row shows. removeData relies on
        // this when the last item goes.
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
        private TextView mNum;
        private TextView mPrice;
        private TextView tvShareOrDel;
        private ImageView imgShareOrDel;
        private LinearLayout mLinearShare;

        /**
         * Looks up the seven child views once. imgShareOrDel and tvShareOrDel are reset on each
         * bind to match the item's status.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = (RoundedImageView) itemView.findViewById(R.id.img_myProZero_itemShow);

            imgShareOrDel = (ImageView) itemView.findViewById(R.id.imgShare_myProZero_itemShow);
            tvShareOrDel = (TextView) itemView.findViewById(R.id.tvShare_myProZero_itemShow);
            mLinearShare = (LinearLayout) itemView.findViewById(R.id.layoutShare_myProZero_itemShow);
            mName = (TextView) itemView.findViewById(R.id.txt_name_myProZeroItemShow);
            mNum = (TextView) itemView.findViewById(R.id.txt_num_myProZeroItemShow);
            mPrice = (TextView) itemView.findViewById(R.id.txt_price_myProZeroItemShow);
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
