/*
 * Holds everything that block decoding of one tile reads and writes: frame settings set through
 * public fields, neighbour arrays updated as blocks are decoded, and probability tables. Getters
 * return the live arrays, not copies, so writes made through them are seen by later blocks, as
 * BlockPredictor.readSkipFlag's are. Left arrays hold eight entries indexed by row & 7, and above
 * arrays hold one entry per column of the whole frame.
 */
package video.decode.block;

import java.util.Arrays;

/**
 * Per-tile decoding state: frame and segment settings, the neighbour arrays (above ones per
 * column, left ones in an 8-row window) and the probability tables, which start at 128.
 */
public class TileContext
{
    /**
     * The constructor sets the column and row ends to the frame size and leaves tileColStart at 0.
     * readSkipFlag ignores the left neighbour of a block at tileColStart.
     */
    public int frameMiCols, frameMiRows, miColsEnd, miRowsEnd, tileColStart;
    public boolean segEnabled, mapUpdate, temporalUpdate, allowHighPrecisionMv;
    /** Segment features per segment: 2 fixes the reference (data is the reference), 3 the skip. */
    public boolean[][] segFeatureEnabled = new boolean[8][4];
    /**
     * Indexed like segFeatureEnabled, as [segmentId][feature], with segment ids 0 to 7 and
     * features 0 to 3; entries start at 0.
     */
    public int[][] segFeatureData = new int[8][4];
    /** 0 single reference, 1 compound, 2 chosen per block. */
    public int referenceMode, compFixedRef, interpFilter;
    /**
     * signBias has one entry per reference 0 to 3, the range ModeBits keeps in its two reference
     * bits.
     */
    public int[] signBias = new int[4], compVarRef = new int[2];
    /** Motion from the previous frame, [col][row]; null when there is none. */
    public long[][] precomputedMvs;

    public final int[][] segmentMap;
    /**
     * The 8-entry left boolean arrays follow the 8-row window, but leftSegPredicted has one entry
     * per frame row plus 8.
     */
    public final boolean[] leftSegPredicted, aboveSegPredicted, leftSkipped = new boolean[8], aboveSkipped, leftFlags = new boolean[8], aboveFlags;
    public final int[] leftRefs = new int[8], aboveRefs, leftInterModes = new int[16], aboveInterModes, leftInterpFilters = new int[8], aboveInterpFilters;
    public final long[][] mvLeft = new long[8][16], mvAbove, mvCorner = new long[8][8];
    public final long[] leftValues = new long[8], aboveValues;

    /**
     * Every table starts with all entries at 128 through evenProbs. Each is a separate array, so
     * changing one entry touches no other table.
     */
    public int[] segPredictedProbs = evenProbs(3), segmentProbs = evenProbs(7), skippedProbs = evenProbs(3), txSizeProbs = evenProbs(3), interCtxProbs = evenProbs(4);
    public int[] compRefProbs = evenProbs(5), compoundProbs = evenProbs(5), jointProbs = evenProbs(3), class0BitProbs = evenProbs(2), class0PrecisionProbs = evenProbs(2), precisionProbs = evenProbs(2);
    public int[][] singleRefProbs = evenProbs(5, 3), yProbs = evenProbs(4, 9), uvProbs = evenProbs(10, 9), interModeProbs = evenProbs(7, 3), interpFilterProbs = evenProbs(4, 2);
    public int[][] classProbs = evenProbs(2, 10), bitProbs = evenProbs(2, 10), fractionProbs = evenProbs(2, 3);
    public int[][][] class0FractionProbs = {evenProbs(2, 3), evenProbs(2, 3)};

    public TileContext(int frameMiCols, int frameMiRows)
    {
        this.frameMiCols = this.miColsEnd = frameMiCols;
        this.frameMiRows = this.miRowsEnd = frameMiRows;
        // Above arrays get 8 spare columns because readSkipFlag writes up to blockWidth - 1 = 7
        // columns past col. A 64x64 block at the last column, col = frameMiCols - 1, writes up to
        // frameMiCols + 6.
        int cols = frameMiCols + 8;
        // segmentMap is indexed [row][col], unlike precomputedMvs, which is [col][row].
        segmentMap = new int[frameMiRows][frameMiCols];
        leftSegPredicted = new boolean[frameMiRows + 8];
        aboveSegPredicted = new boolean[cols];
        aboveSkipped = new boolean[cols];
        aboveFlags = new boolean[cols];
        aboveRefs = new int[cols];
        aboveInterModes = new int[cols];
        aboveInterpFilters = new int[cols];
        mvAbove = new long[8][cols];
        aboveValues = new long[cols];
    }

