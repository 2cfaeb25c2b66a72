/*
 * Shows a yearly and a monthly subscription choice, lets the user highlight one, and reports the
 * chosen plan or a close request to the host activity through PromoListener. newInstance puts the
 * two price texts and a monthly-equivalent number into the arguments. onCreate reads them back,
 * and onCreateView writes them into the views and sets up the click handlers. selectedPlan starts
 * at the yearly code, 0, and changes only when a plan block is tapped; the subscribe button passes
 * on whatever it holds.
 */
package com.eltelio.fitnessplan.Premium;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.eltelio.fitnessplan.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PremiumPromoFragment extends Fragment{
    /**
     * Argument keys for the yearly price text, the monthly price text and the monthly equivalent,
     * in that order, written by newInstance and read by onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    private String yearPrice;
    private String monthPrice;
    private PromoListener listener;
    /**
     * Shown inside the yearly description; it stays 0.0 when the fragment has no arguments.
     */
    private double monthlyEquivalent=0.0;

    private TextView yearPriceView;
    private TextView yearTitleView;
    private TextView yearDescriptionView;
    private LinearLayout yearLayout;
    private TextView monthTitleView;
    private TextView monthPriceView;
    private TextView monthDescriptionView;
    private LinearLayout monthLayout;

    /**
     * Plan codes passed to onPlanSelected: yearPlan is 0 and monthPlan is 1. selectedPlan holds
     * the current choice.
     */
    private int selectedPlan=0;
    private int yearPlan =0;
    private int monthPlan=1;

    public PremiumPromoFragment() {
        // Required empty public constructor
    }

    /**
     * param1 and param2 are shown exactly as given in the yearly and monthly price views; param3
     * is formatted into the yearly description.
     */
    public static PremiumPromoFragment newInstance(String param1, String param2,double param3) {
        PremiumPromoFragment fragment = new PremiumPromoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putDouble(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the choice, then gives the chosen block the pink gradient with white text and the
     * other the disabled shape with description-colour text. Any code other than yearPlan is
     * styled as monthly. The plan views must already be bound, so this can be called only after
     * onCreateView.
     */
    private void selectPlan(int plan){
        selectedPlan =plan;

        if(plan== yearPlan){
            yearLayout.setBackgroundResource(R.drawable.premium_gradient_pink);
            monthLayout.setBackgroundResource(R.drawable.button_shape_rectangle_rounded_disabled);
            yearTitleView.setTextColor(getResources().getColor(R.color.white));
            yearPriceView.setTextColor(getResources().getColor(R.color.white));
            yearDescriptionView.setTextColor(getResources().getColor(R.color.white));

            monthTitleView.setTextColor(getResources().getColor(R.color.text_color_description));
            monthPriceView.setTextColor(getResources().getColor(R.color.text_color_description));
            monthDescriptionView.setTextColor(getResources().getColor(R.color.text_color_description));

        }else{
            monthLayout.setBackgroundResource(R.drawable.premium_gradient_pink);
            yearLayout.setBackgroundResource(R.drawable.button_shape_rectangle_rounded_disabled);
            yearTitleView.setTextColor(getResources().getColor(R.color.text_color_description));
            yearPriceView.setTextColor(getResources().getColor(R.color.text_color_description));
            yearDescriptionView.setTextColor(getResources().getColor(R.color.text_color_description));

            monthTitleView.setTextColor(getResources().getColor(R.color.white));
            monthPriceView.setTextColor(getResources().getColor(R.color.white));
            monthDescriptionView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Passes on the highlighted plan. It does nothing while detached, because onDetach sets
     * listener to null.
     */
    public void onSubscribeClicked(){
        if(listener!=null){
            listener.onPlanSelected(selectedPlan);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        
        View view=inflater.inflate(R.layout.fragment_premium_promo, container, false);

        yearTitleView=view.findViewById(R.id.premium_promo_subscription_year_title);
        yearPriceView=view.findViewById(R.id.premium_promo_subscription_year_price);
        yearDescriptionView=view.findViewById(R.id.premium_promo_subscription_year_description);
        monthTitleView=view.findViewById(R.id.premium_promo_subscription_month_title);
        monthPriceView=view.findViewById(R.id.premium_promo_subscription_month_price);
        monthDescriptionView=view.findViewById(R.id.premium_promo_subscription_month_description);
        yearPriceView.setText(yearPrice);
        monthPriceView.setText(monthPrice);
        // US symbols fix the decimal separator as a dot, which Double.valueOf needs when it parses
        // the formatted text back to a number.
        DecimalFormatSymbols decimalFormatSymbols =new DecimalFormatSymbols(Locale.US);
        DecimalFormat decimalFormat=new DecimalFormat("#.##",decimalFormatSymbols);
        // Rounds to at most two decimals before filling the string resource. For example, 4.1666
        // is formatted as "4.17" and passed as the Double 4.17.
        yearDescriptionView.setText(getActivity().getString(R.string.premium_promo_subscritption_year_description, Double.valueOf(decimalFormat.format(monthlyEquivalent))));
        Button subscribeButton = view.findViewById(R.id.button_premium_promo_subscribe);
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubscribeClicked();
            }
        });
        
        ImageButton closeButton=view.findViewById(R.id.image_button_premium_promo_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close request is forwarded only while a host is attached.
                if(listener!=null){
                    listener.onCloseRequested();
                }
            }
        });

        // Each plan block selects its own plan when tapped, which restyles both blocks.
        yearLayout=view.findViewById(R.id.linear_layout_subscription_year);
        monthLayout=view.findViewById(R.id.linear_layout_subscription_month);
        yearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPlan(yearPlan);
            }
        });

        monthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPlan(monthPlan);
            }
        });
        return view;
    }


    /**
     * Attaching requires the host to implement PromoListener; any other context throws.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PromoListener) {
            listener = (PromoListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Without arguments, both prices stay null and monthlyEquivalent stays 0.0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            yearPrice = getArguments().getString(ARG_PARAM1);
            monthPrice = getArguments().getString(ARG_PARAM2);
            monthlyEquivalent= getArguments().getDouble(ARG_PARAM3);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Implemented by the host activity. onPlanSelected receives 0 for the yearly plan or 1 for the
     * monthly plan, and onCloseRequested comes from the close button.
     */
    public interface PromoListener {
        void onPlanSelected(int selectedPlan);
        void onCloseRequested();
    }
}
