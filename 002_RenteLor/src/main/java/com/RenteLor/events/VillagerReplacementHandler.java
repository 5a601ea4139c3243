/*
 * On the server, each joining EntityVillager that is not an NPC_Main is cancelled, and an NPC_Main
 * is queued to spawn at its block with the same yaw and pitch. When that add succeeds, the
 * NPC_Main entities within 32 blocks horizontally and 16 vertically are counted. At most one guard
 * is added if guards are below one per three non-guard NPCs, capped at five. The guard's spot
 * comes from random sampling around the villager's block, needing accepted ground, sky access and
 * two clear blocks of space. That spot also becomes the guard's home post.
 */
package com.RenteLor.events;

import com.RenteLor.entities.NPC_Modul.NPC_Class;
import com.RenteLor.entities.NPC_Modul.NPC_Main;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockBush;
import net.minecraft.block.BlockGrassPath;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.passive.EntityVillager;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;

/**
 * Replaces villagers with NPC_Main (server-side) and keeps
 * the number of guards near each village balanced.
 */
public class VillagerReplacementHandler {

    // Guard balancing
    private static final int MAX_GUARDS_PER_VILLAGE = 5;
    private static final int GUARD_VILLAGE_RADIUS = 32;
    private static final int VILLAGERS_PER_GUARD = 3; // 1 guard per 3 villagers

    @SubscribeEvent
    public void onEntityJoinWorld(EntityJoinWorldEvent event) {
        if (event.getWorld().field_72995_K) return;

        Entity ent = event.getEntity();

        // Только Villager, но не наш NPC
        if (!(ent instanceof EntityVillager)) return;
        // Without this check, an NPC_Main that is also an EntityVillager would be cancelled and
        // replaced again and again.
        if (ent instanceof NPC_Main) return;

        WorldServer world = (WorldServer) event.getWorld();
        EntityVillager villager = (EntityVillager) ent;
        BlockPos pos = villager.func_180425_c();
        float yaw = villager.field_70177_z;
        float pitch = villager.field_70125_A;

        // Отменяем спавн Villager и ставим NPC_Main на его место в запланированной задаче сервера
        event.setCanceled(true);
        // The add goes through the server's scheduled task queue, not inside this join event.
        // Position, yaw and pitch are copied beforehand because the cancelled villager never
        // enters the world.
        world.func_152344_a(() -> {
            NPC_Main npc = new NPC_Main(world);
            // Adding 0.5 to x and z centres the NPC on the block the villager stood on.
            npc.func_70012_b(pos.func_177958_n() + 0.5, pos.func_177956_o(), pos.func_177952_p() + 0.5, yaw, pitch);
            boolean ok = world.func_72838_d(npc);
            if (ok) {
                // Balancing runs only after a successful add, so the new NPC is already counted as
                // a villager.
                trySpawnGuardNear(world, pos);
            }
        });
    }

    // =====================================================================================
    // Spawn guard if needed
    // =====================================================================================

    private void trySpawnGuardNear(WorldServer world, BlockPos center) {
        double r = GUARD_VILLAGE_RADIUS;
        AxisAlignedBB box = new AxisAlignedBB(
                center.func_177958_n() - r, center.func_177956_o() - 16, center.func_177952_p() - r,
                center.func_177958_n() + r, center.func_177956_o() + 16, center.func_177952_p() + r
        );

        List<NPC_Main> npcs = world.func_72872_a(NPC_Main.class, box);

        int villagers = 0;
        int guards = 0;

        for (NPC_Main npc : npcs) {
            if (npc.getNpcClass() == NPC_Class.GUARD) guards++;
            else villagers++;
        }

        // With no non-guard NPC in range, no guard is placed.
        if (villagers <= 0) return;

        // Integer division rounds down: 2 villagers want 0 guards, 7 want 2, and 20 want 6, which
        // the cap cuts to 5.
        int desired = villagers / VILLAGERS_PER_GUARD;
        if (desired > MAX_GUARDS_PER_VILLAGE) desired = MAX_GUARDS_PER_VILLAGE;

        // Only one guard is spawned per call, so a larger shortfall is closed over later villager
        // joins.
        if (guards >= desired) return;

        BlockPos tp = findSafeGuardSpawn(world, center);
        if (tp == null) return;

        NPC_Main guard = new NPC_Main(world);
        // The guard gets a random yaw from 0 to 360 degrees and a level pitch.
        guard.func_70012_b(tp.func_177958_n() + 0.5, tp.func_177956_o(), tp.func_177952_p() + 0.5, world.field_73012_v.nextFloat() * 360.0f, 0.0f);

        guard.setNpcClass(NPC_Class.GUARD);

        // страж привязывается к посту
        guard.setHomePosServer(tp);

        // If other entities overlap the guard's box at the chosen spot, the guard is dropped
        // without another try.
        if (!world.func_72855_b(guard.func_174813_aQ())) return;

        world.func_72838_d(guard);
    }

