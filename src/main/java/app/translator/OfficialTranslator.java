/*
 * Translates by posting the whole request, serialized from a RequestInfo, to a configurable server
 * and reporting the server's source language and translation back. The call is asynchronous, so
 * the callback runs on an OkHttp worker thread, and transport, server and parsing errors are all
 * reported through onFailure.
 */
package app.translator;

import androidx.annotation.NonNull;

import java.io.IOException;

import app.net.model.RequestInfo;
import app.net.model.ResultInfo;
import app.net.util.LanguageCodes;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class OfficialTranslator extends BaseTranslator
{
    /**
     * Replaced by the constructor argument in every instance.
     */
    private String serverUrl = "http://api.translator-server.example:8000/AppTranslator/Translator";

    public OfficialTranslator(String serverUrl) {
        super("Official");
        this.serverUrl = serverUrl;
    }

    @Override
    protected void doTranslate(String userId, String token, String packageName,
                               String from, String to, String text, String translator,
                               @NonNull TranslateCallback callback)
    {
        final RequestInfo requestInfo = new RequestInfo();
        requestInfo.setType("translate");
        requestInfo.putArg("userId", userId);
        requestInfo.putArg("token", token);
        requestInfo.putArg("packageName", packageName);
        requestInfo.putArg("from", from);
        // Only the target passes through LanguageCodes.toOfficialCode; the source is sent as
        // given.
        requestInfo.putArg("to", LanguageCodes.toOfficialCode(to));
        requestInfo.putArg("text", text);
        requestInfo.putArg("translator", translator);

        FormBody.Builder formBuilder = new FormBody.Builder();
        // The server receives a single form field holding the serialized request.
        formBuilder.add("RequestInfo", requestInfo.toString());
        FormBody formBody = formBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(serverUrl);
        requestBuilder.post(formBody);
        Request request = requestBuilder.build();
        getHttpClient().newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e.getMessage() + "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    ResultInfo resultInfo = ResultInfo.toResultInfo(response.body().string());
                    // A failed result forwards the server's message as the failure text.
                    if (resultInfo.isSuccess()) {

                        String from = (String) resultInfo.getResult("from");
                        String trans = (String) resultInfo.getResult("trans");
                        String translator = (String) resultInfo.getResult("translator");

                        // The server-reported source is passed on, and BaseTranslator compares it
                        // with the target to decide whether to keep the original text.
                        callback.onSuccess(from, trans);

                    } else {

                        callback.onFailure(resultInfo.getMessage());
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    // Parsing errors and non-string values for from or trans land here as
                    // failures; a null message becomes "null".
                    callback.onFailure(e.getMessage() + "");

                }
            }
        });
    }
}
