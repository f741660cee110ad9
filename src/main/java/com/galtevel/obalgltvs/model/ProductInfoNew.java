package com.galtevel.obalgltvs.model;

import java.util.List;

public class ProductInfoNew {
    public String produc_id;
    public String plan_id;
    public String produc_name;
    public String produc_type;
    public String produc_valid;
    public String currency;
    public List<Currency> price_by_currency;

    /** The price in the given currency, or null where the product has none in it. */
    public String priceIn(String currency) {
        if (price_by_currency != null) {
            for (Currency price : price_by_currency) {
                if (price.currency.equals(currency)) {
                    return price.price;
                }
            }
        }
        return null;
    }
}
