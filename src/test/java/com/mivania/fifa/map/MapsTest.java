/*
 * Robolectric tests that drive the maps tab as a user would and then read the Google map or place
 * list that the screens build. Each test registers a person by id, taps the map tab, and then
 * waits until the asynchronous load is done before it asserts anything. mapOf waits for an
 * expected marker count and rows waits for an expected row count. The app, the fake server and
 * push delivery come from AppTestBase. A test's push is delivered only after server.setMarkerOpen
 * has queued it, so marker changes arrive in a set order.
 */
package com.mivania.fifa.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.mivania.fifa.AppTestBase;
import com.mivania.fifa.R;
import com.mivania.fifa.presentation.main.MainActivity;
import com.mivania.fifa.presentation.map.building_scheme.ImageViewerActivity;
import com.mivania.fifa.presentation.map.detail.MapFragment;
import com.mivania.fifa.presentation.map.list.MapListFragment;
import com.mivania.fifa.presentation.shifts.volunteer.volunteer_shift_detail.map.MapActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import uk.co.senab.photoview.PhotoView;

/** J36: the maps tab, a place's map with its markers and info windows, the building scheme. */
public class MapsTest extends AppTestBase {

    /** The user has let the app know the device's location, so the map asks for nothing. */
    @Before
    public void allowLocation() {
        // Granted before every test on the application's shadow. The first test's check that
        // my-location is enabled runs with this permission in place.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void aVolunteerWithOneVenueGetsHerPlacesMapWithTheServersMarkers() {
        // Person 100001 gets the single-place map at once. A manager instead gets a list of
        // places, as the third test shows.
        MainActivity main = register("100001");
        tab(main, R.id.mapMenuItem);
        // The 2 is the number of markers the server holds for this place. mapOf returns only after
        // both have been added, so the lookups by title below cannot miss.
        GoogleMap map = mapOf(main.getSupportFragmentManager().findFragmentByTag(MapFragment.TAG), 2);

        // Saint Petersburg Stadium (SPB05): the stadium's overlay and camera from MapUtils
        GroundOverlay overlay = map.getGroundOverlays().get(0);
        assertEquals(R.drawable.map_spb, overlay.getImage().getResourceId());
        // Only the overlay's southwest latitude is checked. The 1e-9 delta absorbs double
        // rounding.
        assertEquals(59.96829861243985, overlay.getBounds().southwest.latitude, 1e-9);
        assertEquals(new LatLng(59.97343959977248, 30.22148156074376), map.getCameraPosition().target);
        assertEquals(15f, map.getCameraPosition().zoom, 0);
        assertTrue(map.isMyLocationEnabled());

        Marker centre = marker(map, "Volunteer centre");
        assertEquals(new LatLng(59.9731, 30.2201), centre.getPosition());
        assertEquals("Gate A", centre.getSnippet());
        // the server's open icon is 48 px wide, its closed icon 32 px
        assertEquals(48, centre.getIcon().getBitmap().getWidth());
        // This marker is closed, so it takes the 32-px icon.
        assertEquals(32, marker(map, "Stadium scheme").getIcon().getBitmap().getWidth());
    }

