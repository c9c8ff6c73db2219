/*
 * Rating levels whose scores, 0 to 2, are passed as fragment arguments.
 */
package jalnevel.ui;

public enum Rating {
  BAD(0), GOOD(1), EXCELLENT(2);
  public int score;

  Rating(int score) {
    this.score = score;
  }

  public int getScore() {
    return score;
  }
}
