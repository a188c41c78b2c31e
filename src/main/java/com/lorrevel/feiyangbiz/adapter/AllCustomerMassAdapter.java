/*
 * Feeds a RecyclerView with customers that can each be marked as checked, one row per customer and
 * no header, or a single empty-state row when the list is null or empty. The check state lives on
 * each AllCustomerBean, not in the adapter: toCheck writes it and rebinds, and onBindViewHolder
 * picks the checked or unchecked icon from it. Taps go only to the optional item listener; the
 * adapter never changes the check state on its own.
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
import com.lorrevel.feiyangbiz.bean.AllCustomerBean;

import java.util.List;

public class AllCustomerMassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Held by reference; update and toCheck change the caller's list as well.
     */
    private List<AllCustomerBean> mList;

    private final int NORMAL_ITEM = 1;//正常数据
    private final int NULL_ITEM = 2;//空数据

    public AllCustomerMassAdapter(Context context, List<AllCustomerBean> mList) {
        this.context = context;
        this.mList = mList;
    }

    /**
     * 选择状态
     *
     * @param pos     位置
     * @param isCheck 是否选中
     */
    public void toCheck(int pos, boolean isCheck) {
        // pos indexes mList directly, which here equals the adapter position because there is no
        // header row. Rebinding every row redraws the icon from the new flag.
        mList.get(pos).setCheck(isCheck);
        notifyDataSetChanged();
    }

    /**
     * Appends and rebinds all rows; mList must be non-null.
     */
    public void update(List<AllCustomerBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 3;
        // With data every row is a customer; otherwise the single row is the placeholder.
        if (mList != null && mList.size() > 0) {
            viewType = NORMAL_ITEM;
        } else {
            viewType = NULL_ITEM;
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;

        if (NORMAL_ITEM == viewType) {
            View v = mInflater.inflate(R.layout.item_all_customer_mass_show, parent, false);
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

            // Positions map one-to-one onto mList here, unlike AllCustomerAdapter, which offsets
            // by its header row.
            Glide.with(context).load(mList.get((position)).getHeadImgurl()).into(((MyHolder) holder).imgHeader);
            ((MyHolder) holder).tvName.setText(mList.get((position)).getAlias());

            // Each tag and the check icon are set in both branches, since a recycled holder still
            // shows the previous customer's state.
            if (mList.get((position)).isVipFlag()) {
                ((MyHolder) holder).tvTagVip.setVisibility(View.VISIBLE);
            } else {
                ((MyHolder) holder).tvTagVip.setVisibility(View.GONE);
            }

            if (mList.get((position)).isZeroFlag()) {
                ((MyHolder) holder).tvTagZero.setVisibility(View.VISIBLE);
            } else {
                ((MyHolder) holder).tvTagZero.setVisibility(View.GONE);
            }

            if (mList.get((position)).isActivityFlag()) {
                ((MyHolder) holder).tvTagEvent.setVisibility(View.VISIBLE);
            } else {
                ((MyHolder) holder).tvTagEvent.setVisibility(View.GONE);
            }

            //选择
            if (mList.get((position)).isCheck()) {
                Glide.with(context).load(R.mipmap.ic_send_msg_check).into(((MyHolder) holder).imgCheck);
            } else {
                Glide.with(context).load(R.mipmap.ic_send_msg_uncheck).into(((MyHolder) holder).imgCheck);
            }

            // The position is captured at bind time; a listener set after binding reaches only
            // rows bound later.
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(position, holder.itemView);
                    }
                });
            }
        } else if (holder instanceof MyNullHolder) {


        }
    }

    @Override
    public int getItemCount() {
        // 0 customers give 1 placeholder row; 4 customers give 4 rows.
        return mList != null && mList.size() > 0 ? mList.size() : 1;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        ImageView imgHeader;//头像
        /**
         * Holds the views of one customer row, found once when the layout is inflated.
         */
        ImageView imgCheck;//选中
        TextView tvName;
        TextView tvTagVip;
        TextView tvTagZero;
        TextView tvTagEvent;

        public MyHolder(View itemView) {
            super(itemView);
            imgHeader = (ImageView) itemView.findViewById(R.id.img_header_item_all_customer_mass);
            imgCheck = (ImageView) itemView.findViewById(R.id.img_check_item_all_customer_mass);
            tvName = (TextView) itemView.findViewById(R.id.tvTag_name_item_all_customer_mass);
            tvTagVip = (TextView) itemView.findViewById(R.id.tvTag_vip_item_all_customer_mass);
            tvTagZero = (TextView) itemView.findViewById(R.id.tvTag_zero_item_all_customer_mass);
            tvTagEvent = (TextView) itemView.findViewById(R.id.tvTag_event_item_all_customer_mass);
        }
    }

    class MyNullHolder extends RecyclerView.ViewHolder {
        public MyNullHolder(View itemView) {
            super(itemView);
        }
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int pos, View view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
