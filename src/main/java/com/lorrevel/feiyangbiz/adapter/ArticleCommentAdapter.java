/*
 * Shows an article's comments as a flat list in which each entry is drawn either as a top-level
 * comment or as a reply row, chosen by the entry's type. A placeholder row appears when the list
 * is null or empty. develop_browse, fixed at construction, decides whether top-level rows show the
 * show/hide toggle and the reply label, and whether taps on them reach the listeners. Reply rows
 * put the name and the content in one TextView and use spans to colour the name and, for the
 * author, a tag after it. The toggle and reply listeners must be registered before rows are bound,
 * because bind attaches click handlers only when a listener is already set.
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
import com.lorrevel.feiyangbiz.bean.MyFindCommentBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.List;

public class ArticleCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<MyFindCommentBean> list;
    private final int NULL_ITEM = 0;
    private final int HOME_ITEM = 1;
    private final int CHILD_ITEM = 2;
    /**
     * Only the value 1 shows the toggle and reply label and lets their taps through; the
     * constructor always overwrites this default.
     */
    private int develop_browse = 1;

    public ArticleCommentAdapter(Context context, List<MyFindCommentBean> list,
                                 int develop_browse) {
        this.context = context;
        this.list = list;
        this.develop_browse = develop_browse;
    }

    /**
     * Appends to the stored list rather than replacing it, then refreshes everything, so the list
     * passed to the constructor must be non-null and modifiable.
     */
    public void update(List<MyFindCommentBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Stores the new state on the entry and rebinds that row. Bind reads state 1 as one icon and
     * label pair and every other value as the other pair; the payload is not read.
     */
    public void changeState(int pos, int status) {
        list.get(pos).setState(status);
        notifyItemChanged(pos, "fy");
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    public interface OnHomeZanClickListener {
        void onHomeZan(View view, int position);
    }

    public interface OnHomeReplyClickListener {
        void onReply(View view, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        // These view types match the ones getItemViewType returns.
        if (viewType == HOME_ITEM) {
            View v = mInflater.inflate(R.layout.item_article_comment_show, parent, false);
            holder = new MyHolder(v);
        } else if (viewType == NULL_ITEM) {
            View v = mInflater.inflate(R.layout.empty_show_view, parent, false);
            holder = new MyNullHolder(v);
        } else if (viewType == CHILD_ITEM) {
            View v = mInflater.inflate(R.layout.item_article_comment_child_show, parent, false);
            holder = new MyChildHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MyHolder) {
            // Shows only month and day, with no year or time of day.
            SimpleDateFormat time = new SimpleDateFormat("MM-dd");
            ((MyHolder) holder).tName.setText(list.get(position).getCommentUserName());
            ((MyHolder) holder).tTime.setText("" + time.format(list.get(position).getCreateTime()));
            ((MyHolder) holder).tContent.setText("" + list.get(position).getCommentContent());

            Glide.with(context)
                    .load(list.get(position).getCommentUserHead())
                    .into(((MyHolder) holder).imgShow);
            // Both branches set tReply, so a recycled holder never keeps the label from a row
            // bound under the other mode.
            if (develop_browse == 1) {
                ((MyHolder) holder).layoutOpen.setVisibility(View.VISIBLE);
                //根据状态显示图标
                if (list.get(position).getState() == 1) {
                    ((MyHolder) holder).imgZan.setImageResource(R.mipmap.ic_eyes_close_comment);
                    ((MyHolder) holder).tOpen.setText("隐藏");
                } else {
                    ((MyHolder) holder).imgZan.setImageResource(R.mipmap.ic_eyes_open_comment);
                    ((MyHolder) holder).tOpen.setText("显示");
                }

                ((MyHolder) holder).tReply.setText(" · 回复 ");

            } else {
                ((MyHolder) holder).layoutOpen.setVisibility(View.GONE);
                ((MyHolder) holder).tReply.setText("");
            }

            /**
             * 点赞事件
             */
            if (mOnHomeZanClickListener != null) {
                ((MyHolder) holder).layoutOpen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (develop_browse == 1) {
                            mOnHomeZanClickListener.onHomeZan(((MyHolder) holder).layoutOpen, position);
                        }
                    }
                });
            }
            /**
             * 回复事件
             */
            if (mOnHomeReplyClickListener != null) {
                ((MyHolder) holder).layoutReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (develop_browse == 1) {
                            mOnHomeReplyClickListener.onReply(((MyHolder) holder).layoutReply, position);
                        }
                    }
                });
            }
        } else if (holder instanceof MyChildHolder) {
            // Reply text is built as name + " 作者 " + content for the author, or name + " " +
            // content otherwise. The spans below count from the start of this string.
            if (list.get(position).isAuthorFlag()) {
                SpannableString spannableString = new SpannableString(list.get(position).getCommentUserName()
                        + " 作者 " + list.get(position).getCommentContent());
                ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.argb(255, 58, 106, 179));
                ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.argb(255, 255, 58, 57));
                // For a name of length 3 the name is coloured over [0, 3), and the two-character
                // tag after the space is coloured over [4, 6).
                spannableString.setSpan(foregroundColorSpan1, 0, list.get(position).getCommentUserName().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.setSpan(foregroundColorSpan2, list.get(position).getCommentUserName().length() + 1, list.get(position).getCommentUserName().length() + 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                // The tag's background uses the same [n+1, n+3) range as its text colour, where n
                // is the name length.
                BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Color.parseColor("#FFDCDC"));
                spannableString.setSpan(backgroundColorSpan, list.get(position).getCommentUserName().length()+1 , list.get(position).getCommentUserName().length()+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ((MyChildHolder) holder).tContent.setText(spannableString);
            } else {
                SpannableString spannableString = new SpannableString(list.get(position).getCommentUserName()
                        + " " + list.get(position).getCommentContent());
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.argb(255, 58, 106, 179));
                // Only the name, [0, n), is coloured. The space and the content keep the
                // TextView's default colour.
                spannableString.setSpan(foregroundColorSpan, 0, list.get(position).getCommentUserName().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                ((MyChildHolder) holder).tContent.setText(spannableString);
            }
        } else if (holder instanceof MyNullHolder) {

        }
    }


    @Override
    public int getItemViewType(int position) {
        if (list == null || list.size() <= 0) {
            return NULL_ITEM;
        } else {
            // Type 1 is a top-level comment; any other type is drawn as a reply row.
            return list.get(position).getType() == 1 ? HOME_ITEM : CHILD_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        // Uses the same empty test as getItemViewType, so an empty or null list shows exactly one
        // placeholder row.
        return list != null && list.size() > 0 ? list.size() : 1;
    }

    class MyNullHolder extends RecyclerView.ViewHolder {
        public MyNullHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Caches the top-level row's views; layoutOpen and layoutReply are the tap targets that
     * forward to the toggle and reply listeners.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        CircleImageView imgShow;
        ImageView imgZan;
        TextView tName, tContent, tTime, tOpen, tReply;
        private LinearLayout layoutOpen, layoutReply;

        public MyHolder(View itemView) {
            super(itemView);
            tName = itemView.findViewById(R.id.tv_userName_articleCommentShow_item);
            tContent = itemView.findViewById(R.id.tv_content_articleCommentShow_item);
            tTime = itemView.findViewById(R.id.tv_time_articleCommentShow_item);
            imgShow = itemView.findViewById(R.id.img_user_articleCommentShow_item);
            imgZan = itemView.findViewById(R.id.img_zan_articleCommentShow_item);

            tOpen = itemView.findViewById(R.id.tvOpen_articleCommentShow_item);
            layoutOpen = itemView.findViewById(R.id.layoutOpen_articleCommentShow_item);
            layoutReply = itemView.findViewById(R.id.layoutReply_articleCommentShow_item);
            tReply = itemView.findViewById(R.id.tv_send_articleCommentShow_item);
        }
    }

    class MyChildHolder extends RecyclerView.ViewHolder {
        TextView tContent;

        public MyChildHolder(View itemView) {
            super(itemView);
            tContent = itemView.findViewById(R.id.tv_content_articleCommentShow_item_child);
        }
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    /**
     * Read at bind time; setting it after rows are bound has no effect on those rows until they
     * are bound again.
     */
    private OnHomeZanClickListener mOnHomeZanClickListener;

    public void setOnHomeZanClickListener(OnHomeZanClickListener onHomeZanClickListener) {
        mOnHomeZanClickListener = onHomeZanClickListener;
    }

    private OnHomeReplyClickListener mOnHomeReplyClickListener;

    public void setOnHomeReplyClickListener(OnHomeReplyClickListener onHomeReplyClickListener) {
        mOnHomeReplyClickListener = onHomeReplyClickListener;
    }
}
