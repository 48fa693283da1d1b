// Stand-in for a sound card's output line (see NullSoundCard): it takes the samples written to it
// at the pace a real line would play them, and drops them.
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.SourceDataLine;

public class NullSoundLine implements SourceDataLine
{
    private AudioFormat iFormat;
    private int iBufferSize;
    private boolean iOpen, iRunning;
    private long iStart, iFrames;
    public void open(AudioFormat aFormat, int aBufferSize)
    {
        iFormat = aFormat;
        iBufferSize = aBufferSize > 0 ? aBufferSize : (int)aFormat.getFrameRate() * aFormat.getFrameSize() / 2;
        iOpen = true;
        iFrames = 0;
    }
    public void open(AudioFormat aFormat)
    {
        open(aFormat, 0);
    }
    public void open()
    {
        open(new AudioFormat(44100, 16, 2, true, false));
    }
    // frames the line has played by now
    private long Played()
    {
        if (!iRunning)
            return iFrames;
        return Math.min(iFrames, (System.currentTimeMillis() - iStart) * (long)iFormat.getFrameRate() / 1000);
    }
    /**
     * A length that is not a whole number of frames has its remainder silently dropped here, where
     * a real SourceDataLine throws IllegalArgumentException.
     */
    public int write(byte[] aData, int aOffset, int aLength)
    {
        int frames = aLength / iFormat.getFrameSize();
        // waits while the samples written are more than a buffer ahead of what has played
        long wait = (iFrames + frames - iBufferSize / iFormat.getFrameSize()) * 1000 / (long)iFormat.getFrameRate() - (System.currentTimeMillis() - iStart);
        if (iRunning && wait > 0)
        {
            try
            {
                Thread.sleep(wait);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }
        iFrames += frames;
        return frames * iFormat.getFrameSize();
    }
    /**
     * Returns at once, where a real SourceDataLine blocks until the queued data has played.
     */
    public void drain()
    {
    }
    public void flush()
    {
        iFrames = Played();
    }
    public void start()
    {
        iStart = System.currentTimeMillis() - iFrames * 1000 / (long)iFormat.getFrameRate();
        iRunning = true;
    }
    public void stop()
    {
        iFrames = Played();
        iRunning = false;
    }
    public boolean isRunning()
    {
        return iRunning;
    }
    public boolean isActive()
    {
        return iRunning;
    }
    public AudioFormat getFormat()
    {
        return iFormat;
    }
    public int getBufferSize()
    {
        return iBufferSize;
    }
    public int available()
    {
        return iBufferSize - (int)(iFrames - Played()) * iFormat.getFrameSize();
    }
    public int getFramePosition()
    {
        return (int)Played();
    }
    public long getLongFramePosition()
    {
        return Played();
    }
    public long getMicrosecondPosition()
    {
        return Played() * 1000000L / (long)iFormat.getFrameRate();
    }
    public float getLevel()
    {
        return 0;
    }
    public javax.sound.sampled.Line.Info getLineInfo()
    {
        return new DataLine.Info(SourceDataLine.class, iFormat);
    }
    public void close()
    {
        iRunning = false;
        iOpen = false;
    }
    public boolean isOpen()
    {
        return iOpen;
    }
    public Control[] getControls()
    {
        return new Control[0];
    }
    public boolean isControlSupported(Control.Type aType)
    {
        return false;
    }
    public Control getControl(Control.Type aType)
    {
        throw new IllegalArgumentException("no controls");
    }
    /**
     * Listeners are dropped, so no OPEN, START, STOP or CLOSE events are sent, unlike a real line.
     */
    public void addLineListener(LineListener aListener)
    {
    }
    public void removeLineListener(LineListener aListener)
    {
    }
}
