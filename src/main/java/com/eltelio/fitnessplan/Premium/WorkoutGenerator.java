/*
 * Builds workouts as lists of numeric exercise ids, each with a matching list of effort (rpe)
 * values, and stores them in TrainingDay objects. The constructor fills fixed id pools and a
 * symmetric partner map. Every generator then draws ids at random from a pool, and when a drawn id
 * has a partner, that partner is appended right after it so paired exercises stay next to each
 * other. getWorkoutPlan turns a list position into one themed day through createWorkoutFromIds.
 * generatePlanJson parses the chosen focus areas, builds 30 days through createRandomWorkout and
 * getExerciseIdsByGroup, and returns them as TrainingProgram JSON.
 */
package com.eltelio.fitnessplan.Premium;

import android.content.Context;

import com.google.gson.Gson;
import com.eltelio.fitnessplan.Training.TrainingDay;
import com.eltelio.fitnessplan.Training.TrainingProgram;

import app.diet.model.ProblemZones;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Keeps no per-call state beyond the pools built in the constructor; each generator call makes its
 * own Random and result lists, so repeated calls on one instance give independent days.
 */
public class WorkoutGenerator {

    /**
     * Id pools filled once in the constructor. The themed pools, fullBodyIds through toningIds,
     * are chosen by getWorkoutPlan, while allExerciseIds and group0Ids to group4Ids serve
     * createRandomWorkout; draws pick a uniform index, so each list position is equally likely.
     */
    private ArrayList<Integer> fullBodyIds, coreIds, upperBodyIds, legIds, backIds, armIds, hipIds, shoulderIds, chestIds, glutePlanIds,
            calfIds, stretchIds, coolDownIds, cardioIds, hiitIds,
            absIds, obliqueIds, pilatesIds, yogaIds, warmUpIds, mobilityIds, balanceIds,
            kettlebellIds, bandIds, dumbbellIds, barbellIds, machineIds, strengthIds, powerIds, enduranceIds,
            beginnerIds, intermediateIds, advancedIds, homeIds, gymIds, outdoorIds, poolIds,
            fatBurnIds, toningIds, allExerciseIds, group4Ids, group3Ids, group2Ids, group1Ids, group0Ids;

    /**
     * Each of the 37 pairs is stored in both directions, for example 5 to 6 and 6 to 5, so
     * whichever of the two ids is drawn first can find its partner; ids without an entry are added
     * as single exercises.
     */
    Map<Integer, Integer> pairedExerciseIds;

