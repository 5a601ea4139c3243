/*
 * Holds the fields of a profile's index JSON, which Gson maps through the SerializedName keys; the
 * field initialisers supply the values used when a key is absent. MetaProfileSpawner reads the
 * unique name parts, gender, profession, archetypes, tags and skin_file.
 */
package com.RenteLor.profilepkg;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class IndexJson {

    @SerializedName("meta_version")  public int    metaVersion  = 1;

    // ── Идентификация ──────────────────────────────────────────────────────────
    @SerializedName("profile_id")    public String profileId;

    @SerializedName("first_name")     public String firstName        = "";
    @SerializedName("last_name")      public String lastName         = "";
    @SerializedName("unique_first_name") public String uniqueFirstName = "";
    @SerializedName("unique_last_name")  public String uniqueLastName  = "";

    // ── Характеристики ─────────────────────────────────────────────────────────
    @SerializedName("gender")        public String gender           = "UNSPECIFIED";
    @SerializedName("profession")    public String profession       = "";
    @SerializedName("archetypes")    public List<String> archetypes = new ArrayList<>();
    @SerializedName("tags")          public List<String> tags       = new ArrayList<>();

    // ── Скин ───────────────────────────────────────────────────────────────────
    @SerializedName("skin_file")     public String skinFile         = "Skin.png";
    @SerializedName("skin_asset")    public String skinAsset        = "";
    @SerializedName("skin_variant")  public Integer skinVariant     = null;

    // ── Защита от редактирования ────────────────────────────────────────────────
    @SerializedName("edit_protection")    public String editProtection  = "PUBLIC";
    @SerializedName("edit_password_hash") public String editPasswordHash = "";

    // ── Автор ──────────────────────────────────────────────────────────────────
    @SerializedName("author")        public String author           = "";
}
