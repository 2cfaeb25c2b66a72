/*
 * Drives the diet screens through Robolectric. The drawer leads to the 30-day grid, a grid row
 * opens that day's meals, the vegan box swaps the meal texts and stores the choice, and the done
 * button marks the day on the grid again. Each test starts with the database singleton cleared and
 * reads the default preferences that the screens write. The helpers open whichever activity the
 * previous one asked to start, after checking its class, and lay the grid out by hand so that its
 * row holders exist. One test calls the private meal-joining method by reflection to pin its exact
 * text format.
 */
package com.eltelio.fitnessplan.Diet;

import static com.eltelio.fitnessplan.Views.findByText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltelio.fitnessplan.Fresh;
import com.eltelio.fitnessplan.R;
import com.eltelio.fitnessplan.TrainingList.TrainingListActivity;
import com.eltelio.fitnessplan.Utils.FitnessDatabase;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DietTest {

    /**
     * Default preferences, where the diet screens keep the vegan choice under is_vegan; the tests
     * both seed and read them.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Clears the static database instance before anything opens it, so this test's application
        // gets its own database and not the one left by the previous test.
        Fresh.database();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Drawer → 30-day grid → day 2's meals → vegan box reloads them → button marks the day on the grid. */
    @Test
    public void dietDayFromDrawerShowsMealsAndIsMarkedDone() {
        // Set before the home screen is built; with this value the assertion below expects exactly
        // position 0 marked on the grid.
        FitnessDatabase.getInstance(RuntimeEnvironment.getApplication()).setDiet(1);
        // setup() runs create, start and resume, so the drawer and its menu exist before the item
        // is triggered.
        TrainingListActivity home = Robolectric.buildActivity(TrainingListActivity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_diet, 0);
        // The drawer item only records a start request; open() builds the activity that was
        // actually requested, so the grid below belongs to the screen the drawer started.
        DietListActivity list = open(home, DietListActivity.class);

        // Without the manual measure and layout in grid(), rows that were never laid out have no
        // view holder to read.
        RecyclerView grid = grid(list);
        assertEquals(30, grid.getAdapter().getItemCount());
        // Position 1 is day 2: grid positions count from 0 while the labels count from 1.
        assertEquals("\u7b2c 2 Day", dayText(grid, 1));
        assertEquals(Arrays.asList(0), marked(grid));
        // Tapping the row starts the day screen; open() checks that it is DietActivity and idles
        // the main looper so that the meal texts are filled before they are read.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        DietActivity day = open(list, DietActivity.class);

        // The toolbar shows plain day numbering, unlike the grid label read above.
        assertEquals("Day 2", ((TextView) day.findViewById(R.id.toolbar_title_diet)).getText().toString());
        // diet.json, day 2.
        assertEquals("- 2 boiled eggs\n\n- Whole-grain toast, 1 slice\n\n- Cucumber and tomato\n",
                text(day, R.id.text_view_diet_text_breakfast));
        assertEquals("- Kefir, 200 ml\n", text(day, R.id.text_view_diet_text_second_breakfast));
        assertEquals("- Beef stew, 120 g\n\n- Baked potatoes, 150 g\n\n- Green beans\n", text(day, R.id.text_view_diet_text_lunch));
        assertEquals("- Handful of nuts, 20 g\n", text(day, R.id.text_view_diet_text_afternoon_snack));
        assertEquals("- Shrimp, 150 g\n\n- Cauliflower puree, 150 g\n", text(day, R.id.text_view_diet_text_dinnner));

        CheckBox vegan = day.findViewById(R.id.check_box_diet_i_am_vegan);
        assertFalse(vegan.isChecked());
        // One click both stores the choice and reloads the meals from the vegan list; the next
        // asserts check each effect.
        vegan.performClick();
        // The default given here is false, so this passes only if true was really written.
        assertTrue(prefs.getBoolean("is_vegan", false));
        // diet_vegans.json, day 2.
        assertEquals("- Tofu scramble with spinach, 150 g\n\n- Whole-grain toast, 1 slice\n",
                text(day, R.id.text_view_diet_text_breakfast));
        assertEquals("- Cauliflower and chickpea curry, 200 g\n", text(day, R.id.text_view_diet_text_dinnner));

        // The floating button ends the day and starts the list again; a new list is built from
        // that intent, so the mark on position 1 comes from stored state and not from the old
        // grid.
        day.findViewById(R.id.fab_diet).performClick();
        DietListActivity back = open(day, DietListActivity.class);
        assertEquals(Arrays.asList(0, 1), marked(grid(back)));
    }

    /** A day opened again with the vegan box stored ticked shows it ticked and the vegan meals; unticking goes back. */
    @Test
    public void veganBoxRestoredAndUnticked() {
        // Stores the choice before the screen exists, as an earlier visit would have left it.
        prefs.edit().putBoolean("is_vegan", true).apply();
        // The intent carries no day extra; the asserts below expect Day 1 for it.
        ActivityController<DietActivity> screen = Robolectric.buildActivity(DietActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DietActivity.class)).setup();
        // Turning the phone keeps one copy of the day's meals.
        DietActivity day = screen.recreate().get();
        // Runs the work the recreated activity posted, such as fragment commits, before the
        // container is counted.
        shadowOf(Looper.getMainLooper()).idle();
        // One child in the fragment container means recreate did not stack a second meals fragment
        // on the restored one.
        assertEquals(1, ((ViewGroup) day.findViewById(R.id.fragment_diet)).getChildCount());
        CheckBox vegan = day.findViewById(R.id.check_box_diet_i_am_vegan);
        assertTrue(vegan.isChecked());
        assertEquals("Day 1", ((TextView) day.findViewById(R.id.toolbar_title_diet)).getText().toString());
        assertEquals("- Chickpea curry, 200 g\n\n- Brown rice, 100 g\n\n- Vegetable salad with olive oil\n",
                text(day, R.id.text_view_diet_text_lunch));
        vegan.performClick();
        // Here the default is true, so the assert fails unless false was actually stored.
        assertFalse(prefs.getBoolean("is_vegan", true));
        assertEquals("- Chicken breast, 150 g\n\n- Brown rice, 100 g\n\n- Vegetable salad with olive oil\n",
                text(day, R.id.text_view_diet_text_lunch));
    }

    /** Each item starts "- ", a blank line between items, one newline at the end; no items, no text. */
    @Test
    public void mealTextJoining() throws Exception {
        // joinItems is private and declared with an ArrayList parameter, so it is looked up by
        // that exact type and opened with setAccessible.
        Method join = DietFragment.class.getDeclaredMethod("joinItems", ArrayList.class);
        join.setAccessible(true);
        // A bare fragment that is never attached; the method is invoked on it directly.
        DietFragment fragment = new DietFragment();
        assertEquals("", join.invoke(fragment, new ArrayList<String>()));
        assertEquals("- a\n", join.invoke(fragment, new ArrayList<>(Arrays.asList("a"))));
        // Worked case: ["a", "b"] becomes "- a\n", then a blank-line "\n", then "- b\n".
        assertEquals("- a\n\n- b\n", join.invoke(fragment, new ArrayList<>(Arrays.asList("a", "b"))));
        assertEquals("- a\n\n- b\n\n- c\n", join.invoke(fragment, new ArrayList<>(Arrays.asList("a", "b", "c"))));
    }

    /** The list's products button opens up to five weeks of products, from the vegan list when the box is ticked. */
    @Test
    public void productListsPerWeek() {
        // The list is built directly, without the drawer; the products button is found by the text
        // it shows.
        DietListActivity list = Robolectric.buildActivity(DietListActivity.class).setup().get();
        findByText(list.getWindow().getDecorView(), list.getString(R.string.diet_list_products)).performClick();
        // The click only records a start request in the shadow; it is read back and checked before
        // the products screen is built from it.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ProductsActivity.class.getName(), intent.getComponent().getClassName());

        ProductsActivity products = Robolectric.buildActivity(ProductsActivity.class, intent).setup().get();
        assertEquals("\u7b2c 1 \u5468", text(products, R.id.text_view_products_title_week_1));
        assertEquals("\u7b2c 5 \u5468", text(products, R.id.text_view_products_title_week_5));
        // Only the start and end of each week's list are checked, so lines in the middle may
        // change without breaking the test.
        assertTrue(text(products, R.id.text_view_products_week_1).startsWith("Oat flakes\nBananas\nApples\nEggs\n"));
        assertTrue(text(products, R.id.text_view_products_week_1).endsWith("\nAlmonds\nGreen tea\n"));
        assertTrue(text(products, R.id.text_view_products_week_5).startsWith("Chicken breast\nBrown rice\nKefir\n"));

        prefs.edit().putBoolean("is_vegan", true).apply();
        // A new screen is built from the same intent after the flag is stored, so the flag is read
        // while it is created.
        ProductsActivity vegan = Robolectric.buildActivity(ProductsActivity.class, intent).setup().get();
        assertTrue(text(vegan, R.id.text_view_products_week_1).startsWith("Oat flakes\nAlmond milk\nBananas\n"));
        assertTrue(text(vegan, R.id.text_view_products_week_5).startsWith("Tofu\nBrown rice\nSoy milk\n"));
    }

    /**
     * Takes the latest start request from the given activity, fails if it names another class,
     * builds that activity from the very same intent and idles the main looper.
     * getNextStartedActivity consumes the request, so each start can be opened only once.
     */
    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return next;
    }

    private static RecyclerView grid(DietListActivity list) {
        RecyclerView grid = list.findViewById(R.id.recycler_view_diet_days);
        // EXACTLY specs force 720 by 10000 pixels whatever a parent would give; marked() reads all
        // 30 rows, and each of them needs a holder.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 10000);
        return grid;
    }

    /**
     * position is the zero-based adapter position, so day n is at n - 1.
     */
    private static String dayText(RecyclerView grid, int position) {
        View row = grid.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.text_view_diet_list_row_day)).getText().toString();
    }

    /** Positions whose check image shows. */
    private static ArrayList<Integer> marked(RecyclerView grid) {
        ArrayList<Integer> out = new ArrayList<>();
        // Walks the fixed 30 positions; a position without a holder would throw here, which is why
        // grid() lays out a tall area first.
        for (int i = 0; i < 30; i++) {
            View row = grid.findViewHolderForAdapterPosition(i).itemView;
            if (row.findViewById(R.id.image_view_diet_list_row).getVisibility() == View.VISIBLE) out.add(i);
        }
        return out;
    }

    /**
     * Reads the shown text of the view with this id as a plain string.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
