/*
 * Models a server reply, with success flag, code, message, remark, a JSON body kept as a string,
 * extras and a timestamp. Instances come from toResultInfo. The body is read later either as a
 * whole typed object or one key at a time.
 */
package app.net.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回的消息实体
 *
 */
public class ResultInfo {

    /**
     * 服务器返回的结果是否成功
     */
    private boolean isSuccess;

    private int code;

    private String message;

    private String remark;

    /**
     * 服务器返回的具体信息
     */
    private String body;

    /**
     * 服务器返回的额外信息
     */
    private String extras;

    /**
     * 返回时间的时间戳
     */
    private long returnTime;

    private final int CODE_SUCCESS = 200;
    private final int CODE_FAILED = 500;

    /**
     * http请求返回的消息的成功标记..
     */
    public static final String FLAG_SUCCESS = "success";
    public static final String FLAG_FAILED = "failed";

    /**
     * 错误时命名的key..对应error
     */
    public static final String KEY_ERROR = "error";

    /**
     * Returns null both for null or empty input and when fastjson fails to parse it. Callers
     * therefore cannot tell those cases apart and must null-check the result.
     */
    public static ResultInfo toResultInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            ResultInfo resultInfo = null;
            try {
                resultInfo = JSON.parseObject(json, ResultInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultInfo;
        }
    }

    /**
     * Parses the stored body string on every call, so repeated calls build new objects.
     */
    public <T> T getBody(Class<T> clz) {
        return JSON.parseObject(this.body, clz);
    }

    public int getCode() {
        return code;
    }

    public String getExtras() {
        return extras;
    }

    public String getMessage() {
        return message;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Reads one top-level key with org.json rather than fastjson. It returns null when the body is
     * null, is not a JSON object, or lacks the key, because org.json's get throws JSONException
     * for a missing key and that is caught here.
     */
    public Object getResult(String key) {
        if (body == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(body);
            return object.get(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public long getReturnTime() {
        return returnTime;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setReturnTime(long returnTime) {
        this.returnTime = returnTime;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

}
