// Stand-in for the SmallBang library (xyz.hanks.library), which no registry here serves. A view
// over the window that plays a short burst of dots around a view, which pops back to its size.
package xyz.hanks.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

public class SmallBang extends View {
    private static final int DOTS = 8;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mCenterX;
    private float mCenterY;
    private float mRadius;
    private float mProgress = 1f;

    public SmallBang(Context context) {
        super(context);
        mPaint.setColor(0xFFFF5722);
    }

    public static SmallBang attach2Window(Activity activity) {
        SmallBang smallBang = new SmallBang(activity);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(smallBang,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return smallBang;
    }

    public void bang(final View view, float radius, final SmallBangListener listener) {
        int[] location = new int[2];
        int[] own = new int[2];
        view.getLocationOnScreen(location);
        getLocationOnScreen(own);
        mCenterX = location[0] - own[0] + view.getWidth() / 2f;
        mCenterY = location[1] - own[1] + view.getHeight() / 2f;
        mRadius = radius;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                view.setScaleX(0.5f + mProgress / 2);
                view.setScaleY(0.5f + mProgress / 2);
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) listener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) listener.onAnimationEnd();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mProgress >= 1f) {
            return;
        }
        float distance = mRadius * mProgress;
        // Only eight dots in one color are drawn, without the ring that the library's burst also
        // shows in several colors.
        for (int i = 0; i < DOTS; i++) {
            double angle = 2 * Math.PI * i / DOTS;
            canvas.drawCircle(mCenterX + (float) (distance * Math.cos(angle)),
                    mCenterY + (float) (distance * Math.sin(angle)), 8 * (1 - mProgress) + 2, mPaint);
        }
    }
}
