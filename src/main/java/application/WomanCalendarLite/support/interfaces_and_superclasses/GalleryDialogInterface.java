package application.WomanCalendarLite.support.interfaces_and_superclasses;

import java.util.List;

import application.WomanCalendarLite.support.model.Model2;

/**
 * A day's parameter as the gallery's description dialog lists it: a heading row, then one row per
 * value (none when the parameter is unset).
 */
public interface GalleryDialogInterface {
	Model2 getTitleDivider();

	List<Model2> getModels();
}
