/*
 * Interns stamps by name, so each name has one instance and covers can compare with ==.
 */
package merge.base.records;

import java.util.HashMap;
import java.util.Map;

/** Canonical named stamps, compared by identity; NONE means no particular stamp. */
public final class Stamp {
  private static final Map<String, Stamp> ALL = new HashMap<>();
  /**
   * Needs ALL to be initialised first, which its earlier declaration guarantees.
   */
  public static final Stamp NONE = of("");
  private final String name;

  private Stamp(String name) {
    this.name = name;
  }

  /**
   * Synchronized, so two threads asking for a new name still get the same instance.
   */
  public static synchronized Stamp of(String name) {
    return ALL.computeIfAbsent(name, Stamp::new);
  }

  /** True when a step at this stamp can enter an edge starting from other. */
  public boolean covers(Stamp other) {
    // Example: of("a") covers NONE and of("a"), but not of("b").
    return other == NONE || other == this;
  }

  @Override
  public String toString() {
    return name;
  }
}
