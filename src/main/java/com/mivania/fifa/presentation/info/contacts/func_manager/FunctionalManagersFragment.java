/*
 * Screen that loads information from the presenter and lists its functional managers, with buttons
 * to call, email, or open WhatsApp or Telegram. onViewCreated sets the title, attaches an empty
 * adapter and then starts the load, and a non-empty functionManagers list from showResult refills
 * that same adapter. Button taps come back through onItemClick with an action code from
 * FunctionalManagerAdapter, and each code picks one open method that builds an Intent for that
 * contact. When no app handles an Intent, the exception is caught and printed; the WhatsApp and
 * Telegram methods first retry without a target app. Lifecycle calls are forwarded to the
 * presenter.
 */
package com.mivania.fifa.presentation.info.contacts.func_manager;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.information.FunctionManager;
import com.mivania.fifa.data.api.response_entity.information.InformationResult;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.info.contacts.InformationPresenter;
import com.mivania.fifa.presentation.info.contacts.InformationRepoImpl;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.ArrayList;
import java.util.List;

public class FunctionalManagersFragment extends BaseFragment implements InformationPresenter.ViewContract,
        RecyclerViewListener {
    public static final String TAG = FunctionalManagersFragment.class.getSimpleName();

    private InformationPresenter mPresenter;

    private RecyclerView mRecyclerView;

    /**
     * Created in onViewCreated before loading, so it is non-null when results or clicks arrive,
     * unless the fragment had no Context at that point.
     */
    private FunctionalManagerAdapter mAdapter;

    public static FunctionalManagersFragment newInstance() {
        return new FunctionalManagersFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        InformationRepoImpl repo = new InformationRepoImpl(getApp().getApiDataSource(), getApp().getDbDataSource());
        // The fragment is its own view contract, so the presenter's callbacks land in showLoading,
        // showError and showResult below.
        mPresenter = new InformationPresenter(getApp().getRxSchedulers(), repo, this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_functional_managers, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {

        view.findViewById(R.id.btn_back).setOnClickListener(v -> {
            if (getActivity() != null)
                getActivity().onBackPressed();
        });

        ((TextView)view.findViewById(R.id.title)).setText(R.string.functional_manager);

        mRecyclerView = view.findViewById(R.id.recyclerView);

        // Attaching an empty adapter first gives the list its layout manager and divider before
        // data arrives. The load follows so that showResult refills this same adapter.
        setAdapter(new ArrayList<>());
        mPresenter.load(getAuthToken());
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null)
            mPresenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null)
            mPresenter.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null)
            mPresenter.destroy();
    }


    @Override
    public void showLoading(boolean loading) {
        LogManager.printLog(TAG, "showLoading -> " + loading, true);
        if (loading) {
            showProgressDialog("", true);
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public void showError(ErrorResponse error) {
        LogManager.printLog(TAG, "showError -> " + error.code, true);
        showErrorDialog(error, null);
    }

    @Override
    public void showResult(InformationResult result) {
        LogManager.printLog(TAG, "showSuccess", true);
        if (result == null) return;

        // Null results and empty lists are ignored, leaving the current rows in place.
        if (result.functionManagers != null && !result.functionManagers.isEmpty()) {
            setAdapter(result.functionManagers);
        }
    }

    @Override
    public void onItemClick(View view, int action, int position, Bundle args) {
        LogManager.printLog(TAG, "onItemClick -> " + position, true);

        if (mAdapter == null) return;

        // getItem returns null for a position outside the list, such as one from a row bound to an
        // older, longer list.
        FunctionManager item = mAdapter.getItem(position);
        if (item == null) return;

        // Action codes other than the four constants fall through and do nothing.
        if (action == FunctionalManagerAdapter.EMAIL) openEmail(item);
        else if (action == FunctionalManagerAdapter.WHATSAPP) openWhatsapp(item);
        else if (action == FunctionalManagerAdapter.TELEGRAM) openTelegram(item);
        else if (action == FunctionalManagerAdapter.PHONE) openPhone(item);
    }

    private void setAdapter(List<FunctionManager> items) {
        if (getContext() == null)
            return;

        // Set up only once, because repeating addItemDecoration on later results would stack
        // dividers.
        if (mAdapter == null) {
            mAdapter = new FunctionalManagerAdapter(this, getApp().getLocaleController());

            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            mRecyclerView.setAdapter(mAdapter);
        }

        mAdapter.updateContent(items);
    }

    private void openMessengerChannel(FunctionManager item) {
        if (item == null) return;

        String url = item.messengerGroup;

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://chat.whatsapp.com/" + url));
            intent.setPackage("com.whatsapp");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    private void openEmail(FunctionManager item) {
        if (item == null) return;
        String email = item.email;
        if (email == null) return;

        try {
            // ACTION_SENDTO with a mailto: URI limits the handlers to apps that send email. A null
            // address has already returned early above.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + email));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void openPhone(FunctionManager item) {
        if (item == null) return;
        String phoneNumber = item.phone;
        try {
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call
            // itself.
            Uri number = Uri.parse("tel:" + phoneNumber);
            Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
            startActivity(callIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void openWhatsapp(FunctionManager item) {
       if (item == null)
            return;

        String whatsapp = item.whatsapp;

        try {
            // The first attempt is bound to the WhatsApp package, so the link opens in that app. A
            // whatsapp value of "AbC12" is appended as-is to the base invite URL.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://chat.whatsapp.com/" + whatsapp));
            intent.setPackage("com.whatsapp");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // The fallback without a package lets any app that handles https links, such as a
            // browser, open the same invite URL. The id is appended only when non-empty, so null
            // or "" gives the bare base URL.
            String whatsappUrl = "https://chat.whatsapp.com/";
            if (!TextUtils.isEmpty(whatsapp))
                whatsappUrl += whatsapp;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(whatsappUrl));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException err) {
                err.printStackTrace();
            }
        }
    }

    private void openTelegram(FunctionManager item) {
        if (item == null)
            return;

        String telegram = item.telegram;

        try {
            // Same two-step pattern as openWhatsapp: the first attempt is bound to the Telegram
            // app, and the handle is appended to the base URL.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://telegram.me/" + telegram));
            intent.setPackage("org.telegram.messenger");
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();

            String telegramUrl = "https://telegram.me/";
            // Appends the handle only when non-empty; otherwise the bare base URL is opened.
            if (!TextUtils.isEmpty(telegram))
                telegramUrl += telegram;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(telegramUrl));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException err) {
                err.printStackTrace();
            }
        }
    }
}
