/*
 * Shows crowdfunding projects in a RecyclerView, one row per CrowdProBean, or a single placeholder
 * row when the list is null or empty. getItemCount and getItemViewType make that switch together:
 * a non-empty list gives list.size() rows of the normal type, and otherwise there is exactly one
 * row of the empty type. onCreateViewHolder inflates that row from its own layout, and
 * onBindViewHolder leaves it unbound. Each bound row turns the bean's status code into a label and
 * decides whether the edit and share areas are shown. Clicks on the row, the out area, edit and
 * share go to whichever listener the caller has set, together with the row's current layout
 * position.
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
import com.lorrevel.feiyangbiz.bean.CrowdProBean;

import java.util.List;

/**
 * 众筹管理列表
 */

public class CrowdProListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This is the caller's own list, because the constructor keeps the reference. So update
     * appends into the caller's list, and changes the caller makes are seen at the next bind.
     */
    private List<CrowdProBean> list;
    private Context context;
    /**
     * Only the difference between these codes matters: getItemViewType returns one of them and
     * onCreateViewHolder switches on it.
     */
    private final int NORMAL_ITEM = 1;
    private final int NULL_ITEM = 2;
    /**
     * Every listener is optional, and each click handler does nothing while its listener is null.
     */
    private CrowdProListAdapter.OnItemClickListener onItemClickListener;
    private CrowdProListAdapter.OnProOutClickListener onProOutClickListener;
    private CrowdProListAdapter.OnDelProClickListener onDelProClickListener;
    private CrowdProListAdapter.OnEditClickListener onEditClickListener;
    private OnShareClickListener onShareClickListener;

    public CrowdProListAdapter(Context context, List<CrowdProBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Appends rather than replaces, which suits paged loading: with 10 beans held and 10 more
     * passed, 20 rows follow. The held list must be non-null. The full redraw also swaps the
     * placeholder row for real rows when the first page arrives.
     */
    public void update(List<CrowdProBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored, so all rows share one type at any moment, depending only on
        // whether any bean exists.
        return (list != null && list.size() > 0 ? NORMAL_ITEM : NULL_ITEM);
    }

    /**
     * Touches no data, so the caller removes the bean from the list first, so that getItemCount
     * already counts one row fewer.
     */
    public void deleteItem(int position) {
        notifyItemRemoved(position);
    }

    public void setOnProOutClickListener(CrowdProListAdapter.OnProOutClickListener onProOutClickListener) {
        this.onProOutClickListener = onProOutClickListener;
    }

    public void setOnShareClickListener(OnShareClickListener onShareClickListener) {
        this.onShareClickListener = onShareClickListener;
    }

    public void setOnDelProClickListener(CrowdProListAdapter.OnDelProClickListener onDelProClickListener) {
        this.onDelProClickListener = onDelProClickListener;
    }

    public void setOnEditClickListener(CrowdProListAdapter.OnEditClickListener onEditClickListener) {
        this.onEditClickListener = onEditClickListener;
    }

    public void setOnItemClickListener(CrowdProListAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        // Only the two codes from getItemViewType reach here; any other code would leave holder
        // null.
        if (NORMAL_ITEM == viewType) {
            View v = mInflater.inflate(R.layout.item_crowd_pro_list, parent, false);
            holder = new MyViewHolder(v);
        } else if (NULL_ITEM == viewType) {
            View v = mInflater.inflate(R.layout.empty_pro_order_show, parent, false);
            holder = new MyNullHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The placeholder holder falls through, because it has nothing to bind.
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).mName.setText(list.get(position).getTitle());
            ((MyViewHolder) holder).mPrice.setText("目标金额："+list.get(position).getTargetAmount()+"元");
            // A missing total, either a Java null or the text "null", is shown as 0 instead of
            // being concatenated. A total of 1200 shows as 已筹金额：1200元.
            if (list.get(position).getTotlePrice()==null||list.get(position).getTotlePrice().equals("null")){
                ((MyViewHolder) holder).mPriceGet.setText("已筹金额：0元");
            }else{
                ((MyViewHolder) holder).mPriceGet.setText("已筹金额："+list.get(position).getTotlePrice()+"元");
            }
            Glide.with(context).load(list.get(position).getMainImage()).into(((MyViewHolder) holder).imageView);
            // Status 0 shows edit only, status 1 shows share only, and statuses 2 to 5 and 7 hide
            // both. Any other code, such as 6, prints 未知状态：6. Every branch sets both areas because
            // a recycled holder keeps the visibility from its last bind.
            if (list.get(position).getStatus()==0){
                ((MyViewHolder) holder).mCloseShow.setText("待审核");
                ((MyViewHolder) holder).mLinearEdit.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).mLinearShare.setVisibility(View.GONE);
            }else if (list.get(position).getStatus()==1){
                ((MyViewHolder) holder).mCloseShow.setText("关闭");
                ((MyViewHolder) holder).mLinearEdit.setVisibility(View.GONE);
                ((MyViewHolder) holder).mLinearShare.setVisibility(View.VISIBLE);
            }else if (list.get(position).getStatus()==2){
                ((MyViewHolder) holder).mCloseShow.setText("已筹到");
                ((MyViewHolder) holder).mLinearShare.setVisibility(View.GONE);
                ((MyViewHolder) holder).mLinearEdit.setVisibility(View.GONE);
            }else if (list.get(position).getStatus()==3){
                ((MyViewHolder) holder).mCloseShow.setText("待回报");
                ((MyViewHolder) holder).mLinearShare.setVisibility(View.GONE);
                ((MyViewHolder) holder).mLinearEdit.setVisibility(View.GONE);
            }else if (list.get(position).getStatus()==4){
                ((MyViewHolder) holder).mLinearEdit.setVisibility(View.GONE);
                ((MyViewHolder) holder).mCloseShow.setText("已完成");
                ((MyViewHolder) holder).mLinearShare.setVisibility(View.GONE);
            }else if (list.get(position).getStatus()==5){
                ((MyViewHolder) holder).mCloseShow.setText("开启");
                ((MyViewHolder) holder).mLinearEdit.setVisibility(View.GONE);
                ((MyViewHolder) holder).mLinearShare.setVisibility(View.GONE);
            }else if (list.get(position).getStatus()==7){
                ((MyViewHolder) holder).mCloseShow.setText("审核不通过");
                ((MyViewHolder) holder).mLinearEdit.setVisibility(View.GONE);
                ((MyViewHolder) holder).mLinearShare.setVisibility(View.GONE);
            }else{
                ((MyViewHolder) holder).mLinearEdit.setVisibility(View.GONE);
                ((MyViewHolder) holder).mCloseShow.setText("未知状态："+list.get(position).getStatus());
                ((MyViewHolder) holder).mLinearShare.setVisibility(View.GONE);
            }

            // Listeners are attached again on every bind and replace those set for the holder's
            // previous bean. The position is read with getLayoutPosition at click time, not
            // captured from the bind argument, so it still matches the row after rows above it are
            // added or removed.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        int pos = holder.getLayoutPosition();
                        onItemClickListener.onItemClick(holder.itemView, pos);
                    }
                }
            });
            ((MyViewHolder) holder).mLinearOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onProOutClickListener != null) {
                        int pos = holder.getLayoutPosition();
                        onProOutClickListener.onProOutClick(((MyViewHolder) holder).mLinearOut, pos);
                    }
                }
            });
            ((MyViewHolder) holder).mLinearEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Edit clicks can only come from status 0 rows, since every other status hides
                    // the edit area.
                    if (onEditClickListener != null) {
                        int pos = holder.getLayoutPosition();
                        onEditClickListener.onEditClick(((MyViewHolder) holder).mLinearEdit, pos);
                    }
                }
            });
            ((MyViewHolder) holder).mLinearShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Share clicks can only come from status 1 rows, the only ones whose share
                    // area is visible.
                    if (onShareClickListener != null) {
                        int pos = holder.getLayoutPosition();
                        onShareClickListener.onShareClick(((MyViewHolder) holder).mLinearShare, pos);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // An empty or null list still reports one row so the placeholder can show. This must stay
        // in step with getItemViewType.
        return (list != null && list.size() > 0 ? list.size() : 1);

    }

    /**
     * Looks up the row's views once per holder so each bind reuses them. mCloseShow carries the
     * status label.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView imageView;
        private TextView mCloseShow, mName, mPrice, mPriceGet;
        private LinearLayout mLinearOut, mLinearEdit, mLinearShare;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_crowdPro_list_itemShow);
            mName = itemView.findViewById(R.id.txt_name_crowdProItemShow);
            mPrice = itemView.findViewById(R.id.txt_price_crowdProItemShow);
            mPriceGet = itemView.findViewById(R.id.txt_priceGet_crowdProItemShow);
            mCloseShow = itemView.findViewById(R.id.txt_out_crowdProItemShow);
            mLinearOut = itemView.findViewById(R.id.layout_out_crowdProItemShow);
            mLinearEdit = itemView.findViewById(R.id.layout_edit_crowdProItemShow);
            mLinearShare = itemView.findViewById(R.id.layout_share_crowdProItemShow);
        }
    }

    /**
     * Holds the placeholder view and has no fields, because nothing in it is bound.
     */
    class MyNullHolder extends RecyclerView.ViewHolder {

        public MyNullHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Each callback receives the clicked view and its layout position, which indexes list directly
     * since this adapter has no header row.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnProOutClickListener {
        void onProOutClick(View view, int position);
    }

    public interface OnShareClickListener {
        void onShareClick(View view, int position);
    }

    public interface OnDelProClickListener {
        void onDelProClick(View view, int position);
    }

    public interface OnEditClickListener {
        void onEditClick(View view, int position);
    }


}
