/*
 * Reads the mode information of one block of an inter frame and records it for the blocks decoded
 * after it. decodeBlock is the entry point: it settles segment id, skip, intra or inter and
 * transform size, then hands off to decodeIntraBlock or decodeInterBlock, whose inter path reads
 * references, then modes and filter, then motion values. Each read derives a probability context
 * from the left and above arrays of the shared TileContext and then writes its result back over
 * the block's extent; left arrays are indexed by row modulo 8, above arrays by column. Motion
 * values are chosen from the two-entry lists that computeMvCandidates builds from neighbour
 * history, precomputed vectors and retagged vectors, and updateNeighborHistory and
 * storeBlockValues then pass them on to later blocks.
 */
package video.decode.block;

import video.base.frame.RefFramePair;
import video.decode.EntropyReader;

/**
 * Extends {@link BlockPredictor} to decode the per-block syntax of inter
 * frames: segment id, skip flag, reference frames, inter modes and motion
 * vectors.
 *
 * <p>Contexts are built from already decoded neighbours (left, above and
 * corners) kept in a {@link TileContext}; symbols are read with an
 * {@link EntropyReader}. After each block the neighbour state is updated so
 * that following blocks can use it as context.
 */
public class BlockDecoder extends BlockPredictor
{
    /**
     * Packed motion values per sub-block. Blocks of size 3 and up fill only firstValue, sizes 1 and
     * 2 fill two, and size 0 fills all four. Unused slots hold 0.
     */
    public long firstValue;
    public long secondValue;
    public long thirdValue;
    public long fourthValue;

    /**
     * Leaves all four value fields at 0 and passes no block data to the parent.
     */
    public BlockDecoder(){
        super();
    }

    /**
     * True when the row or the column magnitude is at least 64. Example: (64, -70) and (64, 10) are
     * far, but (63, -10) is not.
     */
    public static boolean isFarMotion(int mv)
    {
        // Called on a packed vector from readAdjustedMv and lowerMvPrecision; each component is
        // tested on its own, so one large component is enough to make the vector far.
        return ( ModeBits.getRow(mv) >= 64 || ModeBits.getRow(mv) <= -64 ) || ( ModeBits.getCol(mv) >= 64 || ModeBits.getCol(mv) <= -64 );
    }

    /**
     * Returns the smallest id in the segment map over the part of the block that lies before the
     * tile's row and column ends. Example: a block 8 wide at column 60 with a column end of 64
     * scans only 4 columns. The search starts at 7, so a block clipped to zero width or height
     * yields 7.
     */
    public static int findMinSegmentId(int col, int row, int blockSize, TileContext ctx)
    {
        int width = Math.min(ctx.getMiColsEnd() - col, BlockTables.blockWidth[blockSize]);
        int height = Math.min(ctx.getMiRowsEnd() - row, BlockTables.blockHeight[blockSize]);
        int[][] segmentMap = ctx.getSegmentMap();
        int minSegment = 7;

        // segmentMap is indexed [row][column], unlike the precomputed vector table in
        // computeMvCandidates, which is indexed [col][row].
        for(int y = 0; y < height; ++y)
        {
            for(int x = 0; x < width; ++x)
            {
                minSegment = Math.min(minSegment, segmentMap[row + y][col + x]);
            }
        }

        return minSegment;
    }

    /**
     * Starts a packed list with head and then appends the first part of candidates twice, so the
     * list order follows the calls: head, then that candidate in both later slots.
     * readSubBlockValue uses it so that mode 10 (index 0) takes head and mode 11 (index 1) takes
     * the candidate.
     */
    public static long shiftPackedMv(long candidates, int head)
    {
        long packed = MvPacking.startWith(0L, head);
        packed = MvPacking.appendPart(packed, MvPacking.getPart(candidates, 0));
        return MvPacking.appendPart(packed, MvPacking.getPart(candidates, 0));
    }

    /**
     * Builds a list in the order third, second, first, then the first part of candidates twice.
     * readLastSubBlockValue passes the third, second and first sub-block vectors in that order, so
     * mode 10 (index 0) takes the third sub-block's vector and mode 11 (index 1) the second's.
     */
    public static long combineSamples(long candidates, int first, int second, int third)
    {
        long packed = MvPacking.startWith(0L, third);
        packed = MvPacking.appendPart(packed, second);
        packed = MvPacking.appendPart(packed, first);
        packed = MvPacking.appendPart(packed, MvPacking.getPart(candidates, 0));
        return MvPacking.appendPart(packed, MvPacking.getPart(candidates, 0));
    }

    /**
     * Appends at most one vector from the neighbour's two parts: the first whose reference equals
     * refFrame, with part 0 preferred. Example: parts with references 2 and 1 and refFrame 1
     * append part 1; if neither matches, the list comes back unchanged.
     */
    public static long pickMatchingCandidate(int refFrame, long candidates, long neighbor)
    {
        int first = MvPacking.getPart(neighbor, 0);
        int second = MvPacking.getPart(neighbor, 1);
        if( ModeBits.getRef(first) == refFrame ){
            candidates = MvPacking.appendPart(candidates, first);
        }else if( ModeBits.getRef(second) == refFrame ){
            candidates = MvPacking.appendPart(candidates, second);
        }

        return candidates;
    }

    /**
     * Offers both neighbour vectors to addRetaggedMv and skips the second when its row and column
     * equal the first's; references are not compared in that test. Each offer can still be dropped
     * by addRetaggedMv.
     */
    public static long mergeCandidates(int refFrame, TileContext ctx, long candidates, long neighbor)
    {
        int first = MvPacking.getPart(neighbor, 0);
        int second = MvPacking.getPart(neighbor, 1);
        boolean sameMotion = ModeBits.getRow(first) == ModeBits.getRow(second) && ModeBits.getCol(first) == ModeBits.getCol(second);
        long merged = addRetaggedMv(refFrame, ctx, candidates, first);
        return !sameMotion ? addRetaggedMv(refFrame, ctx, merged, second) : merged;
    }

    /**
     * Adds mv retagged to refFrame only when it has a real reference (not 0) that differs from
     * refFrame. Both components are negated when the two references differ in sign bias.
     */
    public static long addRetaggedMv(int refFrame, TileContext ctx, long candidates, int mv)
    {
        // Example: mv (10, -4) with reference 2, refFrame 1 and differing sign biases appends
        // (-10, 4) tagged 1; with equal biases it appends (10, -4) tagged 1.
        int ref = ModeBits.getRef(mv);
        if( ref != 0 && ref != refFrame ){
            int signFactor = ctx.getSignBias(ref) != ctx.getSignBias(refFrame) ? -1 : 1;
            candidates = MvPacking.appendPart(candidates, ModeBits.pack(ModeBits.getRow(mv) * signFactor, ModeBits.getCol(mv) * signFactor, refFrame));
        }

        return candidates;
    }

    /**
     * The base is the list's first vector. The joint symbol decides which components get a delta
     * from readMvComponent: the row for 2 or 3, the column for 1 or 3, and neither for 0. The
     * base's reference is kept. Example: base (8, -4) with joint 1 and a column delta of 3 gives
     * (8, -1).
     */
    public static int readAdjustedMv(EntropyReader reader, TileContext ctx, long candidates)
    {
        int bestMv = MvPacking.getPart(candidates, 0);
        // Extra precision bits are read only when high-precision motion is allowed and the base
        // vector is not far.
        boolean highPrecision = ctx.isHighPrecisionMvAllowed() && !isFarMotion(bestMv);
        int joint = reader.readTree(BlockTables.mvJointTree, ctx.getJointProbs());
        // The row delta is read before the column delta, so the order of these two lines fixes the
        // symbol order.
        int rowDelta = joint != 2 && joint != 3 ? 0 : readMvComponent(reader, ctx, 0, highPrecision);
        int colDelta = joint == 1 || joint == 3 ? readMvComponent(reader, ctx, 1, highPrecision) : 0;
        return ModeBits.pack(ModeBits.getRow(bestMv) + rowDelta, ModeBits.getCol(bestMv) + colDelta, ModeBits.getRef(bestMv));
    }

