/*
 * Holds the settings for one structure module as public fields that Gson fills from JSON, in
 * nested sections for triggers, placement conditions, placement tuning, per-chunk generation and
 * debug logging. Annotated fields read snake_case keys, and unannotated ones match their Java
 * names under Gson's default naming. Each field starts at a default that stays in place when its
 * key is absent, except the three condition lists, which stay null.
 */
package com.RenteLor.structures;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** JSON -> class mapping for a single structure module file. */
public class StructureModuleConfig {
    public String id = "";
    public boolean enabled = true;
    public String structure = ""; // resource id
    @SerializedName("include_entities")
    public boolean includeEntities = true;

    /**
     * Each section is created here, so a file that leaves out a whole section still gets a
     * non-null object carrying that section's defaults.
     */
    public When when = new When();
    public Conditions conditions = new Conditions();
    public Placement placement = new Placement();
    public ChunkGen chunkGen = new ChunkGen();
    public Debug debug = new Debug();

    public static class When {
        @SerializedName("on_world_load")
        public boolean onWorldLoad = false;
        @SerializedName("on_command")
        public boolean onCommand = false;
    }

    public static class Conditions {
        /**
         * These lists have no initializer, so they are null unless the JSON supplies them, and
         * null and an empty list are different values here.
         */
        public List<Integer> dimensions;
        @SerializedName("biomes")
        public List<String> biomeIds;
        @SerializedName("world_names")
        public List<String> worldNames;
        @SerializedName("once_per_world")
        public boolean oncePerWorld = false;
        @SerializedName("max_per_world")
        public int maxPerWorld = 0;
        @SerializedName("min_distance_between")
        public int minDistanceBetween = 96;
        @SerializedName("chance")
        public float chance = 1.0f;
        @SerializedName("avoid_liquid")
        public boolean avoidLiquid = true;
        @SerializedName("avoid_replaceable")
        public boolean avoidReplaceable = true;
        @SerializedName("min_solid_depth")
        public int minSolidDepth = 1;
        /**
         * This is a plain string, so Gson accepts any text for it when parsing, and nothing in
         * this class checks it against a set of modes; the same holds for strategy, center,
         * rotation and mirror below.
         */
        @SerializedName("biome_match")
        public String biomeMatch = "NAME_CONTAINS";
    }

    public static class Placement {
        public String strategy = "NEAREST_BIOME_FLAT";
        public String center = "CHUNK_CENTER";
        @SerializedName("exact_pos")
        public int[] exactPos = new int[]{0, 64, 0};
        @SerializedName("search_radius")
        public int searchRadius = 24;
        public int step = 6;
        @SerializedName("max_y_variance")
        public int maxYVariance = 4;
        @SerializedName("interior_sample_step")
        public int interiorSampleStep = 6;
        @SerializedName("max_interior_variance")
        public int maxInteriorVariance = 2;
        @SerializedName("max_invalid_fraction")
        public double maxInvalidFraction = 0.05;
        public String rotation = "NONE";
        public String mirror = "NONE";
        /**
         * As with exactPos, a JSON array replaces this default entirely.
         */
        public int[] offset = new int[]{0, 0, 0};
        @SerializedName("buffer")
        public int buffer = 4;
        @SerializedName("halo_sample_step")
        public int haloSampleStep = 3;
        @SerializedName("edge_drop_max")
        public int edgeDropMax = 2;
        @SerializedName("no_water_radius")
        public int noWaterRadius = 8;
        @SerializedName("max_cut_depth")
        public int maxCutDepth = 1;
        @SerializedName("max_fill_depth")
        public int maxFillDepth = 2;
        @SerializedName("max_cut_fraction")
        public double maxCutFraction = 0.08;
        @SerializedName("max_fill_fraction")
        public double maxFillFraction = 0.25;
        @SerializedName("fallback_any_biome")
        public boolean fallbackAnyBiome = true;
        @SerializedName("attempts")
        public int attempts = 1;
        @SerializedName("radius_expand")
        public int radiusExpand = 96;

        @SerializedName("instances_per_run")
        public int instancesPerRun = 1;

        // Hanging structure re-snapping
        @SerializedName("hanging_resnap")
        public boolean hangingResnap = true;
        @SerializedName("hanging_resnap_vert")
        public int hangingResnapVert = 2;
    }

    public static class ChunkGen {
        /**
         * This is a separate field from the module-level enabled flag, and each is read from its
         * own JSON key.
         */
        public boolean enabled = true;
        @SerializedName("chance_per_chunk")
        public double chancePerChunk = 0.02;
        @SerializedName("tries_per_chunk")
        public int triesPerChunk = 1;
        public int salt = 1337;
    }

    public static class Debug {
        public boolean log = false;
    }
}
