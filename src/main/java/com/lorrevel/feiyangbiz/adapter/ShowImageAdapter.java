/*
 * Shows up to MAX_NUMBER images from a list of URLs, followed by an add tile while there is room.
 * A delete tap removes that URL from the list directly. Tapping any image or the add tile reports
 * its layout position to an outside picker listener.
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

import java.util.List;

/**
 * 展示图片的 adapter
 */
public class ShowImageAdapter extends RecyclerView.Adapter<ShowImageAdapter.ViewHolder> {

    private List<String> mImageUrlList;
    private Context mContext;
    private OnPickerListener mOnPickerListener;

    public interface OnPickerListener {
        void onPicker(int position);
    }

    public void setOnPickerListener(OnPickerListener onPickerListener) {
        mOnPickerListener = onPickerListener;
    }

    /**
     * Upper bound on shown images; once the list reaches this size, the add tile is no longer
     * shown.
     */
    public static final int MAX_NUMBER = 9;

    public ShowImageAdapter(Context context, List<String> imageUrlList) {
        mContext = context;
        mImageUrlList = imageUrlList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_test_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Replaces the list reference rather than copying it, so later deletions change the caller's
     * list.
     */
    public void setImageUrlList(List<String> imageUrlList){
        this.mImageUrlList = imageUrlList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {


        // A position equal to the list size is the trailing add tile, which shows the add icon and
        // no delete button; with an empty list, position 0 is that tile.
        if (mImageUrlList.size() != 0 && mImageUrlList.size() != position) {
            holder.mImageViewDel.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(mImageUrlList.get(position)).into(holder.mImageView);
        } else {
            holder.mImageViewDel.setVisibility(View.GONE);
            holder.mImageView.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_pro_release_add));
        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the add tile while below the limit: 3 URLs give 4 items, and 9 give 9.
        return mImageUrlList.size() < MAX_NUMBER ? mImageUrlList.size() + 1 : mImageUrlList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView mImageViewDel;
        ImageView mImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageViewDel = (ImageView) itemView.findViewById(R.id.iv_del);
            mImageView = (ImageView) itemView.findViewById(R.id.iv_pic);
            mImageViewDel.setOnClickListener(this);
            mImageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_del:
                    mImageUrlList.remove(getLayoutPosition());
                    notifyItemRemoved(getLayoutPosition());
                    // Going from 9 URLs to 8 brings back the add tile: the removal leaves 8 items,
                    // but getItemCount now returns 9, so an insert at index 8 keeps the counts
                    // consistent.
                    if (mImageUrlList.size() == MAX_NUMBER - 1) notifyItemInserted(MAX_NUMBER - 1);
                    break;
                case R.id.iv_pic:
                    // The same callback serves existing images and the add tile; for the add tile,
                    // the position equals the list size.
                    mOnPickerListener.onPicker(getLayoutPosition());
                    break;
            }
        }
    }
}
