/*
 * Tests BlockDecoder by writing block syntax with a boolean arithmetic encoder and decoding it
 * back through EntropyReader against a small TileContext. Each test then checks the segment, skip,
 * transform size, modes, references and motion that come out, and what is left in the tile's left
 * and above neighbour state. Blocks must be decoded in the order they were encoded, since they
 * share one reader and each block reads the neighbour state the previous one wrote. The remaining
 * tests call the static helpers directly with hand-built values.
 */
package video.decode.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.Test;
import video.decode.EntropyReader;

public class BlockDecoderTest
{
    /**
     * Probability 128 out of 256 makes each bit even; tree reads take one entry per node pair,
     * indexed by index >> 1.
     */
    private static final int[] EVEN = {128, 128, 128, 128, 128, 128, 128, 128, 128, 128};

    /** Boolean encoder matching EntropyReader (RFC 6386 style, carry propagated back). */
    private static class Encoder
    {
        byte[] out = new byte[256];
        /**
         * range stays between 128 and 255 after each bool. bitCount counts shifts until the next
         * byte is due and starts at 24, so three bytes of bottom fill before anything is written.
         */
        int size, range = 255, bitCount = 24;
        long bottom;

        void bool(int prob, int bit)
        {
            // The split is the size of the zero interval: with range 255 and prob 128 it is 1 +
            // (254 * 128 >> 8) = 128, so a 1 takes the upper 127 values.
            int split = 1 + ( ( range - 1 ) * prob >> 8 );
            if( bit != 0 ){
                bottom += split;
                range -= split;
            }else{
                range = split;
            }
            // Renormalises by doubling range until it is at least 128, shifting one bit out of
            // bottom each time.
            while( range < 128 )
            {
                range <<= 1;
                // Bit 31 set means an addition has carried into bytes already written: trailing
                // 0xFF bytes roll over to 0 and the first lower byte is incremented.
                if( ( bottom & 1L << 31 ) != 0 ){
                    int index = size - 1;
                    while( out[index] == -1 ) out[index--] = 0;
                    out[index]++;
                }
                bottom = bottom << 1 & 0xffffffffL;
                if( --bitCount == 0 ){
                    // After the first 24 shifts, and then every 8, the top byte of bottom is
                    // written and cleared.
                    out[size++] = (byte) ( bottom >> 24 );
                    bottom &= 0xffffff;
                    bitCount = 8;
                }
            }
        }

        /**
         * Walks from the root, writing 0 at each node if leaf sits under the left child and 1
         * otherwise, with that node pair's probability, and stops when the chosen entry is a leaf.
         */
        void tree(int[] tree, int[] probs, int leaf)
        {
            for(int index = 0; ; index = tree[index])
            {
                int bit = holds(tree, tree[index], leaf) ? 0 : 1;
                bool(probs[index >> 1], bit);
                index += bit;
                if( tree[index] <= 0 ) return;
            }
        }

        static boolean holds(int[] tree, int entry, int leaf)
        {
            // Entries of 0 or below are leaves holding the negated value, while positive entries
            // index a child pair that is searched recursively.
            return entry <= 0 ? -entry == leaf : holds(tree, tree[entry], leaf) || holds(tree, tree[entry + 1], leaf);
        }

        byte[] finish()
        {
            // The padding zeros keep renormalising, so the bits still held in bottom are written
            // before the buffer is trimmed to size.
            for(int index = 0; index < 64; ++index) bool(128, 0);
            return Arrays.copyOf(out, size);
        }
    }

    /** Motion delta as readMvComponent reads it, without extra precision bits. */
    private static void delta(Encoder e, boolean negative, int mvClass, int bits, int classBit, int fraction)
    {
        // The sign comes first, then the class through its tree. Class 0 takes one extra bit,
        // while class n takes n bits of bits, lowest first, and the fraction tree closes the
        // delta.
        e.bool(128, negative ? 1 : 0);
        e.tree(BlockTables.mvClassTree, EVEN, mvClass);
        if( mvClass == 0 ){
            e.bool(128, classBit);
        }
        for(int bit = 0; bit < mvClass; ++bit) e.bool(128, bits >> bit & 1);
        e.tree(BlockTables.mvFractionTree, EVEN, fraction);
    }

