/*
 * Shows template category titles in a RecyclerView, colouring the title at selectedPosition with
 * red_theme and every other title with colorBlack3. A tap only reports its position to
 * OnItemClickListener and leaves selectedPosition unchanged. The highlight moves only when the
 * caller passes that position to setSelectedPosition.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.TemplateMsgBean;

import java.util.List;

/**
 * 短信模板分类（顶部横向列表），选中的分类标红
 */
public class TemplateShowAdapter extends RecyclerView.Adapter<TemplateShowAdapter.MyHolder> {

    private Context context;
    private List<TemplateMsgBean> list;
    /**
     * Defaults to 0, so the first category shows as selected until setSelectedPosition is called.
     */
    private int selectedPosition;
    private OnItemClickListener onItemClickListener;

    public TemplateShowAdapter(Context context, List<TemplateMsgBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // A full refresh rebinds both the old and the new selected rows, so the old row loses its
        // red colour.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.item_template_type_show, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, int position) {
        holder.tvTitle.setText(list.get(position).getTitle());
        // The colour is set on every bind, in both cases, because a recycled holder keeps the
        // colour of the row it showed before.
        holder.tvTitle.setTextColor(ContextCompat.getColor(context,
                position == selectedPosition ? R.color.red_theme : R.color.colorBlack3));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null here; unlike some count methods, this one does no null check.
        return list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;

        MyHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title_template_type_item);
        }
    }
}
