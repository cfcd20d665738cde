/*
 * Holds a view with its bounds and alignment and lays it out through the layout manager, shifting
 * it horizontally by an offset only when it is centered. The constructor copies the rect, so later
 * changes to the caller's rect don't move the view.
 */
package layout;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewPlacement {
  View view;
  RecyclerView.LayoutManager layoutManager;
  Rect bounds;
  Alignment alignment;

  public ViewPlacement(View view, RecyclerView.LayoutManager layoutManager, Rect bounds, Alignment alignment) {
    this.view = view;
    this.layoutManager = layoutManager;
    this.bounds = new Rect(bounds);
    this.alignment = alignment;
  }

  public void layoutWithOffset(int offset) {
    if (alignment == Alignment.CENTER) {
      layoutManager.layoutDecorated(view, bounds.left + offset, bounds.top, bounds.right + offset, bounds.bottom);
    } else {
      layoutManager.layoutDecorated(view, bounds.left, bounds.top, bounds.right, bounds.bottom);
    }
  }
}
