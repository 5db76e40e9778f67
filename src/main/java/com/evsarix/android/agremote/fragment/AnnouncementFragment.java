/*
 * Loads server announcements into a list, keeps only those that have already started, and opens a
 * tapped item's link in WebActivity. showAnnouncements must run first: it binds the list, empty
 * view and spinner and sets mContext, and getNotifyList and the callbacks all use these fields.
 * getNotifyList reads the last stored announcement id and passes it to the manager. The response
 * handler then sorts the items, filters them, fills mAnnouncementList, sets the adapter and hides
 * the spinner. No network, a failed request and an empty reply all end with the spinner hidden and
 * the empty view shown.
 */
package com.evsarix.android.agremote.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evsarix.evsarix.framework.EvsarixAnnouncementManager;
import com.evsarix.evsarix.framework.EvsarixDBProfileManager;
import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler;
import com.evsarix.evsarix.framework.EvsarixHttpResponseHandler.AnnouncementItem;
import com.evsarix.android.agremote.R;
import com.evsarix.android.agremote.WebActivity;
import com.evsarix.android.agremote.adapter.AnnouncementAdapter;
import com.evsarix.android.agremote.utils.UtilClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONObject;

public class AnnouncementFragment extends Fragment {

	private String LOG_TAG = "AnnouncementFragment";

	private ListView mListView;
	private RelativeLayout mNotAnnouncementLayout;
	private Context mContext;

    private ProgressBar progressBar;

	/**
	 * Filled only in the success callback, and the same list is handed to the adapter, so a
	 * clicked row's position indexes it directly.
	 */
	private ArrayList<AnnouncementItem> mAnnouncementList;

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = layoutInflater.inflate(R.layout.fragment_announcement, container,
				false);
		// Passes the host activity as the context, so later starts of WebActivity and the shared
		// preferences lookup go through that activity.
		showAnnouncements(getActivity(), view);