    /**
     * Fills every pool and the partner map; no method in this class writes to them afterwards,
     * which is why getExerciseIdsByGroup can hand out the lists themselves.
     */
    public WorkoutGenerator() {

        fullBodyIds = new ArrayList<>(Arrays.asList(1, 3, 4, 5, 6, 8, 9, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 27, 28, 29, 31, 32, 34, 35,
                40, 41, 43, 44, 49, 50, 51, 52, 53, 54, 57, 58, 59, 60, 61, 62, 64, 65, 66, 70, 71, 74, 75));

        coreIds = new ArrayList<>(Arrays.asList(1, 8, 9, 15, 16, 30, 31, 32, 33, 34, 36, 37, 38, 42, 43, 44, 45, 48, 49,
                95, 105, 106));

        upperBodyIds = new ArrayList<>(Arrays.asList(3, 4, 15, 16, 17, 18, 19, 20, 27, 28, 52, 53, 54, 59, 60));

        legIds = new ArrayList<>(Arrays.asList(3, 4, 5, 6, 11, 12, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 50, 51, 52, 53, 54, 55, 56, 57,
                58, 64, 65, 70, 71));

        backIds = new ArrayList<>(Arrays.asList(3, 4, 5, 6, 15, 16, 17, 18, 19, 20, 27, 28, 33, 34, 36, 37, 43, 50, 51, 52, 53, 57, 58, 63, 64, 65, 66,
                82, 83, 87, 88, 105, 106));

        armIds = new ArrayList<>(Arrays.asList(1, 3, 4, 5, 6, 27, 61, 62, 63, 67, 68, 70, 71));

        hipIds = new ArrayList<>(Arrays.asList(30, 31, 32, 33, 34, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49));

        shoulderIds = new ArrayList<>(Arrays.asList(4, 5, 6, 19, 20, 21, 22, 27, 28, 50, 51, 52, 53, 54, 57, 58));

        chestIds = new ArrayList<>(Arrays.asList(10, 79, 82, 83, 86, 91, 95, 96, 97, 98, 101, 102, 107, 108, 110, 111, 112));

        glutePlanIds = new ArrayList<>(Arrays.asList(1, 2, 3, 4, 8, 9, 11, 12, 15, 16, 27, 29, 30, 31, 32, 34, 35, 38, 42, 43, 46, 47, 48, 49,
                57, 58, 75, 113, 114));

        calfIds = new ArrayList<>(Arrays.asList(1, 3, 4, 15, 16, 23, 24, 27, 52, 53, 62, 59, 67, 68, 70, 71));

        stretchIds = new ArrayList<>(Arrays.asList(1, 3, 4, 5, 6, 7, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27,
                29, 30, 31, 32, 34, 35, 38, 40, 41, 44, 50, 51, 52, 53, 54, 57, 58));

        coolDownIds = new ArrayList<>(Arrays.asList(1, 2, 3, 5, 6, 8, 9, 11, 12, 13, 14, 15, 16, 21, 22, 23, 24, 25, 26, 52, 53, 68, 61));

        cardioIds = new ArrayList<>(Arrays.asList(3, 4, 5, 6, 10, 11, 12, 14, 17, 18, 21, 22, 23, 24, 25, 26, 28, 50, 51, 52, 53, 54, 55, 56, 59,
                63, 66, 72, 73, 74, 82, 83, 86, 87, 88, 91, 95, 107, 110, 111));

        hiitIds = new ArrayList<>(Arrays.asList(1, 2, 3, 7, 8, 9, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 29, 31, 32, 34, 35, 61, 62, 63, 64, 65,
                66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 77, 78, 105, 106, 113, 114));

        absIds = new ArrayList<>(Arrays.asList(10, 76, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100,
                101, 102, 103, 104, 107, 108, 109, 110, 111, 112, 115));

        obliqueIds = new ArrayList<>(Arrays.asList(2, 5, 6, 8, 9, 10, 13, 14, 19, 20, 21, 22, 23, 24, 25, 26, 31, 32, 33, 37, 38, 42, 43, 45, 46, 47, 49, 57,
                58, 64, 65, 77, 78, 82, 83, 86, 79, 87, 88, 89, 90, 99, 100, 105, 106));

        pilatesIds = new ArrayList<>(Arrays.asList(3, 4, 5, 6, 11, 12, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 50, 51, 52, 53, 54, 55,
                56, 59, 64, 65));

        yogaIds = new ArrayList<>(Arrays.asList(1, 3, 4, 5, 6, 7, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27,
                29, 30, 31, 32, 34, 35, 38, 40, 41, 44, 50, 51, 52, 53, 54, 57, 58, 61, 62, 63, 64, 65, 66, 70, 71, 74));

        warmUpIds = new ArrayList<>(Arrays.asList(1, 3, 29, 30, 33, 34, 36, 37, 38, 44, 48));

        mobilityIds = new ArrayList<>(Arrays.asList(1, 3, 29, 30, 30, 31, 32, 33, 34, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49));

        balanceIds = new ArrayList<>(Arrays.asList(2, 21, 22, 64, 65, 69, 80, 81, 95));

        kettlebellIds = new ArrayList<>(Arrays.asList(1, 3, 8, 9, 11, 12, 15, 16, 21, 22, 29, 30, 33, 34, 35, 38, 43, 44, 46, 47, 48));

        bandIds = new ArrayList<>(Arrays.asList(1, 2, 8, 9, 13, 14, 15, 16, 29, 31, 32, 40, 41, 46, 47));

        dumbbellIds = new ArrayList<>(Arrays.asList(1, 3, 8, 9, 15, 16, 29, 30, 33, 34, 35, 38, 43, 48));

        barbellIds = new ArrayList<>(Arrays.asList(8, 9, 11, 12, 15, 16, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 42, 44, 43, 45, 48));

        machineIds = new ArrayList<>(Arrays.asList(8, 9, 11, 12, 30, 33, 34, 36, 37, 39, 42, 43, 45, 48));

        strengthIds = new ArrayList<>(Arrays.asList(3, 4, 5, 6, 11, 12, 17, 18, 21, 22, 23, 24, 25, 26, 28, 50, 51, 52, 53, 54, 55, 56, 59));

        powerIds = new ArrayList<>(Arrays.asList(4, 17, 18, 19, 20, 27, 28, 50, 51, 54, 64, 65));

        enduranceIds = new ArrayList<>(Arrays.asList(3, 4, 5, 6, 11, 12, 17, 18, 19, 20, 28, 27, 50, 51, 59, 60));

        beginnerIds = new ArrayList<>(Arrays.asList(3, 4, 27, 28, 19, 20, 5, 6, 17, 18));

        intermediateIds = new ArrayList<>(Arrays.asList(5, 6, 11, 12, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26));

        advancedIds = new ArrayList<>(Arrays.asList(3, 4, 27, 28, 19, 20, 5, 6, 17, 18, 54, 64, 65));

        homeIds = new ArrayList<>(Arrays.asList(3, 5, 6, 11, 12, 17, 18, 19, 20, 23, 24, 25, 26, 28, 52, 53, 54));

        gymIds = new ArrayList<>(Arrays.asList(10, 13, 14, 63, 66, 72, 73, 74, 82, 83, 86, 87, 88, 91, 95, 107, 110, 111));

        outdoorIds = new ArrayList<>(Arrays.asList(2, 4, 7, 8, 9, 13, 14, 29, 31, 32, 49, 66, 69, 72, 73, 76, 77, 78, 79, 80,
                81, 84, 85, 87, 88, 89, 90, 92, 93, 94, 96, 97, 103, 104, 107, 115));

        poolIds = new ArrayList<>(Arrays.asList(1, 8, 9, 15, 16, 21, 22, 29, 34, 35, 40, 41, 46, 47, 49, 61, 62, 53, 69, 77, 78, 79,
                82, 83, 86, 89, 90, 92, 93, 96, 97, 99, 100));

        fatBurnIds = new ArrayList<>(Arrays.asList(10, 13, 14, 63, 66, 72, 73, 74, 82, 83, 86, 87, 88, 91, 95, 107, 110, 111));

        toningIds = new ArrayList<>(Arrays.asList(7, 10, 13, 14, 31, 32, 66, 69, 72, 73, 74, 77, 78, 80, 81, 84, 85, 87,
                88, 89, 90, 91, 92, 93, 94, 96, 97, 99, 100, 107, 110, 111, 112, 115));

        allExerciseIds = new ArrayList<>(Arrays.asList(1, 2, 3, 7, 8, 9, 11, 12, 13, 14, 15, 16, 29, 35, 61, 62, 63,
                64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 77, 78, 105, 106, 113, 114));

        // group4Ids through group0Ids are reached only through getExerciseIdsByGroup, whose switch
        // maps focus positions 0 to 4 onto them out of order, for example 0 to group4Ids and 2 to
        // group0Ids.
        group4Ids = new ArrayList<>(Arrays.asList(30, 31, 32, 33, 34, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49));

        group3Ids = new ArrayList<>(Arrays.asList(4, 5, 6, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28,
                50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60));

        group2Ids = new ArrayList<>(Arrays.asList(3, 4, 5, 6, 11, 12, 17, 18, 50, 51, 52, 56, 57, 64, 65, 70, 71));

        group1Ids = new ArrayList<>(Arrays.asList(76, 79, 80, 81, 84, 85, 89, 90, 92, 93, 94, 96, 97, 98, 99, 100, 101, 102, 103, 104, 108, 109, 112, 115));

        group0Ids = new ArrayList<>(Arrays.asList(10, 13, 14, 63, 66, 72, 73, 74, 82, 83, 86, 87, 88, 91, 95, 107, 110, 111));


        // Anonymous HashMap subclass filled by an instance initializer block, so all the puts run
        // while the map is created, before it is assigned to the field.
        pairedExerciseIds = new HashMap<Integer, Integer>() {
            {
                put(5, 6);
                put(6, 5);
                put(8, 9);
                put(9, 8);
                put(11, 12);
                put(12, 11);
                put(13, 14);
                put(14, 13);
                put(15, 16);
                put(16, 15);
                put(17, 18);
                put(18, 17);
                put(19, 20);
                put(20, 19);
                put(21, 22);
                put(22, 21);
                put(23, 24);
                put(24, 23);
                put(25, 26);
                put(26, 25);
                put(31, 32);
                put(32, 31);
                put(36, 37);
                put(37, 36);
                put(40, 41);
                put(41, 40);
                put(46, 47);
                put(47, 46);
                put(50, 51);
                put(51, 50);
                put(52, 53);
                put(53, 52);
                put(55, 56);
                put(56, 55);
                put(57, 58);
                put(58, 57);
                put(61, 62);
                put(62, 61);
                put(64, 65);
                put(65, 64);
                put(67, 68);
                put(68, 67);
                put(70, 71);
                put(71, 70);
                put(72, 73);
                put(73, 72);
                put(77, 78);
                put(78, 77);
                put(80, 81);
                put(81, 80);
                put(82, 83);
                put(83, 82);
                put(84, 85);
                put(85, 84);
                put(87, 88);
                put(88, 87);
                put(89, 90);
                put(90, 89);
                put(92, 93);
                put(93, 92);
                put(96, 97);
                put(97, 96);
                put(99, 100);
                put(100, 99);
                put(101, 102);
                put(102, 101);
                put(103, 104);
                put(104, 103);
                put(105, 106);
                put(106, 105);
                put(110, 111);
                put(111, 110);
                put(113, 114);
                put(114, 113);

            }
        };


    }

