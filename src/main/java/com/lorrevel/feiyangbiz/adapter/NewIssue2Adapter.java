/*
 * Displays a read-only list of questions and answers between a header banner and an empty footer.
 * Adapter positions are offset by one from list indexes. Position 0 is the header, positions 1 to
 * size map to mList index position minus one, and position size plus one is the footer.
 * getItemViewType picks the row kind from that scheme, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills question rows or sizes the header to the screen width.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.NewIssue2Bean;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.List;

public class NewIssue2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<NewIssue2Bean> mList;
    private final int HEADER_ITEM = 0;
    private final int NORMAL_ITEM = 1;
    private final int FOOTER_ITEM = 2;

    public NewIssue2Adapter(List<NewIssue2Bean> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public int getItemViewType(int position) {
        // With three answers, position 0 is the header, positions 1 to 3 are answers and position
        // 4 (size 3 plus 1) is the footer.
        if (position == 0) {
            return HEADER_ITEM;
        } else if (position == (mList.size() + 1)) {
            return FOOTER_ITEM;
        } else {
            return NORMAL_ITEM;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View v;
        // Stays null only for a view type other than the three declared here, and getItemViewType
        // returns none of those.
        RecyclerView.ViewHolder holder = null;
        if (viewType == HEADER_ITEM) {
            v = mInflater.inflate(R.layout.header_item_new_issue2, parent, false);
            holder = new MyHeaderHolder(v);
        } else if (NORMAL_ITEM == viewType) {
            v = mInflater.inflate(R.layout.normal_item_new_issue2, parent, false);
            holder = new MyHolder(v);
        } else if (FOOTER_ITEM == viewType) {
            v = mInflater.inflate(R.layout.footer_item_new_issue2, parent, false);
            holder = new MyFooterHolder(v);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Subtracting one skips the header, so position 1 reads mList index 0.
        if (holder instanceof MyHolder) {
            ((MyHolder) holder).tvQ.setText(mList.get(position - 1).getQuestion());
            // A null or empty answer shows a placeholder label instead of a blank line.
            if (mList.get(position - 1).getAnswer() != null && mList.get(position - 1).getAnswer().length() > 0) {
                ((MyHolder) holder).tvA.setText(mList.get(position - 1).getAnswer());
            } else {
                ((MyHolder) holder).tvA.setText("未填写");
            }

        } else if (holder instanceof MyHeaderHolder) {
            // The width comes from the application context's default display, not from the parent
            // view, so the header is sized to the full screen width.
            WindowManager wm = (WindowManager) MyApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            ViewGroup.LayoutParams layoutParams = ((MyHeaderHolder) holder).layoutBack.getLayoutParams();
            layoutParams.width = width;
            // The header box is 44 percent as tall as it is wide. On a 1080-pixel-wide screen that
            // gives 1080 by 475, with 475.2 truncated by the int cast.
            layoutParams.height = (int) (width * 0.44);
            ((MyHeaderHolder) holder).layoutBack.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams layoutParams2 = ((MyHeaderHolder) holder).imgBack.getLayoutParams();
            // The banner image is 60dp narrower than the screen and keeps a 649:261 ratio. At
            // density 3 the inset is 180 pixels, so a 1080-pixel screen gives width 900 and height
            // 900*261/649 = 361 after integer division.
            layoutParams2.width = width - DensityUtil.dp2px(60);
            layoutParams2.height = ((layoutParams2.width) * 261) / 649;
            ((MyHeaderHolder) holder).imgBack.setLayoutParams(layoutParams2);
            ((MyHeaderHolder) holder).imgBack.setBackgroundResource(R.mipmap.ic_new_issue_title);
        } else if (holder instanceof MyFooterHolder) {

        }

    }

    @Override
    public int getItemCount() {
        // The two extra rows are the header and footer, so an empty list still shows both.
        return mList.size() + 2;
    }


    /**
     * Has no fields; the footer layout is shown as inflated and is never filled in.
     */
    class MyFooterHolder extends RecyclerView.ViewHolder {
        public MyFooterHolder(View itemView) {
            super(itemView);
        }
    }

    class MyHeaderHolder extends RecyclerView.ViewHolder {
        private LinearLayout layoutBack;
        private ImageView imgBack;

        public MyHeaderHolder(View itemView) {
            super(itemView);
            layoutBack = itemView.findViewById(R.id.layout_header_show_item);
            imgBack = itemView.findViewById(R.id.img_header_show_item);
        }
    }


    class MyHolder extends RecyclerView.ViewHolder {
        private TextView tvQ, tvA;

        public MyHolder(View itemView) {
            super(itemView);
            tvQ = itemView.findViewById(R.id.qtv_normal_issue_itemShow2);
            tvA = itemView.findViewById(R.id.atv_normal_issue_itemShow2);
        }
    }
}
