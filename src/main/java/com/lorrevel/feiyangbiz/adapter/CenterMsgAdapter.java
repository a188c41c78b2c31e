/*
 * Lists the message categories in a RecyclerView, each with an icon, title, description and an
 * unread badge. Bind fills a MyHolder from the CenterMsgBean at the position and sets the badge
 * state. A tap goes to an optional listener with the row's current position.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.CenterMsgBean;

import java.util.List;

/**
 * 消息中心的消息分类：图标、名称、说明，未读数大于 0 时显示角标
 */
public class CenterMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<CenterMsgBean> mList;

    public CenterMsgAdapter(Context context, List<CenterMsgBean> mList) {
        this.context = context;
        this.mList = mList;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Optional. While it is null, taps are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_center_msg_show, parent, false);
        return new MyHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns MyHolder.
        MyHolder myHolder = (MyHolder) holder;
        CenterMsgBean bean = mList.get(position);
        // getImg is passed to setImageResource, so it must be a drawable resource id.
        myHolder.imgShow.setImageResource(bean.getImg());
        myHolder.tvTitle.setText(bean.getTitle());
        myHolder.tvContent.setText(bean.getContent());
        // Both branches set visibility because holders are recycled: a row with num 0 after one
        // with 5 must hide the badge again. GONE also removes the badge's space.
        if (bean.getNum() > 0) {
            myHolder.tvNum.setVisibility(View.VISIBLE);
            // The "" + prefix turns the int into a String. Passing a bare int to setText would be
            // taken as a resource id.
            myHolder.tvNum.setText("" + bean.getNum());
        } else {
            myHolder.tvNum.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getLayoutPosition is read at tap time, so the index matches the row even
                    // after items move.
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows.
        return mList == null ? 0 : mList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        ImageView imgShow;
        TextView tvTitle, tvContent, tvNum;

        public MyHolder(View itemView) {
            super(itemView);
            imgShow = itemView.findViewById(R.id.img_centerMsg_item);
            tvTitle = itemView.findViewById(R.id.tv_title_centerMsg_item);
            tvContent = itemView.findViewById(R.id.tv_content_centerMsg_item);
            tvNum = itemView.findViewById(R.id.tv_num_centerMsg_item);
        }
    }
}
