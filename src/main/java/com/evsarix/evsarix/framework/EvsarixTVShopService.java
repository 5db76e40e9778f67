/*
 * Turns shop, payment and address actions into HTTP requests against URLs from EvsarixConstant.
 * The two payment calls fill RequestParams themselves, and the rest forward the caller's params.
 * The verb follows the action: GET for lists and details, POST to create or log in, PUT to update,
 * cancel or check out, and DELETE to remove. Path ids are joined into the URL with String.format,
 * either into a template held in EvsarixConstant or into a literal pattern written here.
 */
package com.evsarix.evsarix.framework;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;

/**
 * Stateless wrappers: each call builds a fresh EvsarixHttpClient and returns at once. Results and
 * errors arrive only through responseHandler.
 */
public class EvsarixTVShopService {
	
	/**
	 * Every argument goes into the form body under a key spelled exactly like its parameter, so
	 * renaming a key changes the request the server sees. The post goes to createOrderURL.
	 */
	public static void createNewOrder(String MerchantID, String AppCode, String MerchantTradeNo,
			String MerchantTradeDate, EvsarixTVShopManager.ENVIRONMENT Environment,int TotalAmount, String TradeDesc,
			String ItemName, EvsarixTVShopManager.PAYMENTTYPE ChoosePayment, String CreditHolder, String PhoneNumber, String CardNumber,
			String CardValidYY, String CardValidMM, String CardCVV2,
			JsonHttpResponseHandler responseHandler) throws JSONException {
		
		EvsarixHttpClient client = new EvsarixHttpClient();
		RequestParams parms = new RequestParams();
		
		parms.put("MerchantID", MerchantID);
		parms.put("AppCode",AppCode);
		parms.put("MerchantTradeNo",MerchantTradeNo);
		parms.put("MerchantTradeDate",MerchantTradeDate);
		parms.put("Environment",Environment);
		parms.put("TotalAmount",TotalAmount);
		parms.put("TradeDesc",TradeDesc);
		parms.put("ItemName",ItemName);
		parms.put("ChoosePayment",ChoosePayment);
		parms.put("CreditHolder",CreditHolder);
		parms.put("PhoneNumber",PhoneNumber);
		parms.put("CardNumber",CardNumber);
		parms.put("CardValidYY",CardValidYY);
		parms.put("CardValidMM",CardValidMM);
		parms.put("CardCVV2",CardCVV2);
		
		client.post(EvsarixConstant.createOrderURL, parms, responseHandler);
		
			
	}
	
	/**
	 * Sends the one-time code with the trade identifiers and environment to verifyOtpCodeURL,
	 * using the same key-equals-parameter-name scheme as createNewOrder.
	 */
	public static void verifyOtpCodeFromPhone(String OtpCode, String TradeNo, String MerchantID,
			String MerchantTradeNo, EvsarixTVShopManager.ENVIRONMENT Environment,JsonHttpResponseHandler responseHandler) throws JSONException{
	
		EvsarixHttpClient client = new EvsarixHttpClient();
		RequestParams parms = new RequestParams();
		
		parms.put("OtpCode", OtpCode);
		parms.put("TradeNo", TradeNo);
		parms.put("MerchantID", MerchantID);
		parms.put("MerchantTradeNo", MerchantTradeNo);
		parms.put("Environment", Environment);
		
		client.post(EvsarixConstant.verifyOtpCodeURL, parms, responseHandler);
	}
	
	public static void getTaxonomyList(RequestParams params, JsonHttpResponseHandler responseHandler) {
		EvsarixHttpClient client = new EvsarixHttpClient();
		client.get(EvsarixConstant.taxonomyListUrl, params, responseHandler);
	}
	
	public static void getProductList(RequestParams params, JsonHttpResponseHandler responseHandler) {
		EvsarixHttpClient client = new EvsarixHttpClient();
		client.get(EvsarixConstant.productUrl, params, responseHandler);
	}
	
	public static void getProductListWithCategory(RequestParams params, JsonHttpResponseHandler responseHandler) {
		EvsarixHttpClient client = new EvsarixHttpClient();
		client.get(EvsarixConstant.productTaxonsUrl, params, responseHandler);
	}
	
	public static void getOrderList(RequestParams params, JsonHttpResponseHandler responseHandler) {
		EvsarixHttpClient client = new EvsarixHttpClient();
		client.get(EvsarixConstant.orderListUrl, params, responseHandler);
	}
	
	public static void createOrder(RequestParams params, JsonHttpResponseHandler responseHandler) {
		EvsarixHttpClient client = new EvsarixHttpClient();
		client.post(EvsarixConstant.orderUrl, params, responseHandler);
	}
	
	public static void addOrderItem(String orderId, RequestParams params, JsonHttpResponseHandler responseHandler) {
		EvsarixHttpClient client = new EvsarixHttpClient();
		// orderId fills the template's format specifier. A template with more specifiers than
		// arguments makes String.format throw MissingFormatArgumentException before any request is
		// made.
		String orderItemUrl = String.format(EvsarixConstant.addOrderItemUrl, orderId);
		client.post(orderItemUrl, params, responseHandler);
	}
	
