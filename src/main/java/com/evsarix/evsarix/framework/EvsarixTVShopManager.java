/*
 * Singleton facade that turns TV-shop operations (product and category lookup, order and line-item
 * edits, staged checkout, user addresses, banners, and an all-in-one payment order with phone OTP)
 * into calls on EvsarixTVShopService, and keeps local favourites through EvsarixDBProfileManager.
 * Every request method sets a callback enum on the caller's handler before calling the service, so
 * the handler can tell which request a response belongs to. Most request methods then log the
 * caller's name through preSetup and send only when EvsarixAccountManager reports
 * UserStateLoginAndValid, adding the current access token to the request. getCity, getRoad,
 * createNewOrder and verifyOtpCodeFromPhone skip that login check, and the favourite methods touch
 * only the local profile store.
 */
package com.evsarix.evsarix.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.evsarix.evsarix.framework.EvsarixAccountManager.EvsarixUserState;
import com.evsarix.evsarix.framework.EvsarixConstant.EvsarixCallbackEnum;
import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler.User;
import com.evsarix.evsarix.framework.EvsarixTVShopHttpResponseHandler.AddressItem;
import com.evsarix.evsarix.framework.EvsarixTVShopHttpResponseHandler.ProductItem;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from the profile manager, so one shared instance serves every caller; results
 * come back only through the handler passed to each call, never as return values, except for the
 * favourite methods.
 */
public class EvsarixTVShopManager {

  /**
   * Eager singleton. The instance and its EvsarixDBProfileManager are built once, when the class
   * loads.
   */
  private static EvsarixTVShopManager mTVShopManager = new EvsarixTVShopManager();

  private static String TAG = "EvsarixSearchManager";
  /**
   * Gates every log() call; while it is true, each login-checked request writes one debug line.
   */
  private static boolean DBG = true;

  /**
   * Used only by the four favourite methods; set once in the private constructor and never
   * replaced.
   */
  private EvsarixDBProfileManager mEvsarixDBProfileManager = null;

  private EvsarixTVShopManager() {
    mEvsarixDBProfileManager = new EvsarixDBProfileManager();
  }

  /**
   * Returns the same instance on every call; there is no lazy creation or locking because the
   * field is filled at class load.
   */
  public static EvsarixTVShopManager defaultManager() {
    return mTVShopManager;
  }

  /**
   * Returns null when the account manager has no user with a token. The callers below call this
   * only inside the UserStateLoginAndValid branch, and still put its result into the request as
   * is.
   */
  private String getCurrentAccessToken() {

    User user = EvsarixAccountManager.defaultManager().getCurrentUserWithToken();

    if (user != null) {
      return user.accessToken;
    }

    return null;
  }

  /**
   * 全方位的「產生訂單」
   *
   * @param app_code           應用程式代號
   * @param tradeNo            廠商交易編號
   * @param totalAmount        交易金額
   * @param tradeDesc          交易描述
   * @param itemName           商品名稱
   * @param type               付款方式
   * @param creditHolder       信用卡持卡人
   * @param phoneNumber        信用卡持卡人手機號碼
   * @param cardNumber         信用卡卡號
   * @param cardValidationYear 信用卡到期年份
   * @param cardValidationMon  信用卡到期月份
   * @param cardCVV2           信用卡 CVV2
   */
  public void createNewOrder(String app_code, String tradeNo, int totalAmount, String tradeDesc, String itemName, PAYMENTTYPE type, String creditHolder, String phoneNumber, String cardNumber, String cardValidationYear, String cardValidationMon, String cardCVV2, EvsarixTVShopHttpResponseHandler responseHandler) {

    //Call back parameter
    responseHandler.setCallbackEnum(EvsarixCallbackEnum.AllPayCreateOrderCallback);

    try {
      // Not gated on login state and not logged through preSetup. The merchant ID and environment
      // come from EvsarixConstant, and the trade date is taken at this moment from
      // getMerchantTradeDate. tradeNo is whatever the caller passes; getMerchantTradeNo is one way
      // to build it. Card fields are passed through unchanged.
      EvsarixTVShopService.createNewOrder(EvsarixConstant.TVShopMerchantID, app_code, tradeNo, getMerchantTradeDate(), EvsarixConstant.Environment, totalAmount, tradeDesc, itemName, type, creditHolder, phoneNumber, cardNumber, cardValidationYear, cardValidationMon, cardCVV2, responseHandler);
    } catch (JSONException e) {
      // A JSONException raised while the service builds the request is printed and swallowed, so
      // the handler, already tagged with AllPayCreateOrderCallback, gets no response and the
      // caller is not told.
      e.printStackTrace();
    }
  }

