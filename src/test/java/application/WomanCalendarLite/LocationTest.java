/*
 * Checks, under Robolectric, how location fixes reach the app through the test application's
 * shadow LocationManager. A fix simulated on an enabled provider must end up in
 * MyLocationListener.imHere and be returned by Globals.getLocation. MyLocation.getLocation must
 * pick the newest last-known fix among the enabled providers, and the second test turns providers
 * off one by one to watch the choice fall back.
 */
package application.WomanCalendarLite;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import application.WomanCalendarLite.android.application.Globals;
import application.WomanCalendarLite.support.other.MyLocation;
import application.WomanCalendarLite.support.other.MyLocationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	/**
	 * Only latitude and time vary between fixes, so the assertions can tell fixes apart by
	 * latitude and judge which is newer by time.
	 */
	private static Location fix(String provider, double latitude, long time) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(13.4);
		location.setTime(time);
		return location;
	}

	private static LocationManager manager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	@Test
	public void aFixReachesTheListenerAndGetLocation() {
		assertNull(MyLocationListener.imHere);
		shadowOf(manager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(manager()).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 52.5, System.currentTimeMillis()));
		// The listener callback is posted to the main looper, and idling runs it before the fix is
		// read back.
		shadowOf(getMainLooper()).idle();

		assertEquals(52.5, MyLocationListener.imHere.getLatitude(), 0);
		assertEquals(52.5, Globals.getLocation().getLatitude(), 0);
	}

	@Test
	public void getLocationTakesTheNewestFixOfAnEnabledProvider() {
		MyLocation myLocation = new MyLocation(RuntimeEnvironment.getApplication());
		assertNull(myLocation.getLocation());
		shadowOf(manager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(manager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 1, 1000));
		shadowOf(manager()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 2, 2000));
		// The network fix, stamped 2000, is newer than the GPS fix, stamped 1000, so latitude 2
		// wins.
		assertEquals(2, myLocation.getLocation().getLatitude(), 0);

		shadowOf(manager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		// With network off, only the GPS fix counts.
		assertEquals(1, myLocation.getLocation().getLatitude(), 0);
		shadowOf(manager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// With both providers off, nothing is returned even though last-known fixes are still
		// stored.
		assertNull(myLocation.getLocation());
	}
}
