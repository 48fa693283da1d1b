/*
 * Lays out and draws tagged text on a MIDP screen. preprocessText, and its tag-free twin
 * preprocessTextSL, wrap a string into lines that fit a given width. They append those lines to
 * vecLineSepStr, followed by two space-separated number tables: gaps per line and hidden tag width
 * per line. addSpaces reads those tables to justify lines by widening their spaces, and
 * drawLineSeparatedText draws a scrolled window of such a vector through drawTagText, which
 * interprets ~u, ~l, ~b, ~c, ~d and ~p tags and carries the text color from line to line through
 * vecDefColor. The output vectors and tables are fields that only grow, so reset() has to run
 * before a new text is laid out.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CFont {
	/**
	 * System font; setFont(Font) sets it and setFont(Image, String, int) clears it. preprocessText
	 * and drawUnderlineText read its height, so they need a system font set first.
	 */
	public Font fntActiveFont;
	public Font fntDefFont;
	public Font fntBoldFont;
	public Font fntDefaultF;
	/**
	 * Bitmap holding every glyph in a grid; drawFont clips one cell out of it per character.
	 */
	public Image imgActiveFontImage;
	/**
	 * Glyphs in grid order, row by row; a character's index here gives its cell, at column index %
	 * iCharsInLine and row index / iCharsInLine.
	 */
	public String sActiveFontCharMap;
	public int iLengthOfAlphabet;
	public int iCharsInLine;
	public int iCharHeight;
	public int iCharGap;
	public int iNbRows;
	public int iStepX;
	/**
	 * Cap on how many spaces addSpaces adds to each gap and on the leftover spaces it spreads; the
	 * constructor sets 4.
	 */
	public int iMaxSpaces;
	/**
	 * Output of the preprocess methods: one string per wrapped line, then the gap table and the
	 * tag-width table as the last two elements.
	 */
	public Vector vecLineSepStr;
	/**
	 * Scratch string shared by the preprocess methods, addSpaces and drawTagText; each overwrites
	 * it, so it holds nothing meaningful between calls.
	 */
	public String sHlpString;
	
	/**
	 * Pending line, built word by word while wrapping.
	 */
	public StringBuffer sbStr = new StringBuffer();
	/**
	 * sbSpaces and sbTags build the two tables, each as one number per emitted line with a space
	 * before every number, such as " 2 0 1".
	 */
	public StringBuffer sbSpaces = new StringBuffer();
	public StringBuffer sbTags = new StringBuffer();
	/**
	 * Output buffer of deleteTags and deleteTagsP, cleared at the start of each.
	 */
	public StringBuffer fixedSB = new StringBuffer();
	/**
	 * Static, so all CFont instances share one buffer, and each constructor call replaces it;
	 * nbOfReplacementRepleace and addSpaces both use it as scratch.
	 */
	public static StringBuffer sb;
	/**
	 * Justified lines from addSpaces, ended by two "0" placeholder tables.
	 */
	public Vector linesAddSpaces;
	public int  nbOfLinesOnScreen;
	public int iLinesOnScreen;
	public int FONT_HEIGHT;
	/**
	 * Color the last drawn line ended with; drawTagText stores it as the start color of the next
	 * new line.
	 */
	public int iExitColor;
	/**
	 * Width given to the last preprocessText call; drawTagText centers ~p pictures within it.
	 */
	public int screenWidth;
	/**
	 * Extra vertical offset, added only when drawLineSeparatedText draws a full screen of tagged
	 * lines.
	 */
	public int dilatationY;
	/**
	 * Start color of each line as a decimal string, indexed by absolute line number.
	 */
	public Vector vecDefColor;
	public boolean bAddedSpaces		= false;
	/**
	 * True while the text may hold tags; deleteTags sets it false so drawLineSeparatedText draws
	 * lines with plain drawString.
	 */
	public boolean bTags				= true;
	public int iLineSpacing;
	public boolean bCentering;
	/**
	 * Pictures addressed by the three-digit number in a ~p tag.
	 */
	public Image[] imgTempPic;
	/**
	 * For every text line preprocessText emits (reserved blank lines aside), vecIsImage gets "1"
	 * or "0" and vecImageH the picture height or "0".
	 */
	public Vector vecImageH, vecIsImage;
	/**
	 * Set while the pending line holds a ~p tag whose picture exists.
	 */
	public boolean bImgInLine = false; 
	int textPosYY = 0;
	
	public CFont() {
		imgActiveFontImage	= null;
		sActiveFontCharMap	= null;
		fntActiveFont		= null;
		this.bTags			= true;
		this.vecLineSepStr	= new Vector();
		linesAddSpaces		= new Vector();
		this.vecDefColor	= new Vector();
		this.iMaxSpaces		= 4;
		this.vecImageH		= new Vector();
		this.vecIsImage		= new Vector();
		sb = new StringBuffer();

		fntBoldFont			= Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	}
	
	public void setFont(Font objFont) {
		imgActiveFontImage	= null;
		fntActiveFont		= objFont;
		this.fntDefFont = objFont;
	}
	
	public void setFontHeight(int fontHeight) {
		FONT_HEIGHT			= fontHeight;
	}
	
	public void setFont(Image picFont, String chrMap, int nbOfFontRows) {
		fntActiveFont		= null;
		imgActiveFontImage	= picFont;
		sActiveFontCharMap	= chrMap;
		iNbRows				= nbOfFontRows;
		iLengthOfAlphabet	= sActiveFontCharMap.length();
		// Example: a 60-character map in 3 rows gives 20 glyphs per row, and a 200-pixel-wide
		// image then gives 10-pixel cells; nbOfFontRows must not be zero.
		iCharsInLine		= iLengthOfAlphabet / iNbRows;
		iStepX				= imgActiveFontImage.getWidth() / iCharsInLine;
		// Cell height comes from X.game.bmpFont, not from the image.
		iCharHeight			= X.game.bmpFont.getHeight();
	}
	
	/**
	 * All widths here are measured by X.game.bmpFont.GetTextWidth, not by fntActiveFont, and
	 * drawString draws through X.game.bmpFont as well.
	 */
	public int stringWidth(String str) {
		return X.game.bmpFont.GetTextWidth(str);		
	}
	
	/**
	 * Clears the line vectors, tables, start colors and string buffers; call it before laying out
	 * or drawing a new text, since the preprocess methods, addSpaces and drawTagText only append.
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
	
	/**
	 * Returns the number at position index, counted from 0, in a table such as " 3 0 2". Each pass
	 * moves to the next pair of spaces, and the digits between them are parsed. For index 1 the
	 * spaces fall at 0 then 2, so sIdx=2, nIdx=4 and "0" is parsed; for index 2, nIdx is -1 and
	 * the rest, "2", is parsed. On "0", which has no space, both stay -1 and substring(0, 1) gives
	 * 0 for every index.
	 */
	public int getIntFromString(String sNumbers, int index) {
		int iValue = 0;
		int sIdx = 0, iStIdx = 0, nIdx = 0, x = 0;

		for(x = 0; x <= index; x++){
		    sIdx 	= sNumbers.indexOf(" ", iStIdx);
		    nIdx 	= sNumbers.indexOf(" ", sIdx +1);
		    iStIdx 	= nIdx;
		}

		//если число не последнее
		if(nIdx != -1)
			iValue	= Integer.parseInt(sNumbers.substring(sIdx +1, nIdx));
		else //or if el.no.is the last!
			iValue	= Integer.parseInt(sNumbers.substring(sIdx +1, sNumbers.length()));

		return(iValue);
	}
	
	/**
	 * Replaces at most nb occurrences of sPatt with sRepl, left to right, and returns the new
	 * string; text with no match comes back as is. Example: nb 2, "a b c d", " " to three spaces
	 * gives "a   b   c d".
	 */
	public String nbOfReplacementRepleace(int nb, String sText, String sPatt, String sRepl) {
        // prepripravi novy retazec
        System.out.println("nahrada 1");
        int iIndex;
        
        String sHlpText;
        sHlpText = sText;
        int iReplacementLen = sRepl.length();
        
        int iPatternLen = sPatt.length();
        
        System.out.println("nahrada 2");
        
        iIndex = sText.indexOf(sPatt);
        
        // A space at index 0 is skipped when sPatt is the same " " literal addSpaces passes, so a
        // leading space is never widened.
        if (iIndex == 0 && sPatt == " ") iIndex = sText.indexOf(sPatt, iIndex + 1);
        
        // ak sa patern nasiel v texte
        sb.setLength(0);
        System.out.println("nahrada 3");
        System.out.println("nb: " + nb);
        if (iIndex != -1){
        	for (int i = 0; i < nb && iIndex != -1; i++){
        		System.out.println("nahrada 3.0");
	            String sLeftHalf = sHlpText.substring(0, iIndex);
	            System.out.println("nahrada 3.1");
	            String sRigthHalf = sHlpText.substring(iIndex + iPatternLen, sHlpText.length());
	            System.out.println("nahrada 3.2");
	            // sb is shared scratch and is cleared after each step, so callers that build sRepl
	            // in sb must take its toString() before calling.
	            sHlpText = sb.append(sLeftHalf).append(sRepl).append(sRigthHalf).toString();
	            System.out.println("nahrada 3.3");
	            // The search resumes after the inserted text, so spaces inside sRepl are not
	            // replaced again.
	            iIndex = sHlpText.indexOf(sPatt, iIndex + iReplacementLen);
	            System.out.println("nahrada 3.4");
	            sb.setLength(0);
	            System.out.println("nahrada 3.5");
        	}
        }
        // vrati novy retazec s nahradenymi literalmi
        System.out.println("nahrada 4");
        return sHlpText;
    }
	
	/**
	 * Draws the text, then a line: iDivider 1 puts it a full system-font height below iLine, and 2
	 * puts it half a height down.
	 */
	private void drawUnderlineText(String str, int iPosition, int iLine, int iDivider, Graphics g) {
				
		drawString(str, iPosition, iLine, g);
		g.drawLine(iPosition, iLine + (fntActiveFont.getHeight() / iDivider), iPosition + stringWidth(str), iLine + (fntActiveFont.getHeight() / iDivider));
		
	}
	
	public void drawString(String str, int iPosX, int iPosY, Graphics g) {
		X.game.bmpFont.DrawText(g, iPosX, iPosY, str);
	}
	
	/**
	 * Returns the text with every tag removed: a ~c tag drops ten characters (the tilde, the
	 * letter and eight more), and any other tilde drops two. Each tilde needs a character after
	 * it. Example: "~bHi ~dyou" becomes "Hi you".
	 */
	public String deleteTags(String sText){
		
		int iPosTag		= 0;
		int iPrevPos	= 0;
		char chTag;
		fixedSB.setLength(0);
	
		while (sText.indexOf('~', iPosTag) != -1){
			iPosTag = sText.indexOf('~', iPosTag);
			chTag = sText.charAt(iPosTag + 1);
			//praca s tagmi
			switch(chTag){
			
				case 'c':
					fixedSB.append(sText.substring(iPrevPos, iPosTag));
					iPrevPos	= iPosTag + 10;
					iPosTag++;
					break;
				default:
					fixedSB.append(sText.substring(iPrevPos, iPosTag));
					iPrevPos	= iPosTag + 2;
					iPosTag++;
					break;
			}
		}
	
		if (iPrevPos < sText.length()) fixedSB.append(sText.substring(iPrevPos, sText.length()));
		// Marks the text as tag-free, so drawLineSeparatedText skips drawTagText.
		bTags = false;
		return fixedSB.toString();
	}
	
	/**
	 * Removes only ~p picture tags, seven characters each, keeping other text and tags;
	 * preprocessText uses it when a tag names a picture that is not loaded.
	 */
	public String deleteTagsP(String sText){
		
		int iPosTag		= 0;
		int iPrevPos	= 0;
		char chTag;
			
		fixedSB.setLength(0);
	
		while (sText.indexOf('~', iPosTag) != -1){
			iPosTag = sText.indexOf('~', iPosTag);
			chTag = sText.charAt(iPosTag + 1);
			//praca s tagmi
			switch(chTag){
			
				case 'p':
					fixedSB.append(sText.substring(iPrevPos, iPosTag));
					iPrevPos	= iPosTag + 7;
					iPosTag++;
					break;
				// Other tags are stepped over but iPrevPos stays put, so they are copied along
				// with the text that follows.
				default:
					iPosTag++;
					break;
			}
		}
	
		if (iPrevPos < sText.length()) fixedSB.append(sText.substring(iPrevPos, sText.length()));
		return fixedSB.toString();
	}
	
	
	
	/**
	 * Wraps text the same way as preprocessText, but without tag widths, pictures or the image
	 * vectors; see the steps there. Unlike preprocessText, a line ended by a newline records its
	 * real gap count, so addSpaces may stretch it.
	 */
	public Vector preprocessTextSL(String sText, int iScreenWidth) {
		int iStrLenght			= sText.length();
		int iActualPos			= 0;
		int iStartPos			= 0;
		int iEndPos				= 0;
		int iNewline			= 0;
		int iSpaces				= 0;
		int iPicture			= 0;
		int iNbOfSpaces			= 0;
		int iHlpActualPos		= 0;
		int iHlpSpaces			= 0;
		int iHlpTags			= 0;
		int iTagWidth			= 0;
		boolean newLine			= false;
		
		if (iStrLenght != 0) {
			//cyklus pozerania koncov riadkov
			while (iActualPos < iStrLenght) {
			
				iNewline		= sText.indexOf('\n', iActualPos);
				iSpaces			= sText.indexOf(' ', iActualPos);
									
				//ak su nastavene posledne pozicie limitanov na -1 - teda nenasli sa ziadne
				if ((iNewline == -1) && (iSpaces == -1)){
					iActualPos	= iStrLenght;
					iEndPos		= iStrLenght;
				}
				
				else if ((iNewline != -1) && (iSpaces != -1)) {
					if (iNewline < iSpaces) {
						iEndPos			= iNewline;
						newLine			= true;
					}
					if (iNewline > iSpaces) {
						iEndPos			= iSpaces;
						iNbOfSpaces++;
					}	
				}
				// ak sa na riadku nevyskytuju medzery
				if ((iNewline != -1) && (iSpaces == -1)){
					iEndPos		= iNewline;
					newLine			= true;
				}			
				// ak sa na riadku nevyskytuju ziadne konce riadka				
				if ((iNewline == -1) && (iSpaces != -1)){
					iEndPos		= iSpaces;
					iNbOfSpaces++;
				}
								
				//ak sa nenasiel ani jeden koniec riadka (aj limit iStrLenght)
				if ((iNewline == -1) && (iSpaces == -1)){
					sbStr.append(sText.substring(iStartPos, iEndPos));
				}
				else {
					sbStr.append(sText.substring(iStartPos, iEndPos + 1));
				}

				if (((iNbOfSpaces == 0) || (iNbOfSpaces == 1)) && (stringWidth(sbStr.toString()) > iScreenWidth)){
					if (sbStr.toString().charAt(sbStr.toString().length() - 1) == ' ') iNbOfSpaces--;
					if (iNbOfSpaces == 0) {
						iStartPos++;
						iActualPos++;
						vecLineSepStr.addElement(sbStr.toString());
						sbSpaces.append(" ").append(Integer.toString(iHlpSpaces));
						sbTags.append(" ").append(Integer.toString(iHlpTags));
						sbStr.setLength(0);
						iNbOfSpaces	= 0;
					}
				}
								
				if (stringWidth(sbStr.toString()) <= iScreenWidth) {
								 
					// nastavi "docasne" premenne
					sHlpString		= sbStr.toString();
					iHlpSpaces		= iNbOfSpaces;
					iHlpTags		= iTagWidth;
										
					//skontroluje retazec, ci nezacina medzerou
					if (sHlpString.length() > 1)
						//skontroluje retazec, ci nezacina medzerou
						if (sHlpString.charAt(0) == ' ') {
							sHlpString	= sHlpString.substring(1, sHlpString.length()); //odstrani medzeru zo zaciatku
							iHlpSpaces--;
						}
					//ak sa retazec konci medzerou
					if ((sHlpString.length() != 0) && (sHlpString.charAt(sHlpString.length() - 1) == ' ')) {
						iHlpSpaces--;
					}
														
					// tu sa zapise riadok
					if (newLine) {
						if (sHlpString.length() - 1  == 0) sHlpString	= " ";
						sHlpString									= sHlpString.substring(0, sHlpString.length() - 1);
						vecLineSepStr.addElement(sHlpString);
						sbSpaces.append(" ").append(Integer.toString(iHlpSpaces));
						sbTags.append(" ").append(Integer.toString(iHlpTags));

						newLine											= false;
						sbStr.setLength(0);
						iNbOfSpaces										= 0;
					}
					iHlpActualPos = iEndPos;
					iStartPos = iEndPos + 1;
					iActualPos = iEndPos + 1;
				}	
				else {
					vecLineSepStr.addElement(sHlpString);
					sbSpaces.append(" ").append(Integer.toString(iHlpSpaces));
					sbTags.append(" ").append(Integer.toString(iHlpTags));
					sbStr.setLength(0);
					iNbOfSpaces	= 0;

					iStartPos = iHlpActualPos + 1;
					iActualPos = iHlpActualPos + 1;
				}
			}
				
			if (sHlpString.length() >0 && sbStr.length() > 0){
				vecLineSepStr.addElement(sHlpString);
				
				if ((sHlpString.length() != 0) && (sHlpString.charAt(sHlpString.length() - 1) == ' ')) iNbOfSpaces--;
				
				sbSpaces.append(" ").append(Integer.toString(iNbOfSpaces));
				sbTags.append(" ").append(Integer.toString(iTagWidth));
				sbStr.setLength(0);
			}
			vecLineSepStr.addElement(sbSpaces.toString());
			vecLineSepStr.addElement(sbTags.toString());
											
		}
		return vecLineSepStr;
	}
	
	/**
	 * Wraps sText into lines whose visible width (measured width minus tag marks) fits
	 * iScreenWidth, breaking at spaces and newlines. It appends them to vecLineSepStr, followed by
	 * the gap and tag-width tables. Words are added one at a time to sbStr, and while it fits it
	 * becomes the candidate line. When a word overflows, the candidate is emitted and reading
	 * restarts after the last break that fit. ~p tags need imgTempPic.
	 */
	public Vector preprocessText(String sText, int iScreenWidth) {
		
		int iFontHeight			= fntActiveFont.getHeight();
		int iLineInImg			= 0;
		screenWidth				= iScreenWidth;
		int iStrLenght			= sText.length();
		int iActualPos			= 0;
		int iStartPos			= 0;
		int iEndPos				= 0;
		int iNewline			= 0;
		int iSpaces				= 0;
		int iPicture			= -1;
		int iNbOfSpaces			= 0;
		int iHlpActualPos		= 0;
		int iHlpSpaces			= 0;
		int iHlpTags			= 0;
		int iPosTag				= 0;
		int iIdxOfTag			= 0;
		int iTagWidth			= 0;
		int iTmpImageH			= 0;
		char chTag			= ' ';

		boolean newLine			= false;
		String sHlpText			= null;
		
		int iBTag, iUTag, iDTag, iLTag, iCTag, iPTag;
		
		// Widths of the two-character tag marks, subtracted later so tags do not count toward line
		// width.
		iBTag	= stringWidth("~b");
		iUTag	= stringWidth("~u");
		iDTag	= stringWidth("~d");
		iLTag	= stringWidth("~l");
		iCTag	= stringWidth("~c");
		iPTag	= stringWidth("~p");
		
		// Only sbStr is cleared here; the output vector and tables keep whatever earlier calls
		// added.
		sbStr.setLength(0);
		
		if (iStrLenght != 0) {
			//cyklus pozerania koncov riadkov
			while (iActualPos < iStrLenght) {
			
				// The next break is the nearer of the next newline and the next space; a space
				// counts one more gap, and a newline ends the line after this word.
				iNewline		= sText.indexOf('\n', iActualPos);
				iSpaces			= sText.indexOf(' ', iActualPos);
									
				//ak su nastavene posledne pozicie limitanov na -1 - teda nenasli sa ziadne
				if ((iNewline == -1) && (iSpaces == -1)){
					iActualPos	= iStrLenght;
					iEndPos		= iStrLenght;
				}
				
				else if ((iNewline != -1) && (iSpaces != -1)) {
					if (iNewline < iSpaces) {
						iEndPos			= iNewline;
						newLine			= true;
					}
					if (iNewline > iSpaces) {
						iEndPos			= iSpaces;
						iNbOfSpaces++;
					}	
				}
				// ak sa na riadku nevyskytuju medzery
				if ((iNewline != -1) && (iSpaces == -1)){
					iEndPos		= iNewline;
					newLine			= true;
				}			
				// ak sa na riadku nevyskytuju ziadne konce riadka				
				if ((iNewline == -1) && (iSpaces != -1)){
					iEndPos		= iSpaces;
					iNbOfSpaces++;
				}
								
				//ak sa nenasiel ani jeden koniec riadka (aj limit iStrLenght)
				if ((iNewline == -1) && (iSpaces == -1)){
					// With no break left, the rest of the text is the last word; otherwise the
					// word is taken together with its delimiter.
					sbStr.append(sText.substring(iStartPos, iEndPos));
				}
				else {
					sbStr.append(sText.substring(iStartPos, iEndPos + 1));
				}
				
				
				  // Tag width is recomputed over the whole pending line after each word.
				  iTagWidth		= 0;
				  iPosTag		= 0;
	 					
				// cyklus pozerania aktualneho riadka na pritomnost tagov
				while (sbStr.toString().indexOf("~", iPosTag) != -1){
					iIdxOfTag = sbStr.toString().indexOf("~", iPosTag);
					chTag = sbStr.toString().charAt(iIdxOfTag + 1);

					//kedze je ulozeny lokalne iba jeden riadok (aktualny), 
					//podla tagov sa zapocita dlzka a posunie sa iIdxOfTag na pozicie dalsieho tagu
					if (iIdxOfTag != -1){
						
						switch(chTag){
							case 'u':
								iTagWidth += iUTag;
								iPosTag = iIdxOfTag + 1;
								break;
							case 'b':
								iTagWidth += iBTag;
								iPosTag = iIdxOfTag + 1;
								break;
							case 'd':
								iTagWidth += iDTag;
								iPosTag = iIdxOfTag + 1;
								break;
							case 'l':
								iTagWidth += iLTag;
								iPosTag = iIdxOfTag + 1;
								break;
							case 'c':
								// A ~c tag hides ten characters, so the mark "~c" plus the eight
								// characters after it are measured as hidden width.
								sHlpText = sbStr.toString().substring(iIdxOfTag + 2, iIdxOfTag + 10);
								iTagWidth += iCTag + stringWidth(sHlpText);
								iPosTag	= iIdxOfTag + 1;
								break;
							case 'p':				
								newLine = false;
								bImgInLine = false;
								
								// The picture number is the three digits starting three characters
								// after the tilde.
								sHlpText = sbStr.toString().substring(iIdxOfTag + 3, iIdxOfTag + 6);
								int iNb = Integer.parseInt(sHlpText);
								
								if (imgTempPic[iNb] != null){
									
									iTmpImageH = imgTempPic[iNb].getHeight();
									if (iTmpImageH <= 0)
										iTmpImageH = 1;
									
									// Blank lines reserved below the line are picture height /
									// font height, plus one when text precedes the tag. Example: a
									// 40-pixel picture and a 12-pixel font reserve 3 lines when
									// the tag starts the line and 4 after text.
									if (iIdxOfTag == 0) //obrazok bude vzdy na riadku sam
										iLineInImg = iTmpImageH / iFontHeight;
									
									//neprazdny riadok a na nom je obrazok
									if (iIdxOfTag > 1)
										iLineInImg = iTmpImageH / iFontHeight + 1;
									
									// A picture ends the line after this word.
									newLine	= true;
									bImgInLine = true;
								}
								
								else {  //ak nesedi cislo obrazku, vymaze tag a riadok ide do predu
									// A number with no loaded picture drops the ~p tags from the
									// pending line, so it is laid out as plain text.
									String tmpStr = deleteTagsP(sbStr.toString());
									sbStr.setLength(0);
									sbStr.append(tmpStr);
								}
								iPosTag	= iIdxOfTag + 1;
								break;
							default:
								iPosTag = iIdxOfTag + 1;
								break;
						}
					}
				} //end while

				// When the pending line is too wide and has no gap once a trailing space is
				// discounted, it is one word wider than the screen; it is emitted whole, unbroken,
				// on its own line.
				if (((stringWidth(sbStr.toString()) - iTagWidth) > iScreenWidth) && ((iNbOfSpaces == 0) || (iNbOfSpaces == 1))){
					if (sbStr.toString().charAt(sbStr.toString().length() - 1) == ' ') iNbOfSpaces--;
					if (iNbOfSpaces == 0) {
						iStartPos++;
						iActualPos++;
						vecLineSepStr.addElement(sbStr.toString());
						sbSpaces.append(" ").append(Integer.toString(iHlpSpaces));
						sbTags.append(" ").append(Integer.toString(iHlpTags));
						
						// A line holding a picture is followed by its reserved blank lines, each
						// with zero in both tables.
						if (bImgInLine) {
							this.vecIsImage.addElement(Integer.toString(1));
							this.vecImageH.addElement(Integer.toString(iTmpImageH));
							
							for (int i = 0; i < iLineInImg; i++){
								vecLineSepStr.addElement("");
								sbSpaces.append(" ").append(Integer.toString(0));
								sbTags.append(" ").append(Integer.toString(0));
							}
						}
						else{
							this.vecIsImage.addElement(Integer.toString(0));
							this.vecImageH.addElement(Integer.toString(0));
						}
						bImgInLine = false;
						iTmpImageH = 0;
						sbStr.setLength(0);
						iNbOfSpaces	= 0;
					}
				}
				// The line fits, so it is kept with its counts as the candidate, in case the next
				// word overflows.
				if (((stringWidth(sbStr.toString()) - iTagWidth) <= iScreenWidth)) {	
						
					// nastavi "docasne" premenne
					sHlpString		= sbStr.toString();
					iHlpSpaces		= iNbOfSpaces;
					iHlpTags		= iTagWidth;

					//skontroluje retazec, ci nezacina medzerou
					if (sHlpString.length() > 1)
						//skontroluje retazec, ci nezacina medzerou
						if (sHlpString.charAt(0) == ' ') {
							// A leading space is dropped and not counted as a gap; a trailing
							// space stays in the string but is not counted either. Example: "aaa
							// bbb " is stored with 1 gap.
							sHlpString	= sHlpString.substring(1, sHlpString.length()); //odstrani medzeru zo zaciatku
							iHlpSpaces--;
						}
					//ak sa retazec konci medzerou
					if ((sHlpString.length() != 0) && (sHlpString.charAt(sHlpString.length() - 1) == ' ')) {
						iHlpSpaces--;
					}
 														
					// tu sa zapise riadok
					if (newLine) {
						// Drops the closing newline; a line holding only the newline becomes an
						// empty line.
						if (sHlpString.length() - 1  == 0) sHlpString	= " ";
						sHlpString									= sHlpString.substring(0, sHlpString.length() - 1);
						vecLineSepStr.addElement(sHlpString);
						if (bImgInLine) {
							this.vecIsImage.addElement(Integer.toString(1));
							this.vecImageH.addElement(Integer.toString(iTmpImageH));
							
							for (int i = 0; i < iLineInImg; i++){
								vecLineSepStr.addElement("");
								sbSpaces.append(" ").append(Integer.toString(0));
								sbTags.append(" ").append(Integer.toString(0));
							}
						}
						else{
							this.vecIsImage.addElement(Integer.toString(0));
							this.vecImageH.addElement(Integer.toString(0));
						}
						bImgInLine = false;		
						iTmpImageH = 0;

						// A zero gap count makes addSpaces copy this line unchanged, so a line
						// ended by a newline or a picture is not stretched.
						sbSpaces.append(" ").append(Integer.toString(0));
						sbTags.append(" ").append(Integer.toString(iHlpTags));

						newLine										= false;
						sbStr.setLength(0);
						iNbOfSpaces									= 0;
					}
					// Remembers this break and moves past it; iHlpActualPos is where reading
					// restarts if the next word overflows.
					iHlpActualPos = iEndPos;
					iStartPos = iEndPos + 1;
					iActualPos = iEndPos + 1;
					
				}
				else {
					// Too wide with several gaps: emit the last candidate and reread from just
					// after its final break. Example: if "aaa bbb " fits and "aaa bbb ccc " does
					// not, "aaa bbb " is emitted with 1 gap and "ccc" starts the next line.
					vecLineSepStr.addElement(sHlpString);
					sbSpaces.append(" ").append(Integer.toString(iHlpSpaces));
					sbTags.append(" ").append(Integer.toString(iHlpTags));
					
					if (bImgInLine) {
						this.vecIsImage.addElement(Integer.toString(1));
						this.vecImageH.addElement(Integer.toString(iTmpImageH));
						
						for (int i = 0; i < iLineInImg; i++){
							vecLineSepStr.addElement("");
							sbSpaces.append(" ").append(Integer.toString(0));
							sbTags.append(" ").append(Integer.toString(0));
						}
					}
					else{
						this.vecIsImage.addElement(Integer.toString(0));
						this.vecImageH.addElement(Integer.toString(0));
					}
					bImgInLine = false;
					iTmpImageH = 0;
					
					sbStr.setLength(0);
					iNbOfSpaces		= 0;
								
					iStartPos = iHlpActualPos + 1;
					iActualPos = iHlpActualPos + 1;
				}
			}
							
			// Emits the final pending line, which the loop leaves unwritten when the text does not
			// end in a newline.
			if (sHlpString.length() >0 && sbStr.length() > 0){
				vecLineSepStr.addElement(sHlpString);
				if (bImgInLine) {
					this.vecIsImage.addElement(Integer.toString(1));
					this.vecImageH.addElement(Integer.toString(iTmpImageH));
					
					for (int i = 0; i < iLineInImg; i++){
						vecLineSepStr.addElement("");
						sbSpaces.append(" ").append(Integer.toString(iHlpSpaces));
						sbTags.append(" ").append(Integer.toString(iHlpTags));
					}
				}
				else{
					this.vecIsImage.addElement(Integer.toString(0));
					this.vecImageH.addElement(Integer.toString(0));
				}
				bImgInLine = false;
				iTmpImageH = 0;

				
				if ((sHlpString.length() != 0) && (sHlpString.charAt(sHlpString.length() - 1) == ' ')) iNbOfSpaces--;
				sbSpaces.append(" ").append(Integer.toString(iNbOfSpaces));
				sbTags.append(" ").append(Integer.toString(iTagWidth));
				sbStr.setLength(0);
			}
			
			// The two tables go last; readers take size() - 2 as the line count.
			vecLineSepStr.addElement(sbSpaces.toString());
			vecLineSepStr.addElement(sbTags.toString());
		}
		return vecLineSepStr;
	}
	
	
	/**
	 * Justifies each line to iScreenWidth by widening its spaces, using the gap and tag-width
	 * tables at the end of vec. It returns linesAddSpaces with one entry per line plus two "0"
	 * tables. Lines with a zero or negative gap count are copied unchanged.
	 */
	public Vector addSpaces(Vector vec, int iScreenWidth){
		
		System.out.println("add Spaces 1 ");
		int iLinesVector	= vec.size() - 2; //-2 pocet zaznamov priradenych na dopocitanie
		// Extra width one more space adds, measured as two spaces minus one so the gap between
		// characters is included.
		int iSpaceWidth		= stringWidth("  ") - stringWidth(" ");	// a space with the gap after it

		int iTableofSpaces	= 0;
		int iEmptySpace		= 0, iSpacesNb = 0, iHlpSpacesNb = 0;
		
		String sTableOfSp	= vec.elementAt(iLinesVector).toString();
		String sTableOfSpT	= vec.elementAt(iLinesVector + 1).toString();
		
		bAddedSpaces = true;
		System.out.println("add Spaces 2 ");
		for (int i = 0; i < iLinesVector; i++) {
			
			// Free width in spaces is (iScreenWidth minus visible width) / iSpaceWidth, where
			// visible width is measured width minus the line's tag width.
			sHlpString = vec.elementAt(i).toString();
			
			//vypocita sa volny priestor (v medzerach) potrebny pre zarovnanie stringu
			iEmptySpace		= (iScreenWidth - (stringWidth(sHlpString) - getIntFromString(sTableOfSpT,i))) / iSpaceWidth;
										
			iTableofSpaces = getIntFromString(sTableOfSp, i); 	// pocet medzier na riadku z tabulky

			if (iTableofSpaces == 0) {													//na riadku sa nenachadzali ziadne medzery
				linesAddSpaces.addElement(sHlpString);
			}
			else{
				
				// Each gap gets iSpacesNb extra spaces, and the remainder adds one space each at
				// the first spaces found from the left; both are capped at iMaxSpaces. Example:
				// width 100, visible 80, space width 4, 2 gaps gives 5 free spaces; each gap
				// becomes 3 spaces and the first gap gets a fourth.
				if (iTableofSpaces < 0)
					iSpacesNb		= 0;
				else
					iSpacesNb		= iEmptySpace / iTableofSpaces;		//vypocita sa priestor na jednu medzeru z celkoveho miesta okolo retazca
				if (iSpacesNb > iMaxSpaces)		//najviac iMaxSpaces medzier
					iSpacesNb	= iMaxSpaces;

				//na pocitanie zvysnych medzier --> rovnomernejsie rozlozenie
				
				if (iTableofSpaces < 0)
					iHlpSpacesNb		= 0;
				else
					iHlpSpacesNb		= iEmptySpace % iTableofSpaces;

				if (iHlpSpacesNb > iMaxSpaces)
					iHlpSpacesNb	= iMaxSpaces;
									
				// The replacement starts with the one space it stands in for.
				sb.append(" ");
											
				// Exactly one of the three branches below adds the line, so linesAddSpaces stays
				// aligned with vec.
				if (iSpacesNb != 0){
					X.game.trace("1.1");
					for (int x = 0; x < iSpacesNb; x++){												//zo zistenych medzier vytvori retazec sb
						sb.append(" ");
					}
					X.game.trace("1.1.1");
					sHlpString = nbOfReplacementRepleace(iTableofSpaces, sHlpString, " ", sb.toString());
					X.game.trace("1.1.2");
					sHlpString = nbOfReplacementRepleace(iHlpSpacesNb, sHlpString, " ", "  ");
					X.game.trace("1.1.3");
					linesAddSpaces.addElement(sHlpString); 
				}
				X.game.trace("1.2");
				
					if (iHlpSpacesNb != 0 && iSpacesNb == 0) { 
					sHlpString = nbOfReplacementRepleace(iHlpSpacesNb, sHlpString, " ", "  ");
						linesAddSpaces.addElement(sHlpString);
				}
					
				if ((iSpacesNb == 0 ) && (iHlpSpacesNb == 0)) {//v pripade, ze sa 
					linesAddSpaces.addElement(sHlpString);       //nepodarilo prevodom vytvorit retazec sb
				}
										 
				sb.setLength(0);
				
			}
		}
			
		X.game.trace("1.3");
			// Placeholder tables: getIntFromString reads 0 from "0" at any index, so
			// drawLineSeparatedText centers these lines with no tag width.
			linesAddSpaces.addElement("0");
			linesAddSpaces.addElement("0");
		return linesAddSpaces;
	}
	
	
	
	/**
	 * Draws str with the bitmap font from setFont(Image, String, int), advancing chG pixels past
	 * each cell. For each character it clips to one cell at the pen position and draws the whole
	 * image shifted so that glyph's cell lands in the clip. The clip is left on the last cell when
	 * it returns.
	 */
	public void drawFont(int iPosX, int iPosY, String str, int chG, Graphics g) {
			int iStrLen = str.length();
			int iOfsX = iPosX;
			iCharGap = chG;
			int iIncX = iStepX + iCharGap;
			for (int i = 0; i < iStrLen; i++) {
				char c = str.charAt(i);
				int idx = sActiveFontCharMap.indexOf(c);
				// Example: with 10 glyphs per row, index 23 is column 3, row 2, so the image is
				// drawn 3 cells left and 2 cells up.
				int ix = idx % iCharsInLine;
				int iy = idx / iCharsInLine;
				g.setClip(iOfsX, iPosY, iStepX, iCharHeight);
				g.drawImage(imgActiveFontImage, iOfsX - (ix * iStepX), iPosY - (iy * iCharHeight), Graphics.TOP | Graphics.LEFT);
				iOfsX += iIncX;
			}
	}
	
	/**
	 * Draws one wrapped line, split at tildes: text before the first tag is drawn plainly, and
	 * each tag letter styles the text up to the next tilde. index is recomputed as line +
	 * posInVec, the absolute line number. That number is used to read and record the line's start
	 * color in vecDefColor.
	 */
	public void drawTagText(String str, int iPosX, int iPosY, int index, int line, int iLinesOnScreen, int posInVec, Graphics g) {
				
		//DECLARATION OF VARIABLES
		int iTxtWidth		= 0;
		char cTag			= ' ';
		String sNumber 		= null;
		int iDefaultColor	= g.getColor();
		sHlpString			= str;
		String sHlpText 	= " ";
		int iTmpIntColor;
		
		if(str.length() != 0)
		{
			int iBgnTag			= sHlpString.indexOf("~");
			int iEndTag			= sHlpString.indexOf("~", iBgnTag + 1);
							
			index = line + posInVec; 

 			// The first line ever drawn records the current graphics color as the default start
 			// color.
 			if (this.vecDefColor.size() == 0) {
				this.vecDefColor.addElement(Integer.toString(iDefaultColor));
				this.iExitColor	= iDefaultColor;
			}
						
			// A line drawn for the first time inherits the color the previous line ended with.
			// Entries are added only when the size equals index, so start colors get recorded only
			// as lines are first drawn in order.
			if (this.vecDefColor.size() == index) {	
				this.vecDefColor.addElement(Integer.toString(this.iExitColor));
			}

			if (this.vecDefColor.size() >= index) {	
				g.setColor(Integer.parseInt(this.vecDefColor.elementAt(index).toString()));
			}
			

			
			if (iBgnTag == -1) //ak sa na riadku nevyskytuju tagy
			{
				// With no tags, the loop below runs once on its default case and then finds no
				// tilde.
				iBgnTag = 0;
				
				drawString(str,iPosX, iPosY, g);	
			}
			
			else {
				// A tag's text runs to the next tilde or, for the last tag, to the end of the
				// line.
				if (iEndTag == -1) iEndTag = sHlpString.length();
				String sPart		= sHlpString.substring(0, iBgnTag);
				cTag				= sHlpString.charAt(iBgnTag + 1);
								
				iTxtWidth			= stringWidth(sPart);
				
				drawString(sPart, iPosX, iPosY, g);
				
			}
			
			
			while (iBgnTag != -1) {
				switch (cTag) {
					case 'u':
						{
							sHlpText = sHlpString.substring(iBgnTag + 2, iEndTag);
							
							drawUnderlineText(sHlpText, iPosX + iTxtWidth, iPosY, 1, g);
								
							iTxtWidth += stringWidth(sHlpText);
									
							break;
						}
					case 'l':
						{
							sHlpText = sHlpString.substring(iBgnTag + 2, iEndTag);
							
							drawUnderlineText(sHlpText, iPosX + iTxtWidth, iPosY, 2, g);
								
							iTxtWidth += stringWidth(sHlpText);
							break;
						}
					case 'b':
					{
						sHlpText = sHlpString.substring(iBgnTag + 2, iEndTag);

						// Sets g's font to a small bold system font; ~d and the end of
						// drawLineSeparatedText set fntActiveFont back.
						fntDefaultF=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
						g.setFont(fntDefaultF);
						
						drawString(sHlpText, iPosX + iTxtWidth, iPosY, g);
						
						iTxtWidth += stringWidth(sHlpText);
						break;
					}
					case 'c':
					{
						//SAVING COLOR TEXT AND PRINT IT
						sHlpText = sHlpString.substring(iBgnTag + 2, iEndTag);
						// Characters 3 to 8 after the tilde are parsed as a hex RGB color, and the
						// text starts ten characters after the tilde, matching what deleteTags and
						// preprocessText skip.
						String sColor = sHlpText.substring(1, 7);
						iTmpIntColor = Integer.parseInt(sColor, 16); // hexadecimal
						sHlpText = sHlpString.substring(iBgnTag + 10, iEndTag);

						g.setColor(iTmpIntColor);
						drawString(sHlpText, iPosX + iTxtWidth, iPosY, g);
						
						//increase value of iTxtWidth for next printing
						iTxtWidth += stringWidth(sHlpText);
						// Kept so the next line starts in this color.
						this.iExitColor = iTmpIntColor;
						
						break;		
					}
					case 'd':
					{
						sHlpText = sHlpString.substring(iBgnTag + 2, iEndTag);	
						
						// Restores the color g had when this method was entered, and the system
						// font.
						g.setColor(iDefaultColor);	
						g.setFont(this.fntActiveFont);
						drawString(sHlpText, iPosX + iTxtWidth, iPosY, g);
						
						iTxtWidth += stringWidth(sHlpText);
						this.iExitColor = iDefaultColor;
						
						break;
					}
					case 'p':
					{
						// Draws picture iNb centered in screenWidth: at the line's y when the tag
						// starts the line, otherwise one font height lower, below the line's text,
						// over the blank lines preprocessText reserved.
						sNumber = sHlpString.substring(iBgnTag + 3, iBgnTag + 6);
						int iNb = Integer.parseInt(sNumber);
						int posX;
						
						if (this.imgTempPic[iNb] != null){
							if (iBgnTag == 0) {
								posX = (this.screenWidth >> 1) - (this.imgTempPic[iNb].getWidth() >> 1);
								g.drawImage(this.imgTempPic[iNb], iPosX + posX, iPosY, 0);
								
							}
							else {
								posX = (this.screenWidth >> 1) - (this.imgTempPic[iNb].getWidth() >> 1);
								g.drawImage(this.imgTempPic[iNb], iPosX + posX, iPosY + fntActiveFont.getHeight(), 0);
							}
							
						}
						break;
					}
					default:
						break;
				}
						
					// Moves to the next tag; when none is left, iBgnTag is -1 and the loop ends.
					iBgnTag		= sHlpString.indexOf("~", iBgnTag + 1);
					cTag		= sHlpString.charAt(iBgnTag + 1);
					iEndTag		= sHlpString.indexOf("~", iBgnTag + 1);

					if (iEndTag == -1)	
						iEndTag = sHlpString.length();
					
			}
					
			// Restores the color g had on entry.
			g.setColor(iDefaultColor);
		}
		// Even an empty line records a start color, so later lines keep their index.
		index = line + posInVec;

		if (this.vecDefColor.size() == index) {	
			this.vecDefColor.addElement(Integer.toString(this.iExitColor));
		}

	}
	
	/**
	 * Draws the lines of a vector from the preprocess methods or addSpaces, starting at line
	 * iLineOnScrn, as many as fit in iLinesHeight, optionally centered in iMaxWidth.
	 */
	public void drawLineSeparatedText(Vector vecText, int iLineOnScrn, int iPosX,
									  int iPosY, int iMaxWidth, int iLinesHeight, Graphics g) {
		
		// Example: font height 12, iLineSpacing 2 and iLinesHeight 100 give 14-pixel lines and 7
		// lines on screen.
		int iLineHeight = X.game.bmpFont.getHeight() + iLineSpacing;
				
		iLinesOnScreen	= iLinesHeight / iLineHeight;
				
		// The last two elements are tables, not lines; the last one holds tag widths for
		// centering.
		int iVectorLen	= vecText.size() -2;

		String sTagT	= vecText.elementAt(vecText.size() - 1).toString();
		int iHlpWidth;
		
		if (iVectorLen >= this.iLinesOnScreen) {
			for (int i = 0; (i < this.iLinesOnScreen) && (i + iLineOnScrn < iVectorLen); i++) {
				
				//centering
				if (bCentering)
					iHlpWidth = iMaxWidth - this.stringWidth(vecText.elementAt(iLineOnScrn + i).toString()) + this.getIntFromString(sTagT, iLineOnScrn + i);
				else
					iHlpWidth = 0;
				
				// drawTagText gets posInVec = iLineOnScrn and line = i, so its color index is the
				// absolute line number.
				if(bTags)
					drawTagText(vecText.elementAt(iLineOnScrn + i).toString(), iPosX + (iHlpWidth / 2), iPosY + dilatationY, i - iLineOnScrn, i, this.iLinesOnScreen, iLineOnScrn, g);
				else if (!bTags)
					drawString(vecText.elementAt(iLineOnScrn + i).toString(), iPosX + (iHlpWidth / 2), iPosY, g);
				
				iPosY = iPosY + iLineHeight;
			}
		}
		
		else {
			// The text is shorter than a screen, so the loop runs once per line in the vector.
			for (int i = 0; i < iVectorLen; i++) {
				
				//centering
				if (bCentering)
					iHlpWidth = iMaxWidth - this.stringWidth(vecText.elementAt(i).toString()) + this.getIntFromString(sTagT, i);
				else
					iHlpWidth = 0;
				
				if(bTags)
					drawTagText(vecText.elementAt(iLineOnScrn + i).toString(), iPosX + (iHlpWidth / 2), iPosY, i - iLineOnScrn, i, this.iLinesOnScreen, iLineOnScrn, g);
				else if (!bTags)
					drawString(vecText.elementAt(iLineOnScrn + i).toString(), iPosX + (iHlpWidth / 2), iPosY, g);
				
				iPosY = iPosY + iLineHeight;
			}
		}
		// Undoes any bold font left on g by a ~b tag.
		g.setFont(this.fntActiveFont);
	}

}
