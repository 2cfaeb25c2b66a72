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

public class PremiumActivity extends androidx.appcompat.app.e
        implements DietFragment.DietListener, PremiumProfileFragment.WeightChangeListener
        , PremiumPromoFragment.PromoListener, PremiumFragment.PremiumUpgradeListener
        , com.android.billingclient.api.i {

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
    private com.android.billingclient.api.c_2 billingClient;
    private Map<String, com.android.billingclient.api.j> skuDetails = new HashMap<>();
    private String yearlyPriceText = "";
    private String monthlyPriceText = "";
    private String monthlySku = "premium_month";
    private double yearlyPrice;

    public class PremiumPagerAdapter extends androidx.fragment.app.m {
        public PremiumPagerAdapter(androidx.fragment.app.i fm) {
            super(fm);
        }

        @Override
        public int a() {
            return isPremium ? 3 : 4;
        }

        @Override
        public Fragment b(int position) {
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
                    PremiumPromoFragment promoFragment = PremiumPromoFragment.newInstance(yearlyPriceText
                            , monthlyPriceText,yearlyPrice);
                    return promoFragment;
            }

            return null;

        }

    }


    private BottomNavigationView.d_2 navListener =
            new BottomNavigationView.d_2() {
                @Override
                public boolean a(MenuItem item) {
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

    private void setupBilling() {
        com.android.billingclient.api.c_2.a_2 builder = com.android.billingclient.api.c_2.a(this);
        builder.b();
        builder.a(this);
        billingClient = builder.a();
        billingClient.a(new com.android.billingclient.api.e() {
            @Override
            public void a(com.android.billingclient.api.g billingResult) {
                if (billingResult.a() == 0) {
                }
            }

            @Override
            public void a() {

            }
        });
    }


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

        pagerAdapter = new PremiumPagerAdapter(D());
        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        viewPager.a(new ViewPager.j() {
            @Override
            public void a(int position) {

            }

            @Override
            public void a(int i, float v, int i1) {

            }

            @Override
            public void b(int position) {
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

    private void queryPurchases() {
        com.android.billingclient.api.h.a_2 purchasesResult = billingClient.a("subs");
        boolean isPremium = false;
        if (purchasesResult.c() == 0) {
            List<com.android.billingclient.api.h> purchasesList = purchasesResult.b();
            if (purchasesList.size() > 0) {
                for (int i = 0; i < purchasesList.size(); i++) {
                    String sku = purchasesList.get(i).e();
                    if (TextUtils.equals("premium_year", sku)
                            || TextUtils.equals(monthlySku, sku)) {
                        isPremium = true;

                    }
                }
            }
            setPremium(isPremium);
        }
    }

    private void queryProducts() {
        List<String> skuList = new ArrayList<>();
        skuList.add("premium_year");
        skuList.add(monthlySku);
        com.android.billingclient.api.k.a_2 params = com.android.billingclient.api.k.d();
        params.a(skuList);
        params.a("subs");

        billingClient.a(params.a(), new com.android.billingclient.api.l() {
            @Override
            public void a(com.android.billingclient.api.g billingResult,
                          List<com.android.billingclient.api.j> skuDetailsList) {
                // Process the result.
                if (billingResult.a() == 0 && skuDetailsList != null) {
                    for (com.android.billingclient.api.j skuDetails : skuDetailsList) {
                        String sku = skuDetails.c();
                        String price = skuDetails.a();
                        if ("premium_year".equals(sku)) {
                            yearlyPriceText = price;
                            yearlyPrice = skuDetails.b()/1000000L/12;
                        } else if (monthlySku.equals(sku)) {
                            monthlyPriceText = price;
                        }
                        PremiumActivity.this.skuDetails.put(skuDetails.c(), skuDetails);

                    }
                }
            }
        });
    }

    private void showPaywall() {
        viewPager.setCurrentItem(3);
    }

    private void handlePurchase(com.android.billingclient.api.h purchase) {
        onCloseRequested();
        com.android.billingclient.api.b_2 listener = new com.android.billingclient.api.b_2() {
            @Override
            public void a(com.android.billingclient.api.g billingResult) {

            }
        };
        // acknowledge a purchased subscription that is not acknowledged yet
        if (purchase.b() == 1) {
            String sku = purchase.e();
            if (TextUtils.equals("premium_year", sku)
                    || TextUtils.equals(monthlySku, sku)) {
                setPremium(true);
            }
            if (!purchase.f()) {
                com.android.billingclient.api.a_2.a_3 params =
                        com.android.billingclient.api.a_2.c();
                params.a(purchase.c());
                com.android.billingclient.api.a_2 acknowledgePurchaseParams = params.a();
                com.android.billingclient.api.c_2 mBillingClient = billingClient;
                mBillingClient.a(acknowledgePurchaseParams, listener);
            }
        }

    }

    private void setPremium(boolean isPremium) {
        prefs.edit().putBoolean("is_premium", isPremium).apply();
        session.setPremium(isPremium);

        if (this.isPremium != isPremium) {
            this.isPremium = isPremium;
            if (dietFragment != null)
                dietFragment.setPremium(isPremium);
            if (workoutFragment != null)
                workoutFragment.setPremium(isPremium);

            pagerAdapter.b();
        }
    }


    @Override
    public void onWeightChanged(double weight) {
        if (isPremium) {
            if (!user.getUserhash().equals("")) {
                Calendar mCal = Calendar.getInstance();
                SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
                mCal.setTime(new Date());
                long weightIdentity = mCal.getTimeInMillis();
                String identifier = dateFormatter.format(mCal.getTimeInMillis());

                weight = Math.round(weight * 100);
                weight = weight / 100;
                WeightEntry weightEntry = new WeightEntry(weightIdentity, identifier, weight);
                com.google.firebase.database.g.c().a().a("premium_report_weight")
                        .a(user.getUserhash())
                        .e()
                        .a(weightEntry);
            }

        }
    }

    @Override
    public void a(com.android.billingclient.api.g billingResult, List<com.android.billingclient.api.h> purchases) {
        if (billingResult.a() == 0
                && purchases != null) {
            for (com.android.billingclient.api.h purchase : purchases) {
                handlePurchase(purchase);
            }
        } else {
            billingResult.a();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        loadState();
        setupPager();
    }

    @Override
    public void onVeganChanged(boolean isVegan) {
        if (isPremium) {
            if (!user.getUserhash().equals("")) {
                com.google.firebase.database.g.c().a()
                        .a("users")
                        .a(user.getUserhash())
                        .a("is_vegan").a(isVegan ? 1 : 0);
            }
        }
    }

    @Override
    public void onPlanSelected(int planNumber) {
        String sku = "";
        if (planNumber ==0) sku = "premium_year";
        else if (planNumber == 1) sku = monthlySku;
        com.android.billingclient.api.f.a_2 build = com.android.billingclient.api.f.l();
        build.a(skuDetails.get(sku));
        com.android.billingclient.api.f flowParams = build.a();
        billingClient.a(this,flowParams);
    }

    @Override
    protected void onResume() {
        user = session.getUserProfile();
        super.onResume();
    }


    @Override
    public void onDataChanged() {
        if (isPremium) {
            if (profileFragment != null)
                profileFragment.changeMonth(0);

            if (!user.getUserhash().equals("")) {
                DailyLog dailyReport = session.getTodayReport();
                if (dailyReport != null)
                    com.google.firebase.database.g.c().a()
                            .a("premium_report_common")
                            .a(user.getUserhash())
                            .a(dailyReport.getDate())
                            .a(dailyReport);
            }
        } else {
            showPaywall();
            lastPage = 1;
        }

    }

    @Override
    public void onBackPressed() {
        if (viewPager.getCurrentItem() == 3) {
            viewPager.setCurrentItem(lastPage);
        } else
            androidx.core.app.f.c(this);
    }

    @Override
    public void onCloseRequested() {
        viewPager.setCurrentItem(lastPage);

    }

    @Override
    public void onUpgradeRequested() {
        showPaywall();
        lastPage = 0;
    }

}
