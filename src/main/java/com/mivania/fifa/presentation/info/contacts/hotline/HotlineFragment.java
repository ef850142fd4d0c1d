/*
 * Shows a screen of hotline buttons. Each button opens the phone dialer with a fixed number filled
 * in, and a back button hands control to the host activity's back handling. No state is kept
 * between taps.
 */
package com.mivania.fifa.presentation.info.contacts.hotline;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivania.fifa.R;
import com.mivania.fifa.presentation.base.BaseFragment;

public class HotlineFragment extends BaseFragment {
    public static final String TAG = "HotlineFragment";

    public static HotlineFragment newInstance() {
        return new HotlineFragment();
    }

    public HotlineFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hotline, container, false);
        // getActivity() returns null once the fragment is detached, so this check keeps a late
        // click from crashing.
        rootView.findViewById(R.id.btn_back).setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
        rootView.findViewById(R.id.salvationBtn).setOnClickListener(v -> openPhone("112"));
        rootView.findViewById(R.id.fireBtn).setOnClickListener(v -> openPhone("01"));
        rootView.findViewById(R.id.policeBtn).setOnClickListener(v -> openPhone("102"));
        rootView.findViewById(R.id.ambulanceBtn).setOnClickListener(v -> openPhone("103"));
        rootView.findViewById(R.id.gasBtn).setOnClickListener(v -> openPhone("104"));
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, and the user still has to place
     * the call, so no call permission is needed. If no app can handle tel: URIs, startActivity
     * throws ActivityNotFoundException, which is caught and only printed, so the tap then does
     * nothing visible.
     */
    private void openPhone(String number_phone) {
        try {
            Uri number = Uri.parse("tel:" + number_phone);
            Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
            startActivity(callIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
