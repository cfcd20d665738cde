package geometry;

import spatial.HasLocation;

/**
 * Adds no members to HasLocation.
 */
public interface Locatable extends HasLocation {
}
