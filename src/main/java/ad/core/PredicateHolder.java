package ad.core;

import ad.listener.StringMatcher;

public class PredicateHolder {
    /**
     * Static and shared by all callers; stays null until assigned.
     */
    private static StringMatcher matcher;

    /**
     * 当前所使用的StringMatcher匹配方法 <br>
     * 未设置时返回{@code null}。 <br>
     */
    public static StringMatcher getMatcher() {
        return matcher;
    }

    /**
     * 设置所使用的StringMatcher匹配方法 <br>
     * 传入{@code null}取消设置。 <br>
     */
    public static void setMatcher(StringMatcher matcher) {
        PredicateHolder.matcher = matcher;
    }
}
