package com.evsarix.android.agremote;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.evsarix.android.agremote.fragment.AnnouncementFragment;

/**
 * The announcement list as a screen of its own, with a back button. Its list, empty view and
 * progress bar carry AnnouncementFragment's ids, so the fragment's logic runs on them.
 */
public class AnnouncementActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announcement);

		findViewById(R.id.announcement_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		new AnnouncementFragment().showAnnouncements(this, findViewById(android.R.id.content));
	}
}
