/*
 * Mutable holder for one template row; an id of 0 marks one that TemplateDao has not yet inserted.
 */
package app.template;

public final class TemplateModel {
    private long id;
    private String name;
    /**
     * Boxed, so it stays null until set.
     */
    private Long timestamp;

    public final Long getTimestamp() {
        return this.timestamp;
    }

    public final String getName() {
        return this.name;
    }

    public final long getId() {
        return this.id;
    }


    public final void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }


    public final void setName(String name) {
        this.name = name;
    }


    public final void setId(long id) {
        this.id = id;
    }
}
