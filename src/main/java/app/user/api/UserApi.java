/*
 * Retrofit service for account endpoints: existence checks, verification-code requests, login,
 * free word quota and profile updates. Each method only builds a Call, and nothing is sent until
 * the caller executes or enqueues it.
 */
package app.user.api;

import app.network.result.ApiResult;
import app.user.model.EmailVercodeRequest;
import app.user.model.FreeTranswordQuery;
import app.user.model.LegacyLoginRequest;
import app.user.model.LoginCredentials;
import app.user.model.LoginRequest;
import app.user.model.PhoneLoginRequest;
import app.user.model.SmsVercodeRequest;
import app.user.model.UserNameRequest;

import com.velrinor.common.data.entity.UserInfo;
import com.velrinor.common.data.entity.UserWordQuota;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UserApi {

    /**
     * checkPwdExist and checkUserExist send the same loginType and loginName pair, through
     * LoginRequest and LegacyLoginRequest respectively.
     */
    @POST("user/checkPwdExist")
    Call<ApiResult<Boolean>> checkPwdExist(@Body LoginRequest body);

    @POST("user/checkUserExist")
    Call<ApiResult<Boolean>> checkUserExist(@Body LegacyLoginRequest body);

    /**
     * Both verification-code requests reply with an untyped Object body, so callers get no typed
     * payload beyond the ApiResult wrapper.
     */
    @POST("user/requestEmailVercode")
    Call<ApiResult<Object>> requestEmailVercode(@Body EmailVercodeRequest body);

    @POST("user/getFreeTranswords")
    Call<ApiResult<UserWordQuota>> getFreeTranswords(@Body FreeTranswordQuery body);

    @POST("user/login")
    Call<ApiResult<UserInfo>> login(@Body LoginCredentials body);

    @POST("user/requestSMSVercode")
    Call<ApiResult<Object>> requestSMSVercode(@Body SmsVercodeRequest body);

    @POST("user/setLoginPwd")
    Call<ApiResult<Boolean>> setLoginPwd(@Body PhoneLoginRequest body);

    @POST("user/setUserName")
    Call<ApiResult<UserInfo>> setUserName(@Body UserNameRequest body);
}
