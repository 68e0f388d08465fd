/*
 * Stand-in for Carbon's carbon.widget.LinearLayout, which no package registry serves: a plain
 * android.widget.LinearLayout (no Carbon shadows or ripples), for layouts and screens that name it.
 */
package carbon.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LinearLayout extends android.widget.LinearLayout {

    public LinearLayout(Context context) {
        super(context);
    }

    public LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
