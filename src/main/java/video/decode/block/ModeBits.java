/*
 * Each field is read by shifting it to the top of the int and back arithmetically, so its sign
 * returns: pack(-1, 3, 2) gives getRow -1, getCol 3 and getRef 2.
 */
package video.decode.block;

/**
 * One motion vector in an int: signed 14-bit row in bits 16-29, signed 14-bit column in bits 2-15
 * and the reference (0 to 3) in bits 0-1, so pack(0, 0, 0) is 0.
 */
public class ModeBits
{
    public static int pack(int row, int col, int ref)
    {
        return row << 16 | ( col & 0x3FFF ) << 2 | ref & 3;
    }

    public static int getRow(int mv)
    {
        return mv << 2 >> 18;
    }

    public static int getCol(int mv)
    {
        return mv << 16 >> 18;
    }

    public static int getRef(int mv)
    {
        return mv & 3;
    }
}
