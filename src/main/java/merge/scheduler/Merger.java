/*
 * Merges entries from several sources into several sinks, pairing each sink with a forward source
 * that supplies entries and a back source that supplies requests. Builder gathers sources, sinks,
 * per-sink edge lists and per-source offsets and limits, and run wires one Chain per sink onto
 * those sources. Each pass of run reads at most one entry and one request per source, then lets
 * each chain emit at most one entry, preceded by the requests not yet ready against it. Once every
 * source is finished on both sides, each chain flushes what it still holds. Step results are
 * shared through one Tracker: each chain that holds one retains it and releases it when done.
 */
package merge.scheduler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import merge.base.IntSeries;
import merge.base.Offset;
import merge.base.Position;
import merge.base.records.Record;
import merge.base.records.Stamp;
import merge.scheduler.Tracker.Step;
import merge.scheduler.edges.Anchor;

public class Merger {
  public static final int DEFAULT_DEPTH = 7;
  /**
   * links, forwardLinks, backLinks and sinks are indexed by sink; sources, offsets and limits are
   * indexed by source.
   */
  public List<Edge>[] links;
  public Link[] forwardLinks;
  public Link[] backLinks;
  public int[] offsets;
  public int[] limits;
  public Source[] sources;
  public Sink[] sinks;

