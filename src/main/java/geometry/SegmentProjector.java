package geometry;

/**
 * Helper to project a point on a segment
 * <p>
 * This is designed to be as "allocation free" as possible, so that it can be
 * used in intensive loops.
 */
public abstract class SegmentProjector {

    public static final Object ZERO_LOCK = new Object();
    public static final Object ONE_LOCK = new Object();

    /**
     * Method to return the square of the closest distance between 'thepoint' and the
     * line-segment defined by start and end.
     *
     * @param start     the line segments Start Point - double [nDimensions].
     * @param end       the line segments End Point - double [nDimensions].
     * @param point     the point to compute the distance from - double [nDimensions].
     * @param sLoc      a supplied location array to be used as scratch-pad and for
     *                  returning the nearest point on line-segment to 'thepoint' defined
     *                  by start & end, double [nDimensions + 1].
     *                  <ul>
     *                  <b>NOTES:</b>
     *                  <li>the routine assumes sLoc is instanciated to correct length !!! No
     *                  checks are made.</li>
     *                  <li>upon return the last position sLoc [nDimensions] is the parametric
     *                  position on the line-segment (0.0->1.0), start->end respectively</li>
     *                  </ul>
     * @param nDimension the dimension to test in (assumed to be the same length as the
     *                  other 3 arrays).
     * @return Square of the distance.
     */
    public static double projectOntoSegment(double[] start,
                                            double[] end,
                                            double[] point,
                                            double[] sLoc,
                                            int nDimension
    ) {

        int loop;

        // calculate length square of vector from start to end
        for (loop = 0; loop < nDimension; loop++) {
            // sLoc first holds the direction vector end - start. It reuses caller scratch space so
            // no array is allocated.
            sLoc[loop] = end[loop] - start[loop];
        }

        double sSq = 0.0;

        for (loop = 0; loop < nDimension; loop++) {
            sSq += sLoc[loop] * sLoc[loop];
        }

        double sMu = 0.0;

        // For a zero-length segment (start equals end), sMu stays 0 and the closest point is
        // start.
        if (sSq != 0.0) {
            for (loop = 0; loop < nDimension; loop++) {
                sMu += sLoc[loop] * (point[loop] - start[loop]);
            }

            // sMu = dot(direction, point - start) / |direction|^2. Example: start (0,0), end
            // (2,0), point (1,1): sSq 4, dot 2, sMu 0.5, closest (1,0), result 1.
            sMu /= sSq;
        }

        // Check if closest point is sitting on end-points (off sides)
        if (sMu < 0.0) {
            // Clamping keeps the answer on the segment rather than the infinite line. With point
            // (3,1), sMu 1.5 becomes 1, closest (2,0), result 2.
            sMu = 0.0;
        } else if (sMu > 1.0) {
            sMu = 1.0;
        }

        // find closest point on segment by projecting onto scalar length
        for (loop = 0; loop < nDimension; loop++) {
            // Overwrites the direction with the closest point, so it must come after sMu is
            // computed. sLoc needs nDimension + 1 entries for the sMu written next.
            sLoc[loop] = start[loop] + sLoc[loop] * sMu;
        }

        // add on parametric position on line at end
        sLoc[nDimension] = sMu;

        // now compute the distance from supplied point to closest point
        double dSq = 0.0;
        double dly;

        // The result stays squared; no square root is taken.
        for (loop = 0; loop < nDimension; loop++) {
            dly = point[loop] - sLoc[loop];
            dSq += dly * dly;
        }

        // return square of distance
        return dSq;
    }
}
