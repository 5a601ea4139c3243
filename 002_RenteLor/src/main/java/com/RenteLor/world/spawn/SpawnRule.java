/*
 * Rule mapped from JSON by Gson: the trigger kind, a Match filter on structure, dimensions, biomes
 * and rule probability, and the entries spawned when the filter passes.
 */
package com.RenteLor.world.spawn;

import java.util.List;

class SpawnRule {
        public String id = "";
        public boolean enabled = true;
        public String when = "structure"; // пока только это
        public Match match;
        public List<SpawnEntry> spawn;

        static class Match {
            public String structure;          // domain:name
            public List<String> biomes;
            public List<Integer> dimensions;
            public float probability = 1.0f;  // на все спавны в правиле
        }
    }
