package com.velrinor.common.version.update.api;

import com.velrinor.common.version.update.model.VersionInfo;

import app.user.model.DeviceInfo;
import app.network.result.ApiResult;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 版本更新请求
 */
public interface UpdateApi {

    /**
     * 检查更新
     * @param deviceInfo 请求参数
     */
    @POST("version/checkApkUpdate")
    Call<ApiResult<VersionInfo>> checkApkUpdate(@Body DeviceInfo deviceInfo);
}