    /**
     * Decodes the inter part of a block. The reference frames must be read before the mode,
     * because readRefFrames updates the neighbour flags that the later contexts use.
     */
    private BlockDecoder decodeInterBlock(int col, int row, int blockSize, EntropyReader reader, TileContext ctx, int segmentId, boolean skip, int txSize)
    {
        int refFrames = readRefFrames(col, row, blockSize, segmentId, reader, ctx);
        int interMode;
        // A whole-block mode is read only for sizes 3 and up when segment feature 3 is off;
        // otherwise 12 is used here. Smaller sizes read one mode per sub-block inside
        // readFourValues or readTwoValues.
        if( !ctx.isSegFeatureEnabled(segmentId, 3) && blockSize >= 3 ){
            interMode = readInterMode(col, row, blockSize, reader, ctx);
        }else{
            interMode = 12;
        }

        // A filter symbol is read only when the frame-level filter value is 3; otherwise the
        // filter arrays are left as they are.
        if( ctx.getInterpFilter() == 3 ){
            readInterpFilter(col, row, blockSize, reader, ctx);
        }

        // Sizes below 3 build the block from sub-block values: size 0 stores -1 as yMode and
        // uvMode with four values, sizes 1 and 2 store 0 with two values. Larger sizes store the
        // inter mode in both mode fields together with one value.
        if( blockSize < 3 ){
            if( blockSize == 0 ){
                long[] values = readFourValues(col, row, blockSize, reader, ctx, refFrames);
                return new BlockDecoder(segmentId, skip, txSize, -1, 0, -1, values[0], values[1], values[2], values[3]);
            }
            long[] values = readTwoValues(col, row, blockSize, reader, ctx, refFrames);
            return new BlockDecoder(segmentId, skip, txSize, 0, 0, 0, values[0], values[1], 0L, 0L);
        }

        long value = readSingleValue(col, row, blockSize, reader, ctx, refFrames, interMode);
        return new BlockDecoder(segmentId, skip, txSize, interMode, 0, interMode, value, 0L, 0L, 0L);
    }

    /**
     * Decodes an intra block. Blocks of size 3 and up read one luma mode. Smaller blocks read four
     * packed modes and use the last sub-block's (the high byte) as yMode.
     */
    private BlockDecoder decodeIntraBlock(int col, int row, int blockSize, EntropyReader reader, TileContext ctx, int segmentId, boolean skip, int txSize)
    {
        int yMode;
        int subModes;
        if( blockSize >= 3 ){
            yMode = readIntraModeY(col, row, blockSize, reader, ctx);
            subModes = 0;
        }else{
            subModes = readSubModes(col, row, blockSize, reader, ctx);
            yMode = subModes >>> 24;
        }

        // The chroma probabilities are chosen by yMode, so yMode must be known first; for small
        // blocks it is the last sub-block's mode.
        int uvMode = readUvMode(yMode, reader, ctx);
        return new BlockDecoder(segmentId, skip, txSize, yMode, subModes, uvMode, 0L, 0L, 0L, 0L);
    }

    /**
     * Reads a sign, a class and then the magnitude bits; a sign symbol of 1 makes the result
     * negative. The magnitude is never 0, because 1 is always added.
     */
    public static int readMvComponent(EntropyReader reader, TileContext ctx, int component, boolean highPrecision)
    {
        boolean negative = reader.readSign() == 1;
        int mvClass = reader.readTree(BlockTables.mvClassTree, ctx.getClassProbs()[component]);
        int magnitude;
        if( mvClass == 0 ){
            // Class 0 uses one class bit and a two-bit fraction, plus a precision bit when
            // highPrecision is on or a fixed 1 when off. Example: class bit 1, fraction 2 and
            // precision 0 give (0 | 8 | 4) + 1 = 13; without high precision the same symbols give
            // (1 | 8 | 4) + 1 = 14.
            int classBit = reader.readSymbol(ctx.getClass0BitProbs()[component]);
            int fraction = reader.readTree(BlockTables.mvFractionTree, ctx.getClass0FractionProbs()[component][classBit]);
            magnitude = ( ( highPrecision ? reader.readSymbol(ctx.getClass0PrecisionProbs()[component]) : 1 ) | ( classBit << 3 | fraction << 1 ) ) + 1;
        }else{
            // Larger classes read mvClass integer bits, lowest bit first, each with its own
            // probability, then add an offset of 2 << (mvClass + 2), because the shift binds
            // looser than the addition.
            int bits = 0;

            for(int bit = 0; bit < mvClass; ++bit)
            {
                bits |= reader.readSymbol(ctx.getBitProbs()[component][bit]) << bit;
            }

            int fraction = reader.readTree(BlockTables.mvFractionTree, ctx.getFractionProbs()[component]);
            // Example: class 1 with bit 1, fraction 0 and precision 1 gives (1 | 8 | 0) + 1 + (2
            // << 3) = 10 + 16 = 26.
            magnitude = ( ( highPrecision ? reader.readSymbol(ctx.getPrecisionProbs()[component]) : 1 ) | ( bits << 3 | fraction << 1 ) ) + 1 + ( 2 << mvClass + 2 );
        }

        return negative ? -magnitude : magnitude;
    }

    /**
     * Decodes the fourth sub-block of a size-0 block from the three earlier values. Mode 13
     * adjusts the rounded best candidate of each reference; modes 10 and 11 pick from
     * combineSamples lists built on unrounded candidates with mode 3, which computeMvCandidates
     * handles with no left or above substitution; mode 12 gives zero vectors.
     */
    public static long readLastSubBlockValue(int col, int row, int blockSize, EntropyReader reader, TileContext ctx, long firstValues, long secondValues, long thirdValues, int interMode, int refFrames)
    {
        int firstRef = RefFramePair.get(refFrames, 0);
        int secondRef = RefFramePair.get(refFrames, 1);
        // refFrames comes from readRefFrames; slot 2 holds the compound flag, 1 when two
        // references are used.
        boolean compound = RefFramePair.get(refFrames, 2) == 1;
        long firstBest = computeMvCandidates(col, row, blockSize, firstRef, 0, ctx, true);
        long secondList = 0L;
        long secondBest;
        if( compound ){
            secondBest = computeMvCandidates(col, row, blockSize, secondRef, 0, ctx, true);
        }else{
            secondBest = 0L;
        }

        int firstMv;
        int secondMv;
        if( interMode == 13 ){
            firstMv = readAdjustedMv(reader, ctx, firstBest);
            secondMv = compound ? readAdjustedMv(reader, ctx, secondBest) : 0;
        }else if( interMode != 12 ){
            // Part 0 of each earlier value belongs to the first reference and part 1 to the
            // second, so each reference's list is headed by its own earlier vectors.
            long firstList = combineSamples(computeMvCandidates(col, row, blockSize, firstRef, 3, ctx, false), MvPacking.getPart(firstValues, 0), MvPacking.getPart(secondValues, 0), MvPacking.getPart(thirdValues, 0));
            if( compound ){
                secondList = combineSamples(computeMvCandidates(col, row, blockSize, secondRef, 3, ctx, false), MvPacking.getPart(firstValues, 1), MvPacking.getPart(secondValues, 1), MvPacking.getPart(thirdValues, 1));
            }
            int index = interMode - 10;
            firstMv = MvPacking.getPart(firstList, index);
            // Without compound, secondList stays 0L and secondMv is read from that empty list.
            secondMv = MvPacking.getPart(secondList, index);
        }else{
            secondMv = 0;
            firstMv = 0;
        }

        return MvPacking.pack(firstMv, secondMv);
    }

