/*
 * Stand-in for Carbon's carbon.widget.TextView, which no package registry serves: a plain
 * android.widget.TextView (no Carbon styling), for layouts and screens that name it.
 */
package carbon.widget;

import android.content.Context;
import android.util.AttributeSet;

public class TextView extends android.widget.TextView {

    public TextView(Context context) {
        super(context);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
