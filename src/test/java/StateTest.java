/*
 * Tests persistence through the record stores. Destroying the MIDlet saves the records and the
 * music setting, and loadGame reads them back. A deleted save can no longer be loaded.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StateTest
{
    @Test
    public void exitSavesTheRecordsAndTheMusicSetting() throws Exception
    {
        Game game = Host.start();
        X midlet = (X)org.microemu.MIDletBridge.getCurrentMIDlet();
        game.classicRecord = 900;
        game.arcadeScore[Game.MAX_LEVELS - 1] = 45;
        game.music = false;
        midlet.destroyApp(true);
        // The fields are cleared after saving, so the values asserted below can only come from the
        // stores.
        game.classicRecord = 0;
        game.arcadeScore[Game.MAX_LEVELS - 1] = 0;
        game.music = true;
        assertTrue(State.canLoadGame(State.RS_LOADSAVE));
        assertTrue(State.canLoadGame(State.RS_SETTINGS));
        X.loadsave.loadGame(State.RS_LOADSAVE);
        X.loadsave.loadGame(State.RS_SETTINGS);
        assertEquals(900, game.classicRecord);
        assertEquals(45, game.arcadeScore[Game.MAX_LEVELS - 1]);
        assertFalse(game.music);
        // The shared game gets its defaults back and the MIDlet is restarted for the other tests.
        game.classicRecord = 0;
        game.arcadeScore[Game.MAX_LEVELS - 1] = 0;
        game.music = true;
        midlet.startApp();
    }
    @Test
    public void deletedGameCannotBeLoaded() throws Exception
    {
        Host.start();
        // Saving first ensures there is a save for the delete to remove.
        X.loadsave.saveGame(State.RS_LOADSAVE);
        assertTrue(State.canLoadGame(State.RS_LOADSAVE));
        X.loadsave.deleteSavedGame();
        assertFalse(State.canLoadGame(State.RS_LOADSAVE));
    }
}
