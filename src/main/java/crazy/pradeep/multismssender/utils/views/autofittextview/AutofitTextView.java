package crazy.pradeep.multismssender.utils.views.autofittextview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A text view that shrinks its text to fit its width; the work is done by the autofittextview
 * library's view.
 */
public class AutofitTextView extends me.grantland.widget.AutofitTextView {

    public AutofitTextView(Context context) {
        super(context);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
