/*
 * A gravestone variant whose only difference is its id, "gravestone_guard".
 */
package com.RenteLor.blocks;

public class GravestoneGuardBlock extends GravestoneBlock {

    public static final String BLOCK_ID = "gravestone_guard";

    public GravestoneGuardBlock() {
        super(BLOCK_ID);
    }
}
