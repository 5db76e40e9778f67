/*
 * The shop's products, variants, taxons and shipping rates are rebuilt from their ids on every
 * call, so they never change. Checkout moves an order only through the states set in checkout and
 * never to complete. Tax and adjustment totals stay at zero.
 */
package com.evsarix.host;

import static com.evsarix.host.Backend.arr;
import static com.evsarix.host.Backend.make;
import static com.evsarix.host.Backend.merge;
import static com.evsarix.host.Backend.obj;
import static com.evsarix.host.Backend.time;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.evsarix.host.Backend.Call;
import com.evsarix.host.Backend.Refusal;
import com.evsarix.host.Backend.User;

/**
 * The TV-shop and AllPay payment hosts of the Backend stand-in (base/shop/, base/allpay/): 12 products under two
 * taxonomies, carts and orders with line items, checkout steps and addresses kept per account (the shop takes the
 * platform's access token). Payment is billing: checkout leaves the order's balance due and AllPay answers every
 * order and OTP with a return code that says not paid.
 */
final class Shop {

    private final Backend backend;
    private final Map<String, JSONObject> trades = new HashMap<>();

    private Shop(Backend backend) {
        this.backend = backend;
    }

    static void routes(Backend backend) {
        Shop shop = new Shop(backend);
        backend.on("GET shop/api/taxonomies", c -> {
            backend.need(c);
            return obj("taxonomies", arr(make(2, root -> obj("root", merge(taxon(root), obj("taxons", arr(make(2, i -> taxon(root * 10 + i)))))))));
        });
        backend.on("GET shop/api/products", c -> {
            backend.need(c);
            List<JSONObject> products = new ArrayList<>(make(12, shop::product));
            products.removeIf(p -> !c.get("q[id_eq]").isEmpty() && !c.get("q[id_eq]").equals(p.optString("id"))
                    || !c.all("q[master_id_in]").isEmpty() && !c.all("q[master_id_in]").contains(String.valueOf(p.optInt("id") * 10))
                    || !c.all("q[taxons_id_in]").isEmpty() && c.all("q[taxons_id_in]").stream().noneMatch(t -> shop.taxons(p.optInt("id")).contains(Integer.valueOf(t)))
                    || !(p.optString("name") + p.optString("description")).toLowerCase().contains(c.get("q[name_or_description_cont]").toLowerCase()));
            return obj("products", arr(products));
        });
        backend.on("GET shop/api/taxons/products", c -> {
            backend.need(c);
            List<JSONObject> products = new ArrayList<>(make(12, shop::product));
            products.removeIf(p -> !shop.taxons(p.optInt("id")).contains(c.num("id", 0)));
            return obj("products", arr(products));
        });
        backend.on("GET shop/api/orders/mine", c -> {
            List<Object> orders = new ArrayList<>(Backend.newest(backend.need(c), "orders"));
            orders.replaceAll(id -> shop.view((JSONObject) backend.need(c).list("orders").get(id)));
            List<String> states = c.all("q[state_in]");
            states.addAll(c.all("q[state_eq]"));
            orders.removeIf(order -> !states.isEmpty() && !states.contains(((JSONObject) order).optString("state")));
            return obj("orders", Backend.paged(c, "orders", orders).get("orders"));
        });
        backend.on("POST shop/api/orders", c -> {
            User user = backend.need(c);
            String id = String.valueOf(++backend.serial);
            JSONObject order = obj("id", Integer.valueOf(id), "number", "R" + id, "state", "cart", "email", user.contact, "created_at", time("yyyy-MM-dd'T'HH:mm:ss", 0),
                    "token", "order-" + id, "line_items", new JSONArray(), "payments", new JSONArray(), "shipments", new JSONArray());
            user.list("orders").put(id, order);
            return shop.view(order);
        });
        backend.on("GET shop/api/orders/*", c -> shop.view(shop.order(c)));
        // The cancel here applies to an order in any state, a cart included, whereas Spree lets
        // only a completed order be canceled.
        backend.on("PUT shop/api/orders/*/cancel", c -> shop.view(shop.order(c).put("state", "canceled")));
        backend.on("POST shop/api/orders/*/line_items", c -> {
            JSONArray lines = shop.order(c).getJSONArray("line_items");
            JSONObject line = shop.line(++backend.serial, c.num("line_item[variant_id]", 0), c.num("line_item[quantity]", 1));
            lines.put(line);
            return line;
        });
        backend.on("PUT shop/api/orders/*/line_items/*", c -> {
            JSONArray lines = shop.order(c).getJSONArray("line_items");
            for (int i = 0; i < lines.length(); i++) {
                if (c.ids.get(1).equals(lines.getJSONObject(i).optString("id"))) {
                    lines.put(i, shop.line(Integer.parseInt(c.ids.get(1)), c.num("line_item[variant_id]", 0), c.num("line_item[quantity]", 1)));
                    return lines.get(i);
                }
            }
            throw new Refusal(404, "no line item " + c.ids.get(1));
        });
        backend.on("DELETE shop/api/orders/*/line_items/*", c -> {
            JSONArray lines = shop.order(c).getJSONArray("line_items");
            for (int i = lines.length() - 1; i >= 0; i--) {
                if (c.ids.get(1).equals(lines.getJSONObject(i).optString("id"))) {
                    lines.remove(i);
                }
            }
            return obj();
        });
        backend.on("PUT shop/api/checkouts/*.json", c -> shop.view(shop.checkout(shop.order(c), c.json.optJSONObject("order"))));
        backend.on("GET shop/api/users", c -> {
            User user = backend.need(c);
            JSONObject profile = obj("id", Integer.valueOf(user.channelId), "email", user.contact, "spree_api_key", c.get("token"));
            for (Object order : user.list("orders").values()) {
                if (((JSONObject) order).has("ship_address")) {
                    profile.put("ship_address", ((JSONObject) order).get("ship_address"));
                }
            }
            return obj("users", arr(List.of(profile)));
        });
        backend.on("GET shop/api/tw/address/cities", c -> obj("cities", arr(make(2, city -> obj("id", city, "name", "City " + city,
                "districts", arr(make(2, d -> obj("id", city * 100 + d, "name", "District " + (city * 100 + d)))))))));
        backend.on("GET shop/api/tw/address/streets", c -> {
            int district = c.num("district_id", 0);
            boolean known = district / 100 >= 1 && district / 100 <= 2 && district % 100 >= 1 && district % 100 <= 2;
            return obj("roads", arr(make(known ? 3 : 0, i -> obj("id", district * 10 + i, "mailcode", String.valueOf(district), "name", "Road " + (district * 10 + i)))));
        });
        backend.on("GET shop/api/taiwan_address", c -> {
            List<Object> addresses = new ArrayList<>(backend.need(c).list("addresses").values());
            JSONObject page = Backend.paged(c, "addresses", addresses);
            JSONObject paging = page.getJSONObject("paging");
            return obj("addresses", page.get("addresses"), "count", page.getJSONArray("addresses").length(), "total_count", addresses.size(),
                    "current_page", paging.get("currentPage"), "per_page", paging.get("perPage"), "pages", paging.get("totalPages"));
        });
        backend.on("POST shop/api/taiwan_address", c -> shop.address(c, String.valueOf(++backend.serial)));
        backend.on("PUT shop/api/taiwan_address/*", c -> {
            if (!backend.need(c).list("addresses").containsKey(c.ids.get(0))) {
                throw new Refusal(404, "no address " + c.ids.get(0));
            }
            return shop.address(c, c.ids.get(0));
        });
        backend.on("DELETE shop/api/taiwan_address/*", c -> {
            backend.need(c).list("addresses").remove(c.ids.get(0));
            return obj();
        });
        backend.on("GET shop/api/banners", c -> {
            backend.need(c);
            return arr(make(3, i -> merge(shop.image(i), obj("id", i, "description", "Product " + i, "product_id", i))));
        });
        backend.on("allpay/Mobile/CreateServerOrder", c -> {
            String tradeNo = "AP" + (++backend.serial);
            shop.trades.put(tradeNo, obj("MerchantTradeNo", c.get("MerchantTradeNo"), "TradeAmt", c.num("TotalAmount", 0), "PaymentType", c.get("ChoosePayment"),
                    "TradeDate", c.get("MerchantTradeDate"), "TradeNo", tradeNo));
            return unpaid(merge(obj("OtpExpiredTime", time("yyyy/MM/dd HH:mm:ss", 300)), shop.trades.get(tradeNo)));
        });
        backend.on("allpay/Mobile/VerifyOtpCode", c -> {
            JSONObject trade = shop.trades.get(c.get("TradeNo"));
            return merge(unpaid(trade == null ? obj("MerchantTradeNo", c.get("MerchantTradeNo"), "TradeNo", c.get("TradeNo"))
                    : merge(obj("PaymentDate", "", "SimulatePaid", "0"), trade)), obj("RtnCode", "10000030")); // the code a caller reads as not paid
        });
    }

