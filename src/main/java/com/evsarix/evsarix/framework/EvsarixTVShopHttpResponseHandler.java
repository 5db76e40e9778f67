/*
 * Turns JSON responses from the shop API into plain public-field item classes and hands them to
 * typed callbacks. A caller sets mCallbackEnum before the request completes. The loopj library
 * then calls onSuccess with a JSONObject or JSONArray, and a switch on that enum decides how to
 * parse the body and which on...Success method receives the result. The nested item classes build
 * one another from nested JSON: orders contain lines, payments and shipments, and products contain
 * variants, images and options. Keys read with get calls are required, and when one is missing the
 * resulting JSONException is rerouted to onFailure. A 200 response with an empty body is passed
 * back into onSuccess as an empty object.
 */
package com.evsarix.evsarix.framework;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responses are parsed according to the callback enum, and the matching on...Success method
 * receives the parsed items. The base versions of those methods here only write debug logs, so a
 * caller overrides the ones it needs.
 */
public class EvsarixTVShopHttpResponseHandler extends JsonHttpResponseHandler {
	/**
	 * Log tag used by every log call in this handler.
	 */
	private String TAG = "com.evsarix.tvshop.httpresponsehandler";
	/**
	 * Gates most debug logging. It starts true and nothing here changes it. The two AllPay log
	 * callbacks and the error log in onSuccess do not check it.
	 */
	private boolean DBG = true;

	/**
	 * One node of the category tree. The constructor recurses into "taxons", so a root item holds
	 * its whole subtree.
	 */
	public static class CategoryItem {
		public long id = 0;
		public String name = null;
		public String prettyName = null;
		public ArrayList<CategoryItem> subTaxonomies = null;
		public String mini_url = null;
		public String small_url = null;
		public String product_url = null;
		public String large_url = null;		
		
		/**
		 * id, name and pretty_name are required, and a missing key throws JSONException up through
		 * the recursion to onSuccess. The image URLs are optional and become "" when absent. A
		 * null object leaves every field at its default, including subTaxonomies, which then stays
		 * null rather than empty.
		 */
		public CategoryItem(JSONObject jsonObject) throws JSONException {
			if(jsonObject!= null){
			this.id = jsonObject.getInt("id");
			this.name = jsonObject.getString("name");
			this.prettyName = jsonObject.getString("pretty_name");
	        this.mini_url = jsonObject.optString("mini_url");
	        this.small_url = jsonObject.optString("small_url");
	        this.product_url = jsonObject.optString("product_url");
	        this.large_url = jsonObject.optString("large_url");
			
			// For a non-null object the list is created even with no "taxons" key, so leaf nodes
			// get an empty list. Example: root 1 with taxons [2 with taxons [3]] (each having name
			// and pretty_name) gives 1 → [2 → [3 → []]].
			this.subTaxonomies = new ArrayList<CategoryItem>();
			JSONArray jTaxons = jsonObject.optJSONArray("taxons");
			if(jTaxons!=null){
				for(int i=0; i<jTaxons.length(); i++){
				    // getJSONObject throws if an element is not an object, which aborts the whole
				    // tree.
				    this.subTaxonomies.add(new CategoryItem(jTaxons.getJSONObject(i)));
				}
			}
			}
		}
	}
	
	public static class ImageItem {
		public int id = 0;
		public int position = 0;
		public String alt = null;
        public String mini_url = null;
        public String small_url = null;
        public String picture_url = null;
        public String product_url = null;
        public String large_url = null;
        
        /**
         * Puts the same URL in every size slot, for when only one image address is known. id,
         * position and alt keep their defaults.
         */
        public ImageItem(String url){
        	this.mini_url = url;
        	this.small_url = url;
        	this.picture_url = url;
        	this.product_url = url;
        	this.large_url = url;
        }
        
        /**
         * Missing keys give 0 or "". A null object, as from optJSONObject on an absent "image"
         * key, yields an item whose URLs all stay null.
         */
        public ImageItem(JSONObject jObject) {
        	if(jObject != null){
	        	this.id = jObject.optInt("id");
	        	this.position = jObject.optInt("position");
	        	this.alt = jObject.optString("alt");
	        	this.mini_url = jObject.optString("mini_url");
	        	this.small_url = jObject.optString("small_url");
	        	this.picture_url = jObject.optString("picture_url");
	        	this.product_url = jObject.optString("product_url");
	        	this.large_url = jObject.optString("large_url");
        	}
        }
		
	}
	
	public static class BannerItem {
		public int id = 0;
		public String description = null;
		public int product_id = 0;
		public String mini_url = null;
		public String small_url = null;
		public String product_url = null;
		public String large_url = null;
		
		public BannerItem() {
			
		}
		
		/**
		 * Every key is optional, and missing ones give 0 or "". A null element, as from a
		 * non-object entry in the banner array, gives an item left at its field defaults.
		 */
		public BannerItem(JSONObject jsonObject) {
			if(jsonObject!= null){
				this.id = jsonObject.optInt("id");
				this.description = jsonObject.optString("description");
				this.product_id = jsonObject.optInt("product_id");
				this.mini_url = jsonObject.optString("mini_url");
				this.small_url = jsonObject.optString("small_url");
				this.product_url = jsonObject.optString("product_url");
				this.large_url = jsonObject.optString("large_url");
			}
		}
	}
	
	/**
	 * position is not read from JSON. The RoadCallback branch sets it to the element's index in
	 * the "roads" array.
	 */
	public static class RoadItem{
		public int id = 0;
		public String mailcode = null;
		public String name = null;
		public int position = 0;
		
		/**
		 * Unlike most constructors here, this one has no null check, so the object must be
		 * non-null. The opt calls never throw, despite the throws clause.
		 */
		public RoadItem(JSONObject jsonObject) throws JSONException {
			this.id = jsonObject.optInt("id");
			this.mailcode = jsonObject.optString("mailcode");
			this.name = jsonObject.optString("name");
		}	
	}
	
	/**
	 * Has no JSON constructor. CityItem fills it field by field and sets position to the
	 * district's index.
	 */
	public static class DistrictItem{
		public int id = 0;
		public int position = 0;
		public String name = null;
		
		public DistrictItem() {
		}	
	}
	
	public static class CityItem{
		public int id = 0;
		public String name = null;
		public ArrayList<DistrictItem> districts = null;
		public int position = 0;
		
		/**
		 * name and the "districts" array are required, and each throws JSONException when missing.
		 * Each district's position equals its index in the list. The city's own position is set
		 * afterwards by the CityCallback branch.
		 */
		public CityItem(JSONObject jsonObject) throws JSONException {
			this.id = jsonObject.optInt("id");
			this.name = jsonObject.getString("name");
			
			this.districts = new ArrayList<DistrictItem>();
			JSONArray jDistricts = jsonObject.getJSONArray("districts");
			for(int i=0; i<jDistricts.length(); i++){
				DistrictItem district = new DistrictItem();
				district.id = jDistricts.optJSONObject(i).optInt("id");
				district.name = jDistricts.optJSONObject(i).optString("name");
				
				district.position = i;
				this.districts.add(district);
			}
		}
		