    /**
     * Builds one day for generatePlanJson: two opening ids from allExerciseIds, then up to eight
     * draws that each add one id or a partnered pair, capped at ten ids. With bodyFocusLevel 0
     * each draw picks a random group and a repeated id wastes the draw, so the day can end with
     * fewer than ten ids. Otherwise each draw uses a group named in bodyFocusLocation and redraws
     * until the id is new, so the day always reaches ten. rpe is the day's base effort.
     */
    private TrainingDay createRandomWorkout(int rpe, int bodyFocusLevel, ArrayList<Integer> bodyFocusLocation) {

        TrainingDay trainingDay = new TrainingDay();

        ArrayList<Integer> randomExercise = new ArrayList<>();
        ArrayList<Integer> rpeList = new ArrayList<>();
        Random r = new Random();
        Random rpeRandom = new Random();

        //initialise rpe values
        for (int i = 0; i < 10; i++) {
            // Ten effort values, each the base plus -1, 0 or +1; for rpe 14 every entry falls in
            // 13 to 15. The list always has ten entries, even when fewer ids are chosen.
            rpeList.add(rpe + (rpeRandom.nextInt(3) -1));
        }

        //random selection from allExerciseIds pool and create list to be sent to training day
        int selection = r.nextInt(allExerciseIds.size());

        // If the first draw has a partner, the day opens with both ids of the pair. Otherwise it
        // opens with the first draw and a second draw, repeated until it is a different id.
        if(pairedExerciseIds.containsKey(allExerciseIds.get(selection))) {
            randomExercise.add(allExerciseIds.get(selection));
            selection = pairedExerciseIds.get(allExerciseIds.get(selection));
        } else {
            randomExercise.add(allExerciseIds.get(selection));
            selection = allExerciseIds.get(r.nextInt(allExerciseIds.size()));
            while (randomExercise.contains(selection)) {
                selection = allExerciseIds.get(r.nextInt(allExerciseIds.size()));
            }
        }

        // Adds the second opening id, either the partner or the distinct second draw, so the day
        // always starts with exactly two ids; a second draw that has its own partner is still
        // added alone here.
        randomExercise.add(selection);

        int bodyPart;
        // initialSize is always 2, so the loop allows at most eight draws, and the size check ends
        // it once the day holds ten ids.
        int initialSize = randomExercise.size();

        //every iteration is used up, even when the drawn exercise is already in the list
        for (int i = 0; i < (10 - initialSize) && randomExercise.size() != 10; i++) {

            //if bodyFocusLevel is 0, draw from a random exercise group
            if (bodyFocusLevel == 0) {

                // nextInt(6) yields 0 to 5; 0 to 4 select the group lists and 5 falls to the
                // default of getExerciseIdsByGroup, making allExerciseIds one of six equally
                // likely groups.
                ArrayList<Integer> defaultGroups = getExerciseIdsByGroup(r.nextInt(6));
                selection = r.nextInt(defaultGroups.size());
                if (randomExercise.contains(defaultGroups.get(selection))) {
                    continue;
                } else {
                    // A partner is added only while at most eight ids are present, so the pair
                    // fits and the day never exceeds ten; for example, at size 8, drawing 17 adds
                    // 17 and 18 for ten, while at size 9 the drawn id goes in alone.
                    if(pairedExerciseIds.containsKey(defaultGroups.get(selection)) && randomExercise.size() < 9) {
                        randomExercise.add(defaultGroups.get(selection));
                        selection = pairedExerciseIds.get(defaultGroups.get(selection));
                        randomExercise.add(selection);
                    } else {
                        randomExercise.add(defaultGroups.get(selection));
                    }

                }

            } else {

                // bodyFocusLocation holds focus positions passed straight to
                // getExerciseIdsByGroup, so 0 to 4 pick a group and any other value yields
                // allExerciseIds; it must be non-empty here because Random.nextInt(0) throws.
                bodyPart = bodyFocusLocation.get(r.nextInt(bodyFocusLocation.size()));
                ArrayList<Integer> exerciseList = getExerciseIdsByGroup(bodyPart);

                selection = r.nextInt(exerciseList.size());

                // Unlike the level-0 branch, a repeated id is redrawn instead of spending the
                // iteration, so every pass adds at least one id and this branch fills all ten
                // slots.
                while (randomExercise.contains(exerciseList.get(selection))) {
                    selection = r.nextInt(exerciseList.size());
                }

                if(pairedExerciseIds.containsKey(exerciseList.get(selection)) && randomExercise.size() < 9) {
                    randomExercise.add(exerciseList.get(selection));
                    selection = pairedExerciseIds.get(exerciseList.get(selection));
                    randomExercise.add(selection);
                } else {
                    randomExercise.add(exerciseList.get(selection));
                }



                }

            }

            // The lists go to the day as built, so its exercise list can be shorter than its
            // ten-entry effort list.
            trainingDay.setExercises(randomExercise);
            trainingDay.setCount(rpeList);

        return trainingDay;
        }


