/*
 * Holds one dialog entry: its text, set by the constructor, plus background, image and text colour
 * values that stay zero here, which the dialog reads as unset.
 */
package dialog;

public final class DialogItem {

    private int         backgroundRes;
    private int         imageRes;
    private String      text;
    private int         textColor;

    public DialogItem(String text) {
        this.text = text;
    }

    public final int getBackgroundRes() {
        return backgroundRes;
    }

    public final int getImageRes() {
        return imageRes;
    }

    public final String getText() {
        return text;
    }

    public final int getTextColor() {
        return textColor;
    }
}
