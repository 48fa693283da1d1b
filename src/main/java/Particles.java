/*
 * Keeps up to 500 particles in static parallel arrays indexed by slot, with particleActive marking
 * the live slots. createParticle fills slots in round-robin order. updateParticles advances live
 * particles each tick and retires those whose life has run out. paintParticles draws each live
 * slot as a filled square. initParticles clears every slot and sets the colour palette, while
 * resetParticles clears the slots without touching the palette.
 */
import javax.microedition.lcdui.Graphics;

public class Particles
{
    public static final int MAX_PARTICLES = 500;
    public static final int PARTICLE_TYPE_NORMAL_LIFE = 10;
    /**
     * 350 ticks.
     */
    public static final int PARTICLE_TYPE_ALIEN_PIECES_LIFE = PARTICLE_TYPE_NORMAL_LIFE * 35;
    private static boolean[] particleActive  = new boolean[MAX_PARTICLES];
    private static int[] partX, partY, partVelX, partVelY;
    private static int[]  partAccX, partAccY, partSize, partCol, partFrame, partLife;
    private static int[] partY2, partType;
    /**
     * Six RGB colours set by initParticles; the static block only allocates zeros.
     */
    public static int[] color;
    /**
     * Next slot createParticle will try; it wraps from 499 back to 0.
     */
    private static int particleMainCounter = 0;
    static
    {
        particleActive = new boolean[MAX_PARTICLES];
        partX = new int[MAX_PARTICLES];
        partY = new int[MAX_PARTICLES];
        partY2 = new int[MAX_PARTICLES];
        partVelX = new int[MAX_PARTICLES];
        partVelY = new int[MAX_PARTICLES];
        partAccX = new int[MAX_PARTICLES];
        partAccY = new int[MAX_PARTICLES];
        partCol = new int[MAX_PARTICLES];
        partSize = new int[MAX_PARTICLES];
        partLife = new int[MAX_PARTICLES];
        partFrame = new int[MAX_PARTICLES];
        partType = new int[MAX_PARTICLES];
        color = new int[6];
        particleMainCounter = 0;
    }
    static final void initParticles()
    {
        particleActive = new boolean[MAX_PARTICLES];
        particleMainCounter = 0;
        color = new int[]
        {
            0xd22202, 0xffdf00, 0x4ad202, 0x02b1d2, 0xd202b1, 0x4844f9
        }
        ; 
    }
    static final void createParticle(int X, int Y, int Y2, int VelX, int VelY, int AccX, int AccY, int Size, int Col, int life, int type)
    {
        // If the slot is still live, the request is dropped but the counter still moves on. A full
        // ring therefore loses new particles rather than overwriting old ones.
        if (!particleActive[particleMainCounter])
        {
            particleActive[particleMainCounter] = true;
            partX[particleMainCounter] = X;
            partY[particleMainCounter] = Y;
            partY2[particleMainCounter] = Y2;
            partVelX[particleMainCounter] = VelX;
            partVelY[particleMainCounter] = VelY;
            partAccX[particleMainCounter] = AccX;
            partAccY[particleMainCounter] = AccY;
            partSize[particleMainCounter] = Size;
            partCol[particleMainCounter] = Col;
            partFrame[particleMainCounter] = 0;
            partLife[particleMainCounter] = life;
            partType[particleMainCounter] = type;
        }
        particleMainCounter++;
        if (particleMainCounter >= MAX_PARTICLES)
            particleMainCounter = 0;
    }
    static final void updateParticles()
    {
        for (int i = 0; i < MAX_PARTICLES; i++)
        {
            if (particleActive[i])
            {
                // A particle is retired on the tick after its life reaches 0, so life n keeps it
                // moving for n ticks.
                if (partLife[i] <= 0)
                    particleActive[i] = false;
                else
                {
                    partLife[i]--;
                    // Position uses the velocity from before this tick's acceleration is added.
                    partX[i] += partVelX[i];
                    partY[i] += partVelY[i];
                    partVelX[i] += partAccX[i];
                    partVelY[i] += partAccY[i];
                }
            }
        }
    }
    static final void resetParticles()
    {
        for (int i = 0; i < MAX_PARTICLES; i++)
        {
            particleActive[i] = false;
        }
    }
    private static int partHalfSize = 0;
    static final void paintParticles(Graphics g)
    {
        for (int i = 0; i < MAX_PARTICLES; i++)
        {
            if (particleActive[i])
            {
                // Size 5 gives a half-size of 2, so the square spans x-2 to x+2.
                partHalfSize = partSize[i] >> 1;
                g.setColor(partCol[i]);
                g.fillRect(partX[i] - partHalfSize, partY[i] - partHalfSize, partSize[i], partSize[i]);
            }
        }
    }
}
