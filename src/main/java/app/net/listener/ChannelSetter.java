/*
 * Single-method contract for handing a channel string to an implementer.
 */
package app.net.listener;

public interface ChannelSetter
{
    void setChannel(String channel);
}
