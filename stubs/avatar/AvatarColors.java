// Stand-in for a letter-tile library's colour generator (TextDrawable's ColorGenerator, not served
// here): the same key always gets the same colour of a fixed palette.
package avatar;

public final class AvatarColors {
    public static final Companion Companion = new Companion();
    private static final AvatarColors DEFAULT = new AvatarColors(new int[]{
            0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF9575CD, 0xFF7986CB, 0xFF64B5F6, 0xFF4FC3F7,
            0xFF4DD0E1, 0xFF4DB6AC, 0xFF81C784, 0xFFAED581, 0xFFFF8A65, 0xFFA1887F, 0xFF90A4AE});
    private final int[] colors;

    private AvatarColors(int[] colors) {
        this.colors = colors;
    }

    public int colorFor(Object key) {
        return colors[Math.abs(key.hashCode() % colors.length)];
    }

    public static final class Companion {
        private Companion() {
        }

        public AvatarColors getDefault() {
            return DEFAULT;
        }
    }
}
