package ad.listener;

/**
 * 用于比较两个地址是否匹配
 * */
public interface StringMatcher {
    /**
     * Argument order matters: current address first, target address second.
     */
    boolean match(String currentUrl, String targetUrl);
}
