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

import u785.u620;
import u785.u796.u58f;
import u785.u796.u789;

public interface UserApi {

    /**
     * Both existence checks return Boolean, but they take different request types with identical
     * fields.
     */
    @u789("user/checkPwdExist")
    u620<ApiResult<Boolean>> checkPwdExist(@u58f LoginRequest body);

    @u789("user/checkUserExist")
    u620<ApiResult<Boolean>> checkUserExist(@u58f LegacyLoginRequest body);

    /**
     * Verification code requests use standalone bodies that carry none of DeviceInfo's fields.
     */
    @u789("user/requestEmailVercode")
    u620<ApiResult<Object>> requestEmailVercode(@u58f EmailVercodeRequest body);

    @u789("user/getFreeTranswords")
    u620<ApiResult<UserWordQuota>> getFreeTranswords(@u58f FreeTranswordQuery body);

    /**
     * Returns the user's UserInfo. LoginCredentials carries the verification code and, when built
     * with five arguments, a password.
     */
    @u789("user/login")
    u620<ApiResult<UserInfo>> login(@u58f LoginCredentials body);

    @u789("user/requestSMSVercode")
    u620<ApiResult<Object>> requestSMSVercode(@u58f SmsVercodeRequest body);

    /**
     * setLoginPwd returns Boolean, while setUserName returns UserInfo.
     */
    @u789("user/setLoginPwd")
    u620<ApiResult<Boolean>> setLoginPwd(@u58f PhoneLoginRequest body);

    @u789("user/setUserName")
    u620<ApiResult<UserInfo>> setUserName(@u58f UserNameRequest body);
}
