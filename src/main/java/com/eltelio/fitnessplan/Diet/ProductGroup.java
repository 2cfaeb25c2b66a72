/*
 * Gson model for one group of product names under "products"; ProductsActivity puts each name on
 * its own line.
 */
package com.eltelio.fitnessplan.Diet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductGroup {
    @Expose
    @SerializedName("products")
    private ArrayList<String> products = null;

    public ArrayList<String> getProducts() {
        return products;
    }
}
