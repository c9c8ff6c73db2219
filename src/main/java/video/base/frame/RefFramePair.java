/*
 * Static helpers only; for values in range, get undoes pack.
 */
package video.base.frame;

/**
 * Two reference frames (0 to 3) and a compound flag in one int: first in bits 0-1, second in
 * bits 2-3 and the flag in bit 4.
 */
public class RefFramePair
{
    public static int pack(int firstRef, int secondRef, int compound)
    {
        // Example: pack(1, 2, 1) is 1 | 8 | 16 = 25, and get(25, 0), get(25, 1) and get(25, 2)
        // give 1, 2 and 1.
        return firstRef & 3 | ( secondRef & 3 ) << 2 | compound << 4;
    }

    /**
     * Index 0 and 1 give the references, 2 gives the compound flag.
     */
    public static int get(int pair, int index)
    {
        return pair >> 2 * index & 3;
    }
}
