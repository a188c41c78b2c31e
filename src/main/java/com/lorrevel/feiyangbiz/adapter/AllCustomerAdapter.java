/*
 * Feeds a RecyclerView with the customer list, putting one header row in front of the customers,
 * or showing a single empty-state row instead when the list is null or empty. getItemCount and
 * getItemViewType together set the row layout: with data, adapter position 0 is the header and
 * position p shows list item p - 1; without data, position 0 is the placeholder and no header
 * appears. onCreateViewHolder inflates one of three layouts by view type, and onBindViewHolder
 * fills customer rows and wires taps to three optional callbacks. Those callbacks are attached
 * only while binding, so they must be registered before rows are bound for those rows to report
 * taps.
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

import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.AllCustomerBean;
import com.lorrevel.feiyangbiz.myutils.MyGlideUtil;

import java.util.List;

/**
 * 全部顾客
 */

public class AllCustomerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Held by reference, so update and deleteItem also change the list the caller passed in.
     */
    private List<AllCustomerBean> mList;

    /**
     * View type codes; onCreateViewHolder matches on these same values, so each must stay
     * distinct.
     */
    private final int HEADER_ITEM = 1;//头布局
    private final int NORMAL_ITEM = 2;//正常数据
    private final int NULL_ITEM = 3;//空数据

    public AllCustomerAdapter(Context context, List<AllCustomerBean> mList) {
        this.context = context;
        this.mList = mList;
    }

    /**
     * Appends rather than replaces, then rebinds every row; the header row appears once the list
     * goes from empty to non-empty. mList must be non-null here.
     */
    public void update(List<AllCustomerBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 4;
        // With data the header takes position 0; with no data the only position gets the empty
        // layout, so no header is shown.
        if (mList != null && mList.size() > 0) {
            if (0 == position) {
                viewType = HEADER_ITEM;
            } else {
                viewType = NORMAL_ITEM;
            }
        } else {
            viewType = NULL_ITEM;
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Stays null only for an unknown type, and getItemViewType returns just the three codes
        // above.
        RecyclerView.ViewHolder holder = null;

        if (HEADER_ITEM == viewType) {
            View v = mInflater.inflate(R.layout.item_all_customer_show_header, parent, false);
            holder = new MyHeaderHolder(v);
        } else if (NORMAL_ITEM == viewType) {
            View v = mInflater.inflate(R.layout.item_all_customer_show, parent, false);
            holder = new MyHolder(v);
        } else if (NULL_ITEM == viewType) {
            View v = mInflater.inflate(R.layout.empty_pro_order_show, parent, false);
            holder = new MyNullHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyHolder) {
            // Every list lookup subtracts one for the header row: with three customers, adapter
            // positions 1, 2 and 3 show list items 0, 1 and 2.
            MyGlideUtil.getInstance().loadImage(context, R.mipmap.ic_app_launcher, mList.get((position - 1)).getHeadImgurl(), ((MyHolder) holder).imgHeader);
            ((MyHolder) holder).tvName.setText(mList.get((position - 1)).getAlias());

            // Each tag is set visible or gone in both branches because holders are recycled;
            // setting only the visible case would leave a tag from an earlier customer showing.
            if (mList.get((position - 1)).isVipFlag()) {
                ((MyHolder) holder).tvTagVip.setVisibility(View.VISIBLE);
            } else {
                ((MyHolder) holder).tvTagVip.setVisibility(View.GONE);
            }

            if (mList.get((position - 1)).isZeroFlag()) {
                ((MyHolder) holder).tvTagZero.setVisibility(View.VISIBLE);
            } else {
                ((MyHolder) holder).tvTagZero.setVisibility(View.GONE);
            }

            if (mList.get((position - 1)).isActivityFlag()) {
                ((MyHolder) holder).tvTagEvent.setVisibility(View.VISIBLE);
            } else {
                ((MyHolder) holder).tvTagEvent.setVisibility(View.GONE);
            }

            // The position captured here is the adapter position, so the receiver must subtract
            // one to reach the customer in mList. A listener registered after this row was bound
            // is not attached until the row is rebound.
            if (onMoreClickListener != null) {
                ((MyHolder) holder).imgMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMoreClickListener.onMoreClick(position);
                    }
                });
            }
            // Reports the same header-offset position together with the whole row view.
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(position, holder.itemView);
                    }
                });
            }
        } else if (holder instanceof MyNullHolder) {


        } else if (holder instanceof MyHeaderHolder) {

            // The header reports code 0 for the search box, 1 for the group area and 2 for the
            // tag area. The receiver tells the taps apart by this code.
            if (mOnHeaderClickListener != null) {
                ((MyHeaderHolder) holder).layoutSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnHeaderClickListener.onHeaderClick(0, ((MyHeaderHolder) holder).layoutSearch);
                    }
                });
            }
            if (mOnHeaderClickListener != null) {
                ((MyHeaderHolder) holder).layoutGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnHeaderClickListener.onHeaderClick(1, ((MyHeaderHolder) holder).layoutGroup);
                    }
                });
            }
            if (mOnHeaderClickListener != null) {
                ((MyHeaderHolder) holder).layoutTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnHeaderClickListener.onHeaderClick(2, ((MyHeaderHolder) holder).layoutTag);
                    }
                });
            }

        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header when there is data, otherwise one row for the placeholder:
        // 0 customers give 1 row, 5 customers give 6.
        return mList != null && mList.size() > 0 ? mList.size() + 1 : 1;
    }

    /**
     * Optional; while null, the more icon gets no tap handler.
     */
    private OnMoreClickListener onMoreClickListener;

    public interface OnMoreClickListener {
        void onMoreClick(int position);
    }

    /**
     * Holds the views of one customer row, looked up once per inflated layout so each bind avoids
     * repeated findViewById calls.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        ImageView imgMore;
        ImageView imgHeader;
        TextView tvName;
        TextView tvTagVip;
        TextView tvTagZero;
        TextView tvTagEvent;

        public MyHolder(View itemView) {
            super(itemView);
            imgMore = (ImageView) itemView.findViewById(R.id.img_more_item_allCustomer_show);
            imgHeader = (ImageView) itemView.findViewById(R.id.img_header_item_allCustomer_show);
            tvName = (TextView) itemView.findViewById(R.id.tvTag_name_item_allCustomer_show);
            tvTagVip = (TextView) itemView.findViewById(R.id.tvTag_vip_item_allCustomer_show);
            tvTagZero = (TextView) itemView.findViewById(R.id.tvTag_zero_item_allCustomer_show);
            tvTagEvent = (TextView) itemView.findViewById(R.id.tvTag_event_item_allCustomer_show);
        }
    }

    /**
     * Keeps the three tappable header areas that report codes 0, 1 and 2.
     */
    class MyHeaderHolder extends RecyclerView.ViewHolder {
        private LinearLayout layoutSearch;
        private LinearLayout layoutGroup;
        private LinearLayout layoutTag;

        public MyHeaderHolder(View itemView) {
            super(itemView);
            layoutSearch = (LinearLayout) itemView.findViewById(R.id.layout_search_item_allCustomer_show_header);
            layoutGroup = (LinearLayout) itemView.findViewById(R.id.layout_group_item_allCustomer_show_header);
            layoutTag = (LinearLayout) itemView.findViewById(R.id.layout_tag_item_allCustomer_show_header);
        }
    }

    /**
     * Placeholder row; onBindViewHolder has nothing to fill in for it.
     */
    class MyNullHolder extends RecyclerView.ViewHolder {
        public MyNullHolder(View itemView) {
            super(itemView);
        }
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int pos, View view);
    }

    private OnHeaderClickListener mOnHeaderClickListener;

    public interface OnHeaderClickListener {
        void onHeaderClick(int pos, View view);
    }

    /**
     * The argument indexes mList directly, so a position from the click callbacks needs one
     * subtracted first. A null or empty list is left alone; removing the last customer drops the
     * header and brings back the placeholder, since the row counts follow mList.
     */
    public void deleteItem(int position) {
        if (mList == null || mList.isEmpty())
            return;
        else {
            mList.remove(position);
            notifyDataSetChanged();
        }
    }

    public void setOnMoreClickListener(OnMoreClickListener moreClickListener) {
        this.onMoreClickListener = moreClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnHeaderClickListener(OnHeaderClickListener headerClickListener) {
        this.mOnHeaderClickListener = headerClickListener;
    }

}
