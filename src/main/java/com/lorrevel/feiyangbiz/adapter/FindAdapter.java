/*
 * Lays out a feed of article cards, each with an image sized to half the screen width and kept at
 * its stored aspect ratio, a title, and the store's name and icon. When the list is null or empty,
 * one placeholder row is shown instead, because the view type and the item count use the same
 * non-empty check. Rows can be appended with a full refresh or with a ranged insert, and toZan
 * updates one bean's focus state and count in place. Taps and long presses go to an optional
 * listener as layout positions.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.lorrevel.feiyangbiz.MyApplication;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.StudyShowBean;
import com.lorrevel.feiyangbiz.myutils.DensityUtil;
import com.lorrevel.feiyangbiz.myutils.ScreenUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private static final int ITEM_NULL=0;
    private static final int ITEM_NORMAL=1;
    private Context context;
    private List<StudyShowBean> mList;

    public FindAdapter(Context context, List<StudyShowBean> mList){
        this.context=context;
        this.mList=mList;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
        void onItemLongClick(View view, int postion);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }


    public interface OnZanClickListener {
        void onZanClick(View view, int postion);
    }

    private OnZanClickListener onZanClickListener;

    public void setOnZanClickListener(OnZanClickListener listener) {
        this.onZanClickListener = listener;
    }


    @Override
    public int getItemViewType(int position) {
        // All rows are the normal type while the list has entries; only the single row of an empty
        // list is the null type.
        if (mList!=null&&mList.size()>0) {
            return ITEM_NORMAL;
        }else{
            return ITEM_NULL;
        }
    }

    /**
     * Appends and redraws every row.
     */
    public void update(List<StudyShowBean> list){
         mList.addAll(list);
         notifyDataSetChanged();
    }

    /**
     * If the list was empty before, the sizes match after adding, so a full refresh replaces the
     * placeholder. Otherwise only the new rows are inserted: with 10 rows and 5 added, the size is
     * 15 and the insert covers positions 10 to 14.
     */
    public void update2(List<StudyShowBean> list){
        mList.addAll(list);
        if (mList.size()==list.size()) notifyDataSetChanged();
        else notifyItemRangeInserted(mList.size()-list.size(),list.size());
    }

    /**
     * Sets the focus flag and adds one to the focus count on the bean itself. The non-null payload
     * lets RecyclerView's default animator rebind the same holder rather than cross-fade a new
     * one.
     */
    public void toZan(int position){
        mList.get(position).setFocusFlag(true);
        mList.get(position).setFocusNum(mList.get(position).getFocusNum()+1);
        notifyItemChanged(position,"");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder=null;
        if (ITEM_NORMAL==viewType){
            View v = mInflater.inflate(R.layout.item_find_show, parent, false);
            holder=new MyHolder(v);
        }else if (viewType==ITEM_NULL){
            View v = mInflater.inflate(R.layout.item_push_article_null_show, parent, false);
            holder=new MyNullHolder(v);
        }
        return holder;
    }

    //删除数据
    public void deleteItem(int position) {
        notifyItemRemoved(position);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,  @SuppressLint("RecyclerView") int position) {
      if (holder instanceof MyHolder){
          ViewGroup.LayoutParams imageLayoutParams = ((MyHolder) holder).imgShow.getLayoutParams();
          // Half the screen width minus margin; height keeps the image's aspect ratio
          imageLayoutParams.width = ScreenUtils.getScreenWidth(context) / 2 - DensityUtil.dip2px(MyApplication.getContext(), 12);
          // Multiplying before dividing keeps integer precision: a width of 500 px with a stored
          // image of 600 by 800 gives 500*800/600 = 666. Non-numeric size strings throw
          // NumberFormatException, and a width of "0" throws ArithmeticException.
          imageLayoutParams.height = imageLayoutParams.width
                  * Integer.parseInt(mList.get(position).getImageHeight())
                  / Integer.parseInt(mList.get(position).getImageWidth());
          ((MyHolder) holder).imgShow.setLayoutParams(imageLayoutParams);
          Glide.with(context).load(mList.get(position).getImgUrl()).into(((MyHolder) holder).imgShow);
          ((MyHolder) holder).tTitle.setText(mList.get(position).getTitle());
          Glide.with(context).load(mList.get(position).getStoreImg()).into(((MyHolder) holder).imgStore);
          ((MyHolder) holder).tvName.setText(""+mList.get(position).getStoreName());
      }else if (holder instanceof MyNullHolder){

      }
        // Set on the placeholder too. The position is taken from the holder when tapped, not
        // captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, pos);
                }
            }
        });
        // Returning true consumes the long press, so a click is not also delivered after it.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemLongClick(holder.itemView, pos);
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row is reported for an empty or null list so the placeholder layout appears.
        if (mList!=null&&mList.size()>0) {
            return mList.size();
        }else{
            return 1;
        }
    }

    class MyHolder extends RecyclerView.ViewHolder{
        private RoundedImageView imgShow;
        private CircleImageView imgStore;
        private TextView tTitle;
        private TextView tvName;
        public MyHolder(View itemView) {
            super(itemView);
           imgShow=(RoundedImageView) itemView.findViewById(R.id.img_findFm_item);
            imgStore=(CircleImageView) itemView.findViewById(R.id.img_storeIcon_findFm_item);
            tTitle=(TextView) itemView.findViewById(R.id.tv_title_findFm_item);
            tvName=(TextView) itemView.findViewById(R.id.tv_storeName_findFm_item);

        }
    }
    class MyNullHolder extends RecyclerView.ViewHolder{
        public MyNullHolder(View itemView) {
            super(itemView);
        }
    }
}
