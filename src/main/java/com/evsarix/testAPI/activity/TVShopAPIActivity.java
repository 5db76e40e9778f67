/*
 * Runs manual checks of the TV shop order API from a list screen. Each row names a no-argument
 * method of this activity, and tapping the row calls that method by reflection. testCreateNewOrder
 * submits an order and, when every check on the response passes, stores the returned trade numbers
 * in fields. testVerifyOtpCodeFromPhone later sends those fields together with a code typed into a
 * dialog, so it depends on a successful order having run earlier in the same activity instance.
 * Callbacks report OK or FAIL into their row through updateTestResult, and the assertTrue helpers
 * turn a false check into an exception that the callbacks treat as a failure.
 */
package com.evsarix.testAPI.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.evsarix.evsarix.framework.EvsarixConstant;
import com.evsarix.evsarix.framework.EvsarixDBProfileManager;
import com.evsarix.evsarix.framework.EvsarixTVShopHttpResponseHandler;
import com.evsarix.evsarix.framework.EvsarixTVShopManager;
import com.evsarix.agtopmanager_dev.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.http.Header;

public class TVShopAPIActivity extends ActionBarActivity {

  private static String TAG = TVShopAPIActivity.class.getName();

  private ArrayAdapter<String> functionListAdapter;
  private TVShopAPIActivity mActivity;

  /**
   * Each entry is both a row label and a method name. Its index is the hardcoded index its test
   * passes to updateTestResult, so reordering entries means changing those indices too.
   */
  private String[] testFunctionList = {"testCreateNewOrder", "testVerifyOtpCodeFromPhone"};

