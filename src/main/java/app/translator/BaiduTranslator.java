/*
 * Translates text through the Baidu translate HTTP API with a signed form request, blocking the
 * calling thread until the reply arrives. The reply's segments are joined into one string, lightly
 * cleaned and reported to the callback; any error, including a reply without translations, goes to
 * onFailure instead.
 */
package app.translator;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.net.util.LanguageCodes;
import app.net.util.Md5Util;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class BaiduTranslator extends BaseTranslator
{
    /**
     * Both stay empty until setCredentials is called; requests are still sent and signed with
     * empty values.
     */
    private String appId = "";
    private String secretKey = "";

    public BaiduTranslator() {
        super("Baidu");
    }

    /**
     * 配置秘钥
     */
    public void setCredentials(String appId, String secretKey) {
        this.appId = appId;
        this.secretKey = secretKey;
    }

    @Override
    protected void doTranslate(String userId, String token, String packageName,
                               String from, String to, String text, String translator,
                               @NonNull TranslateCallback callback)
    {
        try {
            // The salt is the current time in milliseconds, and the sign is the MD5 of appId,
            // text, salt and secretKey joined in that order.
            final String salt = System.currentTimeMillis() + "";
            StringBuilder builder = new StringBuilder();
            builder.append(appId);
            builder.append(text);
            builder.append(salt);
            builder.append(secretKey);

            FormBody.Builder formBuilder = new FormBody.Builder();
            // The source code is sent unchanged while the target goes through
            // LanguageCodes.toBaiduCode.
            formBuilder.add("from", from);
            formBuilder.add("to", LanguageCodes.toBaiduCode(to));
            formBuilder.add("q", text);
            formBuilder.add("appid", appId + "");
            formBuilder.add("salt", salt);
            formBuilder.add("sign", Md5Util.md5(builder.toString()));
            FormBody formBody = formBuilder.build();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url("http://api.fanyi.baidu.com/api/trans/vip/translate");
            requestBuilder.post(formBody);
            Request request = requestBuilder.build();
            // Synchronous call: the thread that runs doTranslate waits for the response.
            Response response = getHttpClient().newCall(request).execute();
            String body = response.body().string();
            JSONObject object = JSON.parseObject(body);
            if (!object.containsKey("trans_result")) {
                throw new Exception("翻译接口异常: " + body);
            }
            String transFrom = object.getString("from");
            JSONArray transArr = object.getJSONArray("trans_result");

            String result = "";
            // Each segment's dst is joined by newlines, e.g. segments "Hi" and "there" give
            // "Hi\nthere".
            for (int i = 0; i < transArr.size(); i++) {
                if (i > 0) {
                    result += "\n";
                }
                JSONObject item = transArr.getJSONObject(i);
                result += item.getString("dst");
            }
            if (null != result) {
                // Removes the sequences " _ " and " - " from the joined result.
                result = result.replaceAll(" _ ", "")
                        .replaceAll(" - ", "");
                // Falls back to the original text when the result differs only in case or the
                // detected source already is the target code.
                if (result.equalsIgnoreCase(text) || LanguageCodes.toBaiduCode(to).equals(transFrom)) {

                    result = text;
                }
            }
            // Reports the requested from, not the detected one.
            callback.onSuccess(from, result);

        } catch (Exception e) {
            e.printStackTrace();

            // A null exception message becomes the string "null".
            callback.onFailure(e.getMessage() + "");
        }
    }
}
