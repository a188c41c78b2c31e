/*
 * Shows a ranking list with a header row at position 0 followed by one row per ranked store, with
 * its image, name, invite income and rank. Row positions are shifted by one against the list:
 * position p binds entry p - 1. When the list is null or empty, the adapter shows the header plus
 * one empty-state row. The list reference from the constructor is kept, and update appends to it
 * before redrawing every row.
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
import com.lorrevel.feiyangbiz.bean.PromoteRankBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PromoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<PromoteRankBean> list;

    /**
     * View-type codes: ONE_ITEM for a ranked store row, ZERO_ITEM for the header and NULL_ITEM for
     * the empty-state row.
     */
    private final int ONE_ITEM = 1;
    private final int ZERO_ITEM = 2;
    private final int NULL_ITEM = 3;

    public PromoteAdapter(Context context, List<PromoteRankBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Appends to the constructor's list, which must be non-null and mutable, then rebinds every
     * row so the empty-state row gives way to store rows.
     */
    public void update(List<PromoteRankBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Position 0 is the header whether or not data exists; any later position is a store row when
     * the list has entries and otherwise the empty-state row, which with getItemCount's count of 2
     * is only position 1.
     */
    @Override
    public int getItemViewType(int position) {
        int type;

        if (list != null && list.size() > 0) {
            if (position == 0) {
                type = ZERO_ITEM;
            } else {
                type = ONE_ITEM;
            }
        } else {
            if (position == 0) {
                type = ZERO_ITEM;
            } else {
                type = NULL_ITEM;
            }
        }

        return type;
    }

    /**
     * Returns null for a viewType outside the three codes, but getItemViewType emits only those.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        View v;

        if (ONE_ITEM == viewType) {
            v = mInflater.inflate(R.layout.item_promote_normal_show, parent, false);
            holder = new MyHolder(v);
        } else if (ZERO_ITEM == viewType) {
            v = mInflater.inflate(R.layout.item_promote_head_show, parent, false);
            holder = new MyImgHolder(v);
        } else if (NULL_ITEM == viewType) {
            v = mInflater.inflate(R.layout.item_promote_null_show, parent, false);
            holder = new MyNullHolder(v);
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Store rows start at position 1, hence position - 1 when reading the list: position 1
        // shows entry 0, position 4 shows entry 3.
        if (holder instanceof MyHolder) {

            Glide.with(context).load(list.get(position - 1).getStoreImage()).into(((MyHolder) holder).imageView);
            ((MyHolder) holder).tName.setText("" + list.get(position - 1).getStoreName());
            ((MyHolder) holder).tMoney.setText(list.get(position - 1).getInviteIncome() + "元");


            // Ranks 1 to 3 get a medal image and hide the rank text, and later ranks hide the
            // image and show the position as text, e.g. position 5 shows "5". Both views get their
            // visibility set in each branch because holders are recycled, so a holder reused from
            // rank 2 at rank 7 must hide the image again.
            if (position == 0){

            }else if (position == 1) {
                ((MyHolder) holder).imgLevel.setVisibility(View.VISIBLE);
                ((MyHolder) holder).tLevel.setVisibility(View.GONE);
                Glide.with(context).load(R.mipmap.img_rank_1_spread).into(((MyHolder) holder).imgLevel);
            } else if (position == 2) {
                ((MyHolder) holder).imgLevel.setVisibility(View.VISIBLE);
                ((MyHolder) holder).tLevel.setVisibility(View.GONE);
                Glide.with(context).load(R.mipmap.img_rank_2_spread).into(((MyHolder) holder).imgLevel);
            } else if (position == 3) {
                ((MyHolder) holder).imgLevel.setVisibility(View.VISIBLE);
                ((MyHolder) holder).tLevel.setVisibility(View.GONE);
                Glide.with(context).load(R.mipmap.img_rank_3_spread).into(((MyHolder) holder).imgLevel);
            } else {
                ((MyHolder) holder).imgLevel.setVisibility(View.GONE);
                ((MyHolder) holder).tLevel.setVisibility(View.VISIBLE);
                ((MyHolder) holder).tLevel.setText(""+position);
            }

        } else if (holder instanceof MyImgHolder) {

        } else if (holder instanceof MyNullHolder) {

        }

    }

    /**
     * With n entries there are n + 1 rows (header plus stores), e.g. 10 entries give 11 rows; with
     * none there are 2 (header plus empty-state row).
     */
    @Override
    public int getItemCount() {
        return (list != null && list.size() > 0) ? list.size() + 1 : 2;
    }


    class MyNullHolder extends RecyclerView.ViewHolder {

        public MyNullHolder(View itemView) {
            super(itemView);
        }

    }

    class MyImgHolder extends RecyclerView.ViewHolder {
        public MyImgHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Holds a ranked store row's views; imgLevel and tLevel share the rank slot, and after binding
     * only one of them is visible.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        CircleImageView imageView;
        TextView tName, tMoney, tLevel;
        ImageView imgLevel;

        public MyHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_promote_item_normal_show);
            tName = itemView.findViewById(R.id.tName_promote_item_normal_show);
            tMoney = itemView.findViewById(R.id.tMoney_promote_item_normal_show);
            tLevel = itemView.findViewById(R.id.txt_level_rankSpread_item);
            imgLevel = itemView.findViewById(R.id.imgLevel_promote_item_normal_show);

        }
    }
}
