/*
 * Holds a request as a type string plus a fastjson argument object, and converts it to and from
 * JSON through fastjson. Arguments are added one by one through the chainable putArg methods or
 * replaced wholesale by setArgs.
 */
package app.net.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class RequestInfo {

    private String type;
    private JSONObject args = new JSONObject();

    public static final String TAG = "RequestInfo";

    /**
     * Parsing errors from fastjson are not caught here and reach the caller.
     */
    public static RequestInfo toRequestInfo(String json) {
        return JSON.parseObject(json, RequestInfo.class);
    }

    public Object getArg(String key) {
        return args.get(key);
    }

    public JSONObject getArgs() {
        return args;
    }

    public String getType() {
        return type;
    }

    public RequestInfo putArg(String key, Object object) {
        args.put(key, object);
        return this;
    }


    public void setArgs(JSONObject args) {
        this.args = args;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    /**
     * Keys the argument by its runtime class's simple name, so two arguments of the same class
     * overwrite each other; a null argument throws here.
     */
    public RequestInfo putArg(Object object) {
        args.put(object.getClass().getSimpleName(), object);
        return this;
    }

}
