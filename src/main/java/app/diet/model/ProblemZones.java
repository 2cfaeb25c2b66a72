/*
 * Records five body-zone flags, each held as an int where only 1 counts as selected, and Gson maps
 * them to the JSON keys abs, arm, brest, buttocks and leg. The flags can be set together from a
 * list of zone indices, flipped one at a time, counted, or read back as a list of indices in the
 * fixed order 0 abs through 4 leg. Every field starts at 0, so a fresh object, or JSON that omits
 * a key, leaves that zone unselected.
 */
package app.diet.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProblemZones {

    @Expose
    @SerializedName("abs")
    private int abs = 0;

    @Expose
    @SerializedName("arm")
    private int arm = 0;

    @Expose
    @SerializedName("brest")
    private int brest = 0;

    @Expose
    @SerializedName("buttocks")
    private int buttocks = 0;

    @Expose
    @SerializedName("leg")
    private int leg = 0;

    public int getAbs() {
        return abs;
    }

    public int getArm() {
        return arm;
    }

    public int getBrest() {
        return brest;
    }

    public int getButtocks() {
        return buttocks;
    }

    public int getLeg() {
        return leg;
    }

    /**
     * Counts only the fields that are exactly 1. For example, abs=1, arm=2 and leg=1 gives 2.
     */
    public int getNumberOfProblemZones() {
        int numberOfProblemZones = 0;

        if (getAbs() == 1) {
            numberOfProblemZones++;
        }
        if (getArm() == 1) {
            numberOfProblemZones++;
        }
        if (getBrest() == 1) {
            numberOfProblemZones++;
        }
        if (getButtocks() == 1) {
            numberOfProblemZones++;
        }
        if (getLeg() == 1) {
            numberOfProblemZones++;
        }

        return numberOfProblemZones;
    }

    // zone indices: 0 abs, 1 arm, 2 brest, 3 buttocks, 4 leg
    public ArrayList<Integer> getSelectedProblemZones() {
        // Indices are added in ascending order, so the result is sorted and holds each zone at
        // most once; with no zone selected it is an empty list.
        ArrayList<Integer> problemZones = new ArrayList<>();

        if (abs == 1) {
            problemZones.add(0);
        }
        if (arm == 1) {
            problemZones.add(1);
        }
        if (brest == 1) {
            problemZones.add(2);
        }
        if (buttocks == 1) {
            problemZones.add(3);
        }
        if (leg == 1) {
            problemZones.add(4);
        }

        return problemZones;
    }

    /**
     * Builds the same list as getSelectedProblemZones, but reads the flags through the getters
     * instead of the fields.
     */
    public ArrayList<Integer> getSelectedProblemZonesPosition() {
        ArrayList<Integer> problemZones = new ArrayList<>();

        if (getAbs() == 1) {
            problemZones.add(0);
        }
        if (getArm() == 1) {
            problemZones.add(1);
        }
        if (getBrest() == 1) {
            problemZones.add(2);
        }
        if (getButtocks() == 1) {
            problemZones.add(3);
        }
        if (getLeg() == 1) {
            problemZones.add(4);
        }

        return problemZones;
    }

    /**
     * Overwrites all five flags, setting each to 1 if its index is in the list and to 0 otherwise.
     * Duplicates and indices outside 0 to 4 have no effect; for example [4, 0, 9] selects abs and
     * leg only. A null list throws NullPointerException.
     */
    public void setSelectedProblemZones(List<Integer> selectedItems) {
        if (selectedItems.contains(0)) {
            abs = 1;
        } else {
            abs = 0;
        }

        if (selectedItems.contains(1)) {
            arm = 1;
        } else {
            arm = 0;
        }

        if (selectedItems.contains(2)) {
            brest = 1;
        } else {
            brest = 0;
        }

        if (selectedItems.contains(3)) {
            buttocks = 1;
        } else {
            buttocks = 0;
        }

        if (selectedItems.contains(4)) {
            leg = 1;
        } else {
            leg = 0;
        }
    }

    /**
     * Only a value of 1 flips to 0; any other value, including 0 or 2, becomes 1. The other switch
     * methods follow the same rule for their own zone.
     */
    public void switchAbs() {
        if (abs == 1) {
            abs = 0;
        } else {
            abs = 1;
        }
    }

    public void switchArm() {
        if (arm == 1) {
            arm = 0;
        } else {
            arm = 1;
        }
    }

    public void switchBrest() {
        if (brest == 1) {
            brest = 0;
        } else {
            brest = 1;
        }
    }

    public void switchButtocks() {
        if (buttocks == 1) {
            buttocks = 0;
        } else {
            buttocks = 1;
        }
    }

    public void switchLeg() {
        if (leg == 1) {
            leg = 0;
        } else {
            leg = 1;
        }
    }
}
