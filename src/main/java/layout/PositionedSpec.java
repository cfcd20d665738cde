/*
 * Pairs an alignment spec with an index. copy duplicates the spec too, while of keeps the given
 * spec and leaves the index at 0.
 */
package layout;

public class PositionedSpec {
  public AlignmentSpec spec;
  public int index;

  public static PositionedSpec copy(PositionedSpec spec) {
    PositionedSpec copy = new PositionedSpec();
    copy.index = spec.index;
    copy.spec = AlignmentSpec.copy(spec.spec);
    return copy;
  }

  public static PositionedSpec of(AlignmentSpec spec) {
    PositionedSpec psec = new PositionedSpec();
    psec.spec = spec;
    return psec;
  }
}
