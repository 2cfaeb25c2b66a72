/*
 * Hosts the premium area: a ViewPager kept in step with a bottom navigation bar shows workout,
 * diet and profile pages, plus a fourth promo page only for users who are not premium. A Play
 * Billing client, whose listener is this activity, feeds purchases through onPurchasesUpdated and
 * handlePurchase into setPremium, which writes the flag to preferences and the database and
 * refreshes the pager. Fragment callbacks upload weight, vegan choice and daily reports to
 * Firebase under the user's hash when premium; otherwise a data change opens the paywall and
 * lastPage records where back returns.
 */
package com.eltelio.fitnessplan.Premium;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.eltelio.fitnessplan.R;
import com.eltelio.fitnessplan.Utils.FitnessDatabase;

import app.diet.model.DailyLog;
import app.diet.model.UserProfile;
import app.diet.model.WeightEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PremiumActivity extends androidx.appcompat.app.AppCompatActivity
        implements DietFragment.DietListener, PremiumProfileFragment.WeightChangeListener
        , PremiumPromoFragment.PromoListener, PremiumFragment.PremiumUpgradeListener
        , com.android.billingclient.api.PurchasesUpdatedListener {

    private PremiumPagerAdapter pagerAdapter;
    private BottomNavigationView bottomNav;
    private ViewPager viewPager;
    private FitnessDatabase session;
    private UserProfile user;
    private boolean isPremium;
    private DietFragment dietFragment;
    private PremiumProfileFragment profileFragment;
    private PremiumFragment workoutFragment;
    private int lastPage = 0; // 0 = workoutFragment , 1 = dietFragment
    SharedPreferences prefs;
    private com.android.billingclient.api.BillingClient billingClient;
    /**
     * SKU details keyed by SKU id; queryProducts fills it and onPlanSelected looks up the chosen
     * plan here, so a plan's purchase flow needs its details to have arrived first.
     */
    private Map<String, com.android.billingclient.api.SkuDetails> skuDetails = new HashMap<>();
    private String yearlyPriceText = "";
    private String monthlyPriceText = "";
    private String monthlySku = "premium_month";
    /**
     * Monthly share of the yearly price in whole currency units, passed to the promo page.
     */
    private double yearlyPrice;

    /**
     * getCount and getItem read isPremium; with premium, the count of 3 drops the promo page at
     * index 3. Each created fragment is kept in a field so setPremium and onDataChanged can reach
     * it; a field stays null until its page is first built.
     */
    public class PremiumPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        public PremiumPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return isPremium ? 3 : 4;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    workoutFragment = PremiumFragment.newInstance(isPremium, null);
                    return workoutFragment;
                case 1:
                    dietFragment = DietFragment.newInstance(isPremium, null);
                    return dietFragment;
                case 2:
                    profileFragment = PremiumProfileFragment.newInstance(null, null);
                    return profileFragment;
                case 3:
                    // Prices are copied in when the page is built, so if queryProducts has not
                    // answered yet the page gets empty texts and 0.
                    PremiumPromoFragment promoFragment = PremiumPromoFragment.newInstance(yearlyPriceText
                            , monthlyPriceText,yearlyPrice);
                    return promoFragment;
            }

            return null;

        }

    }


    /**
     * Menu items map to pages 0 to 2; the promo page has no item and is reached only through
     * showPaywall. Returning true lets the bar mark the item selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.navigation_diet:
                            viewPager.setCurrentItem(1);
                            return true;
                        case R.id.navigation_workout:
                            viewPager.setCurrentItem(0);
                            return true;
                        case R.id.navigation_profile:
                            viewPager.setCurrentItem(2);
                            return true;
                    }
                    return false;
                }
            };

    /**
     * Pending purchases are enabled before build, as the billing library requires. Connecting is
     * asynchronous, and the setup result, where 0 is the library's OK code, is not acted on.
     */
    private void setupBilling() {
        com.android.billingclient.api.BillingClient.Builder builder = com.android.billingclient.api.BillingClient.newBuilder(this);
        builder.enablePendingPurchases();
        builder.setListener(this);
        billingClient = builder.build();
        billingClient.startConnection(new com.android.billingclient.api.BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(com.android.billingclient.api.BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }


    /**
     * isPremium is read from the database here, before any page is built, so the first pager
     * layout matches the stored state.
     */
    private void loadState() {
        session = FitnessDatabase.getInstance(this);
        user = session.getUserProfile();
        isPremium = session.isAvailable();
        setupBilling();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    private void setupPager() {
        bottomNav = findViewById(R.id.navigation);
        bottomNav.setOnNavigationItemSelectedListener(navListener);

        pagerAdapter = new PremiumPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Keeps the bar in step with swipes; page 3 has no menu item, so the bar keeps its
            // last selection there.
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        bottomNav.setSelectedItemId(R.id.navigation_workout);
                        break;
                    case 1:
                        bottomNav.setSelectedItemId(R.id.navigation_diet);
                        break;
                    case 2:
                        bottomNav.setSelectedItemId(R.id.navigation_profile);
                        break;
                }
            }
        });
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Synchronous query of owned subscriptions. The local isPremium becomes true if any purchase
     * is for either SKU, e.g. one premium_month purchase; setPremium runs only on an OK response,
     * so a failed query leaves the stored flag unchanged, while an OK empty list clears it.
     */
    private void queryPurchases() {
        com.android.billingclient.api.Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases("subs");
        boolean isPremium = false;
        if (purchasesResult.getResponseCode() == 0) {
            List<com.android.billingclient.api.Purchase> purchasesList = purchasesResult.getPurchasesList();
            if (purchasesList.size() > 0) {
                for (int i = 0; i < purchasesList.size(); i++) {
                    String sku = purchasesList.get(i).getSku();
                    if (TextUtils.equals("premium_year", sku)
                            || TextUtils.equals(monthlySku, sku)) {
                        isPremium = true;

                    }
                }
            }
            setPremium(isPremium);
        }
    }

    /**
     * Asks asynchronously for both subscription products; each returned detail is stored by SKU
     * and its formatted price kept for the promo page.
     */
    private void queryProducts() {
        List<String> skuList = new ArrayList<>();
        skuList.add("premium_year");
        skuList.add(monthlySku);
        com.android.billingclient.api.SkuDetailsParams.Builder params = com.android.billingclient.api.SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        params.setType("subs");

        billingClient.querySkuDetailsAsync(params.build(), new com.android.billingclient.api.SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(com.android.billingclient.api.BillingResult billingResult,
                          List<com.android.billingclient.api.SkuDetails> skuDetailsList) {
                // Process the result.
                if (billingResult.getResponseCode() == 0 && skuDetailsList != null) {
                    for (com.android.billingclient.api.SkuDetails skuDetails : skuDetailsList) {
                        String sku = skuDetails.getSku();
                        String price = skuDetails.getPrice();
                        if ("premium_year".equals(sku)) {
                            yearlyPriceText = price;
                            // Micros are divided with long integer math, truncating at each step:
                            // 29,990,000 micros gives 29, then 29 / 12 gives 2.
                            yearlyPrice = skuDetails.getPriceAmountMicros()/1000000L/12;
                        } else if (monthlySku.equals(sku)) {
                            monthlyPriceText = price;
                        }
                        PremiumActivity.this.skuDetails.put(skuDetails.getSku(), skuDetails);

                    }
                }
            }
        });
    }

    /**
     * Index 3 exists only while not premium, since getCount returns 4 then.
     */
    private void showPaywall() {
        viewPager.setCurrentItem(3);
    }

    /**
     * Leaves the paywall first. State 1 is the library's PURCHASED state, so pending purchases
     * grant nothing here. A purchased but unacknowledged subscription is acknowledged with its
     * token; the response listener ignores the result.
     */
    private void handlePurchase(com.android.billingclient.api.Purchase purchase) {
        onCloseRequested();
        com.android.billingclient.api.AcknowledgePurchaseResponseListener listener = new com.android.billingclient.api.AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(com.android.billingclient.api.BillingResult billingResult) {

            }
        };
        // acknowledge a purchased subscription that is not acknowledged yet
        if (purchase.getPurchaseState() == 1) {
            String sku = purchase.getSku();
            if (TextUtils.equals("premium_year", sku)
                    || TextUtils.equals(monthlySku, sku)) {
                setPremium(true);
            }
            if (!purchase.isAcknowledged()) {
                com.android.billingclient.api.AcknowledgePurchaseParams.Builder params =
                        com.android.billingclient.api.AcknowledgePurchaseParams.newBuilder();
                params.setPurchaseToken(purchase.getPurchaseToken());
                com.android.billingclient.api.AcknowledgePurchaseParams acknowledgePurchaseParams = params.build();
                com.android.billingclient.api.BillingClient mBillingClient = billingClient;
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
            }
        }

    }

    /**
     * Preferences and database are written on every call, even if unchanged; fragments and the
     * adapter are touched only on a change. The field is set before notifyDataSetChanged so
     * getCount already returns the new count, adding or removing the promo page.
     */
    private void setPremium(boolean isPremium) {
        prefs.edit().putBoolean("is_premium", isPremium).apply();
        session.setPremium(isPremium);

        if (this.isPremium != isPremium) {
            this.isPremium = isPremium;
            if (dietFragment != null)
                dietFragment.setPremium(isPremium);
            if (workoutFragment != null)
                workoutFragment.setPremium(isPremium);

            pagerAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Only premium users with a non-empty hash upload. The weight is rounded to two decimals,
     * 72.456 becoming 7245.6, then 7246, then 72.46, and push adds a new child per call, so
     * several entries on one day accumulate. The date string uses the device's default time zone.
     */
    @Override
    public void onWeightChanged(double weight) {
        if (isPremium) {
            if (!user.getUserhash().equals("")) {
                Calendar mCal = Calendar.getInstance();
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
                mCal.setTime(new Date());
                long dateInMillis = mCal.getTimeInMillis();
                String date = dateFormatter.format(mCal.getTimeInMillis());

                weight = Math.round(weight * 100);
                weight = weight / 100;
                WeightEntry weightEntry = new WeightEntry(dateInMillis, date, weight);
                com.google.firebase.database.FirebaseDatabase.getInstance().getReference().child("premium_report_weight")
                        .child(user.getUserhash())
                        .push()
                        .setValue(weightEntry);
            }

        }
    }

    /**
     * Each purchase in an OK result goes through handlePurchase; any other result, such as a
     * cancelled purchase, changes nothing.
     */
    @Override
    public void onPurchasesUpdated(com.android.billingclient.api.BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchases) {
        if (billingResult.getResponseCode() == 0
                && purchases != null) {
            for (com.android.billingclient.api.Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else {
            billingResult.getResponseCode();
        }
    }

    /**
     * loadState runs first because the adapter built in setupPager reads isPremium and the
     * session.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        loadState();
        setupPager();
    }

    /**
     * Stored as 1 or 0 under users/<hash>/is_vegan, overwriting the previous value; skipped for
     * non-premium users or an empty hash.
     */
    @Override
    public void onVeganChanged(boolean isVegan) {
        if (isPremium) {
            if (!user.getUserhash().equals("")) {
                com.google.firebase.database.FirebaseDatabase.getInstance().getReference()
                        .child("users")
                        .child(user.getUserhash())
                        .child("is_vegan").setValue(isVegan ? 1 : 0);
            }
        }
    }

    /**
     * 0 selects the yearly plan and 1 the monthly one; the details come from skuDetails, so
     * queryProducts must have answered for that SKU. The purchase outcome arrives later in
     * onPurchasesUpdated.
     */
    @Override
    public void onPlanSelected(int planNumber) {
        String sku = "";
        if (planNumber ==0) sku = "premium_year";
        else if (planNumber == 1) sku = monthlySku;
        com.android.billingclient.api.BillingFlowParams.Builder build = com.android.billingclient.api.BillingFlowParams.newBuilder();
        build.setSkuDetails(skuDetails.get(sku));
        com.android.billingclient.api.BillingFlowParams flowParams = build.build();
        billingClient.launchBillingFlow(this,flowParams);
    }

    /**
     * Reloads the profile before resuming so a hash or unit changed on another screen is used by
     * later uploads.
     */
    @Override
    protected void onResume() {
        user = session.getUserProfile();
        super.onResume();
    }


    /**
     * With premium, the profile page resets to month offset 0 and today's report is written under
     * its date, replacing any earlier upload for that day. Without premium, the paywall opens and
     * lastPage 1 makes back or close return to the diet page.
     */
    @Override
    public void onDataChanged() {
        if (isPremium) {
            if (profileFragment != null)
                profileFragment.changeMonth(0);

            if (!user.getUserhash().equals("")) {
                DailyLog dailyReport = session.getTodayReport();
                if (dailyReport != null)
                    com.google.firebase.database.FirebaseDatabase.getInstance().getReference()
                            .child("premium_report_common")
                            .child(user.getUserhash())
                            .child(dailyReport.getDate())
                            .setValue(dailyReport);
            }
        } else {
            showPaywall();
            lastPage = 1;
        }

    }

    /**
     * From the paywall, back returns to lastPage instead of leaving; on any other page it
     * navigates up to the parent.
     */
    @Override
    public void onBackPressed() {
        if (viewPager.getCurrentItem() == 3) {
            viewPager.setCurrentItem(lastPage);
        } else
            androidx.core.app.NavUtils.navigateUpFromSameTask(this);
    }

    /**
     * Also called by handlePurchase, so a completed purchase leaves the paywall.
     */
    @Override
    public void onCloseRequested() {
        viewPager.setCurrentItem(lastPage);

    }

    /**
     * Upgrade asked from the workout page: the paywall opens and back returns to page 0.
     */
    @Override
    public void onUpgradeRequested() {
        showPaywall();
        lastPage = 0;
    }

}
