/*
 * Feeds an ExpandableListView with fan groups and their members. Each group row shows a tick
 * image, a member count and a name. Each member row shows an avatar, a source label, a phone
 * number, an alias and a tick image. groupList and childList are parallel: the children of
 * groupList.get(i) are childList.get(i), so both lists must have the same length and order. The
 * adapter never changes any tick state itself. A tap on a group's tick goes to
 * OnCheckGroupClickListener, and the new state only shows once that caller updates the beans and
 * the list is drawn again.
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

import java.util.List;

public class GroupFansMsgAdapter extends BaseExpandableListAdapter {
    //定义组列表对象
    private List<FansGroupBean> groupList;
    //定义子列表对象
    private List<List<FansChildBean>> childList;
    //定义上下文对象
    private Context context;

    /**
     * Optional; while it is null, taps on a group's tick image do nothing.
     */
    private OnCheckGroupClickListener onCheckGroupClickListener;

    public GroupFansMsgAdapter(Context context, List<FansGroupBean> groupList,
                               List<List<FansChildBean>> childList) {
        this.context = context;
        this.groupList = groupList;
        this.childList = childList;
    }


    public void setCheckGroupClickListener(OnCheckGroupClickListener conListener) {
        this.onCheckGroupClickListener = conListener;
    }


    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        //返回当前对应的组所包含的子列表的数量
        return childList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        //返回子列表中指定组对应的指定条目
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        View view = View.inflate(context, R.layout.item_group_fans_msg_show, null);
        //定义组条目对象
        TextView textView = (TextView) view.findViewById(R.id.group_textView_message);
        final TextView number = (TextView) view.findViewById(R.id.group_number_message);
        final ImageView imgCheck = (ImageView) view.findViewById(R.id.group_check_img_message);
        // The group tick is drawn checked or unchecked from the group bean's isAll flag, and it is
        // set again on every call.
        if (groupList.get(groupPosition).isAll()) {
            Glide.with(context).load(R.mipmap.ic_send_msg_check).into(imgCheck);
        } else {
            Glide.with(context).load(R.mipmap.ic_send_msg_uncheck).into(imgCheck);
        }
        // Only the tick image gets a click listener, not the whole group row. It passes the image
        // view and the group position that was captured as final when the row was built.
        imgCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCheckGroupClickListener != null) {
                    onCheckGroupClickListener.onGroupCheck(imgCheck, groupPosition);
                }
            }
        });
        // Shows the member count in full-width brackets, so a group with 3 children shows （3人）. A
        // null or empty child list shows （0人）.
        if (childList.get(groupPosition) != null && childList.get(groupPosition).size() > 0) {
            number.setText("（" + childList.get(groupPosition).size() + "人）");
        } else {
            number.setText("（0人）");
        }
        //设置条目名称
        textView.setText(groupList.get(groupPosition).getName());
        //返回条目布局
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View view = View.inflate(context, R.layout.item_child_fans_msg_show, null);
        //定义子列表条目中的子对象
        TextView textView = (TextView) view.findViewById(R.id.child_name_message);
        TextView tvPhone = (TextView) view.findViewById(R.id.child_phone_message);
        TextView tvSource = (TextView) view.findViewById(R.id.child_source_message);
        ImageView imgCheck = (ImageView) view.findViewById(R.id.child_img_check_message);
        ImageView imgUser = (ImageView) view.findViewById(R.id.child_img_message);

        // The member avatar is loaded by Glide from the bean's head image URL.
        Glide.with(context).load(childList.get(groupPosition).get(childPosition).getHeadImgurl()).into(imgUser);


        //source用户来源（ 0其他1:订单用户2:导入用户3:活动粉丝4:邀请注册）
        if (childList.get(groupPosition).get(childPosition).getUserSource() == 1) {
            tvSource.setText("订单客户");
        } else if (childList.get(groupPosition).get(childPosition).getUserSource() == 2) {
            tvSource.setText("导入客户");
        } else if (childList.get(groupPosition).get(childPosition).getUserSource() == 3) {
            tvSource.setText("活动粉丝");
        } else if (childList.get(groupPosition).get(childPosition).getUserSource() == 4) {
            tvSource.setText("邀请注册");
        } else if (childList.get(groupPosition).get(childPosition).getUserSource() == 0) {
            tvSource.setText("其他客户");
        } else {
            // Codes 0 to 4 each map to a fixed label. Any other code shows the raw number in front
            // of a fallback label, so a source of 7 shows 7我的客户.
            tvSource.setText(childList.get(groupPosition).get(childPosition).getUserSource() + "我的客户");
        }
        tvPhone.setText(childList.get(groupPosition).get(childPosition).getPhone());
        //设置子列表中对应的组和组中的条目
        textView.setText(childList.get(groupPosition).get(childPosition).getAlias());
        // The member tick mirrors the bean's isCheck flag. No click listener is set on this image
        // here.
        if (childList.get(groupPosition).get(childPosition).isCheck()) {
            Glide.with(context).load(R.mipmap.ic_send_msg_check).into(imgCheck);
        } else {
            Glide.with(context).load(R.mipmap.ic_send_msg_uncheck).into(imgCheck);
        }


        //返回子条目布局
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets ExpandableListView deliver clicks on member rows. That is the only
        // path by which a member row reports a tap, because its tick image has no listener of its
        // own.
        return true;
    }


    /**
     * position is the group index, valid in both groupList and childList.
     */
    public interface OnCheckGroupClickListener {
        void onGroupCheck(View view, int position);
    }


}
