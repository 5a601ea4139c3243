/*
 * Holds the four per-animal settings as public mutable fields, and normalize keeps minCount at
 * least 0 and maxCount at least minCount. The full constructor and createDefaultFor always produce
 * normalized values, while the no-arg constructor and copy() assign fields without checking, so
 * callers that change the fields (like the settings screen) call normalize themselves.
 */
package com.RenteLor.Interface.Special.shepherd;

/**
 * Настройки для одного вида скота:
 *  - разводить, убивать
 *  - минимальное/максимальное количество
 */
public class ShepherdAnimalSettings {
    public boolean breedEnabled;
    public boolean slaughterEnabled;
    public int minCount;
    public int maxCount;

    public ShepherdAnimalSettings() {}

    public ShepherdAnimalSettings(boolean breedEnabled, boolean slaughterEnabled, int minCount, int maxCount) {
        this.breedEnabled = breedEnabled;
        this.slaughterEnabled = slaughterEnabled;
        this.minCount = minCount;
        this.maxCount = maxCount;
        normalize();
    }

    /** Гарантируем адекватные границы. */
    public void normalize() {
        if (minCount < 0) minCount = 0;
        // Min is clamped first, so max is compared with the corrected value: min -2 and max -5
        // become 0 and 0, and min 6 with max 4 becomes 6 and 6.
        if (maxCount < minCount) {
            maxCount = minCount;
        }
    }

    public ShepherdAnimalSettings copy() {
        // Copies field by field without normalizing, so an out-of-range source is reproduced as
        // is.
        ShepherdAnimalSettings c = new ShepherdAnimalSettings();
        c.breedEnabled = this.breedEnabled;
        c.slaughterEnabled = this.slaughterEnabled;
        c.minCount = this.minCount;
        c.maxCount = this.maxCount;
        return c;
    }

    /** Базовые дефолтные значения для разных типов скота. */
    public static ShepherdAnimalSettings createDefaultFor(ShepherdAnimalType type) {
        switch (type) {
            case COW:
                return new ShepherdAnimalSettings(true, false, 4, 8);
            case SHEEP:
                return new ShepherdAnimalSettings(true, false, 4, 8);
            case PIG:
                return new ShepherdAnimalSettings(true, false, 3, 6);
            case CHICKEN:
                return new ShepherdAnimalSettings(true, false, 6, 12);
            // Used for any type not listed above.
            default:
                return new ShepherdAnimalSettings(true, false, 2, 4);
        }
    }
}
