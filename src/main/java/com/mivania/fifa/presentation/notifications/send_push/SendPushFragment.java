/*
 * Drives a screen that drafts and sends a message to a group of volunteers chosen earlier,
 * optionally with one sticker, and then switches to a success panel. Filter ids, filter titles and
 * the recipient count arrive as fragment arguments. onCreate copies them to fields, onViewCreated
 * shows them as labels, and a tap on send passes them unchanged to SendPushPresenter. The
 * presenter calls back through ViewContract to toggle the progress dialog, show errors, show or
 * hide the sticker and report success. The host activity must implement
 * OnFragmentInteractionListener, which handles close and back navigation.
 */
package com.mivania.fifa.presentation.notifications.send_push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.Push;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.notifications.PushRepoImpl;
import com.mivania.fifa.presentation.notifications.stickers.Sticker;
import com.mivania.fifa.presentation.notifications.stickers.StickerListActivity;
import com.mivania.fifa.utils.LogManager;

/**
 * Screen for sending a message to the volunteers
 * <p/>
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 */

public class SendPushFragment extends BaseFragment implements SendPushPresenter.ViewContract {

    public static final String TAG = "SendPushFragment";

    private SendPushPresenter mPresenter;
    private OnFragmentInteractionListener mListener;

    /**
     * Argument keys follow newInstance's parameter order, except that the fifth key holds the int
     * count and the titles use the sixth to eighth keys.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM5 = "param5";
    private static final String ARG_PARAM6 = "param6";
    private static final String ARG_PARAM7 = "param7";
    private static final String ARG_PARAM8 = "param8";
    /**
     * Request code for the sticker picker; onActivityResult acts only on results carrying this
     * code.
     */
    private static final int STICKER_LIST_VIEW = 121;

    /**
     * Filled from the arguments in onCreate. The ids are forwarded to the presenter, while the
     * titles and count are only displayed. If there are no arguments, the strings stay null and
     * mCount stays 0.
     */
    private String mVolunteerIds;
    private String mVenueIds;
    private String mFunctionIds;
    private String mShiftIds;
    private int mCount;
    private String mVenueTitles;
    private String mFunctionTitles;
    private String mShiftTitles;
    private EditText mInput;
    private View mMainView;
    private View mSuccessView;
    private View mStickerContainer;
    private ImageView mStickerView;
    private TextView mTotalSentView;

    public SendPushFragment() {
        // Required empty public constructor
    }

