/*
 * Shows a Google map either for a known location or for a single coordinate pin. A known location
 * gets a camera target, an optional bundled ground-overlay image and markers from the server.
 * onCreate reads the newInstance arguments and builds the presenter, and onCreateView starts the
 * MapView and asks for the map asynchronously. onMapReady then places the camera, adds the
 * overlay, enables my-location and asks the presenter for markers. Results return through
 * showResult, which rebuilds markers whose icons Glide loads one by one. A sticky push for the
 * same location id reloads markers, but only between onResume and onPause, while the fragment is
 * registered on EventBus.
 */
package com.mivania.fifa.presentation.map.detail;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mivania.fifa.R;
import com.mivania.fifa.data.api.response_entity.Location;
import com.mivania.fifa.data.api.response_entity.MapMarkersResult;
import com.mivania.fifa.device.App;
import com.mivania.fifa.device.fcm.model.MapUpdatePushEvent;
import com.mivania.fifa.presentation.base.ErrorResponse;
import com.mivania.fifa.presentation.map.IMapRepo;
import com.mivania.fifa.presentation.map.MapRepoImpl;
import com.mivania.fifa.presentation.map.building_scheme.ImageViewerActivity;
import com.mivania.fifa.utils.LocaleController;
import com.mivania.fifa.utils.LogManager;
import com.mivania.fifa.utils.MapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MapFragment extends Fragment implements OnMapReadyCallback,
        GoogleMap.OnGroundOverlayClickListener, MapPresenter.ViewContract,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {

    public static final String TAG = "MapFragment";

    /**
     * Argument keys; newInstance and onCreate must use the same key for each value.
     */
    private static final String ARG_PARAM1 = "arg_param1";
    private static final String ARG_PARAM2 = "arg_param2";
    private static final String ARG_PARAM3 = "arg_param3";
    private static final String ARG_PARAM4 = "arg_param4";
    private static final String ARG_PARAM5 = "arg_param5";

    /**
     * Matched in onRequestPermissionsResult to ignore results of other requests.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 1;
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION};

    private View mToolbar;
    private TextView mTitleView;
    private Location mLocation;
    private double mLat;
    private double mLon;
    private String mTitle;
    private MapView mMapView;
    private GoogleMap mGoogleMap;
    private boolean mShowBackBtn;
    private GroundOverlay mGroundOverlay;
    private MapPresenter mPresenter;
    /**
     * Markers currently on the map, keyed by server marker id, so drawMarkers can remove them
     * before redrawing.
     */
    private Map<String, Marker> mAddedMarkers;
    /**
     * Generation counter that drawMarkers increments; icon callbacks compare it with the value
     * captured when their load started.
     */
    private int mMarkerBatch;
    /**
     * Set only in onMapReady when a location is given. openImageDetails relies on it, and is
     * reached only through tagged markers, which exist only in location mode.
     */
    private LocaleController mLocaleController;

    public MapFragment() {
        // Required empty public constructor
    }

    /**
     * Pass a null location to get a plain pin at lat/lon, titled with title when that is not
     * empty.
     */
    public static MapFragment newInstance(Location location, double lat, double lon, String title,
                                          boolean showBackBtn) {
        MapFragment fragment = new MapFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM1, location);
        args.putDouble(ARG_PARAM2, lat);
        args.putDouble(ARG_PARAM3, lon);
        args.putString(ARG_PARAM4, title);
        args.putBoolean(ARG_PARAM5, showBackBtn);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults (null location, coordinates 0), so
        // onMapReady neither moves the camera nor adds a pin.
        if (getArguments() != null) {
            mLocation = getArguments().getParcelable(ARG_PARAM1);
            mLat = getArguments().getDouble(ARG_PARAM2);
            mLon = getArguments().getDouble(ARG_PARAM3);
            mTitle = getArguments().getString(ARG_PARAM4);
            mShowBackBtn = getArguments().getBoolean(ARG_PARAM5);
        }

        App app = (App) getActivity().getApplication();
        IMapRepo repo = new MapRepoImpl(app.getApiDataSource(), app.getDbDataSource());
        // The presenter receives this fragment as its view contract and reports marker results
        // back through showLoading, showError and showResult.
        mPresenter = new MapPresenter(app.getRxSchedulers(), repo, this);

        mAddedMarkers = new HashMap<>();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        view.findViewById(R.id.btn_back).setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });

        mTitleView = view.findViewById(R.id.title);
        mToolbar = view.findViewById(R.id.toolbar);
        // Back-button mode shows the toolbar and hides the plain title view; otherwise the
        // reverse.
        if (mShowBackBtn) {
            mToolbar.setVisibility(View.VISIBLE);
            mTitleView.setVisibility(View.GONE);
        } else {
            mToolbar.setVisibility(View.GONE);
            mTitleView.setVisibility(View.VISIBLE);
        }

        mMapView = view.findViewById(R.id.mapView);
        // The MapView needs the fragment lifecycle forwarded to it. It is resumed here right away
        // and again in this fragment's onResume.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();

        try {
            if (getActivity() != null) {
                // Initializes the Maps SDK so that BitmapDescriptorFactory can be used; a failure
                // is only printed.
                MapsInitializer.initialize(getActivity().getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The map arrives later in onMapReady. Until then mGoogleMap is null and
        // addCustomMarkerFromURL does nothing.
        mMapView.getMapAsync(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        mMapView.onResume();

        if (mPresenter != null) {
            mPresenter.resume();
        }

        // onResume can run many times, hence the guard. Registering a sticky subscriber delivers
        // any pending MapUpdatePushEvent at once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        mMapView.onPause();

        if (mPresenter != null) {
            mPresenter.pause();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The presenter is destroyed first, which cancels its pending load and drops this view,
        // then the overlay and all map objects are removed.
        mMapView.onDestroy();

        if (mPresenter != null) {
            mPresenter.destroy();
        }

        if (mGroundOverlay != null) {
            mGroundOverlay.remove();
        }

        if (mGoogleMap != null) {
            mGoogleMap.clear();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LogManager.printLog(TAG, "onMapReady", true);

        this.mGoogleMap = googleMap;
        // Zoom is clamped to 12–18; the camera below uses 15, inside that range.
        this.mGoogleMap.setMinZoomPreference(12);
        this.mGoogleMap.setMaxZoomPreference(18);
        this.mGoogleMap.setOnGroundOverlayClickListener(this);

        // The location's target from MapUtils wins. Otherwise a pin is placed only if both
        // coordinates are nonzero, so a point with latitude 0 gets no pin.
        LatLng latLng = getTarget(mLocation);
        if (latLng != null) {
            this.mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        } else if (mLat != 0 && mLon != 0) {
            latLng = new LatLng(mLat, mLon);
            if (TextUtils.isEmpty(mTitle)) {
                this.mGoogleMap.addMarker(new MarkerOptions().position(latLng));
            } else {
                this.mGoogleMap.addMarker(new MarkerOptions().position(latLng).title(mTitle));
            }
            this.mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        }

        BitmapDescriptor image = getBitmap(mLocation);
        LatLngBounds bounds = getOverlay(mLocation);
        // The overlay needs both a drawable resource and bounds. It is not clickable, so
        // onGroundOverlayClick is not fired for it.
        if (image != null && bounds != null) {
            mGroundOverlay = this.mGoogleMap.addGroundOverlay(new GroundOverlayOptions()
                    .image(image)
                    .positionFromBounds(bounds)
                    .bearing(0)
                    .transparency(0)
                    .clickable(false));
        }

        // May show a permission prompt; if the user grants it, onRequestPermissionsResult turns
        // the layer on.
        attemptEnableMyLocation();
        this.mGoogleMap.setOnInfoWindowClickListener(this);
        this.mGoogleMap.setOnMarkerClickListener(this);

        // The custom info window is used only in location mode, where markers carry
        // MapMarkersResult.Marker tags.
        if (mLocation != null) {
            mLocaleController = ((App) getActivity().getApplication()).getLocaleController();
            this.mGoogleMap.setInfoWindowAdapter(new InfoWindowCustom(getContext(), mLocaleController));
        }

        if (mLocation != null) {
            mPresenter.loadMapMarkers(mLocation.id);
        }
    }

    /**
     * Requests permissions if any is missing or the map is not ready yet; otherwise it turns on
     * the my-location layer.
     */
    @SuppressLint("MissingPermission")
    public void attemptEnableMyLocation() {
        if (!permissionsAlreadyGranted(getContext(), PERMISSIONS) || mGoogleMap == null) {
            requestPermissions(PERMISSIONS, REQUEST_LOCATION_PERMISSION);
        } else {
            mGoogleMap.setMyLocationEnabled(true);
        }
    }

    /**
     * Returns true only when every listed permission is granted; an empty array yields true.
     */
    public static boolean permissionsAlreadyGranted(@NonNull Context context,
                                                    @NonNull String[] permissions) {

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        if (requestCode != REQUEST_LOCATION_PERMISSION) {
            return;
        }

        // PERMISSIONS holds one entry, so grantResults[0] is its result; a result of a different
        // length is ignored.
        if (permissions.length == PERMISSIONS.length) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mGoogleMap != null) {
                    mGoogleMap.setMyLocationEnabled(true);
                }
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onGroundOverlayClick(GroundOverlay groundOverlay) {

    }

    /**
     * Every path returns false, so the map's default click handling still runs. Tagged markers
     * with an English description also get an explicit showInfoWindow.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        LogManager.printLog(TAG, "onMarkerClick", true);

        if (marker.getTag() != null) {
            MapMarkersResult.Marker item = (MapMarkersResult.Marker) marker.getTag();
            if (TextUtils.isEmpty(item.enDescription)) {
                return false;
            }
            marker.showInfoWindow();
        }

        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        LogManager.printLog(TAG, "onInfoWindowClick", true);

        // Only tagged markers that have an image open the viewer.
        if (marker.getTag() != null) {
            MapMarkersResult.Marker item = (MapMarkersResult.Marker) marker.getTag();
            if (!TextUtils.isEmpty(item.image)) {
                openImageDetails(item);
            }
        }
    }

    @Override
    public void showLoading(boolean show) {

    }

    @Override
    public void showError(ErrorResponse error) {

    }

    @Override
    public void showResult(List<MapMarkersResult.Marker> items) {
        LogManager.printLog(TAG, "showResult", true);
        drawMarkers(items);
    }

    /**
     * Removes all earlier markers and increments the batch, then starts one icon load per item;
     * markers appear as icons arrive, in any order. Example: load A starts under batch 1, a
     * refresh sets batch 2 before A's icons arrive, so the batch-1 callbacks return without adding
     * anything.
     */
    private void drawMarkers(List<MapMarkersResult.Marker> allMarkers) {
        for (Map.Entry<String, Marker> entry : mAddedMarkers.entrySet()) {
            entry.getValue().remove();
        }
        mAddedMarkers.clear();
        mMarkerBatch++;

        for (MapMarkersResult.Marker item : allMarkers) {
            addCustomMarkerFromURL(item);
        }
    }

    /**
     * Loads the marker icon (open or closed state) and adds the marker to the map once ready.
     */
    private void addCustomMarkerFromURL(MapMarkersResult.Marker marker) {
        if (mGoogleMap == null) {
            return;
        }

        // The 96 variant is preferred when it is not empty; otherwise the base icon URL is used.
        String openUrl = TextUtils.isEmpty(marker.openIcon96) ? marker.openIcon
                : marker.openIcon96;

        String closeUrl = TextUtils.isEmpty(marker.closeIcon96) ? marker.closeIcon
                : marker.closeIcon96;

        // isOpen picks between the open-state and closed-state icon.
        String url = marker.isOpen ? openUrl : closeUrl;
        final int batch = mMarkerBatch;
        // Glide.with(getActivity()) ties the load to the hosting activity's lifecycle.
        Glide.with(getActivity())
                .load(url)
                .asBitmap()
                .fitCenter()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (batch != mMarkerBatch) {
                            return;
                        }
                        // The native title and snippet use English text, while InfoWindowCustom
                        // shows localized text taken from the tag.
                        String title = marker.enTitle;
                        String snippet = marker.enDescription;

                        MarkerOptions markerOptions = new MarkerOptions()
                                .position(new LatLng(marker.latitude, marker.longitude))
                                .icon(BitmapDescriptorFactory.fromBitmap(resource));
                        Marker mapMarker = mGoogleMap.addMarker(markerOptions);

                        if (!TextUtils.isEmpty(title)) {
                            mapMarker.setTitle(title);
                        }

                        if (!TextUtils.isEmpty(snippet)) {
                            mapMarker.setSnippet(snippet);
                        }

                        // The tag links the map marker back to its data for the click handlers and
                        // the info window.
                        mapMarker.setTag(marker);
                        // Added only after the icon loads, so a redraw removes just the markers
                        // already shown.
                        mAddedMarkers.put(marker.id, mapMarker);
                    }
                });
    }

    private void openImageDetails(MapMarkersResult.Marker item) {
        // The title is localized through mLocaleController. The extras use the keys
        // ImageViewerActivity reads.
        String title = mLocaleController.getMapTitle(item);
        String imageUrl = item.image;

        Intent intent = new Intent(getActivity(), ImageViewerActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", imageUrl);

        startActivity(intent);
    }

    private BitmapDescriptor getBitmap(Location locationItem) {
        if (locationItem == null) {
            return null;
        }

        int res = MapUtils.getOverlayForLocation(locationItem);
        // -1 from MapUtils means no overlay drawable exists for this location.
        if (res == -1) {
            return null;
        }

        return BitmapDescriptorFactory.fromResource(res);
    }

    private LatLngBounds getOverlay(Location locationItem) {
        // The overlay is drawn only when this returns non-null bounds.
        return MapUtils.getBounds(locationItem);
    }

    private LatLng getTarget(Location locationItem) {
        if (locationItem == null) {
            return null;
        }

        return MapUtils.getTarget(locationItem);
    }

    /**
     * getInfoWindow always returns a view, so the map uses it for the whole window and does not
     * call getInfoContents.
     */
    private static class InfoWindowCustom implements GoogleMap.InfoWindowAdapter {

        private LayoutInflater inflater;
        private Context context;
        private LocaleController localeController;

        InfoWindowCustom(Context context, LocaleController localeController) {
            this.context = context;
            this.localeController = localeController;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh view is inflated for each marker, with no parent.
            View view = inflater.inflate(R.layout.row_info_window, null);

            TextView titleTextView = view.findViewById(R.id.title);
            TextView descriptionTextView = view.findViewById(R.id.description);
            Button learnMoreBtn = view.findViewById(R.id.learnMore);
            // The button is shown only when the item has an image. The map draws the info window
            // as an image, so a tap anywhere on it goes to onInfoWindowClick.
            learnMoreBtn.setVisibility(View.GONE);

            MapMarkersResult.Marker item = (MapMarkersResult.Marker) marker.getTag();
            if (item != null) {
                titleTextView.setText(localeController.getMapTitle(item));
                descriptionTextView.setText(localeController.getMapDescription(item));
                if (!TextUtils.isEmpty(item.image)) {
                    learnMoreBtn.setVisibility(View.VISIBLE);
                }
            }

            return view;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    }

    /**
     * Sticky delivery on the main thread. Removing the sticky event stops it from being delivered
     * again at the next registration.
     */
    @SuppressWarnings("unused")
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MapUpdatePushEvent event) {
        if (event == null) {
            return;
        }

        // Remove the sticky event
        EventBus.getDefault().removeStickyEvent(MapUpdatePushEvent.class);

        LogManager.printLog(TAG, "Service push received", false);

        // Reloads only when the push is for the shown location; mLocation.id must be non-null.
        if (mLocation != null && mLocation.id.equals(event.locationId)) {
            // Refresh data
            mPresenter.loadMapMarkers(mLocation.id);
        }
    }
}
