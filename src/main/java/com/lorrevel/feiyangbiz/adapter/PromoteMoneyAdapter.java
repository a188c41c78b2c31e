/*
 * Shows a history of money changes from store invitations: each row has the time, change-type
 * name, invited store's name and image, and a signed, colored amount. When the list is null or
 * empty, a single empty-state row is shown instead; getItemViewType and getItemCount test the same
 * condition, so type and count stay consistent. The caller's list is kept by reference, and update
 * appends to it before redrawing everything.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.PromoteMoneyBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.List;

public class PromoteMoneyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<PromoteMoneyBean> mList;

    /**
     * View-type codes: NORMAL for a change row and EMPTY for the empty-state layout.
     */
    private final int NORMAL = 1;
    private final int EMPTY = 0;

    public PromoteMoneyAdapter(Context context, List<PromoteMoneyBean> list) {
        this.context = context;
        this.mList = list;
    }

    /**
     * Every position gets the same type, decided only by whether the list has entries.
     */
    @Override
    public int getItemViewType(int position) {
        if (mList != null && mList.size() > 0) {
            return NORMAL;
        } else {
            return EMPTY;
        }
    }

    /**
     * The list given at construction must be non-null and mutable, since new entries are appended
     * to it in place and then every row is rebound.
     */
    public void update(List<PromoteMoneyBean> list) {
        this.mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater mInflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        View v;

        // Returns null for any viewType other than NORMAL or EMPTY, which are the only two codes
        // getItemViewType produces.
        if (NORMAL == viewType) {
            v = mInflater.inflate(R.layout.item_promote_money_show, parent, false);
            holder = new MyHolder(v);
        } else if (viewType == EMPTY) {
            v = mInflater.inflate(R.layout.empty_show_view, parent, false);
            holder = new MyEmptyHolder(v);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyHolder) {
            // A new formatter is built on each bind, using the device's default time zone and
            // locale; the change time is turned into a Long, which DateFormat formats as
            // milliseconds since the epoch.
            SimpleDateFormat time = new SimpleDateFormat("yyyy/MM/dd HH:mm");

            ((MyHolder) holder).tTime.setText(time.format(Long.valueOf(mList.get(position).getChangeTime())));
            ((MyHolder) holder).tName.setText("" + mList.get(position).getChangeTypeName());
            ((MyHolder) holder).tPromoter.setText(mList.get(position).getInviteStoreName() + "邀请成功");
            Glide.with(context).load(mList.get(position).getStoreImage()).into(((MyHolder) holder).imgHeader);

            // Change types up to 10 are shown as income, with "+" in red. Types 11 to 20 are shown
            // as deductions, with "-" in green. Types above 20 show the amount without a sign, in
            // the layout's own color.
            if (mList.get(position).getChangeType() <= 10) {
                ((MyHolder) holder).tMoney.setText("+ " + mList.get(position).getStoreMoney());
                ((MyHolder) holder).tMoney.setTextColor(Color.rgb(231, 0, 18));
            } else if (mList.get(position).getChangeType() >= 11 && mList.get(position).getChangeType() <= 20) {
                ((MyHolder) holder).tMoney.setText("- " + mList.get(position).getStoreMoney());
                ((MyHolder) holder).tMoney.setTextColor(Color.rgb(24, 171, 121));
            } else {
                ((MyHolder) holder).tMoney.setText("" + mList.get(position).getStoreMoney());
                ((MyHolder) holder).tMoney.setTextColor(((MyHolder) holder).defaultMoneyColor);
            }

        }
    }

    /**
     * n entries give n rows, and a null or empty list gives one empty-state row.
     */
    @Override
    public int getItemCount() {
        return (mList != null && mList.size() > 0) ? mList.size() : 1;
    }


    class MyEmptyHolder extends RecyclerView.ViewHolder {

        public MyEmptyHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Holds a change row's views plus the money text's original colors.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        TextView tName, tPromoter, tMoney, tTime;
        CircleImageView imgHeader;
        ColorStateList defaultMoneyColor;

        public MyHolder(View itemView) {
            super(itemView);
            tName = itemView.findViewById(R.id.tvStoreName_promoteMoney_show);
            tPromoter = itemView.findViewById(R.id.tvPromoteName_promoteMoney_show);
            tMoney = itemView.findViewById(R.id.tvMoney_promoteMoney_show);
            // Read from the freshly inflated layout before any bind changes the color, so rows
            // with a change type above 20 can restore it when the holder was last used for a red
            // or green row.
            defaultMoneyColor = tMoney.getTextColors();
            tTime = itemView.findViewById(R.id.tvTime_promoteMoney_show);
            imgHeader = itemView.findViewById(R.id.imgHeader_promoteMoney_show);
        }
    }

}
