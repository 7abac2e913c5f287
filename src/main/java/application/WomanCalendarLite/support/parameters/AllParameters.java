/*
 * Keeps the values of one day for the gallery's description dialog and turns them into rows.
 * initDay clears every parameter and then loads a StateForDay. getListForGalleryDialog returns the
 * parameters in a fixed order, and each parameter gives a heading and its value rows. The inner
 * classes are not static, so getModels looks icons up through the outer imageAdapter. Menstruation
 * also remembers the position it was loaded with, so a dialog can put it back.
 */
package application.WomanCalendarLite.support.parameters;

import android.content.res.Resources;

import application.WomanCalendarLite.android.activities.app.CalendarView;
import application.WomanCalendarLite.ocean.R;
import application.WomanCalendarLite.support.adapters.ImageAdapter;
import application.WomanCalendarLite.support.interfaces_and_superclasses.ButtonInterface;
import application.WomanCalendarLite.support.interfaces_and_superclasses.GalleryDialogInterface;
import application.WomanCalendarLite.support.interfaces_and_superclasses.ParameterInterface;
import application.WomanCalendarLite.support.model.Model2;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameters of the day shown in the calendar's gallery, as its description dialog lists
 * them: menstruation, prognosis, moods, symptoms and note.
 */
public class AllParameters {

	/**
	 * The icon lookup that every inner parameter's getModels uses.
	 */
	private ImageAdapter imageAdapter;
	private Menstruation menstruation;
	private ArrayParameter prognosis, moods, symptoms;
	private Note note;

	public AllParameters(CalendarView calendarView, ImageAdapter imageAdapter) {
		this.imageAdapter = imageAdapter;
		Resources res = calendarView.getResources();
		menstruation = new Menstruation(res);
		// initDay adds a prognosis only when it is not -1, so this list holds at most one value.
		prognosis = new ArrayParameter(res, R.string.prognosis, R.array.prognosis_array,
				R.array.prognosis_drawable_array1);
		moods = new ArrayParameter(res, R.string.mood, R.array.mood_array,
				R.array.mood_drawable_array);
		symptoms = new ArrayParameter(res, R.string.sympt, R.array.symptoms_array,
				R.array.symptoms_drawable_array);
		note = new Note(res);
	}

	public void initDay(StateForDay day) {
		// The value lists are appended to, so without this a second day's values would be added
		// after the first day's.
		clearAllParameters();
		// This sets oldState as well as the checked button, and -1 unchecks every button.
		menstruation.initDay(day.getMenstruation());
		if (day.getPrognosis() != -1)
			prognosis.values.add(day.getPrognosis());
		// The elements are copied into the parameter's own lists, so clearing them later leaves
		// the day's lists untouched.
		moods.values.addAll(day.getMoods());
		symptoms.values.addAll(day.getSymptoms());
		// A day flagged noteSet with a null note leaves text null, so no note row appears; empty
		// text still gives a row.
		if (day.hasNote())
			note.text = day.getNote();
	}

	public void clearAllParameters() {
		// This also resets oldState to -1, so a later rollToOldState restores "none".
		menstruation.initDay(-1);
		prognosis.values.clear();
		moods.values.clear();
		symptoms.values.clear();
		note.text = null;
	}

	/**
	 * True when no parameter has a value to describe.
	 */
	public boolean isEmpty() {
		// Fresh rows are built on each call and headings are not counted. For example, a day with
		// only a note gives one note row and returns false.
		for (GalleryDialogInterface parameter : getListForGalleryDialog()) {
			if (parameter.getModels().size() > 0)
				return false;
		}
		return true;
	}

	public Menstruation getMenstruation() {
		return menstruation;
	}

	/**
	 * A new list is built on each call, and its order is the order of the dialog.
	 */
	public List<GalleryDialogInterface> getListForGalleryDialog() {
		List<GalleryDialogInterface> list = new ArrayList<GalleryDialogInterface>();
		list.add(menstruation);
		list.add(prognosis);
		list.add(moods);
		list.add(symptoms);
		list.add(note);
		return list;
	}

	/**
	 * The menstruation level: its checked position is the index into menstruation_array, -1 none.
	 */
	public class Menstruation extends ParameterInterface implements ButtonInterface,
			GalleryDialogInterface {
		private String title;
		private String[] names;
		/**
		 * rollToOldState returns to this position and drops any setCheckPosition made since
		 * initDay.
		 */
		private int oldState = -1;

		Menstruation(Resources res) {
			title = res.getString(R.string.menstrM);
			names = res.getStringArray(R.array.menstruation_array);
		}

		void initDay(int position) {
			oldState = position;
			setCheckPosition(position);
		}

		public void rollToOldState() {
			setCheckPosition(oldState);
		}

		public Model2 getTitleDivider() {
			return new Model2(title);
		}

		public List<Model2> getModels() {
			List<Model2> models = new ArrayList<Model2>();
			// p indexes both names and the drawable array, so it must be -1 or a valid index into
			// menstruation_array.
			int p = getCheckPosition();
			if (p != -1)
				models.add(new Model2(imageAdapter.getIcon(R.array.menstruation_drawable_array, p),
						names[p]));
			return models;
		}
	}

	/**
	 * A parameter whose values are indexes into a names array and its icons array.
	 */
	class ArrayParameter implements GalleryDialogInterface {
		private String title;
		private String[] names;
		private int iconsId;
		ArrayList<Integer> values = new ArrayList<Integer>();

		ArrayParameter(Resources res, int titleId, int namesId, int iconsId) {
			title = res.getString(titleId);
			names = res.getStringArray(namesId);
			this.iconsId = iconsId;
		}

		public Model2 getTitleDivider() {
			return new Model2(title);
		}

		public List<Model2> getModels() {
			List<Model2> models = new ArrayList<Model2>();
			// Each value must be a valid index into names; the same value picks the icon from
			// iconsId.
			for (Integer value : values)
				models.add(new Model2(imageAdapter.getIcon(iconsId, value), names[value]));
			return models;
		}
	}

	class Note implements GalleryDialogInterface {
		private String title;
		String text;

		Note(Resources res) {
			title = res.getString(R.string.note);
		}

		public Model2 getTitleDivider() {
			return new Model2(title);
		}

		public List<Model2> getModels() {
			List<Model2> models = new ArrayList<Model2>();
			// With no text this returns an empty list, and isEmpty skips the note.
			if (text != null)
				models.add(new Model2(R.drawable.note, text));
			return models;
		}
	}
}
