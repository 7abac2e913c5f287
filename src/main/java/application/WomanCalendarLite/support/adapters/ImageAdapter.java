/*
 * Turns one day's parameters into a list of drawable ids and serves one square ImageView per id to
 * a Gallery. initDay rebuilds the list by looking up each stored index in its drawable array
 * through getIcon, notifies the gallery and then centres the selection. Until initDay is called
 * the list is empty, so the gallery shows nothing.
 */
package application.WomanCalendarLite.support.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import application.WomanCalendarLite.ocean.R;
import application.WomanCalendarLite.support.parameters.StateForDay;

import java.util.ArrayList;

/**
 * The icons of one day's parameters for a gallery: menstruation, prognosis, moods, symptoms and
 * the note, in that order.
 */
public class ImageAdapter extends BaseAdapter {

	private Context mContext;
	private Gallery gallery;
	/**
	 * Drawable ids in display order; getCount, getItem and getView all read this list.
	 */
	private ArrayList<Integer> icons = new ArrayList<Integer>();

	public ImageAdapter(Context c, Gallery gallery) {
		mContext = c;
		this.gallery = gallery;
	}

	/**
	 * The icon at index of the drawable array arrayId.
	 */
	public int getIcon(int arrayId, int index) {
		// Obtained and released on each call; an index with no resource gives 0.
		TypedArray array = mContext.getResources().obtainTypedArray(arrayId);
		int icon = array.getResourceId(index, 0);
		array.recycle();
		return icon;
	}

	public void initDay(StateForDay day) {
		// Cleared first, so a repeated call replaces the icons instead of appending to them.
		icons.clear();
		if (day.getMenstruation() != -1)
			icons.add(getIcon(R.array.menstruation_drawable_array, day.getMenstruation()));
		if (day.getPrognosis() != -1)
			icons.add(getIcon(R.array.prognosis_drawable_array1, day.getPrognosis()));
		for (Integer mood : day.getMoods())
			icons.add(getIcon(R.array.mood_drawable_array, mood));
		for (Integer symptom : day.getSymptoms())
			icons.add(getIcon(R.array.symptoms_drawable_array, symptom));
		if (day.hasNote())
			icons.add(R.drawable.note);
		// With five icons the selection is position 2; with none it is 0.
		notifyDataSetChanged();
		// the middle icon is selected, so the row stands centred
		gallery.setSelection(icons.size() / 2);
	}

	public int getCount() {
		return icons.size();
	}

	public Object getItem(int position) {
		return icons.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is made for each position and convertView is ignored; the gallery_item
		// dimension sets both sides, so every icon is square.
		ImageView imageView = new ImageView(mContext);
		int size = mContext.getResources().getDimensionPixelSize(R.dimen.gallery_item);
		imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageResource(icons.get(position));
		return imageView;
	}
}
