/*
 * Backs an expandable list of customer groups and their customers, drawn from two parallel lists
 * where childList entry i holds the customers of groupList entry i. MY_TYPE picks the mode: at 0
 * the group "more" icons and child "move" icons are hidden. At any other value those icons show,
 * except in the group named "活动粉丝"; changeType switches the mode and redraws. Taps on those icons
 * go to the two registered listeners along with the group and child positions.
 */
package com.lorrevel.feiyangbiz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.FansChildBean;
import com.lorrevel.feiyangbiz.bean.FansGroupBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 企业营销 -客户管理
 */

public class CustomerManagerAdapter extends BaseExpandableListAdapter {

    /**
     * Used both to inflate every row and as the Glide context for the avatars.
     */
    private Context context;

    /**
     * Must stay index-aligned with childList, since group position i is used to read both lists.
     */
    private List<FansGroupBean> groupList;
    /**
     * Each inner list must be non-null, because getChildrenCount and getChildView call it without
     * a null check.
     */
    private List<List<FansChildBean>> childList;
    /**
     * Read by both getGroupView and getChildView on every bind, so a change only shows after the
     * rows are rebuilt.
     */
    private int MY_TYPE = 0;

    public CustomerManagerAdapter(Context context, List<FansGroupBean> groupList, List<List<FansChildBean>> childList, int MY_TYPE) {
        this.context = context;
        this.groupList = groupList;
        this.childList = childList;
        this.MY_TYPE = MY_TYPE;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    /**
     * notifyDataSetChanged makes the list rebuild its visible rows, so the new mode reaches icons
     * that are already on screen.
     */
    public void changeType(int type) {
        this.MY_TYPE = type;
        notifyDataSetChanged();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the boxed position rather than the FansGroupBean; the group data stays reachable
        // only through groupList.
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is only the child position, so child 0 of every group shares id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private OnMoreClickListener onMoreClickListener;

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        this.onMoreClickListener = listener;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // A new row is inflated on each call and convertView is ignored, so no visibility or
        // listener state carries over from an earlier row.
        View view = View.inflate(context, R.layout.item_customer_group_store_show, null);

        TextView textView = (TextView) view.findViewById(R.id.group_textView_customerGroup);
        TextView number = (TextView) view.findViewById(R.id.group_number_customerGroup);
        ImageView imgMore = (ImageView) view.findViewById(R.id.more_img_customerGroup);

        // The group check compares names exactly, so a group renamed even slightly from "活动粉丝"
        // shows its icon again in the non-zero mode.
        if (MY_TYPE == 0) {
            imgMore.setVisibility(View.GONE);
        } else {
            if (groupList.get(groupPosition).getName().equals("活动粉丝")) {
                imgMore.setVisibility(View.GONE);
            } else {
                imgMore.setVisibility(View.VISIBLE);
            }
        }
        // The label counts the loaded children; a group with 3 customers shows "（3人）", and a null
        // or empty list shows "（0人）".
        if (childList.get(groupPosition) != null && childList.get(groupPosition).size() > 0) {
            number.setText("（" + childList.get(groupPosition).size() + "人）");
        } else {
            number.setText("（0人）");
        }

        textView.setText(groupList.get(groupPosition).getName());
        // The click hands back the icon itself, which can serve as an anchor view, plus the
        // groupPosition captured when this row was built.
        imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMoreClickListener != null) {
                    onMoreClickListener.onMore(imgMore, groupPosition);
                }
            }
        });

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {

        // Child rows are likewise inflated fresh each time rather than recycled.
        View view1 = View.inflate(context, R.layout.item_customer_child_store_show, null);

        TextView textView = (TextView) view1.findViewById(R.id.child_name_customerChild);
        TextView tvPhone = (TextView) view1.findViewById(R.id.child_phone_customerChild);
        TextView tvSource = (TextView) view1.findViewById(R.id.child_source_customerChild);//用户来源

        ImageView imgMove = (ImageView) view1.findViewById(R.id.move_img_customerChild);

        CircleImageView imgUser = (CircleImageView) view1.findViewById(R.id.child_img_customerChild);
        // The avatar is loaded asynchronously by Glide from the customer's head image URL into the
        // round image view.
        Glide.with(context).load(childList.get(groupPosition).get(childPosition).getHeadImgurl()).into(imgUser);

        tvPhone.setText(childList.get(groupPosition).get(childPosition).getPhone());
        //用户来源 0为其它客户，1为订单客户，2为导入客户，3为活动粉丝，4为邀请注册
        if (childList.get(groupPosition).get(childPosition).getUserSource() == 0) {
            tvSource.setText("其他客户");
        } else if (childList.get(groupPosition).get(childPosition).getUserSource() == 1) {
            tvSource.setText("订单客户");
        } else if (childList.get(groupPosition).get(childPosition).getUserSource() == 2) {
            tvSource.setText("导入客户");
        } else if (childList.get(groupPosition).get(childPosition).getUserSource() == 3) {
            tvSource.setText("活动粉丝");
        } else if (childList.get(groupPosition).get(childPosition).getUserSource() == 4) {
            tvSource.setText("邀请注册");
        } else {
            // Any source code outside 0–4, for example 5 or -1, falls through to the "我的客户" label.
            tvSource.setText("我的客户");

        }

        textView.setText(childList.get(groupPosition).get(childPosition).getAlias());

        // Same visibility rule as the group "more" icon, decided by the parent group's name, so
        // every child of "活动粉丝" lacks the move icon.
        if (MY_TYPE == 0) {
            imgMove.setVisibility(View.GONE);
        } else {
            if (groupList.get(groupPosition).getName().equals("活动粉丝")) {
                imgMove.setVisibility(View.GONE);
            } else {
                imgMove.setVisibility(View.VISIBLE);
            }
        }
        // Reports both positions captured at build time, so the listener can find the customer in
        // childList.
        imgMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildMoveClickListener != null) {
                    onChildMoveClickListener.onChildMove(imgMove, groupPosition, childPosition);
                }
            }
        });
        return view1;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows trigger the expandable list's child click handling.
        return true;
    }

    /**
     * position is the group position of the tapped "more" icon.
     */
    public interface OnMoreClickListener {
        void onMore(View v, int position);
    }

    /**
     * Field, setter and interface share the lower-case name onChildMoveClickListener; the field
     * name shadows the type inside this class.
     */
    private onChildMoveClickListener onChildMoveClickListener;

    public void setOnChildMoveClickListener(onChildMoveClickListener listener) {
        this.onChildMoveClickListener = listener;
    }

    public interface onChildMoveClickListener {
        void onChildMove(View v, int groupPosition, int childPosition);
    }

}
