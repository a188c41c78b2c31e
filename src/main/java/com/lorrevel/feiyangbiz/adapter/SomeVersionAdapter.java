/*
 * Shows a list of VersionShowBean rows behind one fixed header row at adapter position 0, so every
 * data row sits one position after its list index. Rows whose type is 0 are drawn as section
 * titles showing only the name. Every other row shows the name and two status icons, one for each
 * of the isLevel1 and isLevel3 flags. Click and long click both go to one OnItemClickListener and
 * report the layout position, which includes the header offset.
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
import com.lorrevel.feiyangbiz.bean.VersionShowBean;

import java.util.List;

public class SomeVersionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These three values are both the results of getItemViewType and the keys onCreateViewHolder
     * matches to pick a layout.
     */
    private static final int TYPE_HEADER = 0;  //说明是带有Header的
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_TITLE = 2;
    /**
     * The constructor keeps the caller's list reference, and every bind reads from it at index
     * position - 1.
     */
    private List<VersionShowBean> mList;
    private Context mContext;
    private OnItemClickListener onItemClickListener;


    public SomeVersionAdapter(Context mContext, List<VersionShowBean> mList) {
        this.mList = mList;
        this.mContext = mContext;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header; after that the bean's type decides. For the list [type
        // 0, type 1], positions 0, 1, 2 give HEADER, TITLE, ITEM, and any non-zero type counts as
        // an item.
        return position == 0 ? TYPE_HEADER : (mList.get(position - 1).getType() == 0 ? TYPE_TITLE : TYPE_ITEM);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // The holder stays null only for a view type outside the three constants, which
        // getItemViewType never returns.
        RecyclerView.ViewHolder holder = null;
        View v;
        if (viewType == TYPE_HEADER) {
            v = mInflater.inflate(R.layout.item_version_function_header_show, parent,
                    false);
            holder = new MyHeaderViewHolder(v);
        } else if (TYPE_TITLE == viewType) {
            v = mInflater.inflate(R.layout.item_version_function_title_show, parent,
                    false);
            holder = new MyTitleViewHolder(v);
        } else if (TYPE_ITEM == viewType) {
            v = mInflater.inflate(R.layout.item_version_function_show, parent,
                    false);
            holder = new MyViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header takes position 0, so the bean for this row is at position - 1.
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).tTitle.setText(mList.get(position - 1).getName());
            // Both branches set an image, so a recycled holder never keeps the icon of the row it
            // showed before; isLevel3 below works the same way.
            if (mList.get(position - 1).isLevel1()) {
                Glide.with(mContext).load(R.mipmap.ic_can_use).into(((MyViewHolder) holder).img1);
            } else {
                Glide.with(mContext).load(R.mipmap.ic_not_use).into(((MyViewHolder) holder).img1);
            }
            if (mList.get(position - 1).isLevel3()) {
                Glide.with(mContext).load(R.mipmap.ic_can_use).into(((MyViewHolder) holder).img3);
            } else {
                Glide.with(mContext).load(R.mipmap.ic_not_use).into(((MyViewHolder) holder).img3);
            }

        } else if (holder instanceof MyHeaderViewHolder) {
        } else if (holder instanceof MyTitleViewHolder) {
            ((MyTitleViewHolder) holder).tName.setText(mList.get(position - 1).getName());
        }
        // The listener field is read at click time, so a listener set after binding still receives
        // clicks. getLayoutPosition is also read at click time, so the header is reported as 0 and
        // the first bean as 1.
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
                // Returning true consumes the long press, so a normal click is not also sent for
                // the same touch.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows at all, not even the header. Otherwise the header adds one: 5
        // beans give 6 rows, and an empty list gives just the header.
        return mList == null ? 0 : mList.size() + 1;
    }

    /**
     * Holds the name text and the two icon views for one item row, looked up once when the holder
     * is created.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tTitle;
        ImageView img1;
        ImageView img3;

        public MyViewHolder(View itemView) {
            super(itemView);
            tTitle = itemView.findViewById(R.id.tv_name_version_function_show);
            img1 = itemView.findViewById(R.id.img_level1_version_function_show);
            img3 = itemView.findViewById(R.id.img_level3_version_function_show);
        }
    }

    class MyHeaderViewHolder extends RecyclerView.ViewHolder {
        public MyHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds only the name text used by section title rows.
     */
    class MyTitleViewHolder extends RecyclerView.ViewHolder {
        TextView tName;

        public MyTitleViewHolder(View itemView) {
            super(itemView);
            tName = itemView.findViewById(R.id.tv_name_version_function_title_show);
        }
    }

    /**
     * Both callbacks receive the whole row view and its layout position, which counts the header.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
