package ad.listener;

/**
 * Told how a text-ad load ended: the number of ads loaded, or the error message.
 */
public interface AdItemCallback {

    void onLoaded(int count);

    void onError(String msg);

}
