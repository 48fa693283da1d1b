/*
 * Tests for CFont2 and the record panel, run against the one game instance that Host starts. The
 * first test writes record values into the game and waits for the panel lines to show them. The
 * second test checks how line splitting handles a trailing newline, and that tags are stripped.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;

import org.junit.Test;

public class CFont2Test
{
    @Test
    public void recordPanelHoldsTheGameValues() throws Exception
    {
        Game game = Host.start();
        game.classicRecord = 4321;
        game.arcadeScore[2] = 77;
        // The panel does not change on assignment, so the test polls for up to five seconds before
        // asserting.
        long end = System.currentTimeMillis() + 5000;
        while (!"CLASSIC RECORD 4321".equals(game.iPanelLines.elementAt(0)) && System.currentTimeMillis() < end)
            Thread.sleep(20);
        assertEquals("CLASSIC RECORD 4321", game.iPanelLines.elementAt(0));
        assertEquals("LEVEL 3: 77", game.iPanelLines.elementAt(3));
        assertEquals(Game.MAX_LEVELS + 3, game.iPanelLines.size());
        // The game is shared by every test class, so the values are put back to zero.
        game.classicRecord = 0;
        game.arcadeScore[2] = 0;
    }
    @Test
    public void aFinalNewlineEndsTheLastLineOnceAndTagsGoEachTime() throws Exception
    {
        Host.start();
        CFont2 font = new CFont2();
        font.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // The expected size is four for two text lines, so the trailing newline must not add
        // another entry.
        assertEquals(4, font.preprocessText("AB\nCD\n", 100).size());
        // Both parses start from the same reset font.
        font.reset();
        assertEquals(4, font.preprocessTextSL("AB\nCD\n", 100).size());
        assertEquals("RED", font.deleteTags("~c[FF0000]RED~d"));
        assertEquals("AGAIN", font.deleteTags("~bAGAIN"));
    }
}
