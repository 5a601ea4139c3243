package com.RenteLor.events;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import net.minecraft.entity.ai.EntityAIBase;

/**
 * Stub AI для возврата стражника на пост.
 * Ничего не делает.
 */
public class GuardReturnToPost extends EntityAIBase
{
    /**
     * The guard argument is not used.
     */
    public GuardReturnToPost(NPC_Main guard)
    {
    }

    /**
     * Always disabled.
     */
    @Override
    public boolean func_75250_a()
    {
        // Returning false keeps this task from ever starting.
        return false;
    }
}
