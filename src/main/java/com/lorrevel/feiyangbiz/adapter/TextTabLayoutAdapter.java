/*
 * Styles each string row from selectedPosition alone, which is the only selection state kept. Taps
 * go straight to OnItemClickListener with the holder's layout position. Highlighting a tapped tab
 * needs a separate call to setSelectedPosition, which rebinds every row.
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

import java.util.List;

/**
 * A row of text tabs (e.g. "门票一", "门票二"); the selected one is drawn in the theme colour with
 * its underline shown. setSelectedPosition moves the mark; a tap reports its position.
 */
public class TextTabLayoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<String> list;
    private OnItemClickListener onItemClickListener;
    /**
     * Starts at 0, so the first tab is marked before any selection is made.
     */
    private int selectedPosition = 0;

    public TextTabLayoutAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Every row is rebound, so the previously marked tab is reset as well as the new one being
        // marked.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_text_tab_layout, parent, false);
        return new MyHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder creates only MyHolder, so this check always passes.
        if (holder instanceof MyHolder) {
            ((MyHolder) holder).tvTitle.setText(list.get(position));
            // Both branches set the colour and the underline, because a recycled holder keeps the
            // styling of its previous row. INVISIBLE rather than GONE keeps the underline's space,
            // so marked and unmarked tabs stay the same height.
            if (position == selectedPosition) {
                ((MyHolder) holder).tvTitle.setTextColor(ContextCompat.getColor(context, R.color.red_theme));
                ((MyHolder) holder).line.setVisibility(View.VISIBLE);
            } else {
                ((MyHolder) holder).tvTitle.setTextColor(ContextCompat.getColor(context, R.color.colorBlack3));
                ((MyHolder) holder).line.setVisibility(View.INVISIBLE);
            }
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
        // A null list gives 0 tabs.
        return list == null ? 0 : list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        View line;

        public MyHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle_item_text_tab);
            line = itemView.findViewById(R.id.line_item_text_tab);
        }
    }
}
