/*
 * Immutable holder of one Stamp; the reference is set once and getStamp returns it unchanged.
 */
package merge.base;

import merge.base.records.Stamp;

/** Where a source stands in its entries, with the stamp its steps carry there. */
public class Position {
  public final Stamp stamp;

  public Position(Stamp stamp) {
    this.stamp = stamp;
  }

  public Stamp getStamp() {
    return stamp;
  }
}
