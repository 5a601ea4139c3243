package com.RenteLor.Interface.Special.farmer;

/**
 * Какую культуру обрабатывает фермер.
 * ALL — все культуры, остальные — только свою конкретную.
 */
public enum FarmerCropMode {
    ALL,
    WHEAT,
    CARROT,
    POTATO;

    /** Ключ локализации названия режима. */
    public String getLangKey() {
        switch (this) {
            case WHEAT: return "farmer.crop.wheat";
            case CARROT: return "farmer.crop.carrot";
            case POTATO: return "farmer.crop.potato";
            // ALL and any constant added later without its own case both map to "farmer.crop.all".
            default: return "farmer.crop.all";
        }
    }
}
