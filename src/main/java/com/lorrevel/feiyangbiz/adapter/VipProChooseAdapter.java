/*
 * Lists selectable products with a title and a Glide-loaded image, or a single empty-state row
 * when the list is null or empty. The view type is chosen for the whole list, not per position,
 * and getItemCount returns 1 in the empty case so that the placeholder row is created. Row taps go
 * to an optional listener along with the row's position at tap time.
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
import com.lorrevel.feiyangbiz.bean.ProExpandShowBean;

import java.util.List;

@SuppressWarnings("unused")
public class VipProChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ProExpandShowBean> list;

    private static final int ITEM_NULL = 0x00;
    private static final int ITEM_NORMAL = 0x01;

    public VipProChooseAdapter(Context context, List<ProExpandShowBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type: ITEM_NORMAL when there is data, ITEM_NULL otherwise,
        // matching the single row getItemCount reports for an empty list.
        if (list != null && list.size() > 0) {
            return ITEM_NORMAL;
        } else {
            return ITEM_NULL;
        }
    }

    /**
     * Appends to the held list and redraws; the first non-empty update turns the placeholder into
     * product rows because both the type and the count are worked out again.
     */
    public void update(List<ProExpandShowBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v;
        LayoutInflater mInflater = LayoutInflater.from(context);
        if (ITEM_NORMAL == viewType) {
            v = mInflater.inflate(R.layout.item_zero_choose_show, parent, false);
            holder = new MyViewHolder(v);
        } else if (viewType == ITEM_NULL) {
            v = mInflater.inflate(R.layout.item_product_choose_empty, parent, false);
            holder = new MyNullHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The empty-state holder needs no binding and gets no click listener.
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).mName.setText(list.get(position).getGoodsTitle());
            Glide.with(context).load(list.get(position).getImage()).into(((MyViewHolder) holder).imageView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // The position is read when the tap happens rather than at bind time, so
                        // it stays correct after rows shift.
                        int pos = holder.getLayoutPosition();
                        onItemClickListener.onItemClick(holder.itemView, pos);
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        if (list != null && list.size() > 0) {
            return list.size();
        } else {
            // One row for the empty-state layout.
            return 1;
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView mName;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_myZero_list_chooseShow);
            mName = itemView.findViewById(R.id.txt_title_myZeroChooseShow);
        }
    }

    class MyNullHolder extends RecyclerView.ViewHolder {

        public MyNullHolder(View itemView) {
            super(itemView);
        }
    }
}
