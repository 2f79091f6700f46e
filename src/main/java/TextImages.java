/*
 * Loads character glyphs from a strip image and maps a string to one glyph per character. The
 * constructor fills the static glyphs array from /font.png, and toGlyphs only reads it. So a
 * TextImages must be built before toGlyphs is called, or glyphs is still null when it is indexed.
 * Letters map case-insensitively, and some digits and symbols have their own slots. Any other
 * character falls back to a shared glyph.
 */
import javax.microedition.lcdui.Image;

final class TextImages
{
	/**
	 * Static, so the last constructor call sets glyphs for every caller.
	 */
	private static Image[] glyphs;

	/**
	 * Cuts each glyph as a 12-pixel-high region of the strip. The regions sit side by side: each x
	 * is the previous x plus its width, as in 0+10=10 and 10+9=19.
	 */
	TextImages()
	{
		try
		{
			// Only slots 0 to 46 are filled, and toGlyphs never reads 47 to 49.
			glyphs = new Image[50];
			// Slots 0 to 25 are the letters A to Z in order.
			glyphs[0] = FrameBank.extractImage(Image.createImage("/font.png"), 0, 0, 10, 12);
			glyphs[1] = FrameBank.extractImage(Image.createImage("/font.png"), 10, 0, 9, 12);
			glyphs[2] = FrameBank.extractImage(Image.createImage("/font.png"), 19, 0, 10, 12);
			glyphs[3] = FrameBank.extractImage(Image.createImage("/font.png"), 29, 0, 10, 12);
			glyphs[4] = FrameBank.extractImage(Image.createImage("/font.png"), 39, 0, 10, 12);
			glyphs[5] = FrameBank.extractImage(Image.createImage("/font.png"), 49, 0, 10, 12);
			glyphs[6] = FrameBank.extractImage(Image.createImage("/font.png"), 59, 0, 10, 12);
			glyphs[7] = FrameBank.extractImage(Image.createImage("/font.png"), 69, 0, 10, 12);
			glyphs[8] = FrameBank.extractImage(Image.createImage("/font.png"), 78, 0, 5, 12); //I
			glyphs[9] = FrameBank.extractImage(Image.createImage("/font.png"), 83, 0, 8, 12);
			glyphs[10] = FrameBank.extractImage(Image.createImage("/font.png"), 91, 0, 11, 12);
			glyphs[11] = FrameBank.extractImage(Image.createImage("/font.png"), 102, 0, 10, 12);
			glyphs[12] = FrameBank.extractImage(Image.createImage("/font.png"), 112, 0, 11, 12);
			glyphs[13] = FrameBank.extractImage(Image.createImage("/font.png"), 123, 0, 10, 12); //N
			glyphs[14] = FrameBank.extractImage(Image.createImage("/font.png"), 133, 0, 10, 12);
			glyphs[15] = FrameBank.extractImage(Image.createImage("/font.png"), 143, 0, 10, 12);
			glyphs[16] = FrameBank.extractImage(Image.createImage("/font.png"), 153, 0, 10, 12);
			glyphs[17] = FrameBank.extractImage(Image.createImage("/font.png"), 163, 0, 10, 12);
			glyphs[18] = FrameBank.extractImage(Image.createImage("/font.png"), 173, 0, 11, 12); //S
			glyphs[19] = FrameBank.extractImage(Image.createImage("/font.png"), 184, 0, 10, 12);
			glyphs[20] = FrameBank.extractImage(Image.createImage("/font.png"), 194, 0, 10, 12);
			glyphs[21] = FrameBank.extractImage(Image.createImage("/font.png"), 204, 0, 10, 12);
			glyphs[22] = FrameBank.extractImage(Image.createImage("/font.png"), 214, 0, 10, 12);
			glyphs[23] = FrameBank.extractImage(Image.createImage("/font.png"), 224, 0, 10, 12);
			glyphs[24] = FrameBank.extractImage(Image.createImage("/font.png"), 234, 0, 10, 12);
			glyphs[25] = FrameBank.extractImage(Image.createImage("/font.png"), 244, 0, 9, 12); //Z
			// Slots 26 to 35 hold the digits 1 to 9 and then 0.
			glyphs[26] = FrameBank.extractImage(Image.createImage("/font.png"), 253, 0, 5, 12); //1
			glyphs[27] = FrameBank.extractImage(Image.createImage("/font.png"), 258, 0, 10, 12);
			glyphs[28] = FrameBank.extractImage(Image.createImage("/font.png"), 268, 0, 10, 12);
			glyphs[29] = FrameBank.extractImage(Image.createImage("/font.png"), 278, 0, 10, 12);
			glyphs[30] = FrameBank.extractImage(Image.createImage("/font.png"), 288, 0, 10, 12);
			glyphs[31] = FrameBank.extractImage(Image.createImage("/font.png"), 298, 0, 10, 12);
			glyphs[32] = FrameBank.extractImage(Image.createImage("/font.png"), 308, 0, 10, 12); //7
			glyphs[33] = FrameBank.extractImage(Image.createImage("/font.png"), 318, 0, 10, 12);
			glyphs[34] = FrameBank.extractImage(Image.createImage("/font.png"), 328, 0, 10, 12); //9
			glyphs[35] = FrameBank.extractImage(Image.createImage("/font.png"), 338, 0, 10, 12); //0

			glyphs[36] = FrameBank.extractImage(Image.createImage("/font.png"), 348, 0, 10, 12); //+
			glyphs[37] = FrameBank.extractImage(Image.createImage("/font.png"), 358, 0, 7, 12); //-
			glyphs[38] = FrameBank.extractImage(Image.createImage("/font.png"), 365, 0, 9, 12); //*
			glyphs[39] = FrameBank.extractImage(Image.createImage("/font.png"), 374, 0, 10, 12); //divide

			glyphs[40] = FrameBank.extractImage(Image.createImage("/font.png"), 384, 0, 5, 12); //!

			glyphs[41] = FrameBank.extractImage(Image.createImage("/font.png"), 389, 0, 4, 12); //.
			glyphs[42] = FrameBank.extractImage(Image.createImage("/font.png"), 393, 0, 5, 12); //,
			glyphs[43] = FrameBank.extractImage(Image.createImage("/font.png"), 398, 0, 9, 12); //?
			glyphs[44] = FrameBank.extractImage(Image.createImage("/font.png"), 407, 0, 9, 12); //@
			// toGlyphs uses this slot as the fallback in its default case.
			glyphs[45] = FrameBank.extractImage(Image.createImage("/font.png"), 416, 0, 7, 12); // any other character
			glyphs[46] = FrameBank.extractImage(Image.createImage("/font.png"), 426, 0, 4, 12); //:
		}
		catch(Exception e)
		{
         // If any load fails, the slots after it stay null, so toGlyphs can then return nulls for
         // those characters.
         System.out.println("Error:asd834"+e);
    	}
   }

