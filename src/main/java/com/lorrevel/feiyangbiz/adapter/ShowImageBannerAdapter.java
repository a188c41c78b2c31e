/*
 * Shows up to MAX_NUMBER pictures from a list of OtherPicBean entries, each loaded from its
 * picture URL, followed by an add tile while there is room. Removal goes through the owner: a
 * delete tap is reported to OnDelPicListener with the layout position, and delImage removes the
 * entry and updates the tiles. Picture and add-tile taps go to OnPickerListener.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.OtherPicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示图片的 adapter
 */
public class ShowImageBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this empty list with its argument and keeps that reference, so
     * delImage removes entries from the caller's list.
     */
    private List<OtherPicBean> mImageUrlList = new ArrayList<>();
    private OnPickerListener mOnPickerListener;
    private OnDelPicListener onDelPiclistener;
    private Context mContext;

    public interface OnPickerListener {
        void onPicker(int position);
    }

    public void setOnPickerListener(OnPickerListener onPickerListener) {
        mOnPickerListener = onPickerListener;
    }


    public interface OnDelPicListener {
        void onDelPic(View view, int position);
    }

    public void setOnDelPicListener(OnDelPicListener listener) {
        this.onDelPiclistener = listener;
    }

    public static final int MAX_NUMBER = 9;

    public ShowImageBannerAdapter(Context context, List<OtherPicBean> list) {
        mContext = context;
        this.mImageUrlList = list;
    }

    public void setImageUrlList(List<OtherPicBean> imageUrlList) {
        this.mImageUrlList = imageUrlList;
        notifyDataSetChanged();
    }

    /**
     * 删除条目
     *
     * @param position 移除的下标
     */
    public void delImage(int position) {
        // Removing from a full list of 9 leaves 8 items after notifyItemRemoved, while
        // getItemCount becomes 9, so the add tile is inserted at index 8 to match.
        mImageUrlList.remove(position);
        notifyItemRemoved(position);
        if (mImageUrlList.size() == MAX_NUMBER - 1) notifyItemInserted(MAX_NUMBER - 1);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_test_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {


        if (holder instanceof ViewHolder) {
            // A position equal to the list size is the add tile; e.g. with 2 pictures, position 2
            // shows the add icon and hides the delete button.
            if (mImageUrlList.size() != 0 && mImageUrlList.size() != position) {
                ((ViewHolder) holder).mImageViewDel.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(mImageUrlList.get(position).getPictureUrl()).into(((ViewHolder) holder).mImageView);
            } else {
                ((ViewHolder) holder).mImageViewDel.setVisibility(View.GONE);
                ((ViewHolder) holder).mImageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_pro_release_add));
            }
            ((ViewHolder) holder).mImageViewDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This listener is set on each bind and replaces the holder's own listener
                    // from the constructor, so delete taps land here and not in onClick; the
                    // layout position is read at tap time so it follows earlier removals.
                    if (onDelPiclistener != null) {
                        int pos = ((ViewHolder) holder).getLayoutPosition();
                        onDelPiclistener.onDelPic(((ViewHolder) holder).mImageViewDel, pos);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Adds one item for the add tile below the limit: 5 pictures give 6 items, and 9 give 9.
        return mImageUrlList.size() < MAX_NUMBER ? mImageUrlList.size() + 1 : mImageUrlList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView mImageViewDel;
        ImageView mImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageViewDel = itemView.findViewById(R.id.iv_del);
            mImageView = itemView.findViewById(R.id.iv_pic);
            mImageViewDel.setOnClickListener(this);
            mImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only picture taps are handled here, because the listener set in onBindViewHolder
            // takes over delete taps.
            switch (v.getId()) {
                case R.id.iv_pic:
                    mOnPickerListener.onPicker(getLayoutPosition());
                    break;
            }
        }
    }
}
