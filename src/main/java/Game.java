/*
 * Shows a full-screen page with a title, scrollable help text, a panel of the classic record and
 * MAX_LEVELS arcade scores, and bursts of particles. The constructor picks a bitmap font set by
 * screen width, loads the texts, sets up the two text layouts and the music, and then starts a
 * thread on this object's run loop. That loop updates the shared Particles state and asks for a
 * repaint every frame. paint lays the help text out on its first call and the panel whenever the
 * panel's text changes, then draws both. keyPressed moves the help scroll line, toggles music or
 * adds particles, and paint shows the result on the next frame.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game extends Canvas implements Runnable
{
    public static final int MAX_LEVELS = 5;
    private static final int KFrameDelay = 50;
    private static final int KBackColor = 0x102030;
    private static final int KTextColor = 0xffffff;
    static final int KMargin = 4;
    private static final int KBurstSize = 20;
    static final int KMusic = 0;
    public boolean music = true;
    /**
     * LayOutPanel reads classicRecord and arcadeScore on every paint, so a change to either shows
     * on the next frame.
     */
    public int classicRecord;
    public int[] arcadeScore = new int[MAX_LEVELS];
    public BmpFont bmpFont, bmpFont2;
    Texts iTexts = new Texts();
    private String iTitle;
    CFont iHelp = new CFont();
    Vector iHelpLines;
    /**
     * Index of the first help line shown; keyPressed keeps it between 0 and the point where the
     * last lines fit on screen.
     */
    int iHelpLine;
    CFont2 iPanel = new CFont2();
    Vector iPanelLines;
    private String iPanelText;
    SoundManager iSound = new SoundManager(1);
    private Random iRandom = new Random();
    public Game()
    {
        setFullScreenMode(true);
        int w = getWidth();
        short[] chars = Fnt.KFontChar;
        byte[] widths = Fnt.KFontCharWidth;
        String size = "240";
        // Width picks the font set: under 176 uses 128, 176 to 239 uses 176, 360 to 479 uses 360,
        // and 480 and up uses 480, while 240 to 359 keeps the 240 defaults, so a 320-wide screen
        // loads /font1_240.png. The 480 set keeps the default character table and changes only the
        // widths.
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
        iTitle = iTexts.getHashedString("title");
        iTexts.loadTextResource("/help.txt");
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        iHelp.setFont(font);
        iPanel.setFont(font);
        iHelp.iLineSpacing = 2;
        iPanel.iLineSpacing = 2;
        iPanel.bCentering = true;
        Particles.initParticles();
        iSound.LoadPlayList(new String[] {"/music.mid"}, new byte[] {SoundManager.KSTMIDI}, new byte[] {0});
        // The frame thread starts last, once fonts, texts and particles are ready, because run and
        // the repaints it triggers use them.
        new Thread(this).start();
    }
    // BmpFont sorts what it is given, so each font gets its own copies
    private static BmpFont CreateFont(String aImgName, short aChars[], byte aWidths[])
    {
        // xPos holds each glyph's left edge in the strip image as the running sum of the widths
        // before it: widths 5, 3, 4 give xPos 0, 5, 8. aWidths must be at least as long as aChars
        // or arraycopy throws.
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
            // An unreadable image becomes an unchecked exception, so the Game constructor fails
            // rather than going on without a font.
            throw new RuntimeException(aImgName + ": " + e);
        }
    }
    public void trace(String aText)
    {
        System.out.println(aText);
    }
    // lays the record panel out again when the values it shows have changed
    private void LayOutPanel()
    {
        StringBuffer text = new StringBuffer(iTexts.getHashedString("record")).append(' ').append(classicRecord);
        for (int i = 0; i < MAX_LEVELS; i++)
            text.append('\n').append(iTexts.getHashedString("level")).append(' ').append(i + 1).append(": ").append(arcadeScore[i]);
        // paint calls this on every frame, so when the text is unchanged it returns here and keeps
        // the old layout instead of resetting and wrapping the text again.
        if (text.toString().equals(iPanelText))
            return;
        iPanelText = text.toString();
        iPanel.reset();
        iPanelLines = iPanel.preprocessTextSL(iPanelText, getWidth());
    }
    protected void keyPressed(int aKeyCode)
    {
        int action = getGameAction(aKeyCode);
        // Scrolling down stops when iHelpLine plus the lines on screen reaches two less than the
        // size of iHelpLines.
        if (action == UP && iHelpLine > 0)
            iHelpLine--;
        else if (action == DOWN && iHelpLine + iHelp.iLinesOnScreen < iHelpLines.size() - 2)
            iHelpLine++;
        else if (aKeyCode == KEY_POUND)
        {
            // The pound key flips music and calls Play either way; whether anything sounds after
            // SetSoundOn(false) is left to SoundManager.
            music = !music;
            iSound.SetSoundOn(music);
            iSound.Play(KMusic, -1);
        }
        else if (action == FIRE)
        {
            // Fire adds KBurstSize particles at the screen centre. Each gets a random colour from
            // Particles.color and random values from -4 to 4 and from -6 to 2, which come from
            // nextInt(9) minus 4 and minus 6.
            for (int i = 0; i < KBurstSize; i++)
                Particles.createParticle(getWidth() >> 1, getHeight() >> 1, getHeight() >> 1, iRandom.nextInt(9) - 4, iRandom.nextInt(9) - 6, 0, 1, 3,
                                         Particles.color[iRandom.nextInt(Particles.color.length)], Particles.PARTICLE_TYPE_NORMAL_LIFE, 0);
        }
    }
    public void run()
    {
        // Runs for the life of the program with one update and repaint per 50 ms sleep, so at most
        // 20 frames a second, and fewer when a frame takes time; an interrupt only cuts that sleep
        // short.
        while (true)
        {
            Particles.updateParticles();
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
        // The whole screen is cleared each frame because nothing else erases the previous frame's
        // particles and text.
        g.setColor(KBackColor);
        g.fillRect(0, 0, w, getHeight());
        bmpFont.DrawCenteredText(g, w, bmpFont.getHeight(), iTitle);
        // CFont measures with X.game's fonts, so the text is laid out once X.game is set
        if (iHelpLines == null)
            iHelpLines = iHelp.addSpaces(iHelp.preprocessText(iTexts.stringBuffer.toString(), w - 2 * KMargin), w - 2 * KMargin);
        LayOutPanel();
        // The panel height counts two fewer lines than iPanelLines holds. With 8 entries, a font2
        // height of 10 and spacing 2 it is 6 * 12 = 72, and the panel starts 76 pixels above the
        // bottom.
        int panelH = (iPanelLines.size() - 2) * (bmpFont2.getHeight() + iPanel.iLineSpacing);
        int panelY = getHeight() - panelH - KMargin;
        // The help text fills the gap from two title heights down to one margin above the panel.
        int helpY = bmpFont.getHeight() * 2;
        g.setColor(KTextColor);
        iHelp.drawLineSeparatedText(iHelpLines, iHelpLine, KMargin, helpY, w - 2 * KMargin, panelY - KMargin - helpY, g);
        // The clip goes back to the full screen after each text block, so that a clip left by that
        // drawing cannot cut off what is drawn next.
        g.setClip(0, 0, w, getHeight());
        iPanel.drawLineSeparatedText(iPanelLines, 0, 0, panelY, w, panelH, g);
        g.setClip(0, 0, w, getHeight());
        Particles.paintParticles(g);
    }
}
