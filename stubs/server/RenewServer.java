// Stand-in for the app's server (catalogue, publishable key, renew order) and for the public-address
// service, in one small HTTP server on loopback. The catalogue is stubs/catalogue.json. A renew order
// is answered unpaid (EXECUTE_FAIL) unless a test's own call sets paid.
package server;

import com.galtevel.obalgltvs.model.ProductInfoNew;
import com.galtevel.obalgltvs.model.RenewProductsNew;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RenewServer {
    private final Gson gson = new Gson();
    private final RenewProductsNew catalogue;
    private final HttpServer http;
    /** Set by a test's own call only. */
    public volatile boolean paid;
    /** The form of the last renew order received. */
    public volatile Map<String, String> lastOrder;

    public RenewServer(int port) throws IOException {
        catalogue = gson.fromJson(Files.readString(Paths.get("stubs/catalogue.json")), RenewProductsNew.class);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = decode(exchange.getRequestURI().getRawQuery());
        String contentType = "application/json";
        String body;
        if (path.equals("/renew/products")) {
            RenewProductsNew answer = new RenewProductsNew();
            answer.status = 1;
            answer.data = new ArrayList<>();
            String type = query.get("type");
            for (ProductInfoNew product : catalogue.data) {
                if (type.isEmpty() || type.equalsIgnoreCase(product.produc_type)) {
                    answer.data.add(product);
                }
            }
            body = gson.toJson(answer);
        } else if (path.equals("/payment/key")) {
            body = gson.toJson(Map.of("status", 1, "gateway_type", "stripe",
                    "api_publish_key", "pk_" + query.get("environment") + "_standin"));
        } else if (path.equals("/renew/order")) {
            body = gson.toJson(order(decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))));
        } else {
            // Any path not matched above is answered as the public-address service, with the
            // caller's own address as plain text. Because the server listens only on loopback,
            // this is a loopback address such as 127.0.0.1. A real public-address service would
            // return the caller's public address instead.
            contentType = "text/html";
            body = exchange.getRemoteAddress().getAddress().getHostAddress();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Checks the order against the catalogue: the product and plan exist, the price is theirs in that currency. */
    private Map<String, String> order(Map<String, String> form) {
        lastOrder = form;
        for (ProductInfoNew product : catalogue.data) {
            String price = product.priceIn(form.get("currency"));
            if (product.produc_id.equals(form.get("produc_id")) && product.plan_id.equals(form.get("plan_id"))
                    && price != null && Float.valueOf(price).equals(Float.valueOf(form.get("price")))
                    && !form.get("token").isEmpty() && !form.get("email").isEmpty()) {
                return paid ? Map.of("resultStatusCode", "EXECUTE_SUCCESS", "resultMessage", product.produc_name + " renewed")
                        : Map.of("resultStatusCode", "EXECUTE_FAIL", "resultMessage", "The card was not charged");
            }
        }
        return Map.of("resultStatusCode", "EXECUTE_FAIL", "resultMessage", "No such product at that price");
    }

    private static Map<String, String> decode(String form) {
        Map<String, String> values = new HashMap<>();
        for (String pair : form == null ? new String[0] : form.split("&")) {
            String[] parts = pair.split("=", 2);
            values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }
}
