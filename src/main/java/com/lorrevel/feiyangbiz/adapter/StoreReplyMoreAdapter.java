/*
 * Shows one store comment and its reply thread in a single RecyclerView. Position 0 is always a
 * header built from the MyCommentBean given at construction: avatar, name, text, date, likes,
 * images and star icons. Positions 1 and up each show one CommentChatBean, so reply i sits at
 * position i + 1 and is read with position - 1. With no replies the adapter still reports one row,
 * the header. Taps and long presses are forwarded with the layout position, which therefore
 * includes the header offset.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.CommentChatBean;
import com.lorrevel.feiyangbiz.bean.MyCommentBean;
import com.lorrevel.feiyangbiz.myviews.MultiImageView3;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 描述：店铺-评论回复详情
 */
public class StoreReplyMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This is the same instance as the caller's list. update appends to it, while addData only
     * redraws, for callers that changed this list directly.
     */
    private List<CommentChatBean> mList;
    private Context context;
    /**
     * The header type is used for position 0. It is also returned for every position when there
     * are no replies, where only position 0 exists.
     */
    private static final int ITEM_HEADER = 2;//头布局
    private static final int ITEM_NORMAL = 1;
    private OnItemClickListener onItemClickListener;
    /**
     * Supplies the header's content. It is read again on each header bind, so changes to it show
     * after a rebind.
     */
    private MyCommentBean myCommentBean;
    public interface OnItemClickListener {
        void onItemClick(View v, int position);

        void onItemLongClick(View v, int position);
    }

    public StoreReplyMoreAdapter(Context context, List<CommentChatBean> mList, MyCommentBean myCommentBean) {
        this.context = context;
        this.mList = mList;
        this.myCommentBean = myCommentBean;
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void update(List<CommentChatBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Redraws without touching the data. This works after the caller edits the list it passed in,
     * because mList is that same object.
     */
    public void addData() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With replies present, position 0 is the header and every later position is a reply.
        if (mList != null && mList.size() > 0) {//回复不为空
            if (position == 0) {//第一个item为头布局
                return ITEM_HEADER;
            } else {
                return ITEM_NORMAL;
            }
        } else {
            return ITEM_HEADER;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Stays null only for a view type other than header or reply, and getItemViewType never
        // returns one.
        RecyclerView.ViewHolder holder = null;
        if (ITEM_HEADER == viewType) {
            View v = mInflater.inflate(R.layout.item_store_apply_header_show, parent, false);
            holder = new StoreReplyMoreAdapter.MyHeaderHolder(v);
        } else if (ITEM_NORMAL == viewType) {
            View v = mInflater.inflate(R.layout.item_store_apply_more_show, parent, false);
            holder = new StoreReplyMoreAdapter.MyHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyHeaderHolder) {
            SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd");
            ((MyHeaderHolder) holder).tvName.setText("" + myCommentBean.getAlias());
            ((MyHeaderHolder) holder).tvContent.setText("" + myCommentBean.getContent());
            ((MyHeaderHolder) holder).tvTime.setText("" + time.format(myCommentBean.getTime()));
            ((MyHeaderHolder) holder).tvZan.setText("点赞 " + myCommentBean.getZanNum());

            // The image strip is hidden when the comment has no images, so it takes no space.
            // Otherwise its list is replaced on every bind.
            if (myCommentBean.getImgs() != null && myCommentBean.getImgs().size() > 0) {
                ((MyHeaderHolder) holder).imgMore.setVisibility(View.VISIBLE);
                ((MyHeaderHolder) holder).imgMore.setList(myCommentBean.getImgs());
            } else {
                ((MyHeaderHolder) holder).imgMore.setVisibility(View.GONE);
            }

            // 重新绑定时先清空已有的星星
            ((MyHeaderHolder) holder).layoutStar.removeAllViews();
            // Adds one star icon per unit of getStar(); for example, 4 adds four ImageViews, and
            // zero or a negative value adds none.
            for (int i = 0; i < myCommentBean.getStar(); i++) {
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                imageView.setImageResource(R.mipmap.ic_star_comment);
                ((MyHeaderHolder) holder).layoutStar.addView(imageView);
            }

            // The avatar loads asynchronously through Glide into the header's circular image.
            Glide.with(context)
                    .load(myCommentBean.getUserImg())
                    .into(((StoreReplyMoreAdapter.MyHeaderHolder) holder).imgHeader);
        } else if (holder instanceof MyHolder) {

            // Replies start at position 1, so position - 1 indexes mList.
            if (mList.get(position-1).isOwnerFlag()){//是作者
                // The text is the name, a space, the two-character author tag, a space, then the
                // content. For a name of length n, the tag sits at indices n+1 and n+2. For "Amy"
                // (n = 3), blue covers [0, 3), and the red text plus the pink background cover [4,
                // 6), exactly the two tag characters.
                SpannableString spannableString = new SpannableString(mList.get(position-1).getPubUserName()+" 作者 "+mList.get(position-1).getContent());
                ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.argb(255,58,106,179));
                ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.argb(255,255,58,57));
                spannableString.setSpan(foregroundColorSpan1,0,mList.get(position-1).getPubUserName().length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableString.setSpan(foregroundColorSpan2,mList.get(position-1).getPubUserName().length()+1,mList.get(position-1).getPubUserName().length()+3,Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Color.parseColor("#FFDCDC"));
                spannableString.setSpan(backgroundColorSpan,mList.get(position-1).getPubUserName().length()+1,mList.get(position-1).getPubUserName().length()+3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ((MyHolder) holder).tvContent.setText(spannableString);
            }else {
                // Non-author replies get only the name colored blue, followed by a space and the
                // content.
                SpannableString spannableString = new SpannableString(mList.get(position-1).getPubUserName()+" "+mList.get(position-1).getContent());
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.argb(255,58,106,179));
                spannableString.setSpan(foregroundColorSpan,0,mList.get(position-1).getPubUserName().length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                ((MyHolder) holder).tvContent.setText(spannableString);
            }
        }

        // This is attached to the header and to replies alike. Position 0 means the header; a
        // listener subtracts 1 from any other position to get the reply index.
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
                // Consumes the long press, so the click listener does not also fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Replies plus one header row; with no replies, just the header.
        return mList != null && mList.size() > 0 ? mList.size() + 1 : 1;
    }

    /**
     * Caches the header's child views, including the star container that is cleared and refilled
     * on each bind.
     */
    class MyHeaderHolder extends RecyclerView.ViewHolder {

        private CircleImageView imgHeader;//评论者头像
        private TextView tvName;           //评论者名字
        private TextView tvContent;           //评论内容
        private MultiImageView3 imgMore;           //评论图片展示
        private TextView tvZan;           //评论点赞数
        private TextView tvTime;           //评论时间
        private LinearLayout layoutStar;           //评论星星

        public MyHeaderHolder(View itemView) {
            super(itemView);
            imgHeader = (CircleImageView) itemView.findViewById(R.id.cImage_store_apply_header_show);
            tvName = (TextView) itemView.findViewById(R.id.tvName_store_apply_header_show);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime_store_apply_header_show);
            tvZan = (TextView) itemView.findViewById(R.id.tvZan_store_apply_header_show);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent_store_apply_header_show);
            imgMore = (MultiImageView3) itemView.findViewById(R.id.imgMore_store_apply_header_show);
            layoutStar = (LinearLayout) itemView.findViewById(R.id.layoutStar_store_apply_header_show);
        }
    }

    /**
     * A reply row holds a single text view for the styled name and content.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        private TextView tvContent;           //内容

        public MyHolder(View itemView) {
            super(itemView);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent_store_apply_more_show);
        }
    }
}
