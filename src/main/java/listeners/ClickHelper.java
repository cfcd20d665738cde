package listeners;

import android.animation.Animator;
import android.view.View;

/**
 * Puts the animated view back to its full size when its animation ends or is cancelled, so the
 * next animation on it starts from a clean state.
 */
public class ClickHelper implements Animator.AnimatorListener {
    private final View view;

    public ClickHelper(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setScaleX(1f);
        view.setScaleY(1f);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        view.setScaleX(1f);
        view.setScaleY(1f);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
