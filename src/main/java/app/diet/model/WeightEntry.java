/*
 * One weight reading, made of a millisecond timestamp, a separate date string and a weight value,
 * kept as public fields with matching accessors. The no-argument constructor leaves the weight at
 * 0 and the date null.
 */
package app.diet.model;

public class WeightEntry {
    public long date_in_millis;
    public String date;
    public double weight;

    public WeightEntry() {
        super();
    }

    /**
     * The date_string argument is stored in the date field, and no check ties it to the timestamp.
     */
    public WeightEntry(long date_in_millis, String date_string, double weight) {
        this.date_in_millis = date_in_millis;
        this.date = date_string;
        this.weight = weight;
    }

    public String getDate() {
        return date;
    }

    public long getDate_in_millis() {
        return date_in_millis;
    }

    public double getWeight() {
        return weight;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDate_in_millis(long date_in_millis) {
        this.date_in_millis = date_in_millis;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }
}
