/*
 * Tests SoundManager's play, stop, sound-off and volume behaviour. Whether a player exists is read
 * from the manager's private iPlayer array by reflection, where a null first entry means nothing
 * is playing. The game's own manager is also checked through the pound key.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest
{
    static Player PlayerOf(SoundManager aSound) throws Exception
    {
        // iPlayer is private, so it is opened by reflection and only slot 0 is examined.
        java.lang.reflect.Field f = SoundManager.class.getDeclaredField("iPlayer");
        f.setAccessible(true);
        return ((Player[])f.get(aSound))[0];
    }
    static SoundManager NewSound()
    {
        SoundManager sound = new SoundManager(1);
        sound.LoadPlayList(new String[] {"/music.mid"}, new byte[] {SoundManager.KSTMIDI}, new byte[] {0});
        return sound;
    }
    @Test
    public void musicPlaysFromTheStartAndThePoundKeyTurnsItOffAndOn() throws Exception
    {
        Game game = Host.start();
        assertTrue(game.music);
        assertEquals(Player.STARTED, PlayerOf(game.iSound).getState());
        // The pound key turns music off and releases the player; a second press restarts playback.
        game.keyPressed(Canvas.KEY_POUND);
        assertFalse(game.music);
        assertNull(PlayerOf(game.iSound));
        game.keyPressed(Canvas.KEY_POUND);
        assertTrue(game.music);
        assertEquals(Player.STARTED, PlayerOf(game.iSound).getState());
    }
    @Test
    public void playStopAndSoundOff() throws Exception
    {
        Host.start();
        SoundManager sound = NewSound();
        // With music off, Play still returns true but creates no player.
        X.game.music = false;
        assertTrue(sound.Play(0, 1));
        assertNull(PlayerOf(sound));
        X.game.music = true;
        assertTrue(sound.Play(0, 1));
        assertEquals(Player.STARTED, PlayerOf(sound).getState());
        sound.Stop();
        assertNull(PlayerOf(sound));
        assertTrue(sound.Play(0, 1));
        // Turning sound off releases the running player, and later calls to Play leave none.
        sound.SetSoundOn(false);
        assertNull(PlayerOf(sound));
        assertTrue(sound.Play(0, 1));
        assertNull(PlayerOf(sound));
    }
    @Test
    public void volumeStaysWithinZeroAndHundred() throws Exception
    {
        Host.start();
        SoundManager sound = NewSound();
        sound.SetVolume(0, 150);
        // A request for 150 is clamped to 100, and a request for -5 below is clamped to 0.
        assertEquals(100, sound.GetVolume(0));
        assertTrue(sound.Play(0, 1));
        sound.SetVolume(0, -5);
        assertEquals(0, sound.GetVolume(0));
        // Setting volume 0 also releases the player started just above.
        assertNull(PlayerOf(sound));
    }
}
