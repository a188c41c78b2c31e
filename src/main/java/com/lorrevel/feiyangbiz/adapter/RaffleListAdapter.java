/*
 * Shows a list of raffle entries in a RecyclerView. Each entry gets one of two row layouts, chosen
 * from the bean's isOpen flag, and a null or empty list gets a single placeholder row instead.
 * getItemCount and getItemViewType agree on that placeholder: with no data the count is 1 and the
 * only type is NULL_ITEM, so onCreateViewHolder builds an empty-view holder that onBindViewHolder
 * fills with nothing. update appends pages to the list given to the constructor and redraws
 * everything. A click on any row is passed to the listener set with setOnItemClickListener.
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
import com.lorrevel.feiyangbiz.bean.RaffleListBean;

import java.util.List;

public class RaffleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes shared by getItemViewType and onCreateViewHolder; they only need to be
     * distinct from each other.
     */
    private final int YES_ITEM = 1;
    private final int NO_ITEM = 2;
    private final int NULL_ITEM = 3;
    /**
     * The caller's list is kept by reference, so update appends into that same list object.
     */
    private List<RaffleListBean> list;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public RaffleListAdapter(Context context, List<RaffleListBean> list) {
        this.context = context;
        this.list = list;
    }


    /**
     * Appends rather than replaces, so repeated calls grow the list. notifyDataSetChanged rebinds
     * every row, which also covers the switch from the placeholder row to real rows.
     */
    public void update(List<RaffleListBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // An open entry gets NO_ITEM and a closed one gets YES_ITEM. The bean is only read when
        // the list has data, because the placeholder at position 0 has no bean behind it.
        if (list != null && list.size() > 0) {
            if (list.get(position).isOpen()) {
                return NO_ITEM;
            } else {
                return YES_ITEM;
            }
        } else {
            return NULL_ITEM;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        // A view type outside the three codes would leave holder null; getItemViewType never
        // produces one.
        if (YES_ITEM == viewType) {
            View v = mInflater.inflate(R.layout.item_raffle_open_show_yes, parent, false);
            holder = new MyYesHolder(v);
        } else if (NO_ITEM == viewType) {
            View v = mInflater.inflate(R.layout.item_raffle_open_show_no, parent, false);
            holder = new MyNoHolder(v);
        } else if (NULL_ITEM == viewType) {
            View v = mInflater.inflate(R.layout.empty_show_view, parent, false);
            holder = new MyNullHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyYesHolder) {
            // Glide loads the main image asynchronously, then the title, a fixed sponsor label,
            // the auto-draw threshold text and the applicant count are filled in; for example
            // personNums 50 and applyNum 12 put 50 into the threshold label and "12" into tApply.
            Glide.with(context).load(list.get(position).getMainImage()).into(((MyYesHolder) holder).imageView);
            ((MyYesHolder) holder).tTitle.setText(list.get(position).getTitle());
            ((MyYesHolder) holder).tSponsor.setText("飞羊开店宝 赞助");
            ((MyYesHolder) holder).tPeople.setText("满" + list.get(position).getPersonNums() + "人自动开奖 已报名");
            ((MyYesHolder) holder).tApply.setText(list.get(position).getApplyNum() + "");
            // Both visibility branches are set explicitly because holders are recycled; without
            // this, a header left VISIBLE by an earlier row would show again here.
            if (list.get(position).isFirst()) {
                ((MyYesHolder) holder).tHeader.setVisibility(View.VISIBLE);
            } else {
                ((MyYesHolder) holder).tHeader.setVisibility(View.GONE);
            }
        } else if (holder instanceof MyNoHolder) {
            if (list.get(position).isFirst()) {
                ((MyNoHolder) holder).tHeader.setVisibility(View.VISIBLE);
            } else {
                ((MyNoHolder) holder).tHeader.setVisibility(View.GONE);
            }
            ((MyNoHolder) holder).tTitle.setText(list.get(position).getTitle());
            // Chooses between two fixed status labels from getIsCheck, again setting the text in
            // both branches for recycled holders.
            if (list.get(position).getIsCheck()) {
                ((MyNoHolder) holder).tState.setText("已核销");
            } else {
                ((MyNoHolder) holder).tState.setText("未核销");
            }
        }

        // A new listener is attached on every bind, replacing the one from the holder's previous
        // bind. It is also attached to the placeholder, so a click on the empty view reports
        // position 0.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after rows are bound
                // still takes effect.
                if (onItemClickListener != null) {
                    // The position is read when the row is clicked rather than captured at bind
                    // time, so it stays current after rows move.
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 1 for a null or empty list so that the placeholder row is shown.
        return (list != null && list.size() > 0) ? list.size() : 1;
    }


    /**
     * Row for entries whose isOpen is false; its views are looked up once at creation so binding
     * only sets values.
     */
    class MyYesHolder extends RecyclerView.ViewHolder {

        TextView tHeader, tTitle, tSponsor, tPeople, tApply;
        ImageView imageView;

        public MyYesHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imgShow_openYes_raffle_item_show);
            tHeader = (TextView) itemView.findViewById(R.id.tvHeader_openYes_raffle_item_show);
            tTitle = (TextView) itemView.findViewById(R.id.tvTitle_openYes_raffle_item_show);
            tSponsor = (TextView) itemView.findViewById(R.id.tvSponsor_openYes_raffle_item_show);
            tPeople = (TextView) itemView.findViewById(R.id.tvPeople_openYes_raffle_item_show);
            tApply = (TextView) itemView.findViewById(R.id.tvApply_openYes_raffle_item_show);
        }
    }

    /**
     * Row for entries whose isOpen is true; the status text goes into the view whose id carries
     * the People name.
     */
    class MyNoHolder extends RecyclerView.ViewHolder {

        TextView tHeader, tTitle, tState;

        public MyNoHolder(View itemView) {
            super(itemView);
            tTitle = (TextView) itemView.findViewById(R.id.tvTitle_openNo_raffle_item_show);
            tState = (TextView) itemView.findViewById(R.id.tvPeople_openNo_raffle_item_show);
            tHeader = (TextView) itemView.findViewById(R.id.tvHeader_openNo_raffle_item_show);
        }
    }

    class MyNullHolder extends RecyclerView.ViewHolder {

        public MyNullHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the clicked row view and its layout position at the time of the click.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnGetMoreClickListener {
        void onGetMoreClick(View view, int position);
    }

    public interface OnGetMoneyClickListener {
        void onGetMoneyClick(View view, int position);
    }

}
