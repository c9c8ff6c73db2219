/*
 * Mutable holder with public fields; the getters read those same fields, so direct writes show
 * through them.
 */
package merge.base.records;

/** An entry or request: id, read order and score. */
public class Record {
  public long id;
  public long order;
  public double score;

  public Record(long id, long order, double score) {
    this.id = id;
    this.order = order;
    this.score = score;
  }

  public long getId() {
    return id;
  }

  public long getOrder() {
    return order;
  }

  public double getScore() {
    return score;
  }
}
