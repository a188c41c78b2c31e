/*
 * Lists the user's MyProListBean products in a RecyclerView, or shows one placeholder row when the
 * list is null or empty. The view type and item count both depend only on emptiness: an empty list
 * reports 1 row of NULL_ITEM, whose holder is inflated but never filled. A data row shows title,
 * stock, sales, formatted price, a status-dependent listing label and the image. Four action areas
 * (delete, list/unlist, share, edit) and the whole row each report to their own optional listener.
 * Every listener receives the tapped view and the holder's layout position, read at tap time.
 * update appends to the held list, while deleteItem only sends a removal notice.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.MyProListBean;
import com.lorrevel.feiyangbiz.myutils.DoubleFormatInt;
import com.lorrevel.feiyangbiz.myutils.MyGlideUtil;

import java.util.List;


public class MyProListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MyProListBean> list;

    public MyProListAdapter(Context context, List<MyProListBean> list) {
        this.context = context;
        this.list = list;
    }

    //有数据的
    private final int NORMAL_ITEM = 1;

    //没有数据的
    private final int NULL_ITEM = 2;

    @Override
    public int getItemViewType(int position) {
        // With data, every position is NORMAL_ITEM. With none, the single row from getItemCount is
        // NULL_ITEM.
        return ((list == null) || (list.size() <= 0)) ?
                NULL_ITEM : NORMAL_ITEM;
    }

    /**
     * 刷新数据
     */
    public void update(List<MyProListBean> list) {
        // Adds to the existing list rather than replacing it, so the constructor's list must be
        // non-null and modifiable. Everything is then rebound.
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * Leaves the list itself unchanged. The entry must already be gone from the same list object
     * before this is called, so that getItemCount drops by one to match the removal animation.
     */
    public void deleteItem(int position) {
        notifyItemRemoved(position);
    }

    /**
     * Each of these five listeners is optional; a tap on an area whose listener is null is
     * ignored.
     */
    private OnItemClickListener onItemClickListener;
    private OnProOutClickListener onProOutClickListener;
    private OnDelProClickListener onDelProClickListener;
    private OnShareClickListener onShareClickListener;
    private OnEditClickListener onEditClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnProOutClickListener(OnProOutClickListener onProOutClickListener) {
        this.onProOutClickListener = onProOutClickListener;
    }


    public void setOnDelProClickListener(OnDelProClickListener onDelProClickListener) {
        this.onDelProClickListener = onDelProClickListener;
    }

    public void setOnShareClickListener(OnShareClickListener onShareClickListener) {
        this.onShareClickListener = onShareClickListener;
    }

    public void setOnEditClickListener(OnEditClickListener onEditClickListener) {
        this.onEditClickListener = onEditClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater mInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        View v;

        // NORMAL_ITEM inflates the product row; NULL_ITEM reuses the same empty layout as the
        // other product adapters.
        if (NORMAL_ITEM == viewType) {
            v = mInflater.inflate(R.layout.item_mypro_list_show, parent, false);
            holder = new MyViewHolder(v);

        } else if (NULL_ITEM == viewType) {
            v = mInflater.inflate(R.layout.empty_pro_order_show, parent, false);
            holder = new MyNullHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MyViewHolder) {

            ((MyViewHolder) holder).mName.setText(list.get(position).getTitle());
            ((MyViewHolder) holder).mNum.setText("库存：" + list.get(position).getNum() + " | ");
            ((MyViewHolder) holder).mSales.setText(" 销量：" + list.get(position).getSaledNum());


            ((MyViewHolder) holder).mPrice.setText("￥" + DoubleFormatInt.formatDouble(list.get(position).getPrice()));


            // Status 2 gets the label 上架 and every other status gets 下架. Tapping the area only
            // reports the position; the listener decides what change to make.
            if (list.get(position).getStatus() == 2) {
                ((MyViewHolder) holder).tOut.setText("上架");
            } else {
                ((MyViewHolder) holder).tOut.setText("下架");
            }

            // Loads the image through the MyGlideUtil singleton, passing the ic_placeholder_event
            // mipmap along with the image value and target view.
            MyGlideUtil.getInstance().loadImage(context, R.mipmap.ic_placeholder_event, list.get(position).getImage(), ((MyViewHolder) holder).imageView);

            //删除
            ((MyViewHolder) holder).layoutDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onDelProClickListener != null) {
                        // The position comes from getLayoutPosition at tap time rather than from
                        // the bind argument, so it stays correct after rows above are removed.
                        int pos = holder.getLayoutPosition();
                        onDelProClickListener.onDelProClick(((MyViewHolder) holder).layoutDel, pos);
                    }
                }
            });


            //上下架
            ((MyViewHolder) holder).layoutOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onProOutClickListener != null) {
                        int pos = holder.getLayoutPosition();
                        onProOutClickListener.onProOutClick(((MyViewHolder) holder).layoutOut, pos);
                    }
                }
            });

            //分享
            ((MyViewHolder) holder).layoutShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onShareClickListener != null) {
                        int pos = holder.getLayoutPosition();
                        onShareClickListener.onShareClick(((MyViewHolder) holder).layoutShare, pos);
                    }
                }
            });

            //编辑
            ((MyViewHolder) holder).layoutEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onEditClickListener != null) {
                        int pos = holder.getLayoutPosition();
                        onEditClickListener.onEditClick(((MyViewHolder) holder).layoutEdit, pos);
                    }
                }
            });


            // The whole-row listener sits on itemView. The four action areas have their own
            // listeners, so those taps go to them rather than to onItemClick.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //判断onItemClickListener是否被赋值
                    if (onItemClickListener != null) {
                        int pos = holder.getLayoutPosition();
                        onItemClickListener.onItemClick(holder.itemView, pos);
                    }
                }
            });
        } else if (holder instanceof MyNullHolder) {

        }


    }

    @Override
    public int getItemCount() {
        // Reports 1 for an empty or null list, so the placeholder row appears instead of a blank
        // list.
        return ((list == null) || (list.size() <= 0)) ? 1 : list.size();
    }


    //定义接口
    public interface OnItemClickListener {
        /**
         * Receives the whole row view and the row's layout position.
         */
        void onItemClick(View view, int position);

    }

    /**
     * Receives the list/unlist area and the row position; the label shown on it depends on the
     * product's status.
     */
    public interface OnProOutClickListener {
        void onProOutClick(View view, int position);

    }


    /**
     * Receives the delete area and the row position. Any actual removal is up to the listener, for
     * example by removing from the list and then calling deleteItem.
     */
    public interface OnDelProClickListener {
        void onDelProClick(View view, int position);

    }


    public interface OnShareClickListener {
        void onShareClick(View view, int position);

    }

    public interface OnEditClickListener {
        void onEditClick(View view, int position);
    }


    /**
     * 有数据的
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        //图片
        private RoundedImageView imageView;

        //商品名称
        private TextView mName;

        //库存
        private TextView mNum;

        //价格
        private TextView mPrice;

        //销量
        private TextView mSales;

        //上下架
        private TextView tOut;


        //分享布局
        private LinearLayout layoutShare;

        //编辑
        private LinearLayout layoutEdit;

        //上下架
        private LinearLayout layoutOut;


        //删除
        private LinearLayout layoutDel;


        /**
         * Looks up all ten child views once per holder, so binding a recycled holder only sets
         * text, images and listeners.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = (RoundedImageView) itemView.findViewById(R.id.img_myPro_list_itemShow);
            mName = (TextView) itemView.findViewById(R.id.txt_name_myProItemShow);
            mNum = (TextView) itemView.findViewById(R.id.txt_num_myProItemShow);
            mPrice = (TextView) itemView.findViewById(R.id.txt_price_myProItemShow);
            mSales = (TextView) itemView.findViewById(R.id.txt_sales_myProItemShow);
            tOut = (TextView) itemView.findViewById(R.id.txt_out_myProList);


            layoutShare = (LinearLayout) itemView.findViewById(R.id.layout_share_myProList);

            layoutEdit = (LinearLayout) itemView.findViewById(R.id.layout_edit_myProList);
            layoutOut = (LinearLayout) itemView.findViewById(R.id.layout_out_myProList);

            layoutDel = (LinearLayout) itemView.findViewById(R.id.layout_delete_myProList);


        }
    }

    /**
     * 空数据的
     */

    class MyNullHolder extends RecyclerView.ViewHolder {


        public MyNullHolder(View itemView) {
            super(itemView);


        }
    }
}