		/**
		 * Returned by getDistrictIndex when no district matches. -1 can never be a list index.
		 */
		public static final int NO_INDEX = -1;
		
		/**
		 * Linear scan that returns the list index of the first district with this id. Example: ids
		 * [5, 9, 12] and districtId 9 give 1, while 7 gives NO_INDEX. Duplicate ids resolve to the
		 * earliest one. The constructor guarantees districts is non-null.
		 */
		public int getDistrictIndex(int districtId){
			for(int i=0; i<districts.size(); i++){
				if(districtId == districts.get(i).id){
					return i;
				}
			}
			return NO_INDEX;
		}
	}
	
	public static class OptionValuesItem{
		public int id = 0;
		public String name = null;
		public String presentation = null;
		public String option_type_name = null;
		public int option_type_id = 0;
		public String option_type_presentation = null;
		
		public OptionValuesItem() {
		}
		
		/**
		 * Flattens an option value and its option type into one item. Missing keys give 0 or "",
		 * and a null object leaves the defaults.
		 */
		public OptionValuesItem(JSONObject jsonObject) {
			if(jsonObject != null){
				this.id = jsonObject.optInt("id");
				this.name = jsonObject.optString("name");
				this.presentation = jsonObject.optString("presentation");
				this.option_type_name = jsonObject.optString("option_type_name");
				this.option_type_id = jsonObject.optInt("option_type_id");
				this.option_type_presentation = jsonObject.optString("option_type_presentation");
			}
		}
	}
	
	public static class ShipmentItem {
		public int id = 0;
		public String tracking = null;
		public String number = null;
		public int cost = 0; 
		public String shipped_at = null;
		public String state = null;
		public String order_id = null;
		public String stock_location_name = null;
		public ArrayList<ShippingRateItem> shipping_rates = null;
		public ShippingRateItem selected_shipping_rate = null;
		public ArrayList<ShippingMethodItem> shipping_methods = null;
		
		public ShipmentItem() {
		}
		
		/**
		 * Every key is optional. cost is read with optInt, so a decimal cost such as 12.5 or
		 * "12.50" is truncated to 12. order_id is kept as a string.
		 */
		public ShipmentItem(JSONObject jsonObject) {
			if(jsonObject != null){
				this.id = jsonObject.optInt("id");
				this.tracking = jsonObject.optString("tracking");
				this.number = jsonObject.optString("number");
				this.cost = jsonObject.optInt("cost"); 
				this.shipped_at = jsonObject.optString("shipped_at");
				this.state = jsonObject.optString("state");
				this.order_id = jsonObject.optString("order_id");
				this.stock_location_name = jsonObject.optString("stock_location_name");
				
				this.shipping_rates = new ArrayList<ShippingRateItem>();
				// For a non-null shipment, selected_shipping_rate is never null. A missing key
				// yields a ShippingRateItem left at its defaults, so callers test its fields
				// rather than the reference.
				this.selected_shipping_rate = new ShippingRateItem(jsonObject.optJSONObject("selected_shipping_rate"));
				this.shipping_methods = new ArrayList<ShippingMethodItem>();
				// Both lists exist even when their arrays are absent, so a shipment without rates
				// or methods has empty lists, not null.
				JSONArray rateArray = jsonObject.optJSONArray("shipping_rates");
				if(rateArray != null){
					for(int i=0; i<rateArray.length(); i++){
						this.shipping_rates.add(new ShippingRateItem(rateArray.optJSONObject(i)));
					}
				}
				JSONArray methodArray = jsonObject.optJSONArray("shipping_methods");
				if(methodArray != null){
					for(int i=0; i<methodArray.length(); i++){
						this.shipping_methods.add(new ShippingMethodItem(methodArray.optJSONObject(i)));
					}
				}
			}
		}
	}
	
	
	
	/**
	 * Besides fields parsed from the server, it has index fields and lastUsed, which nothing here
	 * sets.
	 */
	public static class AddressItem implements Cloneable{
		public int id = 0;
		public String mailCode = null;
		public int countryId = 1;
		public String city = null;
		public String district = null;
		public String road = null;
		public String text1 = null;
		public String text2 = null;
		public String text3 = null;
		public String text4 = null;
		public String text5 = null;
		public int cityIndex = 0;
		public int districtIndex = 0;
		public int roadIndex = 0;
		public boolean lastUsed = false;
		public String lastName = null;
		public String firstName = null;
		public String phone = null;
		public int cityId = 0;
		public int districtId = 0;
		public int roadId = 0;
		public String fullAddress = null;
		public int addressId = 0;

		public AddressItem(){
			
		}

		/**
		 * The record id goes into addressId, leaving id at 0. receiver_name fills both lastName
		 * and firstName. Only the city, district and road ids are read. The name fields city,
		 * district and road stay null, and getFullAddress renders them as null unless they are set
		 * elsewhere.
		 */
		public AddressItem(JSONObject jObject) {			
			if(jObject!= null){
				addressId = jObject.optInt("id");
				lastName = jObject.optString("receiver_name");
				firstName = jObject.optString("receiver_name");
				phone = jObject.optString("receiver_phone");
				mailCode = jObject.optString("zipcode");
				roadId = jObject.optInt("taiwan_road_id");
				text1 = jObject.optString("lane");
				text2 = jObject.optString("alley");
				text3 = jObject.optString("no");
				text4 = jObject.optString("floor");
				text5 = jObject.optString("room");
				fullAddress = jObject.optString("full_address");
				
				cityId = jObject.optInt("taiwan_city_id");
				districtId = jObject.optInt("taiwan_district_id");
			}
		}
		
		
		
		/**
		 * Object.clone makes a shallow copy. Every field is a primitive or an immutable String, so
		 * a copy shares no mutable state with the original.
		 */
		@Override
		public Object clone()
				throws CloneNotSupportedException {
			return super.clone();
		}
		
