/*
 * Shows up to MAX_NUMBER picked image Uris and, while fewer are shown, an add slot after them.
 * Rows below the list size get their image and a visible delete button, and the row at index size
 * gets the add icon with the delete button hidden. A delete tap removes the Uri from the list
 * reference passed to setImageUrlList, so the caller's list changes too. An image tap reports its
 * position to OnPickerListener, and a position equal to the list size means the add slot was
 * tapped.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorrevel.feiyangbiz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示相册选中图片（Uri）的 adapter，不足 9 张时末尾有一个添加位
 */
public class ShowImageHeaderAdapter extends RecyclerView.Adapter<ShowImageHeaderAdapter.ViewHolder> {

    public static final int MAX_NUMBER = 9;

    /**
     * Starts as an empty list, so before any images are set the only row is the add slot.
     */
    private List<Uri> mImageUrlList = new ArrayList<>();
    private Context mContext;
    private OnPickerListener mOnPickerListener;

    public interface OnPickerListener {
        void onPicker(int position);
    }

    public ShowImageHeaderAdapter(Context context) {
        mContext = context;
    }

    public void setOnPickerListener(OnPickerListener onPickerListener) {
        mOnPickerListener = onPickerListener;
    }

    public void setImageUrlList(List<Uri> imageUrlList) {
        this.mImageUrlList = imageUrlList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_test_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position < mImageUrlList.size()) {
            holder.mImageViewDel.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(mImageUrlList.get(position)).into(holder.mImageView);
        } else {
            holder.mImageViewDel.setVisibility(View.GONE);
            holder.mImageView.setImageResource(R.mipmap.ic_pro_release_add);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 4 images give 5 rows (4 images plus the add slot); 9 images give 9 rows with no
        // add slot.
        return mImageUrlList.size() < MAX_NUMBER ? mImageUrlList.size() + 1 : mImageUrlList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView mImageViewDel;
        ImageView mImageView;

        ViewHolder(View itemView) {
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
                    // The Uri is removed before notifyItemRemoved, so the count RecyclerView reads
                    // already matches the change.
                    mImageUrlList.remove(getLayoutPosition());
                    notifyItemRemoved(getLayoutPosition());
                    // Going from 9 images to 8 brings the add slot back, inserted at index 8. With
                    // fewer images the slot already exists and moves up with the removal.
                    if (mImageUrlList.size() == MAX_NUMBER - 1) notifyItemInserted(MAX_NUMBER - 1);
                    break;
                case R.id.iv_pic:
                    mOnPickerListener.onPicker(getLayoutPosition());
                    break;
            }
        }
    }
}
