/*
 * readSymbol splits range by the probability and picks the bit by comparing value with the split.
 * It then shifts both left until range is at least 128, pulling in a byte every eight shifts.
 * readTree and readSign share this state.
 */
package video.decode;

/**
 * Boolean (arithmetic) decoder in the VP8/VP9 style over a byte array. Reads past the end see zero
 * bytes.
 */
public class EntropyReader
{
    private final byte[] data;
    private int position;
    private int value;
    private int range = 255;
    private int bitCount;

    public EntropyReader(byte[] data)
    {
        this.data = data;
        // Empty input leaves value at 0, so every symbol reads as 0.
        this.value = nextByte() << 8 | nextByte();
    }

    private int nextByte()
    {
        return position < data.length ? data[position++] & 0xff : 0;
    }

    /**
     * Reads one bit that is 0 with probability prob / 256.
     */
    public int readSymbol(int prob)
    {
        // Example: range 255 and prob 128 give split 128; a 1 bit leaves range 127, which one
        // shift doubles to 254.
        int split = 1 + ( ( range - 1 ) * prob >> 8 );
        int bigSplit = split << 8;
        int bit;
        if( value >= bigSplit ){
            bit = 1;
            range -= split;
            value -= bigSplit;
        }else{
            bit = 0;
            range = split;
        }

        while( range < 128 )
        {
            value <<= 1;
            range <<= 1;
            if( ++bitCount == 8 ){
                bitCount = 0;
                value |= nextByte();
            }
        }

        return bit;
    }

    /**
     * Walks a tree whose entries above 0 index the next node pair and the others are negated
     * leaves; node i reads with probs[i >> 1].
     */
    public int readTree(int[] tree, int[] probs)
    {
        int index = 0;
        // Example: tree {0, 2, -1, -2} returns 0 when the first bit is 0; otherwise it reads with
        // probs[1] and returns 1 or 2.
        while( ( index = tree[index + readSymbol(probs[index >> 1])] ) > 0 )
        {
        }
        return -index;
    }

    /**
     * A sign bit at even odds; 1 means negative.
     */
    public int readSign()
    {
        return readSymbol(128);
    }
}
