/*
 * fromStamp is the stamp a step needs to enter, checked with Stamp.covers; toStamp is the stamp
 * the new step leaves with.
 */
package merge.scheduler;

import merge.base.records.Stamp;
import merge.scheduler.Tracker.Step;

/** A step of a chain's link list: turns a payload into a new step, or returns null to leave it. */
public interface Edge {
  Step step(Object payload, Tracker cache);

  Stamp fromStamp();

  /** Stamp.NONE when the edge leaves the stamp as it was. */
  Stamp toStamp();
}
