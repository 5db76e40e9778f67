package com.evsarix.android.agremote.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsarix.android.agremote.R;

/**
 * The gesture keyboard of MainActivity. It only inflates its layout: MainActivity looks up and
 * wires every view itself, and reads the gestures in its own onTouchEvent.
 */
public class GestureLayoutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gesture_control_layout, container, false);
    }
}
