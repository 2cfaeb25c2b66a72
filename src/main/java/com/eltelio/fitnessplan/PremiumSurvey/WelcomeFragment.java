/*
 * First survey screen: a single button that tells the host activity to continue. The host must
 * implement WelcomeListener, which onAttach checks. onDetach drops the listener again, so later
 * clicks do nothing.
 */
package com.eltelio.fitnessplan.PremiumSurvey;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.eltelio.fitnessplan.R;

public class WelcomeFragment extends Fragment {
    private WelcomeListener listener;

    /**
     * The single callback, fired by the welcome button.
     */
    public interface WelcomeListener {
        void onContinue();
    }

    public WelcomeFragment() {
        // Required empty public constructor
    }


    public static WelcomeFragment newInstance(String param1, String param2) {
        WelcomeFragment fragment = new WelcomeFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    /**
     * Does nothing while detached, because the listener is null before onAttach and after
     * onDetach.
     */
    public void notifyContinue() {
        if(listener != null) {
            listener.onContinue();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_premium_survey_fragment_welcome, container, false);
        Button button = view.findViewById(R.id.button_premium_survey_welcome);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyContinue();
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws a RuntimeException when the host does not implement WelcomeListener, so a wrongly
        // set up host fails at attach time rather than on the first click.
        if (context instanceof WelcomeFragment.WelcomeListener) {
            listener = (WelcomeFragment.WelcomeListener) context;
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
