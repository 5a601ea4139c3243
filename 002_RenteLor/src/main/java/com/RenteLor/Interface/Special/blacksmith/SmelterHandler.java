/*
 * Runs once per server tick, at the END phase: updates every SmelterLogic in the world's
 * SmelterSavedData, then marks that data dirty so it is saved. The saved data is looked up once,
 * in the constructor.
 */
package com.RenteLor.Interface.Special.blacksmith;

import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public class SmelterHandler {

    private final World world;
    private final SmelterSavedData smelterData;

    public SmelterHandler(World world) {
        this.world = world;
        this.smelterData = SmelterSavedData.get(world);
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            for (SmelterLogic logic : smelterData.getAllSmelterLogics()) {
                logic.update();
            }
            smelterData.func_76185_a();
        }
    }
}
