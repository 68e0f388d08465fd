package ad.listener;

/**
 * Overloads receive either an int result or a JSON string result.
 */
public interface AdItemCallback {

    void onResult(int dataRet);

    void onResult(String jsonString);

}