	/**
	 * Returns an array as long as txt, with one glyph per position; for example, "Hi!" gives
	 * glyphs 7, 8 and 40. An empty string gives an empty array.
	 */
	public static Image[] toGlyphs(String txt)
	{
		Image[] img = new Image[txt.length()];
		char c;
		for(int i = 0; i < txt.length(); i++)
		{
			switch(c=txt.charAt(i))
			{	
				// Upper and lower case share one glyph, so "a" and "A" both give slot 0.
				case 'a':
				case 'A':
					img[i] = glyphs[0];
				break;
				case 'b':
				case 'B':
					img[i] = glyphs[1];
				break;
				case 'c':
				case 'C':
					img[i] = glyphs[2];
				break;
				case 'd':
				case 'D':
					img[i] = glyphs[3];
				break;
				case 'e':
				case 'E':
					img[i] = glyphs[4];
				break;
				case 'f':
				case 'F':
					img[i] = glyphs[5];
				break;
				case 'g':
				case 'G':
					img[i] = glyphs[6];
				break;
				case 'h':
				case 'H':
					img[i] = glyphs[7];
				break;
				case 'i':
				case 'I':
					img[i] = glyphs[8];
				break;
				case 'j':
				case 'J':
					img[i] = glyphs[9];
				break;
				case 'k':
				case 'K':
					img[i] = glyphs[10];
				break;
				case 'l':
				case 'L':
					img[i] = glyphs[11];
				break;
				case 'm':
				case 'M':
					img[i] = glyphs[12];
				break;
				case 'n':
				case 'N':
					img[i] = glyphs[13];
				break;
				case 'o':
				case 'O':
					img[i] = glyphs[14];
				break;
				case 'p':
				case 'P':
					img[i] = glyphs[15];
				break;
				case 'q':
				case 'Q':
					img[i] = glyphs[16];
				break;
				case 'r':
				case 'R':
					img[i] = glyphs[17];
				break;
				case 's':
				case 'S':
					img[i] = glyphs[18];
				break;
				case 't':
				case 'T':
					img[i] = glyphs[19];
				break;
				case 'u':
				case 'U':
					img[i] = glyphs[20];
				break;
				case 'v':
				case 'V':
					img[i] = glyphs[21];
				break;
				case 'w':
				case 'W':
					img[i] = glyphs[22];
				break;
				case 'x':
				case 'X':
					img[i] = glyphs[23];
				break;
				case 'y':
				case 'Y':
					img[i] = glyphs[24];
				break;
				case 'z':
				case 'Z':
					img[i] = glyphs[25];
				break;
				case '1':
					img[i] = glyphs[26];
				break;
				case '2':
					img[i] = glyphs[27];
				break;
				case '3':
					img[i] = glyphs[28];
				break;
				case '4':
					img[i] = glyphs[29];
				break;
				case '5':
					img[i] = glyphs[30];
				break;
				case '6':
					img[i] = glyphs[31];
				break;
				case '7':
					img[i] = glyphs[32];
				break;
				case '8':
					img[i] = glyphs[33];
				break;
				case '9':
					img[i] = glyphs[34];
				break;
				case '0':
					img[i] = glyphs[35];
				break;
				case '+':
					img[i] = glyphs[36];
				break;
				case '-':
					img[i] = glyphs[37];
				break;
				case '*':
					img[i] = glyphs[38];
				break;	
				case '/':
					img[i] = glyphs[39];
				break;
				case '!':
					img[i] = glyphs[40];
				break;		
				case '.':
					img[i] = glyphs[41];
				break;
				case ',':
					img[i] = glyphs[42];
				break;
				case '?':
					img[i] = glyphs[43];
				break;
				case '@':
					img[i] = glyphs[44];
				break;	
				// The colon uses slot 46, which comes after the fallback slot 45.
				case ':':
					img[i] = glyphs[46];
				break;						
				// Spaces and every unlisted character, including lower-case forms of no letter,
				// get the fallback glyph.
				default:
					img[i] = glyphs[45];
				break;								
			}
		}
		return img;
	}
}
