package application.WomanCalendarLite.support.parameters;

import java.util.ArrayList;

/**
 * Everything recorded or predicted for one day. Stored as Gson JSON, so the field names are the
 * saved format.
 */
public class StateForDay {

	/**
	 * -1 none, else an index into menstruation_array.
	 */
	int menstruation = -1;
	/**
	 * -1 none, 0 expected menstruation, 1 fertile day, 2 ovulation day.
	 */
	int prognosis = -1;
	String note;
	boolean noteSet;
	/**
	 * Indexes into mood_array and symptoms_array.
	 */
	ArrayList<Integer> moods = new ArrayList<Integer>();
	ArrayList<Integer> symptoms = new ArrayList<Integer>();

	public StateForDay() {
	}

	/**
	 * A copy with lists of its own; a null day gives an empty one.
	 */
	public StateForDay(StateForDay other) {
		if (other != null) {
			menstruation = other.menstruation;
			prognosis = other.prognosis;
			note = other.note;
			noteSet = other.noteSet;
			moods = new ArrayList<Integer>(other.moods);
			symptoms = new ArrayList<Integer>(other.symptoms);
		}
	}

	public StateForDay(StateForDay other, boolean withoutPrognosis) {
		this(other);
		if (withoutPrognosis)
			prognosis = -1;
	}

	/**
	 * True when the day holds something worth keeping: menstruation, a mood, a symptom or a note,
	 * or, when withPrognosis is true, a prognosis.
	 */
	public boolean checkParametersForTrim(boolean withPrognosis) {
		if (menstruation != -1 || moods.size() > 0 || symptoms.size() > 0)
			return true;
		if (hasNote())
			return true;
		return withPrognosis && prognosis != -1;
	}

	/**
	 * True when a note was set or the note has text.
	 */
	public boolean hasNote() {
		return noteSet || (note != null && note.length() > 0);
	}

	public int getMenstruation() {
		return menstruation;
	}

	public void setMenstruation(int menstruation) {
		this.menstruation = menstruation;
	}

	public int getPrognosis() {
		return prognosis;
	}

	public void setPrognosis(int prognosis) {
		this.prognosis = prognosis;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public boolean isNoteSet() {
		return noteSet;
	}

	public void setNoteSet(boolean noteSet) {
		this.noteSet = noteSet;
	}

	public ArrayList<Integer> getMoods() {
		return moods;
	}

	public void setMoods(ArrayList<Integer> moods) {
		this.moods = moods;
	}

	public ArrayList<Integer> getSymptoms() {
		return symptoms;
	}

	public void setSymptoms(ArrayList<Integer> symptoms) {
		this.symptoms = symptoms;
	}
}
