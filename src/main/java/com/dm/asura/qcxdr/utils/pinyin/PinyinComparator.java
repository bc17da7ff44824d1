package com.dm.asura.qcxdr.utils.pinyin;

import com.dm.asura.qcxdr.model.location.LocationCityModel;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders cities by their first letter, then by name in pinyin order. Cities without a letter, or
 * with "#", go last.
 */
public class PinyinComparator implements Comparator<LocationCityModel> {

    /**
     * A Chinese collator, so names compare in pinyin order.
     */
    private final Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(LocationCityModel o1, LocationCityModel o2) {
        // Both letters are uppercased, so "a" and "A" fall in the same group.
        int byLetter = letterKey(o1).compareTo(letterKey(o2));
        if (byLetter != 0) {
            return byLetter;
        }
        // A null name compares as empty and so comes first within its letter group.
        return collator.compare(o1.name == null ? "" : o1.name, o2.name == null ? "" : o2.name);
    }

    private String letterKey(LocationCityModel model) {
        if (model.letter == null || model.letter.length() == 0 || model.letter.equals("#")) {
            // Sorts after every letter A..Z.
            return "\uffff";
        }
        // Locale.US keeps the uppercasing independent of the device's locale.
        return model.letter.toUpperCase(Locale.US);
    }
}
