package com.eltelio.fitnessplan;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Test support: finds views the way a user does, by the text that they show. */
public final class Views {
    private Views() {}

    /** The first view under root, depth first, that shows exactly this text; null when none does. */
    public static View findByText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