    private static int[] evenProbs(int n)
    {
        int[] probs = new int[n];
        Arrays.fill(probs, 128);
        return probs;
    }

    private static int[][] evenProbs(int m, int n)
    {
        // Each row gets its own array from evenProbs(n), so rows never share storage.
        int[][] probs = new int[m][];
        for(int index = 0; index < m; ++index)
        {
            probs[index] = evenProbs(n);
        }
        return probs;
    }

    public int getFrameMiCols(){ return frameMiCols; }
    public int getFrameMiRows(){ return frameMiRows; }
    public int getMiColsEnd(){ return miColsEnd; }
    public int getMiRowsEnd(){ return miRowsEnd; }
    public int getTileColStart(){ return tileColStart; }
    public boolean isSegEnabled(){ return segEnabled; }
    public boolean isMapUpdate(){ return mapUpdate; }
    public boolean isTemporalUpdate(){ return temporalUpdate; }
    public boolean isHighPrecisionMvAllowed(){ return allowHighPrecisionMv; }
    /**
     * A segmentId outside 0 to 7 or a feature outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    public boolean isSegFeatureEnabled(int segmentId, int feature){ return segFeatureEnabled[segmentId][feature]; }
    public int getSegFeatureData(int segmentId, int feature){ return segFeatureData[segmentId][feature]; }
    public int getReferenceMode(){ return referenceMode; }
    public int getCompFixedRef(){ return compFixedRef; }
    public int getSignBias(int ref){ return signBias[ref]; }
    public int getCompVarRef(int index){ return compVarRef[index]; }
    public int getInterpFilter(){ return interpFilter; }
    /**
     * getPrecomputedMvs returns null exactly when this is false.
     */
    public boolean hasPrecomputedMvs(){ return precomputedMvs != null; }
    public long[][] getPrecomputedMvs(){ return precomputedMvs; }

    public int[][] getSegmentMap(){ return segmentMap; }
    public boolean[] getLeftSegPredicted(){ return leftSegPredicted; }
    public boolean[] getAboveSegPredicted(){ return aboveSegPredicted; }
    public boolean[] getLeftSkipped(){ return leftSkipped; }
    public boolean[] getAboveSkipped(){ return aboveSkipped; }
    public boolean[] getLeftFlags(){ return leftFlags; }
    public boolean[] getAboveFlags(){ return aboveFlags; }
    public int[] getLeftRefs(){ return leftRefs; }
    public int[] getAboveRefs(){ return aboveRefs; }
    public int[] getLeftInterModes(){ return leftInterModes; }
    public int[] getAboveInterModes(){ return aboveInterModes; }
    public int[] getLeftInterpFilters(){ return leftInterpFilters; }
    public int[] getAboveInterpFilters(){ return aboveInterpFilters; }
    public long[][] getMvLeft(){ return mvLeft; }
    public long[][] getMvAbove(){ return mvAbove; }
    public long[][] getMvCorner(){ return mvCorner; }
    public long[] getLeftValues(){ return leftValues; }
    public long[] getAboveValues(){ return aboveValues; }

    public int[] getSegPredictedProbs(){ return segPredictedProbs; }
    public int[] getSegmentProbs(){ return segmentProbs; }
    public int[] getSkippedProbs(){ return skippedProbs; }
    public int[] getTxSizeProbs(){ return txSizeProbs; }
    public int[] getInterCtxProbs(){ return interCtxProbs; }
    public int[] getCompRefProbs(){ return compRefProbs; }
    public int[] getCompoundProbs(){ return compoundProbs; }
    public int[] getJointProbs(){ return jointProbs; }
    public int[] getClass0BitProbs(){ return class0BitProbs; }
    public int[] getClass0PrecisionProbs(){ return class0PrecisionProbs; }
    public int[] getPrecisionProbs(){ return precisionProbs; }
    public int[][] getSingleRefProbs(){ return singleRefProbs; }
    public int[][] getYProbs(){ return yProbs; }
    public int[][] getUvProbs(){ return uvProbs; }
    public int[][] getInterModeProbs(){ return interModeProbs; }
    public int[][] getInterpFilterProbs(){ return interpFilterProbs; }
    public int[][] getClassProbs(){ return classProbs; }
    public int[][] getBitProbs(){ return bitProbs; }
    public int[][] getFractionProbs(){ return fractionProbs; }
    public int[][][] getClass0FractionProbs(){ return class0FractionProbs; }
}
