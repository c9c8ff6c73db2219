/*
 * Mutable pair with public fields; getEntry reads entry, and result is reachable only through its
 * field.
 */
package merge.scheduler;

import merge.base.records.Record;
import merge.scheduler.Tracker.Step;

/** A scored request: its record and, when read through a step, that step. */
public class Offer {
  public Step result;
  public Record entry;

  public Offer(Step result, Record entry) {
    this.result = result;
    this.entry = entry;
  }

  public Record getEntry() {
    return entry;
  }
}
