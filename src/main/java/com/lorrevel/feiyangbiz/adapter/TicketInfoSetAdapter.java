/*
 * Lists the information fields to collect for an event ticket, one row per EventTicketInfoBean,
 * followed by one bottom row with add, next and back controls. The list is held by reference and
 * must not be null, because getItemCount and getItemViewType both read its size and place the
 * bottom row at index list.size(). update appends rows and deleteItem removes one, each followed
 * by a full refresh. Delete clicks report the position captured at bind time, while row clicks
 * report the position at click time.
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
import com.lorrevel.feiyangbiz.bean.EventTicketInfoBean;
import com.tencent.mm.opensdk.utils.Log;

import java.util.List;

public class TicketInfoSetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<EventTicketInfoBean> list;
    private OnItemClickListener onItemClickListener;// 正常item点击监听
    private OnDelClickListener onDelClickListener; // 删除监听
    private OnBottomClickListener onBottomClickListener;// 底部点击监听

    /**
     * View type codes; BOTTOM_ITEM occurs exactly once, right after the last data row.
     */
    private final int NORMAL_ITEM = 1;
    private final int BOTTOM_ITEM = 2;

    public TicketInfoSetAdapter(Context context, List<EventTicketInfoBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        // With three fields the count is four: positions 0 to 2 are field rows and position 3 is
        // the bottom row.
        return position == list.size() ? BOTTOM_ITEM : NORMAL_ITEM;
    }

    public void update(List<EventTicketInfoBean> data) {
        // Appends to the same list the caller passed in, so the caller's list grows as well.
        this.list.addAll(data);
        notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        Log.i("mymy", position + "");
        // Removes from the list before notifying, so getItemCount already matches; List.remove
        // throws IndexOutOfBoundsException for an index outside 0 to size - 1.
        // notifyDataSetChanged then rebinds every row, which refreshes the positions that the
        // delete handlers captured.
        list.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnBottomClickListener(OnBottomClickListener listener) {
        this.onBottomClickListener = listener;
    }

    public void setOnDelClickListener(OnDelClickListener listener) {
        this.onDelClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        // Any other view type leaves the holder null.
        if (NORMAL_ITEM == viewType) {
            View v = mInflater.inflate(R.layout.item_event_release_ticketinfo_set, parent, false);
            holder = new TicketInfoSetAdapter.MyHolder(v);
        } else if (BOTTOM_ITEM == viewType) {
            View v = mInflater.inflate(R.layout.item_event_release_ticket_set_bottom, parent, false);
            holder = new TicketInfoSetAdapter.MyBottomHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TicketInfoSetAdapter.MyHolder) {
            // Reached only for positions below list.size(), since the bottom position gets the
            // other holder type.
            EventTicketInfoBean mBean = list.get(position);

            (((MyHolder) holder).tName).setText(mBean.getNickName());

            //前两项不可删除
            if (position == 0 || position == 1) {
                (((MyHolder) holder).imgDel).setVisibility(View.GONE);
            } else {
                (((MyHolder) holder).imgDel).setVisibility(View.VISIBLE);
            }

            // 1 labels the field required, 0 optional, and any other value clears the label.
            if (mBean.getRequired() == 1) {
                (((MyHolder) holder).tRequired).setText("（必填）");
            } else if (mBean.getRequired() == 0) {
                (((MyHolder) holder).tRequired).setText("（选填）");
            } else {
                (((MyHolder) holder).tRequired).setText("");
            }

            ((MyHolder) holder).imgDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onDelClickListener != null) {
                        // Uses the position captured at bind time, not getLayoutPosition; it stays
                        // correct only because deleteItem rebinds every row after a removal.
                        onDelClickListener.onDelClick(position);
                    }
                }
            });

        } else if (holder instanceof TicketInfoSetAdapter.MyBottomHolder) {
            ((MyBottomHolder) holder).tvName.setText("添加信息采集类型");
            ((MyBottomHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBottomClickListener != null) {
                        // Index 0 comes from the whole bottom layout, 1 from the next button and 2
                        // from the back button; the listener tells them apart only by this number.
                        onBottomClickListener.onBottomClick(0);
                    }
                }
            });

            ((MyBottomHolder) holder).tvNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBottomClickListener != null) {
                        onBottomClickListener.onBottomClick(1);
                    }
                }
            });

            ((MyBottomHolder) holder).tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBottomClickListener != null) {
                        onBottomClickListener.onBottomClick(2);
                    }
                }
            });
        }


        // Also set on the bottom row, whose reported position equals list.size() and has no bean
        // behind it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size() + 1;
    }


    //ITEM点击
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnDelClickListener {
        void onDelClick(int position);
    }

    public interface OnBottomClickListener {
        void onBottomClick(int index);
    }


    /**
     * Views of one field row: tName shows the bean's nickname, tRequired the required label and
     * imgDel the delete icon.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView tName, tRequired;
        ImageView imgDel;

        public MyHolder(View itemView) {
            super(itemView);
            tName = itemView.findViewById(R.id.item_tv_apply_info_name);
            tRequired = itemView.findViewById(R.id.item_tv_apply_info_required);
            imgDel = itemView.findViewById(R.id.item_img_apply_info_del);
        }
    }

    class MyBottomHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private TextView tvNext, tvBack, tvName;

        public MyBottomHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout_ticketSet_release_bottom);
            tvNext = itemView.findViewById(R.id.tvNext_ticketSet_release_bottom);
            tvBack = itemView.findViewById(R.id.tvBack_ticketSet_release_bottom);
            tvName = itemView.findViewById(R.id.tvName_ticketSet_release_bottom);
        }
    }
}
