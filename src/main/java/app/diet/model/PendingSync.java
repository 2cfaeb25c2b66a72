/*
 * Pairs an int id with a JSON payload string and an int counter in a mutable value object.
 */
package app.diet.model;

public class PendingSync {

    private int id;
    private String jsonString;
    private int counter;

    public PendingSync(int id, String jsonString, int counter) {
        this.id = id;
        this.jsonString = jsonString;
        this.counter = counter;
    }

    public int getCounter() {
        return counter;
    }

    public int getId() {
        return id;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }
}
