/*
 * Runs a hand-driven check of the account, notification and weather client calls, one list row per
 * check. Each row's text is the name of a no-argument method on this activity; a tap looks that
 * method up by reflection and calls it, and the "test all" button taps every row in array order.
 * Rows 0 to 8 send requests through the framework managers and chain further requests inside
 * EvsarixHttpResponseHandler callbacks, throwing from assertTrue on any unexpected value. Each of
 * those checks ends by calling updateTestResult with its own hard-coded row index, which appends a
 * pass or fail suffix to the shared testFunctionList array and refreshes the adapter built on it.
 * The rows after that only start a separate activity and never write a result back.
 */
package com.evsarix.agtopmanager_dev;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.evsarix.evsarix.framework.EvsarixAccountManager;
import com.evsarix.evsarix.framework.EvsarixDBProfileManager;
import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler;
import com.evsarix.evsarix.framework.EvsarixNotificationCenter;
import com.evsarix.evsarix.framework.EvsarixWeatherManager;
import com.evsarix.testAPI.activity.AnnouncementAPIActivity;
import com.evsarix.testAPI.activity.ChannelAPIActivity;
import com.evsarix.testAPI.activity.FavoriteAPIActivity;
import com.evsarix.testAPI.activity.FollowAPIActivity;
import com.evsarix.testAPI.activity.HistoryAPIActivity;
import com.evsarix.testAPI.activity.LayoutAPIActivity;
import com.evsarix.testAPI.activity.LiveVideoAPIActivity;
import com.evsarix.testAPI.activity.PackageAPIActivity;
import com.evsarix.testAPI.activity.PlaylistAPIActivity;
import com.evsarix.testAPI.activity.RecommendAPIActivity;
import com.evsarix.testAPI.activity.ReportAPIActivity;
import com.evsarix.testAPI.activity.SearchAPIActivity;
import com.evsarix.testAPI.activity.ShareAPIActivity;
import com.evsarix.testAPI.activity.TVShopAPIActivity;
import com.evsarix.testAPI.activity.TrailerAPIActivity;
import com.evsarix.testAPI.activity.VideoAPIActivity;
import com.evsarix.testAPI.activity.WatchAPIActivity;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.http.Header;
import org.json.JSONObject;

public class EvsarixAccountManagerTestActivity extends Activity {
	
	/**
	 * Tag passed to Log.d by the static log helper; both static assertTrue overloads can reach it
	 * without an instance.
	 */
	private static String TAG = "EvsarixAccountManagerTestActivity";
	/**
	 * Two rules tie this array to the rest of the class. Each entry must equal the name of a
	 * declared no-argument method, because the click listener resolves it with getDeclaredMethod.
	 * An entry's position must match the literal index its method passes to updateTestResult. For
	 * example, testCheckUserToken sits at position 8 and reports with updateTestResult(8, ...), so
	 * moving an entry means changing that literal too. The array is also the adapter's data and is
	 * rewritten in place with result suffixes.
	 */
	private String[] testFunctionList ={"testGetRegisteredNotificationApplist", "testRegisterForMqttClientInfo", "testaddLocationToUserSubscribeWeatherList", "testremoveLocationFromUserSubscribeWeatherList",
	                                    "testgetUserSubscribeWeatherList", "testgetWeatherVideoList", "testsetUserPreferWeatherImg", "testLocalLocationInfoItem", "testCheckUserToken",	"testChannelAPI",
	                                    "testFavoriteAPI", "testFollowAPI",	"testLayoutAPI", "testPlaylistAPI", "testRecommendAPI", "testReportAPI", "testSearchAPI", "testShareAPI",
	                                    "testVideoAPI", "testWatchAPI", "testHistoryAPI", "testTrailerAPI", "testLiveVideoAPI", "testPackageAPI",  "testAnnouncementAPI","testTVShopAPI"};
	private ArrayAdapter<String> functionListAdapter;
	/**
	 * Receiver for method.invoke inside the anonymous click listener, where this would refer to
	 * the listener and not the activity.
	 */
	private EvsarixAccountManagerTestActivity mActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must provide both the listView and testAllBtn ids looked up below, or
		// findViewById returns null and the later calls fail.
		setContentView(R.layout.agtopaccountmanager_list_test);
		mActivity = this;
		
