/*
 * Constant tables shared by the block decoders. blockWidth and blockHeight bound the neighbour
 * updates in readSkipFlag, maxTxSize caps readTxSize, and the trees are walked by
 * EntropyReader.readTree.
 */
package video.decode.block;

/**
 * Block-size tables (13 sizes, 4x4 to 64x64, extents in 8x8 units) and the symbol trees. A tree
 * entry above 0 indexes the next node pair, any other entry is a negated leaf.
 */
public class BlockTables
{
    public static final int[] blockWidth = {1, 1, 1, 1, 1, 2, 2, 2, 4, 4, 4, 8, 8};
    public static final int[] blockHeight = {1, 1, 1, 1, 2, 1, 2, 4, 2, 4, 8, 4, 8};
    /**
     * sizeGroupLookup and maxTxSize hold the same values: 0 for the three smallest sizes and 3 for
     * the four largest.
     */
    public static final int[] sizeGroupLookup = {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 3};
    public static final int[] maxTxSize = {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 3};

    /** Neighbour offsets of fetchNeighbor, nearest first; left is first for the sizes below 3. */
    public static final int[][] mvRefOffsets = {
        {0, 1, 11, 13, 12, 17, 16, 18}, {0, 1, 11, 13, 12, 17, 16, 18}, {0, 1, 11, 13, 12, 17, 16, 18},
        {0, 1, 11, 13, 12, 17, 16, 18}, {0, 1, 2, 11, 12, 13, 17, 16}, {1, 0, 3, 11, 13, 12, 16, 17},
        {1, 0, 3, 2, 11, 15, 14, 19}, {0, 1, 6, 11, 3, 14, 15, 19}, {1, 0, 7, 11, 2, 15, 14, 19},
        {3, 2, 7, 6, 11, 15, 14, 19}, {0, 1, 8, 7, 11, 14, 15, 6}, {1, 0, 9, 6, 11, 15, 14, 7},
        {5, 4, 9, 8, 11, 1, 0, 10}};

    /** The first two mvRefOffsets of each size, as lookupNeighborMode offsets. */
    public static final int[][] modeCtxOffsets = {
        {0, 1}, {0, 1}, {0, 1}, {0, 1}, {0, 1}, {1, 0}, {1, 0}, {0, 1}, {1, 0}, {3, 2}, {0, 1}, {1, 0}, {5, 4}};

    /**
     * An entry of 0 is not above 0, so it is leaf 0 (negated 0). For example, intraModeTree's
     * first pair {0, 2} gives either leaf 0 or goes on to the pair at index 2.
     */
    public static final int[] intraModeTree = {0, 2, -9, 4, -1, 6, 8, 12, -2, 10, -4, -5, -3, 14, -8, 16, -6, -7};
    /** Leaves are inter mode - 10: 2 zero motion first, then 0, 1 and 3. */
    public static final int[] interModeTree = {-2, 2, 0, 4, -1, -3};
    public static final int[] interpFilterTree = {0, 2, -1, -2};
    public static final int[] mvJointTree = {0, 2, -1, 4, -2, -3};
    public static final int[] mvClassTree = {0, 2, -1, 4, 6, 8, -2, -3, 10, 12, -4, -5, -6, 14, 16, 18, -7, -8, -9, -10};
    public static final int[] mvFractionTree = {0, 2, -1, 4, -2, -3};
    /**
     * segmentTree starts with six inner entries, so its eight leaves 0 to 7 sit deeper; the 0 at
     * index 6 is leaf 0.
     */
    public static final int[] segmentTree = {2, 4, 6, 8, 10, 12, 0, -1, -2, -3, -4, -5, -6, -7};
}