    @Test
    public void decodeBlockReadsEncodedSyntaxAndUsesLeftNeighbour()
    {
        TileContext ctx = new TileContext(16, 4);
        ctx.segEnabled = ctx.mapUpdate = ctx.temporalUpdate = true;
        // Only the contexts checked here get uneven probabilities; every other read is at 128.
        ctx.segPredictedProbs = new int[]{20, 230, 128};
        ctx.interCtxProbs = new int[]{128, 200, 60, 20};
        // One precomputed motion at column 0, row 2, packed as (100, -50) with tag 1 in part 0,
        // gives the first block its base.
        ctx.precomputedMvs = new long[16][4];
        ctx.precomputedMvs[0][2] = MvPacking.pack(ModeBits.pack(100, -50, 1), 0);
        // A predicted segment reads the map's 5 stored at row 2, column 0.
        ctx.segmentMap[2][0] = 5;

        Encoder e = new Encoder();
        // Block at col 0, row 2: only the (empty, intra) above neighbour exists.
        e.bool(ctx.segPredictedProbs[0], 1);     // predicted, so segment 5 comes from the map
        e.bool(128, 0);                          // not skipped
        e.bool(ctx.interCtxProbs[2], 1);         // inter
        e.bool(128, 0);                          // transform size 0
        e.bool(128, 0);                          // single reference 1
        e.tree(BlockTables.interModeTree, EVEN, 3);
        e.tree(BlockTables.mvJointTree, EVEN, 2);
        delta(e, false, 4, 8, 0, 3);             // row + 200 onto the precomputed (100, -50)
        // Block at col 1, row 2: its left neighbour is the first block.
        e.bool(ctx.segPredictedProbs[1], 0);     // not predicted, so segment 2 is read
        e.tree(BlockTables.segmentTree, EVEN, 2);
        e.bool(128, 1);                          // skipped, so no transform size is read
        e.bool(ctx.interCtxProbs[1], 1);         // left inter, above intra
        e.bool(128, 0);
        e.tree(BlockTables.interModeTree, EVEN, 3);
        e.tree(BlockTables.mvJointTree, EVEN, 1);
        delta(e, true, 0, 0, 1, 2);              // column - 14
        // The reader takes both blocks' bits as one stream.
        EntropyReader reader = new EntropyReader(e.finish());

        BlockDecoder first = new BlockDecoder().decodeBlock(0, 2, 3, reader, ctx);
        // After the first block, the left reference state at row 2 holds reference 1 and no second
        // reference, which the second block reads as its left neighbour.
        assertEquals(1, BlockDecoder.extractRef(ctx.getLeftRefs()[2], 0));
        assertEquals(0, BlockDecoder.extractRef(ctx.getLeftRefs()[2], 1));
        BlockDecoder second = new BlockDecoder().decodeBlock(1, 2, 3, reader, ctx);

        assertEquals(5, first.segmentId);
        assertFalse(first.skip);
        assertEquals(0, first.txSize);
        assertEquals(13, first.yMode);
        // The delta of 200 added to the precomputed row 100 gives 300, with the column unchanged
        // at -50.
        assertEquals(MvPacking.pack(ModeBits.pack(300, -50, 1), 0), first.getFirstValue());
        assertEquals(2, second.segmentId);
        assertTrue(second.skip);
        assertEquals(1, second.txSize);
        // Both blocks read inter mode leaf 3, which comes back as yMode 13. The second block's
        // column -64 is the first block's -50 less 14.
        assertEquals(13, second.yMode);
        // The first block's row 300 is clamped to the row margin (4 - 1 - 2) * 64 + 128 = 192.
        assertEquals(MvPacking.pack(ModeBits.pack(192, -64, 1), 0), second.getFirstValue());
    }

    @Test
    public void staticHelpersGiveCommentExamples()
    {
        // The first component at 64 counts as far with a small or negative second component, while
        // 63 doesn't.
        assertTrue(BlockDecoder.isFarMotion(ModeBits.pack(64, -70, 0)));
        assertTrue(BlockDecoder.isFarMotion(ModeBits.pack(64, 10, 0)));
        assertFalse(BlockDecoder.isFarMotion(ModeBits.pack(63, -10, 0)));

        TileContext ctx = new TileContext(64, 8);
        for(int[] row : ctx.segmentMap) Arrays.fill(row, 9);
        ctx.segmentMap[0][59] = 1;
        ctx.segmentMap[7][63] = 3;
        assertEquals(3, BlockDecoder.findMinSegmentId(60, 0, 12, ctx));
        assertEquals(7, BlockDecoder.findMinSegmentId(64, 0, 12, ctx));

        assertEquals(5, BlockDecoder.clampValue(5, 3, 1));

        // 9 is 1 + 2 * 4, and extractRef reads reference 1 from slot 0 and reference 2 from slot
        // 1.
        int modes = BlockDecoder.packRefs(1, 2);
        assertEquals(9, modes);
        assertEquals(1, BlockDecoder.extractRef(modes, 0));
        assertEquals(2, BlockDecoder.extractRef(modes, 1));

        long candidates = MvPacking.pack(ModeBits.pack(4, 6, 1), ModeBits.pack(-2, 8, 1));
        // Shifting moves part 0 into part 1 and clears part 0.
        long shifted = BlockDecoder.shiftPackedMv(candidates, 0);
        assertEquals(0, MvPacking.getPart(shifted, 0));
        assertEquals(ModeBits.pack(4, 6, 1), MvPacking.getPart(shifted, 1));
        // The third sample lands in part 0 and the second in part 1; the first appears in neither
        // part.
        long combined = BlockDecoder.combineSamples(candidates, 11, 22, 33);
        assertEquals(33, MvPacking.getPart(combined, 0));
        assertEquals(22, MvPacking.getPart(combined, 1));
    }

