package app.anim;

/**
 * An adapter that implements all methods of the {@link Animator2.AnimatorListener}
 * interface with empty implementations, so that a subclass only needs to override
 * the callbacks it cares about.
 */
public abstract class AnimatorListenerAdapter implements Animator2.AnimatorListener {

  /**
   * Empty implementation
   */
  @Override
  public void onAnimationEnd(Animator2 animation) {
  }

  /**
   * Empty implementation
   */
  @Override
  public void onAnimationCancel(Animator2 animation) {
  }

  /**
   * Empty implementation
   */
  @Override
  public void onAnimationRepeat(Animator2 animation) {
  }

  /**
   * Empty as well. AnimatorSet subclasses this adapter anonymously so that it acts only on its
   * delay animator's cancel and end events.
   */
  @Override
  public void onAnimationStart(Animator2 animation) {
  }
}