    /**
     * With segment feature 2 enabled, the segment data is the only reference, the second is 0 and
     * nothing is read. Otherwise reference mode 1 forces compound, mode 2 reads a per-block flag
     * and any other value means a single reference.
     */
    private int readRefFrames(int col, int row, int blockSize, int segmentId, EntropyReader reader, TileContext ctx)
    {
        int firstRef = ctx.getSegFeatureData(segmentId, 2);
        boolean refFixed = ctx.isSegFeatureEnabled(segmentId, 2);
        int secondRef = 0;
        int compound;
        if( !refFixed ){
            int referenceMode = ctx.getReferenceMode();
            int defaultCompound = referenceMode != 1 ? 0 : 1;
            // Parsed as referenceMode == 2 ? (flag ? 1 : 0) : defaultCompound.
            compound = referenceMode == 2 ? readCompoundFlag(col, row, reader, ctx) ? 1 : 0 : defaultCompound;
            if( compound != 0 ){
                // The compound-reference symbol, 0 or 1, selects one of the two variable
                // references.
                secondRef = ctx.getCompVarRef(readCompRef(col, row, blockSize, reader, ctx));
                int fixedRef = ctx.getCompFixedRef();
                // The fixed reference goes first when its sign bias is 0 and second otherwise.
                // Example: fixed 3 with bias 1 and variable 2 give firstRef 2 and secondRef 3.
                if( ctx.getSignBias(fixedRef) == 0 ){
                    firstRef = fixedRef;
                }else{
                    firstRef = secondRef;
                    secondRef = fixedRef;
                }
            }else{
                firstRef = readSingleRef(col, row, reader, ctx);
            }
        }else{
            compound = 0;
        }

        // The flags and references are written before returning, so the filter and motion reads of
        // this block and the context reads of later blocks see them.
        setBlockFlags(col, row, blockSize, ctx, firstRef, secondRef, compound != 0);
        return RefFramePair.pack(firstRef, secondRef, compound);
    }

    /**
     * The context counts the left and above segment predictions, from 0 to 2. The decoded flag is
     * copied over the block extent for later blocks and returned.
     */
    public static boolean readSegIdPredicted(int col, int row, int blockSize, EntropyReader reader, TileContext ctx)
    {
        // leftSegPredicted is indexed by the absolute row here, not by row modulo 8 as the other
        // left arrays are.
        boolean[] leftSegPredicted = ctx.getLeftSegPredicted();
        boolean[] aboveSegPredicted = ctx.getAboveSegPredicted();
        int context = ( leftSegPredicted[row] ? 1 : 0 ) + ( aboveSegPredicted[col] ? 1 : 0 );
        boolean predicted = reader.readSymbol(ctx.getSegPredictedProbs()[context]) == 1;

        int index;
        for(index = 0; index < BlockTables.blockHeight[blockSize]; ++index)
        {
            leftSegPredicted[row + index] = predicted;
        }

        for(index = 0; index < BlockTables.blockWidth[blockSize]; ++index)
        {
            aboveSegPredicted[col + index] = predicted;
        }

        return predicted;
    }

    /**
     * Returns one of the two bits that readSingleRef uses: step 0 tests for reference 1, step 1
     * chooses between 2 and 3. The context, 0 to 4, reflects how the available neighbours use
     * reference 1 (step 0) or 3 (step 1); it stays 2 when no neighbour is available or all
     * available ones are intra.
     */
    private boolean readSingleRefBit(int step, int col, int row, EntropyReader reader, TileContext ctx)
    {
        boolean hasAbove = row > 0;
        boolean hasLeft = col > ctx.getTileColStart();
        boolean[] aboveFlags = ctx.getAboveFlags();
        boolean[] leftFlags = ctx.getLeftFlags();
        int aboveRef = extractRef(ctx.getAboveRefs()[col], 0);
        int leftRow = row & 7;
        int leftRef = extractRef(ctx.getLeftRefs()[leftRow], 0);
        int aboveSecondRef = extractRef(ctx.getAboveRefs()[col], 1);
        int leftSecondRef = extractRef(ctx.getLeftRefs()[leftRow], 1);
        // extractRef returns 0 to 3, so intra here means a stored first reference of 0, which
        // setBlockFlags writes for intra blocks.
        boolean aboveIntra = aboveRef <= 0;
        boolean leftIntra = leftRef <= 0;
        boolean aboveSingle = !aboveFlags[col];
        boolean leftSingle = !leftFlags[row % 8];
        int context = 2;
        // Both neighbours are available; if both are intra the context keeps its default of 2.
        if( hasAbove && hasLeft ){
            if( !aboveIntra || !leftIntra ){
                // Only the above neighbour is inter. Example: step 0 with a single above reference
                // of 1 gives 4, while a compound above pair holding 1 gives 2.
                if( leftIntra ){
                    if( !aboveSingle ){
                        if( step == 0 ){
                            context = 1 + ( aboveRef == 1 || aboveSecondRef == 1 ? 1 : 0 );
                        }else{
                            context = 2 * ( aboveRef == 3 || aboveSecondRef == 3 ? 1 : 0 ) + 1;
                        }
                    }else if( step == 0 ){
                        context = ( aboveRef == 1 ? 1 : 0 ) * 4;
                    }else if( aboveRef == 1 ){
                        context = 3;
                    }else{
                        context = ( aboveRef == 3 ? 1 : 0 ) * 4;
                    }
                }else if( !aboveIntra ){
                    if( !aboveSingle || !leftSingle ){
                        if( !aboveSingle && !leftSingle ){
                            if( step == 0 ){
                                context = 1 + ( aboveRef == 1 || aboveSecondRef == 1 || leftRef == 1 || leftSecondRef == 1 ? 1 : 0 );
                            }else if( aboveRef == leftRef && aboveSecondRef == leftSecondRef ){
                                context = 3 * ( aboveRef == 3 || aboveSecondRef == 3 ? 1 : 0 );
                            }
                        }else{
                            // one neighbour uses a single reference, the other a reference pair
                            int singleRef = aboveSingle ? aboveRef : leftRef;
                            int pairRef = aboveSingle ? leftRef : aboveRef;
                            int pairSecondRef = aboveSingle ? leftSecondRef : aboveSecondRef;
                            if( step == 0 ){
                                if( singleRef == 1 ){
                                    context = 3 + ( pairRef == 1 || pairSecondRef == 1 ? 1 : 0 );
                                }else if( pairRef != 1 && pairSecondRef != 1 ){
                                    context = 0;
                                }else{
                                    context = 1;
                                }
                            }else if( singleRef == 3 ){
                                context = 3 + ( pairRef == 3 || pairSecondRef == 3 ? 1 : 0 );
                            }else if( singleRef == 2 ){
                                if( pairRef != 3 && pairSecondRef != 3 ){
                                    context = 0;
                                }else{
                                    context = 1;
                                }
                            }else{
                                context = 2 * ( pairRef == 3 || pairSecondRef == 3 ? 1 : 0 ) + 1;
                            }
                        }
                    }else if( step == 0 ){
                        context = ( aboveRef == 1 ? 1 : 0 ) * 2 + ( leftRef == 1 ? 1 : 0 ) * 2;
                    }else if( aboveRef == 1 && leftRef == 1 ){
                        context = 3;
                    }else if( aboveRef == 1 ){
                        context = ( leftRef == 3 ? 1 : 0 ) * 4;
                    }else if( leftRef != 1 ){
                        context = ( aboveRef == 3 ? 1 : 0 ) * 2 + ( leftRef == 3 ? 1 : 0 ) * 2;
                    }else{
                        context = ( aboveRef == 3 ? 1 : 0 ) * 4;
                    }
                }else if( !leftSingle ){
                    if( step == 0 ){
                        context = 1 + ( leftRef == 1 || leftSecondRef == 1 ? 1 : 0 );
                    }else{
                        context = 2 * ( leftRef == 3 || leftSecondRef == 3 ? 1 : 0 ) + 1;
                    }
                }else if( step == 0 ){
                    context = ( leftRef == 1 ? 1 : 0 ) * 4;
                }else if( leftRef == 1 ){
                    context = 3;
                }else{
                    context = ( leftRef == 3 ? 1 : 0 ) * 4;
                }
            }
        }else if( hasAbove ){
            if( !aboveIntra && ( step != 1 || aboveRef != 1 || !aboveSingle ) ){
                if( aboveSingle ){
                    context = ( ( step == 0 ? aboveRef == 1 : aboveRef == 3 ) ? 1 : 0 ) * 4;
                }else if( step != 0 ){
                    context = 3 * ( aboveRef == 3 || aboveSecondRef == 3 ? 1 : 0 );
                }else{
                    context = 1 + ( aboveRef == 1 || aboveSecondRef == 1 ? 1 : 0 );
                }
            }
        }else if( hasLeft && !leftIntra && ( step != 1 || leftRef != 1 || !leftSingle ) ){
            if( leftSingle ){
                context = ( ( step == 0 ? leftRef == 1 : leftRef == 3 ) ? 1 : 0 ) * 4;
            }else if( step != 0 ){
                context = 3 * ( leftRef == 3 || leftSecondRef == 3 ? 1 : 0 );
            }else{
                context = 1 + ( leftRef == 1 || leftSecondRef == 1 ? 1 : 0 );
            }
        }

        // The probability table is indexed [context][step].
        return reader.readSymbol(ctx.getSingleRefProbs()[context][step]) == 1;
    }