		/**
		 * Copies only the names and phone from an order address, and the argument must be
		 * non-null. Ids, text parts and indexes are left unchanged.
		 */
		public void setData(OrderAddressItem addressItem){
			this.lastName = addressItem.lastname;
			this.firstName = addressItem.firstname;
			this.phone = addressItem.phone;
		}
		/**
		 * Concatenates with no separators. City, district and road come first, each through %s, so
		 * a null one appears as the text null. Then each non-blank part of text1 to text5 is added
		 * with its unit character. A part equal to "null" is skipped, because optString returns
		 * that text for a JSON null. Example: 台北市, 大安區, 和平東路, text1 "3", text3 "10", others ""
		 * gives 台北市大安區和平東路3巷10號.
		 */
		public String getFullAddress(){
			String result = String.format("%s%s%s", city, district, road);
			
			if(text1 != null && !text1.equals("") && !text1.equals("null") ){
				result += text1 + "巷";
			}
			
			if(text2 != null && !text2.equals("") && !text2.equals("null") ){
				result += text2 + "弄";
			}
			
			if(text3 != null && !text3.equals("") && !text3.equals("null") ){
				result += text3 + "號";
			}
			
			if(text4 != null && !text4.equals("") && !text4.equals("null") ){
				result += text4 + "樓";
			}
			
			if(text5 != null && !text5.equals("") && !text5.equals("null") ){
				result += text5 + "室";
			}
			
			return result;
		}
	}
	
	/**
	 * Paging counts that list responses carry alongside their items. The subclass fills them from
	 * count, total_count, current_page, per_page and pages.
	 */
	public static class PageItem{
		public int count = 0;
		public int totalCount = 0;
		public int currentPage = 0;
		public int perPage = 0;
		public int pages = 0;		
	}
	
	public static class AddressPageItem extends PageItem{
		public ArrayList<AddressItem> addressList = null;
		/**
		 * addressList stays null when the "addresses" key is missing but is an empty list for an
		 * empty array, so null and empty mean different things to callers.
		 */
		public AddressPageItem(JSONObject jObject) {			
			if(jObject!= null){
				JSONArray jAddresses = jObject.optJSONArray("addresses");
				this.count = jObject.optInt("count");
				this.totalCount = jObject.optInt("total_count");
				this.currentPage = jObject.optInt("current_page");
				this.perPage = jObject.optInt("per_page");
				this.pages = jObject.optInt("pages");;	
				
				if(jAddresses != null){
					this.addressList = new ArrayList<AddressItem>();
					for(int i=0; i<jAddresses.length(); i++){					
						// A non-object element is not skipped. It becomes an AddressItem with
						// default fields.
						AddressItem nAddressItem = new AddressItem(jAddresses.optJSONObject(i));
						this.addressList.add(nAddressItem);
					}
				}
			}
		}
	}
	
	public static class ProductVariantItem {
		public int id = 0;
		public String name = null;
		public int price = 0;
		public String description = null;
		public String display_price = null;
		public int total_on_hand = 0;
		public String options_text = null;
		public ArrayList<ImageItem> masterImages = null;
		public ArrayList<ImageItem> images = null;
		public int product_id = 0;
		public String jsonString = null;
		public ArrayList<OptionValuesItem> option_values = null;
		
		/**
		 * Every key is optional. The three lists are created only for a non-null object, so a null
		 * input leaves them and jsonString null.
		 */
		public ProductVariantItem(JSONObject jsonObject) {
			if(jsonObject != null){
				this.id = jsonObject.optInt("id");
				this.name = jsonObject.optString("name");
				this.price = jsonObject.optInt("price");
				this.description = jsonObject.optString("description");
				this.display_price = jsonObject.optString("display_price");
				this.total_on_hand = jsonObject.optInt("total_on_hand");
				this.options_text = jsonObject.optString("options_text");
				this.masterImages = new ArrayList<ImageItem>();
				this.images = new ArrayList<ImageItem>();
				this.product_id = jsonObject.optInt("product_id");
				this.option_values = new ArrayList<>();
				
				JSONArray jMasterImages = jsonObject.optJSONArray("master_images");
				if(jMasterImages != null){
					for(int i=0; i<jMasterImages.length(); i++){	
						ImageItem currentItem = new ImageItem(jMasterImages.optJSONObject(i));
						this.masterImages.add(currentItem);				
					}
				}
				
				JSONArray jImages = jsonObject.optJSONArray("images");
				if(jImages != null){
					for(int i=0; i<jImages.length(); i++){	
						ImageItem image = new ImageItem(jImages.optJSONObject(i));
						this.images.add(image);
					}
				}
				
				JSONArray jOptions = jsonObject.optJSONArray("option_values");
				if(jOptions != null){
					for(int i=0; i<jOptions.length(); i++){	
						OptionValuesItem currentItem = new OptionValuesItem(jOptions.optJSONObject(i));
						this.option_values.add(currentItem);
						
					}
				}
				
				// jsonString holds the full JSON text of the input object, including its nested
				// images and options.
				jsonString = jsonObject.toString();
			}
		}
	}
	
	public static class ProductPropertyItem {
		public int id = 0;
		public int product_id = 0;
		public int property_id = 0;
		public String value = null;
		public String property_name = null;
		
		/**
		 * Missing keys give 0 or "", and a null object leaves the defaults.
		 */
		public ProductPropertyItem(JSONObject jsonObject) {
			if(jsonObject != null){
				this.id = jsonObject.optInt("id");
				this.product_id = jsonObject.optInt("product_id");
				this.property_id = jsonObject.optInt("property_id");
				this.value = jsonObject.optString("value");
				this.property_name = jsonObject.optString("property_name");
			}
		}
	}
	
	public static class ProductItem {
		public int id = 0;
		public String name = null;
		public String description = null;
		public int price = 0;
		public String display_price = null;
		public String taxon_ids = null;
		public int total_on_hand = 0;
		public boolean has_variants = false;
		public ProductVariantItem master = null;
		/**
		 * These two lists are created at declaration, so they are non-null even after the
		 * no-argument constructor or a null object.
		 */
		public ArrayList<ProductVariantItem> variants = new ArrayList<>();
		public ArrayList<ProductPropertyItem> product_properties = new ArrayList<>();
		public String jsonString = null;
		
		public ProductItem() {
		}
		
		/**
		 * taxon_ids is read with optString, so a JSON array value arrives as its JSON text, for
		 * example "[1,2]". For a non-null object, master is always a ProductVariantItem,
		 * defaults-only if "master" is absent.
		 */
		public ProductItem(JSONObject jsonObject) {
			if(jsonObject != null){
				this.id = jsonObject.optInt("id");
				this.name = jsonObject.optString("name");
				this.description = jsonObject.optString("description");
				this.price = jsonObject.optInt("price");
				this.display_price = jsonObject.optString("display_price");
				this.taxon_ids = jsonObject.optString("taxon_ids");
				this.total_on_hand = jsonObject.optInt("total_on_hand");
				this.has_variants = jsonObject.optBoolean("has_variants");
				this.master = new ProductVariantItem(jsonObject.optJSONObject("master"));
				JSONArray jsonVariants = jsonObject.optJSONArray("variants");
				if(jsonVariants != null){
					for(int i=0; i < jsonVariants.length(); i++){
						this.variants.add(new ProductVariantItem(jsonVariants.optJSONObject(i)));
					}
				}
				JSONArray jsonProductProperties = jsonObject.optJSONArray("product_properties");
				if(jsonProductProperties != null){
					for(int i=0; i < jsonProductProperties.length(); i++){
						this.product_properties.add(new ProductPropertyItem(jsonProductProperties.optJSONObject(i)));
					}
				}
				// jsonString is the whole product object as JSON text.
				jsonString = jsonObject.toString();
			}
		}
	}
	
