/*
 * Shows a list of coupons in a RecyclerView, with one placeholder row when the list is null or
 * empty. getItemCount and getItemViewType use the same empty test, so an empty list yields a count
 * of 1 with the EMPTY type, and onCreateViewHolder then inflates the placeholder layout. For a
 * non-empty list, onBindViewHolder chooses the background, texts and status widgets from each
 * coupon's status code. The mutators (update, updateItem, removeData, deleteItem) change the
 * shared list in place and then notify the adapter. Taps and long presses on any row, the
 * placeholder included, go to the one registered listener.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haozhang.lib.SlantedTextView;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.AppCouponBean;
import com.lorrevel.feiyangbiz.myutils.DoubleFormatInt;

import java.text.SimpleDateFormat;
import java.util.List;

public class AppCouponAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The caller's list reference is stored as is, so edits made here and by the caller act on the
     * same list; update, updateItem and both remove methods need it to be non-null.
     */
    private List<AppCouponBean> list;
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; EMPTY marks
     * the single placeholder row.
     */
    private final int NORMAL = 1;
    private final int EMPTY = 0;

    public AppCouponAdapter(Context context, List<AppCouponBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(AppCouponAdapter.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Appends to the current rows instead of replacing them: 10 rows plus 10 new coupons gives 20.
     * The full refresh also replaces the placeholder once the list stops being empty.
     */
    public void update(List<AppCouponBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    //Item点击事件接口的定义
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    //声明
    private AppCouponAdapter.OnItemClickListener onItemClickListener;

    @Override
    public int getItemViewType(int position) {
        if (list == null || list.size() <= 0) {
            return EMPTY;
        } else {
            return NORMAL;
        }
    }

    /**
     * Writes the new status code into the stored coupon and then rebinds that row. The payload
     * string is not read here, because only the two-argument onBindViewHolder is overridden, so
     * the row is bound in full again.
     */
    public void updateItem(int position, int status) {
        list.get(position).setStoreCouponStatus(status);
        notifyItemChanged(position, "refund");
    }

    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        // viewType comes from getItemViewType, so only NORMAL and EMPTY arrive here; any other
        // value would leave holder null.
        if (NORMAL == viewType) {
            View v = mInflater.inflate(R.layout.item_app_coupon_show, parent, false);
            holder = new MyHolder(v);
        } else if (viewType == EMPTY) {
            View v = mInflater.inflate(R.layout.empty_show_view, parent, false);
            holder = new MyEmptyHolder(v);
        }
        return holder;
    }

    /**
     * 删除Item
     *
     * @param position
     */
    public void removeData(int position) {
        // There is no empty-list guard, so the position must be a valid index. The full refresh
        // after the removal rebinds every row, and if the list is now empty the count of 1 brings
        // in the placeholder.
        list.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The placeholder holder binds no data, so only coupon rows read the list. Status 5 is the
        // only branch that fills tvTime; other statuses leave it blank. A status other than 0, 3, 4
        // or 5 only hides imgStatus.
        if (holder instanceof MyHolder) {
            // Formats the expiry time shown for status 5 at minute precision on a 24-hour clock.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            //已过期使用过期背景，其他状态使用正常背景
            if (list.get(position).getStoreCouponStatus() == 5) {
                ((MyHolder) holder).layoutBg.setBackgroundResource(R.mipmap.ic_coupon_ap_logo_out);
            } else {
                ((MyHolder) holder).layoutBg.setBackgroundResource(R.mipmap.ic_coupon_ap_logo_on);
            }
            ((MyHolder) holder).tvDiscount.setText(DoubleFormatInt.formatDouble(list.get(position).getDiscountsMoney()));
            ((MyHolder) holder).tvExceed.setText("满" + DoubleFormatInt.formatDouble(list.get(position).getExceedMoney()) + "可用");


            // Type 1 and type 2 set the scope text. Any other type sets nothing here, so the view
            // keeps the text from its previous binding.
            if (list.get(position).getType() == 1) {
                ((MyHolder) holder).tvType.setText("适用于：通用券");
            } else if (list.get(position).getType() == 2) {
                ((MyHolder) holder).tvType.setText("适用于：" + list.get(position).getDirectionalCityName());
            }

            ((MyHolder) holder).tName.setText("" + list.get(position).getName());
            ((MyHolder) holder).tvTime.setText("");


            //0审核中，3未开放，4开放中，5已过期

            if (list.get(position).getStoreCouponStatus() == 0) {
                ((MyHolder) holder).tStatus.setVisibility(View.GONE);
                ((MyHolder) holder).tvStatus2.setVisibility(View.GONE);
                ((MyHolder) holder).imgStatus.setVisibility(View.VISIBLE);
                ((MyHolder) holder).imgStatus.setImageResource(R.mipmap.ic_app_coupon_check);
                ((MyHolder) holder).tStatus.setTextColor(ContextCompat.getColor(context, R.color.red_theme));
            } else if (list.get(position).getStoreCouponStatus() == 3) {
                //        未开放
                ((MyHolder) holder).tStatus.setText("未开放");
                ((MyHolder) holder).tStatus.setVisibility(View.VISIBLE);

                ((MyHolder) holder).tvStatus2.setVisibility(View.VISIBLE);

                ((MyHolder) holder).tvStatus2.setBackgroundResource(R.drawable.line_corner_r10_black_red);
                ((MyHolder) holder).tvStatus2.setTextColor(ContextCompat.getColor(context, R.color.colorBlack9));
                ((MyHolder) holder).tvStatus2.setText("开放");
                ((MyHolder) holder).tStatus.setTextColor(ContextCompat.getColor(context, R.color.colorBlack7));
                ((MyHolder) holder).imgStatus.setVisibility(View.GONE);
            } else if (list.get(position).getStoreCouponStatus() == 4) {
                ((MyHolder) holder).tStatus.setText("开放中");
                ((MyHolder) holder).tStatus.setVisibility(View.VISIBLE);
                ((MyHolder) holder).tvStatus2.setVisibility(View.VISIBLE);
                ((MyHolder) holder).tvStatus2.setBackgroundResource(R.drawable.line_corner_r10_black9_show);
                ((MyHolder) holder).tvStatus2.setTextColor(ContextCompat.getColor(context, R.color.colorBlack9));
                ((MyHolder) holder).tvStatus2.setText("关闭");
                ((MyHolder) holder).tStatus.setTextColor(ContextCompat.getColor(context, R.color.red_theme));
                ((MyHolder) holder).imgStatus.setVisibility(View.GONE);
            } else if (list.get(position).getStoreCouponStatus() == 5) {
                ((MyHolder) holder).tStatus.setVisibility(View.GONE);
                ((MyHolder) holder).tvStatus2.setVisibility(View.GONE);
                ((MyHolder) holder).tStatus.setTextColor(ContextCompat.getColor(context, R.color.colorBlack9));
                ((MyHolder) holder).imgStatus.setVisibility(View.VISIBLE);
                ((MyHolder) holder).imgStatus.setImageResource(R.mipmap.ic_app_coupon_out);
                ((MyHolder) holder).tvTime.setText("有效时间至：" + sdf.format(list.get(position).getFinishTime()));
            } else {
                ((MyHolder) holder).imgStatus.setVisibility(View.GONE);
            }
        }
        // The listener is attached again on every bind and replaces the previous one. The position
        // is read when the tap happens, so it follows the row's current place after removals; a
        // tap on the placeholder reports 0.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, pos);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemLongClick(holder.itemView, pos);
                }
                // Returning true consumes the long press even when no listener is set, so a normal
                // click does not also fire after it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Uses the same empty test as getItemViewType: an empty or null list gives 1 placeholder
        // row, and 3 coupons give 3 rows.
        return list != null && list.size() > 0 ? list.size() : 1;
    }

    /**
     * 删除方法
     */
    public void deleteItem(int position) {
        // A null or empty list is ignored. Otherwise the position must be a valid index. Only the
        // removal is notified, and the remaining rows are not rebound; removing the last one
        // brings back the placeholder row.
        if (list != null && !list.isEmpty()) {
            list.remove(position);
            // 删除动画
            notifyItemRemoved(position);
            // getItemCount still reports 1 for an empty list, so the insert at 0 brings the
            // adapter's count after the removal (1 - 1 + 1) in line with that value.
            if (list.isEmpty()) notifyItemInserted(0);
        }
    }

    /*空viewholder*/
    class MyEmptyHolder extends RecyclerView.ViewHolder {
        public MyEmptyHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up the child views once when the holder is created, so each bind only sets values on
     * cached fields.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        private TextView tvType, tName, tvStatus2, tvTime, tvDiscount, tvExceed;
        private SlantedTextView tStatus;
        private ImageView imgStatus;
        private LinearLayout layoutBg;

        public MyHolder(View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.tvType_couponApp_show_item);
            tStatus = itemView.findViewById(R.id.tvStatus_couponApp_show_item);
            tvTime = itemView.findViewById(R.id.tvTime_couponApp_show_item);
            tName = itemView.findViewById(R.id.tvName_couponApp_show_item);
            tvStatus2 = itemView.findViewById(R.id.tvStatus2_couponApp_show_item);

            imgStatus = itemView.findViewById(R.id.imgStatus_item_couponOut_show);
            layoutBg = itemView.findViewById(R.id.layoutBg_item_couponOut_show);

            tvDiscount = itemView.findViewById(R.id.tvDiscount_couponApp_show_item);
            tvExceed = itemView.findViewById(R.id.tvExceed_couponApp_show_item);
        }
    }
}
