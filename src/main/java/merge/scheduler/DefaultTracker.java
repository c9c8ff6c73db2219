/*
 * Counts references in a map keyed by identity, so each Step object has its own count.
 */
package merge.scheduler;

import java.util.IdentityHashMap;
import java.util.Map;

/** Reference counts per step; a step is forgotten when its last reference is released. */
public class DefaultTracker implements Tracker {
  private final Map<Step, Integer> counts = new IdentityHashMap<>();

  @Override
  public void retain(Step step) {
    counts.merge(step, 1, Integer::sum);
  }

  @Override
  public void release(Step step) {
    if (step != null) {
      // Dropping to zero removes the entry; releasing a step that is not tracked changes nothing.
      counts.computeIfPresent(step, (s, n) -> n > 1 ? n - 1 : null);
    }
  }
}
