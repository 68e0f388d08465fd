package app.media.control;

public interface MediaControl
{
    void start();

    void pause();

    void stop();

    void release();

    void setSize(int w, int h);

    void setSpeed(float l);

    void setVolume(float l);

    void setBrightness(float l);

    void setPitch(float p);

    void seekTo(int l);
}
