/*
 * Builds the info tab. One layout holds two button menus and only one is made visible: the manager
 * menu when the settings store has a manager profile, the volunteer menu otherwise. Each button
 * starts a screen with a plain intent, except the profile buttons, which start the profile screen
 * for a result. A RESULT_OK answer with the profile request code sends the host activity to
 * registration and finishes it. The host activity must implement OnFragmentInteractionListener or
 * attaching fails.
 */
package com.mivania.fifa.presentation.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivania.fifa.R;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.info.contacts.ContactsActivity;
import com.mivania.fifa.presentation.info.important_persons.ImportantPersonsActivity;
import com.mivania.fifa.presentation.info.news.NewsActivity;
import com.mivania.fifa.presentation.info.profile.ProfileActivity;
import com.mivania.fifa.presentation.info.tutorial.TutorialActivity;
import com.mivania.fifa.presentation.info.useful_material.ManagerUsefulMatsActivity;
import com.mivania.fifa.presentation.info.useful_material.UsefulMaterialsActivity;
import com.mivania.fifa.presentation.register.RegisterActivity;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RequestCodes;

public class InfoFragment extends BaseFragment {

    public static final String TAG = "InfoFragment";

    /**
     * Holds the host activity between onAttach and onDetach.
     */
    private OnFragmentInteractionListener mListener;

    public static InfoFragment newInstance() {
        return new InfoFragment();
    }

    public InfoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_info, container, false);
        // Both menus get listeners up front even though only one is shown, so the visibility
        // choice below is the only switch between volunteer and manager actions.
        rootView.findViewById(R.id.profile).setOnClickListener(v -> openProfile());
        rootView.findViewById(R.id.news).setOnClickListener(v -> openNews());
        rootView.findViewById(R.id.contacts).setOnClickListener(v -> openContacts());
        rootView.findViewById(R.id.vips).setOnClickListener(v -> openVips());
        rootView.findViewById(R.id.materials).setOnClickListener(v -> openUsefulMaterials());
        rootView.findViewById(R.id.tutorial).setOnClickListener(v -> openTutorial());

        //For Manager
        rootView.findViewById(R.id.profile1).setOnClickListener(v -> openProfile());
        // In the manager menu, SOS opens the same contacts screen as the volunteer contacts
        // button. ContactsActivity itself picks the hotline page for managers.
        rootView.findViewById(R.id.sos).setOnClickListener(v -> openSos());
        rootView.findViewById(R.id.vips1).setOnClickListener(v -> openVips());
        rootView.findViewById(R.id.sustainabilty).setOnClickListener(v -> openSustain());
        rootView.findViewById(R.id.tutorial1).setOnClickListener(v -> openTutorial());
        rootView.findViewById(R.id.faq).setOnClickListener(v -> openFaq());

        // A missing app object is treated the same as no manager profile, so the volunteer menu is
        // shown.
        if (getApp() == null || getApp().getSettingsDataStore().getManagerProfile() == null) {
            rootView.findViewById(R.id.volunteerMenu).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.managerMenu).setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing here makes a host without the listener show up at attach time rather than later.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogManager.printLog(TAG, "onActivityResult -> " + requestCode, true);
        // The fragment may be detached by the time the result arrives, and without an activity
        // there is nothing to start or finish.
        if (getActivity() == null) {
            return;
        }
        // Only an OK result from the profile screen acts. For example, RESULT_OK with PROFILE_VIEW
        // replaces the current activity with registration, while a cancelled profile visit changes
        // nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == RequestCodes.PROFILE_VIEW) {
            getActivity().startActivity(new Intent(getActivity(), RegisterActivity.class));
            getActivity().finish();
        }
    }

    private void openProfile() {
        Intent intent = new Intent(getActivity(), ProfileActivity.class);
        // Started from the fragment rather than the activity, so the result is routed back to this
        // fragment's onActivityResult.
        startActivityForResult(intent, RequestCodes.PROFILE_VIEW);
    }

    private void openNews() {
        // Managers are kept out of news even if this is reached. The news button sits in the
        // volunteer menu.
        if (getApp().getSettingsDataStore().getManagerProfile() != null) {
            return;
        }
        Intent intent = new Intent(getActivity(), NewsActivity.class);
        startActivity(intent);
    }

    private void openContacts() {
        Intent intent = new Intent(getActivity(), ContactsActivity.class);
        startActivity(intent);
    }

    private void openVips() {
        Intent intent = new Intent(getActivity(), ImportantPersonsActivity.class);
        startActivity(intent);
    }

    private void openUsefulMaterials() {
        Intent intent = new Intent(getActivity(), UsefulMaterialsActivity.class);
        startActivity(intent);
    }

    private void openTutorial() {
        Intent intent = new Intent(getActivity(), TutorialActivity.class);
        startActivity(intent);
    }

    private void openSos() {
        Intent intent = new Intent(getActivity(), ContactsActivity.class);
        startActivity(intent);
    }

    private void openSustain() {
        // Sustainability and FAQ open the same activity, and only the "isFaq" extra tells them
        // apart.
        Intent intent = new Intent(getActivity(), ManagerUsefulMatsActivity.class);
        startActivity(intent);
    }

    private void openFaq() {
        Intent intent = new Intent(getActivity(), ManagerUsefulMatsActivity.class);
        intent.putExtra("isFaq", true);
        startActivity(intent);
    }

    public interface OnFragmentInteractionListener {
        void onInfoFragmentInteraction();
    }
}