        /**
         * Builds one themed day for getWorkoutPlan by drawing from IDs until exerciseAmount ids
         * are collected or IDs.size() draws have been made, so repeated draws can leave the day
         * short. Each added exercise gets one effort value of rpe-1, rpe or rpe+1, and a partnered
         * pair shares the same value, which keeps both lists the same length. An empty IDs gives
         * an empty day.
         */
        private TrainingDay createWorkoutFromIds (ArrayList<Integer> IDs, int exerciseAmount, int rpe){

            TrainingDay trainingDay = new TrainingDay();
            ArrayList<Integer> exerciseList = new ArrayList<>();
            ArrayList<Integer> rpeList = new ArrayList<>();

            int rand, tempRPE, i = 0;

            // The number of draws, not the number of added ids, bounds the loop, because i grows
            // even when the drawn id is already present; hipIds has 19 entries, so a 4-exercise
            // hip day gets at most 19 tries.
            while (i < IDs.size()) {

                // Both lists grow in step, so this holds exactly when exerciseAmount ids are
                // present; the pair rule below keeps the list from passing that count.
                if (exerciseList.size() == exerciseAmount && rpeList.size() == exerciseAmount) {
                    break;
                }

                // Uniform index over the whole pool; tempRPE is this draw's -1, 0 or +1 offset
                // from the base effort.
                rand = new Random().nextInt(IDs.size() - 0) + 0;
                tempRPE = new Random().nextInt(3) - 1;

                if (!exerciseList.contains(IDs.get(rand))) {
                    // A pair needs two free slots: with exerciseAmount 9, a partnered id is paired
                    // only while fewer than 8 ids are present, and at 8 it is added alone to fill
                    // the ninth slot.
                    if(pairedExerciseIds.containsKey(IDs.get(rand)) && exerciseList.size() < (exerciseAmount -1)) {
                        exerciseList.add(IDs.get(rand));
                        exerciseList.add(pairedExerciseIds.get(IDs.get(rand)));
                        // Effort entry for the partner; together with the entry below, the pair
                        // gets two equal values.
                        rpeList.add(rpe + tempRPE);
                    } else {
                        exerciseList.add(IDs.get(rand));
                    }

                    rpeList.add(rpe + tempRPE);
                }

                i++;
            }

            trainingDay.setExercises(exerciseList);
            trainingDay.setCount(rpeList);

            return trainingDay;
        }


