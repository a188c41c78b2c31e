/*
 * Lists template contents in a RecyclerView, or one empty-view row when the list is null or empty.
 * View type and count depend only on whether the list has entries, so the rows are either all
 * MyHolder or a single MyEmptyHolder. Only content rows get a click listener, which reports the
 * holder's layout position at click time to OnItemClickListener.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.TemplateMsgInfoBean;

import java.util.List;

/**
 * 一个分类下的短信模板，点击选用
 */
public class TemplateMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids: NORMAL selects the template row layout, EMPTY the shared empty_show_view
     * layout.
     */
    private final int NORMAL = 1;
    private final int EMPTY = 0;
    private Context context;
    private List<TemplateMsgInfoBean> list;
    private OnItemClickListener onItemClickListener;

    public TemplateMsgAdapter(Context context, List<TemplateMsgInfoBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return list != null && list.size() > 0 ? NORMAL : EMPTY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        if (viewType == NORMAL) {
            return new MyHolder(mInflater.inflate(R.layout.item_template_msg_show, parent, false));
        }
        return new MyEmptyHolder(mInflater.inflate(R.layout.empty_show_view, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The instanceof check skips the empty row, which has no content to show and takes no
        // clicks.
        if (holder instanceof MyHolder) {
            ((MyHolder) holder).tvContent.setText(list.get(position).getContent());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Example: 4 templates give 4 rows; an empty or null list gives 1 row for the empty view.
        return list != null && list.size() > 0 ? list.size() : 1;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tvContent;

        MyHolder(View itemView) {
            super(itemView);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content_template_msg_item);
        }
    }

    /**
     * Holds no views of its own; it only wraps the empty layout.
     */
    class MyEmptyHolder extends RecyclerView.ViewHolder {
        MyEmptyHolder(View itemView) {
            super(itemView);
        }
    }
}
