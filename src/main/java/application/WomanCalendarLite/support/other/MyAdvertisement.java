/*
 * Creates four smart-size banner ads at construction, each with its own unit id and a request
 * targeted at female users, adding the location from MyLocationListener when one is known. The
 * getters detach a banner from its current parent before handing it out, so it can be added to
 * another layout.
 */
package application.WomanCalendarLite.support.other;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MyAdvertisement {

	Context context;
	AdView adView1, adView2, adView3, adView4;

	public MyAdvertisement(Context context) {
		this.context = context;
		adView1 = prepareView("ca-app-pub-0000000000000000/0000000001");
		adView2 = prepareView("ca-app-pub-0000000000000000/0000000002");
		adView3 = prepareView("ca-app-pub-0000000000000000/0000000003");
		adView4 = prepareView("ca-app-pub-0000000000000000/0000000004");
	}

	AdView prepareView(String bannerId) {
		
		try {
			AdView view = new AdView(context);
			view.setAdUnitId(bannerId);
			view.setAdSize(AdSize.SMART_BANNER);
			AdRequest adRequest;
			// The location is read once per banner at construction; a location known only later is
			// not used.
			if (MyLocationListener.imHere == null)
				adRequest = new AdRequest.Builder().setGender(AdRequest.GENDER_FEMALE).build();
			else
				adRequest = new AdRequest.Builder().setGender(AdRequest.GENDER_FEMALE).setLocation(MyLocationListener.imHere)
						.build();
			view.loadAd(adRequest);
			return view;
		} catch (Exception e) {
			Log.v("ad Exception " + e.getLocalizedMessage());
		}
		
		return null;
	}

	public AdView getBanner1() {
		removeParent(adView1);
		return adView1;
	}

	public AdView getBanner2() {
		removeParent(adView2);
		return adView2;
	}

	public AdView getBanner3() {
		removeParent(adView3);
		return adView3;
	}

	public AdView getBanner4() {
		removeParent(adView4);
		return adView4;
	}

	void removeParent(AdView adView) {
		if (adView != null) {
			// The parent is cast to LinearLayout; a view with no parent or another parent type
			// throws here, which is caught and printed.
			try {
				((LinearLayout) adView.getParent()).removeView(adView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
