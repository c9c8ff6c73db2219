/*
 * Backs the list with an array that doubles when full; size marks how many slots hold real values.
 */
package merge.base;

import java.util.Arrays;
import java.util.Objects;

/** A growable list of ints. */
public class IntSeries {
  private int[] values;
  private int size;

  public IntSeries(int capacity) {
    values = new int[capacity];
  }

  public void add(int value) {
    if (size == values.length) {
      // Math.max keeps a zero capacity growing: 0 becomes 1, then 2 and 4.
      values = Arrays.copyOf(values, Math.max(1, size * 2));
    }
    values[size++] = value;
  }

  public void set(int index, int value) {
    // Only indices below size are valid.
    values[Objects.checkIndex(index, size)] = value;
  }

  public int[] toArray() {
    // Returns a copy trimmed to size, so changes to it do not reach the series.
    return Arrays.copyOf(values, size);
  }
}
