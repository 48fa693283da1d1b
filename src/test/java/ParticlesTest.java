/*
 * Tests the particle system through what Particles.paintParticles draws. Pressing fire must
 * produce a burst in the particle colours, and the burst must fade once its life has passed. A
 * single particle must follow its velocity and acceleration step by step until it disappears.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ParticlesTest
{
    // paints the particles and gives the first pixel of aColor, or null
    static int[] Find(int aColor, int aW, int aH)
    {
        Image img = Image.createImage(aW, aH);
        Particles.paintParticles(img.getGraphics());
        int[] rgb = new int[aW * aH];
        img.getRGB(rgb, 0, aW, 0, 0, aW, aH);
        // The scan is row-major, so index i maps to x = i % aW and y = i / aW, and the first match
        // is the topmost, leftmost one.
        for (int i = 0; i < rgb.length; i++)
            if ((rgb[i] & 0xffffff) == aColor)
                return new int[] {i % aW, i / aW};
        return null;
    }
    @Test
    public void fireKeyMakesABurstThatTheLoopMovesAndEnds() throws Exception
    {
        Game game = Host.start();
        game.keyPressed(game.getKeyCode(Canvas.FIRE));
        int found = 0;
        for (int i = 0; i < Particles.color.length; i++)
            if (Find(Particles.color[i], game.getWidth(), game.getHeight()) != null)
                found++;
        assertTrue(found > 0);
        // The wait is the normal life times 50 ms plus a 1.5 s margin, after which no particle
        // colour may remain.
        Thread.sleep(Particles.PARTICLE_TYPE_NORMAL_LIFE * 50 + 1500);
        for (int i = 0; i < Particles.color.length; i++)
            assertNull(Find(Particles.color[i], game.getWidth(), game.getHeight()));
    }
    @Test
    public void particleMovesByItsVelocityAndAccelerationUntilItsLifeEnds() throws Exception
    {
        Host.start();
        int color = 0x123456, life = 6;
        Particles.createParticle(5, 5, 5, 1, 0, 0, 2, 1, color, life, 0);
        int last = -1;
        long end = System.currentTimeMillis() + 5000;
        int[] at;
        // the game's loop moves it: after k steps it is at x = 5 + k, y = 5 + k (k - 1)
        while ((at = Find(color, 40, 40)) != null && System.currentTimeMillis() < end)
        {
            int k = at[0] - 5;
            // For example, k = 3 puts the particle at y = 5 + 6 = 11.
            assertEquals(5 + k * (k - 1), at[1]);
            last = k;
            Thread.sleep(5);
        }
        // Null shows that the loop ended because the particle vanished, not because the time ran
        // out.
        assertNull(at);
        // At least two steps were seen, and never more than the particle's life of 6.
        assertTrue(last >= 2 && last <= life);
    }
}
