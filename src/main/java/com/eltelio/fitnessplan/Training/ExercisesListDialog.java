/*
 * Full-screen dialog that lists a training's exercises before it starts. newInstance stores the
 * three parallel lists in the fragment arguments. onCreate reads them back and sets the frameless
 * full-screen style, and onCreateView hands them to ExercisesInTrainingAdapter. The start button
 * only closes the dialog.
 */
package com.eltelio.fitnessplan.Training;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltelio.fitnessplan.R;

import java.util.ArrayList;

public class ExercisesListDialog extends DialogFragment {

    private ArrayList<String> exerciseNames;
    private ArrayList<Integer> previewImages;
    private ArrayList<Integer> repeatCounts;

//----------------------------------------------------------------------------------------------------------------------

    static ExercisesListDialog newInstance(ArrayList<String> names, ArrayList<Integer> previews, ArrayList<Integer> counts){
        ExercisesListDialog exercisesList = new ExercisesListDialog();
        Bundle b = new Bundle();
        // The lists travel in the arguments Bundle rather than in constructor fields, so the
        // framework can restore them when it recreates the fragment. These keys must match the
        // ones read in onCreate.
        b.putStringArrayList("names", names);
        b.putIntegerArrayList("previews", previews);
        b.putIntegerArrayList("counts", counts);
        exercisesList.setArguments(b);
        return exercisesList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exerciseNames = getArguments().getStringArrayList("names");
        previewImages = getArguments().getIntegerArrayList("previews");
        repeatCounts = getArguments().getIntegerArrayList("counts");
        // setStyle has to run before the dialog is built, which is why it sits in onCreate and not
        // in onCreateView.
        setStyle(STYLE_NO_FRAME, R.style.AppTheme_FullScreenDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.content_exercises_list, container, false);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_exercises_in_training);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives the same list references read from the arguments, with the activity
        // as its context for resources and image loading.
        ExercisesInTrainingAdapter adapter = new ExercisesInTrainingAdapter(getActivity(), exerciseNames, previewImages, repeatCounts);
        recyclerView.setAdapter(adapter);

        Button buttonStart = (Button) rootView.findViewById(R.id.button_exercises_list_start);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state-loss variant lets the dismissal go through even if the host activity
                // has already saved its state.
                dismissAllowingStateLoss();
            }
        });

        return rootView;
    }
}
