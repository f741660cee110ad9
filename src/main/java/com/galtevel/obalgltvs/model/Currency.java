package com.galtevel.obalgltvs.model;

/** One price of a product, in one currency. */
public class Currency {
    public String currency;
    public String price;
}
