/*
 * RecyclerView adapter that draws promotional poster cards, each with a poster image loaded by
 * Glide and the same promo code text. Every bind first hands the item view, position and item
 * count to CardAdapterHelper, then sizes the poster and its container from the current screen
 * width. A long-press listener registered before binding receives the card's FrameLayout and its
 * position.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.SpreadImgBean;
import com.lorrevel.feiyangbiz.inter.CardAdapterHelper;
import com.lorrevel.feiyangbiz.inter.OnItemLongClick;

import java.util.ArrayList;
import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder>{
    private Context mContext;
    private List<SpreadImgBean> mList = new ArrayList<>();
    private CardAdapterHelper mCardAdapterHelper = new CardAdapterHelper();
    /**
     * One code shared by all cards, shown on every poster after a prefix label.
     */
    private String code;
    private OnItemLongClick onItemLongClick;


    /**
     * The list reference is stored as given, replacing the empty list the field started with, so
     * later changes to the caller's list appear after a notify call.
     */
    public CardAdapter(Context context, List<SpreadImgBean> list,String code) {
        this.mList = list;
        this.mContext = context;
        this.code = code;
    }

    /**
     * Must be set before rows are bound, because onBindViewHolder attaches the long-press handler
     * only when this field is non-null.
     */
    public void setOnItemLongClickListener(OnItemLongClick listener) {
        onItemLongClick=listener;
    }


    @Override
    public CardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_card_item, parent, false);
        // The helper receives the parent and the inflated view before the holder is created.
        mCardAdapterHelper.onCreateViewHolder(parent, itemView);
        return new CardAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CardAdapter.ViewHolder holder, final int position) {
        mCardAdapterHelper.onBindViewHolder(holder.itemView, position, getItemCount());

        // Screen metrics are read through the application context on every bind; only the width
        // feeds the sizing below.
        WindowManager wm = (WindowManager) MyApplication.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;

        //动态设置宽高
        ViewGroup.LayoutParams para = holder.iv_big.getLayoutParams();
        // Width is 85% of the screen width and height is 1.53 times that, each truncated to int;
        // on a 1080-pixel-wide screen this gives 918 by 1404 (918 × 1.53 = 1404.54).
        para.width = (int) (width * 0.85);
        para.height = (int) (para.width * 1.53);
        holder.iv_big.setLayoutParams(para);

        // The container receives exactly the same width and height as the poster image.
        para = holder.mLayout.getLayoutParams();
        para.width = (int) (width * 0.85);
        para.height = (int) (para.width * 1.53);
        holder.mLayout.setLayoutParams(para);

        Glide.with(mContext).load(mList.get(position).getImgId()).into(holder.iv_big);

        holder.tvCode.setText("优惠码："+code);

        // Passes the FrameLayout rather than the whole item, with the position captured at bind
        // time; returning true consumes the long press so no click follows.
        if(onItemLongClick != null){
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemLongClick.onItemLongClick(holder.frameLayout,position);
                    return true;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView iv_big;
        private LinearLayout mLayout;
        private TextView tvCode;
        private FrameLayout frameLayout;

        public ViewHolder(View view) {
            super(view);
            iv_big= (ImageView) view.findViewById(R.id.iv_spreadPoster_show2);
            mLayout= (LinearLayout) view.findViewById(R.id.layout_spreadPoster_show2);
            tvCode= (TextView) view.findViewById(R.id.tv_code_spreadPoster_show2);
            frameLayout = (FrameLayout) view.findViewById(R.id.my_frame_spread_code_show2);
        }
    }

}
