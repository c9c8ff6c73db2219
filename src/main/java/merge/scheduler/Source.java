/*
 * start hands over the Tracker that counts step references; entries and requests are separate
 * streams, each with its own place, given by getPosition for entries and getOffset for requests.
 */
package merge.scheduler;

import java.io.IOException;
import merge.base.Offset;
import merge.base.Position;

/** Yields entries (next) and scored requests (nextRequest); null when a side is exhausted. */
public interface Source {
  void start(Tracker cache) throws IOException;

  void setOffset(int offset);

  boolean isReady();

  boolean isBackReady();

  Item next() throws IOException;

  Offer nextRequest() throws IOException;

  Position getPosition();

  Offset getOffset();

  void close() throws IOException;
}
