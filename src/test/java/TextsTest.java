/*
 * Tests Texts: strings come back by id, an unknown id gives null, and repeated hashed lookups
 * return the same object. It also checks that the help asset loads whole with accented capitals
 * and that UTF-8 decoding works.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class TextsTest
{
    @Test
    public void stringsComeByIdAndFromTheCache() throws Exception
    {
        Texts texts = Host.start().iTexts;
        assertEquals("STAR BURST", texts.getString("title"));
        assertNull(texts.getString("no such id"));
        assertNull(texts.getHashedString("no such id"));
        // assertSame requires the identical cached instance, not merely an equal string.
        assertSame(texts.getHashedString("title"), texts.getHashedString("title"));
    }
    @Test
    public void helpAssetLoadsWholeWithAccentedCapitals()
    {
        Texts texts = new Texts();
        assertTrue(texts.loadTextResource("/help.txt"));
        String help = texts.stringBuffer.toString();
        assertTrue(help.startsWith("~c[FFD000]HOW TO PLAY~d\n"));
        assertTrue(help.indexOf("~c[40C0FF]R\u00c9SUM\u00c9~d:") > 0);
        assertTrue(help.endsWith("AT THE BOTTOM OF THE SCREEN."));
        // The leading byte-order mark is dropped and the two-byte sequence C3 89 decodes to É.
        assertEquals("\u00c9A", texts.fromUTF8(new byte[] {(byte)0xef, (byte)0xbb, (byte)0xbf, (byte)0xc3, (byte)0x89, 'A'}));
    }
}
