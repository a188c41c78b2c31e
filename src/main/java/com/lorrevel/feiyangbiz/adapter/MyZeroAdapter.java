/*
 * Shows MyZeroBean items in a RecyclerView, one card per item with an image, title, price and a
 * slanted status badge. The adapter keeps the list passed to its constructor, and update appends
 * to that same list before redrawing every row. Row clicks and long presses go to one
 * OnItemClickListener. The handlers read that field only when a tap happens, so the listener may
 * be set before or after rows are bound.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.haozhang.lib.SlantedTextView;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.MyZeroBean;

import java.util.List;

public class MyZeroAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MyZeroBean> mList;
    private Context context;

    public MyZeroAdapter(Context context, List<MyZeroBean> mList) {
        this.context = context;
        this.mList = mList;
    }

    /**
     * Appends rather than replaces, so loading another page keeps the rows already shown. It calls
     * addAll on the list given to the constructor, so that list must be non-null and modifiable,
     * and the caller's own list grows with it.
     */
    public void update(List<MyZeroBean> mList) {
        this.mList.addAll(mList);
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the item layout's own size parameters
        // without attaching the view, which RecyclerView does itself.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_zero_list_show, parent, false);
        MyHolder myHolder = new MyHolder(inflate);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only ever creates MyHolder, so this check passes for every row and
        // simply guards the cast.
        if (holder instanceof MyHolder) {
            ((MyHolder) holder).tTitle.setText("" + mList.get(position).getGoodsTitle());
            ((MyHolder) holder).tMoney.setText("¥" + mList.get(position).getGoodsPrice());
            // Glide loads the image asynchronously into the recycled ImageView. A new request for
            // the same view replaces the one from the view's previous binding.
            Glide.with(context).load(mList.get(position).getImage()).into(((MyHolder) holder).img);
            // Status codes map to badges: 0 gets a red badge, 1 a green one, and 2 and 4 grey
            // ones, each with its own label. Status 3 and any other value fall to the last grey
            // label, so a bean with status 3 is shown the same way as an unknown code.
            if (mList.get(position).getStatus() == 0) {
                ((MyHolder) holder).tStatus.setText("待审核");
                ((MyHolder) holder).tStatus.setSlantedBackgroundColor(Color.rgb(231, 0, 18));
            } else if (mList.get(position).getStatus() == 1) {
                ((MyHolder) holder).tStatus.setText("已通过");
                ((MyHolder) holder).tStatus.setSlantedBackgroundColor(Color.rgb(24, 171, 121));
            } else if (mList.get(position).getStatus() == 2) {
                ((MyHolder) holder).tStatus.setText("审核失败");
                ((MyHolder) holder).tStatus.setSlantedBackgroundColor(Color.rgb(102, 102, 102));
            } else if (mList.get(position).getStatus() == 4) {
                ((MyHolder) holder).tStatus.setText("已删除");
                ((MyHolder) holder).tStatus.setSlantedBackgroundColor(Color.rgb(102, 102, 102));
            } else {
                ((MyHolder) holder).tStatus.setText("状态异常");
                ((MyHolder) holder).tStatus.setSlantedBackgroundColor(Color.rgb(102, 102, 102));
            }
            // The position is read from the holder at click time, not captured at bind time, so a
            // row that has moved since binding reports where it sits now.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        int pos = holder.getLayoutPosition();
                        onItemClickListener.onItemClick(holder.itemView, pos);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemClickListener != null) {
                        int pos = holder.getLayoutPosition();
                        onItemClickListener.onItemLongClick(holder.itemView, pos);
                    }
                    // Returning true consumes the long press, so a normal click does not also fire
                    // afterwards.
                    return true;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mList == null ? 0 : mList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    /**
     * Shared by the click and long-click handlers. While it is null, taps on rows do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView tTitle, tMoney;
        SlantedTextView tStatus;

        public MyHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img_zero_pro_show);
            tTitle = itemView.findViewById(R.id.tTitle_zero_pro_show);
            tMoney = itemView.findViewById(R.id.tPrice_zero_pro_show);
            tStatus = itemView.findViewById(R.id.tStatus_zero_pro_show);
        }
    }

}
