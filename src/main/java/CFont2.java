/*
 * Wraps text to a pixel width and draws it line by line, with inline "~" tags for bold, color,
 * default style, strike and underline lines, and pictures. preprocessText or preprocessTextSL turn
 * one string into a Vector of lines followed by two bookkeeping entries: a space-separated list of
 * per-line space counts and one of per-line tag widths. addSpaces can read those entries to
 * justify lines, and drawLineSeparatedText draws a visible window of lines, passing each through
 * drawTagText when bTags is set. Widths and glyphs come from bmpFont2, so wrapping and drawing
 * measure alike. The result vectors and buffers are fields that keep growing across calls until
 * reset clears them.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CFont2 {

	/**
	 * fntActiveFont is set only by setFont(Font); preprocessText, drawUnderlineText and picture
	 * placement read its height, so it must be non-null before they run.
	 */
	public Font fntActiveFont; public Font fntDefFont; public Font fntBoldFont; public Font fntDefaultF;
	public Image imgActiveFontImage; public String sActiveFontCharMap;
	public int iLengthOfAlphabet; public int iCharsInLine; public int iCharHeight; public int iCharGap;
	/**
	 * iMaxSpaces caps how many extra spaces addSpaces puts into one gap; the constructor sets it
	 * to 4.
	 */
	public int iNbRows; public int iStepX; public int iMaxSpaces;
	/**
	 * vecLineSepStr is the Vector both preprocess methods append to and return: text lines, then
	 * the space-count list, then the tag-width list.
	 */
	public Vector vecLineSepStr;
	public String sHlpString;
	public StringBuffer sbStr = new StringBuffer();
	/**
	 * sbSpaces holds " n" for each emitted line, where n is the number of gaps between words, so
	 * getIntFromString(list, i) reads line i.
	 */
	public StringBuffer sbSpaces = new StringBuffer();
	/**
	 * sbTags holds " n" per line, where n is the pixel width of tag text on that line; it is
	 * subtracted from measured widths because tags are not drawn.
	 */
	public StringBuffer sbTags = new StringBuffer();
	public StringBuffer fixedSB = new StringBuffer();
	/**
	 * sb is static, so every instance shares it; the constructor replaces it and
	 * nbOfReplacementRepleace and addSpaces both clear and reuse it.
	 */
	public static StringBuffer sb;
	/**
	 * linesAddSpaces collects the justified lines from addSpaces and, like vecLineSepStr, grows
	 * until reset.
	 */
	public Vector linesAddSpaces;
	public int nbOfLinesOnScreen;
	public int iLinesOnScreen;
	public int FONT_HEIGHT;
	public int iExitColor;
	/**
	 * screenWidth is stored by preprocessText and used by drawTagText to centre pictures
	 * horizontally.
	 */
	public int screenWidth;
	public int dilatationY;
	/**
	 * vecDefColor holds, per absolute line number, the colour (as a decimal string) in effect at
	 * the start of that line, so a ~c colour carries over into later lines.
	 */
	public Vector vecDefColor;
	public boolean bAddedSpaces = false;
	/**
	 * bTags chooses tag-aware drawing in drawLineSeparatedText; deleteTags sets it to false.
	 */
	public boolean bTags = true;
	public int iLineSpacing;
	public boolean bCentering;
	/**
	 * imgTempPic is indexed by the three-digit number in a ~p tag and must be assigned before
	 * tagged text with pictures is laid out or drawn.
	 */
	public Image[] imgTempPic;
	/**
	 * vecImageH and vecIsImage get one entry per emitted text line in preprocessText: the picture
	 * height and "1", or "0" and "0" when the line has no picture.
	 */
	public Vector vecImageH;
	public Vector vecIsImage;
	public boolean bImgInLine = false;
	int textPosYY = 0;

	/**
	 * Starts with no font selected, tags enabled, empty accumulators and a new shared sb.
	 */
	public CFont2() {
		imgActiveFontImage = null;
		sActiveFontCharMap = null;
		fntActiveFont = null;
		bTags = true;

		vecLineSepStr = new Vector();
		linesAddSpaces = new Vector();
		vecDefColor = new Vector();
		iMaxSpaces = 4;
		vecImageH = new Vector();
		vecIsImage = new Vector();
		sb = new StringBuffer();
		
		fntBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);	
	}

	public void setFont(Font objFont) {
		imgActiveFontImage = null;
		fntActiveFont = objFont;
		fntDefFont = objFont;
	}
	
	public void setFontHeight(int fontHeight)
	{
		FONT_HEIGHT = fontHeight;
	}

	/**
	 * Sets a grid font: the char map is split into nbOfRows rows, so iStepX is the cell width,
	 * e.g. a 208 px image with 26 chars in 2 rows gives 13 per row and 16 px cells; the cell
	 * height is taken from bmpFont2, not from this image.
	 */
	public void setFont(Image picFont, String chrMap, int nbOfRows) {
		fntActiveFont = null;
		imgActiveFontImage = picFont;
		sActiveFontCharMap = chrMap;
		iNbRows = nbOfRows;
		iLengthOfAlphabet = sActiveFontCharMap.length();
		iCharsInLine = iLengthOfAlphabet / iNbRows;
		iStepX = imgActiveFontImage.getWidth() / iCharsInLine;
		iCharHeight = X.game.bmpFont2.getHeight();
	}

	/**
	 * Every width in the wrapping and centering code comes from here, so changing it changes where
	 * lines break.
	 */
	public int stringWidth(String string)
	{
		return X.game.bmpFont2.GetTextWidth(string);
	}
	
	/**
	 * Must run before laying out new text, since both preprocess methods and addSpaces append to
	 * the same fields; vecIsImage, vecImageH and imgTempPic are not cleared here.
	 */
	public void reset() {
        sb.setLength(0);

        vecDefColor.setSize(0);

        vecLineSepStr.setSize(0);
  	  	linesAddSpaces.setSize(0);
	    sbStr.setLength(0);
	    sbSpaces.setLength(0);
	    sbTags.setLength(0);
	    fixedSB.setLength(0);
	    textPosYY = 0;
  }

    // returns the idx-th number of a space separated list
    public int getIntFromString(String str, int idx) {
    // Expects each number preceded by one space, the format sbSpaces and sbTags build; a string
    // without spaces such as "0" parses whole for any idx.
    int iValue = 0;
    int sIdx = 0, iStIdx = 0, nIdx = 0, i = 0;
    // Each pass moves to the next separator, e.g. " 2 0 3" with idx 1: first sIdx 0 and nIdx 2,
    // then sIdx 2 and nIdx 4, so "0" is parsed; for idx 2 nIdx is -1 and the tail "3" is parsed.
    while(i <= idx){
    	sIdx = str.indexOf(" ", iStIdx);
    	nIdx = str.indexOf(" ", sIdx + 1);
    	iStIdx = nIdx;
    	i++;
    }

    if(nIdx != -1)
    	iValue = Integer.parseInt(str.substring(sIdx+1,  nIdx));
    else
    	iValue = Integer.parseInt(str.substring(sIdx+1,  str.length()));

    return iValue;
  }

    /**
     * Replaces at most nbRepleacement occurrences of the literal substring regex (no pattern
     * matching) with replacement, left to right, e.g. (1, "a b c", " ", "   ") gives "a   b c".
     */
    public String nbOfReplacementRepleace(int nbRepleacement, String str, String regex, String replacement) {

    	System.out.println("nahrada 1");
        String string = str;
        int repLength = replacement.length();
        int regLength = regex.length();
        System.out.println("nahrada 2");
        int idx = str.indexOf(regex);
        // When regex is the " " literal, a space at index 0 is skipped, so a leading space is
        // never widened.
        if(idx == 0 && regex == " "){
        	idx = str.indexOf(regex, idx + 1);
        }
	    sb.setLength(0);
	    System.out.println("nahrada 3");
        System.out.println("nb: " + nbRepleacement);

	    if (idx != -1) {

      		for(int i=0; i<nbRepleacement && idx != -1; i++)
	        {

      			System.out.println("nahrada 3.0");
      			String leftString = string.substring(0, idx);

      			System.out.println("nahrada 3.1");
      			String rightString = string.substring(idx + regLength, string.length());


      			System.out.println("nahrada 3.2");

      			string = sb.append(leftString).append(replacement).append(rightString).toString();

      			System.out.println("nahrada 3.3");

      	    	// The search resumes after the inserted text, so spaces just added are not counted
      	    	// as further matches.
      	    	idx = string.indexOf(regex, idx + repLength);
      	    	System.out.println("nahrada 3.4");

      			sb.setLength(0);

      			System.out.println("nahrada 3.5");

	        }
	    }
	    System.out.println("nahrada 4");
	    return string;
	  }

	/**
	 * The line is drawn at posy plus the font height divided by separator: 1 puts it a full font
	 * height down as an underline, 2 puts it at mid height through the text.
	 */
	private void drawUnderlineText(String text, int posx, int posy, int separator, Graphics g) {
		drawString(text, posx, posy, g);
		g.drawLine(posx, posy + (fntActiveFont.getHeight() / separator), posx + stringWidth(text), posy + (fntActiveFont.getHeight() / separator));

	}
	
	public void drawString(String string, int iPosX, int iPosY, Graphics g)
	{
		X.game.bmpFont2.DrawText(g, iPosX, iPosY, string);
	}
	
	/**
	 * Strips tags from the string: a ~c tag removes ten characters (the marker and its
	 * eight-character colour part), any other ~x removes two. It also turns off tag drawing; every
	 * "~" must be followed by a character.
	 */
	public String deleteTags(String textWithTags)
	{
		int textLength = textWithTags.length();
		int startPosition = 0, idxOfTag = 0, lastChange = 0; char chTag;
		fixedSB.setLength(0);
		while(textWithTags.indexOf('~', startPosition) != -1)
		{
			idxOfTag = textWithTags.indexOf('~', startPosition);
			chTag = textWithTags.charAt(idxOfTag + 1);
			startPosition = idxOfTag + 1;
			switch(chTag)
			{
				case 'c':
					fixedSB.append(textWithTags.substring(lastChange, idxOfTag));
					lastChange = idxOfTag + 10; break;
				default:
					fixedSB.append(textWithTags.substring(lastChange, idxOfTag)); lastChange = idxOfTag + 2;	break;
			}
		}

		if(lastChange < textWithTags.length())
			fixedSB.append(textWithTags.substring(lastChange, textWithTags.length()));
		bTags = false;
		return fixedSB.toString();
	}

	/**
	 * Removes only ~p picture tags, seven characters each (marker, one character, three-digit
	 * index, one character), and keeps all other text and tags.
	 */
	public String deleteTagsP(String textWithTags)
	{
		int startPosition = 0, idxOfTag = 0, lastChange = 0; char chTag;
		fixedSB.setLength(0);
		while(textWithTags.indexOf('~', startPosition) != -1)
		{
			idxOfTag = textWithTags.indexOf('~', startPosition);
			chTag = textWithTags.charAt(idxOfTag + 1);
			startPosition = idxOfTag + 1;
			switch(chTag)
			{
				case 'p':
					fixedSB.append(textWithTags.substring(lastChange, idxOfTag)); lastChange = idxOfTag + 7;	break;
			}
		}

		if(lastChange < textWithTags.length())
			fixedSB.append(textWithTags.substring(lastChange, textWithTags.length()));
		return fixedSB.toString();
	}

	  /**
	   * Same greedy word wrap as preprocessText but without tag or picture handling, so every tag
	   * width recorded is 0. An empty string returns the vector without the two trailing lists.
	   */
	  public Vector preprocessTextSL(String string, int iWidth) {
	    int iLengthOfString = string.length();

	    int iActualPosition = 0;
	    int iStartPosOfSubstr = 0;
	    int iEndPosOfSubstr = 0;
	    int iPosOfEndLn = 0;
	    int iPosOfSpace = 0;
	    int iPosOfPicture = 0;
	    int iNbOfSpaces = 0;
	    int iHlpActualPos = 0;
	    int iHlpSpaces = 0;
	    int iHlpTags = 0;
	    int iTagWidth = 0;

	    boolean newLine = false;

	    if (iLengthOfString != 0) {

	      // Each pass appends the next word, through the nearest space or newline, to sbStr; if
	      // the line still fits, it becomes the new best candidate, otherwise the previous
	      // candidate is emitted and scanning restarts after it.
	      while (iActualPosition < iLengthOfString) {            //  do until end of string
	        iPosOfEndLn = string.indexOf('\n', iActualPosition);    //  seek for EnterLine chr
	        iPosOfSpace = string.indexOf(' ', iActualPosition);    //  seek for SPACE chr

	        if ( (iPosOfEndLn == -1 && iPosOfSpace == -1)) { //if no SPACE&ENTER
	          iActualPosition = iLengthOfString;
	          iEndPosOfSubstr = iLengthOfString;
	        }
	        else if (iPosOfEndLn != -1 && iPosOfSpace != -1) {     //if both found
	          if (iPosOfEndLn < iPosOfSpace) {
	            iEndPosOfSubstr = iPosOfEndLn;
	            newLine = true;
	          }
	          if (iPosOfEndLn > iPosOfSpace) {
	            iEndPosOfSubstr = iPosOfSpace;
	            iNbOfSpaces++;
	          }
	        }

	        if (iPosOfEndLn != -1 && iPosOfSpace == -1) {   //if only EnterLine
	          iEndPosOfSubstr = iPosOfEndLn;
	          newLine = true;
	        }
	        if (iPosOfEndLn == -1 && iPosOfSpace != -1) {      //if only SPACE chr
	          iEndPosOfSubstr = iPosOfSpace;
	          iNbOfSpaces++;
	        }

	        if (iPosOfEndLn == -1 && iPosOfSpace == -1) {     //if no EnterLine & SPACE
	          sbStr.append(string.substring(iStartPosOfSubstr, iEndPosOfSubstr));
	        }
	        else {
	          // The delimiter is kept in the buffer so spaces are counted and a newline can be
	          // removed when the line is emitted.
	          sbStr.append(string.substring(iStartPosOfSubstr, iEndPosOfSubstr + 1));
	        } //end else

	        //  a single word wider than the line is put on its own line
	        if (iNbOfSpaces == 0 || iNbOfSpaces == 1) {

	          // With at most one space the buffer is a single word; if it is wider than the line
	          // it is emitted unbroken, and the now empty buffer then passes the fit test below,
	          // which moves on past the word.
	          if ( (stringWidth(sbStr.toString()) > iWidth)) {

	            if (sbStr.toString().charAt(sbStr.toString().length() - 1) == ' ') {
	              iNbOfSpaces--;
	            }

	            if (iNbOfSpaces == 0) {
	              iStartPosOfSubstr += 1;
	              iActualPosition += 1;

	              vecLineSepStr.addElement(sbStr.toString());
				  sbSpaces.append(" ").append(Integer.toString(iHlpSpaces));
				  sbTags.append(" ").append(Integer.toString(iHlpTags));
				  sbStr.setLength(0);
				  iNbOfSpaces = 0;

	            } // end if (nbofspaces)
	          } // end if (width)
	        }

	        // sHlpString, iHlpSpaces and iHlpTags remember the longest prefix that fits, and
	        // iHlpActualPos marks where to restart if the next word overflows.
	        if ( (stringWidth(sbStr.toString()) <= iWidth)) {
	          sHlpString = sbStr.toString();
	          iHlpSpaces = iNbOfSpaces;
	          iHlpTags = iTagWidth;

	          // The space counts drop a leading and a trailing space, so a buffer " one two " with
	          // 3 spaces records 1 gap between words.
	          if (sHlpString.length() > 1 && sHlpString.charAt(0) == ' ') { // Delete space on the beggining
	            sHlpString = sHlpString.substring(1, sHlpString.length());
	            iHlpSpaces--;
	          }

	          if (sHlpString.length() != 0 && sHlpString.charAt(sHlpString.length() - 1) == ' ') { //  Delete space on the end
	            iHlpSpaces--;
	          }

	          // Drops the trailing newline character; a buffer that is only the newline becomes an
	          // empty line.
	          if (newLine) {
	    		  if (sHlpString.length() - 1 == 0) {
	    		      		sHlpString = " ";
					}
	        	  sHlpString = sHlpString.substring(0, sHlpString.length() - 1);
	        	  vecLineSepStr.addElement(sHlpString);
	        	  sbSpaces.append(" ").append(Integer.toString(iHlpSpaces));
	        	  sbTags.append(" ").append(Integer.toString(iHlpTags));
	        	  newLine = false;
	        	  sbStr.setLength(0);
	        	  iNbOfSpaces = 0;
	          }

	          iHlpActualPos = iEndPosOfSubstr;
	          iStartPosOfSubstr = iEndPosOfSubstr + 1;
	          iActualPosition = iEndPosOfSubstr + 1;

	        } // end if (width)

	        else {
	          // The buffer overflowed, so the last fitting prefix is emitted and the position
	          // rewinds to just after it, and the overflowing word is read again as the start of
	          // the next line.
	          vecLineSepStr.addElement(sHlpString);
	          sbSpaces.append(" ").append(Integer.toString(iHlpSpaces));
	          sbTags.append(" ").append(Integer.toString(iHlpTags));
	          sbStr.setLength(0);
	          iNbOfSpaces = 0;
	          iStartPosOfSubstr = iHlpActualPos + 1;
	          iActualPosition = iHlpActualPos + 1;
	        } // end else
	      }

	      // Emits whatever fitting text remains when the string ends without a delimiter.
	      if (sHlpString.length() > 0 && sbStr.length() > 0) {
	        vecLineSepStr.addElement(sHlpString);
	        if (sHlpString.length() != 0 && sHlpString.charAt(sHlpString.length() - 1) == ' ') {
	          iNbOfSpaces--;
	        }
	        sbSpaces.append(" ").append(Integer.toString(iNbOfSpaces));
	        sbTags.append(" ").append(Integer.toString(iTagWidth));
	        sbStr.setLength(0);
	      }
	      // The two lists go last, so readers find them at size()-2 and size()-1.
	      vecLineSepStr.addElement(sbSpaces.toString());
	      vecLineSepStr.addElement(sbTags.toString());

	    } // end if (string != 0)
	    return vecLineSepStr;
	  }

	  /**
	   * Greedy word wrap like preprocessTextSL, but tag text is left out of width checks and ~p
	   * pictures reserve blank lines below them. It also stores iWidth in screenWidth and needs
	   * fntActiveFont for the line height.
	   */
	  public Vector preprocessText(String string, int iWidth) {

	    int iFontHeight = fntActiveFont.getHeight();
	    int iLineInImg = 0;

	    screenWidth = iWidth;
	    int iLengthOfString = string.length();

	    int iActualPosition = 0;
	    int iStartPosOfSubstr = 0;
	    int iEndPosOfSubstr = 0;
	    int iPosOfEndLn = 0;
	    int iPosOfSpace = 0;
	    int iPosOfPicture = -1;
	    int iNbOfSpaces = 0;
	    int iHlpActualPos = 0;
	    int iHlpSpaces = 0;
	    int iHlpTags = 0;
	    int iPosOfTag = 0;
	    int iIdxOfTag = 0;
	    int iTagWidth = 0;
	    int iTmpImageH = 0;
	    char chTag = ' ';

	    boolean newLine = false;

	    String sHlpText = null;

	    // Widths of the two-character markers, subtracted so hidden tags do not push words to the
	    // next line.
	    int iBTag = stringWidth("~b");
	    int iUTag = stringWidth("~u");
	    int iDTag = stringWidth("~d");
	    int iLTag = stringWidth("~l");
	    int iCTag = stringWidth("~c");

	    sbStr.setLength(0);

	    if (iLengthOfString != 0) {

	      while (iActualPosition < iLengthOfString) {            //  do until end of string
	        iPosOfEndLn = string.indexOf('\n', iActualPosition);    //  seek for EnterLine chr
	        iPosOfSpace = string.indexOf(' ', iActualPosition);    //  seek for SPACE chr

	        if ( (iPosOfEndLn == -1 && iPosOfSpace == -1)) { //if no SPACE&ENTER
	          iActualPosition = iLengthOfString;
	          iEndPosOfSubstr = iLengthOfString;
	        }
	        else if (iPosOfEndLn != -1 && iPosOfSpace != -1) {     //if both found
	          if (iPosOfEndLn < iPosOfSpace) {
	        		iEndPosOfSubstr = iPosOfEndLn;
		            newLine = true;
	          }
	          if (iPosOfEndLn > iPosOfSpace) {
	            iEndPosOfSubstr = iPosOfSpace;
	            iNbOfSpaces++;
	          }
	        }

	        if (iPosOfEndLn != -1 && iPosOfSpace == -1) {   //if only EnterLine
	          iEndPosOfSubstr = iPosOfEndLn;
	          newLine = true;
	        }
	        if (iPosOfEndLn == -1 && iPosOfSpace != -1) {      //if only SPACE chr
	          iEndPosOfSubstr = iPosOfSpace;
	          iNbOfSpaces++;
	        }

	        if (iPosOfEndLn == -1 && iPosOfSpace == -1) {     //if no EnterLine & SPACE
	          sbStr.append(string.substring(iStartPosOfSubstr, iEndPosOfSubstr));
	        }
	        else {
	          sbStr.append(string.substring(iStartPosOfSubstr, iEndPosOfSubstr + 1));
	        } //end else

			// sum up the width of the tags, which are not drawn
			iTagWidth = 0;
			// Tag width is recounted over the whole buffer after each word, since the buffer can
			// hold tags from earlier words.
			iPosOfTag = 0;
			while(sbStr.toString().indexOf("~", iPosOfTag) != -1) {
				iIdxOfTag = sbStr.toString().indexOf("~", iPosOfTag);
				chTag = sbStr.toString().charAt(iIdxOfTag + 1);
				if(iIdxOfTag == -1)
					break;
				switch(chTag) {
					case 'b':
						iTagWidth += iBTag;
						iPosOfTag = iIdxOfTag + 1;
					break;
					case 'u':
						iTagWidth += iUTag;
						iPosOfTag = iIdxOfTag + 1;
					break;
					case 'd':
						iTagWidth += iDTag;
						iPosOfTag = iIdxOfTag + 1;
					break;
					case 'l':
						iTagWidth += iLTag;
						iPosOfTag = iIdxOfTag + 1;
					break;
					// A colour tag hides its marker and the eight characters after it, the same
					// ten characters drawTagText skips before drawing.
					case 'c':
						sHlpText = sbStr.toString().substring(iIdxOfTag + 2, iIdxOfTag + 10);
						iTagWidth += iCTag + stringWidth(sHlpText);
						iPosOfTag = iIdxOfTag + 1;
					break;
					// A picture tag ends the line at this word; the three digits after the marker
					// pick the entry in imgTempPic.
					case 'p':
						newLine = false;
						bImgInLine = false;
						sHlpText = sbStr.toString().substring(iIdxOfTag + 3, iIdxOfTag + 6);
						int iNb = Integer.parseInt(sHlpText);
						if(imgTempPic[iNb] != null) {
							iTmpImageH = imgTempPic[iNb].getHeight();
							if(iTmpImageH <= 0)
								iTmpImageH = 1;
							// Blank lines reserved under the picture: a 50 px picture with 12 px
							// text gives 4 at line start, or 5 mid-line, since drawTagText then
							// draws it one font height lower.
							if(iIdxOfTag == 0) // image at the start of the line
								iLineInImg = iTmpImageH / iFontHeight;
							if(iIdxOfTag > 1)
								iLineInImg = iTmpImageH / iFontHeight + 1;
							newLine = true;
							bImgInLine = true;
						}
						else {
							// When the picture entry is null, every ~p tag is stripped from the
							// buffer and the text wraps as plain words.
							String tmpStr = deleteTagsP(sbStr.toString());
							sbStr.setLength(0);
							sbStr.append(tmpStr);
						}
						iPosOfTag = iIdxOfTag + 1;
					break;
					default:
						iPosOfTag = iIdxOfTag + 1;
					break;
				}
			}

	        //  a single word wider than the line is put on its own line
	        if ((stringWidth(sbStr.toString()) - iTagWidth > iWidth) && (iNbOfSpaces == 0 || iNbOfSpaces == 1)) {
	            if (sbStr.toString().charAt(sbStr.toString().length() - 1) == ' ') {
	              iNbOfSpaces--;
	            }

	            if (iNbOfSpaces == 0) {
	              iStartPosOfSubstr++;
	              iActualPosition++;

	              vecLineSepStr.addElement(sbStr.toString());
				  sbSpaces.append(" ").append(Integer.toString(iHlpSpaces));
				  sbTags.append(" ").append(Integer.toString(iHlpTags));
				  // A line with a picture is followed by iLineInImg empty lines with zero spaces
				  // and tags, leaving room for drawTagText to draw the image there.
				  if(bImgInLine) {
					  vecIsImage.addElement(Integer.toString(1));
					  vecImageH.addElement(Integer.toString(iTmpImageH));
					  for(int i1 = 0; i1 < iLineInImg; i1++) {
						  vecLineSepStr.addElement("");
						  sbSpaces.append(" ").append(Integer.toString(0));
						  sbTags.append(" ").append(Integer.toString(0));
					  }
				  }
				  else {
					  vecIsImage.addElement(Integer.toString(0));
					  vecImageH.addElement(Integer.toString(0));
				  }
				  bImgInLine = false;
				  iTmpImageH = 0;
				  sbStr.setLength(0);
				  iNbOfSpaces = 0;
	            } // end if (nbofspaces)
	          } // end if (width)

	        if ( ((stringWidth(sbStr.toString()) - iTagWidth) <= iWidth)) {

	          sHlpString = sbStr.toString();
	          iHlpSpaces = iNbOfSpaces;
	          iHlpTags = iTagWidth;

	          if (sHlpString.length() > 1 && sHlpString.charAt(0) == ' ') { // Delete space on the beggining
	            sHlpString = sHlpString.substring(1, sHlpString.length());
	            iHlpSpaces--;
	          }

	          if (sHlpString.length() != 0 && sHlpString.charAt(sHlpString.length() - 1) == ' ') { //  Delete space on the end
	            iHlpSpaces--;
	          }

	          if (newLine) {
	    		  if (sHlpString.length() - 1 == 0) {
					   sHlpString = " ";
					}
					sHlpString = sHlpString.substring(0, sHlpString.length() - 1);
		        	  vecLineSepStr.addElement(sHlpString);
		        	  if(bImgInLine) {
						  vecIsImage.addElement(Integer.toString(1));
						  vecImageH.addElement(Integer.toString(iTmpImageH));

						  for(int i1 = 0; i1 < iLineInImg ; i1++) {
							  vecLineSepStr.addElement("");
							  sbSpaces.append(" ").append(Integer.toString(0));
							  sbTags.append(" ").append(Integer.toString(0));
						  }
					  }
					  else {
						  vecIsImage.addElement(Integer.toString(0));
						  vecImageH.addElement(Integer.toString(0));
					  }
		        	  bImgInLine = false;
					  iTmpImageH = 0;
					  // A line ended by a newline or picture is recorded with 0 gaps, so addSpaces
					  // copies it unchanged instead of stretching it.
					  sbSpaces.append(" ").append(Integer.toString(0));
				 	  sbTags.append(" ").append(Integer.toString(iHlpTags));
					  newLine = false;
					  sbStr.setLength(0);
					  iNbOfSpaces = 0;
	          }

	          iHlpActualPos = iEndPosOfSubstr;
	          iStartPosOfSubstr = iEndPosOfSubstr + 1;
	          iActualPosition = iEndPosOfSubstr + 1;

	        } // end if (width)

	        else {
	          vecLineSepStr.addElement(sHlpString);
	          sbSpaces.append(" ").append(Integer.toString(iHlpSpaces));
	          sbTags.append(" ").append(Integer.toString(iHlpTags));

			  if(bImgInLine) {
				  vecIsImage.addElement(Integer.toString(1));
				  vecImageH.addElement(Integer.toString(iTmpImageH));
				  for(int i1 = 0; i1 < iLineInImg; i1++) {
					  vecLineSepStr.addElement("");
					  sbSpaces.append(" ").append(Integer.toString(0));
					  sbTags.append(" ").append(Integer.toString(0));
				  }
			  }
			  else {
				  vecIsImage.addElement(Integer.toString(0));
				  vecImageH.addElement(Integer.toString(0));
			  }

			  bImgInLine = false;
			  iTmpImageH = 0;
			  sbStr.setLength(0);
			  iNbOfSpaces = 0;
			  iStartPosOfSubstr = iHlpActualPos + 1;
			  iActualPosition = iHlpActualPos + 1;
	        } // end else
	      }

	      // Flushes the last fitting text at the end of the string, with its blank picture lines
	      // if it holds an image.
	      if (sHlpString.length() > 0 && sbStr.length() > 0) {
	        vecLineSepStr.addElement(sHlpString);
	        if(bImgInLine) {
	            for(int i1 = 0; i1 < iLineInImg; i1++) {
									  vecLineSepStr.addElement("");
									  sbSpaces.append(" ").append(Integer.toString(iHlpSpaces));
									  sbTags.append(" ").append(Integer.toString(iHlpTags));
	            }
	            vecIsImage.addElement(Integer.toString(1));
			  	vecImageH.addElement(Integer.toString(iTmpImageH));
	        }
	        else {
	            vecIsImage.addElement(Integer.toString(0));
			  	vecImageH.addElement(Integer.toString(0));
	        }
	        bImgInLine = false;
			iTmpImageH = 0;
	        if (sHlpString.length() != 0 && sHlpString.charAt(sHlpString.length() - 1) == ' ') {
	            iNbOfSpaces--;
	        }
	        sbSpaces.append(" ").append(Integer.toString(iNbOfSpaces));
	        sbTags.append(" ").append(Integer.toString(iTagWidth));
	        sbStr.setLength(0);
	      }
	      vecLineSepStr.addElement(sbSpaces.toString());
	      vecLineSepStr.addElement(sbTags.toString());
	    } // end if (string != 0)
	    return vecLineSepStr;
	  }

  	/**
  	 * Justifies each line to width, using the two trailing lists from a preprocess call. Free
  	 * width is turned into a count of space widths and spread over the line's gaps, with each gap
  	 * widened by at most iMaxSpaces.
  	 */
  	public Vector addSpaces(Vector lines, int width) {

		System.out.println("add Spaces 1 ");
  		int vectorLength = lines.size() - 2;
  		int spaceSize = stringWidth(" ");

  		String spaces = lines.elementAt(vectorLength).toString();
  		String spacesT = lines.elementAt(vectorLength + 1).toString();
  		bAddedSpaces = true;

  		System.out.println("add Spaces 2 ");
  		for(int i = 0; i < vectorLength; i++) {
  			sHlpString = lines.elementAt(i).toString();
  		 	// Tag text is subtracted so only drawn characters count as the line's width.
  		 	int stringLength = stringWidth(sHlpString) - getIntFromString(spacesT, i);
  	    	int nbSpaces = (width - (stringLength)) / spaceSize;
  	    	int spacesInLine = getIntFromString(spaces, i);

  	    	if(spacesInLine == 0)
  	    		linesAddSpaces.addElement(sHlpString);
  	    	else {

  	    		// Example: 24 px free with 4 px spaces gives nbSpaces 6; over 4 gaps that is 1
  	    		// extra per gap (addForEach) and 2 left over (addSpace). A negative gap count
  	    		// leaves both at 0, so the line is copied unchanged.
  	    		int addForEach = 0;
  	    		if(spacesInLine >= 0)
  	    			addForEach = nbSpaces / spacesInLine;
  	    		if(addForEach > iMaxSpaces)
  	    			addForEach = iMaxSpaces;

  	    		int addSpace = 0;
  	    		if(spacesInLine >= 0)
  	    			addSpace = nbSpaces % spacesInLine;
  	    		if(addSpace > iMaxSpaces)
  	    			addSpace = iMaxSpaces;
  	    		// sb becomes one space plus addForEach spaces, the string each single space is
  	    		// replaced with.
  	    		sb.append(" ");
   	    		if(addForEach != 0) {
   	    			X.game.trace("1.1");
   	    			for(int x = 0; x < addForEach; x++) {
   	    				sb.append(" ");
   	    			}
   	    			X.game.trace("1.1.1");
   	    			// sb.toString() is evaluated before the call, which clears the shared sb, so
   	    			// the replacement text is already captured.
   	    			sHlpString = nbOfReplacementRepleace(spacesInLine, sHlpString, " ", sb.toString());
   	    			X.game.trace("1.1.2");
   	    			sHlpString = nbOfReplacementRepleace(addSpace, sHlpString, " ", "  ");
   	    			X.game.trace("1.1.3");
   	    			linesAddSpaces.addElement(sHlpString);
   	    		}
   	    			X.game.trace("1.2");
   	    			if(addSpace != 0 && addForEach == 0) {
   	    				sHlpString = nbOfReplacementRepleace(addSpace, sHlpString, " ", "  ");
   	    				linesAddSpaces.addElement(sHlpString);
   	    			}
   	    			if(addForEach == 0 && addSpace == 0)
   	    				linesAddSpaces.addElement(sHlpString);

   	    			sb.setLength(0);

   	    		}
  		}
  		X.game.trace("1.3");
  			// Each trailing "0" makes getIntFromString return 0 for every index, so
  			// drawLineSeparatedText centres justified lines as if they had no tags.
  			linesAddSpaces.addElement("0");
  			linesAddSpaces.addElement("0");

  		return linesAddSpaces;
  	}

	/**
	 * Draws with the grid font set by setFont(Image, ...): a character's map index gives its
	 * column (index % iCharsInLine) and row (index / iCharsInLine), e.g. index 15 with 13 per row
	 * is column 2, row 1. The clip limits drawing to one cell while the whole image is shifted so
	 * that cell lands at iOfsX.
	 */
	public void drawFont(int posX, int posY, String str, int chG, Graphics g) {
	    int iStrLen = str.length();
	    int iOfsX = posX;
	    iCharGap = chG;
	    int iIncX = iStepX + iCharGap;

	    for (int i = 0; i < iStrLen; i++) {              //go through String chars

	      char c = str.charAt(i);
	      int idx = sActiveFontCharMap.indexOf(c);
	      int ix = idx % iCharsInLine;
	      int iy = idx / iCharsInLine;
		    g.setClip(iOfsX, posY, iStepX, iCharHeight);
		    g.drawImage(imgActiveFontImage, iOfsX - (ix * iStepX), posY - (iy * iCharHeight), Graphics.TOP | Graphics.LEFT);
	      iOfsX += iIncX;
	    }
	  }

		/**
		 * Draws one line, splitting it at each "~": text before the first tag is drawn plainly,
		 * and each tag applies to the text up to the next "~". The lineNb argument is overwritten;
		 * color_line plus startFirstLine gives the absolute line used to look up and record colour
		 * in vecDefColor.
		 */
		public void drawTagText(String textWithTags, int posX, int posY, int lineNb, int color_line, int linesOnScreenNb, int startFirstLine, Graphics g)
  	{
  		int position = 0;
		char chTag = ' ';
		int defaultColor = g.getColor();
  		String part = " ";
		sHlpString = textWithTags;

		if(textWithTags.length() != 0) {
			int startIndex = sHlpString.indexOf("~");
			int nxtIndex = sHlpString.indexOf("~", startIndex + 1);
			lineNb = color_line + startFirstLine;
			if(vecDefColor.size() == 0) {
				vecDefColor.addElement(Integer.toString(defaultColor));
				iExitColor = defaultColor;
			}

			// The colour left by the previous line (iExitColor) becomes this line's start colour
			// the first time this line number is reached.
			if(vecDefColor.size() == lineNb)
				vecDefColor.addElement(Integer.toString(iExitColor));

			if(vecDefColor.size() >= lineNb)
				g.setColor(Integer.parseInt(vecDefColor.elementAt(lineNb).toString()));

			// With no tag the whole line is drawn once, and startIndex 0 with chTag ' ' lets the
			// loop below run one pass that matches no case.
			if(startIndex == -1) {
			    startIndex = 0;
				drawString(textWithTags, posX, posY, g);
			}
			else {
				if(nxtIndex == -1)
					nxtIndex = sHlpString.length();
				part = sHlpString.substring(0, startIndex);
				chTag = sHlpString.charAt(startIndex + 1);
				position = stringWidth(part);
				drawString(part, posX, posY, g);
			}

				// Each pass handles one tag and then finds the next; with no next tag startIndex
				// is -1, and charAt(0) is still valid because the line is non-empty.
				while(startIndex != -1) {
					switch(chTag) {
						case 'b':
							part = sHlpString.substring(startIndex + 2, nxtIndex);
							fntDefaultF = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
							g.setFont(fntDefaultF);
							drawString(part, posX + position, posY, g);
			            	position += stringWidth(part);
						break;
						case 'c':
							part = sHlpString.substring(startIndex + 2, nxtIndex);
							// The colour is the six hex digits from the third to the eighth
							// character after the "~", and the drawn text starts ten characters
							// after it.
							int color = Integer.parseInt(part.substring(1,7),16);
							part = sHlpString.substring(startIndex + 10, nxtIndex);
							g.setColor(color);
							drawString(part, posX + position, posY, g);
							position += stringWidth(part);
							iExitColor = color;
						break;
						case 'd':
							part = sHlpString.substring(startIndex + 2, nxtIndex);
							g.setColor(defaultColor);
							g.setFont(fntActiveFont);
							drawString(part, posX + position, posY, g);
			            	position += stringWidth(part);
							iExitColor = defaultColor;
						break;
						case 'l':
							part = sHlpString.substring(startIndex + 2, nxtIndex);
							drawUnderlineText(part, posX + position, posY, 2, g);
			            	position += stringWidth(part);
						break;
						// Pictures draw no text and do not move position; the image is centred in
						// screenWidth, at posY at line start, otherwise one font height lower to
						// match the lines preprocessText reserved.
						case 'p':
							String sHlpText = sHlpString.substring(startIndex + 3, startIndex + 6);
							int iNb = Integer.parseInt(sHlpText);
							if(imgTempPic[iNb] != null) {
								if(startIndex == 0) {

									int posXp = (screenWidth >> 1) - (imgTempPic[iNb].getWidth() >> 1);
				            		g.drawImage(imgTempPic[iNb], posX + posXp, posY, 0);
								}
								else {

									int posXp = (screenWidth >> 1) - (imgTempPic[iNb].getWidth() >> 1);
									g.drawImage(imgTempPic[iNb], posX + posXp, posY + fntActiveFont.getHeight(), 0);
								}
							}
						break;
						case 'u':
							part = sHlpString.substring(startIndex + 2, nxtIndex);
							drawUnderlineText(part, posX + position, posY, 1, g);
			            	position += stringWidth(part);
						break;
					}
					startIndex = sHlpString.indexOf("~", startIndex + 1);
			        chTag = sHlpString.charAt(startIndex + 1);
			       	nxtIndex = sHlpString.indexOf("~", startIndex + 1);
			        if(nxtIndex == -1)
			        	nxtIndex = sHlpString.length();
				}
				// Restores the caller's colour; the colour reached by this line stays in
				// iExitColor for the next line.
				g.setColor(defaultColor);
			}
		// Records this line's exit colour as the next line's start colour when that entry does not
		// exist yet.
		lineNb = color_line + startFirstLine;
		if(vecDefColor.size() == lineNb)
			vecDefColor.addElement(Integer.toString(iExitColor));
  	}

	/**
	 * Draws the lines of a preprocessed or justified vector that fit in iLinesHeight, starting at
	 * firstLine, one line height apart. The last two vector entries are lists, not text, so they
	 * are excluded from the line count.
	 */
	public void drawLineSeparatedText(Vector vTextToDraw, int firstLine, int posX, int posY, int iLinesWidth, int iLinesHeight, Graphics g) {
		int iLineHeight = X.game.bmpFont2.getHeight() + iLineSpacing;
		// Line height is the bitmap font height plus iLineSpacing; e.g. a 60 px area with 10 px
		// text and 2 px spacing shows 5 lines.
		iLinesOnScreen = iLinesHeight / iLineHeight;
		int textSize = vTextToDraw.size() - 2;
		String sTags = vTextToDraw.elementAt(vTextToDraw.size() - 1).toString();
		// The centre offset is the free width plus the line's tag width, halved where it is used:
		// a 120 px area with an 80 px line holding 10 px of tags gives 50, so a 25 px indent.
		int center;
		if(textSize >= iLinesOnScreen) {
			for(int i = 0; i < iLinesOnScreen; i++) {
				if(i + firstLine < textSize) {
					if(bCentering)
						center = iLinesWidth - stringWidth(vTextToDraw.elementAt(firstLine + i).toString()) + getIntFromString(sTags, firstLine + i);
					else
						center = 0;

					if(bTags) {
						// Passing i and firstLine lets drawTagText index vecDefColor by absolute
						// line number, so colours continue when scrolling.
						drawTagText(vTextToDraw.elementAt(firstLine + i).toString(), posX + center / 2, posY + (dilatationY), i - firstLine, i, iLinesOnScreen, firstLine, g);
					}
					else if(bTags == false) {
						drawString(vTextToDraw.elementAt(firstLine + i).toString(), posX + center / 2, posY, g);
					}
					posY += iLineHeight;
				}
			}
		}
		else {
			// With fewer lines than fit, every line is drawn and dilatationY is not added.
			for(int j = 0; j < textSize; j++) {

				if(bCentering)
					center = iLinesWidth - stringWidth(vTextToDraw.elementAt(j).toString()) + getIntFromString(sTags, j);
				else
					center = 0;

				if(bTags) {
					drawTagText(vTextToDraw.elementAt(firstLine + j).toString(), posX + center / 2, posY, j - firstLine, j, iLinesOnScreen, firstLine, g);
				}
				else if(bTags == false) {
					drawString(vTextToDraw.elementAt(firstLine + j).toString(), posX + center / 2, posY, g);
				}
				posY += iLineHeight;
			}
		}
		// Restores fntActiveFont on g, since a ~b tag may have left the bold system font set.
		g.setFont(fntActiveFont);
	}
}
