// Stand-in for an intro-prompt library (MaterialIntroView style, not served here): a small overlay
// over the whole screen that shows a title and a text next to the target view. A tap anywhere
// closes it, passes the tap on to the target when asked to, and tells the listener; dismiss()
// closes it and tells the listener too.
package tap;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import options.FocalSize;
import options.PromptGravity;
import options.TargetShape;
import prompt.PromptListener;

public final class TapTargetPrompt {
    private final Builder builder;
    private FrameLayout overlay;

    private TapTargetPrompt(Builder builder) {
        this.builder = builder;
    }

    private void attach() {
        Activity activity = builder.activity;
        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(0xB3000000);
        LinearLayout card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        card.setPadding(builder.padding, builder.padding, builder.padding, builder.padding);
        TextView title = new TextView(activity);
        title.setText(builder.title);
        title.setTextColor(Color.BLACK);
        title.setTextSize(18);
        TextView info = new TextView(activity);
        info.setText(builder.infoText);
        info.setTextColor(Color.DKGRAY);
        card.addView(title);
        card.addView(info);
        // The card sits just below the target, or just above it when the target is low on screen.
        int[] location = new int[2];
        builder.target.getLocationInWindow(location);
        View root = activity.getWindow().getDecorView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int below = location[1] + builder.target.getHeight() + builder.padding;
        if (below > root.getHeight() / 2) {
            params.gravity = Gravity.BOTTOM;
            params.bottomMargin = Math.max(0, root.getHeight() - location[1] + builder.padding);
        } else {
            params.topMargin = below;
        }
        overlay.addView(card, params);
        overlay.setOnClickListener(v -> {
            if (builder.dismissOnTouch) {
                remove();
                if (builder.performClick) {
                    builder.target.performClick();
                }
                if (builder.listener != null) {
                    builder.listener.onPromptSelected(builder.usageId);
                }
            }
        });
        ((ViewGroup) root).addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void remove() {
        if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
    }

    public void dismiss() {
        remove();
        if (builder.listener != null) {
            builder.listener.onPromptDismissed();
        }
    }

    public static final class Builder {
        private final Activity activity;
        private View target;
        private String title;
        private String infoText;
        private String usageId;
        private PromptListener listener;
        private int padding;
        private long delayMillis;
        private boolean performClick;
        private boolean dismissOnTouch;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * The dot, icon and fade options are accepted and ignored, so no pulsing dot, icon or
         * fade-in appears as it would in the library.
         */
        public Builder enableDotAnimation(boolean enable) {
            return this;
        }

        public Builder enableIcon(boolean enable) {
            return this;
        }

        public Builder enableFadeAnimation(boolean enable) {
            return this;
        }

        /** Shown each time: the app keeps its own record of the intro. */
        public Builder setIdempotent(boolean idempotent) {
            return this;
        }

        /**
         * Focus gravity, size and shape are ignored as well: the library draws its focus around
         * the target with them, while this overlay dims the whole screen evenly and marks no
         * target.
         */
        public Builder setFocusGravity(PromptGravity gravity) {
            return this;
        }

        public Builder setFocusType(FocalSize size) {
            return this;
        }

        public Builder setShape(TargetShape shape) {
            return this;
        }

        public Builder setDelayMillis(int delayMillis) {
            this.delayMillis = delayMillis;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setInfoText(String infoText) {
            this.infoText = infoText;
            return this;
        }

        public Builder performClick(boolean performClick) {
            this.performClick = performClick;
            return this;
        }

        public Builder dismissOnTouch(boolean dismissOnTouch) {
            this.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setTargetPadding(int padding) {
            this.padding = padding;
            return this;
        }

        public Builder setTarget(View target) {
            this.target = target;
            return this;
        }

        public Builder setListener(PromptListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setUsageId(String usageId) {
            this.usageId = usageId;
            return this;
        }

        public TapTargetPrompt show() {
            TapTargetPrompt prompt = new TapTargetPrompt(this);
            target.postDelayed(prompt::attach, delayMillis);
            return prompt;
        }
    }
}
