/*
 * Gson model whose "product_list" key holds the product groups, which ProductsActivity shows one
 * per week view, in order.
 */
package com.eltelio.fitnessplan.Diet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ProductList {
    @Expose
    @SerializedName("product_list")
    private ArrayList<ProductGroup> productGroups = null;

    public ArrayList<ProductGroup> getProductGroups() {
        return productGroups;
    }
}
