/*
 * Animates a step gauge once up to a fixed value and, from a background thread, calls the shape
 * view's exchange method about once a second. Unlike the annotated screens, it sets its layout
 * directly in onCreate, styles the status bar with the red theme color, and then finds and starts
 * both views.
 */
package com.lorrevel.feiyangbiz.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.jaeger.library.StatusBarUtil;
import com.lorrevel.feiyangbiz.R;
import com.lorrevel.feiyangbiz.myviews.MyShapeView;
import com.lorrevel.feiyangbiz.myviews.MyStepView;

public class LimitMoneyActivity extends AppCompatActivity {
    private MyStepView myStepView;
    private MyShapeView myShapeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limit_money);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtil.setColor(LimitMoneyActivity.this, ContextCompat.getColor(this, R.color.red_theme2), 0);
        } else {
            StatusBarUtil.setColor(LimitMoneyActivity.this, ContextCompat.getColor(this, R.color.colorBar), 0);
        }

        // This call must follow setContentView, because initView looks up both views in the
        // inflated layout.
        initView();
    }

    private void initView() {
        myStepView = (MyStepView) findViewById(R.id.myStepView_show);
        // With a maximum of 6000 and an animation ending at 3000, the gauge settles at half its
        // range after 2.5 seconds. The decelerate interpolator slows the rise near the end.
        myStepView.setMaxStep(6000);
        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(0, 3000);
        valueAnimator.setInterpolator(new DecelerateInterpolator()); //设置插值器
        valueAnimator.setDuration(2500); //设置时间
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float currentStep = (float) valueAnimator.getAnimatedValue();
                // The animated float is truncated to an int on each frame, so 1499.8 becomes 1499.
                myStepView.setCurrentStep((int) currentStep);
            }
        });
        valueAnimator.start(); //开启动画

        initShape();
    }

    private void initShape() {
        myShapeView = (MyShapeView) findViewById(R.id.myShape_view);

        // A plain thread paces the updates, but exchange is posted through runOnUiThread because
        // views may only be changed on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            myShapeView.exchange();
                        }
                    });

                    // An interrupt is only printed, so the loop goes on to its next pass.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
