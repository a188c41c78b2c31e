/*
 * Feeds an expandable list in which each group is a tag and each child is a customer under that
 * tag. groupList and childList are parallel: the group at index i owns the child list at index i,
 * so both need the same length and order. Group rows show the tag name and a member count. Child
 * rows show an avatar, an alias, three flag badges and a move icon. A tap on the move icon is
 * passed, with its group and child positions, to a listener the owner registers.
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
import com.lorrevel.feiyangbiz.bean.TagChildBean;
import com.lorrevel.feiyangbiz.bean.TagGroupBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CustomerTagAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<TagGroupBean> groupList;
    private List<List<TagChildBean>> childList;

    /**
     * Optional callback that stays null until setOnChildMoveClickListener is called; until then,
     * taps on the move icon do nothing.
     */
    private onChildMoveClickListener onChildMoveClickListener;

    public interface onChildMoveClickListener {
        void onChildMove(View view, int groupPosition, int childPosition);
    }


    /**
     * The lists are kept by reference, so later changes the caller makes to them show up the next
     * time rows are rebuilt.
     */
    public CustomerTagAdapter(Context context, List<TagGroupBean> groupList, List<List<TagChildBean>> childList) {
        super();
        this.context = context;
        this.groupList = groupList;
        this.childList = childList;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }


    public void setOnChildMoveClickListener(onChildMoveClickListener listener) {
        this.onChildMoveClickListener = listener;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The size is read directly, so childList must have an entry at every group index, and
        // that entry must not be null.
        return childList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the boxed position itself rather than the TagGroupBean; code that needs the bean
        // reads groupList.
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
        // The id is just the child index, so children at the same index in different groups share
        // an id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is not reused, so each row is built
        // from scratch.
        final View view = View.inflate(context, R.layout.item_customer_tag_group_show, null);
        TextView textView = view.findViewById(R.id.group_textView_customerTag);
        TextView number = view.findViewById(R.id.group_number_customerTag);
        textView.setText(groupList.get(groupPosition).getLableName());
        // A null or empty child list prints a zero count; for example, three children give "（3人）".
        if (childList.get(groupPosition) != null && childList.get(groupPosition).size() > 0) {
            number.setText("（" + childList.get(groupPosition).size() + "人）");
        } else {
            number.setText("（0人）");
        }
        return view;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        final View view1 = View.inflate(context, R.layout.item_customer_tag_child_show, null);
        TextView textView = view1.findViewById(R.id.child_name_customerTagChild);
        TextView tvTagVip = view1.findViewById(R.id.tvTag_vip_item_customerTagChild);
        TextView tvTagZero = view1.findViewById(R.id.tvTag_zero_item_customerTagChild);
        TextView tvTagEvent = view1.findViewById(R.id.tvTag_event_item_customerTagChild);
        final ImageView imgMove = view1.findViewById(R.id.move_img_customerTagChild);
        CircleImageView imgUser = view1.findViewById(R.id.child_img_customerTagChild);
        // Each of the three flags controls one badge: VISIBLE when the flag is true, GONE (taking
        // no space) when it is false.
        if (childList.get(groupPosition).get(childPosition).isVipFlag()) {
            tvTagVip.setVisibility(View.VISIBLE);
        } else {
            tvTagVip.setVisibility(View.GONE);
        }
        if (childList.get(groupPosition).get(childPosition).isZeroFlag()) {
            tvTagZero.setVisibility(View.VISIBLE);
        } else {
            tvTagZero.setVisibility(View.GONE);
        }
        if (childList.get(groupPosition).get(childPosition).isActivityFlag()) {
            tvTagEvent.setVisibility(View.VISIBLE);
        } else {
            tvTagEvent.setVisibility(View.GONE);
        }
        // Glide loads the avatar URL asynchronously into the circular image.
        Glide.with(context).load(childList.get(groupPosition).get(childPosition).getHeadImgurl()).into(imgUser);
        textView.setText(childList.get(groupPosition).get(childPosition).getAlias());

        // groupPosition and childPosition are captured when the row is built, so the listener gets
        // the positions from that build.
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
        return true;
    }
}
