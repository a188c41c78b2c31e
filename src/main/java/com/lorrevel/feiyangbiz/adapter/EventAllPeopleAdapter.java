/*
 * Lists an event's participants in a RecyclerView, or a single placeholder row when there are
 * none. getItemCount and getItemViewType work together: a null or empty list gives a count of 1
 * and the type NULL_SHOW, so onCreateViewHolder builds the empty view and onBindViewHolder leaves
 * it unfilled. Each filled row joins the participant's submitted form fields, turns the check-in
 * state into a label and background, prints either the price or a free label, and formats the
 * payment time. Taps and long presses on any row, the placeholder included, go to an optional
 * listener with the row's current layout position.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.EventAllPeopleBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class EventAllPeopleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<EventAllPeopleBean> mList;

    public EventAllPeopleAdapter(Context context, List<EventAllPeopleBean> mList) {
        this.context = context;
        this.mList = mList;
    }

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; the two only
     * need to differ.
     */
    private final int ITEM_SHOW = 1;
    private final int NULL_SHOW = 2;

    @Override
    public int getItemViewType(int position) {
        // The type depends on the whole list, not on the position: a non-empty list makes every
        // row an item row.
        if (mList != null && mList.size() > 0) {
            return ITEM_SHOW;
        } else {
            return NULL_SHOW;
        }
    }

    /**
     * mList is used here without a null check, so it must be non-null when update is called, even
     * though getItemCount accepts null.
     */
    public void update(List<EventAllPeopleBean> mList) {
        this.mList.addAll(mList);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Stays null for any other view type; getItemViewType only returns the two codes above.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater mInflater = LayoutInflater.from(context);

        if (ITEM_SHOW == viewType) {
            v = mInflater.inflate(R.layout.item_event_all_people_show, parent, false);
            holder = new MyViewHolder(v);
        } else if (NULL_SHOW == viewType) {
            v = mInflater.inflate(R.layout.empty_show_view, parent, false);
            holder = new MyNullHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            // Each form entry becomes one "nickname：content" line ending in a newline, so two
            // entries give two lines; a null or empty list shows a fixed notice instead.
            if (mList.get(position).getApplyinfo() != null && mList.get(position).getApplyinfo().size() > 0) {
                StringBuffer buf = new StringBuffer();
                for (int i = 0; i < mList.get(position).getApplyinfo().size(); i++) {
                    buf.append(mList.get(position).getApplyinfo().get(i).getNickName() + "：" + mList.get(position).getApplyinfo().get(i).getContent() + "\n");
                }
                ((MyViewHolder) holder).mBuyerInfo.setText(buf.toString());
            } else {
                ((MyViewHolder) holder).mBuyerInfo.setText("参与者信息获取失败");
            }
            // Type 1 gets a red label for manual check and type 2 a second red style for automatic
            // check; type 0 gets a gray pending label, and any other value leaves the label as
            // laid out.
            if (mList.get(position).getCheckTicketType() == 1) {
                ((MyViewHolder) holder).mStatus.setBackgroundResource(R.drawable.bt_corner_red);
                ((MyViewHolder) holder).mStatus.setText("已人工检票");
            } else if (mList.get(position).getCheckTicketType() == 2) {
                ((MyViewHolder) holder).mStatus.setBackgroundResource(R.drawable.bt_corner_red_two);
                ((MyViewHolder) holder).mStatus.setText("已自动检票");
            } else if (mList.get(position).getCheckTicketType() == 0) {
                ((MyViewHolder) holder).mStatus.setBackgroundResource(R.drawable.rectframe_gray);
                ((MyViewHolder) holder).mStatus.setText("待检票");
            }
            ((MyViewHolder) holder).mTicket.setText("活动票名：" + mList.get(position).getTicketName());
            // Any payment below 0.01 counts as free, so an amount such as 0.001 also shows the
            // free label.
            if (mList.get(position).getPayment() < 0.01) {
                ((MyViewHolder) holder).mPrice.setText("免费");
            } else {
                ((MyViewHolder) holder).mPrice.setText("¥ " + mList.get(position).getPayment());

            }
            // A new formatter is built on each bind; its pattern uses the device's default time
            // zone.
            SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Long.valueOf accepts the payment time as a number or as numeric text, and the result
            // is formatted as milliseconds since the epoch.
            String pTime = time.format(Long.valueOf(mList.get(position).getPaymentTime()));
            ((MyViewHolder) holder).mPayTime.setText("支付时间：" + pTime);

        }
        // The listeners are attached outside the instanceof check, so the placeholder row also
        // reports clicks, at position 0.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read when the tap happens, so it follows the current layout
                    // rather than the position at bind time.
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
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields 1, which leaves room for the placeholder row.
        return mList != null && mList.size() > 0 ? mList.size() : 1;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView mTicket, mBuyerInfo, mPrice, mPayTime, mStatus;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTicket = itemView.findViewById(R.id.ticketInfo_eventAllPeople_itemShow);
            mBuyerInfo = itemView.findViewById(R.id.buyerInfo_eventAllPeople_itemShow);
            mPrice = itemView.findViewById(R.id.price_eventAllPeople_itemShow);
            mPayTime = itemView.findViewById(R.id.payTime_eventAllPeople_itemShow);
            mStatus = itemView.findViewById(R.id.statusInfo_eventAllPeople_itemShow);
        }
    }

    class MyNullHolder extends RecyclerView.ViewHolder {

        public MyNullHolder(View itemView) {
            super(itemView);
        }
    }
}
