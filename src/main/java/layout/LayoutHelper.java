/*
 * Uses the RecyclerView's padding and the layout manager's edges to decide where an aligned item
 * starts and whether placing another item would overflow. The left padding comes from the
 * RecyclerView, while the right edge and the top come from the layout manager.
 */
package layout;

import android.graphics.Point;

import androidx.recyclerview.widget.RecyclerView;

public class LayoutHelper {

  RecyclerView.LayoutManager layoutManager;
  RecyclerView recyclerView;

  public LayoutHelper(RecyclerView.LayoutManager layoutManager,
                      RecyclerView recyclerView) {
    this.layoutManager = layoutManager;
    this.recyclerView = recyclerView;
  }

  public static boolean hasSpan(AlignmentSpec pspec) {
    return pspec.weight > 0;
  }

  /**
   * A weighted spec is full once its index reaches its weight. Otherwise RIGHT tests whether size
   * minus rightEdge is below leftPadding, and LEFT or CENTER test whether size plus rightEdge is
   * above maxWeight; for example, 40 + 70 > 100 is out of bounds.
   */
  public static boolean isOutOfBounds(int size,
                                      int rightEdge,
                                      int leftPadding,
                                      int maxWeight,
                                      PositionedSpec gap) {
    if (hasSpan(gap.spec) && gap.index == gap.spec.weight) {
      return true;
    }

    switch (gap.spec.alignment) {
      case RIGHT: {
        return size - rightEdge < leftPadding;
      }
      default: {
        return size + rightEdge > maxWeight;
      }
    }
  }

  public Point pointFor(PositionedSpec gap) {
    switch (gap.spec.alignment) {
      case RIGHT: {
        return new Point(getRightEdge(), getTopEdge());
      }
      default: {
        return new Point(getLeftPadding(), getTopEdge());
      }
    }
  }

  public int getLeftPadding() {
    return recyclerView.getPaddingLeft();
  }

  public int getRightEdge() {
    return layoutManager.getWidth() - layoutManager.getPaddingRight();
  }

  public int getTopEdge() {
    return layoutManager.getPaddingTop();
  }

  public int getContentWidth() {
    return getRightEdge() - getLeftPadding();
  }
}
