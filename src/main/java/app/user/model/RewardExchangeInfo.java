/*
 * Request body for reward/exchangeReward: reward amount, key, type and translator on top of the
 * DeviceInfo fields.
 */
package app.user.model;

import androidx.annotation.Nullable;

public class RewardExchangeInfo extends DeviceInfo {
    private Integer rewardAmount;
    private String rewardKey;
    private String rewardType;
    private String translator;

    public Integer getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardKey() {
        return rewardKey;
    }

    public String getRewardType() {
        return rewardType;
    }

    public String getTranslator() {
        return translator;
    }

    public void setRewardAmount(@Nullable Integer rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public void setRewardKey(String rewardKey) {
        this.rewardKey = rewardKey;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    public void setTranslator(String translator) {
        this.translator = translator;
    }
}
