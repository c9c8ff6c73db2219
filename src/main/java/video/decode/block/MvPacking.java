/*
 * Packs two motion values and a count into one long, and every edit clears the count bits before
 * writing the new count.
 */
package video.decode.block;

/**
 * An ordered list of up to two parts (ModeBits values, which fit 30 bits) in a long: slot 0 in bits
 * 0-30, slot 1 in bits 31-61 and the count in bits 62-63. 0L is the empty list; parts appended to
 * a full list are dropped.
 */
public class MvPacking
{
    private static final long COUNT = 3L << 62;

    public static long pack(int first, int second)
    {
        return setPart(setPart(2L << 62, 0, first), 1, second);
    }

    public static int getPart(long list, int index)
    {
        // The slot is shifted up to bit 63 and back 33 places, which sign-extends its 31 bits.
        return (int) ( list << ( index == 0 ? 33 : 2 ) >> 33 );
    }

    public static int countParts(long list)
    {
        return (int) ( list >>> 62 );
    }

    public static long appendPart(long list, int part)
    {
        int count = countParts(list);
        // Example: appendPart(0L, a) writes a to slot 0 with count 1, and a third append returns
        // the list unchanged.
        return count >= 2 ? list : setPart(list, count, part) & ~COUNT | (long) ( count + 1 ) << 62;
    }

    /**
     * Puts head in slot 0, so it stays first whatever is appended later.
     */
    public static long startWith(long list, int head)
    {
        // Slot 0 is overwritten, not shifted, and the count is raised to at least 1.
        return setPart(list, 0, head) & ~COUNT | (long) Math.max(1, countParts(list)) << 62;
    }

    private static long setPart(long list, int index, int part)
    {
        int shift = 31 * index;
        return list & ~( 0x7FFFFFFFL << shift ) | ( part & 0x7FFFFFFFL ) << shift;
    }
}
