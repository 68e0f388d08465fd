/*
 * Mutable holder for one channel string, which stays null until setChannel is called.
 */
package app.login.email;

import androidx.annotation.Nullable;

public class RequestParams
{
    private String channel;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Nullable
    public String getChannel() {
        return channel;
    }
}
