/*
 * Runs Merger and its Chain against in-memory sources and a collector that logs every call, so
 * each test compares the exact order of deliveries. Src serves entries and requests from two lists
 * and wraps each entry in a step retained by the tracker it gets at start. Out records accepted
 * requests as "r" plus id and emitted items as "e" plus id and step payload; in batched eager
 * chains it records offers as "o" and items as "i". STAR appends "*" to the payload so a linked
 * chain shows in the log.
 */
package merge.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import merge.base.Offset;
import merge.base.Position;
import merge.base.records.Record;
import merge.base.records.Stamp;
import merge.scheduler.Tracker.Step;
import org.junit.Test;

public class MergerTest {
  /**
   * Shared by Out and the assertions; JUnit makes a new test instance for each test, so the log
   * starts empty.
   */
  private final List<String> log = new ArrayList<>();

  private static Record rec(long id, long order, double score) {
    return new Record(id, order, score);
  }

  /** Reads entries (as steps with an empty payload) and requests from two lists. */
  private static class Src implements DirectSource {
    final Iterator<Record> entries;
    final Iterator<Record> requests;
    Tracker cache;
    /**
     * Stored by setOffset and reported by getOffset; it does nothing else here.
     */
    int offset;

    Src(List<Record> entries, List<Record> requests) {
      this.entries = entries.iterator();
      this.requests = requests.iterator();
    }

    public void start(Tracker cache) { this.cache = cache; }
    public void setOffset(int offset) { this.offset = offset; }
    public boolean isReady() { return true; }
    public boolean isBackReady() { return true; }
    public Record readDirect() { return entries.hasNext() ? entries.next() : null; }
    public Record readDirectRequest() { return requests.hasNext() ? requests.next() : null; }
    /**
     * A fixed position stamped "in", the stamp STAR links from.
     */
    public Position getPosition() { return new Position(Stamp.of("in")); }
    public Offset getOffset() { return new Offset(offset); }
    public void close() {}

    /**
     * Returns null once the list is used up, which marks the end of entries. Each step is retained
     * in the tracker before it leaves with its record.
     */
    public Item next() {
      Record r = readDirect();
      if (r == null) {
        return null;
      }
      Step s = new Step("");
      cache.retain(s);
      return new Item(r, s);
    }

    public Offer nextRequest() {
      Record r = readDirectRequest();
      // Requests carry no step: the first argument of Offer is null.
      return r == null ? null : new Offer(null, r);
    }
  }

  private class Out implements Collector {
    public void start() { log.add("start"); }
    public void finish() { log.add("finish"); }
    public Stamp getStamp() { return Stamp.of("out"); }
    public void accept(Offer request) { log.add("r" + request.getEntry().getId()); }

    public void emit(Item entry) {
      Step s = entry.getResult();
      // An item without a step logs its id alone.
      log.add("e" + entry.getEntry().getId() + (s == null ? "" : s.getPayload()));
    }

    public void collectOffer(Record entry, Offset offset) { log.add("o" + entry.getId() + "@" + offset.value); }
    public void collectItem(Record entry, Position position) { log.add("i" + entry.getId()); }
  }

  /** Appends "*" to the payload, so emitted items show they went through the links. */
  private static final Edge STAR =
      new Edge() {
        public Step step(Object payload, Tracker cache) {
          Step s = new Step(payload + "*");
          // The new step is retained in the given tracker, as Src does for its own steps.
          cache.retain(s);
          return s;
        }

        public Stamp fromStamp() { return Stamp.of("in"); }
        public Stamp toStamp() { return Stamp.NONE; }
      };

