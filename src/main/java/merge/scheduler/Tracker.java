/*
 * Step only wraps a payload and keeps Object identity equality, so each new Step is a separate
 * target for counting.
 */
package merge.scheduler;

/** Counts the references held to steps. */
public interface Tracker {
  void retain(Step step);

  /** Drops one reference; null is ignored. */
  void release(Step step);

  /** A payload in flight through a chain's edges. */
  final class Step {
    private final Object payload;

    public Step(Object payload) {
      this.payload = payload;
    }

    public Object getPayload() {
      return payload;
    }
  }
}
