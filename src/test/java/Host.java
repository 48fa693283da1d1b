// Starts the MIDlet X once for the whole test run, through the host the program runs in,
// and waits for the game's first paint.
public class Host
{
    static synchronized Game start() throws InterruptedException
    {
        // Only the first caller launches the MIDlet; synchronized keeps two tests from launching
        // it twice.
        if (X.game == null)
            org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "X"});
        long end = System.currentTimeMillis() + 20000;
        // A non-null iPanelLines marks the first paint. After 20 s this gives up and returns the
        // game as it is.
        while ((X.game == null || X.game.iPanelLines == null) && System.currentTimeMillis() < end)
            Thread.sleep(20);
        return X.game;
    }
}
