package animators;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * A scale pop: the target grows from 60% past full size and settles at full size. Used like an
 * AnimatorSet (setDuration, setTarget, addListener, start); AnimatorSet itself is final, so this
 * is a ValueAnimator that applies its value to the target's scale.
 */
public class ScaleAnimHolder extends ValueAnimator {
    private View target;

    public ScaleAnimHolder() {
        setFloatValues(0.6f, 1.1f, 1f);
        addUpdateListener(animation -> {
            float scale = (Float) animation.getAnimatedValue();
            target.setScaleX(scale);
            target.setScaleY(scale);
        });
    }

    @Override
    public void setTarget(Object target) {
        this.target = (View) target;
    }
}
