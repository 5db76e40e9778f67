/*
 * Exercises the TV shop manager through browsing taxonomies and products, keeping favorites,
 * building an order and taking it through address, delivery and payment, then an AllPay order with
 * OTP verification, and finally how the parsers handle replies that lack fields. Tests that need a
 * particular reply shape first register a fixed answer for a route with library.backend.on, then
 * make the call. The checkout helper picks one of three checkout calls by step and returns the
 * order delivered to onCheckoutOrderSuccess. The steps must run as 0, 1, 2, because each later
 * step uses ids read from the order returned before it.
 */
package com.evsarix.evsarix.framework;

import static com.evsarix.testsupport.LibraryBackend.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.evsarix.evsarix.framework.EvsarixTVShopHttpResponseHandler.AddressItem;
import com.evsarix.evsarix.framework.EvsarixTVShopHttpResponseHandler.AddressPageItem;
import com.evsarix.evsarix.framework.EvsarixTVShopHttpResponseHandler.CategoryItem;
import com.evsarix.evsarix.framework.EvsarixTVShopHttpResponseHandler.CityItem;
import com.evsarix.evsarix.framework.EvsarixTVShopHttpResponseHandler.CreateOrderItem;
import com.evsarix.evsarix.framework.EvsarixTVShopHttpResponseHandler.OrderItem;
import com.evsarix.evsarix.framework.EvsarixTVShopHttpResponseHandler.ProductItem;
import com.evsarix.evsarix.framework.EvsarixTVShopHttpResponseHandler.ProductVariantItem;
import com.evsarix.evsarix.framework.EvsarixTVShopHttpResponseHandler.RoadItem;
import com.evsarix.evsarix.framework.EvsarixTVShopHttpResponseHandler.ShipmentItem;
import com.evsarix.evsarix.framework.EvsarixTVShopHttpResponseHandler.UserItem;
import com.evsarix.evsarix.framework.EvsarixTVShopHttpResponseHandler.VerifyOtpCodeItem;
import com.evsarix.testsupport.LibraryBackend;

