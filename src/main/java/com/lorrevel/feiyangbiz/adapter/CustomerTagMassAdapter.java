/*
 * Drives an expandable list for choosing customers by tag. Each group is a tag with a check icon
 * and a member count, and each child is a customer with badges and its own check icon. The check
 * state lives in the beans (TagGroupBean.isAll and TagChildBean.isCheck); the adapter only draws
 * it. Taps on a group's check icon go through OnCheckGroupClickListener, so the owner must change
 * those flags and refresh the list before a tap shows. groupList and childList are parallel by
 * index.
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

import java.util.List;

public class CustomerTagMassAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<TagGroupBean> groupList;
    private List<List<TagChildBean>> childList;
    /**
     * Null until setCheckGroupClickListener is called; until then, taps on the group check icon
     * are ignored.
     */
    private OnCheckGroupClickListener onCheckGroupClickListener;

    public interface OnCheckGroupClickListener {
        void onGroupCheck(View view, int pos);
    }

    public CustomerTagMassAdapter(Context context, List<TagGroupBean> groupList, List<List<TagChildBean>> childList) {
        super();
        this.context = context;
        this.groupList = groupList;
        this.childList = childList;
    }

    public void setCheckGroupClickListener(OnCheckGroupClickListener listener) {
        this.onCheckGroupClickListener = listener;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reads the child list directly, so every group index needs a non-null entry in childList.
        return childList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the boxed position, not the TagGroupBean.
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
        // The id is only the child index, so the same id repeats across groups.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflated anew on every call; convertView is not reused.
        final View view = View.inflate(context, R.layout.item_group_tag_msg_show, null);
        TextView textView = view.findViewById(R.id.group_textView_tagMass);
        TextView number = view.findViewById(R.id.group_number_tagMass);
        final ImageView imgCheck = view.findViewById(R.id.group_check_img_tagMass);
        // The group icon mirrors the bean's isAll flag, with Glide loading either the checked or
        // the unchecked mipmap resource.
        if (groupList.get(groupPosition).isAll()) {
            Glide.with(context).load(R.mipmap.ic_send_msg_check).into(imgCheck);
        } else {
            Glide.with(context).load(R.mipmap.ic_send_msg_uncheck).into(imgCheck);
        }
        // Only the check icon carries this listener; the rest of the group row keeps the list's
        // own click handling.
        imgCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onCheckGroupClickListener!=null){
                    onCheckGroupClickListener.onGroupCheck(imgCheck, groupPosition);
                }
            }
        });
        // A null or empty child list prints zero; for example, five children give "（5人）".
        if (childList.get(groupPosition) != null && childList.get(groupPosition).size() > 0) {
            number.setText("（" + childList.get(groupPosition).size() + "人）");
        } else {
            number.setText("（" + 0 + "人）");
        }
        textView.setText(groupList.get(groupPosition).getLableName());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        final View view1 = View.inflate(context, R.layout.item_child_tag_mass_show, null);
        TextView textView = view1.findViewById(R.id.child_name_tag_mass);
        ImageView imgCheck = view1.findViewById(R.id.child_img_check_tag_mass);
        ImageView imgUser = view1.findViewById(R.id.child_img_tag_mass);
        TextView tvVip = view1.findViewById(R.id.child_vip_tag_mass);
        TextView tvZero = view1.findViewById(R.id.child_zero_tag_mass);
        TextView tvEvent = view1.findViewById(R.id.child_event_tag_mass);
        // Each flag shows its badge when true and sets it to GONE otherwise.
        if (childList.get(groupPosition).get(childPosition).isVipFlag()) {
            tvVip.setVisibility(View.VISIBLE);
        } else {
            tvVip.setVisibility(View.GONE);
        }
        if (childList.get(groupPosition).get(childPosition).isZeroFlag()) {
            tvZero.setVisibility(View.VISIBLE);
        } else {
            tvZero.setVisibility(View.GONE);
        }
        if (childList.get(groupPosition).get(childPosition).isActivityFlag()) {
            tvEvent.setVisibility(View.VISIBLE);
        } else {
            tvEvent.setVisibility(View.GONE);
        }
        // Glide loads the avatar URL asynchronously into a plain ImageView.
        Glide.with(context).load(childList.get(groupPosition).get(childPosition).getHeadImgurl()).into(imgUser);
        textView.setText(childList.get(groupPosition).get(childPosition).getAlias());
        // The child check icon only mirrors isCheck; no click listener is attached to it here.
        if (childList.get(groupPosition).get(childPosition).isCheck()) {
            Glide.with(context).load(R.mipmap.ic_send_msg_check).into(imgCheck);
        } else {
            Glide.with(context).load(R.mipmap.ic_send_msg_uncheck).into(imgCheck);
        }

        return view1;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
