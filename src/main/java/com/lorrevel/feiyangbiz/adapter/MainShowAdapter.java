/*
 * Drives a RecyclerView dashboard whose row kind is fixed by position. Row 0 is the store header,
 * rows 1 and 2 are figure rows, and every later row is a titled image tile. The header and both
 * figure rows read their figures from the first MainShowBean. So list.get(0) must carry the store
 * name, phone, image, asset and send count, while later beans supply only titles and images.
 * updateStoreInfo writes into that first bean and redraws row 0 alone. Row taps and taps on the
 * scan icon go to optional listeners, each null-checked at click time.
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
import com.lorrevel.feiyangbiz.bean.MainShowBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MainShowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MainShowBean> list;
    /**
     * These are the only three values getItemViewType returns, so onCreateViewHolder always
     * reaches one of its three branches.
     */
    private final int TYPE_1 = 1; // 不同的类型
    private final int TYPE_2 = 2; // 不同的类型
    private final int TYPE_3 = 3; // 不同的类型
    private OnItemClickListener onItemClickListener;
    private OnScanClickListener onScanClickListener;

    public MainShowAdapter(Context context, List<MainShowBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a list of 5 beans gives the types 1, 2, 2, 3, 3.
        if (position == 0) {
            return TYPE_1;
        } else if (position == 1) {
            return TYPE_2;
        } else if (position == 2) {
            return TYPE_2;
        }
        return TYPE_3;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnScanClickListener(OnScanClickListener scanListener) {
        this.onScanClickListener = scanListener;
    }


    /**
     * Requires at least one bean in the list. The first bean is changed in place, so the list the
     * caller passed in sees the new values too.
     */
    public void updateStoreInfo(String name, String phone, String img) {
        list.get(0).setStoreName(name);
        list.get(0).setStorePhone(phone);
        list.get(0).setStoreImg(img);
        // The non-null payload lets the default item animator rebind the existing row-0 holder
        // instead of swapping in a new one. The payload-taking bind is not overridden here, so the
        // whole header is bound again.
        notifyItemChanged(0, "");
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        if (TYPE_1 == viewType) {
            View v = mInflater.inflate(R.layout.item_main_show_1, parent, false);
            holder = new My1Holder(v);
        } else if (TYPE_2 == viewType) {
            View v = mInflater.inflate(R.layout.item_main_show_2, parent, false);
            holder = new My2Holder(v);
        } else if (TYPE_3 == viewType) {
            View v = mInflater.inflate(R.layout.item_main_show_3, parent, false);
            holder = new My3Holder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The header always reads list.get(0); only position 0 reaches this branch.
        if (holder instanceof My1Holder) {
            ((My1Holder) holder).tName.setText(list.get(0).getStoreName());
            ((My1Holder) holder).tPhone.setText(list.get(0).getStorePhone());
            Glide.with(context).load(list.get(0).getStoreImg()).into(((My1Holder) holder).imgStore);
            ((My1Holder) holder).imgScan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onScanClickListener != null) {
                        onScanClickListener.onScanClick(((My1Holder) holder).imgScan);
                    }
                }
            });
        } else if (holder instanceof My2Holder) {
            ((My2Holder) holder).tAsset.setText(list.get(position).getTitle());
            // Both figure rows take their title from their own bean but their value from the first
            // bean. Row 1 shows the asset with 元 appended, and row 2 shows the send count, turned
            // into text by adding "".
            if (position == 1) {
                ((My2Holder) holder).tContent.setText(list.get(0).getAsset() + "元");
            } else if (position == 2) {
                ((My2Holder) holder).tContent.setText(list.get(0).getSendNum() + "");
            }
        } else if (holder instanceof My3Holder) {
            ((My3Holder) holder).tTitle.setText(list.get(position).getTitle());
            Glide.with(context).load(list.get(position).getImgId()).into(((My3Holder) holder).imgShow);
        }


        // Every row forwards taps, the header included. getLayoutPosition is read at tap time, so
        // the index matches the row as it is laid out now rather than the position captured at
        // bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    //获取当前点击位置的下标
                    int pos = holder.getLayoutPosition();
                    //回调点击方法
                    onItemClickListener.onItemClick(holder.itemView, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows. A non-empty list needs its first bean filled in, because rows
        // 0 to 2 all read from it.
        return (list == null ? 0 : list.size());
    }

    /**
     * Header holder; imgStore is a circular image view.
     */
    class My1Holder extends RecyclerView.ViewHolder {
        TextView tName;
        TextView tPhone;
        ImageView imgScan;
        CircleImageView imgStore;

        public My1Holder(View itemView) {
            super(itemView);
            tName = (TextView) itemView.findViewById(R.id.tName_main_show_item_1);
            tPhone = (TextView) itemView.findViewById(R.id.tPhone_main_show_item_1);
            imgScan = (ImageView) itemView.findViewById(R.id.imgScan_main_show_item_1);
            imgStore = (CircleImageView) itemView.findViewById(R.id.img_main_show_item_1);
        }
    }

    class My2Holder extends RecyclerView.ViewHolder {
        TextView tAsset;
        TextView tContent;

        public My2Holder(View itemView) {
            super(itemView);
            tAsset = (TextView) itemView.findViewById(R.id.tAsset_main_show_item_2);
            tContent = (TextView) itemView.findViewById(R.id.tContent_main_show_item_2);
        }
    }

    class My3Holder extends RecyclerView.ViewHolder {
        TextView tTitle;
        ImageView imgShow;

        public My3Holder(View itemView) {
            super(itemView);
            tTitle = (TextView) itemView.findViewById(R.id.tTitle_main_show_item_3);
            imgShow = (ImageView) itemView.findViewById(R.id.img_main_show_item_3);

        }
    }


    /**
     * position is the layout position at tap time: 0 is the header, 1 and 2 are the figure rows,
     * and 3 onward are tiles.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Receives the scan icon view itself.
     */
    public interface OnScanClickListener {
        void onScanClick(View view);
    }
}