	public static class ShippingRateItem{
		public int id = 0;
		public String name = null;
		public int cost = 0;
		public boolean selected = false;
		public int shipping_method_id = 0;
		public String shipping_method_code = null;
		public String display_cost = null;
		public ImageItem image;
		
		public ShippingRateItem() {
		}
		
		/**
		 * image is created even without an "image" key, so it is non-null for any non-null rate.
		 */
		public ShippingRateItem(JSONObject jsonObject) {
			if(jsonObject != null){
				this.id = jsonObject.optInt("id");
				this.name = jsonObject.optString("name");
				this.cost = jsonObject.optInt("cost");
				this.selected = jsonObject.optBoolean("selected");
				this.shipping_method_id = jsonObject.optInt("shipping_method_id");
				this.shipping_method_code = jsonObject.optString("shipping_method_code");
				this.display_cost = jsonObject.optString("display_cost");
				this.image = new ImageItem(jsonObject.optJSONObject("image"));
			}
		}
	}
	
	public static class ShippingMethodItem {
		public int id = 0;
		public String code = null;
		public String name = null;
		public ImageItem image;
		
		public ShippingMethodItem() {
		}
		
		/**
		 * image is created even when the key is missing, leaving its URLs null in that case.
		 */
		public ShippingMethodItem(JSONObject jsonObject) {
			if(jsonObject != null){
				this.id = jsonObject.optInt("id");
				this.code = jsonObject.optString("code");
				this.name = jsonObject.optString("name");
				this.image = new ImageItem(jsonObject.optJSONObject("image"));
			}
		}
	}
	

	
	public static class OrderAddressItem{
		public int id = 0;
		public String firstname  = null;
		public String lastname = null;
		public String full_name = null;
		public String address1 = null;
		public String address2 = null;
		public String city = null;
		public int zipcode = 0;
		public String phone = null;
		public int country_id = 0;
		
		/**
		 * zipcode goes through optInt. A numeric string is parsed and loses its leading zeros, so
		 * "0812" gives 812. A non-numeric value gives 0.
		 */
		public OrderAddressItem(JSONObject jsonObject) {
			if(jsonObject != null){
				this.id = jsonObject.optInt("id");
				this.firstname = jsonObject.optString("firstname");
				this.lastname = jsonObject.optString("lastname");
				this.full_name = jsonObject.optString("full_name");
				this.address1 = jsonObject.optString("address1");
				this.address2 = jsonObject.optString("address2");
				this.city = jsonObject.optString("city");
				this.zipcode = jsonObject.optInt("zipcode");
				this.phone = jsonObject.optString("phone");
				this.country_id = jsonObject.optInt("country_id");
			}
		}
	}

	public static class PaymentMethodItem {
		public int id = 0;
		public String name = null;
		public String environment = null;
		public String description = null;

		/**
		 * Only opt calls are used, so nothing here throws despite the throws clause. A null object
		 * leaves the defaults.
		 */
		public PaymentMethodItem(JSONObject jsonObject) throws JSONException {
			if(jsonObject != null){
				this.id = jsonObject.optInt("id");
				this.name = jsonObject.optString("name");
				this.environment = jsonObject.optString("environment");
				this.description = jsonObject.optString("description");
			}
		}
	}

	public static class PaymentItem{
		public int amount = 0;
		public String display_amount = null;
		public int payment_method_id = 0;
		public String state = null;
		public String created_at = null;
		public PaymentMethodItem payment_method = null;
		
		
		public PaymentItem(){
			
		}
		
		/**
		 * For any non-null payment, payment_method is built even when its key is missing, and then
		 * holds only defaults.
		 */
		public PaymentItem(JSONObject jsonObject) throws JSONException {
			if(jsonObject!= null){
				this.amount = jsonObject.optInt("amount");
				this.display_amount = jsonObject.optString("display_amount");
				this.payment_method_id = jsonObject.optInt("payment_method_id");
				this.state = jsonObject.optString("state");
				this.created_at = jsonObject.optString("created_at");
				this.payment_method = new PaymentMethodItem(jsonObject.optJSONObject("payment_method"));
			}
		}
	}

	public static class OrderLineItem{
		public int id = 0;
		public int quantity = 0;
		public int price = 0;
		public int variant_id = 0;
		public String single_display_amount = null;
		public String display_amount = null;
		public int total = 0;
		public ProductVariantItem variant = null;
		
		/**
		 * variant is built even when the key is missing, so a non-null line always has a non-null
		 * variant.
		 */
		public OrderLineItem(JSONObject jsonObject) {
			if(jsonObject != null){
				this.id = jsonObject.optInt("id");
				this.quantity = jsonObject.optInt("quantity");
				this.price = jsonObject.optInt("price");
				this.variant_id = jsonObject.optInt("variant_id");
				this.single_display_amount = jsonObject.optString("single_display_amount");
				this.display_amount = jsonObject.optString("display_amount");
				this.total = jsonObject.optInt("total");
				this.variant = new ProductVariantItem(jsonObject.optJSONObject("variant"));
			}
		}
	}
	
	public static class OrderItem{
		public int id = 0;
		public String number = null;
		public int total = 0;
		public int ship_total = 0;
		public String state = null;
		public int adjustment_total = 0;
		public int userId = 0;
		public String created_at = null;
		public String updated_at = null;
		public String completed_at = null;
		public int payment_total = 0;
		public String shipment_state = null;
		public String payment_state = null;
		public String email = null;
		public String display_item_total = null;
		public int total_quantity = 0;
		public String display_total = null;
		public String display_ship_total = null;
		public String display_tax_total = null;
		public String token = null;
		public OrderAddressItem billAddress = null;
		public OrderAddressItem shipAddress = null;
		public ArrayList<OrderLineItem> line_items = new ArrayList<>();
		public ArrayList<PaymentMethodItem> payment_methods = new ArrayList<>();
		public ArrayList<PaymentItem> payments = new ArrayList<>();
		public ArrayList<ShipmentItem> shipments = new ArrayList<>();
		public String jsonString = null;
		public int item_total = 0;
		
		
		
