/*
 * start, accept, emit and finish may throw IOException; getStamp cannot, so it is a plain query of
 * the target stamp.
 */
package merge.scheduler;

import java.io.IOException;
import merge.base.records.Stamp;

/** Receives a chain's requests (accept) and entries (emit). */
public interface Sink {
  void start() throws IOException;

  void accept(Offer request) throws IOException;

  void emit(Item entry) throws IOException;

  /** The stamp emitted steps must reach, or null for any. */
  Stamp getStamp();

  void finish() throws IOException;
}
