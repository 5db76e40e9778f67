/*
 * Lists the devices already paired with this phone and lets the user open, rename or remove them.
 * Each onResume reloads the shared remoteItems list from RemotePairedPhoneManager and hands it to
 * a new RemoteAdapter. The swipe-menu creator, the menu click listener and both dialogs all index
 * that same list by row position. Rows with connectType 0 get edit and delete buttons, and other
 * rows get delete only. Tapping a row opens RecordActivity, and the add button opens
 * SelectedDeviceActivity. A rename or removal writes through the manager and then reloads the
 * list, so the rows show the stored data after each change.
 */
package com.evsarix.android.agremote.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evsarix.android.agremote.R;
import com.evsarix.android.agremote.RecordActivity;
import com.evsarix.android.agremote.SelectedDeviceActivity;
import com.evsarix.android.agremote.adapter.RemoteAdapter;
import com.evsarix.android.agremote.database.RemotePairedPhoneManager;
import com.evsarix.android.agremote.swipemenulistview.SwipeMenu;
import com.evsarix.android.agremote.swipemenulistview.SwipeMenuCreator;
import com.evsarix.android.agremote.swipemenulistview.SwipeMenuItem;
import com.evsarix.android.agremote.swipemenulistview.SwipeMenuListView;
import com.evsarix.android.agremote.utils.PairedPhone;

import java.util.ArrayList;

public class RemoteFragment extends Fragment
{
    private final String LOG_TAG = getClass().getSimpleName();
    /**
     * Static, so every instance of this fragment shares one list. onCreateView replaces it with a
     * new empty list, and getPairedDevice refills that list in place, so the adapter and the
     * listeners read the same rows.
     */
    private static ArrayList<PairedPhone> remoteItems = null;
    private SwipeMenuListView mListView;
    private Context mContext;
    private Button addDevice;

    private RemoteAdapter remoteAdapter = null;
    /**
     * Row index that the menu creator builds a menu for next; reset to 0 on each reload.
     */
    private int mMenuCount = 0;

    SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener()
    {
        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index)
        {
            // index is the position of the tapped button inside the row's swipe menu, in the order
            // the creator added the buttons.
            switch (index) {
                case 0:
                {
                    // A row with connectType 0 carries edit then delete, so index 0 is edit there;
                    // any other row carries only delete, so index 0 is delete.
                    if (remoteItems.get(position).connectType == 0)
                        showUserProfileDialogView(position);
                    else
                        showRemoveDialogView(position);

                    break;
                }
                // Only rows with connectType 0 have a second button, so this case is their delete.
                case 1:
                {
                    showRemoveDialogView(position);
                    break;
                }
            }

            return false;
        }
    };


    SwipeMenuCreator creator = new SwipeMenuCreator()
    {
        @Override
        public void create(SwipeMenu menu)
        {
            Log.d(LOG_TAG, "SwipeMenuCreator");

            // Takes the row from mMenuCount rather than from the menu, so it relies on being
            // called once per row, in list order, after each reload resets the counter.
            SwipeMenuItem openItem = new SwipeMenuItem(mContext);

            openItem.setWidth(150);
            openItem.setBackground(R.drawable.press_remote_item_edit);

            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);

            deleteItem.setWidth(150);
            deleteItem.setBackground(R.drawable.press_remote_item_delete);

            // add to menu
            if(remoteItems.size() != 0 && remoteItems.size() > mMenuCount)
            {
                // Example: with rows of connectType 0 and 1, the first call gives row 0 edit and
                // delete, and the second gives row 1 delete only.
                if (remoteItems.get(mMenuCount).connectType == 0)
                {
                    menu.addMenuItem(openItem);
                    menu.addMenuItem(deleteItem);
                }
                else
                    menu.addMenuItem(deleteItem);
            }

            // The counter advances even when nothing was added, so a call past the end of the list
            // leaves its menu empty and the next call moves on.
            mMenuCount++;
        }
    };

    View.OnTouchListener touchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent)
        {
            int action = motionEvent.getAction();

            switch (action)
            {
                case MotionEvent.ACTION_DOWN:
                {
                    Log.d(LOG_TAG, "ACTION_DOWN");

                    break;
                }
                case MotionEvent.ACTION_MOVE:
                {
                    Log.d(LOG_TAG, "ACTION_MOVE");

                    break;
                }
                case MotionEvent.ACTION_UP:
                {
                    Log.d(LOG_TAG, "ACTION_UP");

                    break;
                }

            }

            // Returning false leaves the event unconsumed, so the list's own touch handling for
            // scrolling, swiping and clicks still runs.
            return false;
        }
    };


    SwipeMenuListView.OnSwipeListener swipeListener = new SwipeMenuListView.OnSwipeListener()
    {

        @Override
        public void onSwipeStart(int position)
        {

        }

        @Override
        public void onSwipeEnd(int position)
        {

        }
    };



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View contextView = inflater.inflate(R.layout.fragment_remote, container, false);
        // The hosting activity, used later for the menu items, the adapter, the dialogs and the
        // intents.
        mContext = getActivity();

        mListView = (SwipeMenuListView) contextView.findViewById(R.id.remote_DeviceList);
        addDevice = (Button) contextView.findViewById(R.id.remote_AddDevice);
        addDevice.setOnClickListener(listener);

        // Starts empty each time the view is created; onResume fills it before the first adapter
        // is set.
        remoteItems = new ArrayList<PairedPhone>();
        mListView.setOnItemClickListener(itemClickListener);
        mListView.setMenuCreator(creator);
        mListView.setOnMenuItemClickListener(menuItemClickListener);
        mListView.setOnSwipeListener(swipeListener);
        mListView.setOnTouchListener(touchListener);
        // Rows open their menus by swiping left.
        mListView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        return contextView;
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Reloading on every resume picks up changes made while the fragment was not visible.
        setDeviceAdapter();

    }

    private void setDeviceAdapter()
    {
        // Reset before the new adapter is set, so the creator starts again from row 0.
        mMenuCount = 0;

        getPairedDevice();

        // The dialogs call this method again after each change, so every rename or removal ends
        // with a new adapter over the refilled list.
        remoteAdapter = new RemoteAdapter(mContext, remoteItems);
        mListView.setAdapter(remoteAdapter);
    }

    private void getPairedDevice()
    {
        // The list is cleared and refilled in place, in the manager's array order, rather than
        // replaced.
        remoteItems.clear();

        PairedPhone[] phoneArray = RemotePairedPhoneManager.defaultManager().getAlreadyPairedPhones();

        if(phoneArray.length > 0)
        {
            for(int i = 0;i < phoneArray.length;i ++)
            {
                remoteItems.add(phoneArray[i]);
            }
        }

    }


    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
        {
            // position indexes remoteItems directly, the same list the adapter shows.
            PairedPhone selectedItem = remoteItems.get(position);
            String strKeyCodePair = remoteItems.get(position).keyCodePair;

            Log.d(LOG_TAG,"selectedItem.connectType : " + selectedItem.connectType);
            Log.d(LOG_TAG,"selectedItem.deviceName : " + selectedItem.deviceName);
            Log.d(LOG_TAG,"selectedItem.deviceAddress : " + selectedItem.deviceBTAddress);
            Log.i(LOG_TAG,"-------------------------");

            Intent mIntent = new Intent();
            Bundle mBundle = new Bundle();

            // A row with connectType 0 passes its key pair as the KEYPAIR extra, and a row with
            // connectType 1 passes its Bluetooth address as ADDRESS; both open RecordActivity. Any
            // other connectType sets no class and no extra.
            if(selectedItem.connectType == 0)
            {
                mIntent.setClass(mContext,RecordActivity.class);
                mBundle.putString("KEYPAIR",strKeyCodePair);

            }
            else if(selectedItem.connectType == 1)
            {
                mIntent.setClass(mContext,RecordActivity.class);
                mBundle.putString("ADDRESS",selectedItem.deviceBTAddress);
            }

            mIntent.putExtras(mBundle);
            startActivity(mIntent);
        }
    };


    View.OnClickListener listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            Intent intent = new Intent();

            // Only the add-device button is handled; it opens SelectedDeviceActivity.
            switch (view.getId())
            {
                case R.id.remote_AddDevice:
                {
                    intent.setClass(mContext, SelectedDeviceActivity.class);
                    startActivity(intent);
                    break;
                }
            }
        }
    };


    private void showUserProfileDialogView(final int position)
    {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        // Rename dialog for the row at position, prefilled with its current name.
        final AlertDialog mDialog = new AlertDialog.Builder(mContext).create();
        View mDialogView = mLayoutInflater.inflate(R.layout.dialog_change_devices_name, null);

        Button confirm = (Button) mDialogView.findViewById(R.id.dialog_change_devices_name_confirm);
        Button cancel = (Button) mDialogView.findViewById(R.id.dialog_change_devices_name_cancel);
        final EditText etDeviceName = (EditText) mDialogView.findViewById(R.id.dialog_change_devices_name_editText);

        // Caps typed names at 14 characters. setText below goes through the same filter, so a
        // longer stored name shows cut to 14.
        etDeviceName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
        etDeviceName.setText(remoteItems.get(position).deviceName);

        View.OnClickListener onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both buttons share this listener; cancel skips straight to dismiss.
                if (v.getId() == R.id.dialog_change_devices_name_confirm)
                {
                    // An empty name shows a toast and returns before dismiss, so the dialog stays
                    // open for another try.
                    if (etDeviceName.getText().length() <= 0)
                    {
                        Toast.makeText(mContext, "請輸入設備名稱", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Rows paired by key pair have no WiFi address, so the row is found by its key pair.
                    RemotePairedPhoneManager.defaultManager().updatePairedDeviceNameForWifiDevice(etDeviceName.getText().toString(), remoteItems.get(position).keyCodePair);
                    // Reloads the rows so the new name appears.
                    setDeviceAdapter();
                }
                mDialog.dismiss();
            }
        };

        confirm.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);

        mDialog.show();
        // Called after show because the AlertDialog installs its own content when first shown;
        // setting the view afterwards replaces that content with the custom layout.
        mDialog.setContentView(mDialogView);
        // AlertDialog sets these flags when its own content has no text field, which would keep
        // focus and the soft keyboard from the EditText; clearing them lets it take input.
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }



    private void showRemoveDialogView(final int position)
    {
        // Get LayoutInflater instance
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);

        // Create Dialog instance...
        final AlertDialog mDialog = new AlertDialog.Builder(mContext).create();

        // Get Dialog layout
        View mDialogView = mLayoutInflater.inflate(R.layout.dialog_removeprofile, null);

        // Both buttons share one listener that switches on the clicked view's id.
        Button confirm = (Button) mDialogView.findViewById(R.id.removeprofile_confirm);
        Button cancel = (Button) mDialogView.findViewById(R.id.removeprofile_cancel);

        View.OnClickListener onClickListener = new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.removeprofile_confirm:
                    {
                        // position was fixed when the dialog opened. Wi-Fi entries, which rows paired
                        // by key pair hold without an address, are removed by key pair, others by
                        // Bluetooth address.
                        if(remoteItems.get(position).connectType == 0)
                            RemotePairedPhoneManager.defaultManager().removePairedPhoneByKeyCode(remoteItems.get(position).keyCodePair);
                        else
                            RemotePairedPhoneManager.defaultManager().removePairedPhoneByBTDevice(remoteItems.get(position).deviceBTAddress);

                        // Reloads before dismissing, so the removed row is gone when the dialog
                        // closes.
                        setDeviceAdapter();

                        mDialog.dismiss();
                        break;
                    }

                    case R.id.removeprofile_cancel:
                    {
                        mDialog.dismiss();
                        break;
                    }

                    default:
                        break;
                }


            }
        };

        confirm.setOnClickListener(onClickListener);
        cancel.setOnClickListener(onClickListener);

        // Show dialog and set layout...
        mDialog.show();
        // Set after show, as in the rename dialog, so the custom layout is not replaced.
        mDialog.setContentView(mDialogView);

        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }


}