		/**
		 * Most keys are optional. total_quantity, display_total, display_ship_total,
		 * display_tax_total and token use get calls and throw JSONException when missing. In
		 * onSuccess that sends the response to onFailure. Example: an empty JSONObject, as
		 * produced by the empty-body path, fails at total_quantity.
		 */
		public OrderItem(JSONObject jsonObject) throws JSONException {
			if(jsonObject!= null){
				this.id = jsonObject.optInt("id");
				this.number = jsonObject.optString("number");
				this.total = jsonObject.optInt("total");
				this.ship_total = jsonObject.optInt("ship_total");
				this.state = jsonObject.optString("state");
				this.adjustment_total = jsonObject.optInt("adjustment_total");
				this.userId = jsonObject.optInt("user_id");
				this.created_at = jsonObject.optString("created_at");
				this.updated_at = jsonObject.optString("updated_at");
				this.completed_at = jsonObject.optString("completed_at");
				this.payment_total = jsonObject.optInt("payment_total"); 
				this.shipment_state = jsonObject.optString("shipment_state");
				this.payment_state = jsonObject.optString("payment_state");
				this.email = jsonObject.optString("email");
				this.display_item_total = jsonObject.optString("display_item_total");
				this.total_quantity = jsonObject.getInt("total_quantity");
				this.display_total = jsonObject.getString("display_total");
				this.display_ship_total = jsonObject.getString("display_ship_total");
				this.display_tax_total = jsonObject.getString("display_tax_total");
				this.token  = jsonObject.getString("token");
				// jsonString records the full order text, including the nested addresses and lists
				// parsed below.
				this.jsonString = jsonObject.toString();
				this.item_total = jsonObject.optInt("item_total");
				
				// Addresses stay null when absent, while the list fields stay empty.
				if(jsonObject.optJSONObject("bill_address")!= null){
					this.billAddress = new OrderAddressItem(jsonObject.optJSONObject("bill_address"));
				}
				
				if(jsonObject.optJSONObject("ship_address")!= null){
					this.shipAddress = new OrderAddressItem(jsonObject.optJSONObject("ship_address"));
				}
				
				// Lines, payment methods, payments and shipments are appended in array order to
				// the lists created at declaration. A non-object element yields an item with
				// defaults.
				if(jsonObject.optJSONArray("line_items")!= null){
					for(int i=0; i<jsonObject.optJSONArray("line_items").length(); i++){
						OrderLineItem lineItem = new OrderLineItem(jsonObject.optJSONArray("line_items").optJSONObject(i));
						this.line_items.add(lineItem);
					}
				}
				
				if(jsonObject.optJSONArray("payment_methods")!= null){
					for(int i=0; i<jsonObject.optJSONArray("payment_methods").length(); i++){
						PaymentMethodItem currentItem = new PaymentMethodItem(jsonObject.optJSONArray("payment_methods").optJSONObject(i));
						this.payment_methods.add(currentItem);
					}
				}
				if(jsonObject.optJSONArray("payments")!= null){
					for(int i=0; i<jsonObject.optJSONArray("payments").length(); i++){
						PaymentItem paymentItem = new PaymentItem(jsonObject.optJSONArray("payments").optJSONObject(i));
						this.payments.add(paymentItem);
					}
				}
				if(jsonObject.optJSONArray("shipments")!= null){
					for(int i=0; i<jsonObject.optJSONArray("shipments").length(); i++){
						ShipmentItem shipmentItem = new ShipmentItem(jsonObject.optJSONArray("shipments").optJSONObject(i));
						this.shipments.add(shipmentItem);
					}
				}
			}
		}
	}
	
	public static class UserItem{
		public long id = 0;
		public long userId = 0;
		public String account = null;
		public String email = null;
		public String firstName = null;
		public String lastName = null;
		public String fullName = null;
		public String phone = null;
		public String address1 = null;
		public String address2 = null;
		public String zipcode = null;
		public String token = null;
		public Boolean is_default = false;
		public boolean isLogin = false;
		public String orderNumber = null;
		public String password = null;
		public String confirm_password = null;

		public UserItem(){
			
		}

		/**
		 * email fills both email and account. The JSON id goes to userId, leaving id at 0.
		 */
		public UserItem(JSONObject jObject) throws JSONException {
			if(jObject!= null){
				JSONObject jShipAddress = jObject.optJSONObject("ship_address");
				
				this.email = jObject.optString("email");
				this.account = jObject.optString("email");
				this.userId = jObject.optInt("id");
				this.token = jObject.optString("spree_api_key");
				// The key comes from spree_api_key and falls back to "token" when that is missing
				// or empty, since optString returns "" for a missing key. If both keys are absent,
				// token ends as "".
				if(this.token.equals("")) this.token = jObject.optString("token");
				// Once ship_address is present, all seven of its fields are required, and any
				// missing one throws JSONException out of the constructor.
				if(jShipAddress!= null){
					this.firstName = jShipAddress.getString("firstname");
					this.lastName = jShipAddress.getString("lastname");
					this.fullName = jShipAddress.getString("full_name");
					this.address1 = jShipAddress.getString("address1");
					this.address2 = jShipAddress.getString("address2");
					this.phone = jShipAddress.getString("phone");
					this.zipcode = jShipAddress.getString("zipcode");
				}
			}
		}		
	}
	
	/**
	 * Plain holder with no JSON constructor. Nothing here fills or reads it.
	 */
	public static class CreditCardItem {
		public String number = null;
		public String dateY = null;
		public String dateM = null;
		public String code = null;
	}
	
	/**
	 * Picks which parse branch and callback onSuccess uses. EvsarixNoneCallback leaves the response
	 * to the base handler.
	 */
	public EvsarixConstant.EvsarixCallbackEnum mCallbackEnum = EvsarixConstant.EvsarixCallbackEnum.EvsarixNoneCallback;
	    
	/**
	 * Leaves the enum at EvsarixNoneCallback, so responses go to the base handler until
	 * setCallbackEnum is called.
	 */
	public EvsarixTVShopHttpResponseHandler() {
    }
	
    public EvsarixTVShopHttpResponseHandler(EvsarixConstant.EvsarixCallbackEnum callbackEnum) {    	
    	this.mCallbackEnum = callbackEnum;
    }
    
    /**
     * onSuccess reads the field only when a response arrives, so the value at that moment picks
     * the branch.
     */
    public void setCallbackEnum(EvsarixConstant.EvsarixCallbackEnum callbackEnum) {    	
    	this.mCallbackEnum = callbackEnum;
    }
    
    public EvsarixConstant.EvsarixCallbackEnum getCallbackEnum() {    	
    	return this.mCallbackEnum;
    }

    public static class VerifyOtpCodeItem {
        public String merchantTradeNo = "";
        public String paymentDate = "";
        public String paymentType = "";
        public String simulatePaid = "";
        public int tradeAmt = 0;
        public String tradeDate = "";
        public String tradeNo = "";
        public String rtnMsg = "";
        public String rtnCode = "";