  /** Out is a Collector, but plain chains hand it accept/emit only. */
  @Test
  public void runDeliversRequestsBeforeEntriesTheyTrail() throws Exception {
    // Entry scores are 1 to 4 and request scores sit halfway between them, so each request belongs
    // just before the next entry.
    Src entries = new Src(
        Arrays.asList(rec(1, 1, 1.0), rec(2, 2, 2.0), rec(3, 3, 3.0), rec(4, 4, 4.0)),
        Collections.emptyList());
    Src requests = new Src(Collections.emptyList(),
        Arrays.asList(rec(10, 0, 0.5), rec(11, 0, 1.5), rec(12, 0, 2.5), rec(13, 0, 3.5)));
    // With limit 3 on chain 0 and STAR linked to it, three entries pass through with "*" added and
    // the fourth is cut off.
    Merger.builder()
        .addSource(entries)
        .addSource(requests)
        .addSink(new Out())
        .setForward(0, 0, false)
        .setBack(0, 1, false)
        .setLimit(0, 3)
        .addLink(0, STAR)
        .build()
        .run();
    // e4 is past the limit; r13, read while e3 waited for a ready request, goes at the flush.
    assertEquals(
        Arrays.asList("start", "r10", "e1*", "r11", "e2*", "r12", "e3*", "r13", "finish"), log);
  }

  @Test
  public void batchedEagerChainCollectsDirectReads() throws Exception {
    Src entries = new Src(
        Arrays.asList(rec(1, 3, 1.0), rec(2, 1, 2.0), rec(3, 2, 3.0), rec(4, 4, 4.0), rec(5, 0, 5.0),
            rec(6, 6, 6.0)),
        Collections.emptyList());
    // r10 at 0.5 scores below every entry and is offered first, while r11 at 10.0 scores above all
    // of them.
    Src requests = new Src(Collections.emptyList(), Arrays.asList(rec(10, 0, 0.5), rec(11, 0, 10.0)));
    Merger.builder()
        .addSource(requests)
        .addSource(entries)
        .addSink(new Out())
        .setForward(0, 1, true)
        .setBack(0, 0, true)
        .setOffset(0, 7)
        .build()
        .run();
    // Nothing leaves before five entries are held; then the lowest order goes first. The flush
    // hands over r11, which scores above every entry, after them.
    assertEquals(
        Arrays.asList("start", "o10@7", "i5", "i2", "i1", "i3", "i4", "i6", "o11@7", "finish"), log);
  }

  @Test
  public void requestReadyAtThresholdBoundary() throws Exception {
    // The chain is built directly with no sources, so entries and requests are fed to it by hand.
    Merger.Chain c = new Merger.Chain(new Out(), false, false, new ArrayList<>(), new DefaultTracker());
    c.addEntry(new Item(rec(1, 1, 3.0), new Step("")), new Position(Stamp.NONE));
    // Against an entry scoring 3.0, a request at 3.19 isn't ready yet, while one at 3.2 is.
    c.addRequest(new Offer(null, rec(10, 0, 3.19)), null);
    assertFalse(c.hasReadyRequest());
    c.addRequest(new Offer(null, rec(11, 0, 3.2)), null);
    assertTrue(c.hasReadyRequest());
    // Once a ready request is held, emitOne hands over the earlier r10 before e1, and r11 stays
    // held.
    c.emitOne();
    assertEquals(Arrays.asList("r10", "e1"), log);
  }

  @Test
  public void flushHandsOverRequestsScoringAboveEveryEntryAfterIt() throws Exception {
    Merger.Chain c = new Merger.Chain(new Out(), false, false, new ArrayList<>(), new DefaultTracker());
    c.addEntry(new Item(rec(1, 1, 3.0), new Step("")), new Position(Stamp.NONE));
    c.addRequest(new Offer(null, rec(10, 0, 1.0)), null);
    c.addRequest(new Offer(null, rec(11, 0, 5.0)), null);
    c.addRequest(new Offer(null, rec(12, 0, 2.0)), null);
    // Only r10 at 1.0 goes before e1 at 3.0; the flush then hands over r11 and r12 in their
    // arrival order, whatever their scores.
    c.flush();
    assertEquals(Arrays.asList("r10", "e1", "r11", "r12"), log);
  }

  @Test
  public void itemsOrderByIdNonNullFirst() {
    List<Item> items = new ArrayList<>();
    for (long id : new long[] {3, 1, 2}) {
      items.add(new Item(rec(id, 0, 0), null));
    }
    // Items sort by ascending id, so 3, 1, 2 becomes 1, 2, 3.
    Collections.sort(items);
    assertEquals(1, items.get(0).getEntry().getId());
    assertEquals(3, items.get(2).getEntry().getId());
    // Comparing an item with null gives a negative result, so items sort ahead of nulls.
    assertTrue(items.get(0).compareTo(null) < 0);
  }
}