    /** AllPay's return code for an order that is not paid: billing is not rebuilt, so nothing is ever paid. */
    private static JSONObject unpaid(JSONObject reply) {
        return merge(reply, obj("RtnCode", "0", "RtnMsg", "Not paid: the payment stand-in takes no payment"));
    }

    private static JSONObject taxon(int id) {
        return obj("id", id, "name", "Taxon " + id, "pretty_name", id < 10 ? "Taxon " + id : "Taxon " + id / 10 + " -> Taxon " + id, "mini_url", "", "small_url", "",
                "product_url", "", "large_url", "");
    }

    /** Product i is under root taxon i % 2 + 1 and one of its two children. */
    private List<Integer> taxons(int product) {
        int root = product % 2 + 1;
        return List.of(root, root * 10 + product % 4 / 2 + 1);
    }

    private JSONObject image(int id) {
        String url = backend.image("product", id);
        return obj("mini_url", url, "small_url", url, "product_url", url, "large_url", url);
    }

    /** Variant id product * 10 + n: n 0 is the master, 1 and 2 the two sizes. */
    private JSONObject variant(int id) {
        int product = id / 10;
        if (product < 1 || product > 12 || id % 10 > 2) {
            throw new Refusal(422, "no variant " + id);
        }
        JSONObject image = merge(obj("id", product, "position", 1, "alt", "Product " + product, "picture_url", backend.image("product", product)), image(product));
        return obj("id", id, "name", "Product " + product, "price", product * 100 + id % 10 * 10, "description", "About product " + product,
                "display_price", "NT$" + (product * 100 + id % 10 * 10), "total_on_hand", 10, "options_text", id % 10 == 0 ? "" : "Size: " + (id % 10 == 1 ? "S" : "L"),
                "product_id", product, "master_images", arr(List.of(image)), "images", arr(List.of(image)),
                "option_values", arr(id % 10 == 0 ? List.of() : List.of(obj("id", id % 10, "name", id % 10 == 1 ? "S" : "L", "presentation", id % 10 == 1 ? "S" : "L",
                        "option_type_name", "size", "option_type_id", 1, "option_type_presentation", "Size"))));
    }

