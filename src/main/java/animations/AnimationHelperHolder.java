package animations;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * A zoom-in: the target fades in while growing from 30% to full size. Used like an AnimatorSet
 * (setDuration, setTarget, start); AnimatorSet itself is final, so this is a ValueAnimator that
 * applies its value to the target's alpha and scale.
 */
public class AnimationHelperHolder extends ValueAnimator {
    private View target;

    public AnimationHelperHolder() {
        setFloatValues(0f, 1f);
        addUpdateListener(animation -> {
            float fraction = (Float) animation.getAnimatedValue();
            float scale = 0.3f + 0.7f * fraction;
            target.setAlpha(fraction);
            target.setScaleX(scale);
            target.setScaleY(scale);
        });
    }

    @Override
    public void setTarget(Object target) {
        this.target = (View) target;
    }
}