    /**
     * Every value goes into the arguments bundle rather than into fields, so the framework can
     * restore it when it recreates the fragment through the empty constructor.
     */
    public static SendPushFragment newInstance(String volunteerIds, String venueIds, String functionIds, String shiftIds, String venueTitles, String functionTitles, String shiftTitles, int count) {
        SendPushFragment fragment = new SendPushFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, volunteerIds);
        args.putString(ARG_PARAM2, venueIds);
        args.putString(ARG_PARAM3, functionIds);
        args.putString(ARG_PARAM4, shiftIds);
        args.putInt(ARG_PARAM5, count);
        args.putString(ARG_PARAM6, venueTitles);
        args.putString(ARG_PARAM7, functionTitles);
        args.putString(ARG_PARAM8, shiftTitles);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mVolunteerIds = getArguments().getString(ARG_PARAM1);
            mVenueIds = getArguments().getString(ARG_PARAM2);
            mFunctionIds = getArguments().getString(ARG_PARAM3);
            mShiftIds = getArguments().getString(ARG_PARAM4);
            mCount = getArguments().getInt(ARG_PARAM5);
            mVenueTitles = getArguments().getString(ARG_PARAM6);
            mFunctionTitles = getArguments().getString(ARG_PARAM7);
            mShiftTitles = getArguments().getString(ARG_PARAM8);
        }
        // The presenter is built here, before any view exists, and one instance serves the
        // fragment until onDestroy. It receives this fragment as its ViewContract.
        PushRepoImpl repo = new PushRepoImpl(getApp().getApiDataSource(), getApp().getDbDataSource());
        mPresenter = new SendPushPresenter(getApp().getRxSchedulers(), repo, this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_send_push, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Presenter callbacks use these fields, so they must be bound before any send or sticker
        // result arrives.
        mInput = view.findViewById(R.id.russianBtn);
        mMainView = view.findViewById(R.id.mainView);
        mSuccessView = view.findViewById(R.id.successView);
        mStickerContainer = view.findViewById(R.id.stickerContainer);
        mStickerView = view.findViewById(R.id.sticker);
        mTotalSentView = view.findViewById(R.id.volunteersCountMessage);
        TextView mVenue = view.findViewById(R.id.venue);
        TextView mFunction = view.findViewById(R.id.function);
        TextView mVolunteerCount = view.findViewById(R.id.volunteersCount);
        TextView mShift = view.findViewById(R.id.shifts);
        // Send validates the draft first, and add sticker opens the picker. Send more resets the
        // screen to the draft panel. Delete clears the sticker through the presenter, so its
        // stored id and the view stay in step.
        view.findViewById(R.id.sendMessageBtn).setOnClickListener(view1 -> attemptToSend());
        view.findViewById(R.id.addStickerBtn).setOnClickListener(view12 -> addSticker());
        view.findViewById(R.id.sendMoreBtn).setOnClickListener(view13 -> showMainView());
        // mListener is null after onDetach, so both navigation buttons check it before calling.
        view.findViewById(R.id.closeBtn).setOnClickListener(view14 -> {
            if (mListener != null) {
                mListener.onSendPushFragmentInteraction();
            }
        });
        view.findViewById(R.id.deleteBtn).setOnClickListener(view15 -> mPresenter.removeSticker());
        view.findViewById(R.id.btn_back).setOnClickListener(v -> {
            if (getActivity() != null && mListener != null) {
                mListener.returnToFilterPage();
            }
        });
        mInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Clears the empty-message error as soon as non-blank text appears; typing only spaces
            // keeps the error shown.
            @Override
            public void afterTextChanged(Editable editable) {
                if (!editable.toString().trim().isEmpty()) {
                    mInput.setError(null);
                }
            }
        });
        // Each label replaces every '@' in its string resource. A null or empty title becomes an
        // empty string, so a resource like 'Venue: @' would read 'Venue: ' rather than show
        // 'null'. The count label shows mCount as digits, so 25 puts '25' in place of '@'.
        mVenue.setText(getString(R.string.venue_placeholder).replace("@", TextUtils.isEmpty(mVenueTitles) ? "" : mVenueTitles));
        mVolunteerCount.setText(getString(R.string.volunteers_count_placeholder).replace("@", String.valueOf(mCount)));
        mFunction.setText(getString(R.string.function_placeholder).replace("@", TextUtils.isEmpty(mFunctionTitles) ? "" : mFunctionTitles));
        mShift.setText(getString(R.string.shift_filter_placeholders).replace("@", TextUtils.isEmpty(mShiftTitles) ? "" : mShiftTitles));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at once when the host does not implement the listener, so later navigation calls
        // can rely on the cast.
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
        // Dropping the reference keeps the click handlers from calling a detached host.
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarding the lifecycle lets the presenter hold back a result while paused and replay
        // it on resume.
        if (mPresenter != null) {
            mPresenter.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // destroy stops the pending send work and drops the presenter's reference to this
            // view.
            mPresenter.destroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogManager.printLog(TAG, "onActivityResult -> " + requestCode, true);
        // Only a successful pick is handled. A cancelled picker or an empty sticker_id leaves the
        // current sticker unchanged.
        if (requestCode == STICKER_LIST_VIEW && resultCode == Activity.RESULT_OK) {
            String id = data.getStringExtra("sticker_id");
            if (TextUtils.isEmpty(id)) return;
            mPresenter.addSticker(id);
        }
    }

    @Override
    public void showLoading(boolean active) {
        LogManager.printLog(TAG, "showLoading -> " + active, true);
        showProgressDialog(null, active);
    }

    @Override
    public void showError(ErrorResponse errorResponse) {
        LogManager.printLog(TAG, "showError -> " + errorResponse.code, true);
        showErrorDialog(errorResponse, null);
    }

    /**
     * The returned Push is not read; success only switches panels.
     */
    @Override
    public void showResult(Push push) {
        LogManager.printLog(TAG, "showResult", true);
        showSuccessView();
    }

    @Override
    public void showSticker(Sticker sticker) {
        LogManager.printLog(TAG, "showSticker", true);
        showStickerView(sticker);
    }

    @Override
    public void removeSticker() {
        LogManager.printLog(TAG, "removeSticker", true);
        hideStickerView();
    }

    public interface OnFragmentInteractionListener {

        void onSendPushFragmentInteraction();

        void returnToFilterPage();
    }

    /**
     * Handle view when message has been sent
     */
    private void showSuccessView() {
        // Disables the input so the sent text cannot be edited while the success panel shows;
        // showMainView enables it again. The count line uses the same '@' substitution as the
        // labels.
        mInput.setEnabled(false);
        mMainView.setVisibility(View.GONE);
        mSuccessView.setVisibility(View.VISIBLE);
        String total_sent = getString(R.string.volunteer_sent_count);
        mTotalSentView.setText(total_sent.replace("@", String.valueOf(mCount)));
    }

    /**
     * Show initial screen where the user can draft a message
     */
    private void showMainView() {
        // Clearing through the presenter resets its stored sticker id, so the next message is not
        // sent with the previous sticker. The presenter then calls back removeSticker, which hides
        // the container.
        mInput.setText("");
        mInput.setEnabled(true);
        mStickerView.setImageBitmap(null);
        mPresenter.removeSticker();
        mSuccessView.setVisibility(View.GONE);
        mMainView.setVisibility(View.VISIBLE);
    }

    /**
     * Open screen to select a new sticker
     */
    private void addSticker() {
        // The picker must return RESULT_OK with a sticker_id extra for onActivityResult to use it.
        Intent intent = new Intent(getActivity(), StickerListActivity.class);
        startActivityForResult(intent, STICKER_LIST_VIEW);
    }

    /**
     * Show the selected sticker
     *
     * @param sticker to be shown
     */
    private void showStickerView(Sticker sticker) {
        mStickerContainer.setVisibility(View.VISIBLE);
        // Draws from the sticker's resource id; hideStickerView clears the image by setting a null
        // bitmap.
        mStickerView.setImageResource(sticker.resId);
    }

    /**
     * Hide sticker view
     */
    private void hideStickerView() {
        mStickerView.setImageBitmap(null);
        mStickerContainer.setVisibility(View.GONE);
    }

    /**
     * Attempt to send message
     */
    private void attemptToSend() {
        // Hides the keyboard even when validation fails. The input is trimmed, so '  hi ' is sent
        // as 'hi', while '   ' sets an error and makes no request.
        hideKeyBoard();
        String text = mInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            mInput.setError(getString(R.string.error_add_message));
            return;
        }
        // The ids go in the order volunteers, venues, shifts, then functions, which differs from
        // the field order here; the presenter maps each one onto the request.
        mPresenter.sendMessage(getAuthToken(), text, mVolunteerIds, mVenueIds, mShiftIds, mFunctionIds);
    }

    private void hideKeyBoard() {
        // The input manager comes from the activity, so nothing happens while the fragment is
        // detached or before the input is bound.
        if (getActivity() == null) return;
        if (mInput != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
            }
        }
    }
}