		return view;
	}

	/**
	 * Binds the list, its empty view and progress bar under view, then loads the announcements
	 * into them. AnnouncementActivity runs it on its own screen, whose views carry the same ids.
	 */
	public void showAnnouncements(Context context, View view) {
		mContext = context;

		mNotAnnouncementLayout = (RelativeLayout) view
				.findViewById(R.id.announcement_notAnnouncementLayout);
		mListView = (ListView) view.findViewById(R.id.announcement_listView);
		mListView.setOnItemClickListener(itemClickListener);
        progressBar = (ProgressBar) view.findViewById(R.id.announcement_progressBar);

		getNotifyList();
	}
    /**
     * Opens the announcement's content URL when a list item is clicked.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Items with a null link are ignored; any exception from the URL check or from
            // starting the activity is only logged.
            String content_url = mAnnouncementList.get(position).content_url;
            if (content_url != null) {
                content_url = content_url.trim();
                try {
                    // Rejects a blank link, the literal text "null", and anything
                    // UtilClass.isRegexUrl does not accept; only a link that passes all three
                    // opens WebActivity under the key "content_url".
                    if ((!content_url.equals("")) && (!content_url.equals("null")) && UtilClass.isRegexUrl(content_url)) {
                        Intent mIntent = new Intent();
                        Bundle mBundle = new Bundle();
                        mIntent.setClass(mContext, WebActivity.class);
                        mBundle.putString("content_url", content_url);
                        mIntent.putExtras(mBundle);
                        mContext.startActivity(mIntent);
                    }
                }catch (Exception e) {
                    Log.d(LOG_TAG, e.toString());
                }
            }
        }
    };
	/**
	 * Needs mContext, progressBar and mNotAnnouncementLayout, so it only runs once showAnnouncements
	 * has set them.
	 */
	public void getNotifyList() {

        String DATABAS_NAME = EvsarixDBProfileManager.DATABAS_NAME;
        SharedPreferences pref = mContext.getSharedPreferences(DATABAS_NAME, Context.MODE_PRIVATE);
        // Falls back to 0 when nothing has been stored yet; this class only reads the value and
        // never writes it.
        int lastAnnouncementId = pref.getInt("lastAnnouncementId", 0);

		if (UtilClass.isNetwork(mContext)) {
			// The handler runs after the request completes, so it relies on the view fields still
			// pointing at the views bound by showAnnouncements.
			EvsarixAnnouncementManager.defaultManager().getAnnouncementList(lastAnnouncementId, new EvsarixHttpResponseHandler() {

				@Override
				public void onGetAnnouncementSuccess(int statusCode, Boolean status, String errorMessage, final AnnouncementItem[] announcementListItems) {

                    // An empty list ends like a failed one: no spinner, the empty view shown.
                    if(status && announcementListItems != null && announcementListItems.length > 0){
                            // Sort Start.
                            for( int i = 0 ; i < announcementListItems.length ; i++){
                                // Sorts by start_at, newest first, by swapping each later larger
                                // item forward; for start_at 3, 7, 5 the pass for i=0 gives 7, 3,
                                // 5, and the pass for i=1 gives 7, 5, 3.
                                AnnouncementItem temp = announcementListItems[i];
                                for( int j = i+1 ; j < announcementListItems.length ; j++){
                                    AnnouncementItem temp2 = announcementListItems[j];
                                    if( temp.start_at < (temp2.start_at)){
                                        announcementListItems[i] = temp2;
                                        announcementListItems[j] = temp;
                                        temp = announcementListItems[i];
                                    }
                                }
                            }

                            //Get ListView Need Values.
                            mAnnouncementList = new ArrayList<AnnouncementItem>();
                            // addAll copies the elements into the new ArrayList, so the removals
                            // below leave the sorted array unchanged.
                            mAnnouncementList.addAll(Arrays.asList(announcementListItems));

                            // Filter The Time 。
                            if( mAnnouncementList.size() > 0) {
                                // Walks from the end so that remove(j) never shifts an index still
                                // to be visited, which keeps array index j pointing at the same
                                // item as list index j.
                                for (int j = mAnnouncementList.size() - 1; j >= 0; j--) {

                                    SimpleDateFormat hourFormat = new SimpleDateFormat( "yyyyMMddHH");
                                    // The current time becomes one int with year, month, day and
                                    // hour digits, the same hour-level form in which start_at is
                                    // compared; an item starting in the current hour is kept,
                                    // since only a strictly greater start_at is removed.
                                    int System_Time = Integer.parseInt( hourFormat.format( new Date()));

                                    AnnouncementItem currentItem = announcementListItems[j];
                                    if( currentItem.start_at > System_Time ){
                                        mAnnouncementList.remove(j);
                                    }
                                }
                                // Shown when no announcement has started yet.
                                mNotAnnouncementLayout.setVisibility(mAnnouncementList.isEmpty() ? View.VISIBLE : View.GONE);
                                AnnouncementAdapter adapter = new AnnouncementAdapter(mContext, mAnnouncementList);
                                mListView.setAdapter(adapter);

                            }else {
                                mNotAnnouncementLayout.setVisibility(View.VISIBLE);
                            }
                            progressBar.setVisibility(View.GONE);

                    }else {
                        progressBar.setVisibility(View.GONE);
                        mNotAnnouncementLayout.setVisibility(View.VISIBLE);
                    }


				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
									  Throwable throwable, JSONObject errorResponse) {
					// The base handler runs first, then the screen moves to the same end state as
					// an empty reply.
					super.onFailure(statusCode, headers, throwable, errorResponse);
					progressBar.setVisibility(View.GONE);
					mNotAnnouncementLayout.setVisibility(View.VISIBLE);
					if (errorResponse != null) {
						Log.d(LOG_TAG, "onFailure errorResponse=" + errorResponse.toString());
					}
				}

				// A reply that is not JSON, such as an HTML error page, ends here.
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// The cast selects the JSONObject overload above, so a non-JSON failure gets
					// identical handling with nothing to log.
					onFailure(statusCode, headers, throwable, (JSONObject) null);
				}
			});
		} else {
            progressBar.setVisibility(View.GONE);
			mNotAnnouncementLayout.setVisibility(View.VISIBLE);
		}

	}


}