        /**
         * The keys here are PascalCase, unlike the snake_case keys elsewhere. There is no null
         * check, so the object must be non-null. Fields start as "" and stay "" for missing keys,
         * and tradeAmt becomes 0.
         */
        public VerifyOtpCodeItem(JSONObject jsonObject) {
            this.merchantTradeNo    = jsonObject.optString("MerchantTradeNo");
            this.paymentDate        = jsonObject.optString("PaymentDate");
            this.paymentType        = jsonObject.optString("PaymentType");
            this.simulatePaid       = jsonObject.optString("SimulatePaid");
            this.tradeAmt           = jsonObject.optInt("TradeAmt");
            this.tradeDate          = jsonObject.optString("TradeDate");
            this.tradeNo            = jsonObject.optString("TradeNo");
            this.rtnMsg             = jsonObject.optString("RtnMsg");
            this.rtnCode            = jsonObject.optString("RtnCode");
        }
    }

    public static class CreateOrderItem {
        public String merchantTradeNo = "";
        public String otpExpiredTime = "";
        public String tradeDate = "";
        public String tradeNo = "";
        public String rtnMsg = "";
        public String rtnCode = "";

        /**
         * Same PascalCase reading as VerifyOtpCodeItem, again requiring a non-null object.
         */
        public CreateOrderItem(JSONObject jsonObject) {
            this.merchantTradeNo    = jsonObject.optString("MerchantTradeNo");
            this.otpExpiredTime     = jsonObject.optString("OtpExpiredTime");
            this.tradeDate          = jsonObject.optString("TradeDate");
            this.tradeNo            = jsonObject.optString("TradeNo");
            this.rtnMsg             = jsonObject.optString("RtnMsg");
            this.rtnCode            = jsonObject.optString("RtnCode");
        }
    }
    
    /**
     * Logs every field without checking DBG, and item must be non-null. errMsg is the response's
     * "errMsg" value, or "" when absent. The OrderItem overload below is the one the
     * CreateOrderCallback branch calls.
     */
    public void onCreateOrderSuccess(int statusCode, String errMsg, CreateOrderItem item){
        Log.d(TAG,
                "onCreateOrderSuccess statusCode=" + statusCode + "\n" +
                        ", Environment=" + EvsarixConstant.Environment.getName() + "\n" +
                        ", errMsg=" + errMsg + "\n" +
                        ", item.merchantTradeNo=" + item.merchantTradeNo + "\n" +
                        ", item.tradeNo=" + item.tradeNo + "\n" +
                        ", item.rtnCode=" + item.rtnCode + "\n" +
                        ", item.rtnMsg=" + item.rtnMsg + "\n" +
                        ", item.tradeDate=" + item.tradeDate + "\n" +
                        ", item.otpExpiredTime=" + item.otpExpiredTime
        );
    }

    /**
     * Default for AllPayVerifyOtpCodeCallback. It logs unconditionally and dereferences item.
     */
    public void onVerifyOtpCodeSuccess(int statusCode, String errMsg, VerifyOtpCodeItem item){
        Log.d(TAG,
                "onVerifyOtpCodeSuccess statusCode=" + statusCode + "\n" +
                        ", Environment=" + EvsarixConstant.Environment.getName() + "\n" +
                        ", errMsg=" + errMsg + "\n" +
                        ", item.merchantTradeNo=" + item.merchantTradeNo + "\n" +
                        ", item.paymentDate=" + item.paymentDate + "\n" +
                        ", item.paymentType=" + item.paymentType + "\n" +
                        ", item.rtnCode=" + item.rtnCode + "\n" +
                        ", item.rtnMsg=" + item.rtnMsg + "\n" +
                        ", item.simulatePaid=" + item.simulatePaid + "\n" +
                        ", item.tradeAmt=" + item.tradeAmt + "\n" +
                        ", item.tradeDate=" + item.tradeDate + "\n" +
                        ", item.tradeNo=" + item.tradeNo
        );
    }

	/**
	 * Receives the root categories, each carrying its subtree. The list is empty when "taxonomies"
	 * is missing.
	 */
	public void onTaxonomyListSuccess(int statusCode, ArrayList<EvsarixTVShopHttpResponseHandler.CategoryItem> dataList){
		if(DBG){
			Log.d(TAG, 
					"onTaxonomyListSuccess statusCode=" + statusCode + "\n"
					+ ", dataList(count)=" + dataList.size()
					);
		}
	}
    
    /**
     * The only default callback that checks its argument for null. The ProductCallback branch
     * passes a non-null item.
     */
    public void onProductSuccess(int statusCode, ProductItem productItem){
    	if(DBG){
			if(productItem != null){
	    		Log.d(TAG, 
						"onProductSuccess statusCode=" + statusCode + "\n"
						+ ", productItem.name : " + productItem.name + "\n"
						+ ", productItem.description : " + productItem.description
						);
			}
			else{
	    		Log.d(TAG, 
						"onProductSuccess statusCode=" + statusCode + "\n"
						+ ", productItem.size : 0"
						);
			}
		}
    }
    
    /**
     * dataList is non-null and may be empty.
     */
    public void onProductListSuccess(int statusCode, ArrayList<ProductItem> dataList){
    	if(DBG){
    		Log.d(TAG, 
					"onProductListSuccess statusCode=" + statusCode + "\n"
					+ ", dataList(count)=" + dataList.size()
					);
		}
    }
    
    /**
     * Orders arrive in array order, and the list is empty when "orders" is missing.
     */
    public void onOrderListSuccess(int statusCode, ArrayList<OrderItem> dataList){
    	if(DBG){
    		Log.d(TAG, 
					"onOrderListSuccess statusCode=" + statusCode + "\n"
					+ ", dataList(count)=" + dataList.size()
					);
		}
    }
    
    /**
     * OrderItem does not override toString, so this logs Object's default form of class name and
     * hash.
     */
    public void onCreateOrderSuccess(int statusCode, OrderItem item){
    	if(DBG){
    		Log.d(TAG, 
					"onCreateOrderSuccess statusCode=" + statusCode + "\n"
					+ ", item=" + item.toString()
					);
		}
    }
    
    /**
     * item is parsed from the response's "variant" object.
     */
    public void onAddOrderItemSuccess(int statusCode, ProductVariantItem item){
    	if(DBG){
    		Log.d(TAG, 
					"onAddOrderItemSuccess statusCode=" + statusCode + "\n"
					+ ", item=" + item.toString()
					);
		}
    }
    
    public void onOrderDetailSuccess(int statusCode, OrderItem item){
    	if(DBG){
    		Log.d(TAG, 
					"onOrderDetailSuccess statusCode=" + statusCode + "\n"
					+ ", item=" + item.toString()
					);
		}
    }
    