    /**
     * Decodes a whole-block value, or the first sub-block of a smaller block. Both lists are built
     * with rounding, so mode 13 adjusts the rounded best vector and modes 10 and 11 take index 0
     * or 1 of that same list; mode 12 leaves both vectors at 0. Without compound the second list
     * stays 0L.
     */
    public static long readValue(int col, int row, int blockSize, EntropyReader reader, TileContext ctx, int interMode, int refFrames)
    {
        int firstMv = 0;
        int firstRef = RefFramePair.get(refFrames, 0);
        int secondRef = RefFramePair.get(refFrames, 1);
        boolean compound = RefFramePair.get(refFrames, 2) == 1;
        long firstList = computeMvCandidates(col, row, blockSize, firstRef, 0, ctx, true);
        long secondList = 0L;
        if( compound ){
            secondList = computeMvCandidates(col, row, blockSize, secondRef, 0, ctx, true);
        }

        int secondMv;
        if( interMode == 13 ){
            firstMv = readAdjustedMv(reader, ctx, firstList);
            secondMv = compound ? readAdjustedMv(reader, ctx, secondList) : 0;
        }else if( interMode != 12 ){
            int index = interMode - 10;
            firstMv = MvPacking.getPart(firstList, index);
            secondMv = MvPacking.getPart(secondList, index);
        }else{
            secondMv = 0;
        }

        return MvPacking.pack(firstMv, secondMv);
    }

    /**
     * Same as readValue, except that modes 10 and 11 take from a list headed by the earlier
     * sub-block's vector. The mode argument picks the left or above value substitution in
     * computeMvCandidates.
     */
    public static long readSubBlockValue(int col, int row, int blockSize, EntropyReader reader, TileContext ctx, long firstValues, int interMode, int mode, int refFrames)
    {
        int firstMv = 0;
        int firstRef = RefFramePair.get(refFrames, 0);
        int secondRef = RefFramePair.get(refFrames, 1);
        boolean compound = RefFramePair.get(refFrames, 2) == 1;
        long firstBest = computeMvCandidates(col, row, blockSize, firstRef, 0, ctx, true);
        long secondBest;
        if( compound ){
            secondBest = computeMvCandidates(col, row, blockSize, secondRef, 0, ctx, true);
        }else{
            secondBest = 0L;
        }

        int secondMv;
        if( interMode == 13 ){
            firstMv = readAdjustedMv(reader, ctx, firstBest);
            secondMv = compound ? readAdjustedMv(reader, ctx, secondBest) : 0;
        }else if( interMode != 12 ){
            // Unlike the best lists above, these candidates are not rounded; index 1 yields the
            // candidate list's first vector.
            long firstList = shiftPackedMv(computeMvCandidates(col, row, blockSize, firstRef, mode, ctx, false), MvPacking.getPart(firstValues, 0));
            long secondList = compound ? shiftPackedMv(computeMvCandidates(col, row, blockSize, secondRef, mode, ctx, false), MvPacking.getPart(firstValues, 1)) : 0L;
            int index = interMode - 10;
            firstMv = MvPacking.getPart(firstList, index);
            secondMv = MvPacking.getPart(secondList, index);
        }else{
            secondMv = 0;
        }

        return MvPacking.pack(firstMv, secondMv);
    }

    /**
     * Keeps a three-deep history per position, where level 0 is newest. Each shift copies 2 from 1
     * before 1 from 0, so no entry is overwritten before it moves. The corner loops run 3 times,
     * and the history shifts once per block row or column, at most 3 times.
     */
    public static void updateNeighborHistory(int col, int row, int blockSize, TileContext ctx, long value)
    {
        // The first corner loop shifts each corner column and seeds its level 0 from above-history
        // level index at column col + index; the second then shifts each corner row and seeds its
        // column 0 from the left history, so entries touched by both loops, such as [0][0], keep
        // the second loop's value.
        long[][] mvLeft = ctx.getMvLeft();
        long[][] mvAbove = ctx.getMvAbove();
        long[][] mvCorner = ctx.getMvCorner();

        int index;
        for(index = 0; index < 3; ++index)
        {
            mvCorner[2][index] = mvCorner[1][index];
            mvCorner[1][index] = mvCorner[0][index];
            mvCorner[0][index] = mvAbove[index][col + index];
        }

        for(index = 0; index < 3; ++index)
        {
            int leftIndex = ( row + index ) % 8;
            mvCorner[index][2] = mvCorner[index][1];
            mvCorner[index][1] = mvCorner[index][0];
            mvCorner[index][0] = mvLeft[index][leftIndex];
        }

        // Example: a block 2 tall shifts twice, so levels 0 and 1 hold value and level 2 holds the
        // old level 0; blocks 3 or more tall fill all three levels with value.
        for(index = 0; index < Math.min(3, BlockTables.blockHeight[blockSize]); ++index)
        {
            for(int x = 0; x < BlockTables.blockWidth[blockSize]; ++x)
            {
                int aboveIndex = col + x;
                mvAbove[2][aboveIndex] = mvAbove[1][aboveIndex];
                mvAbove[1][aboveIndex] = mvAbove[0][aboveIndex];
                mvAbove[0][aboveIndex] = value;
            }
        }

        // Same for the left history over the block's rows, shifted once per block column up to
        // three times.
        for(index = 0; index < Math.min(3, BlockTables.blockWidth[blockSize]); ++index)
        {
            for(int y = 0; y < BlockTables.blockHeight[blockSize]; ++y)
            {
                int leftIndex = ( row + y ) % 8;
                mvLeft[2][leftIndex] = mvLeft[1][leftIndex];
                mvLeft[1][leftIndex] = mvLeft[0][leftIndex];
                mvLeft[0][leftIndex] = value;
            }
        }

    }

    /**
     * Only one entry each is written, at col and at row modulo 8, whatever the block size;
     * computeMvCandidates substitutes these entries in modes 1 and 2.
     */
    public static void storeBlockValues(int col, int row, int blockSize, TileContext ctx, long leftValue, long aboveValue)
    {
        long[] leftValues = ctx.getLeftValues();
        ctx.getAboveValues()[col] = aboveValue;
        leftValues[row % 8] = leftValue;
    }

    /**
     * Writes the compound flag and the packed reference pair over the block's width in the above
     * arrays and over its height in the left arrays.
     */
    public static void setBlockFlags(int col, int row, int blockSize, TileContext ctx, int firstRef, int secondRef, boolean compound)
    {
        boolean[] aboveFlags = ctx.getAboveFlags();
        boolean[] leftFlags = ctx.getLeftFlags();

        int index;
        for(index = 0; index < BlockTables.blockWidth[blockSize]; ++index)
        {
            aboveFlags[index + col] = compound;
        }

        for(index = 0; index < BlockTables.blockHeight[blockSize]; ++index)
        {
            // Parsed as (row + index) & 7, since + binds tighter than &; for non-negative rows
            // this equals the modulo 8 used elsewhere.
            leftFlags[row + index & 7] = compound;
        }

        for(index = 0; index < BlockTables.blockWidth[blockSize]; ++index)
        {
            // packRefs keeps two bits per reference, so only references 0 to 3 are stored intact;
            // extractRef reads them back.
            ctx.getAboveRefs()[col + index] = packRefs(firstRef, secondRef);
        }

        for(index = 0; index < BlockTables.blockHeight[blockSize]; ++index)
        {
            ctx.getLeftRefs()[row + index & 7] = packRefs(firstRef, secondRef);
        }
    }