    private JSONObject product(int id) {
        return obj("id", id, "name", "Product " + id, "description", "About product " + id, "price", id * 100, "display_price", "NT$" + id * 100,
                "taxon_ids", arr(taxons(id)), "total_on_hand", 20, "has_variants", true, "master", variant(id * 10),
                "variants", arr(List.of(variant(id * 10 + 1), variant(id * 10 + 2))),
                "product_properties", arr(List.of(obj("id", id, "product_id", id, "property_id", 1, "value", "Brand " + id % 3, "property_name", "brand"))));
    }

    private JSONObject line(int id, int variantId, int quantity) {
        JSONObject variant = variant(variantId);
        int price = variant.optInt("price");
        return obj("id", id, "quantity", quantity, "price", price, "variant_id", variantId, "single_display_amount", "NT$" + price,
                "display_amount", "NT$" + price * quantity, "total", price * quantity, "variant", variant);
    }

    /** The caller's order named by the first id in the path. */
    private JSONObject order(Call call) {
        JSONObject order = (JSONObject) backend.need(call).list("orders").get(call.ids.get(0));
        if (order == null) {
            throw new Refusal(404, "no order " + call.ids.get(0));
        }
        return order;
    }

    /** The order as the shop shows it: totals counted from its line items and shipment, payment still due. */
    private JSONObject view(JSONObject order) {
        int quantity = 0;
        int items = 0;
        JSONArray lines = order.optJSONArray("line_items");
        for (int i = 0; i < lines.length(); i++) {
            quantity += lines.optJSONObject(i).optInt("quantity");
            items += lines.optJSONObject(i).optInt("total");
        }
        JSONArray shipments = order.optJSONArray("shipments");
        int ship = shipments.length() == 0 ? 0 : shipments.optJSONObject(0).optJSONObject("selected_shipping_rate").optInt("cost");
        // The tax and adjustment totals are fixed at zero here, where Spree sums them from the
        // order's adjustments.
        return merge(order, obj("total_quantity", quantity, "item_total", items, "display_item_total", "NT$" + items, "ship_total", ship,
                "display_ship_total", "NT$" + ship, "display_tax_total", "NT$0", "adjustment_total", 0, "total", items + ship, "display_total", "NT$" + (items + ship),
                "payment_total", 0, "payment_state", order.optJSONArray("payments").length() == 0 ? "" : "balance_due",
                "shipment_state", shipments.length() == 0 ? "" : "pending", "updated_at", time("yyyy-MM-dd'T'HH:mm:ss", 0),
                "payment_methods", arr(List.of(obj("id", 1, "name", "Credit card", "environment", "stage", "description", "AllPay")))));
    }