    @Nullable
    private BlockPos findSafeGuardSpawn(WorldServer world, BlockPos center) {
        // Up to 20 random tries at 4..12 blocks from the center
        for (int i = 0; i < 20; i++) {
            double ang = world.field_73012_v.nextDouble() * Math.PI * 2.0;
            double dist = 4.0 + world.field_73012_v.nextDouble() * 8.0;

            // The cast truncates toward zero, so each offset stays within 12 blocks per axis; for
            // example, 11.9 becomes 11.
            int dx = (int) (Math.cos(ang) * dist);
            int dz = (int) (Math.sin(ang) * dist);

            BlockPos xzPos = center.func_177982_a(dx, 0, dz);
            // The surface position of this column is taken from the world, and the block beneath
            // it must be one of the accepted ground types.
            BlockPos top = world.func_175672_r(xzPos);

            BlockPos ground = top.func_177977_b();
            if (!isValidGround(world, ground)) continue;

            // The spawn position must see the sky, which keeps guards off spots under roofs or
            // overhangs.
            if (!world.func_175710_j(top)) continue;
            if (!isSpawnClear(world, top)) continue;

            return top;
        }

        // After 20 failed tries the method returns null, and the caller places no guard.
        return null;
    }

    private boolean isValidGround(WorldServer world, BlockPos p) {
        IBlockState st = world.func_180495_p(p);
        Block b = st.func_177230_c();

        if (b instanceof BlockGrassPath) return true;
        if (b == Blocks.field_150349_c) return true; // grass
        if (b == Blocks.field_150346_d) return true; // dirt
        if (b == Blocks.field_150351_n) return true; // gravel
        if (b == Blocks.field_150347_e) return true; // cobblestone
        if (b == Blocks.field_150348_b) return true; // stone
        if (b == Blocks.field_150354_m) return true; // sand
        if (b == Blocks.field_150322_A) return true; // sandstone

        return false;
    }

    private boolean isSpawnClear(WorldServer world, BlockPos feet) {
        // The feet block may be air or a passable block such as a plant, but the head block must
        // be plain air.
        if (!world.func_175623_d(feet) && !isPassable(world, feet)) return false;
        if (!world.func_175623_d(feet.func_177984_a())) return false;

        AxisAlignedBB bb = new AxisAlignedBB(feet.func_177958_n(), feet.func_177956_o(), feet.func_177952_p(), feet.func_177958_n() + 1.0, feet.func_177956_o() + 2.0, feet.func_177952_p() + 1.0);

        // The 1x2x1 box must contain no collision boxes and no liquid.
        if (!world.func_184144_a(null, bb).isEmpty()) return false;
        if (world.func_72953_d(bb)) return false;

        return true;
    }

    private boolean isPassable(WorldServer world, BlockPos pos) {
        Block b = world.func_180495_p(pos).func_177230_c();

        // BlockBush covers plants, and the second test asks the block itself whether it can be
        // walked through at this position.
        return b instanceof BlockBush || b.func_176205_b(world, pos);
    }

}
