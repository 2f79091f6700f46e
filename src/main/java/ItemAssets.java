import javax.microedition.lcdui.Image;

public final class ItemAssets
{
	static Image[] sprites;
	static Image[] backgrounds;
	static Image[] overlays;
}
