package com.google.android.material.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import androidx.annotation.RestrictTo;

@SuppressLint("AppCompatCustomView")
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class u786 extends ImageButton {
  private int ֏;

  public u786(Context context) {
    this(context, null);
  }

  public u786(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public u786(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Read after super so that a visibility set through the XML attributes is captured.
    ֏ = getVisibility();
  }

  /**
   * Returns the visibility of this view set by the user.
   */
  public final int getUserSetVisibility() {
    return ֏;
  }

  @Override
  public void setVisibility(int visibility) {
    ֏(visibility, true /* fromUser */);
  }

  /**
   * Sets the visibility of this view, storing it as the internal user set visibility if the flag is
   * set.
   */
  public final void ֏(int visibility, boolean fromUser) {
    super.setVisibility(visibility);
    if (fromUser) {
      ֏ = visibility;
    }
  }
}
