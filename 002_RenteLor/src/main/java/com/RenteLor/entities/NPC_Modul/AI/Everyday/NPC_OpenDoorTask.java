/*
 * Extends the parent door task so an NPC_Main also opens a closed fence gate beside it on the
 * server. func_75250_a tries the parent first and only scans for a gate if that fails, setting
 * gateMode. Each later method branches on gateMode and hands control to the parent when it is
 * false. In gate mode the gate opens at start and a 20-count timer runs in func_75246_d. If
 * closing was requested, the gate shuts when the timer hits zero, or in func_75251_c if the task
 * ends sooner.
 */
package com.RenteLor.entities.NPC_Modul.AI.Everyday;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import net.minecraft.block.Block;
import net.minecraft.block.BlockFenceGate;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.ai.EntityAIOpenDoor;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;

public class NPC_OpenDoorTask extends EntityAIOpenDoor
{
    private final NPC_Main npc;
    private final boolean closeDoorOrGate;  // 是否在通过后关闭
    private boolean gateMode = false;       // 当前是否处于栅栏门模式
    private BlockPos gatePos = null;        // 栅栏门位置
    private int gateTimer = 0;              // 用于自动关闭栅栏门的计时

    public NPC_OpenDoorTask(NPC_Main npc, boolean closeDoor) {
        super(npc, closeDoor);
        this.npc = npc;
        this.closeDoorOrGate = closeDoor;
    }

    @Override
    public boolean func_75250_a() {
        // 先使用父类逻辑，处理原版门逻辑
        if (super.func_75250_a()) {
            // Clearing the gate fields makes every other method take the parent branch for this
            // run.
            gateMode = false;
            gatePos = null;
            gateTimer = 0;
            return true;
        }

        // 栅栏门逻辑（仅服务端）
        World world = npc.field_70170_p;
        if (world.field_72995_K) return false;

        // 判断 NPC 是否真的被阻挡
        if (!npc.field_70123_F && npc.func_70661_as().func_75500_f()) {
            return false;
        }

        // Flooring handles negative coordinates, so an NPC at (10.7, 64.0, -3.2) scans around (10,
        // 64, -4).
        BlockPos base = new BlockPos(
                MathHelper.func_76128_c(npc.field_70165_t),
                MathHelper.func_76128_c(npc.field_70163_u),
                MathHelper.func_76128_c(npc.field_70161_v)
        );

        BlockPos foundGate = null;

        // 简单扫描 3x3x2 范围内的栅栏门
        outer:
        for (int dx = -1; dx <= 1; ++dx) {
            for (int dz = -1; dz <= 1; ++dz) {
                for (int dy = 0; dy <= 1; ++dy) {
                    BlockPos pos = base.func_177982_a(dx, dy, dz);
                    IBlockState state = world.func_180495_p(pos);
                    Block block = state.func_177230_c();
                    if (block instanceof net.minecraft.block.BlockFenceGate) {
                        // 只要闭合状态就开门
                        boolean open = state.func_177229_b(BlockFenceGate.field_176466_a);
                        if (!open) {
                            foundGate = pos;
                            break outer;
                        }
                    }
                }
            }
        }

        if (foundGate != null) {
            this.gateMode = true;
            this.gatePos  = foundGate;
            this.gateTimer = 0;
            return true;
        }

        return false;
    }

    @Override
    public boolean func_75253_b() {
        if (!gateMode) {
            return super.func_75253_b();
        }
        // 栅栏门模式：仅在需要自动关门且关门计时未结束时继续任务
        return closeDoorOrGate && gateTimer > 0 && gatePos != null;
    }

    @Override
    public void func_75249_e() {
        if (!gateMode) {
            super.func_75249_e();
        } else {
            // 栅栏门：只是确保门是开的
            if (gatePos == null) return;
            setGateOpen(true);

            // 设置约 1 秒的关门计时
            this.gateTimer = 20;
        }
    }

    @Override
    public void func_75246_d() {
        if (!gateMode) {
            super.func_75246_d();
        } else {
            // 栅栏门模式：自己维护一个计时器来关门
            if (!closeDoorOrGate) return;   // 不自动关门时不处理

            if (gateTimer > 0) {
                gateTimer--;
                // Reaching zero also makes func_75253_b return false on its next check, ending the
                // task.
                if (gateTimer == 0) {
                    setGateOpen(false);
                    // 任务可以在下一轮检查时自然结束
                }
            }
        }
    }

    @Override
    public void func_75251_c() {
        if (!gateMode) {
            super.func_75251_c();
        } else {
            // 栅栏门模式下：任务结束时如果还开着就关掉
            if (closeDoorOrGate && gateTimer > 0) {
                setGateOpen(false);
            }
            gatePos = null;
            gateTimer = 0;
        }
        // This is reset in both branches so the next func_75250_a starts from the parent check
        // with no stale gate state.
        gateMode = false;
    }

    /* ================= 工具 ================= */

    private void setGateOpen(boolean open) {
        if (gatePos == null) return;
        World world = npc.field_70170_p;
        IBlockState state = world.func_180495_p(gatePos);
        // The block is read again because it may have changed since the scan; anything other than
        // a fence gate is left alone.
        if (state.func_177230_c() instanceof BlockFenceGate) {
            world.func_180501_a(gatePos, state.func_177226_a(BlockFenceGate.field_176466_a, open), 10);
        }
    }
}