    /**
     * Limits a column component to the block's position in the frame with a margin of 128 on each
     * side and 64 per column unit; the upper bound is parsed as ((cols - width - col) << 6) + 128.
     * Example: col 2, width 1 and 10 frame columns give bounds -256 and 7 × 64 + 128 = 576.
     */
    public static int clampColumn(int col, int blockSize, TileContext ctx, int value)
    {
        return clampValue(-( col << 6 ) - 128, ( ctx.getFrameMiCols() - BlockTables.blockWidth[blockSize] - col << 6 ) + 128, value);
    }

    /**
     * The same bounds for rows. Example: row 0, height 2 and 6 frame rows give -128 and 4 × 64 +
     * 128 = 384.
     */
    public static int clampRow(int row, int blockSize, TileContext ctx, int value)
    {
        return clampValue(-( row << 6 ) - 128, ( ctx.getFrameMiRows() - BlockTables.blockHeight[blockSize] - row << 6 ) + 128, value);
    }

    /**
     * Clamps both candidates component by component and keeps each one's reference tag.
     */
    public static long clampMvPair(int col, int row, int blockSize, TileContext ctx, long candidates)
    {
        int first = MvPacking.getPart(candidates, 0);
        int second = MvPacking.getPart(candidates, 1);
        int firstRow = clampRow(row, blockSize, ctx, ModeBits.getRow(first));
        int firstCol = clampColumn(col, blockSize, ctx, ModeBits.getCol(first));
        int secondRow = clampRow(row, blockSize, ctx, ModeBits.getRow(second));
        int secondCol = clampColumn(col, blockSize, ctx, ModeBits.getCol(second));
        return MvPacking.pack(ModeBits.pack(firstRow, firstCol, ModeBits.getRef(first)), ModeBits.pack(secondRow, secondCol, ModeBits.getRef(second)));
    }

    /**
     * Each of the two vectors is tested on its own, so one may keep odd components while the other
     * is rounded; reference tags are unchanged.
     */
    public static long lowerMvPrecision(TileContext ctx, long candidates)
    {
        int first = MvPacking.getPart(candidates, 0);
        int firstResolved;
        // Unless high-precision motion is allowed for a near vector, each odd component is rounded
        // toward zero with / 2 * 2. Example: 7 becomes 6 and -7 becomes -6.
        if( !ctx.isHighPrecisionMvAllowed() || isFarMotion(first) ){
            firstResolved = ModeBits.pack(ModeBits.getRow(first) / 2 * 2, ModeBits.getCol(first) / 2 * 2, ModeBits.getRef(first));
        }else{
            firstResolved = first;
        }
        int second = MvPacking.getPart(candidates, 1);
        int secondResolved;
        if( !ctx.isHighPrecisionMvAllowed() || isFarMotion(second) ){
            secondResolved = ModeBits.pack(ModeBits.getRow(second) / 2 * 2, ModeBits.getCol(second) / 2 * 2, ModeBits.getRef(second));
        }else{
            secondResolved = second;
        }
        return MvPacking.pack(firstResolved, secondResolved);
    }

    /**
     * Builds a two-entry candidate list for refFrame. It first takes same-reference vectors from
     * the block size's neighbour offsets, nearest two first, then from the precomputed table at
     * [col][row]; if fewer than two are found and some neighbour was non-zero, it offers every
     * offset again through retagging, then the precomputed entry. The pair is clamped to the frame
     * and, when roundPrecision is set, rounded by lowerMvPrecision.
     */
    public static long computeMvCandidates(int col, int row, int blockSize, int refFrame, int mode, TileContext ctx, boolean roundPrecision)
    {
        long[][] mvLeft = ctx.getMvLeft();
        long[][] mvAbove = ctx.getMvAbove();
        long[][] mvCorner = ctx.getMvCorner();
        long[] leftValues = ctx.getLeftValues();
        long[] aboveValues = ctx.getAboveValues();
        int[][] offsets = BlockTables.mvRefOffsets;
        long first = fetchNeighbor(mvLeft, mvAbove, mvCorner, offsets[blockSize][0], row, col, ctx);
        long second = fetchNeighbor(mvLeft, mvAbove, mvCorner, offsets[blockSize][1], row, col, ctx);
        // Modes 1 and 2 replace the nearest left or above neighbour with the stored block value.
        // This happens only when fetchNeighbor did not return -1.
        if( mode == 1 ){
            if( first != -1L ){
                first = leftValues[row % 8];
            }
        }else if( mode == 2 ){
            if( second != -1L ){
                second = aboveValues[col];
            }
        }
        // anyNeighbor ignores fetched values of 0, which fetchNeighbor returns for unavailable
        // positions and which intra blocks store in the history.
        boolean anyNeighbor = first != 0L || second != 0L;
        long candidates = pickMatchingCandidate(refFrame, pickMatchingCandidate(refFrame, 0L, first), second);
        // The remaining offsets are read only while fewer than two candidates are held.
        for(int index = 2; index < offsets[blockSize].length && MvPacking.countParts(candidates) < 2; ++index)
        {
            long neighbor = fetchNeighbor(mvLeft, mvAbove, mvCorner, offsets[blockSize][index], row, col, ctx);
            anyNeighbor |= neighbor != 0L;
            candidates = pickMatchingCandidate(refFrame, candidates, neighbor);
        }
        if( MvPacking.countParts(candidates) < 2 && ctx.hasPrecomputedMvs() ){
            candidates = pickMatchingCandidate(refFrame, candidates, ctx.getPrecomputedMvs()[col][row]);
        }
        // This pass revisits every offset from index 0, now accepting vectors of other references
        // through mergeCandidates.
        if( MvPacking.countParts(candidates) < 2 && anyNeighbor ){
            for(int index = 0; index < offsets[blockSize].length && MvPacking.countParts(candidates) < 2; ++index)
            {
                candidates = mergeCandidates(refFrame, ctx, candidates, fetchNeighbor(mvLeft, mvAbove, mvCorner, offsets[blockSize][index], row, col, ctx));
            }
        }

        // The precomputed entry is merged only while the list is still short; clampMvPair then
        // reads exactly parts 0 and 1.
        long clamped = clampMvPair(col, row, blockSize, ctx, MvPacking.countParts(candidates) < 2 && ctx.hasPrecomputedMvs() ? mergeCandidates(refFrame, ctx, candidates, ctx.getPrecomputedMvs()[col][row]) : candidates);
        return roundPrecision ? lowerMvPrecision(ctx, clamped) : clamped;
    }

