package app.translator;

import androidx.annotation.NonNull;

import java.io.IOException;

import app.net.model.RequestInfo;
import app.net.model.ResultInfo;
import app.net.util.LanguageCodes;
import u783.u783_2;
import u783.u784_2;
import u783.u791;
import u783.u79b;
import u783.u79d;

public class OfficialTranslator extends BaseTranslator
{
    private String serverUrl = "http://api.translator-server.example:8000/AppTranslator/Translator";

    public OfficialTranslator(String serverUrl) {
        super("Official");
        this.serverUrl = serverUrl;
    }

    @Override
    protected void doTranslate(String host, String token, String packageName,
                               String from, String to, String text, String translator,
                               @NonNull TranslateCallback callback)
    {
        final RequestInfo requestInfo = new RequestInfo();
        requestInfo.setType("translate");
        requestInfo.putArg("userId", host);
        requestInfo.putArg("token", token);
        requestInfo.putArg("packageName", packageName);
        requestInfo.putArg("from", from);
        requestInfo.putArg("to", LanguageCodes.toOfficialCode(to));
        requestInfo.putArg("text", text);
        requestInfo.putArg("translator", translator);

        u791.u58f formBuilder = new u791.u58f();
        formBuilder.֏("RequestInfo", requestInfo.toString());
        u791 formBody = formBuilder.֏();

        u79b.u58f requestBuilder = new u79b.u58f();
        requestBuilder.ؠ(serverUrl);
        requestBuilder.֏(formBody);
        u79b request = requestBuilder.֏();
        getHttpClient().֏(request).֏(new u784_2() {

            @Override
            public void ֏(u783_2 call, IOException e) {
                callback.onFailure(e.getMessage() + "");
            }

            @Override
            public void ֏(u783_2 call, u79d response) throws IOException {
                try {
                    ResultInfo resultInfo = ResultInfo.toResultInfo(response.֏().ފ());
                    if (resultInfo.isSuccess()) {

                        String from = (String) resultInfo.getResult("from");
                        String trans = (String) resultInfo.getResult("trans");
                        String translator = (String) resultInfo.getResult("translator");

                        callback.onSuccess(from, trans);

                    } else {

                        callback.onFailure(resultInfo.getMessage());
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    callback.onFailure(e.getMessage() + "");

                }
            }
        });
    }
}
