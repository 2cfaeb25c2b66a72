/*
 * A mutable profile of one user: identifier hash, age, starting and goal weights, height, gender,
 * a problem-zones string, a vegan flag, computed calorie intake, level and unit. It implements
 * Parcelable so it can be passed between Android components. writeToParcel and the Parcel
 * constructor must handle all eleven fields in the same order and with the same types, or values
 * shift into the wrong fields. The fields are public and also have getters and setters, and
 * copyValues overwrites every field from another profile.
 */
package app.diet.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserProfile implements Parcelable {

    public String userhash;
    public int age;
    public double initial_weight;
    public double goal_weight;
    public double height;
    public String gender;
    public String problem_zones;
    public int is_vegan;
    public int calculated_calories_intake;

    public int level;

    public int unit;

    public UserProfile() {
        super();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field needs its read
     * and its write added at the same position in both methods.
     */
    protected UserProfile(Parcel in) {
        userhash = in.readString();
        age = in.readInt();
        initial_weight = in.readDouble();
        goal_weight = in.readDouble();
        height = in.readDouble();
        gender = in.readString();
        problem_zones = in.readString();
        is_vegan = in.readInt();
        calculated_calories_intake = in.readInt();
        level = in.readInt();
        unit = in.readInt();
    }

    /**
     * The fourth argument, want_weight, is stored in goal_weight.
     */
    public UserProfile(String userhash, int age, double initial_weight, double want_weight, double height, String gender, String problem_zones, int is_vegan, int calculated_calories_intake, int level, int unit) {
        this.userhash = userhash;
        this.age = age;
        this.initial_weight = initial_weight;
        this.goal_weight = want_weight;
        this.height = height;
        this.gender = gender;
        this.problem_zones = problem_zones;
        this.is_vegan = is_vegan;
        this.calculated_calories_intake = calculated_calories_intake;
        this.level = level;
        this.unit = unit;
    }

    /**
     * Copies all eleven fields through the other profile's getters, so this object takes on its
     * values but stays a separate object. String fields end up sharing references with the source,
     * and a null argument throws NullPointerException.
     */
    public void copyValues(UserProfile copy) {
        userhash = copy.getUserhash();
        age = copy.getAge();
        initial_weight = copy.getInitial_weight();
        goal_weight = copy.getGoal_weight();
        height = copy.getHeight();
        gender = copy.getGender();
        problem_zones = copy.getProblem_zones();
        is_vegan = copy.getIs_vegan();
        calculated_calories_intake = copy.getCalculated_calories_intake();
        level = copy.getLevel();
        unit = copy.getUnit();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    public int getAge() {
        return age;
    }

    public int getCalculated_calories_intake() {
        return calculated_calories_intake;
    }

    public String getGender() {
        return gender;
    }

    public double getGoal_weight() {
        return goal_weight;
    }

    public double getHeight() {
        return height;
    }

    public double getInitial_weight() {
        return initial_weight;
    }

    public int getIs_vegan() {
        return is_vegan;
    }

    public int getLevel() {
        return level;
    }

    public String getProblem_zones() {
        return problem_zones;
    }

    public int getUnit() {
        return unit;
    }

    public String getUserhash() {
        return userhash;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setCalculated_calories_intake(int calculated_calories_intake) {
        this.calculated_calories_intake = calculated_calories_intake;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGoal_weight(double goal_weight) {
        this.goal_weight = goal_weight;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setInitial_weight(double initial_weight) {
        this.initial_weight = initial_weight;
    }

    public void setIs_vegan(int is_vegan) {
        this.is_vegan = is_vegan;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setProblem_zones(String problem_zones) {
        this.problem_zones = problem_zones;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public void setUserhash(String userhash) {
        this.userhash = userhash;
    }

    /**
     * The Android framework uses this to rebuild profiles from a Parcel through the protected
     * constructor and to create typed arrays of the requested size.
     */
    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel in) {
            return new UserProfile(in);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence of writes defines the layout that the Parcel constructor reads back: two
        // strings and the doubles sit between the ints exactly as ordered here.
        dest.writeString(userhash);
        dest.writeInt(age);
        dest.writeDouble(initial_weight);
        dest.writeDouble(goal_weight);
        dest.writeDouble(height);
        dest.writeString(gender);
        dest.writeString(problem_zones);
        dest.writeInt(is_vegan);
        dest.writeInt(calculated_calories_intake);
        dest.writeInt(level);
        dest.writeInt(unit);
    }
}