  /**
   * 全方位的「驗證手機OTP」
   */
  public void verifyOtpCodeFromPhone(String otpCode, String allPayTradeNo, String tradeNo, EvsarixTVShopHttpResponseHandler responseHandler) {

    //Call back parameter
    responseHandler.setCallbackEnum(EvsarixCallbackEnum.AllPayVerifyOtpCodeCallback);

    try {
      // Like createNewOrder, this runs whatever the login state is and reuses the same merchant ID
      // and environment constants. allPayTradeNo and tradeNo should identify the order created
      // earlier; this method does not check that.
      EvsarixTVShopService.verifyOtpCodeFromPhone(otpCode, allPayTradeNo, EvsarixConstant.TVShopMerchantID, tradeNo, EvsarixConstant.Environment, responseHandler);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * 家電四，取得商品類別列表
   */
  public void getTaxonomyList(EvsarixTVShopHttpResponseHandler responseHandler) {

    //Call back parameter
    responseHandler.setCallbackEnum(EvsarixCallbackEnum.TaxonomyListCallback);

    // _FUNC_ is evaluated here, inside getTaxonomyList, so the logged name is "getTaxonomyList".
    // The same pattern in every method below logs that method's own name.
    preSetup(_FUNC_());

    EvsarixUserState state = EvsarixAccountManager.defaultManager().getCurrentUserState();

    // Only UserStateLoginAndValid sends a request. UserStateNotLogin and any other state fall
    // through with nothing sent, so the handler gets no response from this call even though its
    // callback enum is already set. A null state throws NullPointerException at the switch.
    switch (state) {
      case UserStateLoginAndValid: {
        RequestParams params = new RequestParams();

        params.put("token", getCurrentAccessToken());

        EvsarixTVShopService.getTaxonomyList(params, responseHandler);
      }
      break;
      case UserStateNotLogin:
        break;
    }
  }

  /**
   * 家電四，根據「商品ID」取得指定商品
   *
   * @param productID 商品ID
   */
  public void getProduct(int productID, EvsarixTVShopHttpResponseHandler responseHandler) {

    //Call back parameter
    responseHandler.setCallbackEnum(EvsarixCallbackEnum.ProductCallback);

    preSetup(_FUNC_());

    EvsarixUserState state = EvsarixAccountManager.defaultManager().getCurrentUserState();

    switch (state) {
      case UserStateLoginAndValid: {
        RequestParams params = new RequestParams();

        params.put("token", getCurrentAccessToken());
        // The product is fetched through the list endpoint with an id-equals filter, so the
        // response is a filtered list that the handler reads under ProductCallback rather than
        // ProductListCallback.
        params.put("q[id_eq]", productID);

        EvsarixTVShopService.getProductList(params, responseHandler);
      }
      break;
      case UserStateNotLogin:
        break;
    }
  }

  /**
   * 家電四，根據「商品ID」集合，取得商品列表
   *
   * @param shopProductIDSet 商品ID集合
   */
  public void getProductListWithId(HashSet<Integer> shopProductIDSet, EvsarixTVShopHttpResponseHandler responseHandler) {

    //Call back parameter
    responseHandler.setCallbackEnum(EvsarixCallbackEnum.ProductListCallback);

    preSetup(_FUNC_());

    EvsarixUserState state = EvsarixAccountManager.defaultManager().getCurrentUserState();

    switch (state) {
      case UserStateLoginAndValid: {
        RequestParams params = new RequestParams();

        params.put("token", getCurrentAccessToken());
        // The whole set goes under one key ending in "[]"; how the set is expanded into repeated
        // query values is left to RequestParams. An empty set still sends the request.
        params.put("q[master_id_in][]", shopProductIDSet);

        EvsarixTVShopService.getProductList(params, responseHandler);
      }
      break;
      case UserStateNotLogin:
        break;
    }
  }

  /**
   * 家電四，根據「商品類別ID」，取得商品列表
   *
   * @param shopProductTaxonomyID 商品類別ID
   */
  public void getProductListWithCategory(long shopProductTaxonomyID, EvsarixTVShopHttpResponseHandler responseHandler) {

    //Call back parameter
    responseHandler.setCallbackEnum(EvsarixCallbackEnum.ProductListCallback);

    preSetup(_FUNC_());

    EvsarixUserState state = EvsarixAccountManager.defaultManager().getCurrentUserState();

    switch (state) {
      case UserStateLoginAndValid: {
        RequestParams params = new RequestParams();

        params.put("token", getCurrentAccessToken());
        params.put("id", shopProductTaxonomyID);

        // This single-category overload uses the dedicated category endpoint with a plain "id"
        // parameter. The HashSet overload below filters the general product list instead, so the
        // two can return results in different shapes.
        EvsarixTVShopService.getProductListWithCategory(params, responseHandler);
      }
      break;
      case UserStateNotLogin:
        break;
    }
  }

  public void getProductListWithCategory(HashSet<Long> categorySet, EvsarixTVShopHttpResponseHandler responseHandler) {

    //Call back parameter
    responseHandler.setCallbackEnum(EvsarixCallbackEnum.ProductListCallback);

    preSetup(_FUNC_());

    EvsarixUserState state = EvsarixAccountManager.defaultManager().getCurrentUserState();

    switch (state) {
      case UserStateLoginAndValid: {
        RequestParams params = new RequestParams();

        params.put("token", getCurrentAccessToken());
        // Filters the general product list on taxon membership, so products in any of the given
        // categories match. Both overloads share ProductListCallback.
        params.put("q[taxons_id_in][]", categorySet);

        EvsarixTVShopService.getProductList(params, responseHandler);
      }
      break;
      case UserStateNotLogin:
        break;
    }
  }

  /**
   * 家電四，根據字串，取得商品列表
   *
   * @param parameter 搜尋字串(商品名稱或描述)
   */
  public void searchProduct(String parameter, EvsarixTVShopHttpResponseHandler responseHandler) {

    //Call back parameter
    responseHandler.setCallbackEnum(EvsarixCallbackEnum.ProductListCallback);

    preSetup(_FUNC_());

    EvsarixUserState state = EvsarixAccountManager.defaultManager().getCurrentUserState();

    switch (state) {
      case UserStateLoginAndValid: {
        RequestParams params = new RequestParams();

        params.put("token", getCurrentAccessToken());
        // The search string is sent as is under a contains filter on name or description; an empty
        // or null string is not rejected here.
        params.put("q[name_or_description_cont]", parameter);

        EvsarixTVShopService.getProductList(params, responseHandler);
      }
      break;
      case UserStateNotLogin:
        break;
    }
  }

  /**
   * 家電四，根據「訂單狀態」，取得訂單狀態列表
   *
   * @param state 訂單狀態
   */
  public void getOrderList(String state, int page, int per_page, EvsarixTVShopHttpResponseHandler responseHandler) {

    //Call back parameter
    responseHandler.setCallbackEnum(EvsarixCallbackEnum.OrderListCallback);

    preSetup(_FUNC_());

    EvsarixUserState userState = EvsarixAccountManager.defaultManager().getCurrentUserState();

    switch (userState) {
      case UserStateLoginAndValid: {
        RequestParams params = new RequestParams();

        params.put("token", getCurrentAccessToken());
        // The single-state overloads filter with state_eq, while the HashSet overloads use
        // state_in with a "[]" key. page and per_page are forwarded unchecked, so zero or negative
        // values reach the server.
        params.put("q[state_eq]", state);
        params.put("page", page);
        params.put("per_page", per_page);

        EvsarixTVShopService.getOrderList(params, responseHandler);
      }
      break;
      case UserStateNotLogin:
        break;
    }
  }

  /**
   * 家電四，根據「訂單狀態」字串，透過排序取得訂單狀態列表
   *
   * @param state 訂單狀態
   */
  public void getOrderList(String state, int page, int per_page, String sequence, EvsarixTVShopHttpResponseHandler responseHandler) {

    //Call back parameter
    responseHandler.setCallbackEnum(EvsarixCallbackEnum.OrderListCallback);

    preSetup(_FUNC_());

    EvsarixUserState userState = EvsarixAccountManager.defaultManager().getCurrentUserState();

    switch (userState) {
      case UserStateLoginAndValid: {
        RequestParams params = new RequestParams();

        params.put("token", getCurrentAccessToken());
        params.put("q[state_eq]", state);
        params.put("page", page);
        params.put("per_page", per_page);
        // The only difference from the overload above is the sort value sent as q[s]; its format
        // is whatever the server's sort parameter expects.
        params.put("q[s]", sequence);

        EvsarixTVShopService.getOrderList(params, responseHandler);
      }
      break;
      case UserStateNotLogin:
        break;
    }
  }

  public void getOrderList(HashSet<String> states, int page, int per_page, EvsarixTVShopHttpResponseHandler responseHandler) {

    //Call back parameter
    responseHandler.setCallbackEnum(EvsarixCallbackEnum.OrderListCallback);

    preSetup(_FUNC_());

    EvsarixUserState userState = EvsarixAccountManager.defaultManager().getCurrentUserState();

    switch (userState) {
      case UserStateLoginAndValid: {
        RequestParams params = new RequestParams();

        params.put("token", getCurrentAccessToken());
        // Matches orders in any of the given states. An empty set still sends the request, and
        // what the server does with an empty state_in filter is up to the server.
        params.put("q[state_in][]", states);
        params.put("page", page);
        params.put("per_page", per_page);

        EvsarixTVShopService.getOrderList(params, responseHandler);
      }
      break;
      case UserStateNotLogin:
        break;
    }
  }

  public void getOrderList(HashSet<String> states, int page, int per_page, String sequence, EvsarixTVShopHttpResponseHandler responseHandler) {

    //Call back parameter
    responseHandler.setCallbackEnum(EvsarixCallbackEnum.OrderListCallback);

    preSetup(_FUNC_());

    EvsarixUserState userState = EvsarixAccountManager.defaultManager().getCurrentUserState();

    switch (userState) {
      case UserStateLoginAndValid: {
        RequestParams params = new RequestParams();

        params.put("token", getCurrentAccessToken());
        params.put("q[state_in][]", states);
        params.put("page", page);
        params.put("per_page", per_page);
        // Same as the overload above with the sort parameter added; all four getOrderList
        // overloads share OrderListCallback.
        params.put("q[s]", sequence);

        EvsarixTVShopService.getOrderList(params, responseHandler);
      }
      break;
      case UserStateNotLogin:
        break;
    }
  }

  /**
   * 家電四，「建立訂單」
   */
  public void createOrder(EvsarixTVShopHttpResponseHandler responseHandler) {

    //Call back parameter
    responseHandler.setCallbackEnum(EvsarixCallbackEnum.CreateOrderCallback);

    preSetup(_FUNC_());

    EvsarixUserState state = EvsarixAccountManager.defaultManager().getCurrentUserState();

    switch (state) {
      case UserStateLoginAndValid: {
        RequestParams params = new RequestParams();

        params.put("token", getCurrentAccessToken());

        // Sends only the token; the new order's ID comes back in the CreateOrderCallback response
        // and is needed by addOrderItem, getOrderDetail and the checkout methods.
        EvsarixTVShopService.createOrder(params, responseHandler);
      }
      break;
      case UserStateNotLogin:
        break;
    }
  }

  /**
   * 家電四，「產生（加入）訂單項目」
   */
  public void addOrderItem(String orderID, int productID, EvsarixTVShopHttpResponseHandler responseHandler) {

    //Call back parameter
    responseHandler.setCallbackEnum(EvsarixCallbackEnum.AddOrderItemCallback);

    preSetup(_FUNC_());

    EvsarixUserState state = EvsarixAccountManager.defaultManager().getCurrentUserState();

    switch (state) {
      case UserStateLoginAndValid: {
        RequestParams params = new RequestParams();

        params.put("token", getCurrentAccessToken());
        // productID is sent as the variant ID, and the quantity is fixed at 1. To set any other
        // count, follow with updateOrderItem using the line item ID from the response.
        params.put("line_item[variant_id]", productID);
        params.put("line_item[quantity]", 1);

        EvsarixTVShopService.addOrderItem(orderID, params, responseHandler);
      }
      break;
      case UserStateNotLogin:
        break;
    }
  }

  /**
   * 家電四，根據訂單ID取得「指定訂單詳細內容」
   */
  public void getOrderDetail(String orderID, EvsarixTVShopHttpResponseHandler responseHandler) {

    //Call back parameter
    responseHandler.setCallbackEnum(EvsarixCallbackEnum.OrderDetailCallback);

    preSetup(_FUNC_());

    EvsarixUserState state = EvsarixAccountManager.defaultManager().getCurrentUserState();

    switch (state) {
      case UserStateLoginAndValid: {
        RequestParams params = new RequestParams();

        params.put("token", getCurrentAccessToken());

        // orderID goes into the service path, not into the parameters; only the token travels as a
        // parameter.
        EvsarixTVShopService.getOrderDetail(orderID, params, responseHandler);
      }
      break;
      case UserStateNotLogin:
        break;
    }
  }

  /**
   * 家電四，根據「訂單ID」及「訂單項目ID」，需「商品ID」及「商品數量」，更新「訂單項目」
   */
  public void updateOrderItem(String orderID, int orderItemId, int productID, int num, EvsarixTVShopHttpResponseHandler responseHandler) {

    //Call back parameter
    responseHandler.setCallbackEnum(EvsarixCallbackEnum.UpdateOrderItemCallback);

    preSetup(_FUNC_());

    EvsarixUserState state = EvsarixAccountManager.defaultManager().getCurrentUserState();

    switch (state) {
      case UserStateLoginAndValid: {
        RequestParams params = new RequestParams();

        params.put("token", getCurrentAccessToken());
        params.put("line_item[variant_id]", productID);
        // num is sent as the new quantity with no range check, so zero or a negative count reaches
        // the server unchanged.
        params.put("line_item[quantity]", num);

        EvsarixTVShopService.updateOrderItem(orderID, orderItemId, params, responseHandler);
      }
      break;
      case UserStateNotLogin:
        break;
    }
  }

  /**
   * 家電四，根據「訂單ID」及「訂單項目ID」，「刪除訂單項目」
   */
  public void deleteOrderItem(String orderID, int orderItemId, EvsarixTVShopHttpResponseHandler responseHandler) {

    //Call back parameter
    responseHandler.setCallbackEnum(EvsarixCallbackEnum.DeleteOrderItemCallback);

    preSetup(_FUNC_());

    EvsarixUserState state = EvsarixAccountManager.defaultManager().getCurrentUserState();

    switch (state) {
      case UserStateLoginAndValid: {
        // Unlike most calls, the token is passed as its own argument instead of through
        // RequestParams, so the service decides where it goes in the delete request.
        EvsarixTVShopService.deleteOrderItem(getCurrentAccessToken(), orderID, orderItemId, responseHandler);
      }
      break;
      case UserStateNotLogin:
        break;
    }
  }

  /**
   * 家電四，根據「訂單ID」，「取消訂單」
   */
  public void cancelOrder(String orderID, EvsarixTVShopHttpResponseHandler responseHandler) {

    //Call back parameter
    responseHandler.setCallbackEnum(EvsarixCallbackEnum.CancelOrderCallback);

    preSetup(_FUNC_());

    EvsarixUserState state = EvsarixAccountManager.defaultManager().getCurrentUserState();

    switch (state) {
      case UserStateLoginAndValid: {
        RequestParams params = new RequestParams();

        params.put("token", getCurrentAccessToken());

        // Same shape as getOrderDetail: orderID goes into the path and the token is the only
        // parameter.
        EvsarixTVShopService.cancelOrder(orderID, params, responseHandler);
      }
      break;
      case UserStateNotLogin:
        break;
    }
  }

  /**
   * 家電四，取得使用者資訊
   */
  public void getUserProfile(EvsarixTVShopHttpResponseHandler responseHandler) {

    //Call back parameter
    responseHandler.setCallbackEnum(EvsarixCallbackEnum.UserProfileCallback);

    preSetup(_FUNC_());

    EvsarixUserState state = EvsarixAccountManager.defaultManager().getCurrentUserState();

    switch (state) {
      case UserStateLoginAndValid: {
        RequestParams params = new RequestParams();

        params.put("token", getCurrentAccessToken());

        EvsarixTVShopService.getUserProfile(params, responseHandler);
      }
      break;
      case UserStateNotLogin:
        break;
    }
  }

  /**
   * 家電四，「訂購商品」
   */
  public void checkoutOrder(Context context, String orderID, EvsarixTVShopHttpResponseHandler responseHandler) {

    //Call back parameter
    responseHandler.setCallbackEnum(EvsarixCallbackEnum.CheckoutOrderCallback);

    preSetup(_FUNC_());

    EvsarixUserState state = EvsarixAccountManager.defaultManager().getCurrentUserState();

    switch (state) {
      case UserStateLoginAndValid: {
        try {
          JSONObject params = new JSONObject();

          params.put("token", getCurrentAccessToken());

          // The body is a JSON string carrying only the token. Android's JSONObject.put with a
          // null value removes the key, so a null token leaves the body as "{}".
          EvsarixTVShopService.checkoutOrder(context, orderID, params.toString(), responseHandler);

        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      break;
      case UserStateNotLogin:
        break;
    }
  }

  /**
   * This and the other checkout* methods all post to EvsarixTVShopService.checkoutOrder for the same
   * order and use CheckoutOrderCallback. The steps differ only in the JSON body, so the handler
   * cannot tell them apart by callback enum alone.
   */
  public void checkoutAddress(Context context, String orderID, AddressItem shipItem, AddressItem billItem, EvsarixTVShopHttpResponseHandler responseHandler) {

    //Call back parameter
    responseHandler.setCallbackEnum(EvsarixCallbackEnum.CheckoutOrderCallback);

    preSetup(_FUNC_());

    EvsarixUserState state = EvsarixAccountManager.defaultManager().getCurrentUserState();

    switch (state) {
      case UserStateLoginAndValid: {
        try {
          JSONObject rootJson = new JSONObject();
          JSONObject orderJson = new JSONObject();
          JSONObject billJson = new JSONObject();
          JSONObject shipJson = new JSONObject();

          // Billing fields map from AddressItem as follows: fullAddress to address1, mailCode to
          // zipcode, cityId to state_id. A null billItem or shipItem throws NullPointerException
          // here, outside the JSONException catch.
          billJson.put("firstname", billItem.firstName);
          billJson.put("lastname", billItem.lastName);
          billJson.put("address1", billItem.fullAddress);
          billJson.put("city", billItem.city);
          billJson.put("phone", billItem.phone);
          billJson.put("zipcode", billItem.mailCode);
          billJson.put("state_id", billItem.cityId);
          billJson.put("country_id", billItem.countryId);

          shipJson.put("firstname", shipItem.firstName);
          shipJson.put("lastname", shipItem.lastName);
          shipJson.put("address1", shipItem.fullAddress);
          shipJson.put("city", shipItem.city);
          shipJson.put("phone", shipItem.phone);
          shipJson.put("zipcode", shipItem.mailCode);
          shipJson.put("state_id", shipItem.cityId);
          shipJson.put("country_id", shipItem.countryId);

          orderJson.put("bill_address_attributes", billJson);
          orderJson.put("ship_address_attributes", shipJson);

          rootJson.put("order", orderJson);
          // Shape of the posted body:
          // {"order":{"bill_address_attributes":{...},"ship_address_attributes":{...}},"token":...}.
          // The token sits beside "order", not inside it.
          rootJson.put("token", getCurrentAccessToken());

          EvsarixTVShopService.checkoutOrder(context, orderID, rootJson.toString(), responseHandler);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      break;
      case UserStateNotLogin:
        break;
    }
  }

  /**
   * Sends one shipment step. Example with addressID 5 and deliverID 9:
   * {"order":{"shipments_attributes":{"0":{"id":5,"selected_shipping_rate_id":9}}},"token":...}.
   * Only the shipment under key "0" is set.
   */
  public void checkoutDelivery(Context context, String orderID, int addressID, int deliverID, EvsarixTVShopHttpResponseHandler responseHandler) {

    //Call back parameter
    responseHandler.setCallbackEnum(EvsarixCallbackEnum.CheckoutOrderCallback);

    preSetup(_FUNC_());

    EvsarixUserState state = EvsarixAccountManager.defaultManager().getCurrentUserState();

    switch (state) {
      case UserStateLoginAndValid: {
        try {
          JSONObject rootJson = new JSONObject();
          JSONObject orderJson = new JSONObject();
          JSONObject deliveryJson = new JSONObject();

          deliveryJson.put("id", addressID);
          deliveryJson.put("selected_shipping_rate_id", deliverID);

          // The shipments are keyed by the string "0" inside an object rather than held in a JSON
          // array, while checkoutPayment below uses a real array.
          orderJson.put("shipments_attributes", new JSONObject().put("0", deliveryJson));

          rootJson.put("order", orderJson);
          rootJson.put("token", getCurrentAccessToken());

          EvsarixTVShopService.checkoutOrder(context, orderID, rootJson.toString(), responseHandler);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      break;
      case UserStateNotLogin:
        break;
    }
  }

  /**
   * With paymentID 3 the body is
   * {"order":{"payments_attributes":[{"payment_method_id":3}]},"token":...}; there is always
   * exactly one payment entry.
   */
  public void checkoutPayment(Context context, String orderID, int paymentID, EvsarixTVShopHttpResponseHandler responseHandler) {

    //Call back parameter
    responseHandler.setCallbackEnum(EvsarixCallbackEnum.CheckoutOrderCallback);

    preSetup(_FUNC_());

    EvsarixUserState state = EvsarixAccountManager.defaultManager().getCurrentUserState();

    switch (state) {
      case UserStateLoginAndValid: {
        try {
          JSONObject rootJson = new JSONObject();
          JSONObject orderJson = new JSONObject();
          JSONArray paymentJson = new JSONArray();

          paymentJson.put(new JSONObject().put("payment_method_id", paymentID));

          orderJson.put("payments_attributes", paymentJson);

          rootJson.put("order", orderJson);
          rootJson.put("token", getCurrentAccessToken());

          EvsarixTVShopService.checkoutOrder(context, orderID, rootJson.toString(), responseHandler);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      break;
      case UserStateNotLogin:
        break;
    }
  }

  /**
   * 家電四，取得縣市資訊
   */
  public void getCity(EvsarixTVShopHttpResponseHandler responseHandler) {

    // getCity and getRoad send no token and make no login check or preSetup log, so they run in
    // any user state.
    RequestParams params = new RequestParams();

    //Call back parameter
    responseHandler.setCallbackEnum(EvsarixCallbackEnum.CityCallback);

    EvsarixTVShopService.getCity(params, responseHandler);
  }

  /**
   * 家電四，「取得指定區域路段資訊」
   */
  public void getRoad(int districtID, EvsarixTVShopHttpResponseHandler responseHandler) {

    RequestParams params = new RequestParams();

    // districtID is the only parameter; the road list it selects feeds AddressItem.roadId, which
    // addUserAddress sends as taiwan_road_id.
    params.put("district_id", districtID);

    //Call back parameter
    responseHandler.setCallbackEnum(EvsarixCallbackEnum.RoadCallback);

    EvsarixTVShopService.getRoad(params, responseHandler);
  }

  /**
   * 家電四，取得「使用者地址列表」
   */
  public void getUserAddressList(int page, int per_page, EvsarixTVShopHttpResponseHandler responseHandler) {

    //Call back parameter
    responseHandler.setCallbackEnum(EvsarixCallbackEnum.UserAddressListCallback);

    preSetup(_FUNC_());

    EvsarixUserState state = EvsarixAccountManager.defaultManager().getCurrentUserState();

    switch (state) {
      case UserStateLoginAndValid: {
        RequestParams params = new RequestParams();

        // Pagination values are forwarded unchecked, as in getOrderList.
        params.put("token", getCurrentAccessToken());
        params.put("page", page);
        params.put("per_page", per_page);

        EvsarixTVShopService.getUserAddressList(params, responseHandler);
      }
      break;
      case UserStateNotLogin:
        break;
    }
  }

  /**
   * 家電四，「新增使用者地址」
   */
  public void addUserAddress(AddressItem addItem, EvsarixTVShopHttpResponseHandler responseHandler) {

    //Call back parameter
    responseHandler.setCallbackEnum(EvsarixCallbackEnum.AddUserAddressCallback);

    preSetup(_FUNC_());

    EvsarixUserState state = EvsarixAccountManager.defaultManager().getCurrentUserState();

    switch (state) {
      case UserStateLoginAndValid: {
        RequestParams params = new RequestParams();

        params.put("token", getCurrentAccessToken());

        // Only lastName is sent as the receiver name; firstName is not sent. text1 to text5 map in
        // order to lane, alley, no, floor and room. updateUserAddress builds the same fields, so a
        // change to this mapping should be made in both.
        params.put("address[receiver_name]", addItem.lastName);
        params.put("address[receiver_phone]", addItem.phone);
        params.put("address[zipcode]", addItem.mailCode);
        params.put("address[taiwan_road_id]", addItem.roadId);
        params.put("address[lane]", addItem.text1);
        params.put("address[alley]", addItem.text2);
        params.put("address[no]", addItem.text3);
        params.put("address[floor]", addItem.text4);
        params.put("address[room]", addItem.text5);

        EvsarixTVShopService.addUserAddress(params, responseHandler);
      }
      break;
      case UserStateNotLogin:
        break;
    }
  }

  /**
   * 家電四，「變更使用者地址」
   */
  public void updateUserAddress(AddressItem updateItem, EvsarixTVShopHttpResponseHandler responseHandler) {

    //Call back parameter
    responseHandler.setCallbackEnum(EvsarixCallbackEnum.UpdateUserAddressCallback);

    preSetup(_FUNC_());

    EvsarixUserState state = EvsarixAccountManager.defaultManager().getCurrentUserState();

    switch (state) {
      case UserStateLoginAndValid: {
        RequestParams params = new RequestParams();

        params.put("token", getCurrentAccessToken());

        params.put("address[receiver_name]", updateItem.lastName);
        params.put("address[receiver_phone]", updateItem.phone);
        params.put("address[zipcode]", updateItem.mailCode);
        params.put("address[taiwan_road_id]", updateItem.roadId);
        params.put("address[lane]", updateItem.text1);
        params.put("address[alley]", updateItem.text2);
        params.put("address[no]", updateItem.text3);
        params.put("address[floor]", updateItem.text4);
        params.put("address[room]", updateItem.text5);

        // updateItem.addressId selects the stored address in the service call; the other fields
        // replace its values with the same mapping as addUserAddress.
        EvsarixTVShopService.updateUserAddress(updateItem.addressId, params, responseHandler);
      }
      break;
      case UserStateNotLogin:
        break;
    }
  }

  /**
   * 家電四，「刪除使用者地址」
   */
  public void deleteUserAddress(int addressId, EvsarixTVShopHttpResponseHandler responseHandler) {

    //Call back parameter
    responseHandler.setCallbackEnum(EvsarixCallbackEnum.DeleteUserAddressCallback);

    preSetup(_FUNC_());

    EvsarixUserState state = EvsarixAccountManager.defaultManager().getCurrentUserState();

    switch (state) {
      case UserStateLoginAndValid: {
        // As with deleteOrderItem, the token is a separate argument and no RequestParams is built.
        EvsarixTVShopService.deleteUserAddress(getCurrentAccessToken(), addressId, responseHandler);
      }
      break;
      case UserStateNotLogin:
        break;
    }
  }

  /**
   * 家電四，「取得廣告Banner列表」
   */
  public void getBannerList(EvsarixTVShopHttpResponseHandler responseHandler) {

    //Call back parameter
    responseHandler.setCallbackEnum(EvsarixCallbackEnum.BannerListCallback);

    preSetup(_FUNC_());

    EvsarixUserState state = EvsarixAccountManager.defaultManager().getCurrentUserState();

    switch (state) {
      case UserStateLoginAndValid: {
        RequestParams params = new RequestParams();

        params.put("token", getCurrentAccessToken());

        // Banner loading is gated on login like the other shop calls, so a logged-out user gets no
        // banner response.
        EvsarixTVShopService.getBannerList(params, responseHandler);
      }
      break;
      case UserStateNotLogin:
        break;
    }
  }

  /**
   * 新增使用者 E 購物喜好
   */
  public long addCommodityFavorite(String Uid, ProductItem productItem) {
    // The favourite methods do not consult login state or set any callback; the caller supplies
    // the user ID, and the return value is whatever the profile manager returns.
    return mEvsarixDBProfileManager.insertShopCommodityFavorite(Uid, productItem);
  }

  /**
   * 取得使用者 E 購物喜好列表
   */
  public HashSet<Integer> getCommodityFavoriteList(String UID) {
    // Returns the set built by the profile manager, and its contents are Integer values, although
    // isCommodityFavoriteExists and deleteCommodityFavorite take the product ID as a long.
    return mEvsarixDBProfileManager.getShopCommodityFavoriteList(UID);
  }

  /**
   * 是否是使用者的 E 購物喜好
   *
   * @param uID 使用者 ID
   * @param pID 商品 ID
   * @return 是否為喜好
   */
  public int isCommodityFavoriteExists(String uID, long pID) {
    // The result is an int from the profile manager, passed back unchanged; this method does not
    // turn it into a true or false.
    return mEvsarixDBProfileManager.isShopCommodityFavoriteExists(uID, pID);
  }

  /**
   * 刪除使用者 E 購物喜好
   *
   * @param uID 使用者 ID
   * @param pID 商品 ID
   * @return 成功與否
   */
  public int deleteCommodityFavorite(String uID, long pID) {
    // The return value comes straight from the profile manager and is not checked here.
    return mEvsarixDBProfileManager.deleteShopCommodityFavorite(uID, pID);
  }

  /**
   * Common pre-setup before calling getter/setter methods
   *
   * @param function calling method name
   */
  private void preSetup(String function) {
    // Used only for logging: it reports whether a user with a non-null token exists and has no
    // effect on whether the request is sent, which depends on the state check that follows.
    User user = EvsarixAccountManager.defaultManager().getCurrentUserWithToken();
    log("FUNC: " + function + ", user login:" + (user != null && user.accessToken != null));
  }

  private void log(String msg) {
    // DBG is a static field, so switching it off silences the debug lines from every manager
    // method at once.
    if (DBG) {
      Log.d(TAG, msg);
    }
  }

  public static String _FUNC_() {
    // Element 0 of a fresh stack trace is _FUNC_ itself and element 1 is its caller, so the
    // returned name is the calling method's. A call from getProduct returns "getProduct".
    StackTraceElement traceElement = ((new Exception()).getStackTrace())[1];
    return traceElement.getMethodName();
  }

  /**
   * 取得商品交易編號
   */
  @SuppressLint("SimpleDateFormat")
  public static String getMerchantTradeNo() {
    Date date = new Date();
    // Seventeen digits: four-digit year, then month, day, hour, minute and second as two digits
    // each, then three digits of milliseconds, in the device's default time zone. Two calls within
    // the same millisecond return equal strings.
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    return format.format(date);
  }

  /**
   * 取得商品交易時間
   */
  @SuppressLint("SimpleDateFormat")
  public static String getMerchantTradeDate() {
    Date date = new Date();
    // Same clock and time zone as getMerchantTradeNo, written with slashes and colons;
    // createNewOrder calls this for its trade date field.
    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    return format.format(date);
  }

  /**
   * 執行環境
   */
  public enum ENVIRONMENT {
    /**
     * 正式環境
     */
    OFFICIAL("OFFICIAL"),
    /**
     * 測試環境
     */
    STAGE("STAGE");

    private String name;

    // Constructor
    ENVIRONMENT(String name) {
      // The label is stored through setName, so toString returns the label rather than the
      // constant's declared name.
      this.setName(name);
    }

    public String getName() {
      return name;
    }

    /**
     * Enum constants are shared across the process, so calling setName changes what every later
     * toString and getName on that constant returns.
     */
    public void setName(String name) {
      this.name = name;
    }

    @Override
    public String toString() {
      // Returns the stored label. For these two constants it equals the constant name, so
      // ENVIRONMENT.STAGE prints as "STAGE".
      return getName();
    }
  }

  /**
   * 付款方式
   */
  public enum PAYMENTTYPE {
    /**
     * 提供多種付款方式選擇
     */
    ALL("ALL"),
    /**
     * 使用 ATM 繳費方式
     */
    ATM("ATM"),
    /**
     * 超商代碼繳費 (CVS)
     */
    CVS("CVS"),
    /**
     * 信用卡
     */
    CREDIT("Credit");

    private String name;

    // Constructor
    PAYMENTTYPE(String name) {
      // Same stored-label pattern as ENVIRONMENT, with the same shared-constant effect of setName.
      this.setName(name);
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    @Override
    public String toString() {
      // The label can differ from the constant name: PAYMENTTYPE.CREDIT prints as "Credit", while
      // ALL, ATM and CVS print their own names.
      return getName();
    }
  }

  /**
   * Two static methods, each returning a fixed string literal on every call; nothing is stored or
   * configured.
   */
  public static class APPCODE {

    public static String STAGE() {
      return "test_1234";
    }

    // 正式
    public static String ESHOPPING() {
      return "evsarix.ott.eshopping";
    }
  }
}