  /**
   * Stays empty until a create-order response passes all its checks. The OTP test sends whatever
   * these fields hold when its button is tapped.
   */
  private String tradeNo = "";
  private String merchantTradeNo = "";

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_channel_api);
    mActivity = this;

    ListView listView = (ListView) this.findViewById(R.id.listView);
    functionListAdapter =
        new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, testFunctionList);
    listView.setAdapter(functionListAdapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Cuts off a result suffix left by an earlier run so the label is a method name again,
        // e.g. "testCreateNewOrder is OK" becomes "testCreateNewOrder". The array backs the
        // adapter, so the bare name shows after the next refresh.
        testFunctionList[position] = testFunctionList[position].split(" ")[0];
        String methodName = testFunctionList[position];
        try {
          // With no parameter types, getDeclaredMethod matches only a no-argument method. An
          // unknown name, or an exception thrown while the test starts, lands in a catch below
          // that only prints the trace.
          Method method = TVShopAPIActivity.class.getDeclaredMethod(methodName);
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
  }

  /**
   * Test create order on EShopping.
   */
  public void testCreateNewOrder() {
    String AppCode = null;
    // The comparison with OFFICIAL is case-sensitive, so any other environment name selects the
    // staging app code.
    if (EvsarixConstant.Environment.getName().equals("OFFICIAL")) {
      AppCode = EvsarixTVShopManager.APPCODE.ESHOPPING();
    } else {
      AppCode = EvsarixTVShopManager.APPCODE.STAGE();
    }
    // Sends a fixed credit-card test order with a freshly generated merchant trade number. The
    // outcome arrives later in the handler, not as a return value.
    EvsarixTVShopManager.defaultManager().createNewOrder(AppCode,
        EvsarixTVShopManager.getMerchantTradeNo(), 100, "EC商城購物", "手機20元X2#隨身碟60元X1",
        EvsarixTVShopManager.PAYMENTTYPE.CREDIT, "約翰", "0900000000", "1234561234561234", "2040", "12",
        "222", new EvsarixTVShopHttpResponseHandler() {
          @Override
          public void onCreateOrderSuccess(int statusCode, String errMsg, CreateOrderItem item) {
            super.onCreateOrderSuccess(statusCode, errMsg, item);
            // Only a 200 status runs the checks. Any other status, like an onFailure call, marks
            // row 0 as failed.
            if (statusCode == 200) {
              try {
                // The first false check throws and skips the rest, so the trade numbers are left
                // unchanged. A null rtnCode also ends in the catch, through a
                // NullPointerException.
                assertTrue(item.rtnMsg != null);
                assertTrue(item.merchantTradeNo != null);
                assertTrue(item.otpExpiredTime != null);
                assertTrue(!item.rtnCode.equals("10200122"));
                assertTrue(item.tradeDate != null);
                assertTrue(item.tradeNo != null);
                if (item.tradeNo != null) {
                  tradeNo = item.tradeNo;
                }
                if (item.merchantTradeNo != null) {
                  merchantTradeNo = item.merchantTradeNo;
                }
                updateTestResult(0, true);
              } catch (Exception e) {
                e.printStackTrace();
                updateTestResult(0, false);
              }
            } else {
              updateTestResult(0, false);
            }
          }

          @Override
          public void onFailure(int statusCode, Header[] headers, Throwable throwable,
              org.json.JSONObject errorResponse) {
            updateTestResult(0, false);
          }
        });
  }

  /**
   * Test verify otp code on EShopping.
   */
  public void testVerifyOtpCodeFromPhone() {
    LayoutInflater inflater = LayoutInflater.from(this);
    final Dialog mDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    View mDialogView = inflater.inflate(R.layout.dialog_otpcode, null);
    final EditText etOtpCode = (EditText) mDialogView.findViewById(R.id.etOtpCode);
    Button btSendOtpCode = (Button) mDialogView.findViewById(R.id.btSendOtpCode);
    btSendOtpCode.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Only a four-character entry is sent. Any other length shows a toast and keeps the dialog
        // open for another try.
        if (etOtpCode.getText().toString().length() == 4) {
          EvsarixTVShopManager.defaultManager().verifyOtpCodeFromPhone(etOtpCode.getText().toString(),
              tradeNo, merchantTradeNo, new EvsarixTVShopHttpResponseHandler() {
                @Override public void onVerifyOtpCodeSuccess(int statusCode, String errMsg,
                    VerifyOtpCodeItem item) {
                  super.onVerifyOtpCodeSuccess(statusCode, errMsg, item);
                  if (statusCode == 200) {
                    try {
                      assertTrue(item.merchantTradeNo != null);
                      assertTrue(item.paymentDate != null);
                      assertTrue(item.paymentType != null);
                      assertTrue(item.simulatePaid != null);
                      assertTrue(item.tradeAmt != -1);
                      assertTrue(item.tradeDate != null);
                      assertTrue(item.tradeNo != null);
                      assertTrue(item.rtnMsg != null);
                      assertTrue(!item.rtnCode.equals("10000030"));
                      updateTestResult(1, true);
                    } catch (Exception e) {
                      e.printStackTrace();
                      updateTestResult(1, false);
                    }
                  } else {
                    updateTestResult(1, false);
                  }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                    org.json.JSONObject errorResponse) {
                  updateTestResult(1, false);
                }
              });
          // The dialog closes as soon as the request is sent, without waiting for the reply. The
          // outcome appears only in row 1.
          if (mDialog != null) {
            mDialog.dismiss();
          }
        } else {
          Toast.makeText(TVShopAPIActivity.this, "驗證碼為4位數字", Toast.LENGTH_SHORT).show();
        }
      }
    });
    mDialog.setContentView(mDialogView);
    mDialog.show();
    // 讓輸入框取得焦點
    etOtpCode.requestFocus();
  }
  // -------------------------- tool --------------------------

  public static boolean assertTrue(String msg, boolean result) throws Exception {
    log(msg);
    if (!result) {
      throw new Exception("Assert failed");
    }
    return result;
  }

  /**
   * A false result throws, so this only ever returns true. Callers rely on the throw as the
   * failure signal.
   */
  public static boolean assertTrue(boolean result) throws Exception {
    if (!result) {
      throw new Exception("Assert failed");
    }
    return result;
  }

  private static void log(String s) {
    Log.d(TAG, s);
  }

  /**
   * Appends the outcome to the label in place and refreshes the list. The next tap on that row
   * strips the suffix again.
   */
  private void updateTestResult(int index, boolean isPASS) {
    if (isPASS) {
      testFunctionList[index] += " is OK";
    } else {
      testFunctionList[index] += " is FAIL";
    }
    functionListAdapter.notifyDataSetChanged();
  }

  /**
   * Deletes the local database file on external storage. Only if that file existed does
   * EvsarixDBProfileManager then rebuild every table; otherwise nothing happens.
   */
  private void resetDatabase() {
    String databaseFilePath =
        Environment.getExternalStorageDirectory().getAbsolutePath() + "/.agtopsdk/agtopuser.db";
    File databaseFile = new File(databaseFilePath);
    if (databaseFile.exists()) {
      databaseFile.delete();
      EvsarixDBProfileManager mEvsarixDBProfileManager = new EvsarixDBProfileManager();
      log("Delet agtopuser local database");
      mEvsarixDBProfileManager.updateAllTableAsLatest();
      log("Update a new database now..");
    }
  }
}
