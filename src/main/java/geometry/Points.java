/*
 * Creates two-coordinate Locatable points backed by a two-element array that getLocation returns
 * directly, so writes to that array move the point.
 */
package geometry;

public abstract class Points {
    public static Locatable create(double first, double second) {
        return new Point2(first, second);
    }

    static class Point2 implements Locatable {
        double[] location = new double[2];

        public Point2(double first, double second) {
            location[0] = first;
            location[1] = second;
        }

        @Override
        public double[] getLocation() {
            return location;
        }
    }
}
