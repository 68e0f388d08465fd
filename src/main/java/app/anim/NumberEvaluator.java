/*
 * Interpolates linearly between two numbers as floats, so fraction 0 gives the start and 1 gives
 * the end.
 */
package app.anim;

/**
 * 数字估值器
 */
public class NumberEvaluator implements TypeEvaluator<Number> {

  @Override
  public Float evaluate(float fraction, Number startValue, Number endValue) {
    float start = startValue.floatValue();
    return start + fraction * (endValue.floatValue() - start);
  }
}
