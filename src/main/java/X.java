import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class X extends MIDlet
{
    static Game game;
    static State loadsave;
    protected void startApp()
    {
        if (game == null)
        {
            loadsave = new State();
            game = new Game();
        }
        Display.getDisplay(this).setCurrent(game);
    }
    protected void pauseApp()
    {
    }
    protected void destroyApp(boolean aUnconditional)
    {
    }
}
