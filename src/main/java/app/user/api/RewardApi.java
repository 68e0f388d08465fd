/*
 * Retrofit service for three reward endpoints, each returning a String inside ApiResult.
 */
package app.user.api;

import app.network.result.ApiResult;
import app.user.model.DeviceInfo;
import app.user.model.RewardExchangeInfo;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RewardApi {

    /**
     * The count query and generateRewardKey both send only the plain DeviceInfo fields, while
     * exchangeReward adds reward details.
     */
    @POST(value = "reward/getTodayFreeRewardCount")
    Call<ApiResult<String>> getTodayFreeRewardCount(@Body DeviceInfo body);

    @POST(value = "reward/exchangeReward")
    Call<ApiResult<String>> exchangeReward(@Body RewardExchangeInfo body);

    @POST(value = "reward/generateRewardKey")
    Call<ApiResult<String>> generateRewardKey(@Body DeviceInfo body);
}
