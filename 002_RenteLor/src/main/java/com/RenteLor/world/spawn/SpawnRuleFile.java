/*
 * Root of one rule file; reloadRules keeps it only when rules is non-empty.
 */
package com.RenteLor.world.spawn;

import java.util.List;

public class SpawnRuleFile {
    public int meta_version = 1;
    public List<SpawnRule> rules;
}