    @Test
    public void decodeBlockReadsReferencesModesAndIntraNeighbours()
    {
        TileContext ctx = new TileContext(8, 4);
        ctx.referenceMode = 2;
        ctx.compFixedRef = 3;
        // Compound blocks pair the fixed reference 3 with a variable reference from {1, 2}, as D's
        // left state shows below with 3 and 2.
        ctx.compVarRef = new int[]{1, 2};
        // Only the probabilities whose context the test checks are made uneven:
        // singleRefProbs[2][1], uvProbs[4] and interModeProbs[5].
        ctx.singleRefProbs[2][1] = 20;
        ctx.uvProbs[4] = new int[]{30, 30, 30, 30, 30, 30, 30, 30, 30};
        ctx.interModeProbs[5] = new int[]{20, 230, 128};

        Encoder e = new Encoder();
        // A at (0, 0): skipped, inter, single reference 1, zero motion.
        e.bool(128, 1);
        e.bool(128, 1);
        e.bool(128, 0);
        e.bool(128, 0);
        e.tree(BlockTables.interModeTree, EVEN, 2);
        // B at (0, 1): single reference 2, its second bit read in the context of A (single
        // reference 1), then new motion with no delta.
        e.bool(128, 1);
        e.bool(128, 1);
        e.bool(128, 0);
        e.bool(128, 1);
        e.bool(ctx.singleRefProbs[2][1], 1);
        e.tree(BlockTables.interModeTree, EVEN, 3);
        e.tree(BlockTables.mvJointTree, EVEN, 0);
        // C at (1, 0): intra 4x8, two sub-block modes, the chroma mode read after the last one.
        e.bool(128, 0);
        e.bool(128, 0);
        e.tree(BlockTables.intraModeTree, EVEN, 1);
        e.tree(BlockTables.intraModeTree, EVEN, 4);
        e.tree(BlockTables.intraModeTree, ctx.uvProbs[4], 6);
        // D at (1, 1): compound with variable reference 2; new motion on the left and intra above
        // give mode context 5.
        e.bool(128, 1);
        e.bool(128, 1);
        e.bool(128, 1);
        e.bool(128, 1);
        e.tree(BlockTables.interModeTree, ctx.interModeProbs[5], 0);
        EntropyReader reader = new EntropyReader(e.finish());

        new BlockDecoder().decodeBlock(0, 0, 3, reader, ctx);
        BlockDecoder b = new BlockDecoder().decodeBlock(0, 1, 3, reader, ctx);
        // After B at column 0, row 1, the left reference state at row 1 holds reference 2.
        assertEquals(2, BlockDecoder.extractRef(ctx.getLeftRefs()[1], 0));
        BlockDecoder c = new BlockDecoder().decodeBlock(1, 0, 1, reader, ctx);
        // An intra block clears its row's left reference and left inter mode to 0.
        assertEquals(0, BlockDecoder.extractRef(ctx.getLeftRefs()[0], 0));
        assertEquals(0, ctx.getLeftInterModes()[0]);
        BlockDecoder d = new BlockDecoder().decodeBlock(1, 1, 3, reader, ctx);

        assertEquals(13, b.yMode);
        // The two sub-block modes 1 and 4 fill the four slots as 1, 4, 1, 4, and the last one, 4,
        // is also the block's yMode.
        assertEquals(BlockPredictor.packSubModes(1, 4, 1, 4), c.subModes);
        assertEquals(4, c.yMode);
        assertEquals(6, c.uvMode);
        assertEquals(10, d.yMode);
        // D overwrites row 1's left state with its compound pair: fixed 3 in slot 0 and variable 2
        // in slot 1.
        assertEquals(3, BlockDecoder.extractRef(ctx.getLeftRefs()[1], 0));
        assertEquals(2, BlockDecoder.extractRef(ctx.getLeftRefs()[1], 1));
    }

    @Test
    public void motionHelpersKeepSignsRoundingHistoryAndTileEdge()
    {
        TileContext ctx = new TileContext(8, 8);
        // Odd components move one step toward zero: -7 becomes -6 and 7 becomes 6.
        long rounded = BlockDecoder.lowerMvPrecision(ctx, MvPacking.pack(ModeBits.pack(-7, 7, 1), 0));
        assertEquals(ModeBits.pack(-6, 6, 1), MvPacking.getPart(rounded, 0));

        ctx.signBias[1] = 1;
        // With sign bias set for 1 only, retagging motion tagged 1 to reference 2 negates both
        // components.
        long retagged = BlockDecoder.addRetaggedMv(2, ctx, 0L, ModeBits.pack(10, -6, 1));
        assertEquals(ModeBits.pack(-10, 6, 2), MvPacking.getPart(retagged, 0));

        // One block row shifts the above history once, so the older motion stays one level down.
        BlockDecoder.updateNeighborHistory(0, 0, 3, ctx, 11L);
        BlockDecoder.updateNeighborHistory(0, 1, 3, ctx, 22L);
        assertEquals(22L, ctx.getMvAbove()[0][0]);
        assertEquals(11L, ctx.getMvAbove()[1][0]);

        // At the tile's first column the left history belongs to another block row.
        assertEquals(0L, BlockDecoder.fetchNeighbor(ctx.getMvLeft(), ctx.getMvAbove(), ctx.getMvCorner(), 0, 1, 0, ctx));
    }
}
