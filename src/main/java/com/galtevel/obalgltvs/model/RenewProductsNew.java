/*
 * The renew/products answer: Gson fills it, and toString writes it back as JSON.
 */
package com.galtevel.obalgltvs.model;

import com.google.gson.Gson;

import java.util.List;

public class RenewProductsNew {
    public int status;
    public List<ProductInfoNew> data;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
