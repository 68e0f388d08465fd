package app.user.api;

import app.network.result.ApiResult;
import app.user.model.DeviceInfo;
import app.user.model.RewardExchangeInfo;

import u785.u620;
import u785.u796.u58f;
import u785.u796.u789;

public interface RewardApi {

    /**
     * These calls take a plain DeviceInfo, so only device and app fields are sent.
     */
    @u789(value = "reward/getTodayFreeRewardCount")
    u620<ApiResult<String>> getTodayFreeRewardCount(@u58f DeviceInfo body);

    /**
     * Reward counts and keys come back as Strings, not numbers.
     */
    @u789(value = "reward/exchangeReward")
    u620<ApiResult<String>> exchangeReward(@u58f RewardExchangeInfo body);

    @u789(value = "reward/generateRewardKey")
    u620<ApiResult<String>> generateRewardKey(@u58f DeviceInfo body);
}