    /**
     * No body is parsed for a delete. Only the status code is passed.
     */
    public void onDeleteOrderItemSuccess(int statusCode){
    	if(DBG){
    		Log.d(TAG, 
					"onDeleteOrderItemSuccess statusCode=" + statusCode
					);
		}
    }
    
    /**
     * item is the whole response parsed as a single line item.
     */
    public void onUpdateOrderItemSuccess(int statusCode, OrderLineItem item){
    	if(DBG){
    		Log.d(TAG, 
					"onUpdateOrderItemSuccess statusCode=" + statusCode + "\n"
					+ ", item=" + item.toString()
					);
		}
    }
    
    public void onCancelOrderSuccess(int statusCode, OrderItem item){
    	if(DBG){
    		Log.d(TAG, 
					"onCancelOrderSuccess statusCode=" + statusCode + "\n"
					+ ", item=" + item.toString()
					);
		}
    }
    
    /**
     * userItem comes from the first entry of the "users" array.
     */
    public void onUserProfileSuccess(int statusCode, UserItem userItem){
    	if(DBG){
    		Log.d(TAG, 
					"onUserProfileSuccess statusCode=" + statusCode + "\n"
					+ ", userItem : " + userItem.toString()
					);
		}
    }
    
    public void onCheckoutOrderSuccess(int statusCode, OrderItem item){
    	if(DBG){
    		Log.d(TAG, 
					"onCheckoutOrderSuccess statusCode=" + statusCode + "\n"
					+ ", item=" + item.toString()
					);
		}
    }
    
    /**
     * cities is null, not empty, when the response has no "cities" array.
     */
    public void onCitySuccess(int statusCode, ArrayList<CityItem> cities){
    	if(DBG){
    		Log.d(TAG, 
					"onCitySuccess statusCode=" + statusCode + "\n"
					+ ", item=" + cities.toString()
					);
		}
    }
    
    /**
     * streets is null when the response has no "roads" array.
     */
    public void onRoadSuccess(int statusCode, ArrayList<RoadItem> streets){
    	if(DBG){
    		Log.d(TAG, 
					"onRoadSuccess statusCode=" + statusCode + "\n"
					+ ", item=" + streets.toString()
					);
		}
    }
    
    /**
     * The addressList inside may be null when "addresses" was missing.
     */
    public void onUserAddressListSuccess(int statusCode, AddressPageItem addressPageItem){
    	if(DBG){
    		Log.d(TAG, 
					"onUserAddressListSuccess statusCode=" + statusCode + "\n"
					+ ", addressPageItem : " + addressPageItem.toString()
					);
		}
    }
    
    /**
     * addressItem is the whole response parsed as one address, with its id in addressId.
     */
    public void onAddUserAddressSuccess(int statusCode, AddressItem addressItem){
    	if(DBG){
    		Log.d(TAG, 
					"onAddUserAddressSuccess statusCode=" + statusCode + "\n"
					+ ", addressItem : " + addressItem.toString()
					);
		}
    }
	
	public void onUpdateUserAddressSuccess(int statusCode, AddressItem addressItem){
    	if(DBG){
    		Log.d(TAG, 
					"onUpdateUserAddressSuccess statusCode=" + statusCode + "\n"
					+ ", addressItem : " + addressItem.toString()
					);
		}
	}
    
    public void onDeleteUserAddressSuccess(int statusCode){
    	if(DBG){
    		Log.d(TAG, 
					"onDeleteUserAddressSuccess statusCode=" + statusCode
					);
		}
    }
	
