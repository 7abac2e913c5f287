package application.WomanCalendarLite.support.model;

/**
 * One row of the gallery's description dialog: a heading (title only) or a value (icon and name).
 */
public class Model2 {

	private int icon;
	private String title;
	private boolean isGroupHeader = false;

	public Model2(String title) {
		this(-1, title);
		isGroupHeader = true;
	}

	public Model2(int icon, String title) {
		this.icon = icon;
		this.title = title;
	}

	public int getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public boolean isGroupHeader() {
		return isGroupHeader;
	}
}
