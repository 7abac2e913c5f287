/*
 * Feeds a list of Model2 items to a ListView, drawing headings and icon rows with two different
 * layouts. The two view types make the list recycle a row only into an item of the same kind,
 * which is why getView picks a layout only when it has no convertView.
 */
package application.WomanCalendarLite.support.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import application.WomanCalendarLite.ocean.R;
import application.WomanCalendarLite.support.model.Model2;

import java.util.List;

/**
 * The rows of the gallery's description dialog: headings (rowbuttonlayout2) and values with
 * their icon (rowbuttonlayout).
 */
public class MultiAdapter extends ArrayAdapter<Model2> {

	private LayoutInflater inflater;

	public MultiAdapter(Context context, List<Model2> models) {
		// The layout given to super is not used for drawing, because getView inflates its own
		// rows.
		super(context, R.layout.rowbuttonlayout, models);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Headings are type 0 and values type 1, matching the count of 2 above.
		return getItem(position).isGroupHeader() ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Model2 model = getItem(position);
		View row = convertView;
		if (row == null) {
			row = inflater.inflate(model.isGroupHeader() ? R.layout.rowbuttonlayout2
					: R.layout.rowbuttonlayout, parent, false);
		}
		((TextView) row.findViewById(R.id.title)).setText(model.getTitle());
		// Headings are given no icon, since their rows show only a title.
		if (!model.isGroupHeader())
			((ImageView) row.findViewById(R.id.icon)).setImageResource(model.getIcon());
		return row;
	}
}
