/*
 * Holds one server reply (status code, message, remark, return time, JSON-string extras and a
 * generic body) with helpers that look up single keys in the body or extras, whatever form the
 * body takes. Success means code 200 only.
 */
package app.network.result;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResult<T>
{
    private final int CODE_SUCCESS = 200;
    private final int CODE_FAILED = 500;

    public static final String FLAG_SUCCESS = "success";
    public static final String FLAG_FAILED = "failed";

    public static final String KEY_ERROR = "error";

    private int code;
    private String extras;
    private String message;
    private String remark;
    private long returnTime;
    private T body;

    public T getBody() {
        return body;
    }

    public int getCode() {
        return code;
    }

    /**
     * Reads the "error" key of the body through getResult, expecting the value to be a string when
     * present.
     */
    public String getError() {
        return (String) getResult(KEY_ERROR);
    }

    /**
     * Extras are parsed as a JSON object on every call; null extras, unparsable text or a missing
     * key all yield null.
     */
    public Object getExtra(String key) {
        if (extras == null) {
            return null;
        }
        try {
            com.alibaba.fastjson.JSONObject object = JSON.parseObject(extras);
            return object.get(key);
        } catch (Exception e) {

        }
        return null;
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
     * Lookup depends on the body's runtime type: an org.json JSONObject is read directly, a String
     * is parsed as JSON, and anything else is serialized to JSON and parsed back so its properties
     * can be read by name. Missing keys and parse failures return null.
     */
    public Object getResult(String key) {

        if (body == null) {
            return null;
        }
        if (body instanceof JSONObject) {

            try {
                JSONObject object = ((JSONObject) body);
                // org.json throws when the key is absent, which is mapped to null here.
                return object.get(key);
            } catch (JSONException e) {
                return null;
            }
        } else if (body instanceof String) {

            try {
                com.alibaba.fastjson.JSONObject object = JSON.parseObject((String) body);
                return object.get(key);
            } catch (Exception e) {
            }

            return null;
        } else {

            try {
                com.alibaba.fastjson.JSONObject object = JSON.parseObject(JSON.toJSONString(body));
                return object.get(key);
            } catch (Exception e) {
            }
        }

        return null;
    }

    public long getReturnTime() {
        return returnTime;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public void setBody(T body) {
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

    @Override
    public String toString() {
        // Serializes through fastjson, which reads the getters, so derived values such as getError
        // are computed during serialization.
        return JSON.toJSONString(this);
    }
}