    private static JSONObject rate(int id, boolean selected) {
        return obj("id", id, "name", id % 2 == 1 ? "Home delivery" : "Store pickup", "cost", id % 2 == 1 ? 100 : 60, "selected", selected,
                "shipping_method_code", String.valueOf(id % 2 == 1 ? 1 : 2), "display_cost", "NT$" + (id % 2 == 1 ? 100 : 60), "image", obj());
    }

    /** One checkout step: addresses, then the shipping rate, then the payment method (never paid). */
    private JSONObject checkout(JSONObject order, JSONObject step) throws Exception {
        int id = order.getInt("id");
        if (step != null && step.has("ship_address_attributes")) {
            order.put("bill_address", orderAddress(step.getJSONObject("bill_address_attributes"))).put("ship_address", orderAddress(step.getJSONObject("ship_address_attributes")));
            order.put("shipments", arr(List.of(obj("id", id, "number", "H" + id, "cost", 100, "state", "pending", "order_id", String.valueOf(id),
                    "stock_location_name", "Warehouse", "selected_shipping_rate", rate(id * 10 + 1, true), "shipping_rates", arr(List.of(rate(id * 10 + 1, true), rate(id * 10 + 2, false))),
                    "shipping_methods", arr(List.of(obj("image", obj()), obj("image", obj()))))))).put("state", "delivery");
        } else if (step != null && step.has("shipments_attributes")) {
            JSONObject shipment = order.getJSONArray("shipments").getJSONObject(0);
            int rate = step.getJSONObject("shipments_attributes").getJSONObject("0").getInt("selected_shipping_rate_id");
            shipment.put("selected_shipping_rate", rate(rate, true)).put("cost", rate(rate, true).getInt("cost"));
            order.put("state", "payment");
        } else if (step != null && step.has("payments_attributes")) {
            int method = step.getJSONArray("payments_attributes").getJSONObject(0).getInt("payment_method_id");
            order.put("payments", arr(List.of(obj("amount", view(order).getInt("total"), "display_amount", view(order).getString("display_total"), "payment_method_id", method,
                    "state", "checkout", "created_at", time("yyyy-MM-dd'T'HH:mm:ss", 0), "payment_method", obj("id", method, "name", "Credit card")))));
            order.put("state", "confirm");
        } else if ("cart".equals(order.optString("state"))) {
            order.put("state", "address");
        }
        return order;
    }

    private static JSONObject orderAddress(JSONObject given) {
        return obj("id", given.optInt("state_id"), "firstname", given.optString("firstname"), "lastname", given.optString("lastname"),
                "full_name", (given.optString("firstname") + " " + given.optString("lastname")).trim(), "address1", given.optString("address1"), "address2", "",
                "city", given.optString("city"), "zipcode", given.optString("zipcode"), "phone", given.optString("phone"), "country_id", given.optInt("country_id"));
    }

    /** Stores an address from the address[...] fields; its city and district come from the road id. */
    private JSONObject address(Call call, String id) {
        int road = call.num("address[taiwan_road_id]", 0);
        JSONObject address = obj("id", Integer.valueOf(id), "receiver_name", call.get("address[receiver_name]"), "receiver_phone", call.get("address[receiver_phone]"),
                "zipcode", call.get("address[zipcode]"), "taiwan_road_id", road, "lane", call.get("address[lane]"), "alley", call.get("address[alley]"),
                "no", call.get("address[no]"), "floor", call.get("address[floor]"), "room", call.get("address[room]"), "taiwan_city_id", road / 1000,
                "taiwan_district_id", road / 10, "full_address", "City " + road / 1000 + " District " + road / 10 + " Road " + road + " No. " + call.get("address[no]"));
        backend.need(call).list("addresses").put(id, address);
        return address;
    }
}
