/*
 * Carries one sent message with its recipient and outcome. Every field is a string set one by one
 * with no checks, so any field stays null until its setter is called.
 */
package app.model;

/**
 * One row of the history table: a message sent to one recipient.
 */
public class HistoryItem {
    private String id;
    private String name;
    private String message;
    private String date;
    private String mobile;
    /**
     * Holds the outcome as text; the sent receiver writes "Success" into a history row once the
     * network accepts the message, and other results leave the stored value as it was.
     */
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
