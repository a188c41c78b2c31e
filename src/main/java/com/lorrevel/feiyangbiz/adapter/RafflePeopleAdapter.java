/*
 * Lists raffle participants, one row each with avatar, alias, phone and signup time, and falls
 * back to a single placeholder row when the list is null or empty. In that case getItemCount
 * returns 1 and getItemViewType returns ITEM_NULL, so onCreateViewHolder inflates the placeholder
 * layout and onBindViewHolder leaves it as inflated. The list is kept by reference, and this
 * adapter has no method that changes it.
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
import com.lorrevel.feiyangbiz.bean.RafflePeopleBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class RafflePeopleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_NORMAL = 1;
    private static final int ITEM_NULL = 0;
    private Context context;
    private List<RafflePeopleBean> mList;

    public RafflePeopleAdapter(Context context, List<RafflePeopleBean> mList) {
        this.context = context;
        this.mList = mList;
    }

    /**
     * The type depends only on whether there is data, so every row is ITEM_NORMAL once the list
     * has at least one entry.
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
        if (ITEM_NORMAL == viewType) {
            View v = mInflater.inflate(R.layout.item_raffle_people_show, parent, false);
            holder = new MyHolder(v);
        } else if (viewType == ITEM_NULL) {
            View v = mInflater.inflate(R.layout.item_raffle_people_null, parent, false);
            holder = new MyNullHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyHolder) {
            // Glide loads the avatar URL asynchronously, so the image can appear after the text
            // fields are set.
            Glide.with(context).load(mList.get(position).getHeadImgurl()).into(((MyHolder) holder).imgShow);
            ((MyHolder) holder).tvName.setText(mList.get(position).getAlias());
            ((MyHolder) holder).tvPhone.setText(mList.get(position).getPhone());
            // A new formatter is made on each bind. The created value goes through Long.valueOf
            // and is formatted as epoch milliseconds, in the device's default time zone, as
            // month-day hour:minute with no year.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            ((MyHolder) holder).tvTime.setText(sdf.format(Long.valueOf(mList.get(position).getCreated())));
        } else if (holder instanceof MyNullHolder) {

        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list still yields one row, the placeholder.
        return (mList != null && mList.size() > 0) ? mList.size() : 1;
    }


    /**
     * Holds the four view references, looked up once when the row is created.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        private ImageView imgShow;
        private TextView tvName;
        private TextView tvPhone;
        private TextView tvTime;

        public MyHolder(View itemView) {
            super(itemView);
            imgShow = (ImageView) itemView.findViewById(R.id.img_show_people_raffle);
            tvName = (TextView) itemView.findViewById(R.id.tv_name_people_raffle);
            tvPhone = (TextView) itemView.findViewById(R.id.tv_phone_people_raffle);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time_people_raffle);
        }
    }

    class MyNullHolder extends RecyclerView.ViewHolder {

        public MyNullHolder(View itemView) {
            super(itemView);
        }
    }

}
