package app.signature;

/**
 * One row of signature_table. An id of 0 means not yet stored; saveSignature sets the id after
 * inserting. selected is 1 for the signature that is added to messages, 0 otherwise.
 */
public final class SignatureInfo {
    private long id;
    private String text;
    private Long timestamp;
    private Integer selected = 0;

    public final long getId() {
        return this.id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final Long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public final Integer getSelected() {
        return this.selected;
    }

    public final void setSelected(Integer selected) {
        this.selected = selected;
    }
}
