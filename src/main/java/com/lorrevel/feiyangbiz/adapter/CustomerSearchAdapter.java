/*
 * Lists customer search results in a RecyclerView, reusing the child row layout from the grouped
 * customer list. Each row shows avatar, alias, phone and a source label, and an empty or null list
 * shows one placeholder row. As in the other list adapters, a count of 1 plus the EMPTY view type
 * produces that placeholder. update appends results to the held list. Only the row's icon is
 * clickable, and it reports the bound position to OnMoreClickListener.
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
import com.lorrevel.feiyangbiz.bean.CustomerSearchBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 客户中心-客户管理  搜索adapter
 */

public class CustomerSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<CustomerSearchBean> mList;

    private final int NORMAL = 1;
    /**
     * EMPTY is 0 here, so the placeholder is the view type RecyclerView would also see as a
     * default int.
     */
    private final int EMPTY = 0;

    public CustomerSearchAdapter(Context context, List<CustomerSearchBean> list) {
        this.context = context;
        this.mList = list;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row is NORMAL while the list holds results; the single row is EMPTY otherwise.
        return (mList != null && mList.size() > 0) ? NORMAL : EMPTY;
    }

    /**
     * Adds to the existing list rather than replacing it, so a new search needs the caller to
     * clear the list first or results accumulate.
     */
    public void update(List<CustomerSearchBean> list) {
        this.mList.addAll(list);
        notifyDataSetChanged();
    }

    private OnMoreClickListener onMoreClickListener;

    public void setOnMoreClickListener(OnMoreClickListener onMoreClickListener) {
        this.onMoreClickListener = onMoreClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater mInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;

        if (NORMAL == viewType) {
            // Uses the same layout as CustomerManagerAdapter's child rows, which is why MyHolder
            // looks up the same view ids.
            View v = mInflater.inflate(R.layout.item_customer_child_store_show, parent, false);
            holder = new MyHolder(v);
        } else if (viewType == EMPTY) {
            View v = mInflater.inflate(R.layout.empty_show_view, parent, false);
            holder = new MyEmptyHolder(v);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Placeholder holders fall through with nothing bound and no listener.
        if (holder instanceof MyHolder) {

            Glide.with(context).load(mList.get(position).getHeadImgurl()).into(((MyHolder) holder).imgUser);

            ((MyHolder) holder).tvName.setText(mList.get(position).getAlias());

            ((MyHolder) holder).tvPhone.setText(mList.get(position).getPhone());

            // Source codes map 0–4 to fixed labels; any other value, such as 7, shows "我的客户".
            if (mList.get(position).getUserSource() == 0) {
                ((MyHolder) holder).tvSource.setText("其他客户");
            } else if (mList.get(position).getUserSource() == 1) {
                ((MyHolder) holder).tvSource.setText("订单客户");
            } else if (mList.get(position).getUserSource() == 2) {
                ((MyHolder) holder).tvSource.setText("导入客户");
            } else if (mList.get(position).getUserSource() == 3) {
                ((MyHolder) holder).tvSource.setText("活动粉丝");
            } else if (mList.get(position).getUserSource() == 4) {
                ((MyHolder) holder).tvSource.setText("邀请注册");
            } else {
                ((MyHolder) holder).tvSource.setText("我的客户");
            }

            ((MyHolder) holder).imgMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMoreClickListener != null) {
                        // Passes the position given at bind time, not one read at click time as
                        // the other adapters here do.
                        onMoreClickListener.onMore(((MyHolder) holder).imgMore, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list still yields 1, for the placeholder row.
        return (mList != null && mList.size() > 0) ? mList.size() : 1;
    }

    /**
     * view is the tapped icon and position indexes mList.
     */
    public interface OnMoreClickListener {
        void onMore(View view, int position);
    }

    class MyHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvPhone;
        private TextView tvSource;

        /**
         * Bound to the move_img view id, the same icon the grouped list uses as its per-customer
         * move button.
         */
        private ImageView imgMore;
        private CircleImageView imgUser;

        public MyHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.child_name_customerChild);
            tvPhone = (TextView) itemView.findViewById(R.id.child_phone_customerChild);
            tvSource = (TextView) itemView.findViewById(R.id.child_source_customerChild);
            imgMore = (ImageView) itemView.findViewById(R.id.move_img_customerChild);
            imgUser = (CircleImageView) itemView.findViewById(R.id.child_img_customerChild);
        }
    }

    /**
     * The empty layout has no dynamic content, so this holder only wraps the view.
     */
    class MyEmptyHolder extends RecyclerView.ViewHolder {

        public MyEmptyHolder(View itemView) {
            super(itemView);
        }
    }
}
