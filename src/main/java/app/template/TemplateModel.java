package app.template;

/**
 * One row of template_table. An id of 0 means not yet stored, and saveTemplate sets the id after
 * inserting.
 */
public final class TemplateModel {
    private long id;
    private String name;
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


    public final void setTimestamp(Long l) {
        this.timestamp = l;
    }


    public final void setName(String str) {
        this.name = str;
    }


    public final void setId(long j) {
        this.id = j;
    }
}