    @Test
    public void theInfoWindowOfAMarkerWithAnImageOpensTheSchemeAndWithoutOneOpensNothing() {
        MainActivity main = register("100001");
        tab(main, R.id.mapMenuItem);
        GoogleMap map = mapOf(main.getSupportFragmentManager().findFragmentByTag(MapFragment.TAG), 2);

        Marker centre = marker(map, "Volunteer centre");
        // Robolectric draws no real map, so the registered listeners are called directly, as a tap
        // would call them.
        map.getOnMarkerClickListener().onMarkerClick(centre);
        assertEquals("Gate A", ((TextView) centre.getInfoWindowView().findViewById(R.id.description)).getText().toString());
        // This marker has no image, so learnMore is hidden and a tap on its window opens nothing.
        assertEquals(View.GONE, centre.getInfoWindowView().findViewById(R.id.learnMore).getVisibility());
        map.getOnInfoWindowClickListener().onInfoWindowClick(centre);
        assertNull(shadowOf(app).getNextStartedActivity());

        Marker scheme = marker(map, "Stadium scheme");
        map.getOnMarkerClickListener().onMarkerClick(scheme);
        assertTrue(scheme.isInfoWindowShown());
        assertEquals(View.VISIBLE, scheme.getInfoWindowView().findViewById(R.id.learnMore).getVisibility());
        map.getOnInfoWindowClickListener().onInfoWindowClick(scheme);
        ImageViewerActivity viewer = next(ImageViewerActivity.class);
        assertEquals("Stadium scheme", ((TextView) viewer.findViewById(R.id.title)).getText().toString());
        PhotoView photo = viewer.findViewById(R.id.photo_view);
        // The scheme image loads after the viewer opens, so the test polls for a drawable before
        // reading its width.
        waitUntil(() -> photo.getDrawable() != null);
        assertEquals(320, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        // The progress bar is hidden once the image is in.
        assertEquals(View.GONE, viewer.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void aManagerPicksAMapFromTheListOfAllPlaces() {
        // Person 900001 sees all four places in a list instead of a map.
        MainActivity main = register("900001");
        tab(main, R.id.mapMenuItem);
        RecyclerView list = rows(main, 4);
        // getChildAt(2) equals adapter position 2 here because rows lays the list out from the top
        // with no scroll.
        assertEquals("Saint Petersburg Stadium", ((TextView) list.getChildAt(2).findViewById(R.id.location)).getText());

        // A tap on a row opens the place in its own MapActivity. In that host the map fragment
        // shows its toolbar.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        MapActivity activity = next(MapActivity.class);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(MapFragment.TAG);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.toolbar).getVisibility());
        GoogleMap map = mapOf(fragment, 2);
        assertNotNull(marker(map, "Stadium scheme"));
    }

    @Test
    public void aMoscowVolunteerGetsTheListOfMoscowPlaces() {
        // Person 100002 gets only the two Moscow places, in this order.
        MainActivity main = register("100002");
        tab(main, R.id.mapMenuItem);
        RecyclerView list = rows(main, 2);
        assertEquals("Luzhniki Stadium", ((TextView) list.getChildAt(0).findViewById(R.id.location)).getText());
        assertEquals("Spartak Stadium", ((TextView) list.getChildAt(1).findViewById(R.id.location)).getText());
    }

    @Test
    public void aMapUpdateForThisPlaceReloadsItsMarkersAndOneForAnotherPlaceDoesNot() throws Exception {
        MainActivity main = register("100001");
        tab(main, R.id.mapMenuItem);
        GoogleMap map = mapOf(main.getSupportFragmentManager().findFragmentByTag(MapFragment.TAG), 2);
        // The markers are copied into a new list so they can be compared once the first update has
        // been handled.
        List<Marker> before = new ArrayList<>(map.getMarkers());

        // Location 11 is not this volunteer's place, so the map must not change. With no change to
        // wait for, the test sleeps and then idles the looper to give a reload time to happen
        // before it checks.
        server.setMarkerOpen("11", "2", true);
        deliverPushes();
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(before, map.getMarkers());

        // Location 21 is the shown place. The wait holds until both old marker objects are gone
        // and two new ones stand in their place, which marks a full reload.
        server.setMarkerOpen("21", "5", true);
        deliverPushes();
        waitUntil(() -> map.getMarkers().size() == 2 && !map.getMarkers().contains(before.get(0))
                && !map.getMarkers().contains(before.get(1)));
        // The reloaded scheme marker now carries the 48-px open icon.
        assertEquals(48, marker(map, "Stadium scheme").getIcon().getBitmap().getWidth());
    }

    /** The map that the fragment's MapView gave it, once it holds the given number of markers. */
    private GoogleMap mapOf(Fragment fragment, int markers) {
        // A one-slot array lets the callback lambda store the map.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) fragment.getView().findViewById(R.id.mapView)).getMapAsync(m -> map[0] = m);
        // The callback can arrive before the markers are added, so the wait checks both the map
        // and the marker count.
        waitUntil(() -> map[0] != null && map[0].getMarkers().size() == markers);
        return map[0];
    }

    /**
     * Linear search by title. The first match wins, and the method returns null when no marker has
     * that title.
     */
    private static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        return null;
    }

    private RecyclerView rows(MainActivity main, int count) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(MapListFragment.TAG);
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        // The adapter is set only once the places arrive, so the wait checks both that it exists
        // and its row count.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        // Measuring and laying the list out at 1080x1920 makes the RecyclerView create child
        // views, which getChildAt and findViewHolderForAdapterPosition need.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Taps a tab of the main screen; the app shows its fragment on the next looper turn. */
    private static void tab(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Idling runs the pending fragment transaction, so the tab's fragment can be found by tag
        // afterward.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
