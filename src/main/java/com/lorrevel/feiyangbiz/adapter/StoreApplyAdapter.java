/*
 * Shows a store's comment list in a RecyclerView: each StoreCommentBean becomes one row with the
 * reviewer's name and avatar, product title, price, selling point and image, like count, date and
 * a recommend button. When the list is null or empty, getItemCount reports one row and
 * getItemViewType picks ITEM_NULL, so onCreateViewHolder inflates a placeholder layout instead.
 * Row taps, long presses and recommend taps go to listeners set by the caller. The caller
 * refreshes rows through update (append) and changeStatus (single row).
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.StoreCommentBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 描述：店铺-评论
 */
public class StoreApplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This is the same list instance the caller passed in. update and changeStatus mutate it in
     * place, so it must be non-null and modifiable.
     */
    private List<StoreCommentBean> mList;
    private Context context;
    /**
     * ITEM_NULL is used only for the single placeholder row shown when mList is null or empty.
     */
    private static final int ITEM_NULL = 0;
    private static final int ITEM_NORMAL = 1;
    private OnItemClickListener onItemClickListener;
    private OnPushClickListener onPushClickListener;//推荐按钮点击事件

    /**
     * Both callbacks receive the holder's layout position, read at the moment of the click rather
     * than captured at bind time.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int postion);

        void onItemLongClick(View v, int postion);
    }

    /**
     * Fired when the recommend text is tapped. The adapter itself leaves the status unchanged;
     * changeStatus is how a new value gets shown.
     */
    public interface OnPushClickListener {
        void onPushClick(View v, int postion);
    }

    public StoreApplyAdapter(Context context, List<StoreCommentBean> mList) {
        this.context = context;
        this.mList = mList;
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Appends rather than replaces, so a paging caller passes only the new page.
     * notifyDataSetChanged then rebinds everything.
     */
    public void update(List<StoreCommentBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Sets the bean's status and rebinds only row p. The "fy" payload goes to RecyclerView's
     * default payload overload, which falls through to onBindViewHolder, so the whole row is
     * redrawn. For example, changeStatus(2, 1) turns row 2's button red with the cancel-recommend
     * text.
     */
    public void changeStatus(int p, int status) {
        mList.get(p).setStatus(status);
        notifyItemChanged(p, "fy");
    }

    @Override
    public int getItemViewType(int position) {
        // Every row shares one type whenever there is data; only the empty case switches to
        // ITEM_NULL.
        if (mList != null && mList.size() > 0) {
            return ITEM_NORMAL;
        } else {
            return ITEM_NULL;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Stays null only for a view type other than the two declared ones, and getItemViewType
        // returns only those two.
        RecyclerView.ViewHolder holder = null;
        if (ITEM_NORMAL == viewType) {
            View v = mInflater.inflate(R.layout.item_store_apply_show, parent, false);
            holder = new StoreApplyAdapter.MyHolder(v);
        } else if (viewType == ITEM_NULL) {
            View v = mInflater.inflate(R.layout.empty_show_view, parent, false);
            holder = new StoreApplyAdapter.MyNullHolder(v);
        }
        return holder;
    }

    // 某一个Item项被删除
    public void deleteItem(int position) {
        notifyItemRemoved(position);
    }

    /***************删除点击事件start****************/
    private StoreApplyAdapter.OnDelClickListener onDelClickListener;

    public interface OnDelClickListener {
        void noDelClick(View v, int postion);
    }

    public void setOndDelClickListener(final StoreApplyAdapter.OnDelClickListener onDelClickListener) {
        this.onDelClickListener = onDelClickListener;
    }

    public void setOnPushClickListener(final StoreApplyAdapter.OnPushClickListener onPushClickListener) {
        this.onPushClickListener = onPushClickListener;
    }
    /***************删除点击事件end****************/

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyHolder) {
            // A new formatter is created on each bind and prints the date only, with no time.
            SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd");
            ((StoreApplyAdapter.MyHolder) holder).tvName.setText(mList.get(position).getAlias());

            ((StoreApplyAdapter.MyHolder) holder).tvProTitle.setText("" + mList.get(position).getItem().getTitle());
            ((StoreApplyAdapter.MyHolder) holder).tvProPrice.setText("￥" + mList.get(position).getItem().getPrice());
            ((StoreApplyAdapter.MyHolder) holder).tvProDesc.setText(mList.get(position).getItem().getSellPoint());

            ((StoreApplyAdapter.MyHolder) holder).tvZan.setText("点赞 " + mList.get(position).getPariseNums());
            ((StoreApplyAdapter.MyHolder) holder).tvTime.setText("" + time.format(mList.get(position).getAddTime()));
            // The avatar and the product image load asynchronously through Glide, bound to the
            // adapter's context.
            Glide.with(context)
                    .load(mList.get(position).getHeadImgurl())
                    .into(((MyHolder) holder).imgShow);
            Glide.with(context)
                    .load(mList.get(position).getItem().getImage())
                    .into(((MyHolder) holder).imgPro);

            // Only status 1 (recommended) and status 2 (not recommended) touch the button. Each
            // branch sets text, color and icon together, so a recycled row shows one consistent
            // state.
            if (mList.get(position).getStatus() == 1) {//推荐
                ((MyHolder) holder).tvPush.setText("取消推荐");
                ((MyHolder) holder).tvPush.setTextColor(ContextCompat.getColor(context, R.color.red));
                ((MyHolder) holder).imgPush.setImageResource(R.mipmap.ic_store_recommend_on);
            } else if (mList.get(position).getStatus() == 2) {//未推荐
                ((MyHolder) holder).tvPush.setText("立即推荐");
                ((MyHolder) holder).tvPush.setTextColor(ContextCompat.getColor(context, R.color.colorBlack6));
                ((MyHolder) holder).imgPush.setImageResource(R.mipmap.ic_store_recommend_out);
            }

            ((MyHolder) holder).tvPush.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The listener is looked up at click time, so a listener set after binding
                    // still receives taps.
                    if (onPushClickListener != null) {
                        int pos = holder.getLayoutPosition();
                        onPushClickListener.onPushClick(((MyHolder) holder).tvPush, pos);
                    }
                }
            });

        } else if (holder instanceof MyNullHolder) {

        }

        // This is attached to both row kinds, so a tap on the empty placeholder also reaches
        // onItemClick with position 0.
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
                // Returning true consumes the long press, so the normal click does not also fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports one row for null or empty data so the placeholder can show; otherwise one row
        // per bean.
        return mList != null && mList.size() > 0 ? mList.size() : 1;
    }

    /**
     * Looks up the row's child views once per inflated layout, so binding does no repeated
     * findViewById calls.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        private ImageView imgPro;//商品图标
        private CircleImageView imgShow;//头像框
        private TextView tvName;
        private TextView tvTime;
        private TextView tvProTitle;           //标题
        private TextView tvProPrice;
        private TextView tvProDesc;
        private TextView tvPush;
        private ImageView imgPush;//推荐图标
        private TextView tvZan;
        private TextView tvReply;

        public MyHolder(View itemView) {
            super(itemView);
            imgPush = (ImageView) itemView.findViewById(R.id.imgPush_store_apply_item_show);
            imgShow = (CircleImageView) itemView.findViewById(R.id.cImage_store_apply_item_show);
            tvName = (TextView) itemView.findViewById(R.id.tvName_store_apply_item_show);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime_store_apply_item_show);
            imgPro = (ImageView) itemView.findViewById(R.id.imgPro_store_apply_item_show);
            tvProTitle = (TextView) itemView.findViewById(R.id.tvProTitle_store_apply_item_show);
            tvProPrice = (TextView) itemView.findViewById(R.id.tvProPrice_store_apply_item_show);
            tvProDesc = (TextView) itemView.findViewById(R.id.tvProDesc_store_apply_item_show);
            tvZan = (TextView) itemView.findViewById(R.id.tvZan_store_apply_item_show);
            tvPush = (TextView) itemView.findViewById(R.id.tvPush_store_apply_item_show);
            tvReply = (TextView) itemView.findViewById(R.id.tvReply_store_apply_item_show);
        }
    }

    /**
     * Holds the empty-state layout; nothing is bound into it.
     */
    class MyNullHolder extends RecyclerView.ViewHolder {

        public MyNullHolder(View itemView) {
            super(itemView);
        }
    }
}