        /**
         * Maps a focus position to its id group; position 0 gives group4Ids and 2 gives group0Ids,
         * and every value outside 0 to 4, including negatives, gives allExerciseIds. It returns
         * the field itself, so callers must not change the list.
         */
        private ArrayList<Integer> getExerciseIdsByGroup ( int bodyPart){

            switch (bodyPart) {
                case 0:
                    return group4Ids;
                case 1:
                    return group1Ids;
                case 2:
                    return group0Ids;
                case 3:
                    return group3Ids;
                case 4:
                    return group2Ids;
                default:
                    return allExerciseIds;
            }
        }

        /**
         * Turns a list position into one themed day. Most positions ask for 9 exercises at base
         * effort 12; hip, shoulder, chest and glute (6 to 9) ask for 4 at effort 8, and mobility,
         * strength, power, fat burn and toning ask for 6 at 12. Positions outside 0 to 38 get an
         * empty TrainingDay.
         */
        public TrainingDay getWorkoutPlan ( int position){

            switch(position) {
                case 0:
                    return createWorkoutFromIds(fullBodyIds, 9, 12);
                case 1:
                    return createWorkoutFromIds(coreIds, 9, 12);
                case 2:
                    return createWorkoutFromIds(upperBodyIds, 9, 12);
                case 3:
                    return createWorkoutFromIds(legIds, 9, 12);
                case 4:
                    return createWorkoutFromIds(backIds, 9, 12);
                case 5:
                    return createWorkoutFromIds(armIds, 9, 12);
                case 6:
                    return createWorkoutFromIds(hipIds, 4, 8);
                case 7:
                    return createWorkoutFromIds(shoulderIds, 4, 8);
                case 8:
                    return createWorkoutFromIds(chestIds, 4, 8);
                case 9:
                    return createWorkoutFromIds(glutePlanIds, 4, 8);
                case 10:
                    return createWorkoutFromIds(calfIds, 9, 12);
                case 11:
                    return createWorkoutFromIds(stretchIds, 9, 12);
                case 12:
                    return createWorkoutFromIds(coolDownIds, 9, 12);
                case 13:
                    return createWorkoutFromIds(cardioIds, 9, 12);
                case 14:
                    return createWorkoutFromIds(hiitIds, 9, 12);
                case 15:
                    return createWorkoutFromIds(absIds, 9, 12);
                case 16:
                    return createWorkoutFromIds(obliqueIds, 9, 12);
                case 17:
                    return createWorkoutFromIds(pilatesIds, 9, 12);
                case 18:
                    return createWorkoutFromIds(yogaIds, 9, 12);
                case 19:
                    return createWorkoutFromIds(warmUpIds, 9, 12);
                case 20:
                    return createWorkoutFromIds(mobilityIds, 6, 12);
                case 21:
                    return createWorkoutFromIds(balanceIds, 9, 12);
                case 22:
                    return createWorkoutFromIds(kettlebellIds, 9, 12);
                case 23:
                    return createWorkoutFromIds(bandIds, 9, 12);
                case 24:
                    return createWorkoutFromIds(dumbbellIds, 9, 12);
                case 25:
                    return createWorkoutFromIds(barbellIds, 9, 12);
                case 26:
                    return createWorkoutFromIds(machineIds, 9, 12);
                case 27:
                    return createWorkoutFromIds(strengthIds, 6, 12);
                case 28:
                    return createWorkoutFromIds(powerIds, 6, 12);
                case 29:
                    return createWorkoutFromIds(enduranceIds, 9, 12);
                case 30:
                    return createWorkoutFromIds(beginnerIds, 9, 12);
                case 31:
                    return createWorkoutFromIds(intermediateIds, 9, 12);
                case 32:
                    return createWorkoutFromIds(advancedIds, 9, 12);
                case 33:
                    return createWorkoutFromIds(homeIds, 9, 12);
                case 34:
                    return createWorkoutFromIds(gymIds, 9, 12);
                case 35:
                    return createWorkoutFromIds(outdoorIds, 9, 12);
                case 36:
                    return createWorkoutFromIds(poolIds, 9, 12);
                case 37:
                    return createWorkoutFromIds(fatBurnIds, 6, 12);
                case 38:
                    return createWorkoutFromIds(toningIds, 6, 12);
                default:
                    return new TrainingDay();
            }

        }

