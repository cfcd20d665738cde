package geometry;

/**
 * Something with a position: its coordinates, one per axis.
 */
public interface Locatable {
    double[] getLocation();
}
