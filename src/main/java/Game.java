import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game extends Canvas implements Runnable
{
    public static final int MAX_LEVELS = 5;
    private static final int KFrameDelay = 50;
    private static final int KBackColor = 0x102030;
    public boolean music = true;
    public int classicRecord;
    public int[] arcadeScore = new int[MAX_LEVELS];
    public BmpFont bmpFont, bmpFont2;
    private String iTitle = "BITMAP FONTS";
    public Game()
    {
        setFullScreenMode(true);
        int w = getWidth();
        short[] chars = Fnt.KFontChar;
        byte[] widths = Fnt.KFontCharWidth;
        String size = "240";
        if (w < 176)
        {
            chars = Fnt.KFontChar128;
            widths = Fnt.KFontCharWidth128;
            size = "128";
        }
        else if (w < 240)
        {
            chars = Fnt.KFontChar176;
            widths = Fnt.KFontCharWidth176;
            size = "176";
        }
        else if (w >= 480)
        {
            widths = Fnt.KFontCharWidth480;
            size = "480";
        }
        else if (w >= 360)
        {
            chars = Fnt.KFontChar360;
            widths = Fnt.KFontCharWidth360;
            size = "360";
        }
        bmpFont = CreateFont("/font1_" + size + ".png", chars, widths);
        bmpFont2 = CreateFont("/font2_" + size + ".png", chars, widths);
        new Thread(this).start();
    }
    // BmpFont sorts what it is given, so each font gets its own copies
    private static BmpFont CreateFont(String aImgName, short aChars[], byte aWidths[])
    {
        int i = aChars.length;
        short[] chars = new short[i];
        byte[] widths = new byte[i];
        short[] xPos = new short[i];
        System.arraycopy(aChars, 0, chars, 0, i);
        System.arraycopy(aWidths, 0, widths, 0, i);
        for (i = 1; i < xPos.length; i++)
            xPos[i] = (short)(xPos[i - 1] + widths[i - 1]);
        try
        {
            return new BmpFont(Image.createImage(aImgName), chars, xPos, widths, 1, false);
        }
        catch (java.io.IOException e)
        {
            throw new RuntimeException(aImgName + ": " + e);
        }
    }
    public void trace(String aText)
    {
        System.out.println(aText);
    }
    public void run()
    {
        while (true)
        {
            repaint();
            try
            {
                Thread.sleep(KFrameDelay);
            }
            catch (InterruptedException e)
            {
            }
        }
    }
    protected void paint(Graphics g)
    {
        int w = getWidth();
        g.setClip(0, 0, w, getHeight());
        g.setColor(KBackColor);
        g.fillRect(0, 0, w, getHeight());
        bmpFont.DrawCenteredText(g, w, bmpFont.getHeight(), iTitle);
    }
}
