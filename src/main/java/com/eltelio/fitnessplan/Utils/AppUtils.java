/*
 * Static helpers shared across the app. They convert between metric and imperial units with
 * two-decimal rounding, format height and weight for display, build store, rating and
 * feedback-email intents, and turn survey values into text. Feedback mail from both the rating
 * form and sendFeedbackEmail ends with the text from getDeviceInfo. The only shared state is the
 * default SharedPreferences: the rating listeners write "isRated" there, and sendFeedbackEmail
 * reads "is_premium".
 */
package com.eltelio.fitnessplan.Utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import app.diet.model.ProblemZones;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.gson.Gson;

import com.google.android.material.snackbar.Snackbar;
import com.eltelio.fitnessplan.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class AppUtils {

    public static String logTag = "LWTAG";
    public static String hexTokenOne = "8D3567D1833EFE967488B4081DFF9605";
    public static String hexTokenTwo = "C8FA942CE62BAA571FD130F2DCE9297F";

    /**
     * Opens this app's own store listing through the market: scheme. If no installed activity
     * handles that URI, the ActivityNotFoundException is caught and a long toast is shown instead.
     */
    public static void openPlayStore(Context context){
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    public static double cmToFeet(double cm) {
        // The symbols are pinned to Locale.US so the formatter always writes a dot as the decimal
        // separator; Double.valueOf would throw on a comma written by locales that use one.
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
        DecimalFormat df = new DecimalFormat("#.##",otherSymbols);
        double feet = cm / 30.48;
        // Formatting and parsing back rounds to at most two decimals (DecimalFormat rounds
        // HALF_EVEN by default). Example: 180 / 30.48 = 5.9055..., formatted as "5.91" and
        // returned as 5.91.
        feet = Double.valueOf(df.format(feet));
        return feet;
    }

    /**
     * The argument is in feet. Example: 6 × 30.48 = 182.88.
     */
    public static double feetToCm(double feet) {
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
        DecimalFormat df = new DecimalFormat("#.##",otherSymbols);
        double cm = feet * 30.48;
        // Uses the same format-and-parse rounding as cmToFeet; 182.88 already has two decimals, so
        // it comes back unchanged.
        cm = Double.valueOf(df.format(cm));
        return cm;
    }

    /**
     * Divides by 2.205 lb per kg and rounds like cmToFeet; for example, 150 / 2.205 = 68.027...,
     * returned as 68.03.
     */
    public static double lbToKg(double weight) {
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
        DecimalFormat df = new DecimalFormat("#.##",otherSymbols);
        double kg = weight / 2.205;
        kg = Double.valueOf(df.format(kg));
        return kg;
    }
    /**
     * Inverse of lbToKg with the same factor and rounding; for example, 70 × 2.205 gives 154.35.
     */
    public static double kgToLb(double weight) {
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
        DecimalFormat df = new DecimalFormat("#.##",otherSymbols);
        double lb = weight * 2.205;
        lb = Double.valueOf(df.format(lb));
        return lb;
    }


    /**
     * Builds and shows a rating dialog. A rating that clears the 3-star threshold opens the store
     * page, while a lower one leads to a feedback form whose text is sent by email. The
     * threshold(3f) and session(5) values are handed to the dialog library, which applies them.
     */
    public static void showRateDialog(Context context) {
        // The context and preferences are held in finals so the anonymous listeners below can
        // still use them when they fire after this method has returned.
        final Context finalContext = context;
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        final RatingDialog.Builder builder = new RatingDialog.Builder(context)
                .threshold(3f)
                .session(5)
                .title(context.getString(R.string.rate_us_title))
                .formTitle(context.getString(R.string.rate_us_submit_feedback))
                .formHint(context.getString(R.string.rate_us_form_hit))
                .formSubmitText(context.getString(R.string.rate_us_submit))
                .formCancelText(context.getString(R.string.rate_us_cancel))
                .positiveButtonText(context.getString(R.string.rate_us_maybe_later))
                .negativeButtonText(context.getString(R.string.rate_us_never))
                .onThresholdCleared(new RatingDialog.Builder.RatingThresholdClearedListener() {
                    @Override
                    public void onThresholdCleared(RatingDialog dialog, float rating, boolean fromReviewDialog) {
                        // Uses the https store URL rather than the market: URI used by
                        // openPlayStore.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + finalContext.getPackageName()));
                        finalContext.startActivity(intent);
                        dialog.dismiss();
                        // Saves "isRated" as true in the default preferences; apply() commits the
                        // edit in the background.
                        settings.edit().putBoolean("isRated", true).apply();
                    }
                })
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        // Submitting the low-rating feedback form also counts as rated, and the
                        // flag is written before the mail chooser opens.
                        settings.edit().putBoolean("isRated", true).apply();
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("plain/text");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL,
                                new String[]{ "feedback@fitnessplan.example"});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, finalContext.getString(R.string.nav_menu_conact_us_subject));
                        // The user's feedback comes first, followed by the blank lines and device
                        // details from getDeviceInfo.
                        emailIntent.putExtra(Intent.EXTRA_TEXT, feedback + AppUtils.getDeviceInfo());
                        finalContext.startActivity(Intent.createChooser(emailIntent, ""));
                    }
                });

        builder.build().show();
    }

    /**
     * Starts a feedback email to the same recipient as the rating form, with only device details
     * in the body. The subject switches to the premium variant when the "is_premium" preference is
     * true; a missing key counts as false.
     */
    public static void sendFeedbackEmail(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_EMAIL,
                new String[]{"feedback@fitnessplan.example"});
        int subjectStringId = prefs.getBoolean("is_premium", false) ? R.string.nav_menu_conact_us_subject_premium : R.string.nav_menu_conact_us_subject;
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(subjectStringId));
        emailIntent.putExtra(Intent.EXTRA_TEXT, AppUtils.getDeviceInfo());
        context.startActivity(Intent.createChooser(emailIntent, ""));
    }

    /**
     * Maps a survey level index to its localized name: 0 is beginner, 1 intermediate and 2
     * advanced. Any other value, negatives included, keeps the beginner string assigned before the
     * switch.
     */
    public static String getLevelName(Context context, int level) {
        String result = context.getString(R.string.premium_survey_level_beginner);
        switch (level) {
            case 0:
                result = context.getString(R.string.premium_survey_level_beginner);
                break;
            case 1:
                result = context.getString(R.string.premium_survey_level_intermediate);
                break;
            case 2:
                result = context.getString(R.string.premium_survey_level_advanced);
                break;
        }
        return result;
    }

    /**
     * Parses a ProblemZones JSON object with Gson and joins the localized names of each zone whose
     * flag is exactly 1, always in the order abs, arm, brest, buttocks, leg. Every name except the
     * leg one is followed by ", ". So abs and arm alone give "<abs>, <arms>, ", and no flags set
     * give an empty string.
     */
    public static String getProblemZones(Context context, String json) {
        StringBuilder sb = new StringBuilder();

        Gson gson = new Gson();
        ProblemZones problemZones = gson.fromJson(json, ProblemZones.class);

        if (problemZones.getAbs() == 1) {
            sb.append(context.getString(R.string.premium_survey_problem_zone_abs) + ", ");
        }
        if (problemZones.getArm() == 1) {
            sb.append(context.getString(R.string.premium_survey_problem_zone_arms) + ", ");
        }
        if (problemZones.getBrest() == 1) {
            sb.append(context.getString(R.string.premium_survey_problem_zone_brest) + ", ");
        }
        if (problemZones.getButtocks() == 1) {
            sb.append(context.getString(R.string.premium_survey_problem_zone_buttocks) + ", ");
        }
        if (problemZones.getLeg() == 1) {
            sb.append(context.getString(R.string.premium_survey_problem_zone_legs));
        }

        return sb.toString();
    }

    /**
     * Starts with three newlines so that, when appended after user text, the model and Android
     * release sit below a visible gap.
     */
    public static String getDeviceInfo() {
        return "\n\n\n" +
                "Phone model:" + Build.MODEL + "\n" +
                "Android Version:" + Build.VERSION.RELEASE;


    }

    /**
     * With systemFormat 0, the centimetres go straight to the cm resource. Any other value passes
     * feet as a float (180 cm gives 5.9055... ft), leaving rounding to the format pattern in the
     * ft resource.
     */
    public static String formatHeight(Context context, double heightCentimeters, int systemFormat) {
        return systemFormat == 0 ? context.getString(R.string.premium_profile_detail_height_cm, heightCentimeters) : context.getString(R.string.premium_profile_detail_height_ft, (float) (heightCentimeters / 30.48));
    }

    /**
     * The value is in kilograms. Any non-zero systemFormat converts it to pounds
     * at 2.205 per kg.
     */
    public static String formatWeight(Context context, double weightKg, int systemFormat) {
        // Unlike kgToLb, the pound value is not rounded here; the displayed precision depends only
        // on the weight_lb resource's format.
        return systemFormat == 0 ? context.getString(R.string.premium_profile_detail_weight_kg, weightKg) : context.getString(R.string.premium_profile_detail_weight_lb, weightKg * 2.205);
    }

    /**
     * Shows a long snackbar on the given view with a recoloured background; setBackgroundColor
     * expects a resolved color int, not a resource id.
     */
    public static void showSnackbar(View view, String message, int color) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(color);
        snackbar.show();
    }

}
