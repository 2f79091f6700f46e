import javax.microedition.lcdui.Image;

/**
 * Pairs an image with an integer index; both fields are public and mutable.
 */
final class ImageEntry {

    /** Creates a new instance of ImageEntry */
    public ImageEntry(Image image, int index) {
        this.image = image;
        this.index = index;
    }

    public Image image;
    public int index;
}
