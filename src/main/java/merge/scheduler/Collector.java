/*
 * Extends Sink with two entry points for bare records: collectOffer takes the source's request
 * Offset, and collectItem its entry Position.
 */
package merge.scheduler;

import java.io.IOException;
import merge.base.Offset;
import merge.base.Position;
import merge.base.records.Record;

/** A sink taking bare records from batched (items) and eager (offers) chains. */
public interface Collector extends Sink {
  void collectOffer(Record entry, Offset offset) throws IOException;

  void collectItem(Record entry, Position position) throws IOException;
}
