/*
 * Binds each ClerkShowBean into the layout passed to the constructor. It sets the alias text and
 * loads the head image URL with Glide into a circular image view, while BaseQuickAdapter handles
 * the row layout and the data list.
 */
package com.lorrevel.feiyangbiz.adapter;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.bean.ClerkShowBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ClerkShowAdapter extends BaseQuickAdapter<ClerkShowBean,BaseViewHolder> {
    public ClerkShowAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClerkShowBean item) {
        helper.setText(R.id.txt_name_clerkNotice,item.getAlias());
        // The view with this id must be a CircleImageView, or the cast fails.
        Glide.with(mContext).load( item.getHeadImgurl()).into((CircleImageView)helper.getView(R.id.img_header_clerkNotice));

    }
}
