package application.WomanCalendarLite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.res.TypedArray;

import application.WomanCalendarLite.ocean.R;
import application.WomanCalendarLite.support.other.Sorter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SorterTest {

	@Test
	public void sortsByLocaleIgnoringCaseAndAccentsAndKeepsOriginalIndexes() {
		TypedArray icons = RuntimeEnvironment.getApplication().getResources()
				.obtainTypedArray(R.array.mood_drawable_array);
		Sorter sorter = new Sorter(new String[]{"zebra", "\u00c9clair", "apple", "Banana"}, icons);

		assertArrayEquals(new String[]{"apple", "Banana", "\u00c9clair", "zebra"}, sorter.getNames());
		int[] original = {2, 3, 1, 0};
		for (int i = 0; i < original.length; i++) {
			assertEquals(original[i], sorter.getIndex(i));
			// A sorted row's icon is the array's resource at the original index, not the sorted
			// one.
			assertEquals(icons.getResourceId(original[i], -1), sorter.getIcon(i));
		}
	}
}
