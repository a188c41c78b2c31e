/*
 * Shows stores invited through promotion: each row has the creation time, store image and name,
 * the parent income with a plus sign, and how many stores it invited. It reuses the row layout and
 * view IDs of the money-history list, and shows one empty-state row when the list is null or
 * empty. The caller's list is kept by reference, and update appends to it and redraws all rows.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.PromoteListBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.List;

public class PromoteStoreAdapter extends RecyclerView.Adapter< RecyclerView.ViewHolder> {

    private Context context;
    private List<PromoteListBean> mList;

    /**
     * View-type codes: NORMAL for a store row and EMPTY for the empty-state layout.
     */
    private final int NORMAL = 1;
    private final int EMPTY = 0;

    public PromoteStoreAdapter(Context context, List<PromoteListBean> list) {
        this.context = context;
        this.mList = list;
    }


    @Override
    public int getItemViewType(int position) {

        if (mList != null && mList.size() > 0){
            return NORMAL;
        }else {
            return EMPTY;
        }
    }


    /**
     * Appends in place to the list given at construction, so that list must be non-null and
     * mutable.
     */
    public void update(List<PromoteListBean> list){
        this.mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater mInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        View v;

        // Returns null for any viewType other than the two codes, which are the only ones
        // getItemViewType produces.
        if (NORMAL == viewType){
            v = mInflater.inflate(R.layout.item_promote_money_show,parent,false);
            holder = new MyHolder(v);
        }else if (viewType == EMPTY){
            v = mInflater.inflate(R.layout.empty_show_view,parent,false);
            holder = new MyEmptyHolder(v);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MyHolder){
            // A new formatter is built per bind in the default time zone and locale; createtime
            // becomes a Long, which is formatted as epoch milliseconds.
            SimpleDateFormat time = new SimpleDateFormat("yyyy/MM/dd HH:mm");

            ((MyHolder) holder).tTime.setText(""+time.format(Long.valueOf(mList.get(position).getCreatetime())));
            Glide.with(context).load(mList.get(position).getStoreImage()).into(((MyHolder) holder).imgHeader);
            ((MyHolder) holder).tName.setText(""+mList.get(position).getStoreName());
            ((MyHolder) holder).tMoney.setText("+"+mList.get(position).getParentIncome());
            ((MyHolder) holder).tPromoter.setText("成功邀请"+mList.get(position).getInviteNum()+"家店铺");



        }

    }


    /**
     * n entries give n rows, and a null or empty list gives one empty-state row.
     */
    @Override
    public int getItemCount() {
        return (mList != null && mList.size() > 0) ? mList.size() : 1;
    }


    class MyEmptyHolder extends RecyclerView.ViewHolder {

        public MyEmptyHolder(View itemView) {
            super(itemView);
        }

    }

    class MyHolder extends RecyclerView.ViewHolder {

        TextView tName,tPromoter,tMoney,tTime;
        CircleImageView imgHeader;

        public MyHolder(View itemView) {
            super(itemView);
            tName = itemView.findViewById(R.id.tvStoreName_promoteMoney_show);
            tPromoter = itemView.findViewById(R.id.tvPromoteName_promoteMoney_show);
            tMoney = itemView.findViewById(R.id.tvMoney_promoteMoney_show);
            tTime = itemView.findViewById(R.id.tvTime_promoteMoney_show);
            imgHeader = itemView.findViewById(R.id.imgHeader_promoteMoney_show);

        }
    }

}
