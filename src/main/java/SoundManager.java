/**
 * Plays sound effects from resource files through a single Media API player. LoadPlayList installs
 * parallel arrays of resource paths, content types (indexes into KMIMETypes) and flags, and Play
 * looks an effect up by its id. The player is rebuilt only when the id differs from the one last
 * played; otherwise it is stopped, rewound and reused. iLastPlayed, iPlayer and iVolume are kept
 * per channel. Stop closes and discards a channel's player, so the next Play creates a fresh one.
 */
public class SoundManager
{
    public static final byte KSTMIDI = 0;
    public static final byte KSTWAV = 1;
    /**
     * Indexed by KSTMIDI and KSTWAV.
     */
    private static final String KMIMETypes[] = {"audio/midi", "audio/x-wav"};
    public static final byte KSfxFlgPlayIn2ndChannel = 1;
    public static final byte KSfxFlgPlayIn3rdChannel = 2;
    public static final byte KSfxFlgResumeAfterInterrupt = 4;
    /**
     * Fixed channel count, which the constructor and the loops use whatever count is requested.
     */
    private static final int iChannelCnt = 1;
    private byte iSfxFlagList[];
    private String iSfxNameList[];
    private byte iSfxTypeList[];
    private boolean iIsSoundOn = true;
    private boolean iIsInitialized;
    public static final int KDefVolume = 100;
    /**
     * Per-channel level from 0 to 100. A level of 0 makes Play skip playback while still reporting
     * success.
     */
    private int[] iVolume;
    private javax.microedition.media.Player iPlayer[];
    /**
     * Id of the effect each channel's player holds, or -1 when it holds none.
     */
    private int[] iLastPlayed;