    /**
     * Maps an offset code to one stored neighbour value, or 0 when the position is past the tile's
     * left edge, the top row or the row and column ends. Codes 0 to 10 read level 0 of the left
     * history (even codes, rows below) or the above history (odd codes, columns to the right); 11
     * and 16 to 19 read corner history, 12 to 15 older levels, and unknown codes give 0.
     */
    public static long fetchNeighbor(long[][] mvLeft, long[][] mvAbove, long[][] mvCorner, int offset, int row, int col, TileContext ctx)
    {
        int rowsEnd = ctx.getMiRowsEnd();
        int colsEnd = ctx.getMiColsEnd();
        long value = 0L;
        switch(offset)
        {
            case 0:
                return col > ctx.getTileColStart() ? mvLeft[0][row % 8] : value;
            case 1:
                return row > 0 ? mvAbove[0][col] : value;
            case 2:
                return col > ctx.getTileColStart() && row < rowsEnd - 1 ? mvLeft[0][row % 8 + 1] : value;
            case 3:
                return row > 0 && col < colsEnd - 1 ? mvAbove[0][col + 1] : value;
            case 4:
                // Example: code 4 at row 5 with a row end of 8 fails 5 < 5 and returns 0.
                if( col > ctx.getTileColStart() && row < rowsEnd - 3 ){
                    value = mvLeft[0][row % 8 + 3];
                }
                return value;
            case 5:
                if( row > 0 && col < colsEnd - 3 ){
                    value = mvAbove[0][col + 3];
                }
                return value;
            case 6:
                return col > ctx.getTileColStart() && row < rowsEnd - 2 ? mvLeft[0][row % 8 + 2] : value;
            case 7:
                return row > 0 && col < colsEnd - 2 ? mvAbove[0][col + 2] : value;
            case 8:
                if( col > ctx.getTileColStart() && row < rowsEnd - 4 ){
                    value = mvLeft[0][row % 8 + 4];
                }
                return value;
            case 9:
                if( row > 0 && col < colsEnd - 4 ){
                    value = mvAbove[0][col + 4];
                }
                return value;
            case 10:
                if( col > ctx.getTileColStart() && row < rowsEnd - 6 ){
                    value = mvLeft[0][row % 8 + 6];
                }
                return value;
            case 11:
                return col > ctx.getTileColStart() && row > 0 ? mvCorner[0][0] : value;
            case 12:
                // Older levels need more room: level 1 needs col above tile start + 1 or row above
                // 1, level 2 one more.
                return col > ctx.getTileColStart() + 1 ? mvLeft[1][row % 8] : value;
            case 13:
                return row > 1 ? mvAbove[1][col] : value;
            case 14:
                return col > ctx.getTileColStart() + 2 ? mvLeft[2][row % 8] : value;
            case 15:
                return row > 2 ? mvAbove[2][col] : value;
            case 16:
                return col > ctx.getTileColStart() + 1 && row > 0 ? mvCorner[0][1] : value;
            case 17:
                return col > ctx.getTileColStart() && row > 1 ? mvCorner[1][0] : value;
            case 18:
                return col > ctx.getTileColStart() + 1 && row > 1 ? mvCorner[1][1] : value;
            case 19:
                return col > ctx.getTileColStart() + 2 && row > 2 ? mvCorner[2][2] : value;
            default:
                return 0L;
        }
    }

    /**
     * Returns 10 for an unavailable position or an unknown offset, so readInterMode sees missing
     * neighbours as mode 10. Left positions are bounded by the frame's row count and above
     * positions by the tile's column end.
     */
    public static int lookupNeighborMode(int[] leftInterModes, int[] aboveInterModes, int offset, int row, int col, TileContext ctx)
    {
        switch(offset)
        {
            case 0:
                return col > ctx.getTileColStart() ? leftInterModes[row % 8] : 10;
            case 1:
                return row > 0 ? aboveInterModes[col] : 10;
            case 2:
                return col > ctx.getTileColStart() && row < ctx.getFrameMiRows() - 1 ? leftInterModes[row % 8 + 1] : 10;
            case 3:
                return col < ctx.getMiColsEnd() - 1 && row > 0 ? aboveInterModes[col + 1] : 10;
            case 4:
                return col > ctx.getTileColStart() && row < ctx.getFrameMiRows() - 3 ? leftInterModes[row % 8 + 3] : 10;
            case 5:
                return col < ctx.getMiColsEnd() - 3 && row > 0 ? aboveInterModes[col + 3] : 10;
            default:
                return 10;
        }
    }

    public long getThirdValue()
    {
        return this.thirdValue;
    }

    public long getFourthValue()
    {
        return this.fourthValue;
    }

    /**
     * The order is segment id, skip, intra or inter, transform size, then the branch; each step's
     * result decides whether later symbols are read at all.
     */
    @Override
    public BlockDecoder decodeBlock(int col, int row, int blockSize, EntropyReader reader, TileContext ctx)
    {
        int segmentId;
        if( ctx.isSegEnabled() ){
            // Computed whenever segmentation is on; it becomes the id whenever the map is not
            // updated.
            int predictedSegment = findMinSegmentId(col, row, blockSize, ctx);
            // With temporal update on, a set prediction flag keeps the predicted id and no segment id
            // is read.
            segmentId = ctx.isMapUpdate() && ( !ctx.isTemporalUpdate() || !readSegIdPredicted(col, row, blockSize, reader, ctx) ) ? BlockPredictor.readSegmentId(reader, ctx) : predictedSegment;
        }else{
            segmentId = 0;
        }

        boolean skip;
        // With segment feature 3 the block is skipped without reading a flag.
        if( !ctx.isSegFeatureEnabled(segmentId, 3) ){
            skip = readSkipFlag(col, row, blockSize, reader, ctx);
        }else{
            skip = true;
        }

        boolean presetInter = ctx.getSegFeatureData(segmentId, 2) != 0;
        // With segment feature 2 the block is inter exactly when that feature's data is non-zero,
        // and no symbol is read.
        boolean isInter = !ctx.isSegFeatureEnabled(segmentId, 2) ? readIsInter(col, row, blockSize, reader, ctx) : presetInter;
        // The flag passed is false only for a skipped inter block.
        int txSize = readTxSize(col, row, blockSize, !skip || !isInter, reader, ctx);
        if( !isInter ){
            // An intra block leaves no references, no compound flag, no motion and an intra mode
            // (below 10) as context for later blocks.
            setBlockFlags(col, row, blockSize, ctx, 0, 0, false);
            updateNeighborHistory(col, row, blockSize, ctx, 0L);
            storeBlockValues(col, row, blockSize, ctx, 0L, 0L);
            // Modes of 0 make lookupNeighborMode report a mode below 10 for these positions, which
            // readInterMode treats as intra.
            for(int index = 0; index < BlockTables.blockWidth[blockSize]; ++index)
            {
                ctx.getAboveInterModes()[col + index] = 0;
            }

            for(int index = 0; index < BlockTables.blockHeight[blockSize]; ++index)
            {
                ctx.getLeftInterModes()[( row + index ) % 8] = 0;
            }
            return decodeIntraBlock(col, row, blockSize, reader, ctx, segmentId, skip, txSize);
        }
        return decodeInterBlock(col, row, blockSize, reader, ctx, segmentId, skip, txSize);
    }

