// Stand-in for a sound card, for machines that have none (a server, CI): a Java Sound mixer whose
// output lines play silence in real time, so that the JDK's software synthesizer, and with it
// MicroEmulator's MIDI player, can open a line and run. It is offered only when the system property
// javax.sound.sampled.SourceDataLine names it (-Djavax.sound.sampled.SourceDataLine=NullSoundCard).
import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class NullSoundCard extends MixerProvider
{
    private static final Mixer.Info KInfo = new Mixer.Info("NullSoundCard", "stubs", "a sound card that plays silence", "1") {};
    private static final Line.Info KLineInfo = new Line.Info(SourceDataLine.class);
    public Mixer.Info[] getMixerInfo()
    {
        if ("NullSoundCard".equals(System.getProperty("javax.sound.sampled.SourceDataLine")))
            return new Mixer.Info[] {KInfo};
        return new Mixer.Info[0];
    }
    public Mixer getMixer(Mixer.Info aInfo)
    {
        if (aInfo != KInfo)
            throw new IllegalArgumentException("not this mixer: " + aInfo);
        return new Card();
    }
    static class Card implements Mixer
    {
        public Mixer.Info getMixerInfo()
        {
            return KInfo;
        }
        public Line.Info[] getSourceLineInfo()
        {
            return new Line.Info[] {KLineInfo};
        }
        public Line.Info[] getTargetLineInfo()
        {
            return new Line.Info[0];
        }
        public Line.Info[] getSourceLineInfo(Line.Info aInfo)
        {
            return isLineSupported(aInfo) ? getSourceLineInfo() : getTargetLineInfo();
        }
        public Line.Info[] getTargetLineInfo(Line.Info aInfo)
        {
            return new Line.Info[0];
        }
        public boolean isLineSupported(Line.Info aInfo)
        {
            return aInfo.getLineClass().isAssignableFrom(SourceDataLine.class);
        }
        public Line getLine(Line.Info aInfo)
        {
            if (!isLineSupported(aInfo))
                throw new IllegalArgumentException("no such line: " + aInfo);
            return new NullSoundLine();
        }
        public int getMaxLines(Line.Info aInfo)
        {
            return isLineSupported(aInfo) ? javax.sound.sampled.AudioSystem.NOT_SPECIFIED : 0;
        }
        /**
         * Always empty in this stub, though a real mixer lists the source lines currently open on
         * it.
         */
        public Line[] getSourceLines()
        {
            return new Line[0];
        }
        public Line[] getTargetLines()
        {
            return new Line[0];
        }
        public void synchronize(Line[] aLines, boolean aMaintainSync)
        {
            throw new IllegalArgumentException("no synchronization");
        }
        public void unsynchronize(Line[] aLines)
        {
        }
        public boolean isSynchronizationSupported(Line[] aLines, boolean aMaintainSync)
        {
            return false;
        }
        public Line.Info getLineInfo()
        {
            return new Line.Info(Mixer.class);
        }
        public void open()
        {
        }
        public void close()
        {
        }
        /**
         * Reports open at all times, even before open() or after close(), where a real Java Sound
         * mixer reports false until it is opened.
         */
        public boolean isOpen()
        {
            return true;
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
        public void addLineListener(LineListener aListener)
        {
        }
        public void removeLineListener(LineListener aListener)
        {
        }
    }
}
