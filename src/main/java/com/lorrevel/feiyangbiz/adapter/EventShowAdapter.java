/*
 * Lists events as cards with a title, address, start time, review status and poster, or shows one
 * empty-state row when the list is null or empty. getItemViewType and getItemCount use the same
 * non-empty check, so the placeholder is the only row in the empty case. update appends to the
 * list the caller passed in and redraws everything. Row taps, including taps on the placeholder,
 * go to an optional OnItemClickListener with the holder's layout position.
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
import com.lorrevel.feiyangbiz.bean.EventShowBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class EventShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int ITEM_SHOW=1;
    private final int NULL_SHOW=2;
    private Context mContext;
    private List<EventShowBean> mList;

    public EventShowAdapter(Context mContext, List<EventShowBean> mList){
        this.mContext=mContext;
        this.mList=mList;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list has entries, so all rows share one kind.
        if (mList!=null&&mList.size()>0){
            return ITEM_SHOW;
        }else{
            return NULL_SHOW;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        RecyclerView.ViewHolder holder=null;
        if (ITEM_SHOW==viewType){
            View v=mInflater.inflate(R.layout.item_event_show,parent,false);
            holder=new MyHolder(v);
        }else if (NULL_SHOW==viewType){
            View v = mInflater.inflate(R.layout.empty_show_view, parent, false);
            holder=new MyNullHolder(v);
        }
        return holder;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    private EventShowAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(EventShowAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }


    /**
     * Adds to the existing rows rather than replacing them; a full refresh is used because an
     * empty list first needs its placeholder row replaced.
     */
    public void update(List<EventShowBean> list){
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       if (holder instanceof MyHolder){
           ((MyHolder)holder).tTitle.setText(mList.get(position).getTitle());
           ((MyHolder)holder).tAddress.setText(mList.get(position).getHoldingAddress());
           // A new formatter is built per bind. Long.valueOf turns the start time into a Long,
           // which SimpleDateFormat formats as epoch milliseconds in the device's default time
           // zone; text that is not a whole number throws NumberFormatException.
           SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
           ((MyHolder)holder).tTime.setText(sdf.format(Long.valueOf(mList.get(position).getHoldingStarttime())));
           // Status codes 2 to 6 map to fixed review-state labels; any other code, for example 1,
           // is shown as its bare number.
           if (mList.get(position).getStatus()==2){
               ((MyHolder)holder).tStatus.setText("审核通过");
           }else if (mList.get(position).getStatus()==3){
               ((MyHolder)holder).tStatus.setText("审核不通过");
           }else if (mList.get(position).getStatus()==4){
               ((MyHolder)holder).tStatus.setText("已删除");
           }else if (mList.get(position).getStatus()==5){
               ((MyHolder)holder).tStatus.setText("已下架");
           }else if (mList.get(position).getStatus()==6){
               ((MyHolder)holder).tStatus.setText("已过期");
           }else{
               ((MyHolder)holder).tStatus.setText(""+mList.get(position).getStatus());
           }
           Glide.with(mContext).load(mList.get(position).getPosterImage()).into(((MyHolder)holder).imgShow);
       }else if (holder instanceof MyNullHolder){

       }
        // Set for both row kinds; on the placeholder the listener still fires, with position 0.
        // The position is read when the tap happens, so it follows later inserts and removals that
        // reached the layout.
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
        // An empty or null list reports one row, the placeholder.
        if (mList!=null&&mList.size()>0){
            return mList.size();
        }else{
            return 1;
        }
    }

    class MyHolder extends RecyclerView.ViewHolder{
        private TextView tTitle;
        private TextView tTime;
        private TextView tAddress;
        private TextView  tStatus;
        private ImageView imgShow;
        public MyHolder(View itemView) {
            super(itemView);
            tTitle=(TextView) itemView.findViewById(R.id.tv_title_item_event_show);
            tTime=(TextView) itemView.findViewById(R.id.tv_time_item_event_show);
            tAddress=(TextView) itemView.findViewById(R.id.tv_address_item_event_show);
            tStatus=(TextView) itemView.findViewById(R.id.tv_status_item_event_show);
            imgShow=(ImageView) itemView.findViewById(R.id.img_item_event_show);

        }
    }
    class MyNullHolder extends RecyclerView.ViewHolder{
        public MyNullHolder(View itemView) {
            super(itemView);
        }
    }
}
