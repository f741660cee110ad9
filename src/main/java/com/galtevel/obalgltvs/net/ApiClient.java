/*
 * Sends the app's requests to the renewal server and gives each answer back as a one-item stream
 * parsed by Gson. Each public call builds a path, and for the order also a form body, with form().
 * request() then prefixes baseUrl, opens an HttpURLConnection, writes the body when there is one
 * and parses the JSON reply into the requested model class. The work is chained through the e_2
 * type and handed the schedulers from a.a.h.a_2 and a.a.a.b.a_2.
 */
package com.galtevel.obalgltvs.net;

import a.a.d.e;
import a.a.e_2;
import a.a.f_2;

import android.net.Uri;

import com.galtevel.obalgltvs.model.PublicKeyEntry;
import com.galtevel.obalgltvs.model.RenewProductsNew;
import com.galtevel.obalgltvs.model.RenewResult;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApiClient {
    /** The server's address. */
    public static String baseUrl = "http://localhost/";
    /**
     * Every request shares this one Gson, and Gson instances are thread-safe.
     */
    private static final Gson gson = new Gson();

    public static e_2<RenewProductsNew> getRenewProducts(String type) {
        // A GET: the form goes into the query and the body is null, so a type of a b gives
        // renew/products?type=a%20b.
        return request("renew/products?" + form("type", type), null, RenewProductsNew.class);
    }

    public static e_2<PublicKeyEntry> getPublicKey(String code, String environment) {
        return request("payment/key?" + form("code", code, "environment", environment), null, PublicKeyEntry.class);
    }

    public static e_2<RenewResult> renewOrder(String token, String email, String holderName, float price, String currency,
                                              String activeCode, String orderNo, String planId, String productId,
                                              String publicIp, String promoCode, String gatewayType, String remark,
                                              String environment) {
        // A POST with every field in the form body. The float price is turned into text by
        // String.valueOf, so 79.99f is sent as 79.99.
        return request("renew/order", form("token", token, "email", email, "holder_name", holderName,
                "price", String.valueOf(price), "currency", currency, "active_code", activeCode, "order_no", orderNo,
                "plan_id", planId, "produc_id", productId, "ip", publicIp, "promo_code", promoCode,
                "gateway_type", gatewayType, "remark", remark, "environment", environment), RenewResult.class);
    }

    /**
     * Takes keys and values in turn. Keys are written as given and values are encoded with
     * Uri.encode, so form("q", "a b") gives q=a%20b. An odd count throws
     * ArrayIndexOutOfBoundsException, and a null value is sent as the text null.
     */
    private static String form(String... pairs) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            builder.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(Uri.encode(pairs[i + 1]));
        }
        return builder.toString();
    }

    /** GETs the path, or POSTs the form to it when there is one, and reads the JSON answer as the given type. */
    private static <T> e_2<T> request(String path, final String form, final Class<T> type) {
        // baseUrl is read here, when the call is built, so changing it affects only calls built
        // afterwards.
        return e_2.a(baseUrl + path)
                .a(new e<String, f_2<T>>() {
                    @Override
                    public f_2<T> a(String url) throws Exception {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        // Setting doOutput makes HttpURLConnection send a POST; without a form the
                        // default GET is used.
                        if (form != null) {
                            connection.setDoOutput(true);
                            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            try (OutputStream out = connection.getOutputStream()) {
                                out.write(form.getBytes("UTF-8"));
                            }
                        }
                        // An HTTP error status makes getInputStream throw an IOException, which
                        // propagates out of this method. The reply is decoded as UTF-8 whatever
                        // charset it declares.
                        try (Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
                            return e_2.a(gson.fromJson(reader, type));
                        }
                    }
                })
                .b(a.a.h.a_2.b())
                .a(a.a.a.b.a_2.a());
    }
}
