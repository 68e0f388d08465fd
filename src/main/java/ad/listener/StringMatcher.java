package ad.listener;

/**
 * Opens an ad's link in the caller's own way (AdTextView.setUrlOpener, PredicateHolder).
 * */
public interface StringMatcher {
    /**
     * Opens the url of the ad showing text; true when it was opened.
     */
    boolean open(String text, String url);
}
