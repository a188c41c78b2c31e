/*
 * Feeds a RecyclerView with team member cards built from a list of StoreTeamBean held by
 * reference, or with one placeholder row when that list is null or empty. getItemCount and
 * getItemViewType apply the same emptiness test, so onCreateViewHolder inflates either card
 * holders or a single empty-view holder, and onBindViewHolder fills each card with an image,
 * introduction, name and role. A mode value given to the constructor decides whether the delete
 * and move controls appear. Their clicks, like plain and long clicks on any row, go to optional
 * listeners with the row position read at click time.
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
import com.makeramen.roundedimageview.RoundedImageView;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.StoreTeamBean;

import java.util.List;

public class StoreTeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes; ITEM_NULL marks the single placeholder row used when no data is present.
     */
    private final static int ITEM_NULL = 0;
    private final static int ITEM_NORMAL = 1;

    private Context context;
    private List<StoreTeamBean> mList;
    private StoreTeamAdapter.OnItemClickListener onItemClickListener;
    private StoreTeamAdapter.OnDelClickListener onDelClickListener;
    private StoreTeamAdapter.OnUpClickListener onUpClickListener;
    private StoreTeamAdapter.OnDownClickListener onDownClickListener;
    /**
     * Read on every bind: 1 hides the edit controls, and any other value shows them.
     */
    private int MODEL_TYPE;

    /**
     * The list is kept as given, not copied, so the caller's later changes appear once a notify
     * call makes the RecyclerView rebind.
     */
    public StoreTeamAdapter(Context context, List<StoreTeamBean> mData, int model_type) {
        this.context = context;
        this.mList = mData;
        this.MODEL_TYPE = model_type;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public interface OnDelClickListener {
        void noDelClick(View view, int position);
    }

    public interface OnUpClickListener {
        void onUpClick(View view, int position);
    }

    public interface OnDownClickListener {
        void onDownClick(View view, int position);
    }

    public interface OnReleaseClickListener {
        void onReleaseClick(View view);
    }

    @Override
    public int getItemViewType(int position) {
        // The type ignores the position: either every row is a card or the only row is the
        // placeholder, which keeps it consistent with getItemCount.
        return (mList != null && mList.size() > 0) ? ITEM_NORMAL : ITEM_NULL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        // A view type other than the two codes leaves the holder null.
        if (ITEM_NORMAL == viewType) {
            View v = mInflater.inflate(R.layout.item_store_team_show, parent, false);
            holder = new MyHolder(v);
        } else if (viewType == ITEM_NULL) {
            View v = mInflater.inflate(R.layout.empty_show_view, parent, false);
            holder = new MyNullHolder(v);
        }
        return holder;
    }

    /**
     * 通知条目已移除
     *
     * @param position
     */
    public void deleteItem(int position) {
        // Only notifies the RecyclerView and leaves mList alone, so the caller removes the entry
        // from the shared list first; getItemCount then already reflects the removal.
        notifyItemRemoved(position);
    }

    //设置点击监听
    public void setOnItemClickListener(StoreTeamAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnUpClickListener(StoreTeamAdapter.OnUpClickListener listener) {
        this.onUpClickListener = listener;
    }

    public void setOnDownClickListener(StoreTeamAdapter.OnDownClickListener listener) {
        this.onDownClickListener = listener;
    }

    /**
     * 设置删除点击监听
     *
     * @param listener
     */
    public void setOndDelClickListener(StoreTeamAdapter.OnDelClickListener listener) {
        this.onDelClickListener = listener;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof StoreTeamAdapter.MyHolder) {
            Glide.with(context)
                    .load(mList.get(position).getFrontImgUrl())
                    .into(((MyHolder) holder).imgShow);

            (((MyHolder) holder).tDesc).setText(mList.get(position).getIntroduction());
            (((MyHolder) holder).tvName).setText(mList.get(position).getTearcherName());
            (((MyHolder) holder).tCate).setText(mList.get(position).getTearcherRole());

            // View mode hides the whole edit bar, so the move visibilities below are only set when
            // editing.
            if (MODEL_TYPE == 1) {
                (((MyHolder) holder).layoutEdit).setVisibility(View.GONE);
            } else {
                (((MyHolder) holder).layoutEdit).setVisibility(View.VISIBLE);
                // With three members, row 0 hides move-up, row 2 hides move-down and row 1 shows
                // both, so no row offers a move past either end.
                if (position == 0) {
                    (((MyHolder) holder).layoutMoveUp).setVisibility(View.GONE);
                } else {
                    (((MyHolder) holder).layoutMoveUp).setVisibility(View.VISIBLE);
                }
                // These visibilities are set only at bind time, so after rows change order the
                // rows whose first or last status changed must be bound again to show the right
                // controls.
                if (position == mList.size() - 1) {
                    (((MyHolder) holder).layoutMoveDown).setVisibility(View.GONE);
                } else {
                    (((MyHolder) holder).layoutMoveDown).setVisibility(View.VISIBLE);
                }
            }

            (((MyHolder) holder).layoutDel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onDelClickListener != null) {
                        // getLayoutPosition is read when the click happens rather than using the
                        // bind-time position, so the reported index follows rows that moved
                        // without being rebound.
                        int pos = holder.getLayoutPosition();
                        onDelClickListener.noDelClick((((MyHolder) holder).layoutDel), pos);
                    }
                }
            });

            (((MyHolder) holder).layoutMoveUp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onUpClickListener != null) {
                        int pos = holder.getLayoutPosition();
                        onUpClickListener.onUpClick((((MyHolder) holder).layoutMoveUp), pos);
                    }
                }
            });

            (((MyHolder) holder).layoutMoveDown).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onDownClickListener != null) {
                        int pos = holder.getLayoutPosition();
                        onDownClickListener.onDownClick((((MyHolder) holder).layoutMoveDown), pos);
                    }
                }
            });
        } else if (holder instanceof MyNullHolder) {

        }

        // Also attached to the placeholder row, so onItemClick can arrive with position 0 while
        // the list is empty; listeners must check the list before indexing it.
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
                // Returning true consumes the long press even when no listener is set, so Android
                // does not deliver a plain click after it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return (mList != null && mList.size() > 0) ? mList.size() : 1;
    }

    /**
     * Holds the views of one card; binding uses every field without a null check, so
     * item_store_team_show must contain each id looked up here.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        RoundedImageView imgShow;
        TextView tCate, tvName, tDesc;
        LinearLayout layoutEdit, layoutDel, layoutMoveUp, layoutMoveDown;

        public MyHolder(View itemView) {
            super(itemView);
            imgShow = itemView.findViewById(R.id.img_show_store_team_item);
            tCate = itemView.findViewById(R.id.tv_cate_store_team_item);
            tDesc = itemView.findViewById(R.id.tv_desc_store_team_item);
            tvName = itemView.findViewById(R.id.tv_name_store_team_item);
            layoutEdit = itemView.findViewById(R.id.layout_edit_store_team_item);
            layoutDel = itemView.findViewById(R.id.layout_del_store_team_item);
            layoutMoveUp = itemView.findViewById(R.id.layout_moveUp_store_team_item);
            layoutMoveDown = itemView.findViewById(R.id.layout_moveDown_store_team_item);
        }
    }

    class MyNullHolder extends RecyclerView.ViewHolder {
        public MyNullHolder(View itemView) {
            super(itemView);
        }
    }

}
