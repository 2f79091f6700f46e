/**
 * Axis-aligned rectangle kept as four edge coordinates. Level uses it for sprite bounds, areas and
 * collision boxes, and copies it to snapshot bounds before a move.
 */
final class Rect
{

    int left;
    int top;
    int right;
    int bottom;

    static void setBounds(Rect bounds, int left, int top, int right, int bottom)
    {
        bounds.left = left;
        bounds.top = top;
        bounds.right = right;
        bounds.bottom = bottom;
    }

    Rect()
    {
        left = top = right = bottom = 0;
    }

    Rect(int left, int top, int right, int bottom)
    {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * The values are copied, so later changes to other leave the snapshot unchanged.
     */
    Rect(Rect other)
    {
        left = other.left;
        right = other.right;
        top = other.top;
        bottom = other.bottom;
    }
}
