import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A simple wrapper around an <code>Image</code>
 * object loaded from an image file resource.
 */
public final class ImageAsset
{
	/**
	 * Stays null when the resource could not be loaded.
	 */
	public Image image;

   /**
    * Creates an empty asset.
    */
   public ImageAsset()
   {
   }
   
   /**
    * Creates this object from an image resource.
    *
    * @param rc The resource path; ".png" and a leading "/" are
    * added if missing.
    */
   public ImageAsset(String rc)
   {
		// For example "ship" becomes "/ship.png".
		if(rc.endsWith(".png") == false) rc += ".png";
		if(rc.startsWith("/") == false) rc = "/"+rc;
		try
		{
			image = Image.createImage(rc);
		}
		catch(Exception e)
		{
			System.out.println("Error:platform:Bitmap:constructor:"+rc+":"+e);
		}
   }
	
   /**
    * Draws the image of the given asset using the specified top
    * left corner starting position.
    *
    * @param g The provided graphics object.
    * @param res The image resource wrapped in an asset object.
    * @param x The left coordinate position to draw the image at
    * @param y The top coordinate position to draw the image at
    */   
   public static void drawBitmap(Graphics g, ImageAsset res, int x, int y)
   {
		// MIDP treats anchor 0 as top left.
		g.drawImage(res.image, x, y, 0);	
   }

		
	public static void drawImage(Graphics g, Image img, int x, int y)
	{
		g.drawImage(img, x, y, 0);
	}
	
	public static void fillRect(Graphics g, int x, int y, int w, int h, int r, int go, int b)
	{
		g.setColor(r,go,b);
		g.fillRect(x,y,w,h);
	}

	/**
	 * Returns the y just below the last line. measureTextHeight uses the same font, so the filled
	 * box matches the lines.
	 */
	public static int drawWrappedText(Graphics g, String text, int x, int y, int w)
	{
		int txH = measureTextHeight(text, w);
		ImageAsset.fillRect(g, x, y, w, txH, 190,0,0);

		g.setColor(234,255,0);
		
		Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		g.setFont(f);
		
		Vector lines = wrapText(text, f, w);
		for(int i = 0; i < lines.size(); i++)
		{
			int yy = y+(f.getHeight() * i);
			g.drawString((String)lines.elementAt(i), x, yy, 0);
			// The underline uses the trimmed width because wrapped lines keep their trailing
			// space.
			g.drawLine(x, yy+f.getHeight(), x+f.stringWidth(((String)lines.elementAt(i)).trim()), yy+f.getHeight());
		}
		
		return (y+(f.getHeight() * lines.size()));
	}
	
	public static int measureTextHeight(String text, int w)
	{
		Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		Vector lines = wrapText(text, f, w);
		
		return lines.size() * f.getHeight();
	}
	
	/**
	 * Breaks only at spaces, and a word wider than width is not split. Null text gives no lines;
	 * empty text gives one empty line.
	 */
	private static Vector wrapText(String text, Font font, int width)
	{
		Vector linesVect = new Vector();
		if(text == null) return linesVect;
		
		boolean wrapping = true;
		int lineStart = 0;
		int pos = -1;
		
		while(wrapping)
		{
			int lastPos;
			// extend the line word by word until it gets too wide
			do
			{
				lastPos = pos;
				
				// at end of text: the rest becomes the last line
				if(pos == (text.length() - 1))
				{
					wrapping = false;
					break;
				}
				
				pos = text.indexOf(' ', lastPos + 1);
				
				// at last word
				if(pos == -1)
				{
					pos = text.length() - 1;
				}
			}
			while(font.substringWidth(text, lineStart, pos - lineStart) <= width);
			
			linesVect.addElement(text.substring(lineStart, lastPos + 1));
			lineStart = lastPos + 1;
		}
		
		return linesVect;
	} 
}