	/**
	 * bannerList is never null and has one entry per element of the response array.
	 */
	public void onGetBannerListSuccess(int statusCode, ArrayList<BannerItem> bannerList){
    	if(DBG){
    		Log.d(TAG, 
					"onGetBannerListSuccess statusCode=" + statusCode + "\n"
					+ ", videoList.size : " + bannerList.size()
					);
		}
    }
    
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {    	
    	// EvsarixNoneCallback hands the object to the base JsonHttpResponseHandler, so none of the
    	// typed callbacks run.
    	if(this.mCallbackEnum == EvsarixConstant.EvsarixCallbackEnum.EvsarixNoneCallback)
    	{
    		super.onSuccess(statusCode, headers, response);
    	}
    	else{
	        try {
				// The raw body may carry API keys and order tokens, so it is not logged
				if(DBG) Log.v(TAG, "onSuccess callback=" + this.mCallbackEnum);
                String errMsg;
                // errMsg is "" when the key is missing. Only the two AllPay branches pass it on.
                errMsg = response.optString("errMsg");

                // Enum values without a case here, such as BannerListCallback, fall to default,
                // and the object is dropped without any callback.
                switch (this.mCallbackEnum) {
                    case AllPayCreateOrderCallback: {
                        EvsarixTVShopHttpResponseHandler.CreateOrderItem item = new EvsarixTVShopHttpResponseHandler.CreateOrderItem(response);
                        onCreateOrderSuccess(statusCode, errMsg, item);
                        break;
                    }
                    case AllPayVerifyOtpCodeCallback: {
                        EvsarixTVShopHttpResponseHandler.VerifyOtpCodeItem item = new EvsarixTVShopHttpResponseHandler.VerifyOtpCodeItem(response);
                        onVerifyOtpCodeSuccess(statusCode, errMsg, item);
                        break;
                    }
					case TaxonomyListCallback: {
						JSONArray taxonomyList = response.optJSONArray("taxonomies");
						ArrayList<CategoryItem> tTaxonomyList = new ArrayList<>();

						if(taxonomyList != null){
							for(int i = 0; i < taxonomyList.length(); i++){
								// Each taxonomy must hold a "root" object. One missing root throws
								// JSONException, and no taxonomies are delivered.
								JSONObject rootObject = taxonomyList.getJSONObject(i).getJSONObject("root");
								tTaxonomyList.add(new EvsarixTVShopHttpResponseHandler.CategoryItem(rootObject));
							}
						}
						onTaxonomyListSuccess(statusCode, tTaxonomyList);
						break;
					}
                    case ProductCallback:
                        JSONArray jProducts = response.optJSONArray("products");
                        // Only the first product is used. A missing or empty "products" array gives
                        // null here. ProductItem(null) then builds an all-default item, so the
                        // callback receives a non-null ProductItem.
                        onProductSuccess(statusCode, new ProductItem(jProducts != null ? jProducts.optJSONObject(0) : null));
                        break;
                    case ProductListCallback:
                        JSONArray productList = response.optJSONArray("products");
                        ArrayList<ProductItem> productItemList = new ArrayList<EvsarixTVShopHttpResponseHandler.ProductItem>();
                        if (productList != null) {
                            for (int i = 0; i < productList.length(); i++) {
                                // Non-object elements are not skipped. They become products with
                                // default fields.
                                productItemList.add(new ProductItem(productList.optJSONObject(i)));
                            }
                        }
                        onProductListSuccess(statusCode, productItemList);
                        break;
                    case OrderListCallback:
                        JSONArray orderDataList = response.optJSONArray("orders");
                        ArrayList<OrderItem> items = new ArrayList<OrderItem>();
                        if (orderDataList != null) {
                            for (int i = 0; i < orderDataList.length(); i++) {
                                // Any order missing one of OrderItem's required keys throws, which
                                // sends the whole list response to onFailure.
                                items.add(new OrderItem(orderDataList.optJSONObject(i)));
                            }
                        }
                        onOrderListSuccess(statusCode, items);
                        break;
                    case OrderDetailCallback:
                        // Order detail, create, cancel and checkout all parse the top-level object
                        // itself as the order.
                        onOrderDetailSuccess(statusCode, new OrderItem(response));
                        break;
                    case CreateOrderCallback:
                        onCreateOrderSuccess(statusCode, new OrderItem(response));
                        break;
                    case AddOrderItemCallback:
                        // A missing "variant" object throws JSONException, which is routed to
                        // onFailure.
                        onAddOrderItemSuccess(statusCode, new ProductVariantItem(response.getJSONObject("variant")));
                        break;
                    case DeleteOrderItemCallback:
                        onDeleteOrderItemSuccess(statusCode);
                        break;
                    case UpdateOrderItemCallback:
                        onUpdateOrderItemSuccess(statusCode, new OrderLineItem(response));
                        break;
                    case UserProfileCallback:
                        // Needs a "users" array with at least one entry. Extra users are ignored,
                        // and a missing or empty array throws to onFailure.
                        onUserProfileSuccess(statusCode, new UserItem(response.getJSONArray("users").getJSONObject(0)));
                        break;
                    case CityCallback:
                        JSONArray jCities = response.optJSONArray("cities");
                        // cities stays null when the key is missing, so onCitySuccess gets null
                        // rather than an empty list. position mirrors the array index, so the
                        // third city gets 2.
                        ArrayList<CityItem> cities = null;
                        if(jCities != null) {
                            cities = new ArrayList<CityItem>();
                            for (int i = 0; i < jCities.length(); i++) {
                                CityItem cityItem = new CityItem(jCities.optJSONObject(i));
                                cityItem.position = i;
                                cities.add(cityItem);
                            }
                        }
                        onCitySuccess(statusCode, cities);
                        break;
                    case RoadCallback:
                        JSONArray jRoads = response.optJSONArray("roads");
                        // Same shape as the city branch: null without a "roads" array, otherwise
                        // position equals the index.
                        ArrayList<RoadItem> roads = null;
                        if(jRoads != null) {
                            roads = new ArrayList<RoadItem>();
                            for (int i = 0; i < jRoads.length(); i++) {
                                RoadItem streetItem = new RoadItem(jRoads.optJSONObject(i));
                                streetItem.position = i;
                                roads.add(streetItem);
                            }
                        }
                        onRoadSuccess(statusCode, roads);
                        break;
                    case CancelOrderCallback:
                        onCancelOrderSuccess(statusCode, new OrderItem(response));
                        break;
                    case CheckoutOrderCallback:
                        onCheckoutOrderSuccess(statusCode, new OrderItem(response));
                        break;
                    case UserAddressListCallback:
                        // The address list response is itself the paging object.
                        AddressPageItem rAddressPageItem = new AddressPageItem(response);
                        onUserAddressListSuccess(statusCode, rAddressPageItem);
                        break;
                    case AddUserAddressCallback:
                        // Add and update return one address as the top-level object.
                        AddressItem rAddressItem = new AddressItem(response);
                        onAddUserAddressSuccess(statusCode, rAddressItem);
                        break;
                    case UpdateUserAddressCallback:
                        onUpdateUserAddressSuccess(statusCode, new AddressItem(response));
                        break;
                    case DeleteUserAddressCallback:
                        onDeleteUserAddressSuccess(statusCode);
                        break;
                    default:
                        break;
                }
	        } catch (JSONException e) {
		        // Any JSONException from a required key ends up here. It is logged and handed to
		        // onFailure, so the subclass hears of it instead of a success callback.
		        Log.e(TAG, e.getMessage());
		        onFailure(statusCode, headers, e, response);
	        }
    	}
    }
	    
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
    	// The base handler is called first for every array response, whatever the enum.
    	super.onSuccess(statusCode, headers, response);
    	if(this.mCallbackEnum == EvsarixConstant.EvsarixCallbackEnum.EvsarixNoneCallback){
	    	super.onSuccess(statusCode, headers, response);
    	}
		else{
			// Only BannerListCallback parses arrays. Any other enum falls to default, and nothing
			// is delivered.
			switch (this.mCallbackEnum) {
				case BannerListCallback: {
					ArrayList<BannerItem> bannerList = new ArrayList<BannerItem>();
					// An element that is not an object gives a BannerItem left at its defaults.
					for(int i = 0; i < response.length(); i++){
						bannerList.add(new BannerItem(response.optJSONObject(i)));
					}
					onGetBannerListSuccess(statusCode, bannerList);
					break;
			    }
				default:
					break;
			}
    	}
	        
    }
	        
    @Override
    public void onFailure(int statusCode, Header[] headers,
            String responseString, Throwable throwable) {
    	super.onFailure(statusCode, headers, responseString, throwable);
    	if(DBG) Log.d(TAG, 
				"onFailure statusCode=" + statusCode + "\n"
				+ ", responseString=" + responseString
				);
		
		// An empty body with status 200 is handled as a successful empty response
		if (statusCode == 200 && responseString.equals("")) {
			// The empty object runs through the normal switch. DeleteOrderItemCallback reaches its
			// success callback. An OrderDetailCallback fails at OrderItem's required
			// total_quantity and lands in the JSONObject onFailure below. responseString must be
			// non-null for this check.
			this.onSuccess(statusCode, headers, new JSONObject());
		}
    }
	        
    @Override
    public void onFailure(int statusCode, Header[] headers,
            Throwable throwable, JSONObject errorResponse) {
    	// Reached from the library and from the JSONException catch in onSuccess, where
    	// errorResponse is the object that failed to parse. errorResponse is logged only when it
    	// is non-null.
    	super.onFailure(statusCode, headers, throwable, errorResponse);
    	if(DBG) Log.d(TAG, 
				"onFailure statusCode=" + statusCode
				);
        if(DBG && errorResponse != null){
			Log.d(TAG, "onFailure errorResponse=" + errorResponse.toString()
			);
        }
    }
	        

}
