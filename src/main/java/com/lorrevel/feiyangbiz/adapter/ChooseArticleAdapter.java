/*
 * Shows a list of articles in a RecyclerView. Each PushArticleShowBean becomes a row with a
 * Glide-loaded image, title, content text and creation date, and a null or empty list shows a
 * single placeholder row instead. getItemViewType and getItemCount test the list the same way, so
 * the placeholder type and the count of 1 always agree. Taps and long presses on any row, the
 * placeholder included, go to one OnItemClickListener with the row's current layout position.
 * update appends into the list given to the constructor, so that list object is shared with the
 * caller.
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
import com.lorrevel.feiyangbiz.bean.PushArticleShowBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class ChooseArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnItemClickListener onItemClickListener;
    private List<PushArticleShowBean> mList;
    /**
     * View type for a real article row; NULL_SHOW marks the placeholder row used when there is
     * nothing to show.
     */
    private final int ITEM_SHOW = 1;
    private final int NULL_SHOW = 2;
    private Context context;

    @Override
    public int getItemViewType(int position) {
        // The type depends on the whole list, not on the position: either every row is an article
        // or the one row is the placeholder.
        if(mList !=null && mList.size()>0){
            return ITEM_SHOW;
        }else{
            return NULL_SHOW;
        }
    }

    public void update(List<PushArticleShowBean> list){
        // Appends rather than replaces, then rebinds every row; if the list was empty, this also
        // turns the placeholder into article rows.
        this.mList.addAll(list);
        notifyDataSetChanged();
    }

    public ChooseArticleAdapter(Context context, List<PushArticleShowBean> mList) {
        this.context = context;
        this.mList = mList;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Stays null only for a type other than the two that getItemViewType produces.
        RecyclerView.ViewHolder holder = null;
        if (ITEM_SHOW == viewType) {
            View v = mInflater.inflate(R.layout.item_choose_article_show, parent, false);
            holder = new MyViewHolder(v);
        }else if(NULL_SHOW == viewType){
            View v = mInflater.inflate(R.layout.empty_show_view, parent, false);
            holder = new MyNullHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof  MyViewHolder){
            // A fresh formatter is made on each bind; the pattern prints year, month and day
            // joined by dashes.
            SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd");
            Glide.with(context).load(mList.get(position).getImgUrl()).into(((MyViewHolder) holder).imgShow);
            ((MyViewHolder) holder).tvTitle.setText(mList.get(position).getTitle());
            ((MyViewHolder) holder).tvDesc.setText(mList.get(position).getContent());
            ((MyViewHolder) holder).tvTime.setText(time.format(mList.get(position).getCreateTime()));
        }
        // Listeners are attached on every bind, the placeholder included, so a tap on the
        // placeholder reports position 0.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Read at click time so the position matches the current layout even if rows
                    // moved after binding.
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, pos);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(onItemClickListener != null){
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemLongClick(holder.itemView, pos);
                }
                // Returning true consumes the long press, so the click listener does not also fire
                // after it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // For example, three articles give 3 rows, while a null or empty list gives 1 placeholder
        // row.
        return (mList !=null && mList.size()>0)?mList.size():1;
    }

    public interface OnItemClickListener{
        void onItemClick(View view,int position);
        void onItemLongClick(View view, int position);
    }



    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgShow;
        private TextView tvTitle;
        private TextView tvDesc;
        private TextView tvTime;
        public MyViewHolder(View itemView) {
            super(itemView);
            imgShow = (ImageView) itemView.findViewById(R.id.img_choose_article_item_show);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle_choose_article_item_show);
            tvDesc = (TextView) itemView.findViewById(R.id.tvDesc_choose_article_item_show);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime_choose_article_item_show);
        }
    }

    class MyNullHolder extends RecyclerView.ViewHolder {
        public MyNullHolder(View itemView) {
            super(itemView);
        }
    }
}
