/*
 * Wraps full-input regex matching so that null or empty input is rejected up front instead of
 * being matched.
 */
package app.net.util;

import java.util.regex.Pattern;

/**
 * 用于匹配正则的通用工具类
 *
 */
public final class RegexUtils {

  public static boolean isMatch(String regex, CharSequence input) {
    return (input != null && input.length() > 0 && Pattern.matches(regex, input));
  }

  /**
   * 测试字符串是否为数字
   * @param string 传入字符串
   * @return 是否匹配
   */
  public static boolean isInteger(String string){
    // Pattern.matches needs the whole input to match, so this accepts "0" or digits without a
    // leading zero. It rejects signs, "007" and "".
    String regex = "^[1-9]\\d*|0$";
    return isMatch(regex, string);
  }
}
