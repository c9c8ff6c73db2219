/*
 * Decodes the fields every block starts with from an entropy reader, reading its contexts from a
 * shared TileContext and writing results back into it. Subclasses supply decodeBlock and
 * isAvailable, and the instance fields hold one block's decoded values. readSkipFlag depends on
 * call order. It reads the flags that earlier blocks stored in the above and left arrays, then
 * overwrites them for the blocks that follow.
 */
package video.decode.block;

import video.decode.EntropyReader;

/**
 * Base of the block decoders: the decoded block values and the reads shared by every block
 * (segment id, skip flag, transform size).
 */
public abstract class BlockPredictor
{
    public int segmentId;
    public boolean skip;
    public int txSize;
    public int yMode;
    public int subModes;
    public int uvMode;

    public BlockPredictor(){
    }

    public BlockPredictor(int segmentId, boolean skip, int txSize, int yMode, int subModes, int uvMode){
        this.segmentId = segmentId;
        this.skip = skip;
        this.txSize = txSize;
        this.yMode = yMode;
        this.subModes = subModes;
        this.uvMode = uvMode;
    }

    public abstract BlockPredictor decodeBlock(int col, int row, int blockSize, EntropyReader reader, TileContext ctx);

    public abstract boolean isAvailable();

    public static int readSegmentId(EntropyReader reader, TileContext ctx)
    {
        return reader.readTree(BlockTables.segmentTree, ctx.getSegmentProbs());
    }

    /**
     * The context counts the skipped left and above neighbours, from 0 to 2. The flag is copied
     * over the block extent for later blocks.
     */
    public boolean readSkipFlag(int col, int row, int blockSize, EntropyReader reader, TileContext ctx)
    {
        boolean[] above = ctx.getAboveSkipped();
        boolean[] left = ctx.getLeftSkipped();
        // Left flags live in an 8-row window indexed by row & 7. The left neighbour counts only
        // when col is past tileColStart, and the above one only below the first row. Example: both
        // neighbours skipped gives context 2, so the third skippedProbs entry is used.
        int context = ( row > 0 && above[col] ? 1 : 0 ) + ( col > ctx.getTileColStart() && left[row & 7] ? 1 : 0 );
        boolean skip = reader.readSymbol(ctx.getSkippedProbs()[context]) == 1;
        for(int index = 0; index < BlockTables.blockWidth[blockSize]; ++index)
        {
            above[col + index] = skip;
        }

        for(int index = 0; index < BlockTables.blockHeight[blockSize]; ++index)
        {
            // row + index & 7 parses as (row + index) & 7, so a 64x64 block (height 8) rewrites
            // the whole window.
            left[row + index & 7] = skip;
        }
        return skip;
    }

    /**
     * Returns the transform size. With allowSelect it is read as a unary code up to the largest
     * size of the block, otherwise it is that largest size.
     */
    public int readTxSize(int col, int row, int blockSize, boolean allowSelect, EntropyReader reader, TileContext ctx)
    {
        int maxTx = BlockTables.maxTxSize[blockSize];
        if( !allowSelect ){
            return maxTx;
        }
        int txSize = 0;
        // Each 1 read steps up one size and a 0 stops; once maxTx is reached no further symbol is
        // read. Example: with maxTx 3, the bits 1, 0 give size 1.
        while( txSize < maxTx && reader.readSymbol(ctx.getTxSizeProbs()[txSize]) == 1 )
        {
            ++txSize;
        }
        return txSize;
    }

    /**
     * Four sub-block modes, one byte each, the first in the low byte.
     */
    public static int packSubModes(int first, int second, int third, int fourth)
    {
        return first | second << 8 | third << 16 | fourth << 24;
    }
}