    /**
     * Reads the bit that selects the variable reference in readRefFrames; its context, 0 to 4,
     * compares the neighbours' variable references with the second variable reference.
     */
    public int readCompRef(int col, int row, int blockSize, EntropyReader reader, TileContext ctx)
    {
        int fixedRef = ctx.getCompFixedRef();
        int fixedSignBias = ctx.getSignBias(fixedRef);
        int flag = 0;
        boolean hasAbove = row > 0;
        boolean hasLeft = col > ctx.getTileColStart();
        boolean[] aboveFlags = ctx.getAboveFlags();
        boolean[] leftFlags = ctx.getLeftFlags();
        int aboveRef = extractRef(ctx.getAboveRefs()[col], 0);
        int leftRow = row & 7;
        int leftRef = extractRef(ctx.getLeftRefs()[leftRow], 0);
        int aboveSecondRef = extractRef(ctx.getAboveRefs()[col], 1);
        int leftSecondRef = extractRef(ctx.getLeftRefs()[leftRow], 1);
        boolean aboveIntra = aboveRef <= 0;
        boolean leftIntra = leftRef <= 0;
        boolean aboveSingle = !aboveFlags[col];
        boolean leftSingle = !leftFlags[row % 8];
        // With a non-zero fixed sign bias, readRefFrames stored the variable reference first, so
        // each neighbour's first reference is taken as its variable one.
        if( fixedSignBias != 0 ){
            aboveSecondRef = aboveRef;
            leftSecondRef = leftRef;
        }

        int firstVarRef = ctx.getCompVarRef(0);
        int secondVarRef = ctx.getCompVarRef(1);
        int context = 2;
        if( hasAbove && hasLeft ){
            if( !aboveIntra || !leftIntra ){
                if( leftIntra ){
                    // Only above is inter: flag 1 when its variable (compound) or only (single)
                    // reference differs from secondVarRef, giving context 1 or 3.
                    if( aboveSingle ? aboveRef != secondVarRef : aboveSecondRef != secondVarRef ){
                        flag = 1;
                    }
                    context = flag * 2 + 1;
                }else if( !aboveIntra ){
                    if( !aboveSingle ){
                        aboveRef = aboveSecondRef;
                    }
                    if( !leftSingle ){
                        leftRef = leftSecondRef;
                    }
                    // When both neighbours' references equal secondVarRef the flag stays 0.
                    if( aboveRef != leftRef || secondVarRef != aboveRef ){
                        if( !leftSingle || !aboveSingle ){
                            // Both compound: 4 when their variable references match, else 2.
                            if( !leftSingle && !aboveSingle ){
                                if( aboveRef == leftRef ){
                                    flag = 4;
                                }else{
                                    flag = 2;
                                }
                            }else{
                                // One compound: singleRef is the single neighbour's reference and
                                // aboveRef becomes the compound neighbour's variable one. Example:
                                // singleRef equal to secondVarRef with the other differing gives
                                // 1.
                                int singleRef = leftSingle ? aboveRef : leftRef;
                                if( !aboveSingle ){
                                    aboveRef = leftRef;
                                }
                                if( singleRef == secondVarRef && aboveRef != secondVarRef ){
                                    flag = 1;
                                }else if( aboveRef != secondVarRef || singleRef == secondVarRef ){
                                    flag = 4;
                                }else{
                                    flag = 2;
                                }
                            }
                        }else if( aboveRef == fixedRef && leftRef == firstVarRef || leftRef == fixedRef && aboveRef == firstVarRef ){
                            flag = 4;
                        }else if( aboveRef == leftRef ){
                            flag = 3;
                        }else{
                            flag = 1;
                        }
                    }
                    context = flag;
                }else{
                    // Only the left is inter, mirroring the above-only case.
                    if( leftSingle ? leftRef != secondVarRef : leftSecondRef != secondVarRef ){
                        flag = 1;
                    }
                    context = flag * 2 + 1;
                }
            }
        }else if( hasAbove ){
            if( !aboveIntra ){
                if( !aboveSingle ){
                    if( aboveSecondRef != secondVarRef ){
                        flag = 1;
                    }
                    context = flag * 4;
                }else{
                    if( aboveRef != secondVarRef ){
                        flag = 1;
                    }
                    context = flag * 3;
                }
            }
        }else if( hasLeft && !leftIntra ){
            if( !leftSingle ){
                if( leftSecondRef != secondVarRef ){
                    flag = 1;
                }
                context = flag * 4;
            }else{
                if( leftRef != secondVarRef ){
                    flag = 1;
                }
                context = flag * 3;
            }
        }

        return reader.readSymbol(ctx.getCompRefProbs()[context]);
    }

    public int readIntraModeY(int col, int row, int blockSize, EntropyReader reader, TileContext ctx)
    {
        // Probabilities are chosen by the block's size group.
        return reader.readTree(BlockTables.intraModeTree, ctx.getYProbs()[BlockTables.sizeGroupLookup[blockSize]]);
    }

    public int readSubModes(int col, int row, int blockSize, EntropyReader reader, TileContext ctx)
    {
        int[][] yProbs = ctx.getYProbs();
        // Every sub-block mode is read with size group 0 probabilities.
        int first = reader.readTree(BlockTables.intraModeTree, yProbs[0]);
        int second = reader.readTree(BlockTables.intraModeTree, yProbs[0]);
        // Sizes 1 and 2 read two modes, each covering two of the four sub-blocks.
        if( blockSize != 0 ){
            return blockSize == 1 ? BlockPredictor.packSubModes(first, second, first, second) : BlockPredictor.packSubModes(first, first, second, second);
        }
        int third = reader.readTree(BlockTables.intraModeTree, yProbs[0]);
        return BlockPredictor.packSubModes(first, second, third, reader.readTree(BlockTables.intraModeTree, yProbs[0]));
    }

    /**
     * Reads an inter mode and returns it in the range 10 to 13 (symbol + 10). Context 5 is the
     * default. The mode is written back to the mode arrays so that following blocks use it as
     * context.
     */
    public int readInterMode(int col, int row, int blockSize, EntropyReader reader, TileContext ctx)
    {
        // The two neighbour positions come from modeCtxOffsets for the block size. Example: both
        // unavailable give 10 and 10 and context 2; both 12 give 0; both 13 give 4; two intra
        // neighbours (modes below 10) give 6.
        int[][] offsets = BlockTables.modeCtxOffsets;
        int firstOffset = offsets[blockSize][0];
        int secondOffset = offsets[blockSize][1];
        int[] leftInterModes = ctx.getLeftInterModes();
        int[] aboveInterModes = ctx.getAboveInterModes();
        int first = lookupNeighborMode(leftInterModes, aboveInterModes, firstOffset, row, col, ctx);
        int second = lookupNeighborMode(leftInterModes, aboveInterModes, secondOffset, row, col, ctx);
        int context = 5;
        if( first != 11 && first != 10 ){
            if( first == 12 ){
                if( second == 11 || second == 10 ){
                    context = 1;
                }else if( second != 13 ){
                    if( second == 12 ){
                        context = 0;
                    }
                }else{
                    context = 3;
                }
            }else if( first != 13 ){
                if( second < 10 ){
                    context = 6;
                }
            }else if( second == 13 ){
                context = 4;
            }else if( second >= 10 ){
                context = 3;
            }
        }else if( second == 11 || second == 10 ){
            context = 2;
        }else if( second != 13 ){
            if( second == 12 ){
                context = 1;
            }
        }else{
            context = 3;
        }

        System.out.println(String.format("inter_mode_ctx: %d\n", context));
        int interMode = reader.readTree(BlockTables.interModeTree, ctx.getInterModeProbs()[context]) + 10;
        // The mode is written over the block's extent, left entries at row modulo 8.
        for(int index = 0; index < BlockTables.blockWidth[blockSize]; ++index)
        {
            aboveInterModes[col + index] = interMode;
        }

        for(int index = 0; index < BlockTables.blockHeight[blockSize]; ++index)
        {
            leftInterModes[( row + index ) % 8] = interMode;
        }

        return interMode;
    }

    /**
     * A neighbour's filter counts only when it is available and inter; otherwise 3 is used.
     * Context: the shared value when equal, the other value when one is 3, else 3. Example: left 1
     * and above 3 give 1; left 0 and above 2 give 3.
     */
    public int readInterpFilter(int col, int row, int blockSize, EntropyReader reader, TileContext ctx)
    {
        boolean hasAbove = row > 0;
        boolean hasLeft = col > ctx.getTileColStart();
        int[] aboveRefs = ctx.getAboveRefs();
        int[] leftRefs = ctx.getLeftRefs();
        int aboveRef = extractRef(aboveRefs[col], 0);
        int leftRow = row & 7;
        int leftRef = extractRef(leftRefs[leftRow], 0);
        int[] leftInterpFilters = ctx.getLeftInterpFilters();
        int[] aboveInterpFilters = ctx.getAboveInterpFilters();
        int leftValue;
        if( hasLeft && leftRef > 0 ){
            leftValue = leftInterpFilters[leftRow];
        }else{
            leftValue = 3;
        }
        int aboveValue;
        if( hasAbove && aboveRef > 0 ){
            aboveValue = aboveInterpFilters[col];
        }else{
            aboveValue = 3;
        }

        int context = 3;
        if( leftValue != aboveValue ){
            if( leftValue == 3 && aboveValue != 3 ){
                context = aboveValue;
            }else if( leftValue != 3 && aboveValue == 3 ){
                context = leftValue;
            }
        }else{
            context = leftValue;
        }

        int filter = reader.readTree(BlockTables.interpFilterTree, ctx.getInterpFilterProbs()[context]);
        for(int index = 0; index < BlockTables.blockWidth[blockSize]; ++index)
        {
            aboveInterpFilters[col + index] = filter;
        }

        for(int index = 0; index < BlockTables.blockHeight[blockSize]; ++index)
        {
            // Parsed as (row + index) & 7, matching the row modulo 8 indexing.
            leftInterpFilters[row + index & 7] = filter;
        }

        return filter;
    }

