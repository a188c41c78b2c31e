/*
 * Subclass of MyFragment that supplies its view, binds the @ViewById fields and sends clicks to
 * myClick. In onCreate it registers itself on its own OnViewChangedNotifier, and onCreateView
 * keeps the parent's view or inflates fragment_my. onViewCreated fires the notifier; onViewChanged
 * then looks each id up in contentView_, sets the listeners and finally calls initVew.
 * onDestroyView drops the view and each bound field, so MyFragment's code sees nulls until the
 * next view exists. FragmentBuilder_ creates instances that carry arguments.
 */
package com.lorrevel.feiyangbiz.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyFragment_
    extends MyFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * One notifier per instance, so a listener registered during this fragment's onCreate is
     * notified only by this fragment's onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier is current. This one is swapped
        // in before init_, and the previous one is put back after super.onCreate, so any outer
        // notifier is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no view exists, that is before onCreateView or after onDestroyView.
        // onViewChanged casts each result to its field's type.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // MyFragment.onCreateView registers with EventBus and returns null, so the fallback
        // inflates fragment_my. attachToRoot is false because the fragment manager adds the
        // returned view to container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_my, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // super runs first. Then the view and every bound field are cleared so the destroyed views
        // are not kept; MyFragment's getData callback checks getView for this case.
        super.onDestroyView();
        contentView_ = null;
        tvName = null;
        tvPhone = null;
        imgStore = null;
        tvBail = null;
        tvCommentNum = null;
        tvFansNum = null;
        tvFocusNum = null;
        tvVip = null;
        layoutCulture = null;
    }

    private void init_(Bundle savedInstanceState) {
        // A static call, so it registers on the notifier that onCreate has just made current.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires once the view exists so internalFindViewById can find the ids; this is the call
        // that runs onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The builder's build returns a MyFragment_ holding the collected arguments.
     */
    public static MyFragment_ .FragmentBuilder_ builder() {
        return new MyFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup that finds no view leaves its field null. The ids are the ones named in
        // MyFragment's @ViewById annotations.
        tvName = ((TextView) hasViews.internalFindViewById(R.id.tvStoreName_show_myFm));
        tvPhone = ((TextView) hasViews.internalFindViewById(R.id.tvStorePhone_show_myFm));
        imgStore = ((CircleImageView) hasViews.internalFindViewById(R.id.cirImg_show_myFm));
        tvBail = ((TextView) hasViews.internalFindViewById(R.id.tvTime_storeBail_myFm));
        tvCommentNum = ((TextView) hasViews.internalFindViewById(R.id.tv_commentsNum_myfm));
        tvFansNum = ((TextView) hasViews.internalFindViewById(R.id.tv_fansNum_myfm));
        tvFocusNum = ((TextView) hasViews.internalFindViewById(R.id.tv_focusNum_myfm));
        tvVip = ((TextView) hasViews.internalFindViewById(R.id.tvVip_myFm));
        layoutCulture = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_culture_myFm));
        // Views that are only clicked are kept in locals, because MyFragment uses them only as
        // click sources.
        View view_layout_storeBail_myFm = hasViews.internalFindViewById(R.id.layout_storeBail_myFm);
        View view_img_settings_myFm = hasViews.internalFindViewById(R.id.img_settings_myFm);
        View view_layout_express_myFm = hasViews.internalFindViewById(R.id.layout_express_myFm);
        View view_layout_change_myFm = hasViews.internalFindViewById(R.id.layout_change_myFm);
        View view_layout_aboutOur_myFm = hasViews.internalFindViewById(R.id.layout_aboutOur_myFm);
        View view_layout_activate_myFm = hasViews.internalFindViewById(R.id.layout_activate_myFm);
        View view_layout_checker_myFm = hasViews.internalFindViewById(R.id.layout_checker_myFm);
        View view_layout_promote_myFm = hasViews.internalFindViewById(R.id.layout_promote_myFm);
        View view_layout_comment_myFm = hasViews.internalFindViewById(R.id.layout_comment_myFm);
        // Each listener is set only when its view was found, and it just passes the clicked view
        // to myClick, which switches on the view's id.
        if (view_layout_storeBail_myFm!= null) {
            view_layout_storeBail_myFm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragment_.this.myClick(view);
                }

            }
            );
        }
        if (view_img_settings_myFm!= null) {
            view_img_settings_myFm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragment_.this.myClick(view);
                }

            }
            );
        }
        if (view_layout_express_myFm!= null) {
            view_layout_express_myFm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragment_.this.myClick(view);
                }

            }
            );
        }
        if (view_layout_change_myFm!= null) {
            view_layout_change_myFm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragment_.this.myClick(view);
                }

            }
            );
        }
        if (view_layout_aboutOur_myFm!= null) {
            view_layout_aboutOur_myFm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragment_.this.myClick(view);
                }

            }
            );
        }
        if (view_layout_activate_myFm!= null) {
            view_layout_activate_myFm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragment_.this.myClick(view);
                }

            }
            );
        }
        // The culture row is also a bound field, so its listener goes on layoutCulture rather than
        // on a fresh lookup.
        if (layoutCulture!= null) {
            layoutCulture.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragment_.this.myClick(view);
                }

            }
            );
        }
        if (view_layout_checker_myFm!= null) {
            view_layout_checker_myFm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragment_.this.myClick(view);
                }

            }
            );
        }
        if (view_layout_promote_myFm!= null) {
            view_layout_promote_myFm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragment_.this.myClick(view);
                }

            }
            );
        }
        if (view_layout_comment_myFm!= null) {
            view_layout_comment_myFm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyFragment_.this.myClick(view);
                }

            }
            );
        }
        // Called last, so every field and listener is in place before getData's reply can write to
        // the views.
        initVew();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MyFragment_.FragmentBuilder_, MyFragment>
    {


        @Override
        public MyFragment build() {
            // Builds the subclass so the result gets its view and bindings; args are the arguments
            // collected through FragmentBuilder.
            MyFragment_ fragment_ = new MyFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
