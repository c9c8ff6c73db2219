/*
 * Immutable wrapper for one int position, fixed at construction.
 */
package merge.base;

/** Where a source stands in its requests. */
public class Offset {
  public final int value;

  public Offset(int value) {
    this.value = value;
  }
}
