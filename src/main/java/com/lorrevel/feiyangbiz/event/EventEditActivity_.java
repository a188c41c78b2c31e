/*
 * Binds the edit-event screen's views into the fields of EventEditActivity and sends every click
 * on those views to its myClick method. In onCreate it makes its own OnViewChangedNotifier the
 * current one, registers itself, runs the parent onCreate, then restores the previous notifier.
 * Each setContentView overload fires that notifier, which calls onViewChanged. onViewChanged looks
 * up the views, sets their listeners and ends with initView. The static intent methods return an
 * IntentBuilder_ that starts this screen from a Context, a platform Fragment or a support
 * Fragment.
 */
package com.lorrevel.feiyangbiz.event;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevel.feiyangbiz.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EventEditActivity_
  extends EventEditActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Holds the listeners registered during this instance's onCreate, which is this activity itself.
   * All three setContentView overloads fire it after inflating.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


  @Override
  public void onCreate(Bundle savedInstanceState) {
    // While this notifier is current, registerOnViewChangedListener in init_ and anything
    // registered during super.onCreate land here. Restoring the previous notifier afterwards stops
    // later registrations from reaching this instance.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The layout is set only after super.onCreate returns, so the view fields are still null
    // during the parent's onCreate. They are assigned when this call triggers onViewChanged.
    setContentView(R.layout.activity_event_edit);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // The cast is unchecked, so asking for the wrong view type fails with ClassCastException where
    // the result is assigned.
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static EventEditActivity_.IntentBuilder_ intent(Context context) {
    return new EventEditActivity_.IntentBuilder_(context);
  }

  public static EventEditActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new EventEditActivity_.IntentBuilder_(fragment);
  }

  public static EventEditActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new EventEditActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // No cast is needed here because T is inferred from the type of the imgPoster field.
    imgPoster = hasViews.internalFindViewById(R.id.img_poster_eventEdit);
    eTime = ((TextView) hasViews.internalFindViewById(R.id.text_eTime_eventEdit));
    sTime = ((TextView) hasViews.internalFindViewById(R.id.text_sTime_eventEdit));
    edtTitle = ((EditText) hasViews.internalFindViewById(R.id.edit_title_eventEditAt));
    tvFeeShow = ((TextView) hasViews.internalFindViewById(R.id.txt_toSetFee_eventEditAt));
    tvToSetShow = ((TextView) hasViews.internalFindViewById(R.id.txt_toSet_eventEditAt));
    imgCheckCity = ((ImageView) hasViews.internalFindViewById(R.id.img_check_city_eventEditAt));
    imgCheckCountry = ((ImageView) hasViews.internalFindViewById(R.id.img_check_country_eventEditAt));
    txtArea = ((TextView) hasViews.internalFindViewById(R.id.tv_area_eventEditAt));
    // These five views are not kept in fields; they are looked up only to attach click listeners.
    View view_back_img_eventEditActivity = hasViews.internalFindViewById(R.id.back_img_eventEditActivity);
    View view_tv_ok_eventEdit = hasViews.internalFindViewById(R.id.tv_ok_eventEdit);
    View view_tv_type_city_eventEditAt = hasViews.internalFindViewById(R.id.tv_type_city_eventEditAt);
    View view_tv_type_country_eventEditAt = hasViews.internalFindViewById(R.id.tv_type_country_eventEditAt);
    View view_layout_html_eventEditAt = hasViews.internalFindViewById(R.id.layout_html_eventEditAt);
    // Each listener is attached only if its view exists, so a layout without one of these ids
    // skips that listener instead of crashing.
    if (view_back_img_eventEditActivity!= null) {
      view_back_img_eventEditActivity.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View view) {
          // Every listener forwards to the same myClick, which has to tell the views apart by
          // their id.
          EventEditActivity_.this.myClick(view);
        }

      }
      );
    }
    if (sTime!= null) {
      sTime.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View view) {
          EventEditActivity_.this.myClick(view);
        }

      }
      );
    }
    if (eTime!= null) {
      eTime.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View view) {
          EventEditActivity_.this.myClick(view);
        }

      }
      );
    }
    if (tvFeeShow!= null) {
      tvFeeShow.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View view) {
          EventEditActivity_.this.myClick(view);
        }

      }
      );
    }
    if (tvToSetShow!= null) {
      tvToSetShow.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View view) {
          EventEditActivity_.this.myClick(view);
        }

      }
      );
    }
    if (view_tv_ok_eventEdit!= null) {
      view_tv_ok_eventEdit.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View view) {
          EventEditActivity_.this.myClick(view);
        }

      }
      );
    }
    if (txtArea!= null) {
      txtArea.setOnClickListener(new OnClickListener() {


        @Override
        public void onClick(View view) {
          EventEditActivity_.this.myClick(view);
        }

      }
      );
    }
    if (imgPoster!= null) {
      imgPoster.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          EventEditActivity_.this.myClick(view);
        }
      }
      );
    }
    if (view_tv_type_city_eventEditAt!= null) {
      view_tv_type_city_eventEditAt.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          EventEditActivity_.this.myClick(view);
        }
      }
      );
    }
    if (view_tv_type_country_eventEditAt!= null) {
      view_tv_type_country_eventEditAt.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          EventEditActivity_.this.myClick(view);
        }
      }
      );
    }
    if (view_layout_html_eventEditAt!= null) {
      view_layout_html_eventEditAt.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          EventEditActivity_.this.myClick(view);
        }
      }
      );
    }
    // Runs last, once every field and listener is in place, so initView can use them.
    initView();
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<EventEditActivity_.IntentBuilder_> {

    /**
     * Only the constructor that was called sets one of these two fields. startForResult checks
     * them so that the result returns to the fragment that started the screen.
     */
    private Fragment fragment_;
    private android.support.v4.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, EventEditActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      // The fragment must already be attached, because its getActivity() supplies the context.
      super(fragment.getActivity(), EventEditActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), EventEditActivity_.class);
      fragmentSupport_ = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Checks, in order, the support fragment, then the platform fragment, then an Activity
      // context, then a plain context. The support-fragment call does not pass lastOptions.
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_!= null) {
          fragment_.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            Activity activity = ((Activity) context);
            ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
          } else {
            // A context that is not an Activity can't receive a result, so the screen is started
            // plainly and requestCode is dropped.
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new PostActivityStarter(context);
    }

  }

}