    /**
     * Context 0 to 3: with both neighbours available, 3 for two intra, 1 for one, 0 for none; with
     * one available, 2 if it is intra, else 0; with none, 0. An unavailable neighbour counts as
     * intra.
     */
    public boolean readIsInter(int col, int row, int blockSize, EntropyReader reader, TileContext ctx)
    {
        boolean hasAbove = row > 0;
        boolean hasLeft = col > ctx.getTileColStart();
        int aboveRef = extractRef(ctx.getAboveRefs()[col], 0);
        int leftRef = extractRef(ctx.getLeftRefs()[row & 7], 0);
        boolean leftIntra = !( hasLeft && leftRef > 0 );
        boolean aboveIntra = !( hasAbove && aboveRef > 0 );
        int context;
        if( hasAbove && hasLeft ){
            if( leftIntra && aboveIntra ){
                context = 3;
            }else if( leftIntra || aboveIntra ){
                context = 1;
            }else{
                context = 0;
            }
        }else if( hasAbove || hasLeft ){
            context = ( ( hasAbove ? aboveIntra : leftIntra ) ? 1 : 0 ) * 2;
        }else{
            context = 0;
        }

        return reader.readSymbol(ctx.getInterCtxProbs()[context]) == 1;
    }

    public int readUvMode(int yMode, EntropyReader reader, TileContext ctx)
    {
        return reader.readTree(BlockTables.intraModeTree, ctx.getUvProbs()[yMode]);
    }

    /**
     * The four sub-blocks are read in order, each mode just before its value, since later values
     * depend on earlier ones: the second uses left substitution and the third above substitution,
     * both headed by the first, and the fourth uses all three.
     */
    public long[] readFourValues(int col, int row, int blockSize, EntropyReader reader, TileContext ctx, int refFrames)
    {
        long first = readValue(col, row, blockSize, reader, ctx, readInterMode(col, row, blockSize, reader, ctx), refFrames);
        long second = readSubBlockValue(col, row, blockSize, reader, ctx, first, readInterMode(col, row, blockSize, reader, ctx), 1, refFrames);
        long third = readSubBlockValue(col, row, blockSize, reader, ctx, first, readInterMode(col, row, blockSize, reader, ctx), 2, refFrames);
        long combined = readLastSubBlockValue(col, row, blockSize, reader, ctx, first, second, third, readInterMode(col, row, blockSize, reader, ctx), refFrames);
        // History and stored values change only after all four reads, so every sub-block's
        // candidates come from neighbours; the fourth value enters the history, the second and
        // third become the stored left and above values.
        updateNeighborHistory(col, row, blockSize, ctx, combined);
        storeBlockValues(col, row, blockSize, ctx, second, third);
        return new long[]{first, second, third, combined};
    }

    /**
     * A whole block stores the same value as both its left and above value.
     */
    public long readSingleValue(int col, int row, int blockSize, EntropyReader reader, TileContext ctx, int refFrames, int interMode)
    {
        long value = readValue(col, row, blockSize, reader, ctx, interMode, refFrames);
        updateNeighborHistory(col, row, blockSize, ctx, value);
        storeBlockValues(col, row, blockSize, ctx, value, value);
        return value;
    }

    /**
     * Only the second value enters the neighbour history.
     */
    public long[] readTwoValues(int col, int row, int blockSize, EntropyReader reader, TileContext ctx, int refFrames)
    {
        long first = readValue(col, row, blockSize, reader, ctx, readInterMode(col, row, blockSize, reader, ctx), refFrames);
        // Size 1 uses the left substitution mode and stores values as (second, first). Other sizes
        // use the above mode and store (first, second).
        long second = readSubBlockValue(col, row, blockSize, reader, ctx, first, readInterMode(col, row, blockSize, reader, ctx), blockSize == 1 ? 1 : 2, refFrames);
        if( blockSize == 1 ){
            storeBlockValues(col, row, blockSize, ctx, second, first);
        }else{
            storeBlockValues(col, row, blockSize, ctx, first, second);
        }

        updateNeighborHistory(col, row, blockSize, ctx, second);
        return new long[]{first, second};
    }

    /**
     * Context 0 to 4. Both single: 1 when exactly one neighbour uses the fixed reference, else 0.
     * One compound: 2, plus 1 if the single one uses the fixed reference or is intra. Both
     * compound: 4. One available: single gives 0 or 1, compound 3. None: 1.
     */
    public boolean readCompoundFlag(int col, int row, EntropyReader reader, TileContext ctx)
    {
        boolean hasAbove = row > 0;
        boolean hasLeft = col > ctx.getTileColStart();
        boolean[] aboveFlags = ctx.getAboveFlags();
        boolean[] leftFlags = ctx.getLeftFlags();
        int aboveRef = extractRef(ctx.getAboveRefs()[col], 0);
        int leftRef = extractRef(ctx.getLeftRefs()[row & 7], 0);
        int fixedRef = ctx.getCompFixedRef();
        boolean aboveSingle = !aboveFlags[col];
        boolean leftSingle = !leftFlags[row % 8];
        boolean aboveIntra = aboveRef <= 0;
        // Intra blocks store a compound flag of false, so they count as single here.
        boolean leftIntra = leftRef <= 0;
        int context = 3;
        if( hasAbove && hasLeft ){
            if( aboveSingle && leftSingle ){
                context = ( aboveRef == fixedRef ? 1 : 0 ) ^ ( leftRef == fixedRef ? 1 : 0 );
            }else if( aboveSingle ){
                context = 2 + ( aboveRef == fixedRef || aboveIntra ? 1 : 0 );
            }else if( !leftSingle ){
                context = 4;
            }else{
                context = 2 + ( leftRef == fixedRef || leftIntra ? 1 : 0 );
            }
        }else if( hasAbove ){
            if( aboveSingle ){
                context = aboveRef == fixedRef ? 1 : 0;
            }
        }else if( !hasLeft ){
            context = 1;
        }else if( leftSingle ){
            context = leftRef == fixedRef ? 1 : 0;
        }

        return reader.readSymbol(ctx.getCompoundProbs()[context]) == 1;
    }

    /**
     * Returns 1 when the first symbol is 0, and otherwise 2 or 3 from a second symbol read with
     * step 1.
     */
    public int readSingleRef(int col, int row, EntropyReader reader, TileContext ctx)
    {
        if( readSingleRefBit(0, col, row, reader, ctx) ){
            return readSingleRefBit(1, col, row, reader, ctx) ? 2 : 3;
        }
        return 1;
    }

    public long getFirstValue()
    {
        return this.firstValue;
    }

    public long getSecondValue()
    {
        return this.secondValue;
    }

    /**
     * Leaves all four value fields at 0.
     */
    public BlockDecoder(int segmentId, boolean skip, int txSize, int yMode, int subModes, int uvMode){
        super(segmentId, skip, txSize, yMode, subModes, uvMode);
    }

    /**
     * Used by both decode paths; the mode fields go to the parent and the four values are kept
     * here.
     */
    public BlockDecoder(int segmentId, boolean skip, int txSize, int yMode, int subModes, int uvMode, long firstValue, long secondValue, long thirdValue, long fourthValue){
        super(segmentId, skip, txSize, yMode, subModes, uvMode);
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
    }

    /**
     * Index 0 is the low two bits, and any other index gives bits 2 and 3.
     */
    public static int extractRef(int packed, int index)
    {
        // Example: extractRef(9, 0) = 1 and extractRef(9, 1) = 2.
        if( index == 0 ){
            return packed & 3;
        }
        return packed >> 2 & 3;
    }

    /**
     * first goes to bits 0 and 1, and second to bits 2 and 3. Example: packRefs(1, 2) = 1 | 8 =
     * 9. Values are cut to two bits.
     */
    public static int packRefs(int first, int second)
    {
        return ( second & 3 ) << 2 | first & 3;
    }

    /**
     * Both bounds are inclusive and min is tested first. Example: clampValue(-256, 576, 600) =
     * 576.
     */
    public static int clampValue(int min, int max, int value)
    {
        if( value < min ){
            return min;
        }
        return value > max ? max : value;
    }

    /**
     * This decoder always reports itself as available.
     */
    @Override
    public boolean isAvailable(){
        return true;
    }
}
