/*
 * Shows shopping products grouped by week. setupViews sets five fixed week titles and collects the
 * five product text views, in order, into weekProductViews. populateProducts then loads the
 * ProductList through DataLoader and writes group i into view i. That order in onCreate is
 * required, because populateProducts indexes into the list that setupViews fills.
 */
package com.eltelio.fitnessplan.Diet;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.eltelio.fitnessplan.R;
import com.eltelio.fitnessplan.Utils.DataLoader;

import java.util.ArrayList;

public class ProductsActivity extends AppCompatActivity {
    DataLoader dietLoader;
    ProductList productList = new ProductList();
    ArrayList<ProductGroup> productGroups;
    TextView weekTitle1, weekTitle2, weekTitle3, weekTitle4, weekTitle5, weekProducts1, weekProducts2, weekProducts3, weekProducts4, weekProducts5;
    /**
     * Holds the product views for weeks 1 to 5 at indices 0 to 4; populateProducts maps product
     * group i to index i.
     */
    ArrayList<TextView> weekProductViews = new ArrayList<>();

    private void populateProducts(){
        dietLoader = new DataLoader(this);
        productList = dietLoader.loadProductList();
        productGroups = productList.getProductGroups();


        // At most five groups fit: a sixth would index past weekProductViews and throw, and fewer
        // groups leave the later week views untouched.
        for (int i = 0; i < productGroups.size(); i++){
            ArrayList<String> products = productGroups.get(i).getProducts();
            StringBuilder builder = new StringBuilder();
            for (String product : products){
                // Each product ends with a newline, so [eggs, oats] becomes "eggs\noats\n".
                builder.append(product + "\n");
            }

            weekProductViews.get(i).setText(builder.toString());
        }

    }

    private void setupViews(){

        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarProducts);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title_diet);

        weekTitle1 = (TextView) findViewById(R.id.text_view_products_title_week_1);
        weekTitle2 = (TextView) findViewById(R.id.text_view_products_title_week_2);
        weekTitle3 = (TextView) findViewById(R.id.text_view_products_title_week_3);
        weekTitle4 = (TextView) findViewById(R.id.text_view_products_title_week_4);
        weekTitle5 = (TextView) findViewById(R.id.text_view_products_title_week_5);
        // The week titles are fixed literals set here, not taken from the loaded data.
        weekTitle1.setText("\u7b2c 1 \u5468");
        weekTitle2.setText("\u7b2c 2 \u5468");
        weekTitle3.setText("\u7b2c 3 \u5468");
        weekTitle4.setText("\u7b2c 4 \u5468");
        weekTitle5.setText("\u7b2c 5 \u5468");

        weekProducts1 = (TextView) findViewById(R.id.text_view_products_week_1);
        weekProducts2 = (TextView) findViewById(R.id.text_view_products_week_2);
        weekProducts3 = (TextView) findViewById(R.id.text_view_products_week_3);
        weekProducts4 = (TextView) findViewById(R.id.text_view_products_week_4);
        weekProducts5 = (TextView) findViewById(R.id.text_view_products_week_5);

        weekProductViews.add(weekProducts1);
        weekProductViews.add(weekProducts2);
        weekProductViews.add(weekProducts3);
        weekProductViews.add(weekProducts4);
        weekProductViews.add(weekProducts5);


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);

        setupViews();
        populateProducts();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){

            // The Up arrow runs the default back behaviour, which finishes this activity and
            // returns to the screen below it.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
