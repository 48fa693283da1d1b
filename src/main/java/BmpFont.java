/**
 * Draws text from a single strip image in which each supported character occupies a horizontal
 * slice at a stored x offset with a stored width. Unless the fast numeric flag is set, the
 * constructor sorts the character codes ascending and reorders the offset and width arrays to
 * match, because every lookup is a binary search over the codes. Measuring and drawing walk a
 * string the same way, skipping a backslash together with the character after it. Drawing clips
 * the graphics context to one glyph at a time and restores the caller's clip after each.
 */
public class BmpFont
{
    /**
     * Character codes. The constructor sorts this array in place unless aFastNumFont is set, and
     * lookups need it ascending.
     */
    private short iSupChar[];
    private short iSupCharXPos[];
    private byte iSupCharWidth[];
    /**
     * A backslash is neither drawn nor measured, and the character after it is skipped with it.
     */
    private static final char KChrFormat = '\\';
    private int iHSpacing;
    /**
     * Widest digit glyph ('0'..'9') and widest other glyph. In fast numeric mode every width
     * counts toward the digit maximum.
     */
    private int iMaxNumChrWidth;
    private int iMaxTxtChrWidth;
    private int iHeight;
    public  javax.microedition.lcdui.Image iImg;
    /**
     * Selection sort, ascending and in place. With aCreateIndexTable the returned table maps each
     * sorted position to the element's original index; otherwise it returns null. Example:
     * [67,65,66] becomes [65,67,66] with table [1,0,2], then [65,66,67] with table [1,2,0].
     */
    public static final short[] SortArray(short aArray[], boolean aCreateIndexTable)
  {
    short sort_temp[];

    short temp = 0;
     sort_temp = null;
    int i,j,c;
    if(aCreateIndexTable == true)
    {
      c = aArray.length;
      sort_temp = new short[c];

      while(c-- != 0)
        sort_temp[c] = (short)c;
    }
    for(i=0;i<(aArray.length-1);i++)
    {
      int k = i;
      for(j=(i+1);j<aArray.length;j++)
      {
        if(aArray[j]<aArray[k] )
          k=j;
      }

      temp = aArray[k];
      aArray[k] = aArray[i];
      aArray[i] = temp;

      if(sort_temp !=null)
      {
          int temp2 = sort_temp[k];
          sort_temp[k] = sort_temp[i];
          sort_temp[i] = (short)temp2;
      }
    }
    return (sort_temp);
  }
    public BmpFont(javax.microedition.lcdui.Image aImg, short aSupChar[], short aSupCharXPos[], byte aSupCharWidth[], int aHSpacing, boolean aFastNumFont)
    {
        iImg = aImg;
        iHeight = aImg.getHeight();
        iHSpacing = aHSpacing;
        iSupChar = aSupChar;
        iSupCharXPos = aSupCharXPos;
        iSupCharWidth = aSupCharWidth;
        iMaxTxtChrWidth = 0;
        iMaxNumChrWidth = 0;
        if (aFastNumFont == false)
        {
            // aSupChar is the same array as iSupChar, so this sort also sorts the field. w[i] is
            // the original index of the code now at position i.
            short[] w = SortArray(aSupChar, true);
            short[] t1;
            byte[] t2;
            int i = w.length;
            t1 = new short[i];
            t2 = new byte[i];
            // The copies are needed because the reorder writes into the same arrays it reads from.
            // With table [1,2,0], position 0 takes the offset and width first stored at index 1.
            System.arraycopy(aSupCharXPos, 0, t1, 0, i);
            System.arraycopy(aSupCharWidth, 0, t2, 0, i);
            while (i-- != 0)
            {
                iSupCharXPos[i] = t1[w[i]];
                iSupCharWidth[i] = t2[w[i]];
            }
            i = iSupChar.length;
            while (i-- != 0)
            {
                int  w1 = iSupCharWidth[i];
                short ch = iSupChar[i];
                // 48..57 are the codes of '0'..'9'.
                if (ch >= 48 && ch <= 57)
                {
                    if (w1 > iMaxNumChrWidth)
                        iMaxNumChrWidth = w1;
                }
                else
                {
                    if (w1 > iMaxTxtChrWidth)
                        iMaxTxtChrWidth = w1;
                }
            }
        }
        else
        {
            int i = iSupCharWidth.length;
            while (i-- != 0)
                if (iSupCharWidth[i] > iMaxNumChrWidth)
                    iMaxNumChrWidth = iSupCharWidth[i];
        }
    }
    /**
     * Binary search over an ascending array. It returns the match index or ~insertionPoint, which
     * is always negative, so callers test for >= 0.
     */
    private static final int BinarySearchA(short aShArray[], short aKey)
    {
        int off = 0, len = aShArray.length;
        int low = off, high = off + len - 1;
        while (low <= high)
        {
            int mid = (low + high) >>> 1;
            short midVal = aShArray[mid];
            if (midVal < aKey)
                low = mid + 1;
            else if (midVal > aKey)
                high = mid - 1;
            else
                return mid;
        }
        return ~low;
    }
    /**
     * Unsupported characters measure as 0.
     */
    public final int GetCharWidth(char aChar)
    {
        int chrId = BinarySearchA(iSupChar, (short)aChar);
        if (chrId >= 0)
            return iSupCharWidth[chrId];
        return (0);
    }
    public final int GetTextWidth(String aTextToDraw)
    {
        return (GetTextWidth(aTextToDraw, 0, aTextToDraw.length()));
    }
    /**
     * Sums width plus iHSpacing for each supported character and removes one spacing at the end.
     * Unsupported characters add nothing, and an empty range gives -iHSpacing.
     */
    private final int GetTextWidth(String aTextToDraw, int aTextOffset, int aTextLen)
    {
        int txtWidth = 0;
        short chr;
        while (aTextLen-- > 0)
        {
            if ((chr = (short)(aTextToDraw.charAt(aTextOffset++))) != KChrFormat)
            { 
                int chrId;
                if ((chrId = BinarySearchA(iSupChar, chr)) >= 0)
                    txtWidth += iSupCharWidth[chrId] + iHSpacing;
            }
            else
            {
                // Also consumes the character after the backslash, so it is not measured.
                aTextLen--;
                aTextOffset++;
            }
        }
        return ((txtWidth - iHSpacing));
    }
    public final int DrawText(javax.microedition.lcdui.Graphics aG, int aXpos, int aYpos, String aTextToDraw)
    {
        return (DrawText(aG, aXpos, aYpos, aTextToDraw, 0, aTextToDraw.length()));
    }
    public final int DrawCenteredText(javax.microedition.lcdui.Graphics aG, int aXpos, int aYpos, String aTextToDraw)
    {
        // Centres the text within the span 0..aXpos and vertically around aYpos. With aXpos 176
        // and text width 40, x = 68. A height of 16 moves y up by 8.
        return DrawText(aG, (aXpos - GetTextWidth(aTextToDraw)) >> 1, aYpos - (iHeight >> 1), aTextToDraw, 0, aTextToDraw.length());
    }
    public final int getHeight()
    {
        return (iHeight);
    }
    private static final void BitBlt(javax.microedition.lcdui.Image aSource, javax.microedition.lcdui.Graphics aDestination, int aSX,
                                    int aSY, int aW, int aH, int aX, int aY)
    {
        // clipRect only narrows the current clip, so the glyph rectangle masks the rest of the
        // strip. Drawing the whole image shifted by aSX puts that slice at aX.
        aDestination.clipRect(aX, aY, aW, aH);
        aDestination.drawImage(aSource, aX - aSX, aY - aSY, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
    }
    public final int DrawText(javax.microedition.lcdui.Graphics aG, int aXpos, int aYpos, String aTextToDraw, int aTextOffset, int aTextLen)
    {
        // The caller's clip is saved because each BitBlt narrows it.
        int cY = aG.getClipY();
        int cH = aG.getClipHeight();
        int cX = aG.getClipX();
        int cW = aG.getClipWidth();
        int xp = aXpos;
        short chr;
        while (aTextLen-- > 0)
        {
            if ((chr = (short)(aTextToDraw.charAt(aTextOffset++))) != KChrFormat)
            {
                int chrId;
                if ((chrId = BinarySearchA(iSupChar, chr)) >= 0)
                {
                    int chrWidth = iSupCharWidth[chrId];
                    // Spaces advance the pen without drawing.
                    if (chr != 32)
                        BitBlt(iImg, aG, iSupCharXPos[chrId], 0, chrWidth, iHeight, xp, aYpos);
                    xp += chrWidth + iHSpacing;
                }
            }
            else
            {
                aTextOffset++;
                aTextLen--;
            }
            // The clip is restored for each character so the next glyph is not confined to the
            // previous glyph's rectangle.
            aG.setClip(cX, cY, cW, cH);
        }
        aG.setClip(cX, cY, cW, cH);
        // Returns the pen x after the last character, including a trailing iHSpacing.
        return (xp);
    }
}
