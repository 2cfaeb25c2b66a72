/*
 * Survey step where the user picks a fitness level. The level starts from the "param1" argument,
 * is handed to a LevelAdapter, and is updated through onLevelSelected on every row tap. Pressing
 * the button passes the current value to the hosting context, which onAttach requires to implement
 * LevelListener.
 */
package com.eltelio.fitnessplan.PremiumSurvey;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltelio.fitnessplan.R;

public class LevelFragment extends Fragment implements LevelAdapter.LevelSelectionListener {
    private LevelListener listener;
    /**
     * Stays -1 when no arguments were set. LevelAdapter then highlights no row, and
     * notifyLevelChosen reports -1 if the button is pressed before any tap.
     */
    private int selectedLevel = -1;

    public interface LevelListener {
        void onLevelChosen(int level);
    }

    public LevelFragment() {
        // Required empty public constructor
    }

    /**
     * param1 becomes the initially selected level; it is an Integer unboxed by putInt, so a null
     * value throws NullPointerException.
     */
    public static LevelFragment newInstance(Integer param1, String param2) {
        LevelFragment fragment = new LevelFragment();
        Bundle args = new Bundle();
        args.putInt("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            selectedLevel = getArguments().getInt("param1");
        }
    }

    /**
     * Sends whatever selectedLevel holds at that moment; does nothing once onDetach has cleared
     * the listener.
     */
    public void notifyLevelChosen() {
        if(listener != null) {
            listener.onLevelChosen(selectedLevel);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_premium_survey_fragment_level, container, false);
        Button button = view.findViewById(R.id.button_premium_survey_level);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyLevelChosen();
            }
        });

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_premium_survey_level);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        LevelAdapter adapter = new LevelAdapter(getContext(), selectedLevel);
        // The fragment receives each tap, so selectedLevel tracks the adapter's highlighted row.
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onLevelSelected(int level) {
        selectedLevel = level;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement LevelListener; otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof LevelFragment.LevelListener) {
            listener = (LevelFragment.LevelListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
