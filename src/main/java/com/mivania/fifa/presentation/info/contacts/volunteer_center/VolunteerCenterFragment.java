/*
 * Shows the volunteer information centres in a list and turns taps on a centre's contact actions
 * into outgoing intents. An InformationPresenter is built in onCreate over a repository of the
 * app's API and database sources. It is asked to load with the auth token once the view exists,
 * and it answers through showLoading, showError and showResult. showResult hands a non-empty
 * centre list to a lazily created VolCenterAdapter. That adapter reports taps through onItemClick
 * with an action id, which picks a map, dialer, mail or messenger handler for the centre at that
 * position, while the presenter's resume, pause and destroy follow the fragment lifecycle.
 */
package com.mivania.fifa.presentation.info.contacts.volunteer_center;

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

import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.information.InformationResult;
import com.mivania.fifa.data.api.response_entity.information.VolunteerCentre;
import com.mivania.fifa.presentation.base.BaseFragment;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.info.contacts.InformationPresenter;
import com.mivania.fifa.presentation.info.contacts.InformationRepoImpl;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.map.MapActivity;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.RecyclerViewListener;

import java.util.List;

/**
 * VolunteerCenterFragment
 * Отображает список информационных центров для волонтеров
 */

public class VolunteerCenterFragment extends BaseFragment implements InformationPresenter.ViewContract, RecyclerViewListener {

    public static final String TAG = VolunteerCenterFragment.class.getSimpleName();

    private InformationPresenter mPresenter;
    private RecyclerView mRecyclerView;
    /**
     * Stays null until the first non-empty result arrives, and onItemClick ignores taps while it
     * is null.
     */
    private VolCenterAdapter mAdapter;

    public static VolunteerCenterFragment newInstance() {
        return new VolunteerCenterFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The repository pairs the remote API source with the local database source; the presenter
        // gets this fragment as its view contract, so its results come back through showLoading,
        // showError and showResult.
        InformationRepoImpl repo = new InformationRepoImpl(getApp().getApiDataSource(), getApp().getDbDataSource());
        mPresenter = new InformationPresenter(getApp().getRxSchedulers(), repo, this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_volunteer_center, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Кнопка Назад
        view.findViewById(R.id.btn_back).setOnClickListener(v -> {
            if (getActivity() != null) getActivity().onBackPressed();
        });
        mRecyclerView = view.findViewById(R.id.recyclerView);
        // Loading starts only after mRecyclerView is assigned, because a result delivered to
        // showResult goes on to setAdapter, which configures that view.
        mPresenter.load(getAuthToken());
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            // Forwards the fragment's resume to the presenter, as onPause and onDestroy do for
            // pause and destroy.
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
            mPresenter.destroy();
        }
    }

    @Override
    public void showLoading(boolean isLoading) {
        LogManager.printLog(TAG, "showLoading -> " + isLoading, true);
        // True shows a progress dialog with an empty message; false dismisses it.
        if (isLoading) showProgressDialog("", true);
        else dismissProgressDialog();
    }

    @Override
    public void showError(ErrorResponse error) {
        // error is read without a null check, so the presenter must pass a non-null ErrorResponse.
        LogManager.printLog(TAG, "showError -> " + error.code, true);
        showErrorDialog(error, null);
    }

    @Override
    public void showResult(InformationResult result) {
        LogManager.printLog(TAG, "showSuccess", true);
        // A null result, or a null or empty centre list below, leaves whatever list is already on
        // screen unchanged.
        if (result == null) return;

        // Информационные центры
        if (result.volunteerCentre != null &&  !result.volunteerCentre.isEmpty()) {
            setAdapter(result.volunteerCentre);
        }
    }

    @Override
    public void onItemClick(View view, int id, int position, Bundle bundle) {
        LogManager.printLog(TAG, "onItemClick -> " + position, true);
        // Taps that arrive before the first result have no adapter to read from and are dropped.
        if (mAdapter == null) return;

        VolunteerCentre data = mAdapter.getItem(position);

        // На карту
        if (id == 1) {
            openMap(data);
        }
        // По email
        else if (id == 3) {
            openEmail(data);
        }
        // В ватсап
        else if (id == 4) {
            openWhatsapp(data);
        }
        // В телеграмм
        else if (id == 5) {
            openTelegram(data);
        }
        // В контакт
        else if (id == 6) {
            openVK(data);
        }
        // В инстаграм
        else if (id == 7) {
            openInstagram(data);
        }
        // В телефон
        else if (id == 2) {
            openPhone(data);
        }
    }