    public SoundManager(int aChannelCnt)
    {
        // The argument is replaced by iChannelCnt, so every per-channel array has exactly one
        // slot.
        aChannelCnt = iChannelCnt;
        iVolume = new int[aChannelCnt];
        iPlayer = new javax.microedition.media.Player[aChannelCnt];
        iLastPlayed = new int[aChannelCnt];
        int i = aChannelCnt;
        while (i-- != 0)
        {
            iVolume[i] = KDefVolume;
            iLastPlayed[i] = -1;
        }
    }
    private javax.microedition.media.Player InitializePlayer(javax.microedition.media.Player aPlayer, String aFilepath, int aType)
    {
        try
        {
            // The player is realized here but not prefetched; Play prefetches it before starting.
            // Any failure closes what was created and yields null.
            aPlayer = javax.microedition.media.Manager.createPlayer(this.getClass().getResourceAsStream(aFilepath), KMIMETypes[aType]);
            aPlayer.realize();
        }
        catch (Throwable t)
        {
            if (aPlayer != null)
                aPlayer.close();
            aPlayer = null;
        }
        return (aPlayer);
    }
    private boolean InitializeSfx(int aSfxId, String aFilepath, int aType)
    {
        iSfxNameList[aSfxId] = aFilepath;
        iSfxTypeList[aSfxId] = (byte)aType;
        return (true);
    }
    /**
     * Stops and closes each channel currently holding this effect, so the next Play reloads it.
     */
    private void ReleaseSfx(int aSfxId)
    {
        for (int i = 0; i < iChannelCnt; i++)
            if (iLastPlayed[i] == aSfxId)
            {
                iLastPlayed[i] = -1;
                Stop(i);
            }
    }
    public void Release()
    {
        if (!iIsInitialized)
            return;
        for (int i = 0; i < iSfxFlagList.length; i++)
            ReleaseSfx(i);
        iSfxFlagList = null;
        iIsInitialized = false;
    }
    public boolean LoadPlayList(String aFilesInfo[], byte aFilesType[], byte aFlags[])
    {
        // Release acts only if a list is already installed. The new arrays are stored by
        // reference.
        Release();
        iSfxFlagList = aFlags;
        iSfxNameList = aFilesInfo;
        iSfxTypeList = aFilesType;
        iIsInitialized = true;
        return (true);
    }
    public boolean ChangeSfxInPlayList(int aSfxId, String aFilepath, byte aType, byte aFlags)
    {
        if (!iIsInitialized)
            return (false);
        ReleaseSfx(aSfxId);
        iSfxFlagList[aSfxId] = aFlags;
        return InitializeSfx(aSfxId, aFilepath, aType);
    }
    public boolean Play(int aSfxId, int aRepeat)
    {
        // When X.game.music is false, nothing plays and the call still returns true.
        if (!X.game.music)
        {
            return (true);
        }
        // Only channel 0 is used.
        int chId = 0;
        if ((iIsSoundOn) && (iIsInitialized))
        {
            if (iVolume[chId] == 0)
                return (true);
            // A different effect needs a new player built from its resource. The same effect
            // reuses the existing player after stopping it.
            if ((iLastPlayed[chId]) != aSfxId)
            {
                Stop(chId);
                iPlayer[chId] = InitializePlayer(iPlayer[chId], iSfxNameList[aSfxId], iSfxTypeList[aSfxId]);
            }
            else
            {
                try
                {
                    iPlayer[chId].stop();
                    iPlayer[chId].setMediaTime(-1);
                }
                catch (Throwable t)
                {
                }
            }
            // Null here means the player could not be created.
            if (iPlayer[chId] == null)
            {
                return (false);
            }
            iPlayer[chId].setLoopCount(aRepeat);
            try
            {
                iPlayer[chId].prefetch();
                javax.microedition.media.control.VolumeControl volCtrl;
                // Volume is applied only if the player offers a VolumeControl.
                if ((volCtrl = (javax.microedition.media.control.VolumeControl)iPlayer[chId].getControl("VolumeControl")) != null
)
                    volCtrl.setLevel(iVolume[chId]);
                iPlayer[chId].start();
            }
            catch (Throwable t)
            {
                // Forgetting the id forces a fresh player on the next Play.
                iLastPlayed[chId] = -1;
                return (false);
            }
            iLastPlayed[chId] = aSfxId;
            return (true);
        }
        return (true);
    }
    public void Stop()
    {
        for (int i = 0; i < iChannelCnt; i++)
            Stop(i);
    }
    public void Stop(int aChannelId)
    {
        if (iPlayer[aChannelId] == null)
            return;
        try
        {
            int state = iPlayer[aChannelId].getState();
            // stop() is called only in the prefetched or started state. The player is closed and
            // dropped in every case.
            if (state == javax.microedition.media.Player.PREFETCHED || state == javax.microedition.media.Player.STARTED)
                iPlayer[aChannelId].stop();
        }
        catch (Throwable t)
        {
        }
        iPlayer[aChannelId].close();
        iPlayer[aChannelId] = null;
        iLastPlayed[aChannelId] = -1;
    }
    public void SetSoundOn(boolean aOn)
    {
        iIsSoundOn = aOn;
        if (!aOn)
            Stop();
    }
    public boolean IsSoundOn()
    {
        return (iIsSoundOn);
    }
    public void SetVolume(int aChannelId, int aLevel)
    {
        // Clamped to 0..100, so 150 becomes 100 and -5 becomes 0.
        if (aLevel < 0)
            aLevel = 0;
        else if (aLevel > 100)
            aLevel = 100;
        iVolume[aChannelId] = aLevel;
        javax.microedition.media.Player player = iPlayer[aChannelId];
        // Only a started player is adjusted now, and setting it to 0 stops and closes it.
        // Otherwise the stored level is applied at the next Play.
        if (player != null)
            if (player.getState() == javax.microedition.media.Player.STARTED)
                if (aLevel != 0)
                {
                    javax.microedition.media.control.VolumeControl volCtrl;
                    if ((volCtrl = (javax.microedition.media.control.VolumeControl)player.getControl(
                            "VolumeControl")) != null)
                        volCtrl.setLevel(iVolume[aChannelId]);
                }
                else
                    Stop(aChannelId);
    }
    public int GetVolume(int aChannel)
    {
        return iVolume[aChannel];
    }
}
