/*
 * Runs manual checks of the trailer service from a list screen where each row names a no-argument
 * method, called by reflection when tapped. The first two tests fetch the month or genre category
 * list and pass when it is non-empty. The last two fetch a category list, take its first entry and
 * request that category's movies, then check the fields of the first movie. Every callback reports
 * through updateTestResult, which appends OK or FAIL to the row whose index the test hardcodes.
 * The assertTrue helpers signal a failed check by throwing an exception that the callbacks catch.
 */
package com.evsarix.testAPI.activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evsarix.evsarix.framework.EvsarixDBProfileManager;
import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler;
import com.evsarix.evsarix.framework.EvsarixTrailerServiceManager;
import com.evsarix.agtopmanager_dev.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.http.Header;
import org.json.JSONObject;

public class TrailerAPIActivity extends ActionBarActivity {

  private static String TAG = TrailerAPIActivity.class.getName();

  private ArrayAdapter<String> functionListAdapter;
  private TrailerAPIActivity mActivity;

  /**
   * The entries double as row labels and method names. Their order fixes the indices 0 to 3 that
   * the tests pass to updateTestResult, so both must change together.
   */
  private String[] testFunctionList = {
      "testGetTrailerCategoryMonthList",
      "testGetTrailerCategoryGenreList",
      "testGetTrailerMovieListByMonthCategory",
      "testGetTrailerMovieListByGenreCategory"
  };


  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_channel_api);
    mActivity = this;

    ListView listView = (ListView) this.findViewById(R.id.listView);
    functionListAdapter =
        new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, testFunctionList);
    listView.setAdapter(functionListAdapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Restores the bare method name by removing a suffix from an earlier run. For example,
        // "testGetTrailerCategoryGenreList is FAIL" becomes "testGetTrailerCategoryGenreList".
        testFunctionList[position] = testFunctionList[position].split(" ")[0];
        String methodName = testFunctionList[position];
        try {
          // Only a declared method with no parameters matches. NoSuchMethodException and the other
          // reflection failures below are just printed, and the row keeps its bare name.
          Method method = TrailerAPIActivity.class.getDeclaredMethod(methodName);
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

  public void testGetTrailerCategoryMonthList() {
    // The result arrives asynchronously. Only the callbacks overridden here report to row 0.
    EvsarixTrailerServiceManager.defaultManager().getTrailerCategoryMonthList(new EvsarixHttpResponseHandler() {
      @Override
      public void onGetTrailerCategoryMonthListSuccess(int statusCode, Boolean success, String errMsg, String[] monthList) {
        // A 200 status with success true is the only path into the checks. Any other combination
        // marks row 0 as failed.
        if (statusCode == 200 && success) {
          try {
            // An empty list throws from assertTrue and a null list throws a NullPointerException.
            // The catch below treats both as failure.
            assertTrue(monthList.length > 0);
            updateTestResult(0, true);
          } catch (Exception e) {
            e.printStackTrace();
            updateTestResult(0, false);
          }
        } else {
          updateTestResult(0, false);
        }
      }

      // Both onFailure overloads are overridden, one for a failure with a JSON body and one for a
      // plain string body, so either form marks the row failed.
      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        updateTestResult(0, false);
      }

      @Override public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        updateTestResult(0, false);
      }
    });
  }

  public void testGetTrailerCategoryGenreList() {
    EvsarixTrailerServiceManager.defaultManager().getTrailerCategoryGenreList(new EvsarixHttpResponseHandler() {
      @Override
      public void onGetTrailerCategoryGenreListSuccess(int statusCode, Boolean success, String errMsg, String[] genreList) {
        if (statusCode == 200 && success) {
          try {
            assertTrue(genreList.length > 0);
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
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        updateTestResult(1, false);
      }

      @Override public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        updateTestResult(1, false);
      }
    });
  }

  public void testGetTrailerMovieListByMonthCategory() {
    // Chains two requests: first the month list, then the movies for its first month. The test
    // fails if either request or any check fails.
    EvsarixTrailerServiceManager.defaultManager().getTrailerCategoryMonthList(new EvsarixHttpResponseHandler() {
      @Override
      public void onGetTrailerCategoryMonthListSuccess(int statusCode, Boolean success, String errMsg, final String[] monthList) {
        if (statusCode == 200 && success) {
          try {
            assertTrue(monthList.length > 0);
            // Only the first month is tried, and the assertion above guarantees it exists. For
            // example, with three months returned only monthList[0] is queried.
            String month = monthList[0];
            // This nested handler overrides only the JSON-body onFailure. Its results go to the
            // same row 2 as the outer handler's.
            EvsarixTrailerServiceManager.defaultManager().getTrailerMovieListByMonthCategory(month, new EvsarixHttpResponseHandler() {
              @Override
              public void onGetTrailerMovieListByMonthCategorySuccess(int statusCode, Boolean success, String errMsg, MovieItem[] moveListItems) {
                if (statusCode == 200 && success) {
                  try {
                    // Only the first movie is inspected. A failing check, or a null genre or actor
                    // array, ends in the inner catch and marks row 2 as failed.
                    assertTrue(moveListItems.length > 0);
                    MovieItem movieItem = moveListItems[0];
                    // ID must be positive. The other fields only need to be non-null, and the
                    // genre and actor arrays must be non-empty.
                    assertTrue(movieItem.ID > 0);
                    assertTrue(movieItem.title != null);
                    assertTrue(movieItem.en_title != null);
                    assertTrue(movieItem.description != null);
                    assertTrue(movieItem.lastTrailerItem != null);
                    assertTrue(movieItem.motionPictureProducer != null);
                    assertTrue(movieItem.posterURL != null);
                    assertTrue(movieItem.genreList.length > 0);
                    assertTrue(movieItem.actors.length > 0);
                    assertTrue(movieItem.director != null);
                    assertTrue(movieItem.writer != null);
                    updateTestResult(2, true);
                  } catch (Exception e) {
                    e.printStackTrace();
                    updateTestResult(2, false);
                  }
                } else {
                  updateTestResult(2, false);
                }
              }

              @Override
              public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                updateTestResult(2, false);
              }
            });
          } catch (Exception e) {
            // This catch handles the month-list check and errors thrown while starting the second
            // request. Failures in the movie checks are caught by the inner handler.
            e.printStackTrace();
            updateTestResult(2, false);
          }
        } else {
          updateTestResult(2, false);
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        updateTestResult(2, false);
      }

      @Override public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        updateTestResult(2, false);
      }
    });
  }

  public void testGetTrailerMovieListByGenreCategory() {
    // Follows the same two-step chain as the month test, but uses the first genre and reports to
    // row 3.
    EvsarixTrailerServiceManager.defaultManager().getTrailerCategoryGenreList(new EvsarixHttpResponseHandler() {
      @Override
      public void onGetTrailerCategoryGenreListSuccess(int statusCode, Boolean success, String errMsg, String[] genreList) {
        if (statusCode == 200 && success) {
          try {
            assertTrue(genreList.length > 0);
            // Only genreList[0] is queried. The assertion above guarantees at least one entry.
            String genre = genreList[0];
            EvsarixTrailerServiceManager.defaultManager().getTrailerMovieListByGenreCategory(genre, new EvsarixHttpResponseHandler() {
              @Override
              public void onGetTrailerMovieListByGenreCategorySuccess(int statusCode, Boolean success, String errMsg, MovieItem[] moveListItems) {
                if (statusCode == 200 && success) {
                  try {
                    // Applies the same checks as the month test to the first movie. Any failure
                    // marks row 3.
                    assertTrue(moveListItems.length > 0);
                    MovieItem movieItem = moveListItems[0];
                    assertTrue(movieItem.ID > 0);
                    assertTrue(movieItem.title != null);
                    assertTrue(movieItem.en_title != null);
                    assertTrue(movieItem.description != null);
                    assertTrue(movieItem.lastTrailerItem != null);
                    assertTrue(movieItem.motionPictureProducer != null);
                    assertTrue(movieItem.posterURL != null);
                    assertTrue(movieItem.genreList.length > 0);
                    assertTrue(movieItem.actors.length > 0);
                    assertTrue(movieItem.director != null);
                    assertTrue(movieItem.writer != null);
                    updateTestResult(3, true);
                  } catch (Exception e) {
                    e.printStackTrace();
                    updateTestResult(3, false);
                  }
                } else {
                  updateTestResult(3, false);
                }
              }

              @Override
              public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                updateTestResult(3, false);
              }
            });
          } catch (Exception e) {
            // Covers the genre-list check and errors raised while starting the movie request.
            e.printStackTrace();
            updateTestResult(3, false);
          }
        } else {
          updateTestResult(3, false);
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        updateTestResult(3, false);
      }

      @Override public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        updateTestResult(3, false);
      }
    });
  }

  /**
   * Inflating the menu and returning true makes it show in the action bar.
   */
  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.channel_api, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    //noinspection SimplifiableIfStatement
    if (id == R.id.action_settings) {
      return true;
    }

    return super.onOptionsItemSelected(item);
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
   * Returns only true because false throws. The tests use the throw, not the return value, to
   * detect failure.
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
   * Appends the outcome to the label in place and calls notifyDataSetChanged so the row shows it.
   * The suffix is removed on the next tap of that row.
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
   * Deletes the local database file and, only if it existed, has EvsarixDBProfileManager rebuild
   * all tables. When the file is absent, nothing is logged or rebuilt.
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
