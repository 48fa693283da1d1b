/*
 * Tests CFont against the running game: wrapping to the screen width, scrolling, justification,
 * colour tags carried across lines, tag stripping and drawing glyphs from a grid image. The
 * helpers build a small system font and read a single pixel's colour.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class CFontTest
{
    /**
     * Each call returns a new font, so no state from an earlier parse reaches the next assertion.
     */
    static CFont NewFont()
    {
        CFont font = new CFont();
        font.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        return font;
    }
    static int Pixel(Image aImg, int aX, int aY)
    {
        int[] rgb = new int[1];
        aImg.getRGB(rgb, 0, 1, aX, aY, 1, 1);
        // Masking off alpha lets the pixel be compared with plain 0xRRGGBB values.
        return rgb[0] & 0xffffff;
    }
    @Test
    public void helpTextIsWrappedToTheWidthAndScrolls() throws Exception
    {
        Game game = Host.start();
        int width = game.getWidth() - 2 * Game.KMargin;
        Vector lines = NewFont().preprocessText(game.iTexts.stringBuffer.toString(), width);
        // The last two vector entries are not checked here or below. Each line's width is measured
        // with the bitmap font after its tags are stripped.
        for (int i = 0; i < lines.size() - 2; i++)
            assertTrue(lines.elementAt(i).toString(), game.bmpFont.GetTextWidth(NewFont().deleteTags(lines.elementAt(i).toString())) <= width);
        int count = game.iHelpLines.size() - 2;
        assertEquals(lines.size() - 2, count);
        // The help must be longer than one screen, or the scroll checks below would pass
        // trivially.
        assertTrue(count > game.iHelp.iLinesOnScreen);
        int down = game.getKeyCode(Canvas.DOWN);
        for (int i = 0; i < count; i++)
            game.keyPressed(down);
        // Scrolling stops at the last start line that still fills the screen. For example, 30
        // lines with 10 on screen end at 20, however many times DOWN is pressed.
        assertEquals(count - game.iHelp.iLinesOnScreen, game.iHelpLine);
        for (int i = 0; i < count; i++)
            game.keyPressed(game.getKeyCode(Canvas.UP));
        // The same number of UP presses brings the start back to 0 and no further.
        assertEquals(0, game.iHelpLine);
    }
    @Test
    public void colourTagCarriesToTheNextLine() throws Exception
    {
        Host.start();
        CFont font = NewFont();
        // Only the first line carries the red tag; the second line has an underline tag but no
        // colour of its own.
        Vector lines = font.preprocessText("~c[FF0000]AB\n~uCD", 100);
        Image img = Image.createImage(100, 60);
        Graphics g = img.getGraphics();
        g.setColor(0xffffff);
        font.drawLineSeparatedText(lines, 0, 0, 0, 100, 60, g);
        // The sampled row lies below the first line's height. A red pixel there shows that the
        // second line is still drawn in red.
        int y = X.game.bmpFont.getHeight() + font.fntActiveFont.getHeight();
        assertEquals(0xff0000, Pixel(img, 1, y));
    }
    @Test
    public void addSpacesJustifiesTowardsTheWidth() throws Exception
    {
        Game game = Host.start();
        int width = game.getWidth() - 2 * Game.KMargin;
        Vector lines = NewFont().preprocessText(game.iTexts.stringBuffer.toString(), width);
        int widest = 0;
        for (int i = 0; i < lines.size() - 2; i++)
        {
            String line = NewFont().deleteTags(lines.elementAt(i).toString()).trim();
            String justified = NewFont().deleteTags(game.iHelpLines.elementAt(i).toString()).trim();
            // Once runs of spaces are collapsed, the justified line equals the plain wrapped line,
            // so justification only adds spaces.
            assertEquals(line, justified.replaceAll(" +", " "));
            assertTrue(justified + ": " + game.bmpFont.GetTextWidth(justified), game.bmpFont.GetTextWidth(justified) <= width);
            widest = Math.max(widest, game.bmpFont.GetTextWidth(justified));
        }
        // At least one line is packed so close to the width that two more spaces would overflow
        // it.
        assertTrue(widest + game.bmpFont.GetTextWidth("  ") > width);
        assertEquals("A  B", NewFont().nbOfReplacementRepleace(2, "A B", " ", "  "));
    }
    @Test
    public void aFinalNewlineEndsTheLastLineOnce() throws Exception
    {
        Host.start();
        assertEquals(4, NewFont().preprocessText("AB\nCD\n", 100).size());
        assertEquals(4, NewFont().preprocessTextSL("AB\nCD\n", 100).size());
    }
    @Test
    public void deleteTagsStripsEveryTag() throws Exception
    {
        Host.start();
        CFont font = new CFont();
        assertEquals("RED AND LINE", font.deleteTags("~c[FF0000]RED~d AND ~uLINE"));
        assertEquals("AGAIN", font.deleteTags("~bAGAIN"));
    }
    @Test
    public void drawFontDrawsFromAGridImage() throws Exception
    {
        Host.start();
        int h = X.game.bmpFont.getHeight();
        // Four cells, each 6 pixels wide and one font height tall, in red, green, blue and yellow,
        // read left to right and top to bottom.
        Image grid = Image.createImage(12, 2 * h);
        Graphics gg = grid.getGraphics();
        int[] colors = {0xff0000, 0x00ff00, 0x0000ff, 0xffff00};
        for (int i = 0; i < 4; i++)
        {
            gg.setColor(colors[i]);
            gg.fillRect((i % 2) * 6, (i / 2) * h, 6, h);
        }
        CFont font = new CFont();
        font.setFont(grid, "ABCD", 2);
        Image img = Image.createImage(40, h);
        // D is drawn from the yellow cell up to x 5. Pixel 6 keeps the white of a fresh mutable
        // image, and A's red begins at x 8.
        font.drawFont(0, 0, "DA", 2, img.getGraphics());
        assertEquals(0xffff00, Pixel(img, 5, 1));
        assertEquals(0xffffff, Pixel(img, 6, 1));
        assertEquals(0xff0000, Pixel(img, 8, 1));
    }
}
