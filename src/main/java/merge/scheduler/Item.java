/*
 * Pairs a record with its step result and orders such pairs by the record's id, ranking any item
 * ahead of null.
 */
package merge.scheduler;

import merge.base.records.Record;
import merge.scheduler.Tracker.Step;

public class Item implements Comparable<Item> {
  public Record entry;
  public Step result;

  public Item(Record entry, Step result) {
    this.entry = entry;
    this.result = result;
  }

  /**
   * Ids compare numerically and equal ids give 0, so two items with the same id count as tied in
   * any sorted collection.
   */
  @Override
  public int compareTo(Item that) {
    if (that == null) {
      return -1;
    }
    if (entry.getId() > that.entry.getId()) {
      return 1;
    } else if (entry.getId() == that.entry.getId()) {
      return 0;
    } else {
      return -1;
    }
  }

  public Record getEntry() {
    return entry;
  }

  public Step getResult() {
    return result;
  }
}
