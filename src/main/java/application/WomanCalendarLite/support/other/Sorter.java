package application.WomanCalendarLite.support.other;

import android.content.res.TypedArray;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Names of a parameter list in the alphabetical order of the current locale, each with its icon
 * and the index it had in the unsorted arrays. Days store that original index.
 */
public class Sorter {
    private String[] names;
    private int[] icons;
    private int[] indexes;

    public Sorter(final String[] unsortedNames, TypedArray unsortedIcons) {
        final Collator collator = Collator.getInstance();
        Integer[] order = new Integer[unsortedNames.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        Arrays.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return collator.compare(unsortedNames[a], unsortedNames[b]);
            }
        });
        names = new String[order.length];
        icons = new int[order.length];
        indexes = new int[order.length];
        for (int i = 0; i < order.length; i++) {
            indexes[i] = order[i];
            names[i] = unsortedNames[order[i]];
            icons[i] = unsortedIcons.getResourceId(order[i], -1);
        }
    }

    public String[] getNames() {
        return names;
    }

    public int getIcon(int position) {
        return icons[position];
    }

    /**
     * The index in the unsorted arrays of the name at this sorted position.
     */
    public int getIndex(int position) {
        return indexes[position];
    }
}
