/*
 * Subclass of HomeFragment that supplies its view wiring. It inflates fragment_home when the
 * parent gives no view, looks up each view field HomeFragment declares, routes the clicks of five
 * views to myClick, and then calls initVew. The lifecycle fixes the order: onCreate registers the
 * fragment with its own OnViewChangedNotifier, onViewCreated fires that notifier so onViewChanged
 * runs against contentView_, and onDestroyView drops the view references again. builder() returns
 * FragmentBuilder_, which creates this subclass with the arguments collected on the builder.
 */
package com.lorrevel.feiyangbiz.fragment;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeFragment_
    extends HomeFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; only listeners registered while it is the current notifier receive
     * this fragment's view-changed event.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view kept from onCreateView to onDestroyView; internalFindViewById searches only inside
     * it.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped for this instance's one so that init_ registers
        // this fragment there. The previous notifier is restored after super.onCreate so the swap
        // does not outlast this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists or after onDestroyView, so lookups then find
        // nothing. The cast to T is unchecked, so a mismatched view type throws at the explicit
        // cast in onViewChanged.
        return ((contentView_ == null)?null:((T)contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used when it returns one; otherwise fragment_home is inflated with
        // attachToRoot false, because the fragment manager attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_home, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing contentView_ and each field that onViewChanged assigns lets the old view tree
        // be released while the fragment instance lives on. internalFindViewById then returns null
        // until a new view is created.
        super.onDestroyView();
        contentView_ = null;
        layoutHome = null;
        mRecyclerView = null;
        imgVip = null;
        layoutBg = null;
        todayMoney = null;
        allMoney = null;
        tvSend = null;
        tvRefund = null;
        tvStoreName = null;
        imgStore = null;
        tvYesterdayShowTimes = null;
        tvYesterdayClickTimes = null;
        tvYesterdayFansNum = null;
        tvOpen = null;
        tvTime = null;
        imgUp = null;
        layoutOpen = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // contentView_ was set in onCreateView, so the lookups that this notification triggers in
        // onViewChanged search the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may return null when the layout lacks the id; fields are assigned as found,
        // and only the click targets are null-checked.
        layoutHome = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.drawer_layout_homeFm));
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_homeFm));
        imgVip = ((ImageView) hasViews.internalFindViewById(R.id.img_vip_homeFm));
        layoutBg = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_home_fm_bgShow));
        todayMoney = ((TextView) hasViews.internalFindViewById(R.id.tv_store_todayMoney_homeFm));
        allMoney = ((TextView) hasViews.internalFindViewById(R.id.tv_store_allMoney_homeFm));
        tvSend = ((TextView) hasViews.internalFindViewById(R.id.tv_store_waitSend_homeFm));
        tvRefund = ((TextView) hasViews.internalFindViewById(R.id.tv_store_refund_homeFm));
        tvStoreName = ((TextView) hasViews.internalFindViewById(R.id.tv_store_name_homeFm));
        imgStore = ((CircleImageView) hasViews.internalFindViewById(R.id.img_store_icon_homeFm));
        tvYesterdayShowTimes = ((TextView) hasViews.internalFindViewById(R.id.tv_store_yesterdayShowTimes_homeFm));
        tvYesterdayClickTimes = ((TextView) hasViews.internalFindViewById(R.id.tv_store_yesterdayClickTimes_homeFm));
        tvYesterdayFansNum = ((TextView) hasViews.internalFindViewById(R.id.tv_store_yesterdayFansNum_homeFm));
        tvOpen = ((TextView) hasViews.internalFindViewById(R.id.tv_open_homeFm));
        tvTime = ((TextView) hasViews.internalFindViewById(R.id.tv_time_homeFm));
        imgUp = ((ImageView) hasViews.internalFindViewById(R.id.img_up_homeFm));
        layoutOpen = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_open_homeFm));
        // These four views are not kept in fields; they are looked up only to attach click
        // listeners.
        View view_img_qr_code_homeFm = hasViews.internalFindViewById(R.id.img_qr_code_homeFm);
        View view_layout_asset_store_homeFm = hasViews.internalFindViewById(R.id.layout_asset_store_homeFm);
        View view_layout_waitSend_store_homeFm = hasViews.internalFindViewById(R.id.layout_waitSend_store_homeFm);
        View view_layout_waitRefund_store_homeFm = hasViews.internalFindViewById(R.id.layout_waitRefund_store_homeFm);
        // Every listener here, including the one on layoutOpen, forwards the clicked View to the
        // same myClick.
        if (view_img_qr_code_homeFm!= null) {
            view_img_qr_code_homeFm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.myClick(view);
                }

            }
            );
        }
        if (view_layout_asset_store_homeFm!= null) {
            view_layout_asset_store_homeFm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.myClick(view);
                }

            }
            );
        }
        if (view_layout_waitSend_store_homeFm!= null) {
            view_layout_waitSend_store_homeFm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.myClick(view);
                }

            }
            );
        }
        if (view_layout_waitRefund_store_homeFm!= null) {
            view_layout_waitRefund_store_homeFm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.myClick(view);
                }

            }
            );
        }
        if (layoutOpen!= null) {
            layoutOpen.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HomeFragment_.this.myClick(view);
                }

            }
            );
        }
        // Called last so that initVew sees every field and listener already set; since
        // onViewCreated fires for each new view, it runs again when the view is recreated.
        initVew();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder< FragmentBuilder_ , HomeFragment >
    {


        /**
         * Returns the subclass typed as HomeFragment, with the Bundle gathered by the builder set
         * as its arguments.
         */
        @Override
        public HomeFragment build() {
            HomeFragment_ fragment_ = new HomeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