	public static void getOrderDetail(String orderId, RequestParams params, JsonHttpResponseHandler responseHandler) {
		EvsarixHttpClient client = new EvsarixHttpClient();
		// Same substitution rule as addOrderItem, applied to orderDetailUrl.
		String detailUrl = String.format(EvsarixConstant.orderDetailUrl, orderId);
		client.get(detailUrl, params, responseHandler);
	}
	
	public static void updateOrderItem(String orderId, int itemId, RequestParams params, JsonHttpResponseHandler responseHandler) {
		EvsarixHttpClient client = new EvsarixHttpClient();
		// orderId "R1" and itemId 5 give "<orderUrl>/R1/line_items/5", where orderUrl is the
		// EvsarixConstant value.
		String updateItemUrl = String.format("%s/%s/line_items/%s", EvsarixConstant.orderUrl, orderId, itemId);
		client.put(updateItemUrl, params, responseHandler);
	}
	
	public static void deleteOrderItem(String accessToken, String orderId, int itemId, JsonHttpResponseHandler responseHandler) {
		EvsarixHttpClient client = new EvsarixHttpClient();
		// The template is filled in argument order: orderId, then itemId, then accessToken, so its
		// specifiers must appear in that order. The token travels in the URL, and no body is sent.
		String deleteUrl = String.format(EvsarixConstant.deleteOrderItemUrl, orderId, itemId, accessToken);
		client.delete(deleteUrl, responseHandler);
	}
	
	public static void cancelOrder(String orderId, RequestParams params, JsonHttpResponseHandler responseHandler) {
		EvsarixHttpClient client = new EvsarixHttpClient();
		// orderId goes into cancelOrderUrl the same way, and the cancel is a PUT with the caller's
		// params rather than a DELETE.
		String cancelUrl = String.format(EvsarixConstant.cancelOrderUrl, orderId);
		client.put(cancelUrl, params, responseHandler);
	}
	
	public static void getUserProfile(RequestParams params, JsonHttpResponseHandler responseHandler) {
		EvsarixHttpClient client = new EvsarixHttpClient();
		client.get(EvsarixConstant.userProfileUrl, params, responseHandler);
	}
	
	public static void checkoutOrder(Context context, String orderId, String jsonBody, JsonHttpResponseHandler responseHandler) {
		try {
			EvsarixHttpClient client = new EvsarixHttpClient();
			// orderId "R1" gives "<checkoutUrl>/R1.json". jsonBody becomes a UTF-8 string entity
			// sent as the PUT body instead of form params.
			String checkoutUrl = String.format("%s/%s.json", EvsarixConstant.checkoutUrl, orderId);
			client.putWithJson(context, checkoutUrl, new StringEntity(jsonBody, "UTF-8"), responseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public static void login(RequestParams params, JsonHttpResponseHandler responseHandler) {
		// Login is a POST of the caller's params to userLoginUrl, with no token argument of its
		// own.
		EvsarixHttpClient client = new EvsarixHttpClient();
		client.post(EvsarixConstant.userLoginUrl, params, responseHandler);
	}
	
	public static void getCity(RequestParams params, JsonHttpResponseHandler responseHandler) {
		EvsarixHttpClient client = new EvsarixHttpClient();
		client.get(EvsarixConstant.cityListUrl, params, responseHandler);
	}
	
	public static void getRoad(RequestParams params, JsonHttpResponseHandler responseHandler) {
		EvsarixHttpClient client = new EvsarixHttpClient();
		client.get(EvsarixConstant.roadListUrl, params, responseHandler);
	}
	
	public static void getUserAddressList(RequestParams params, JsonHttpResponseHandler responseHandler) {
		EvsarixHttpClient client = new EvsarixHttpClient();
		// With no arguments, String.format returns the template as it stands, as long as it holds
		// no format specifiers; a "%%" in it would turn into "%".
		String listUrl = String.format(EvsarixConstant.userAddressUrl);
		client.get(listUrl, params, responseHandler);
	}
	
	public static void addUserAddress(RequestParams params, JsonHttpResponseHandler responseHandler) {
		EvsarixHttpClient client = new EvsarixHttpClient();
		client.post(EvsarixConstant.userAddressUrl, params, responseHandler);
	}
	
	public static void updateUserAddress(int addressId, RequestParams params, JsonHttpResponseHandler responseHandler) {
		EvsarixHttpClient client = new EvsarixHttpClient();
		// addressId 7 gives "<userAddressUrl>/7".
		String updateUrl = String.format("%s/%s", EvsarixConstant.userAddressUrl, addressId);
		client.put(updateUrl, params, responseHandler);
	}
	
	public static void deleteUserAddress(String accessToken, int addressId, JsonHttpResponseHandler responseHandler) {
		EvsarixHttpClient client = new EvsarixHttpClient();
		// addressId 7 and token "abc" give "<userAddressUrl>/7?token=abc". The token rides as a
		// query parameter because this DELETE sends no params.
		String deleteUrl = String.format("%s/%s?token=%s", EvsarixConstant.userAddressUrl, addressId, accessToken);
		client.delete(deleteUrl, responseHandler);
	}
	
	public static void getBannerList(RequestParams params, JsonHttpResponseHandler responseHandler) {
		EvsarixHttpClient client = new EvsarixHttpClient();
		client.get(EvsarixConstant.bannerListUrl, params, responseHandler);
	}

}
