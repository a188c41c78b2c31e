/*
 * Lists the options of one choice question and reports each tap to an OnChooseClick listener,
 * together with the whole option list and the parent question index. The adapter never changes
 * selection itself. A row shows the chosen dot only when its option has isSelect 1 and a
 * selectedPos equal to its own position, so the display changes only after those fields change and
 * the rows are bound again.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.NewIssueBean;
import com.lorrevel.feiyangbiz.myutils.OnChooseClick;

import java.util.List;

public class NewIssueChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<NewIssueBean.QuestionBean> mData;
    private OnChooseClick mOnChooseListener;
    /**
     * Passed unchanged to every onChoose call so the listener knows which question the tap belongs
     * to.
     */
    private int mIndex;//(第几个大题)

    public NewIssueChooseAdapter(Context context, List<NewIssueBean.QuestionBean> data, int index) {
        super();
        mContext = context;
        mData = data;
        mIndex = index;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        view = layoutInflater.inflate(R.layout.item_choose_new_issue_show, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {

            // Captured when the row is bound, so a click reports the position the row had at its
            // last binding.
            final int pos = holder.getLayoutPosition();
            ((MyViewHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnChooseListener != null) {
                        // The listener gets the tapped index, the full option list and the
                        // question index; any change to selection happens there.
                        mOnChooseListener.onChoose(pos, mData, mIndex);
                    }
                }
            });

            ((MyViewHolder) holder).name.setText(mData.get(pos).getData());
            // Both fields must agree. An option at position 2 with isSelect 1 and selectedPos 2
            // gets the filled dot; with selectedPos 1, or with isSelect 0, it gets the empty one.
            if (mData.get(position).getIsSelect() == 1 && mData.get(position).getSelectedPos() == position) {
                Glide.with(mContext).load(R.mipmap.ic_choice_chooseed).into(((MyViewHolder) holder).imgDot);
            } else {
                Glide.with(mContext).load(R.mipmap.ic_choice_unchoose).into(((MyViewHolder) holder).imgDot);
            }
        }

    }

    @Override
    public int getItemCount() {
        // A question with no option list shows no rows.
        return mData == null ? 0 : mData.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView imgDot;
        LinearLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_item_choose_newIssue_show);
            imgDot = (ImageView) itemView.findViewById(R.id.img_check_choose_newIssue_show);
            layout = (LinearLayout) itemView.findViewById(R.id.layout_item_choose_newIssue_show);
        }
    }

    public void setOnChooseListener(OnChooseClick listener) {
        this.mOnChooseListener = listener;
    }
}
