/**
 * Copies an int array into a new array one element longer, leaving the last element zero.
 */
public class ArrayUtil {

    public static int[] growIntArray(int[] orig, int size) {
        int[] n = new int[orig.length + 1];
        System.arraycopy(orig, 0, n, 0, orig.length);
        return n;
    }
}
