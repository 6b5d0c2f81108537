// Stand-in for the MaterialIntroView library (co.mobiwise.materialintro), which no registry here
// serves. It shows the info text over the screen, once for each usage id, and a tap dismisses it.
package co.mobiwise.materialintro.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;

public class MaterialIntroView extends FrameLayout {
    private static final String PREFERENCES = "material_intro_preferences";

    private final TextView mInfo;
    private View mTarget;
    private String mUsageId;
    private boolean mPerformClick;
    private long mDelayMillis;
    private boolean mFade;

    public MaterialIntroView(Context context) {
        super(context);
        // The whole screen is dimmed evenly with no opening around the target, unlike the library,
        // which leaves the target visible through a focus shape.
        setBackgroundColor(0xCC000000);
        setClickable(true);
        mInfo = new TextView(context);
        mInfo.setTextColor(Color.WHITE);
        mInfo.setGravity(Gravity.CENTER);
        mInfo.setPadding(48, 48, 48, 48);
        addView(mInfo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void show(final Activity activity) {
        final SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (mUsageId != null && preferences.getBoolean(mUsageId, false)) {
            return;
        }
        activity.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) activity.getWindow().getDecorView()).addView(MaterialIntroView.this,
                        new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                if (mFade) {
                    setAlpha(0f);
                    animate().alpha(1f).setDuration(300);
                }
                if (mUsageId != null) {
                    preferences.edit().putBoolean(mUsageId, true).apply();
                }
            }
        }, mDelayMillis);
    }

    private void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (mPerformClick && mTarget != null) {
            mTarget.performClick();
        }
    }

    public static class Builder {
        private final Activity mActivity;
        private final MaterialIntroView mView;

        public Builder(Activity activity) {
            mActivity = activity;
            mView = new MaterialIntroView(activity);
        }

        /**
         * The flag is ignored in this stub, so no dot is ever drawn, while the library draws an
         * animated dot on the target when this is on.
         */
        public Builder enableDotAnimation(boolean enable) {
            return this;
        }

        /**
         * Ignored in this stub, as is the focus type below, since no focus shape is drawn.
         */
        public Builder setFocusGravity(FocusGravity focusGravity) {
            return this;
        }

        public Builder setFocusType(Focus focus) {
            return this;
        }

        public Builder setDelayMillis(int delayMillis) {
            mView.mDelayMillis = delayMillis;
            return this;
        }

        public Builder enableFadeAnimation(boolean fade) {
            mView.mFade = fade;
            return this;
        }

        public Builder performClick(boolean performClick) {
            mView.mPerformClick = performClick;
            return this;
        }

        public Builder setInfoText(String text) {
            mView.mInfo.setText(text);
            return this;
        }

        public Builder setInfoTextSize(int size) {
            mView.mInfo.setTextSize(size);
            return this;
        }

        public Builder setTarget(View target) {
            mView.mTarget = target;
            return this;
        }

        public Builder setUsageId(String usageId) {
            mView.mUsageId = usageId;
            return this;
        }

        public MaterialIntroView show() {
            mView.show(mActivity);
            return mView;
        }
    }
}
