package app.login.email;

import androidx.annotation.Nullable;

import app.core.base.data.entity.BaseEntity;

public class RequestParams extends BaseEntity
{
    private String channel;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Null until setChannel is called; no default channel is assigned.
     */
    @Nullable
    public String getChannel() {
        return channel;
    }
}
