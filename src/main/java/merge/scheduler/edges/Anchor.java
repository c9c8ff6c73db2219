/*
 * step wraps the payload in a fresh Step and retains it once, so the caller gets one counted
 * reference to release. A fromStamp of NONE is covered by every stamp, so any step can enter.
 */
package merge.scheduler.edges;

import merge.base.records.Stamp;
import merge.scheduler.Edge;
import merge.scheduler.Tracker;
import merge.scheduler.Tracker.Step;

/** Bridges whatever stamp a step has to this anchor's stamp, carrying the payload over. */
public class Anchor implements Edge {
  private final Stamp stamp;

  public Anchor(Stamp stamp) {
    this.stamp = stamp;
  }

  @Override
  public Step step(Object payload, Tracker cache) {
    Step s = new Step(payload);
    cache.retain(s);
    return s;
  }

  @Override
  public Stamp fromStamp() {
    return Stamp.NONE;
  }

  @Override
  public Stamp toStamp() {
    return stamp;
  }
}
