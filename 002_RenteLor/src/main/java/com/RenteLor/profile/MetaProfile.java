package com.RenteLor.profile;

import java.util.ArrayList;
import java.util.List;

/** DTO для удобства. */
public final class MetaProfile {
    public int version = 1;
    public String firstName;
    public String lastName;
    public String gender;
    public String npcClass;
    public String archetype;
    public String mood;
    public String skinFile;         // "Skin.png", если скин рядом в zip
    public List<String> tags = new ArrayList<>();
}
