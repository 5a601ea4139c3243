// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAIBase: one AI task run by EntityAITasks.
package net.minecraft.entity.ai;

public abstract class EntityAIBase {
    /** Bits of the controls this task uses (1 move, 2 look, 4 jump); tasks sharing a bit do not run together. */
    private int mutexBits;

    /** Whether the task should start now. */
    public abstract boolean func_75250_a();

    /** Whether the running task should go on; by default as long as it would start. */
    public boolean func_75253_b() {
        return this.func_75250_a();
    }

    /** Whether a task of higher priority may stop this one. */
    public boolean func_75252_g() {
        return true;
    }

    /** Called when the task starts. */
    public void func_75249_e() {
    }

    /** Called when the task stops. */
    public void func_75251_c() {
    }

    /** Called each tick while the task runs. */
    public void func_75246_d() {
    }

    public void func_75248_a(int mutexBitsIn) {
        this.mutexBits = mutexBitsIn;
    }

    public int func_75247_h() {
        return this.mutexBits;
    }
}
