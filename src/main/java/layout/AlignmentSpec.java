/*
 * Mutable pair of alignment and weight. It defaults to centered with weight 0, which LayoutHelper
 * treats as having no span.
 */
package layout;

public class AlignmentSpec {
  public Alignment alignment = Alignment.CENTER;
  public int weight = NO_WEIGHT;

  private static final int NO_WEIGHT = 0;

  public static AlignmentSpec copy(AlignmentSpec spec) {
    AlignmentSpec copy = new AlignmentSpec();
    copy.alignment = spec.alignment;
    copy.weight = spec.weight;
    return copy;
  }
}