/** The TV shop: products, favorites, a cart through checkout, addresses; the AllPay payment answers unpaid; replies that lack an array, a key or a body. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Supplies the login and the backend routes that the tests override.
     */
    @Rule
    public final LibraryBackend library = new LibraryBackend();

    /**
     * Robolectric's application context, which the checkout calls take as their first argument.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Step 0 passes the same address for both address arguments and ignores id. Step 1 sends the
     * address id with id as the chosen shipping rate. Any other step sends id as the payment
     * method. For example, checkout(context, orderId, 2, saved, 4) pays order orderId with method
     * 4.
     */
    private static OrderItem checkout(Context context, String orderId, int step, AddressItem address, int id) {
        EvsarixTVShopManager shop = EvsarixTVShopManager.defaultManager();
        return reply(done -> {
            EvsarixTVShopHttpResponseHandler handler = new EvsarixTVShopHttpResponseHandler() {
                @Override public void onCheckoutOrderSuccess(int status, OrderItem order) { done.accept(order); }
            };
            if (step == 0) {
                shop.checkoutAddress(context, orderId, address, address, handler);
            } else if (step == 1) {
                shop.checkoutDelivery(context, orderId, address.addressId, id, handler);
            } else {
                shop.checkoutPayment(context, orderId, id, handler);
            }
        });
    }

    @Test
    public void cartGoesThroughCheckoutWithItsBalanceStillDue() {
        library.login("ann@example.org");
        EvsarixTVShopManager shop = EvsarixTVShopManager.defaultManager();
        // The product lookup below uses the first sub-taxonomy of the first taxonomy, so the
        // catalog must contain at least one of each.
        ArrayList<CategoryItem> taxonomies = reply(done -> shop.getTaxonomyList(new EvsarixTVShopHttpResponseHandler() {
            @Override public void onTaxonomyListSuccess(int status, ArrayList<CategoryItem> items) { done.accept(items); }
        }));
        ArrayList<ProductItem> products = reply(done -> shop.getProductListWithCategory(taxonomies.get(0).subTaxonomies.get(0).id, new EvsarixTVShopHttpResponseHandler() {
            @Override public void onProductListSuccess(int status, ArrayList<ProductItem> items) { done.accept(items); }
        }));
        ProductItem product = products.get(0);
        // No handler is given for storing the favorite, and the next line reads the list straight
        // back, so the id list must already include this product.
        shop.addCommodityFavorite("ann", product);
        ArrayList<ProductItem> favorites = reply(done -> shop.getProductListWithId(shop.getCommodityFavoriteList("ann"), new EvsarixTVShopHttpResponseHandler() {
            @Override public void onProductListSuccess(int status, ArrayList<ProductItem> items) { done.accept(items); }
        }));
        assertEquals(product.id, favorites.get(0).id);

        // The new order's numeric id is turned into the string that every later order call takes.
        String orderId = String.valueOf(((OrderItem) reply(done -> shop.createOrder(new EvsarixTVShopHttpResponseHandler() {
            @Override public void onCreateOrderSuccess(int status, OrderItem order) { done.accept(order); }
        }))).id);
        // The order gets the product's second variant, so the product must offer at least two. The
        // returned variant's price is used again in the total check.
        ProductVariantItem variant = reply(done -> shop.addOrderItem(orderId, product.variants.get(1).id, new EvsarixTVShopHttpResponseHandler() {
            @Override public void onAddOrderItemSuccess(int status, ProductVariantItem item) { done.accept(item); }
        }));
        ArrayList<CityItem> cities = reply(done -> shop.getCity(new EvsarixTVShopHttpResponseHandler() {
            @Override public void onCitySuccess(int status, ArrayList<CityItem> items) { done.accept(items); }
        }));
        // Roads are looked up by the first district of the first city.
        ArrayList<RoadItem> roads = reply(done -> shop.getRoad(cities.get(0).districts.get(0).id, new EvsarixTVShopHttpResponseHandler() {
            @Override public void onRoadSuccess(int status, ArrayList<RoadItem> items) { done.accept(items); }
        }));
        // Only lastName, roadId and text3 are filled in. The full address comes back from the
        // server, and the saved copy must match the first entry in the listed addresses.
        AddressItem address = new AddressItem();
        address.lastName = "Ann";
        address.roadId = roads.get(0).id;
        address.text3 = "5";
        AddressItem saved = reply(done -> shop.addUserAddress(address, new EvsarixTVShopHttpResponseHandler() {
            @Override public void onAddUserAddressSuccess(int status, AddressItem item) { done.accept(item); }
        }));
        AddressPageItem addresses = reply(done -> shop.getUserAddressList(1, 10, new EvsarixTVShopHttpResponseHandler() {
            @Override public void onUserAddressListSuccess(int status, AddressPageItem page) { done.accept(page); }
        }));
        assertEquals(saved.fullAddress, addresses.addressList.get(0).fullAddress);

        // After the address step the order moves to the "delivery" state, and this returned order
        // supplies the shipping rates and payment methods for the next two steps.
        OrderItem order = checkout(context, orderId, 0, saved, 0);
        assertEquals("delivery", order.state);
        // Chooses the second rate of the first shipment. The order returned here is discarded, so
        // the payment method comes from the order returned by step 0.
        checkout(context, orderId, 1, saved, order.shipments.get(0).shipping_rates.get(1).id);
        order = checkout(context, orderId, 2, saved, order.payment_methods.get(0).id);
        // Once payment is chosen the order is confirmed, but its payment state is balance_due,
        // meaning nothing has been paid.
        assertEquals("confirm balance_due", order.state + " " + order.payment_state);
        // With one item the total is the variant price plus shipping; for example a price of 300
        // with 60 shipping gives a total of 360.
        assertEquals(variant.price + order.ship_total, order.total);
        // The order list filtered by "confirm" must contain this order first.
        ArrayList<OrderItem> confirmed = reply(done -> shop.getOrderList("confirm", 1, 10, new EvsarixTVShopHttpResponseHandler() {
            @Override public void onOrderListSuccess(int status, ArrayList<OrderItem> items) { done.accept(items); }
        }));
        assertEquals(order.id, confirmed.get(0).id);
    }

    /**
     * No login happens here: the AllPay calls are made without a signed-in user.
     */
    @Test
    public void allPayAnswersUnpaid() {
        EvsarixTVShopManager shop = EvsarixTVShopManager.defaultManager();
        // A fresh merchant trade number, which the created order must echo back.
        String tradeNo = EvsarixTVShopManager.getMerchantTradeNo();
        // Places a 500 credit order on the STAGE app code. The contact and card fields are passed
        // exactly as given.
        CreateOrderItem created = reply(done -> shop.createNewOrder(EvsarixTVShopManager.APPCODE.STAGE(), tradeNo, 500, "TV shop", "Product 1",
                EvsarixTVShopManager.PAYMENTTYPE.CREDIT, "Ann", "0900000000", "4311952222222222", "30", "12", "222", new EvsarixTVShopHttpResponseHandler() {
                    @Override public void onCreateOrderSuccess(int status, String errMsg, CreateOrderItem item) { done.accept(item); }
                }));
        assertEquals(tradeNo, created.merchantTradeNo);
        // The creation reply must not carry rtnCode "1", matching the unpaid outcome this test
        // expects.
        assertNotEquals("1", created.rtnCode);
        // Verification takes the OTP, the trade number assigned in the creation reply and the
        // merchant trade number, in that order.
        VerifyOtpCodeItem verified = reply(done -> shop.verifyOtpCodeFromPhone("1234", created.tradeNo, tradeNo, new EvsarixTVShopHttpResponseHandler() {
            @Override public void onVerifyOtpCodeSuccess(int status, String errMsg, VerifyOtpCodeItem item) { done.accept(item); }
        }));
        // The verified trade keeps the 500 amount, still has no rtnCode "1", and reports
        // simulatePaid "0".
        assertEquals(500, verified.tradeAmt);
        assertNotEquals("1", verified.rtnCode);
        assertEquals("0", verified.simulatePaid);
    }

    /** The order the stand-in answers for order 5: the keys an order needs, plus the given ones. */
    private OrderItem orderDetail(String more) {
        // Logs in before the route is replaced, so the order detail call below runs as a signed-in
        // user.
        library.login("ann@example.org");
        // The reply is the fixed keys followed by a comma and more. So more must be one or more
        // comma-joined key:value pairs without outer braces; an empty string would leave a
        // trailing comma before the closing brace.
        library.backend.on("GET shop/api/orders/*", c -> new JSONObject("{\"id\":5,\"total_quantity\":1,\"display_total\":\"NT$100\",\"display_ship_total\":\"NT$0\","
                + "\"display_tax_total\":\"NT$0\",\"token\":\"order-5\"," + more + "}"));
        // Any order id matches the wildcard route; "5" agrees with the id in the reply.
        return reply(done -> EvsarixTVShopManager.defaultManager().getOrderDetail("5", new EvsarixTVShopHttpResponseHandler() {
            @Override public void onOrderDetailSuccess(int status, OrderItem order) { done.accept(order); }
        }));
    }

    @Test
    public void shipmentNamesItsShippingMethodsWithoutImages() {
        // The same rate object serves as both the selected rate and the only listed rate. Its
        // shipping_method_id 3 refers to the method listed below.
        String rate = "{\"id\":51,\"name\":\"Home delivery\",\"cost\":100,\"shipping_method_id\":3,\"shipping_method_code\":\"home\"}";
        ShipmentItem shipment = orderDetail("\"shipments\":[{\"id\":5,\"selected_shipping_rate\":" + rate + ",\"shipping_rates\":[" + rate + "],"
                + "\"shipping_methods\":[{\"id\":3,\"code\":\"home\",\"name\":\"Home delivery\"}]}]").shipments.get(0);
        // The rate keeps its shipping method id, even though no image fields appear anywhere in
        // the reply.
        assertEquals(3, shipment.shipping_rates.get(0).shipping_method_id);
        // The method's id, code and name are read straight from the shipping_methods entry.
        assertEquals("3 home Home delivery", shipment.shipping_methods.get(0).id + " " + shipment.shipping_methods.get(0).code + " " + shipment.shipping_methods.get(0).name);
    }

    @Test
    public void orderTakesAShipmentWithoutRatesAndAVariantWithoutImages() {
        // The shipment has no shipping_rates or shipping_methods, and the variant has only an id
        // and a name.
        OrderItem order = orderDetail("\"shipments\":[{\"id\":5,\"state\":\"pending\"}],\"line_items\":[{\"id\":7,\"quantity\":1,\"variant\":{\"id\":11,\"name\":\"Product 1\"}}]");
        // The two sizes cannot be negative, so a sum of 0 means both missing arrays became empty
        // lists rather than null.
        assertEquals(0, order.shipments.get(0).shipping_rates.size() + order.shipments.get(0).shipping_methods.size());
        // A variant with no images still yields its name.
        assertEquals("Product 1", order.line_items.get(0).variant.name);
    }

    @Test
    public void orderWithoutItsTokenReachesOnFailure() {
        library.login("ann@example.org");
        // This reply has no token and none of the display keys that orderDetail adds.
        library.backend.on("GET shop/api/orders/*", c -> new JSONObject("{\"id\":5,\"total_quantity\":1}"));
        int status = reply(done -> EvsarixTVShopManager.defaultManager().getOrderDetail("5", new EvsarixTVShopHttpResponseHandler() {
            // Only onFailure is overridden, so the test completes only if the incomplete reply is
            // reported as a failure.
            @Override public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) { done.accept(statusCode); }
        }));
        // The status passed to onFailure is 200: the HTTP exchange succeeded, and the failure
        // comes from reading the body.
        assertEquals(200, status);
    }

    @Test
    public void emptyBodyOrMissingArrayGivesEmptyLists() {
        library.login("ann@example.org");
        EvsarixTVShopManager shop = EvsarixTVShopManager.defaultManager();
        // The products route answers with an empty body, and the orders route with an object that
        // has no orders array.
        library.backend.on("GET shop/api/taxons/products", c -> "");
        library.backend.on("GET shop/api/orders/mine", c -> new JSONObject());
        // Any taxon id reaches the emptied route; 11 carries no meaning of its own.
        ArrayList<ProductItem> products = reply(done -> shop.getProductListWithCategory(11, new EvsarixTVShopHttpResponseHandler() {
            @Override public void onProductListSuccess(int status, ArrayList<ProductItem> items) { done.accept(items); }
        }));
        ArrayList<OrderItem> orders = reply(done -> shop.getOrderList("confirm", 1, 10, new EvsarixTVShopHttpResponseHandler() {
            @Override public void onOrderListSuccess(int status, ArrayList<OrderItem> items) { done.accept(items); }
        }));
        // The remaining routes are emptied only after the first two calls, so each call meets
        // exactly one empty reply.
        library.backend.on("GET shop/api/taxonomies", c -> "");
        ArrayList<CategoryItem> taxonomies = reply(done -> shop.getTaxonomyList(new EvsarixTVShopHttpResponseHandler() {
            @Override public void onTaxonomyListSuccess(int status, ArrayList<CategoryItem> items) { done.accept(items); }
        }));
        library.backend.on("GET shop/api/products", c -> "");
        // With an empty body, getProduct still calls onProductSuccess with an item, so none is not
        // null.
        ProductItem none = reply(done -> shop.getProduct(1, new EvsarixTVShopHttpResponseHandler() {
            @Override public void onProductSuccess(int status, ProductItem item) { done.accept(item); }
        }));
        // One assertion covers all four cases: three empty lists, plus a product whose id stays at
        // its default of 0.
        assertTrue(products.isEmpty() && orders.isEmpty() && taxonomies.isEmpty() && none.id == 0);
    }

    @Test
    public void productWithoutVariantsOrPropertiesArrives() {
        library.login("ann@example.org");
        // The single product has no variants or properties keys.
        library.backend.on("GET shop/api/products", c -> new JSONObject("{\"products\":[{\"id\":1,\"name\":\"Product 1\"}]}"));
        ProductItem product = reply(done -> EvsarixTVShopManager.defaultManager().getProduct(1, new EvsarixTVShopHttpResponseHandler() {
            @Override public void onProductSuccess(int status, ProductItem item) { done.accept(item); }
        }));
        // The missing variants array arrives as an empty list, giving "Product 1 0".
        assertEquals("Product 1 0", product.name + " " + product.variants.size());
    }

    @Test
    public void profileTakesTheKeySentAsToken() {
        library.login("ann@example.org");
        // The profile reply carries the key under "token", and the user item must expose it as its
        // token field.
        library.backend.on("GET shop/api/users", c -> new JSONObject("{\"users\":[{\"id\":1,\"email\":\"ann@example.org\",\"token\":\"key-1\"}]}"));
        UserItem user = reply(done -> EvsarixTVShopManager.defaultManager().getUserProfile(new EvsarixTVShopHttpResponseHandler() {
            @Override public void onUserProfileSuccess(int status, UserItem item) { done.accept(item); }
        }));
        assertEquals("key-1", user.token);
    }
}
