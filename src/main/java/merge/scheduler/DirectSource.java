/*
 * Adds bare-record reads to Source for both sides: entries through readDirect and requests through
 * readDirectRequest.
 */
package merge.scheduler;

import java.io.IOException;
import merge.base.records.Record;

/** A source whose records can be read bare, without steps; null when exhausted. */
public interface DirectSource extends Source {
  Record readDirect() throws IOException;

  Record readDirectRequest() throws IOException;
}
