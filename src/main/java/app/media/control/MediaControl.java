/*
 * Declares the operations a media player exposes: lifecycle, output size, playback speed and
 * pitch, volume, brightness and seeking.
 */
package app.media.control;

public interface MediaControl
{
    void start();

    void pause();

    void stop();

    void release();

    void setSize(int width, int height);

    void setSpeed(float speed);

    void setVolume(float volume);

    void setBrightness(float brightness);

    void setPitch(float pitch);

    void seekTo(int position);
}
