/*
 * Shows a ranking list under a fixed header row, with ranks 1 to 3 drawn as images and the rest as
 * numbers. When there is data, position 0 is always the header, so getItemCount adds one to the
 * list size. Each data row at adapter position p reads mList.get(p - 1) and displays rank p. For a
 * null or empty list the count is 1, and that single row is the ITEM_NULL placeholder. The header
 * and the placeholder are both held in MyNullHolder, which onBindViewHolder leaves untouched.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.RaffleRankBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class RaffleRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes read by onCreateViewHolder; ITEM_NULL is 0 while the other two are positive.
     */
    private static final int ITEM_NORMAL = 1;
    private static final int ITEM_HEADER = 2;
    private static final int ITEM_NULL = 0;
    private Context context;
    private List<RaffleRankBean> mList;
    private OnItemClickListener onItemClickListener;
    private OnDelClickListener onDelClickListener;

    public RaffleRankAdapter(Context context, List<RaffleRankBean> mList) {
        this.context = context;
        this.mList = mList;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header only when data exists; with no data, the one row is the
        // placeholder instead.
        if (mList != null && mList.size() > 0) {
            if (position == 0) {
                return ITEM_HEADER;
            } else {
                return ITEM_NORMAL;
            }
        } else {
            return ITEM_NULL;
        }
    }

    public void setOnDelClickListener(OnDelClickListener listener) {
        this.onDelClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        if (ITEM_NORMAL == viewType) {
            View v = mInflater.inflate(R.layout.item_raffle_rank_show, parent, false);
            holder = new MyHolder(v);
        } else if (ITEM_HEADER == viewType) {
            // The header layout is wrapped in MyNullHolder, so it is shown as inflated and gets no
            // per-row binding.
            View v = mInflater.inflate(R.layout.item_raffle_rank_header_show, parent, false);
            holder = new MyNullHolder(v);
        } else if (viewType == ITEM_NULL) {
            // The placeholder uses the participant list's empty layout.
            View v = mInflater.inflate(R.layout.item_raffle_people_null, parent, false);
            holder = new MyNullHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyHolder) {
            // Adapter positions 1, 2 and 3 hold the first three list entries; each shows its own
            // medal image and hides the rank text. From position 4 on, the position itself becomes
            // the rank text, so position 7 shows "7" for mList.get(6). Both visibilities are set
            // in every branch because a recycled holder may come from a row of the other kind.
            if (position == 1) {
                ((MyHolder) holder).imgRank.setVisibility(View.VISIBLE);
                ((MyHolder) holder).tvRank.setVisibility(View.GONE);
                Glide.with(context).load(R.mipmap.ic_rank_raffle_1).into(((MyHolder) holder).imgRank);
            } else if (position == 2) {
                ((MyHolder) holder).imgRank.setVisibility(View.VISIBLE);
                ((MyHolder) holder).tvRank.setVisibility(View.GONE);
                Glide.with(context).load(R.mipmap.ic_rank_raffle_2).into(((MyHolder) holder).imgRank);
            } else if (position == 3) {
                ((MyHolder) holder).imgRank.setVisibility(View.VISIBLE);
                ((MyHolder) holder).tvRank.setVisibility(View.GONE);
                Glide.with(context).load(R.mipmap.ic_rank_raffle_3).into(((MyHolder) holder).imgRank);
            } else {
                ((MyHolder) holder).imgRank.setVisibility(View.GONE);
                ((MyHolder) holder).tvRank.setVisibility(View.VISIBLE);
                ((MyHolder) holder).tvRank.setText(position + "");
            }
            ((MyHolder) holder).tvPeople.setText(mList.get(position - 1).getInviteNums()+"人");
            ((MyHolder) holder).tvRate.setText(mList.get(position - 1).getRankRate()+"%");
            ((MyHolder) holder).tvName.setText(mList.get(position - 1).getAlias()+"");
            // The invite count gets a people suffix and the rate a percent sign, so inviteNums 8
            // and rankRate 12.5 show as 8人 and 12.5%. The avatar comes from the same offset entry,
            // position - 1, and Glide loads it asynchronously.
            Glide.with(context).load(mList.get(position - 1).getHeadImgurl()).into(((MyHolder) holder).imgHeader);
        } else if (holder instanceof MyNullHolder) {

        } else if (holder instanceof MyHeaderHolder) {
            WindowManager wm = (WindowManager) MyApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            //窗口的宽度
            int width = dm.widthPixels;
            ViewGroup.LayoutParams layoutParams = ((MyHeaderHolder) holder).layout.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = (int) (width * 0.62);
            ((MyHeaderHolder) holder).layout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header: a list of 5 gives 6 rows, with positions 1 to 5 mapping to
        // indices 0 to 4.
        return (mList != null && mList.size() > 0) ? mList.size() + 1 : 1;
    }


    /**
     * Row for one ranked entry; imgHeader is a circular image view that holds the avatar.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        private TextView tvName, tvRank, tvPeople, tvRate;
        private ImageView imgRank;
        private CircleImageView imgHeader;

        public MyHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName_item_raffle_rank_show);
            tvRank = (TextView) itemView.findViewById(R.id.tvRank_item_raffle_rank_show);
            imgRank = (ImageView) itemView.findViewById(R.id.imgRank_item_raffle_rank_show);
            tvPeople = (TextView) itemView.findViewById(R.id.tvPeople_item_raffle_rank_show);
            tvRate = (TextView) itemView.findViewById(R.id.tvRate_item_raffle_rank_show);
            imgHeader = (CircleImageView) itemView.findViewById(R.id.imgHeader_item_raffle_rank_show);
        }
    }

    class MyNullHolder extends RecyclerView.ViewHolder {

        public MyNullHolder(View itemView) {
            super(itemView);
        }
    }

    class MyHeaderHolder extends RecyclerView.ViewHolder {

        private ImageView layout;

        public MyHeaderHolder(View itemView) {
            super(itemView);
            layout = (ImageView) itemView.findViewById(R.id.layout_raffle_rank_header_show);
        }
    }

    public interface OnDelClickListener {
        void onDelClick(View view);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
