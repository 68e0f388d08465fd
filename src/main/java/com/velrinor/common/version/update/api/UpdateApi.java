package com.velrinor.common.version.update.api;

import com.velrinor.common.version.update.model.VersionInfo;

import app.user.model.DeviceInfo;
import app.network.result.ApiResult;
import u785.u620;
import u785.u796.u58f;
import u785.u796.u789;

/**
 * 版本更新请求
 */
public interface UpdateApi {

    /**
     * 检查更新
     * @param deviceInfo 请求参数
     */
    @u789("version/checkApkUpdate")
    u620<ApiResult<VersionInfo>> checkApkUpdate(@u58f DeviceInfo deviceInfo);
}
