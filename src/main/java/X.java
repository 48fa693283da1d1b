/*
 * Runs the Game canvas as a MIDlet. The first start builds one Game and one State and loads both
 * saved record stores if they exist. Each start shows the game and plays the music, a pause stops
 * the sound, and the end stops it and saves both stores.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class X extends MIDlet
{
    static Game game;
    static State loadsave;
    protected void startApp()
    {
        // game stays set across pause and resume, so this runs once and a later startApp only
        // shows the game again.
        if (game == null)
        {
            loadsave = new State();
            game = new Game();
            if (State.canLoadGame(State.RS_LOADSAVE))
                loadsave.loadGame(State.RS_LOADSAVE);
            if (State.canLoadGame(State.RS_SETTINGS))
                loadsave.loadGame(State.RS_SETTINGS);
        }
        Display.getDisplay(this).setCurrent(game);
        game.iSound.Play(Game.KMusic, -1);
    }
    protected void pauseApp()
    {
        game.iSound.Stop();
    }
    protected void destroyApp(boolean aUnconditional)
    {
        game.iSound.Stop();
        loadsave.saveGame(State.RS_LOADSAVE);
        loadsave.saveGame(State.RS_SETTINGS);
    }
}
