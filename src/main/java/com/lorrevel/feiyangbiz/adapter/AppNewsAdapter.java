/*
 * Shows news messages in a RecyclerView, using one of two row layouts per item depending on
 * whether the item has an image, plus one placeholder row when the list is null or empty.
 * getItemViewType and getItemCount use the same empty test, and onCreateViewHolder inflates the
 * layout that matches the returned type. onBindViewHolder fills in title, body, time and a read
 * dot. For image rows it also sizes the picture to the screen width and loads it with Glide.
 * updateItem changes the read status only when it differs, and taps go to the single registered
 * listener.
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
import com.lorrevel.feiyangbiz.bean.AppNewsBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class AppNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int TXT_ITEM = 1;
    private final int IMG_ITEM = 2;
    private final int EMPTY_ITEM = 0;

    private Context context;
    private List<AppNewsBean> list;

    public AppNewsAdapter(Context context, List<AppNewsBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Rebinds only when the status actually changes; an item already at 1 that receives 1 causes
     * no refresh. The payload is not read, because only the two-argument bind is overridden.
     */
    public void updateItem(int position, int status) {
        if (list.get(position).getIsRead() != status) {
            list.get(position).setIsRead(status);
            notifyItemChanged(position, "fy");
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (list == null || list.size() <= 0) {
            return EMPTY_ITEM;
        } else {
            // An item with a null image uses the text layout, and any non-null image value uses
            // the image layout.
            return list.get(position).getImage() != null ? IMG_ITEM : TXT_ITEM;
        }
    }

    //声明
    private AppNewsAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(AppNewsAdapter.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    //Item点击事件接口的定义
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        if (TXT_ITEM == viewType) {
            View v = mInflater.inflate(R.layout.item_mynews_show, parent, false);
            holder = new MyTxtHolder(v);
        } else if (IMG_ITEM == viewType) {
            View v = mInflater.inflate(R.layout.item_appnews_show, parent, false);
            holder = new MyImgHolder(v);
        } else if (viewType == EMPTY_ITEM) {
            View v = mInflater.inflate(R.layout.empty_show_view, parent, false);
            holder = new MyNullHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Shows month, day, hour and minute with no year; both row layouts use this format.
        SimpleDateFormat time = new SimpleDateFormat(
                "MM-dd HH:mm");
        if (holder instanceof MyTxtHolder) {
            ((MyTxtHolder) holder).tTime.setText("" + time.format(list.get(position).getCreateTime()));
            ((MyTxtHolder) holder).tDesc.setText("" + list.get(position).getBody());
            ((MyTxtHolder) holder).tTitle.setText("" + list.get(position).getTitle());
            if (list.get(position).getIsRead() == 1) {
                //已读
                ((MyTxtHolder) holder).imgDot.setVisibility(View.GONE);
            } else {
                ((MyTxtHolder) holder).imgDot.setVisibility(View.VISIBLE);
            }

        } else if (holder instanceof MyImgHolder) {
            int width;
            // The width comes from the default display through the application context, not from
            // the parent view, so the picture is sized to the full screen width.
            WindowManager wm = (WindowManager) MyApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;

            ViewGroup.LayoutParams lp = ((MyImgHolder) holder).ImgView.getLayoutParams();
            lp.width = width;
            // Keeps a 16:5 ratio: a width of 1080 px gives 1080 / 16 * 5 = 337.5, which is
            // truncated to 337 px.
            lp.height = (int) (lp.width / 16f * 5);
            ((MyImgHolder) holder).ImgView.setLayoutParams(lp);

            ((MyImgHolder) holder).tTime.setText("" + time.format(list.get(position).getCreateTime()));
            ((MyImgHolder) holder).tDesc.setText("" + list.get(position).getBody());
            ((MyImgHolder) holder).tTitle.setText("" + list.get(position).getTitle());
            // The layout params are set before the load, so Glide loads into a view whose final
            // size is already fixed.
            Glide.with(context)
                    .load(list.get(position).getImage())
                    .into(((MyImgHolder) holder).ImgView);

            // Only an isRead value of 1 hides the unread dot; any other value shows it.
            if (list.get(position).getIsRead() == 1) {
                //已读
                ((MyImgHolder) holder).imgDot.setVisibility(View.GONE);
            } else {
                ((MyImgHolder) holder).imgDot.setVisibility(View.VISIBLE);
            }

        } else if (holder instanceof MyNullHolder) {

        }


        // The click listener is replaced on every bind, and the position is read when the tap
        // happens, so it reflects the row's current place. A tap on the placeholder row reports 0.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty or null list gives 1 row, which getItemViewType reports as EMPTY_ITEM.
        return list != null && list.size() > 0 ? list.size() : 1;
    }

    class MyNullHolder extends RecyclerView.ViewHolder {
        public MyNullHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the image row's child views, which are looked up once when the holder is created.
     */
    class MyImgHolder extends RecyclerView.ViewHolder {
        ImageView ImgView, imgDot;
        TextView tTitle, tDesc, tTime;

        public MyImgHolder(View itemView) {
            super(itemView);
            tTitle = itemView.findViewById(R.id.tTitle_item_appNewsShow);
            tDesc = itemView.findViewById(R.id.tDesc_item_appNewsShow);
            tTime = itemView.findViewById(R.id.tTime_item_appNewsShow);
            ImgView = itemView.findViewById(R.id.img_item_appNewsShow);
            imgDot = itemView.findViewById(R.id.img_dot_appNews_show);
        }
    }

    class MyTxtHolder extends RecyclerView.ViewHolder {
        ImageView imgDot;
        TextView tTitle, tDesc, tTime;

        public MyTxtHolder(View itemView) {
            super(itemView);
            tTitle = itemView.findViewById(R.id.txt_myNews_title);
            tDesc = itemView.findViewById(R.id.txt_myNews_desc);
            tTime = itemView.findViewById(R.id.txt_myNews_time);
            imgDot = itemView.findViewById(R.id.img_dot_myNews_show);
        }
    }
}
