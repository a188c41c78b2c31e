/*
 * Feeds a RecyclerView from a list of MyHomeBean entries, showing each entry as either a title row
 * or an image-with-name row depending on the bean's type. getItemViewType maps type 0 to the title
 * layout and every other value to the image layout. onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder fills it. Clicks and long clicks on any row go to the
 * single optional OnItemClickListener with the row's current layout position. The list is kept by
 * reference, so the caller's list object is what gets shown.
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
import com.lorrevel.feiyangbiz.bean.MyHomeBean;

import java.util.List;


public class MyHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Optional; while it is null, both clicks and long clicks on rows do nothing.
     */
    private OnItemClickListener onItemClickListener;

    private List<MyHomeBean> mList;
    private Context mContext;

    public MyHomeAdapter(Context mContext, List<MyHomeBean> mList) {
        this.mList = mList;
        this.mContext = mContext;
    }

    /**
     * Compared directly with MyHomeBean.getType(); TYPE_IMAGE is the fallback for every other type
     * value.
     */
    private static final int TYPE_TITLE = 0;

    private static final int TYPE_IMAGE = 1;


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public int getItemViewType(int position) {
        // Any bean type other than 0, for example 1 or 5, becomes TYPE_IMAGE, so only two layouts
        // are ever requested.
        return mList.get(position).getType() == TYPE_TITLE ?
                TYPE_TITLE : TYPE_IMAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater mInflater = LayoutInflater.from(mContext);
        RecyclerView.ViewHolder holder = null;
        View v;

        if (TYPE_IMAGE == viewType) {
            v = mInflater.inflate(R.layout.item_home_adapter_show, parent, false);
            holder = new MyImageHolder(v);

        } else if (viewType == TYPE_TITLE) {
            v = mInflater.inflate(R.layout.item_home_adapter_title_show, parent, false);
            holder = new MyTitleHolder(v);

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {


        if (holder instanceof MyImageHolder) {

            // When isCanUse is false, the getNoImage value is loaded instead of getImgUrl, so the
            // row still shows its name but with the alternate picture.
            if (mList.get(position).isCanUse()) {
                Glide.with(mContext).load(mList.get(position).getImgUrl()).into(((MyImageHolder) holder).imgShow);
            } else {
                Glide.with(mContext).load(mList.get(position).getNoImage()).into(((MyImageHolder) holder).imgShow);
            }

            ((MyImageHolder) holder).tvName.setText(mList.get(position).getName());
        } else if (holder instanceof MyTitleHolder) {
            ((MyTitleHolder) holder).tvTitle.setText(mList.get(position).getName());
        }


        // Listeners are set again on every bind, replacing those left on a recycled holder. The
        // position is read when the click happens, through getLayoutPosition, rather than taken
        // from the bind argument, so it matches the row even after items have shifted.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断onItemClickListener是否被赋值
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
                // Returning true consumes the long press even when no listener is set, so the
                // ordinary click does not also fire.
                return true;
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows, unlike the other adapters, which show a placeholder
        // row instead.
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }


    //定义接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }



    /**
     * 带图片的类型
     */
    class MyImageHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private ImageView imgShow;

        /**
         * Looks up the image and name views once, so each bind only sets content.
         */
        public MyImageHolder(View itemView) {
            super(itemView);
            imgShow = (ImageView) itemView.findViewById(R.id.img_show_homeFm_item);
            tvName = (TextView) itemView.findViewById(R.id.tv_name_homeFm_item);
        }

    }

    /**
     * 标题类型
     */

    class MyTitleHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;

        public MyTitleHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title_homeFm_header_item);
        }
    }


    /**
     * 空数据类型
     */

    class MyNullHolder extends RecyclerView.ViewHolder {

        public MyNullHolder(View itemView) {
            super(itemView);
        }
    }


}