		final ListView listView = (ListView) findViewById(R.id.listView);
		// simple_list_item_1 renders each array string as one line of text, so the visible row is
		// exactly the current array element, suffix included.
		functionListAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, testFunctionList);
		listView.setAdapter(functionListAdapter);
		
		// Each list entry is the name of a test method, invoked by reflection
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The lookup uses the row's text. A suffix that updateTestResult appended is
				// dropped first, so tapping the same row again runs its test again.
				testFunctionList[position] = testFunctionList[position].split(" ")[0];
				// For example, a row reading "testCheckUserToken is OK" yields
				// "testCheckUserToken" here. This only works because no method name contains a
				// space.
				String methodName = testFunctionList[position];
				try {
					// With no parameter types given, only a no-argument method of that name is
					// found, and only one declared on this class itself.
					Method method = EvsarixAccountManagerTestActivity.class.getDeclaredMethod(methodName);
					// The call returns as soon as the test has sent its first request. Pass or
					// fail arrives later through a callback, so a failing network check does not
					// surface as an exception here.
					method.invoke(mActivity);					
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}			
		});
		
		Button testAllBtn = (Button)findViewById(R.id.testAllBtn);
		// The login state is read once, when the activity is created, and appended to the button
		// label. Logging in or out later does not change the label.
		testAllBtn.setText(testAllBtn.getText()+", User login="+EvsarixAccountManager.defaultManager().isUserLogin());
		testAllBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// performItemClick goes through the same item listener as a tap, so each row's
				// method runs in array order. The request-based checks return at once, so their
				// suffixes appear in whatever order the responses come back, and the later rows
				// start their activities one after another.
				for (int position = 0; position < testFunctionList.length; position++) {
					listView.performItemClick(null, position, position);
				}
			}
			
		});
	}	
	
	public void testGetRegisteredNotificationApplist()
	{
		// Row 0 passes only on status 200, success true and exactly seven registered apps. A null
		// app list throws inside the try and marks the row failed. This is the only callback
		// overridden here, so it is the only path that can mark row 0.
		EvsarixNotificationCenter.defaultCenter().getRegisteredNotificationApplist(new EvsarixHttpResponseHandler(){

			@Override
			public void onApplistSuccess(int statusCode, Boolean success, String errMsg,
					AppItem[] appListItems) {
				try {
					assertTrue(statusCode == 200);
					assertTrue(success == true);
					assertTrue(appListItems.length == 7);
					EvsarixAccountManagerTestActivity.this.updateTestResult(0, true);
				} catch (Exception e) {
					EvsarixAccountManagerTestActivity.this.updateTestResult(0, false);
					e.printStackTrace();
				}					
			}
			
		});				
	}
	
	public void testRegisterForMqttClientInfo()
	{
		// Row 1 passes when the response carries a non-null client id. A null clientInfo throws a
		// NullPointerException, which the catch turns into a failure.
		EvsarixAccountManager.defaultManager().registerForMqttClientInfo(new EvsarixHttpResponseHandler(){

			@Override
			public void onMqclientRegisterSuccess(int statusCode, Boolean success, String errMsg, ClientInfo clientInfo) {
				try
				{
					assertTrue(statusCode == 200);
					assertTrue(success == true);
					assertTrue(clientInfo.clientId!=null);
					EvsarixAccountManagerTestActivity.this.updateTestResult(1, true);
				}
				catch(Exception e)
				{
					EvsarixAccountManagerTestActivity.this.updateTestResult(1, false);
					e.printStackTrace();
				}
			}		
		});		
	}	

	public void testaddLocationToUserSubscribeWeatherList()
	{		
		// These four values are the ones compared field by field against the subscription list
		// returned after the add.
		EvsarixHttpResponseHandler.LocationInfo info = new EvsarixHttpResponseHandler.LocationInfo();
		info.country = "Taiwan";
		info.city = "Taipei";
		info.locationId = "77.77.77.77";
		info.imgUrl = "yo_url";
		
		// The chain is add Taipei, list and expect exactly one entry, add Tokyo, then list and
		// expect two. Each step is issued only from inside the previous success callback, so the
		// requests cannot overlap. The user's subscription list must be empty at the start, or the
		// length check of one fails.
		EvsarixWeatherManager.defaultManager().addLocationToUserSubscribeWeatherList(info, new EvsarixHttpResponseHandler(){
			
			@Override
			public void onAddLocationSubscribeSuccess(int statusCode, Boolean success,
					String errMsg) {
				try {
					assertTrue(success == true && statusCode==200);
					
					// Both overloads of onUserSubscribedWeatherListSuccess are overridden, one
					// taking an array and one a single item, so the check works whichever form the
					// manager delivers. Only the array form goes on to add the second location.
					EvsarixWeatherManager.defaultManager().getUserSubscribeWeatherList(new EvsarixHttpResponseHandler(){
						
						@Override
						public void onUserSubscribedWeatherListSuccess(int statusCode, Boolean success,
								String errMsg, LocationInfo[] locationInfoList) {
							
							try{
								// The length is asserted before indexing, so an empty array
								// becomes an assertion failure rather than an index exception. A
								// null array throws a NullPointerException instead. The catch
								// marks row 2 failed in every case.
								assertTrue(locationInfoList.length == 1);
								LocationInfo locationInfoItem = locationInfoList[0];
								
								assertTrue(success == true && statusCode==200);
								assertTrue(locationInfoItem.country.equals("Taiwan"));
								assertTrue(locationInfoItem.city.equals("Taipei"));
								assertTrue(locationInfoItem.locationId.equals("77.77.77.77"));												
								assertTrue(locationInfoItem.imgUrl.equals("yo_url"));
								
								LocationInfo info = new LocationInfo();
								info.country = "Japan";
								info.city = "Tokyo";
								info.locationId = "77.77.77.78";
								info.imgUrl = "yo_url2";
								
								// This second add is nested so that it runs only after the first
								// location has been confirmed on the server.
								EvsarixWeatherManager.defaultManager().addLocationToUserSubscribeWeatherList(info, new EvsarixHttpResponseHandler(){
									
									@Override
									public void onAddLocationSubscribeSuccess(int statusCode, Boolean success,
											String errMsg) {
										
										try {
											assertTrue(success == true && statusCode==200);
											
											EvsarixWeatherManager.defaultManager().getUserSubscribeWeatherList(new EvsarixHttpResponseHandler(){
												@Override
												public void onUserSubscribedWeatherListSuccess(int statusCode, Boolean success,
														String errMsg, LocationInfo[] locationInfolist) {
												
													try{
														assertTrue(success == true && statusCode==200);
														assertTrue(locationInfolist.length == 2); // [0] = 77.77.77.77, [1] = 77.77.77.78
														LocationInfo locationInfoItem = locationInfolist[1];
														assertTrue(locationInfoItem.locationId.equals("77.77.77.78"));
														EvsarixAccountManagerTestActivity.this.updateTestResult(2, true);
													}
													catch (Exception e)
													{
														e.printStackTrace();
														EvsarixAccountManagerTestActivity.this.updateTestResult(2, false);
													}													
												}			
												
												// The single-item form after the second add expects
												// the newly added location, not the first one.
												@Override
												public void onUserSubscribedWeatherListSuccess(
														int statusCode, Boolean success, String errMsg,
														LocationInfo locationInfoItem) {
												
													try{
														assertTrue(success == true && statusCode==200);
														assertTrue(locationInfoItem.locationId.equals("77.77.77.78"));
														EvsarixAccountManagerTestActivity.this.updateTestResult(2, true);
													}
													catch (Exception e)
													{
														e.printStackTrace();
														EvsarixAccountManagerTestActivity.this.updateTestResult(2, false);
													}													
												}
													
											});
										}
										catch (Exception e) {
											e.printStackTrace();
											EvsarixAccountManagerTestActivity.this.updateTestResult(2, false);
										}										
									}
								});
							}
							catch (Exception e)
							{
								e.printStackTrace();
								EvsarixAccountManagerTestActivity.this.updateTestResult(2, false);
							}
						}
						
						// The single-item form of the first listing compares all four fields and
						// passes row 2 without adding the second location.
						@Override
						public void onUserSubscribedWeatherListSuccess(int statusCode,
										Boolean success, String errMsg, LocationInfo locationInfoItem) {
							
							try{
								assertTrue(success == true && statusCode==200);
								assertTrue(locationInfoItem.country.equals("Taiwan"));
								assertTrue(locationInfoItem.city.equals("Taipei"));
								assertTrue(locationInfoItem.locationId.equals("77.77.77.77"));												
								assertTrue(locationInfoItem.imgUrl.equals("yo_url"));
								EvsarixAccountManagerTestActivity.this.updateTestResult(2, true);
							}
							catch (Exception e)
							{
								e.printStackTrace();
								EvsarixAccountManagerTestActivity.this.updateTestResult(2, false);
							}													
						}	
					});
				} 
				catch (Exception e) {
					e.printStackTrace();
					EvsarixAccountManagerTestActivity.this.updateTestResult(2, false);
				}				
			}	
		});	
	}
	
	
	/**
	 * Row 3 adds Taipei, confirms it is listed, removes it by locationId, then lists again and
	 * expects nothing. Every step runs inside the previous step's success callback.
	 */
	public void testremoveLocationFromUserSubscribeWeatherList()
	{
		EvsarixHttpResponseHandler.LocationInfo info = new EvsarixHttpResponseHandler.LocationInfo();
		info.country = "Taiwan";
		info.city = "Taipei";
		info.locationId = "77.77.77.77";
		info.imgUrl = "yo_url";		
		
		EvsarixWeatherManager.defaultManager().addLocationToUserSubscribeWeatherList(info, new EvsarixHttpResponseHandler(){
			@Override
			public void onAddLocationSubscribeSuccess(int statusCode, Boolean success,
					String errMsg) {
				
				try {
					assertTrue(success == true && statusCode==200);
					
					EvsarixWeatherManager.defaultManager().getUserSubscribeWeatherList(new EvsarixHttpResponseHandler(){
																									
						@Override
						public void onUserSubscribedWeatherListSuccess(int statusCode, Boolean success,
								String errMsg, LocationInfo[] locationInfolist) {
							
							try{
								assertTrue(success == true && statusCode==200);
								// This indexes without checking the length. An empty or null array
								// throws here, and the catch below marks row 3 failed.
								LocationInfo locationInfoItem = locationInfolist[0];
								assertTrue(locationInfoItem.locationId.equals("77.77.77.77"));
								
								// The removal is keyed by the locationId string alone, the same
								// value the add sent.
								EvsarixWeatherManager.defaultManager().removeLocationFromUserSubscribeWeatherList("77.77.77.77", new EvsarixHttpResponseHandler(){

									@Override
									public void onRemoveLocationSubscribeSuccess(int statusCode,
											Boolean success, String errMsg) {
										
										try {
											// errMsg is logged before the status check, so the
											// server's message is visible even when the assertion
											// then fails.
											log("EvsarixWeatherManager onRemoveLocationSubscribeSuccess errMsg="+errMsg);
											assertTrue(statusCode == 200 && success);
											
											EvsarixWeatherManager.defaultManager().getUserSubscribeWeatherList(new EvsarixHttpResponseHandler(){
												
												@Override
												public void onUserSubscribedWeatherListSuccess(int statusCode, Boolean success,
														String errMsg, LocationInfo[] locationInfolist) {
													try{
														assertTrue(statusCode == 200 && success);	

														
														// A null array and an empty array both count as the
														// expected empty result. Any remaining entry forces
														// a failure through assertTrue(false).
														if(locationInfolist != null && locationInfolist.length != 0)			
															assertTrue(false); // Should empty														
														
														
														EvsarixAccountManagerTestActivity.this.updateTestResult(3, true);
													}
													catch (Exception e)
													{
														e.printStackTrace();
														EvsarixAccountManagerTestActivity.this.updateTestResult(3, false);
													}														
												}		
												
						
											});
										}
										catch (Exception e) {
											e.printStackTrace();
											EvsarixAccountManagerTestActivity.this.updateTestResult(3, false);
										}
									}
									
								});
							}
							catch (Exception e)
							{
								e.printStackTrace();
								EvsarixAccountManagerTestActivity.this.updateTestResult(3, false);
							}
						}						
					});
				} 
				catch (Exception e) {
					e.printStackTrace();
					EvsarixAccountManagerTestActivity.this.updateTestResult(3, false);
				}					
			}		
		});		
	}		
	
	/**
	 * Row 4 adds Taipei and then reads the list back. The array form checks the first entry's id
	 * before the length, so an extra leftover subscription still fails, on the length check of
	 * one.
	 */
	public void testgetUserSubscribeWeatherList()
	{
		EvsarixHttpResponseHandler.LocationInfo info = new EvsarixHttpResponseHandler.LocationInfo();
		info.country = "Taiwan";
		info.city = "Taipei";
		info.locationId = "77.77.77.77";
		info.imgUrl = "yo_url";
		
		
		EvsarixWeatherManager.defaultManager().addLocationToUserSubscribeWeatherList(info, new EvsarixHttpResponseHandler(){
			
			@Override
			public void onAddLocationSubscribeSuccess(int statusCode, Boolean success,
					String errMsg) {
				
				try {
					assertTrue(success == true && statusCode==200);	
					
					EvsarixWeatherManager.defaultManager().getUserSubscribeWeatherList(new EvsarixHttpResponseHandler(){
					
						@Override
						public void onUserSubscribedWeatherListSuccess(int statusCode, Boolean success,
								String errMsg, LocationInfo locationInfoItem) {
							
							try{
								assertTrue(success == true && statusCode==200);
								assertTrue(locationInfoItem.locationId.equals("77.77.77.77"));
								EvsarixAccountManagerTestActivity.this.updateTestResult(4, true);
							}
							catch (Exception e)
							{
								e.printStackTrace();
								EvsarixAccountManagerTestActivity.this.updateTestResult(4, false);
							}																									
						}						

						@Override
						public void onUserSubscribedWeatherListSuccess(
								int statusCode, Boolean success, String errMsg,
								LocationInfo[] locationInfolist) {
							try{
								assertTrue(success == true && statusCode==200);
								LocationInfo locationInfoItem = locationInfolist[0];
								assertTrue(locationInfoItem.locationId.equals("77.77.77.77"));
								
								assertTrue(locationInfolist.length == 1);
								
								EvsarixAccountManagerTestActivity.this.updateTestResult(4, true);
							}
							catch (Exception e)
							{
								e.printStackTrace();
								EvsarixAccountManagerTestActivity.this.updateTestResult(4, false);
							}																									
						}		
			
					});
				} 
				catch (Exception e) {
					e.printStackTrace();
					EvsarixAccountManagerTestActivity.this.updateTestResult(4, false);
				}									
			}		
		});		
	}	
	
	/**
	 * Row 5 subscribes Taipei and then asks for weather videos for that locationId on a fixed date
	 * string. The single-item form passes only when channelID is an empty string, and the array
	 * form only when exactly two videos come back.
	 */
	public void testgetWeatherVideoList()
	{
		EvsarixHttpResponseHandler.LocationInfo info = new EvsarixHttpResponseHandler.LocationInfo();
		info.country = "Taiwan";
		info.city = "Taipei";
		info.locationId = "77.77.77.77";
		info.imgUrl = "yo_url";
		
		EvsarixWeatherManager.defaultManager().addLocationToUserSubscribeWeatherList(info, new EvsarixHttpResponseHandler(){
			
			@Override
			public void onAddLocationSubscribeSuccess(int statusCode, Boolean success,
					String errMsg) {
				
				try {
					assertTrue(success == true && statusCode==200);
					
					EvsarixWeatherManager.defaultManager().getWeatherVideoList("77.77.77.77", "20150323", new EvsarixHttpResponseHandler(){
						
						@Override
						public void onUserWeatherVideoListSuccess(int statusCode, Boolean success,
								String errMsg, VideoItem weatherVideoList) {
						
							try{
								assertTrue(success == true && statusCode==200);
								// Calling equals on the literal puts the null check on the literal
								// side. A null channelID simply fails the assertion, while a null
								// weatherVideoList throws and is caught.
								assertTrue("".equals(weatherVideoList.channelID));
								EvsarixAccountManagerTestActivity.this.updateTestResult(5, true);
							}
							catch (Exception e)
							{
								e.printStackTrace();
								EvsarixAccountManagerTestActivity.this.updateTestResult(5, false);
							}
						}
						
						@Override
						public void onUserWeatherVideoListSuccess(
								int statusCode, Boolean success, String errMsg,
								VideoItem[] weatherVideoList) {

							try{
								assertTrue(success == true && statusCode==200);
								assertTrue(weatherVideoList.length == 2);
								EvsarixAccountManagerTestActivity.this.updateTestResult(5, true);
							}
							catch (Exception e)
							{
								e.printStackTrace();
								EvsarixAccountManagerTestActivity.this.updateTestResult(5, false);
							}
						}	
						
					});
				} 
				catch (Exception e) {
					e.printStackTrace();
					EvsarixAccountManagerTestActivity.this.updateTestResult(5, false);
				}								
			}	
					
		});			
	}	
	
	
	/**
	 * Row 6 adds Taipei, replaces its image URL with "replaced_url", then lists. The single-item
	 * form checks both the id and the new URL. The array form checks only the first entry's
	 * locationId.
	 */
	public void testsetUserPreferWeatherImg()
	{			
		EvsarixHttpResponseHandler.LocationInfo info = new EvsarixHttpResponseHandler.LocationInfo();
		info.country = "Taiwan";
		info.city = "Taipei";
		info.locationId = "77.77.77.77";
		info.imgUrl = "yo_url";
		
		EvsarixWeatherManager.defaultManager().addLocationToUserSubscribeWeatherList(info, new EvsarixHttpResponseHandler(){
			
			@Override
			public void onAddLocationSubscribeSuccess(int statusCode, Boolean success,
					String errMsg) {
				
				try {
					assertTrue(success == true && statusCode==200);	
					// The image change is sent only after the add succeeded, so the locationId it
					// names already exists on the server.
					EvsarixWeatherManager.defaultManager().setUserPreferWeatherImg("77.77.77.77", "replaced_url", new EvsarixHttpResponseHandler(){
						
						@Override
						public void onSetDefaultLocationImgSuccess(int statusCode,
								Boolean success, String errMsg) {
							
							
							try {
								assertTrue(success == true && statusCode==200);
								EvsarixWeatherManager.defaultManager().getUserSubscribeWeatherList(new EvsarixHttpResponseHandler(){
								
									@Override
									public void onUserSubscribedWeatherListSuccess(int statusCode, Boolean success,
											String errMsg, LocationInfo locationInfoItem) {
										
										try{
											assertTrue(success == true && statusCode==200);
											assertTrue(locationInfoItem.locationId.equals("77.77.77.77"));
											assertTrue(locationInfoItem.imgUrl.equals("replaced_url"));
											EvsarixAccountManagerTestActivity.this.updateTestResult(6, true);
										}
										catch (Exception e)
										{
											e.printStackTrace();
											EvsarixAccountManagerTestActivity.this.updateTestResult(6, false);
										}																									
									}		
									
									@Override
									public void onUserSubscribedWeatherListSuccess(
											int statusCode, Boolean success, String errMsg,
											LocationInfo[] locationInfolist) {
										
										try{
											
											assertTrue(success == true && statusCode==200);
											LocationInfo locationInfoItem = locationInfolist[0];
											assertTrue(locationInfoItem.locationId.equals("77.77.77.77"));
											
											EvsarixAccountManagerTestActivity.this.updateTestResult(6, true);
										}
										catch (Exception e)
										{
											e.printStackTrace();
											EvsarixAccountManagerTestActivity.this.updateTestResult(6, false);
										}																									
										
									}
								});
							} 
							catch (Exception e) {
								e.printStackTrace();
								EvsarixAccountManagerTestActivity.this.updateTestResult(6, false);
							}							
						}	
						
					});
				} 
				catch (Exception e) {
					e.printStackTrace();
					EvsarixAccountManagerTestActivity.this.updateTestResult(6, false);
				}				
			}
		});			
	}		
	
	
	/**
	 * Row 7 expects no logged-in user. If one is logged in, the first assertion throws before any
	 * request is sent and the outer catch marks the row failed. Otherwise it adds Taipei and
	 * checks all four fields of the first listed entry.
	 */
	public void testLocalLocationInfoItem()
	{
		try
		{	
			assertTrue(EvsarixAccountManager.defaultManager().isUserLogin() == false);
			
			EvsarixHttpResponseHandler.LocationInfo info = new EvsarixHttpResponseHandler.LocationInfo();
			info.country = "Taiwan";
			info.city = "Taipei";
			info.locationId = "77.77.77.77";
			info.imgUrl = "yo_url";
			EvsarixWeatherManager.defaultManager().addLocationToUserSubscribeWeatherList(info, new EvsarixHttpResponseHandler(){
				@Override
				public void onAddLocationSubscribeSuccess(int statusCode, Boolean success,
						String errMsg) {
					
					try {
						assertTrue(success == true && statusCode==200);
						
						EvsarixWeatherManager.defaultManager().getUserSubscribeWeatherList(new EvsarixHttpResponseHandler(){
						
							@Override
							public void onUserSubscribedWeatherListSuccess(int statusCode, Boolean success,
									String errMsg, LocationInfo[] locationInfoList) {
								
								try{
									assertTrue(success == true && statusCode==200);
									LocationInfo locationInfoItem = locationInfoList[0];
									assertTrue(locationInfoItem.country.equals("Taiwan"));
									assertTrue(locationInfoItem.city.equals("Taipei"));
									assertTrue(locationInfoItem.locationId.equals("77.77.77.77"));
									assertTrue(locationInfoItem.imgUrl.equals("yo_url"));							
									EvsarixAccountManagerTestActivity.this.updateTestResult(7, true);
								}
								catch (Exception e)
								{
									e.printStackTrace();
									EvsarixAccountManagerTestActivity.this.updateTestResult(7, false);
								}						
							}
						});
					} 
					catch (Exception e) {
						e.printStackTrace();
						EvsarixAccountManagerTestActivity.this.updateTestResult(7, false);
					}					
				}		
			});			
		}		
		catch(Exception e)
		{
			e.printStackTrace();
			EvsarixAccountManagerTestActivity.this.updateTestResult(7, false);
		}
	}	
	
	
	/**
	 * Passes only on status 200 with success true and an empty error message. Any other response,
	 * or a call to onFailure, marks row 8 in the list as failed.
	 */
	public void testCheckUserToken()
	{		
		EvsarixAccountManager.defaultManager().checkUserTokenValid(new EvsarixHttpResponseHandler(){

			@Override
			public void onCheckUserTokenSuccess(int statusCode,
					Boolean success, String errMsg) {
				
				if(statusCode==200 && success)
				{
					try
					{
						// A null errMsg throws a NullPointerException from equals, which the catch
						// records as a failure, the same as a non-empty message.
						assertTrue(success == true && (errMsg.equals("") == true));
						EvsarixAccountManagerTestActivity.this.updateTestResult(8, true);
					}
					catch(Exception e)
					{
						e.printStackTrace();
						EvsarixAccountManagerTestActivity.this.updateTestResult(8, false);
					}
				}		
				else
				{	
					EvsarixAccountManagerTestActivity.this.updateTestResult(8, false);
				}
			}			
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) 
			{
				EvsarixAccountManagerTestActivity.this.updateTestResult(8, false);
			}				
		});
	}
	
	/**
	 * This and each method below only start another activity from an explicit Intent. None calls
	 * updateTestResult, so these rows never show a suffix.
	 */
	public void testChannelAPI()
	{
		 Intent newIntent = new Intent();
	     newIntent.setClass(this, ChannelAPIActivity.class);
	     startActivity(newIntent);		
	}
	
	public void testFavoriteAPI()
	{
		 Intent newIntent = new Intent();
	     newIntent.setClass(this, FavoriteAPIActivity.class);
	     startActivity(newIntent);		
	}

	public void testFollowAPI()
	{
		 Intent newIntent = new Intent();
	     newIntent.setClass(this, FollowAPIActivity.class);
	     startActivity(newIntent);		
	}

	public void testLayoutAPI()
	{
		 Intent newIntent = new Intent();
	     newIntent.setClass(this, LayoutAPIActivity.class);
	     startActivity(newIntent);		
	}
	
	public void testPlaylistAPI()
	{
		 Intent newIntent = new Intent();
	     newIntent.setClass(this, PlaylistAPIActivity.class);
	     startActivity(newIntent);		
	}
	
	public void testRecommendAPI()
	{
		 Intent newIntent = new Intent();
	     newIntent.setClass(this, RecommendAPIActivity.class);
	     startActivity(newIntent);	
	}
	
	public void testReportAPI()
	{
		 Intent newIntent = new Intent();
	     newIntent.setClass(this, ReportAPIActivity.class);
	     startActivity(newIntent);	
	}
	
	public void testSearchAPI()
	{
		 Intent newIntent = new Intent();
	     newIntent.setClass(this, SearchAPIActivity.class);
	     startActivity(newIntent);	
	}
	
	public void testShareAPI()
	{
		 Intent newIntent = new Intent();
	     newIntent.setClass(this, ShareAPIActivity.class);
	     startActivity(newIntent);	
	}
	
	public void testVideoAPI()
	{
		 Intent newIntent = new Intent();
	     newIntent.setClass(this, VideoAPIActivity.class);
	     startActivity(newIntent);	
	}
	
	public void testWatchAPI()
	{
		 Intent newIntent = new Intent();
	     newIntent.setClass(this, WatchAPIActivity.class);
	     startActivity(newIntent);	
	}
	
	public void testHistoryAPI()
	{
		 Intent newIntent = new Intent();
	     newIntent.setClass(this, HistoryAPIActivity.class);
	     startActivity(newIntent);	
		
	}
	
	public void testTrailerAPI()
	{
		 Intent newIntent = new Intent();
	     newIntent.setClass(this, TrailerAPIActivity.class);
	     startActivity(newIntent);	
		
	}
	
	public void testLiveVideoAPI()
	{
		 Intent newIntent = new Intent();
	     newIntent.setClass(this, LiveVideoAPIActivity.class);
	     startActivity(newIntent);	
		
	}
	
	public void testPackageAPI()
	{		
		 Intent newIntent = new Intent();
	     newIntent.setClass(this, PackageAPIActivity.class);
	     startActivity(newIntent);
	}
	
	public void testAnnouncementAPI()
	{		
		 Intent newIntent = new Intent();
	     newIntent.setClass(this, AnnouncementAPIActivity.class);
	     startActivity(newIntent);
	}
	
	public void testTVShopAPI()
	{		
		 Intent newIntent = new Intent();
	     newIntent.setClass(this, TVShopAPIActivity.class);
	     startActivity(newIntent);
	}
	
	/**
	 * The message is logged before the check, so it appears whether the assertion passes or not.
	 * When the method returns normally, the value is always true.
	 */
	public static boolean assertTrue(String msg, boolean expression) throws Exception {
	    log(msg);
	    if (!expression) {
	        throw new Exception("Assert failed");
	    }
	    return expression;
	}
	
	/**
	 * It throws a plain checked Exception so that the catch (Exception e) blocks in every callback
	 * treat a failed check the same way as a runtime error.
	 */
	public static boolean assertTrue(boolean expression) throws Exception {
	    if (!expression) {
	        throw new Exception("Assert failed");
	    }
	    return expression;
	}
	
	/**
	 * Every message goes out at debug level under TAG.
	 */
	private static void log(String string) {
		Log.d(TAG, string);
	}
	
	/**
	 * Updates the row of a finished test. The adapter was built over this same array, so writing
	 * the element and then notifying is enough to repaint the row. Every call appends another
	 * suffix; a tap on the row drops it before the test runs again.
	 */
	private void updateTestResult(int functionIndex, boolean isPASS)
	{
		if(isPASS)
		{
			// For example, a row reading "testCheckUserToken" becomes "testCheckUserToken is OK".
			// A second result without a tap in between makes it "testCheckUserToken is OK is
			// FAIL", and split(" ")[0] in the click listener still recovers the name.
			testFunctionList[functionIndex] = testFunctionList[functionIndex] + " is OK";
		}
		else
		{
			testFunctionList[functionIndex] = testFunctionList[functionIndex] + " is FAIL";
		}
		
		// The ListView repaints only after this call, because the array element was replaced
		// behind the adapter's back.
		functionListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The SDK database file is deleted only if it exists under external storage. A new
	 * EvsarixDBProfileManager then rebuilds the tables with updateAllTableAsLatest. When the file
	 * is absent, nothing happens at all.
	 */
	private void resetDatabase()
	{
		String storageFolder = Environment.getExternalStorageDirectory().getAbsolutePath();
		File databaseFile = new File(storageFolder+"/.agtopsdk/agtopuser.db");
		
		if (databaseFile.exists()){
			databaseFile.delete();
			
			EvsarixDBProfileManager dbProfileManager = new EvsarixDBProfileManager();
			log("Delet agtopuser local database");
			
			dbProfileManager.updateAllTableAsLatest();
			log("Update a new database now..");			
			
		}	    	
	}
}
