/*
 * Checks the premium activity's bottom navigation, view pager, back navigation and subscription
 * paywall under Robolectric. setUp seeds a fresh database with weight, height and age and builds
 * the hub for each test. The navigation test swaps in the RecordUp shadow and reads the up intent
 * it records. The paywall test adds the promo fragment by hand and goes through BillingClient's
 * static testPurchases list, which clearTestPurchases empties after every test so that a purchase
 * added in one test is not seen by the next.
 */
package com.eltelio.fitnessplan.Premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.eltelio.fitnessplan.Fresh;
import com.eltelio.fitnessplan.R;
import com.eltelio.fitnessplan.RecordUp;
import com.eltelio.fitnessplan.TrainingList.TrainingListActivity;
import com.eltelio.fitnessplan.Utils.FitnessDatabase;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PremiumHubTest {

    /**
     * Built fresh in setUp, so every test starts on the workout page.
     */
    private PremiumActivity hub;

    @Before
    public void setUp() throws Exception {
        Fresh.database();
        FitnessDatabase db = FitnessDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.createAllTables();
        db.setInitialWeight(80);
        db.setHeight(180);
        db.setAge(30);
        hub = Robolectric.buildActivity(PremiumActivity.class).setup().get();
    }

    @After
    public void clearTestPurchases() throws Exception {
        // testPurchases is a private static field, so it is opened by reflection and read with a
        // null instance.
        Field purchases = BillingClient.class.getDeclaredField("testPurchases");
        purchases.setAccessible(true);
        ((List<?>) purchases.get(null)).clear();
    }

    @Test
    @Config(shadows = RecordUp.class)
    public void navigationAndPagerFollowEachOtherAndBackGoesHome() {
        // Navigation and pager are kept in step both ways: workout, diet and profile map to pages
        // 0, 1 and 2.
        BottomNavigationView nav = hub.findViewById(R.id.navigation);
        ViewPager pager = hub.findViewById(R.id.container);
        // isAvailable() reports premium, so there is no paywall page.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(R.id.navigation_workout, nav.getSelectedItemId());

        nav.findViewById(R.id.navigation_diet).performClick();
        assertEquals(1, pager.getCurrentItem());
        nav.findViewById(R.id.navigation_profile).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1); // a swipe
        // Idling runs the pending page-change work before the selected menu item is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.navigation_diet, nav.getSelectedItemId());
        pager.setCurrentItem(0);
        assertEquals(R.id.navigation_workout, nav.getSelectedItemId());

        // Back goes up rather than finishing; RecordUp.upIntent keeps the intent, whose target
        // must be TrainingListActivity.
        hub.onBackPressed();
        assertEquals(TrainingListActivity.class.getName(), RecordUp.upIntent.getComponent().getClassName());
    }

    @Test
    public void paywallChoosesPlanSubscribesThroughBillingAndCloses() {
        ViewPager pager = hub.findViewById(R.id.container);
        hub.findViewById(R.id.navigation_diet).performClick();
        // The promo fragment is added over the content with its yearly and monthly price texts and
        // the 5.0 value; commitNow makes its views findable at once.
        hub.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, PremiumPromoFragment.newInstance("59.99", "9.99", 5.0)).commitNow();

        // The monthly plan is chosen first, so the purchase registered below uses the
        // "premium_month" product.
        hub.findViewById(R.id.linear_layout_subscription_month).performClick();
        hub.findViewById(R.id.button_premium_promo_subscribe).performClick();
        // The stand-in answers unpaid: nothing is bought.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(hub).contains("is_premium"));

        // With a test purchase for "premium_month" in the list, the next subscribe succeeds and
        // stores is_premium as true.
        BillingClient.addTestPurchase("premium_month");
        hub.findViewById(R.id.button_premium_promo_subscribe).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(hub).getBoolean("is_premium", false));
        // A purchase closes the paywall: the pager goes back to the page kept as the last one.
        assertEquals(0, pager.getCurrentItem());

        // Closing the paywall with its button also takes the pager back to page 0, even after
        // profile was selected.
        hub.findViewById(R.id.navigation_profile).performClick();
        hub.findViewById(R.id.image_button_premium_promo_close).performClick();
        assertEquals(0, pager.getCurrentItem());
    }
}
