/*
 * Shows a selectable list of entries (CrowdPaybackShowBean) under a single header row. Position 0
 * is always the header, which shows the count passed in as num, and every later position p shows
 * mList element p - 1, so the row count is the list size plus one. Each entry row shows price,
 * quantity limit, remaining stock with a status word and shipping cost, and loads its image with
 * Glide. Taps and long presses on any row, header included, go to the optional OnItemClickListener
 * with the layout position, which still includes the header offset.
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
import com.lorrevel.feiyangbiz.bean.CrowdPaybackShowBean;

import java.util.List;

/**
 * 编辑回报选择适配器
 */

public class CrowdPaybackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_TXT = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Shown only in the header. It is set once in the constructor and not derived from mList, so
     * it can differ from the list size.
     */
    private int num;
    private List<CrowdPaybackShowBean> mList;
    private OnItemClickListener onItemClickListener;
    private Context mContext;

    public CrowdPaybackAdapter(Context context, List<CrowdPaybackShowBean> mList, int num) {
        this.mList = mList;
        this.num = num;
        this.mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; with 3 entries, positions 1 to 3 are item rows.
        return position == 0 ? TYPE_TXT : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        RecyclerView.ViewHolder holder = null;
        // A view type other than the two constants would leave holder null, but getItemViewType
        // only ever returns these two.
        if (viewType == TYPE_TXT) {
            View v = mInflater.inflate(R.layout.item_crowd_payback_header, parent, false);
            holder = new MyTxtViewHolder(v);

        } else if (TYPE_ITEM == viewType) {
            View v = mInflater.inflate(R.layout.item_crowd_payback, parent, false);
            holder = new MyViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Item rows index mList with position - 1 to skip the header; position 3 reads
        // mList.get(2).
        if (holder instanceof MyViewHolder) {//数据
            ((MyViewHolder) holder).tTitle.setText(mList.get(position - 1).getTitle());
            ((MyViewHolder) holder).tPrice.setText("￥" + mList.get(position - 1).getPrice());
            // maxNum above 0 is shown as a per-person limit; 0 or a negative value is shown as
            // unlimited.
            if (mList.get(position - 1).getMaxNum() > 0) {
                ((MyViewHolder) holder).tAllNum.setText("共" + mList.get(position - 1).getTotalNum() + "份 丨每人限购" + mList.get(position - 1).getMaxNum() + "份");
            } else {
                ((MyViewHolder) holder).tAllNum.setText("共" + mList.get(position - 1).getTotalNum() + "份 丨不限购买数量");
            }
            ((MyViewHolder) holder).tSurplus.setText("剩余" + mList.get(position - 1).getStock() + "份");
            // Stock above 0 shows the support label, exactly 0 shows the full label, and a
            // negative stock shows the sold-out label.
            if (mList.get(position - 1).getStock() > 0) {
                ((MyViewHolder) holder).tStatus.setText("支持");
            } else if (mList.get(position - 1).getStock() == 0) {
                ((MyViewHolder) holder).tStatus.setText("已满");
            } else {
                ((MyViewHolder) holder).tStatus.setText("售罄");
            }
            // Only an exact zero shipping price is shown as free shipping; any other value is
            // printed in yuan.
            if (mList.get(position - 1).getPostPrice() == 0) {
                ((MyViewHolder) holder).tExpress.setText("运费：包邮");
            } else {
                ((MyViewHolder) holder).tExpress.setText("运费：" + mList.get(position - 1).getPostPrice() + "元");
            }
            Glide.with(mContext).load(mList.get(position - 1).getDetail()).into(((MyViewHolder) holder).imgPro);
        } else if (holder instanceof MyTxtViewHolder) {//全部档位选择
            ((MyTxtViewHolder) holder).tAllNum.setText("全部档位选择(" + num + ")：");
        }
        //如果设置了回调，则设置点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position passed on includes the header, so a listener must subtract 1 to
                    // index mList, and position 0 means the header was tapped.
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, pos);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true below consumes the long press so the single tap does not also
                // fire.
                if (onItemClickListener != null) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemLongClick(holder.itemView, pos);
                }
                //表示此事件已经消费，不会触发单击事件
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so no header either. An empty list gives 1 row, the header
        // alone.
        return null == mList ? 0 : mList.size() + 1;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    class MyTxtViewHolder extends RecyclerView.ViewHolder {
        TextView tAllNum;   //填写全部档位

        public MyTxtViewHolder(View itemView) {
            super(itemView);
            tAllNum = itemView.findViewById(R.id.tv_all_num_payBackCrowd);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgPro;     //产品图片
        TextView tTitle;      //产品名称
        TextView tPrice;      //产品价格
        TextView tAllNum;     //产品全部数量
        TextView tSurplus;    //产品剩余数量
        TextView tStatus;     //产品状态
        TextView tExpress;    //运费

        public MyViewHolder(View itemView) {
            super(itemView);
            imgPro = itemView.findViewById(R.id.img_crowd_payback_item);
            tTitle = itemView.findViewById(R.id.tTitle_crowd_payback_item);
            tPrice = itemView.findViewById(R.id.tPrice_crowd_payback_item);
            tAllNum = itemView.findViewById(R.id.tAllNum_crowd_payback_item);
            tSurplus = itemView.findViewById(R.id.tSurplus_crowd_payback_item);
            tStatus = itemView.findViewById(R.id.tStatus_crowd_payback_item);
            tExpress = itemView.findViewById(R.id.tExpress_crowd_payback_item);
        }
    }


}