    /**
     * Builds a 30-day plan as JSON. difficulty sets the base effort (0 gives 10, 1 gives 14, 2
     * gives 18, any other value keeps 10), and focusBodyAreas is JSON for ProblemZones whose count
     * and selected positions steer createRandomWorkout. Each day is drawn independently, so ids
     * can recur across days.
     */
    public String generatePlanJson(Context context, int difficulty, String focusBodyAreas) {

        ArrayList<TrainingDay> trainingDayList = new ArrayList<>();
        Gson gson = new Gson();
        //base rpe value for the exercises of a day
        int dayIntensity = 10;

        switch(difficulty) {

            case 2:
                dayIntensity = 18;
                break;

            case 1:
                dayIntensity = 14;
                break;

            case 0:
                dayIntensity = 10;
                break;
        }

        // The zone count becomes bodyFocusLevel, where only zero versus nonzero matters: zero
        // means random groups, otherwise the selected positions choose the groups.
        ProblemZones problemZones = gson.fromJson(focusBodyAreas, ProblemZones.class);
        int numOfProblemZones = problemZones.getNumberOfProblemZones();
        ArrayList<Integer> problemZonesPositions = problemZones.getSelectedProblemZonesPosition();

        // Thirty days, each from its own createRandomWorkout call with its own Random.
        for (int i = 0; i < 30; i++) {

            trainingDayList.add(createRandomWorkout(dayIntensity, numOfProblemZones, problemZonesPositions));

        }

        // Wraps the days in a TrainingProgram and serializes it with the same Gson instance, so
        // the JSON shape follows the fields of TrainingProgram and TrainingDay.
        return gson.toJson(new TrainingProgram(trainingDayList));
    }
}
