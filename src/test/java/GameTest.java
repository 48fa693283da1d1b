/*
 * Checks that the game starts on a 176-pixel-wide screen and that both bitmap fonts measure text
 * exactly as the width table for that size does. Centred drawing is then checked by locating the
 * first and last lit pixels of a row.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class GameTest
{
    static int TableWidth(String aText)
    {
        // Each character adds its width plus one pixel of spacing, so starting at -1 drops the
        // trailing gap. For example, widths 5 and 6 give -1+6+7=12. Characters missing from the
        // table add nothing.
        int w = -1;
        for (int i = 0; i < aText.length(); i++)
            for (int j = 0; j < Fnt.KFontChar176.length; j++)
                if (Fnt.KFontChar176[j] == aText.charAt(i))
                    w += Fnt.KFontCharWidth176[j] + 1;
        return w;
    }
    @Test
    public void startsAndDrawsWithTheFontForItsWidth() throws Exception
    {
        Game game = Host.start();
        assertTrue(game.isShown());
        assertEquals(176, game.getWidth());
        String text = "WÆI 9.";
        assertEquals(TableWidth(text), game.bmpFont.GetTextWidth(text));
        assertEquals(TableWidth(text), game.bmpFont2.GetTextWidth(text));
        Image img = Image.createImage(176, 20);
        Graphics g = img.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 176, 20);
        game.bmpFont.DrawCenteredText(g, 176, 10, "AB");
        int[] row = new int[176];
        img.getRGB(row, 0, 176, 0, 10, 176, 1);
        // The text starts at half the free space; the shift is the halving. Both edge pixels must
        // be lit and the pixels just outside must stay black.
        int left = (176 - TableWidth("AB")) >> 1;
        assertEquals(0, row[left - 1] & 0xffffff);
        assertEquals(0xf0f0f0, row[left] & 0xffffff);
        assertEquals(0xf0f0f0, row[left + TableWidth("AB") - 1] & 0xffffff);
        assertEquals(0, row[left + TableWidth("AB")] & 0xffffff);
    }
}