  public Merger(
      Source[] sources,
      Sink[] sinks,
      Link[] forward,
      Link[] back,
      List<Edge>[] links,
      int[] offsets,
      int[] limits) {
    this.links = links;
    forwardLinks = forward;
    backLinks = back;
    this.offsets = offsets;
    this.limits = limits;
    this.sources = sources;
    this.sinks = sinks;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static class Chain {
    /**
     * A request is ready against an entry once its score reaches the entry's score plus this
     * margin.
     */
    public static final double THRESHOLD = 0.2;
    /**
     * A batched chain emits nothing through emitOne while it holds fewer entries than this; the
     * rest wait for flush.
     */
    public static final int MIN_BATCH = 5;
    public Sink sink;
    public LinkedList<Item> entries;
    public LinkedList<Offer> requests;
    public List<Edge> links;
    public List<Edge> baseLinks;
    public boolean batched;
    public boolean eager;
    /**
     * Reference-counted store of steps, shared with the sources and the other chains.
     */
    public Tracker cache;
    public Position position;
    public Offset offset;
    /**
     * Index of the back source, which run checks to see whether requests can still arrive for this
     * chain.
     */
    public int requestSource;

    public Chain(
        Sink sink,
        boolean batched,
        boolean eager,
        List<Edge> baseLinks,
        Tracker cache) {
      this.sink = sink;
      this.batched = batched;
      this.eager = eager;
      this.baseLinks = baseLinks;
      this.cache = cache;
      entries = new LinkedList<>();
      requests = new LinkedList<>();
    }


    /**
     * Feeds the current step's payload through each edge in turn. An edge returning null leaves
     * the step unchanged; otherwise the old step is released and the new one carried on. The
     * caller owns the returned step and must release it.
     */
    private Step applyLinks(Item item) {
      Step r = item.getResult();
      for (Edge l : links) {
        Step s = l.step(r.getPayload(), cache);
        if (s == null) {
          continue;
        }
        cache.release(r);
        r = s;
      }
      return r;
    }

    // Inserts an anchor wherever the next link does not start from the current stamp.
    private List<Edge> expandLinks(Stamp head, List<Edge> baseLinks, Sink sink) {
      List<Edge> result = new ArrayList<>();
      Stamp s = head;
      for (Edge link : baseLinks) {
        Stamp sc = link.fromStamp();
        if (!s.covers(sc)) {
          result.add(new Anchor(sc));
        }
        result.add(link);
        if (link.toStamp() != Stamp.NONE) {
          s = link.toStamp();
        }
      }
      // After the base links, an anchor for the sink's own stamp is appended when it is not the
      // same object as the last target stamp.
      Stamp st = sink.getStamp();
      if (st != null && st != s) {
        result.add(new Anchor(st));
      }
      return result;
    }

    /**
     * Only the latest offset is kept, and every request handed to a Collector uses it, whenever it
     * arrived.
     */
    public void addRequest(Offer request, Offset offset) {
      requests.add(request);
      this.offset = offset;
    }

    /**
     * The chain retains the step here, so run can release its own reference right after every
     * chain has added the item. The edge list is built on the first entry because it needs that
     * entry's stamp.
     */
    public void addEntry(Item entry, Position position) {
      if (entry.getResult() != null) {
        this.cache.retain(entry.getResult());
      }
      this.entries.add(entry);
      this.position = position;
      if (links == null) {
        links = expandLinks(position.getStamp(), baseLinks, sink);
      }
    }

    public void flush() throws IOException {
      // Picks the highest-scoring entry; with >= a later entry wins a tie.
      Item latest = null;
      for (Item entry : entries) {
        if (latest == null || entry.getEntry().getScore() >= latest.getEntry().getScore()) {
          latest = entry;
        }
      }

      if (latest != null) {
        for (Iterator<Offer> it = requests.iterator(); it.hasNext(); ) {
          Offer request = it.next();
          // Requests are in arrival order; those before the first one scoring above that entry
          // go ahead of the entries, and the rest follow them below.
          if (request.getEntry().getScore() > latest.getEntry().getScore()) {
            break;
          }
          it.remove();
          if (eager && sink instanceof Collector) {
            ((Collector) sink).collectOffer(request.getEntry(), offset);
          } else {
            this.sink.accept(request);
          }
        }

        // Entries go out in arrival order, not by order value, and are not removed from the list.
        for (Item entry : entries) {
          if (entry == null) {
            continue;
          }

          if (batched && sink instanceof Collector) {
            ((Collector) sink).collectItem(entry.getEntry(), position);
          } else {
            Step root = applyLinks(entry);
            sink.emit(new Item(entry.getEntry(), root));
            cache.release(root);
          }
        }
      }
      // Requests left over, or all of them when no entries remain, are sent after the entries.
      for (Offer request : requests) {
        if (eager && sink instanceof Collector) {
          ((Collector) sink).collectOffer(request.getEntry(), offset);
        } else {
          this.sink.accept(request);
        }
      }
    }

    /**
     * Precondition: entries is not empty, since get(0) throws otherwise; run only calls this after
     * isDone returned false. With an entry scoring 2, a request scoring 3 is ready and one scoring
     * 2 is not.
     */
    public boolean hasReadyRequest() {
      Item e = entries.get(0);
      for (Offer r : requests) {
        if (r.getEntry().getScore() >= e.getEntry().getScore() + THRESHOLD) {
          return true;
        }
      }
      return false;
    }

    /**
     * True when emitOne would emit nothing for lack of entries, so the chain does not hold up
     * reads from its forward source.
     */
    public boolean isDone() {
      if (entries.size() <= 0) {
        return true;
      }
      return batched && entries.size() < MIN_BATCH;
    }

    public void emitOne() throws IOException {
      if (entries.size() <= 0) {
        return;
      }
      if (batched && entries.size() < MIN_BATCH) {
        return;
      }

      if (!hasReadyRequest()) {
        return;
      }

      // A batched chain emits the entry with the lowest order value, with the first such entry
      // winning ties; otherwise the oldest entry goes first.
      Item e = entries.get(0);
      if (batched) {
        for (Item candidate : entries) {
          if (candidate.getEntry().getOrder() < e.getEntry().getOrder()) {
            e = candidate;
          }
        }
      }

      // Requests that are not yet ready against the chosen entry go to the sink ahead of it, in
      // arrival order, stopping at the first ready one.
      int n = requests.size();
      for (int i = 0; i < n; i++) {
        Offer r = requests.get(0);
        if (r.getEntry().getScore() >= e.getEntry().getScore() + THRESHOLD) {
          break;
        }
        requests.remove(0);
        if (eager && sink instanceof Collector) {
          ((Collector) sink).collectOffer(r.getEntry(), offset);
        } else {
          this.sink.accept(r);
        }
      }
      entries.remove(e);

      if (batched && sink instanceof Collector) {
        ((Collector) sink).collectItem(e.getEntry(), this.position);
      } else {
        Step root = applyLinks(e);
        sink.emit(new Item(e.getEntry(), root));
        cache.release(root);
      }
    }
  }

  /**
   * One side of a chain: its source index and the chain's batched (forward) or eager (back) flag.
   */
  public static class Link {
    public int source;
    public boolean batch;

    public Link(int source, boolean batch) {
      this.source = source;
      this.batch = batch;
    }

    public static boolean isBatch(Link link) {
      return link.batch;
    }

    public static int getSource(Link link) {
      return link.source;
    }
  }

  /**
   * Prints the value passed in, which run takes from the entry's order, whenever it is a multiple
   * of 100; the carriage return keeps the counter on one console line.
   */
  private void reportProgress(int recordCount, int current, Record nextEntry) {
    if (recordCount % 100 == 0) {
      System.out.print(String.format("[%6d]\r", recordCount));
    }
  }

  public static class Builder {
    public List<Source> sources = new ArrayList<>();
    public List<Sink> sinks = new ArrayList<>();
    public List<List<Edge>> links = new ArrayList<>();
    public IntSeries offsets = new IntSeries(20);
    public IntSeries limits = new IntSeries(20);
    public List<Link> forward = new ArrayList<>();
    public List<Link> back = new ArrayList<>();

    /**
     * The sink index must already exist through addSink, or get throws.
     */
    public Builder addLink(int sink, Edge link) {
      this.links.get(sink).add(link);
      return this;
    }

    /**
     * Each new sink starts with both links on source 0, not batched, and an empty edge list, until
     * setForward, setBack or addLink change them.
     */
    public Builder addSink(Sink sink) {
      this.sinks.add(sink);
      this.forward.add(new Link(0, false));
      this.back.add(new Link(0, false));
      this.links.add(new ArrayList<>());
      return this;
    }

    public Builder addSource(Source source) {
      this.sources.add(source);
      this.offsets.add(0);
      // A new source has no record limit and starts at offset 0.
      this.limits.add(Integer.MAX_VALUE);
      return this;
    }

    public Merger build() {
      return new Merger(
          sources.toArray(new Source[0]),
          sinks.toArray(new Sink[0]),
          forward.toArray(new Link[0]),
          back.toArray(new Link[0]),
          links.toArray(new List[0]),
          offsets.toArray(),
          limits.toArray());
    }

    public Builder setBack(int sink, int source, boolean batch) {
      back.set(sink, new Link(source, batch));
      return this;
    }

    public Builder setLimit(int source, int limit) {
      limits.set(source, limit);
      return this;
    }

    public Builder setOffset(int source, int offset) {
      offsets.set(source, offset);
      return this;
    }

    public Builder setForward(int sink, int source, boolean batch) {
      forward.set(sink, new Link(source, batch));
      return this;
    }
  }

  public void run() throws IOException {
    Tracker cache = new DefaultTracker();
    List<Chain>[] forwardChains = new List[sources.length];
    List<Chain>[] backChains = new List[sources.length];
    // A locked side is read through next or nextRequest because at least one chain takes it
    // through a non-batch link; unlocked sides of a DirectSource are read directly.
    boolean[] forwardLocked = new boolean[sources.length];
    boolean[] backLocked = new boolean[sources.length];
    boolean[] forwardFinished = new boolean[sources.length];
    boolean[] backFinished = new boolean[sources.length];
    Chain[] chains = new Chain[sinks.length];
    int[] recordCounts = new int[sources.length];

    for (int i = 0; i < sources.length; i++) {
      forwardChains[i] = new ArrayList<>();
      backChains[i] = new ArrayList<>();
    }

    // Sinks start before sources, and each source gets the shared tracker before its offset is
    // set.
    for (int i = 0; i < sinks.length; i++) {
      sinks[i].start();
    }

    for (int i = 0; i < sources.length; i++) {
      sources[i].start(cache);
      sources[i].setOffset(offsets[i]);
    }

    for (int i = 0; i < sinks.length; i++) {
      Sink sink = sinks[i];
      Chain chain =
          new Chain(
              sink, Link.isBatch(forwardLinks[i]), Link.isBatch(backLinks[i]), links[i], cache);
      chains[i] = chain;
      chain.requestSource = Link.getSource(backLinks[i]);
      // If a source is not ready, its side is marked finished at once and the chain never joins
      // that list. A non-batch link locks the source to next() and nextRequest() instead of
      // direct reads.
      if (sources[Link.getSource(forwardLinks[i])].isReady()) {
        forwardChains[Link.getSource(forwardLinks[i])].add(chain);
        if (!Link.isBatch(forwardLinks[i])) {
          forwardLocked[Link.getSource(forwardLinks[i])] = true;
        }
      } else {
        forwardFinished[Link.getSource(forwardLinks[i])] = true;
      }
      if (sources[Link.getSource(backLinks[i])].isBackReady()) {
        backChains[Link.getSource(backLinks[i])].add(chain);
        if (!Link.isBatch(backLinks[i])) {
          backLocked[Link.getSource(backLinks[i])] = true;
        }
      } else {
        backFinished[Link.getSource(backLinks[i])] = true;
      }
    }

    boolean fin = false;
    try {
      do {
        for (int i = 0; i < sources.length; i++) {
          Source source = sources[i];
          // Read the next entry only when every forward chain can take it.
          boolean wait = !forwardFinished[i];
          for (Chain c : forwardChains[i]) {
            // A chain can take one more entry if it will not emit this pass, if it has a ready
            // request so emitOne drains it, or if its back source is finished so no request can
            // still arrive for it.
            wait &= (c.isDone() || c.hasReadyRequest() || backFinished[c.requestSource]);
          }
          if (wait) {
            Item item;
            // Once a source has delivered its limit of records, it is finished without another
            // read.
            if (recordCounts[i] >= limits[i]) {
              forwardFinished[i] = true;
              item = null;
            } else if (!forwardLocked[i] && source instanceof DirectSource) {
              Record nextEntry = ((DirectSource) source).readDirect();
              if (nextEntry == null) {
                forwardFinished[i] = true;
              } else {
                recordCounts[i]++;
              }
              item = new Item(nextEntry, null);
            } else {
              item = source.next();
              if (item == null) {
                forwardFinished[i] = true;
              } else {
                recordCounts[i]++;
                reportProgress((int) item.getEntry().getOrder(), 0, item.getEntry());
              }
            }
            // Chains whose entries have ended get no more requests: they leave every back list,
            // and a back list left empty marks that source finished on the next pass.
            if (forwardFinished[i]) {
              for (Chain c : forwardChains[i]) {
                for (int j = 0; j < forwardChains.length; j++) {
                  backChains[j].remove(c);
                }
              }
              forwardChains[i].clear();
            }
            if (item != null) {
              for (Chain c : forwardChains[i]) {
                c.addEntry(item, source.getPosition());
              }
              // Each chain retained this step in addEntry, so the source's own reference is
              // dropped here.
              if (item.getResult() != null) {
                cache.release(item.getResult());
              }
            }
          }

          // One request is read per source per pass, whether or not a chain needs it yet.
          if (!backChains[i].isEmpty()) {
            Offer next = null;
            if (backLocked[i] || !(source instanceof DirectSource)) {
              next = source.nextRequest();
              if (next == null) {
                backFinished[i] = true;
              }
            } else {
              Record nextOffer = ((DirectSource) source).readDirectRequest();
              if (nextOffer == null) {
                backFinished[i] = true;
                next = null;
              } else {
                // A direct read gives a bare record, wrapped with a null first argument.
                next = new Offer(null, nextOffer);
              }
            }
            if (next != null) {
              for (Chain c : backChains[i]) {
                c.addRequest(next, source.getOffset());
              }
            }
          } else {
            backFinished[i] = true;
          }
        }

        // Emission runs after all reads of the pass, so a chain sees the entry and request read in
        // this same pass.
        for (int i = 0; i < chains.length; i++) {
          chains[i].emitOne();
        }
        // The loop ends only when every source is finished on both its entry side and its request
        // side.
        fin = true;
        for (int i = 0; i < sources.length; i++) {
          fin &= forwardFinished[i] & backFinished[i];
        }
      } while (!fin);

      // Flush sends what emitOne held back, such as the entries of a batched chain below its
      // minimum batch size.
      for (int i = 0; i < chains.length; i++) {
        chains[i].flush();
      }
    } finally {
      // Runs even when an IOException escapes the loop, closing every source before finishing the
      // sinks.
      for (int i = 0; i < sources.length; i++) {
        sources[i].close();
      }
      for (int i = 0; i < sinks.length; i++) {
        sinks[i].finish();
      }
    }
  }
}