    private void setAdapter(List<VolunteerCentre> items) {
        // The adapter, layout manager and divider are set up only on the first call, so later
        // results only replace the content and dividers are not stacked on each reload.
        if (mAdapter == null) {
            mAdapter = new VolCenterAdapter(this, getApp().getLocaleController());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
            mRecyclerView.setAdapter(mAdapter);
        }
        mAdapter.updateContent(items);
    }


    /** Открываем Whatsapp */
    private void openWhatsapp(VolunteerCentre data) {
        if (data == null) return;

        // The intent is first limited to the WhatsApp package; if no such app can handle it, the
        // catch retries the same link without a package so any browser can open it, and a second
        // failure is only logged.
        try {
            Intent objIntent = new Intent(Intent.ACTION_VIEW);
            objIntent.setData(Uri.parse("https://chat.whatsapp.com/" + data.whatsApp));
            objIntent.setPackage("com.whatsapp");
            startActivity(objIntent);
        }
        catch (ActivityNotFoundException e) {
            e.printStackTrace();
            String url = "https://chat.whatsapp.com/";
            if (!TextUtils.isEmpty(data.whatsApp)) {
                url += data.whatsApp;
            }

            Intent inInternet = new Intent(Intent.ACTION_VIEW);
            inInternet.setData(Uri.parse(url));
            try { startActivity(inInternet); }
            catch (ActivityNotFoundException ex) {ex.printStackTrace();}
        }
    }


    /** Открываем Telegram */
    private void openTelegram(VolunteerCentre data) {
        if (data == null) return;

        // Follows the same two steps as openWhatsapp: the org.telegram.messenger package first,
        // then any handler for the telegram.me link.
        try {
            Intent objIntent = new Intent(Intent.ACTION_VIEW);
            objIntent.setData(Uri.parse("https://telegram.me/" + data.telegram));
            objIntent.setPackage("org.telegram.messenger");
            startActivity(objIntent);
        }
        catch (ActivityNotFoundException e) {
            e.printStackTrace();
            String url = "https://telegram.me/";
            if (!TextUtils.isEmpty(data.telegram)) {
                url += data.telegram;
            }

            Intent inInternet = new Intent(Intent.ACTION_VIEW);
            inInternet.setData(Uri.parse(url));
            try { startActivity(inInternet); }
            catch (ActivityNotFoundException ex) {ex.printStackTrace();}
        }
    }


    /** Открываем В контакте */
    private void openVK(VolunteerCentre data) {
        if (data == null) return;

        // Unlike the messenger handlers, vk holds a full address that replaces the default instead
        // of being appended, and an empty value opens the vk.com home page.
        String url = "http://vk.com/";
        if (!TextUtils.isEmpty(data.vk)) {
            url = data.vk;
        }

        Intent inInternet = new Intent(Intent.ACTION_VIEW);
        inInternet.setData(Uri.parse(url));
        // If no app can view the link, the error is only logged and the user sees nothing.
        try { startActivity(inInternet); }
        catch (ActivityNotFoundException ex) {ex.printStackTrace();}
    }


    /** Открываем Instagram */
    private void openInstagram(VolunteerCentre data) {
        // Works like openVK: a non-empty instagram value is used as the whole URL, otherwise the
        // default home page opens.
        String url = "http://instagram.com/";
        if (!TextUtils.isEmpty(data.instagram)) {
            url = data.instagram;
        }

        Intent inInternet = new Intent(Intent.ACTION_VIEW);
        inInternet.setData(Uri.parse(url));
        try { startActivity(inInternet); }
        catch (ActivityNotFoundException ex) {ex.printStackTrace();}
    }


    /** Открываем почтовую программу с адресом центра */
    private void openEmail(VolunteerCentre data) {
        // A missing email means no intent is started at all.
        if (data == null || data.email == null) return;

        try {
            // ACTION_SENDTO with a mailto: URI limits the handlers to mail apps and fills in the
            // centre's address as the recipient.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + data.email));
            startActivity(intent);
        } catch (ActivityNotFoundException e){
            e.printStackTrace();
        }
    }


    /** Звоним в центр */
    private void openPhone(VolunteerCentre data) {
        if (data == null) return;

        try {
            Uri uri = Uri.parse("tel:" + data.phone);
            // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
            // to the user, so no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    /** Открываем карту */
    private void openMap(VolunteerCentre data) {
        if (data == null) return;

        // The coordinates and title go to MapActivity as extras under the keys latitude, longitude
        // and title; the title is the generic volunteer-centre string, not the centre's own name.
        Intent intent = new Intent(getActivity(), MapActivity.class);
        intent.putExtra("latitude", data.latitude);
        intent.putExtra("longitude", data.longitude);
        intent.putExtra("title", getString(R.string.volunteers_center));
        startActivity(intent);
    }
}
