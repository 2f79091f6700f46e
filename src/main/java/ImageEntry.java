import javax.microedition.lcdui.Image;

/**
 * Pairs a GIF frame with its delay; both fields are public and mutable.
 */
final class ImageEntry {

    /** Creates a new instance of ImageEntry */
    public ImageEntry(Image image, int delay) {
        this.image = image;
        this.delay = delay;
    }

    public Image image;
    public int delay;
}
