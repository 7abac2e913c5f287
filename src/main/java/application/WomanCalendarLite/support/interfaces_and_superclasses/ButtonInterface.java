package application.WomanCalendarLite.support.interfaces_and_superclasses;

/**
 * A parameter that a dialog's close button can put back as it was before the dialog opened.
 */
public interface ButtonInterface {
	void rollToOldState();
}
