/*
 * Three package-visible static Image arrays, each null until something assigns it.
 */
import javax.microedition.lcdui.Image;

public final class ItemAssets
{
	static Image[] enemy9Frames;
	static Image[] enemy9FramesRight;
	static Image[] enemy9ExplodeFrames;
}
