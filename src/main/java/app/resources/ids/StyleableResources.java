/*
 * Holds integer attribute arrays for styled-attribute lookups, plus index constants that name
 * positions inside attrsD and attrsH.
 */
package app.resources.ids;

public abstract class StyleableResources {
    public static final int[] attrsA = new int[]{16843173, 16843551, 16844359, 2130968621, 2130969092};

    public static final int[] attrsB = new int[]{2130968999, 2130969000, 2130969001, 2130969002, 2130969003, 2130969004, 2130969005};

    public static final int[] attrsC = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968997, 2130969006, 2130969007, 2130969008, 2130969587};

    public static final int[] attrsD = new int[]{16842755, 16842960, 16842961};
    /**
     * Each IndexD constant is a position in attrsD, so IndexD_value2 = 2 picks its third and last
     * entry; reordering the array would make these point at the wrong attribute.
     */
    public static final int IndexD_value0 = 0;
    public static final int IndexD_value1 = 1;
    public static final int IndexD_value2 = 2;

    /**
     * attrsH is attrsD without its middle entry, so IndexH_value1 = 1 points at the value that
     * attrsD holds at index 2.
     */
    public static final int[] attrsH = new int[]{16842755, 16842961};
    public static final int IndexH_value0 = 0;
    public static final int IndexH_value1 = 1;

    public static final int[] attrsK = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

    public static final int[] attrsL = new int[]{16843173, 16844052};
}
