/*
 * Serves as the network client for the environment's base URL through one lazily created shared
 * instance, and fills a DeviceInfo with package, locale, device and stored user details. populate
 * copies the flavor from this instance, so setFlavor must run on the same instance first or null
 * is sent. Replies wrapped in ApiResult go through one decision chain, either in the static
 * handleResponse or in SimpleCallback for enqueued calls, ending in onSuccess or in onError with a
 * code and a non-null message.
 */
package app.net.info;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.network.client.ApiClient;
import app.network.result.ApiResult;
import app.core.client.common.ContextHolder;
import app.core.client.config.AppEnvironment;
import app.core.main.data.LocalDatas;
import app.user.model.DeviceInfo;

import com.velrinor.common.data.entity.UserInfo;
import com.velrinor.lib.factory.utils.DeviceUtils;
import com.velrinor.lib.factory.utils.PackageUtils;

import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 接口请求辅助：填充设备与用户信息，并统一处理服务器响应
 */
public class AppInfo extends ApiClient
{
    /**
     * Held per instance, so an AppInfo built with the public constructor does not see the value
     * set on the shared instance.
     */
    private String flavor;

    /**
     * 获取实例
     */
    public static AppInfo getInstance()
    {
        // Holder is initialized on first access, and JVM class initialization runs only once, so
        // every caller receives the same object.
        return Holder.INSTANCE;
    }

    public AppInfo()
    {
        super(AppEnvironment.getBaseUrl());
    }

    public void setFlavor(String flavor) {
        this.flavor = flavor;
    }

    /**
     * Overwrites the DeviceInfo fields on each call and returns this client rather than the info.
     * Four lookups read ContextHolder.get(), so a context must already be stored.
     */
    public AppInfo populate(DeviceInfo info)
    {
        info.setVersionName(PackageUtils.getVersionName(ContextHolder.get()));
        info.setVersionCode(""+PackageUtils.getVersionCode(ContextHolder.get()));
        info.setSignature(PackageUtils.getSignatures(ContextHolder.get()));
        info.setFlavor(flavor);
        // Passing false asks for the standard-time name even while daylight saving is in effect,
        // in the short style.
        info.setTimezone(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        info.setLanguage(Locale.getDefault().getLanguage());
        info.setDeviceId(DeviceUtils.getImei(ContextHolder.get()));
        info.setDeviceSdkCode(DeviceUtils.getSdkVersion());
        info.setDeviceSdkName(DeviceUtils.getReleaseVersion());
        info.setDeviceModel(DeviceUtils.getManufacturer() +" "+ DeviceUtils.getModel());



        // User id and token are set only when a user is stored; otherwise those fields keep
        // whatever the DeviceInfo already held.
        final UserInfo user = LocalDatas.USER.getUserInfo();
        if( null!=user ) {
            info.setUserId(user.getUserId());
            info.setToken(user.getToken());
        }

        return this;
    }

    /**
     * Checks run in this order. A missing response gives -1. A non-2xx status gives the HTTP code
     * with text such as "code=404, message=Not Found". A null body gives the HTTP code. A body
     * whose isSuccess is false gives its own code and message.
     */
    public static <T> void handleResponse(Response<ApiResult<T>> response, @NonNull final Callback<T> callback)
    {
        if( null!=response ) {
            if( response.isSuccessful() ) {
                final ApiResult<T> result = response.body();
                if( null!=result ) {
                    if( result.isSuccess() ) {
                        final T t = result.getBody();
                        try {
                            // If onSuccess throws, onError follows with the result code, so one
                            // response can reach both methods.
                            callback.onSuccess(result, t);
                        }
                        catch (Exception e) {
                            callback.onError(result.getCode(), e.getMessage()+"");
                        }
                    }
                    else {
                        // Appending an empty string keeps err non-null, so a null message arrives
                        // as the text "null".
                        callback.onError(result.getCode(), result.getMessage()+"");
                    }
                }
                else {
                    callback.onError(response.code(), "Response body abnormity.");
                }
            }
            else {
                callback.onError(response.code(),"code="+response.code()+", message="+response.message());
            }
        }
        else {
            callback.onError(-1,"response is null.");
        }
    }

    public interface Callback<T>
    {
        /**
         * 服务器返回成功
         * @param result 用于获取更多访问信息，如 Code、Message
         * @param t 数据，有可能为null。
         */
        void onSuccess(@NonNull final ApiResult<T> result, @Nullable final T t);

        /**
         * 请求失败或服务器没有返回成功
         * @param code 错误码
         * @param err 错误信息
         */
        void onError(final int code, @NonNull final String err);
    }

    /**
     * Implements Retrofit's callback too, so a subclass can be passed straight to enqueue.
     * onResponse repeats handleResponse step for step, so any change to one mapping needs the same
     * change in the other.
     */
    public static abstract class SimpleCallback<T> implements retrofit2.Callback<ApiResult<T>>, Callback<T>
    {
        @Override
        public void onResponse(Call<ApiResult<T>> call, final Response<ApiResult<T>> response) {
            if( null!=response ) {
                if( response.isSuccessful() ) {
                    final ApiResult<T> result = response.body();
                    if( null!=result ) {
                        if( result.isSuccess() ) {
                            final T t = result.getBody();
                            try {
                                onSuccess(result, t);
                            }
                            catch (Exception e) {
                                onError(result.getCode(), e.getMessage()+"");
                            }
                        }
                        else {
                            onError(result.getCode(), result.getMessage()+"");
                        }
                    }
                    else {
                        onError(response.code(), "Response body abnormity.");
                    }
                }
                else {
                    onError(response.code(),"code="+response.code()+", message="+response.message());
                }
            }
            else {
                onError(-1,"response is null.");
            }
        }

        @Override
        public void onFailure(Call<ApiResult<T>> call, Throwable t) {
            // Every transport or conversion failure is reported as code 400, whatever its cause.
            onError(400, t.getMessage()+"");
        }
    }

    private static final class Holder {
        private static AppInfo INSTANCE = new AppInfo();
    }
}
