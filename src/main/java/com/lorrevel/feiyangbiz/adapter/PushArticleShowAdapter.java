/*
 * Shows the store's published articles, each row with title, comment count and delete and edit
 * actions, or a single empty-state row with a release button when the list is null or empty. Store
 * name and image come from MyApplication.storeBean, so every row shows the same store. The caller
 * can set three optional listeners: item click and long click, delete or edit with an action code,
 * and the release button. Click handlers read the holder's layout position at tap time rather than
 * at bind time.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.PushArticleShowBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PushArticleShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<PushArticleShowBean> mList;

    /**
     * View-type codes: ITEM_NULL for the empty-state layout with its release button and
     * ITEM_NORMAL for an article row.
     */
    private static final int ITEM_NULL = 0;
    private static final int ITEM_NORMAL = 1;

    public PushArticleShowAdapter(Context context, List<PushArticleShowBean> list) {
        this.context = context;
        this.mList = list;
    }


    /**
     * May stay null; each handler checks it before calling, so taps without a listener do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Every position gets the same type, decided only by whether the list has entries.
     */
    @Override
    public int getItemViewType(int position) {

        if (mList != null && mList.size() > 0) {
            return ITEM_NORMAL;
        } else {
            return ITEM_NULL;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater mInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        View v;

        // Returns null for any viewType other than the two codes, which are the only ones
        // getItemViewType produces.
        if (ITEM_NORMAL == viewType) {
            v = mInflater.inflate(R.layout.item_push_articel_show, parent, false);
            holder = new MyHolder(v);
        } else if (viewType == ITEM_NULL) {
            v = mInflater.inflate(R.layout.item_push_article_null_show, parent, false);
            holder = new MyNullHolder(v);
        }

        return holder;
    }

    /**
     * Only tells the RecyclerView that the row at position is gone and does not touch mList, so
     * the caller must already have removed that entry from the shared list for the item count to
     * drop by one as announced.
     */
    public void deleteItem(int position) {
        notifyItemRemoved(position);
    }

    private OnReleaseClickListener onReleaseClickListener;

    public void setOnReleaseClickListener(OnReleaseClickListener listener){
        this.onReleaseClickListener = listener;
    }

    /**
     * Called from the empty-state row's release button with that button's view and no position.
     */
    public interface OnReleaseClickListener{
        void onReleaseClick(View view);
    }


    private OnDelClickListener onDelClickListener;

    /**
     * One listener receives both delete and edit taps, told apart by the action argument.
     */
    public void setOndDelClickListener(OnDelClickListener listener) {
        this.onDelClickListener = listener;
    }


    //接口回调
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * action is 0 when the delete layout was tapped and 1 for the edit layout, and view is the
     * tapped layout.
     */
    public interface OnDelClickListener {
        void noDelClick(View view, int position, int action);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Name and image come from the static MyApplication.storeBean rather than the entry, so it
        // must be set before any article row is bound.
        if (holder instanceof MyHolder) {
            ((MyHolder) holder).tTitle.setText(mList.get(position).getTitle());
            ((MyHolder) holder).tvName.setText(MyApplication.storeBean.getName());
            ((MyHolder) holder).tvNum.setText(mList.get(position).getCommentNum() + "条评论");
            Glide.with(context).load(MyApplication.storeBean.getStoreImage()).into(((MyHolder) holder).imgStore);

            ((MyHolder) holder).layoutDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onDelClickListener != null) {
                        // Read at tap time so that, after earlier removals, the callback gets the
                        // row's current index.
                        int pos = holder.getLayoutPosition();
                        onDelClickListener.noDelClick(((MyHolder) holder).layoutDel, pos, 0);
                    }
                }
            });

            ((MyHolder) holder).layoutEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onDelClickListener != null) {
                        int pos = holder.getLayoutPosition();
                        onDelClickListener.noDelClick(((MyHolder) holder).layoutEdit, pos, 1);
                    }
                }
            });

        } else if (holder instanceof MyNullHolder) {

            ((MyNullHolder) holder).tvRelease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The release button exists only in the empty-state row, so this fires only
                    // while the list is null or empty.
                    if (onReleaseClickListener != null){
                        onReleaseClickListener.onReleaseClick(((MyNullHolder) holder).tvRelease);
                    }
                }
            });
        }

        // Click and long click are attached to both row kinds, so the empty-state row also reports
        // position 0 even though no list entry backs it.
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

                // Returning true consumes the long press even without a listener, so no normal
                // click follows the same press.
                return true;
            }
        });

    }

    /**
     * n entries give n rows, and a null or empty list gives one empty-state row.
     */
    @Override
    public int getItemCount() {
        return (mList != null && mList.size() > 0) ? mList.size() : 1;
    }

    /**
     * Holds the empty-state row's release button.
     */
    class MyNullHolder extends RecyclerView.ViewHolder {

        private TextView tvRelease;

        public MyNullHolder(View itemView) {
            super(itemView);
            tvRelease = itemView.findViewById(R.id.tv_release_push_article_null);
        }

    }

    /**
     * Holds an article row's views; layoutEdit and layoutDel are the edit and delete tap targets
     * reported through OnDelClickListener.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        CircleImageView imgStore;
        TextView tTitle, tvNum, tvName;
        LinearLayout layoutEdit, layoutDel;

        public MyHolder(View itemView) {
            super(itemView);
            imgStore = itemView.findViewById(R.id.img_storeIcon_pushArticleShow_item);
            tTitle = itemView.findViewById(R.id.tv_title_pushArticleShow_item);
            tvName = itemView.findViewById(R.id.tv_storeName_pushArticleShow_item);


            layoutEdit = itemView.findViewById(R.id.layout_edit_item_push_article_show);
            layoutDel = itemView.findViewById(R.id.layout_del_item_push_article_show);
            tvNum = itemView.findViewById(R.id.tvNum_item_push_article_show);

        }
    }

}
