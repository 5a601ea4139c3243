// Stand-in for Minecraft 1.12.2's net.minecraft.entity.ai.EntityAITasks: the priority-ordered task list of a mob.
package net.minecraft.entity.ai;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class EntityAITasks {
    /** Every task entry, in the order added. */
    public final Set<EntityAITasks.EntityAITaskEntry> field_75782_a = new LinkedHashSet<EntityAITasks.EntityAITaskEntry>();

    public EntityAITasks() {
    }

    /** Adds a task with a priority (lower runs first and may stop higher numbers that share a control). */
    public void func_75776_a(int priority, EntityAIBase task) {
        this.field_75782_a.add(new EntityAITasks.EntityAITaskEntry(priority, task));
    }

    /**
     * One tick: running tasks that should not continue are reset; idle tasks (by priority) start when no running task of
     * equal or higher priority uses the same controls and they want to start, stopping lower-priority tasks in their way;
     * then every running task is updated.
     */
    public void func_75774_a() {
        List<EntityAITasks.EntityAITaskEntry> entries = this.sortedEntries();
        for (EntityAITasks.EntityAITaskEntry entry : entries) {
            if (entry.field_188524_c && this.field_75782_a.contains(entry) && !entry.field_75733_a.func_75253_b()) {
                entry.field_188524_c = false;
                entry.field_75733_a.func_75251_c();
            }
        }
        for (EntityAITasks.EntityAITaskEntry entry : entries) {
            if (entry.field_188524_c || !this.field_75782_a.contains(entry)) {
                continue;
            }
            if (this.canUse(entry) && entry.field_75733_a.func_75250_a()) {
                this.interruptConflicts(entry);
                entry.field_188524_c = true;
                entry.field_75733_a.func_75249_e();
            }
        }
        for (EntityAITasks.EntityAITaskEntry entry : this.sortedEntries()) {
            if (entry.field_188524_c) {
                entry.field_75733_a.func_75246_d();
            }
        }
    }

    private List<EntityAITasks.EntityAITaskEntry> sortedEntries() {
        List<EntityAITasks.EntityAITaskEntry> list = new ArrayList<EntityAITasks.EntityAITaskEntry>(this.field_75782_a);
        java.util.Collections.sort(list, new java.util.Comparator<EntityAITasks.EntityAITaskEntry>() {
            @Override
            public int compare(EntityAITasks.EntityAITaskEntry a, EntityAITasks.EntityAITaskEntry b) {
                return Integer.compare(a.field_75731_b, b.field_75731_b);
            }
        });
        return list;
    }

    /** A task may start when every running task sharing a control has a lower priority and can be interrupted. */
    private boolean canUse(EntityAITasks.EntityAITaskEntry candidate) {
        for (EntityAITasks.EntityAITaskEntry other : this.field_75782_a) {
            if (other == candidate || !other.field_188524_c) {
                continue;
            }
            if ((candidate.field_75733_a.func_75247_h() & other.field_75733_a.func_75247_h()) == 0) {
                continue;
            }
            if (candidate.field_75731_b >= other.field_75731_b || !other.field_75733_a.func_75252_g()) {
                return false;
            }
        }
        return true;
    }

    private void interruptConflicts(EntityAITasks.EntityAITaskEntry starter) {
        for (EntityAITasks.EntityAITaskEntry other : new ArrayList<EntityAITasks.EntityAITaskEntry>(this.field_75782_a)) {
            if (other != starter && other.field_188524_c
                    && (starter.field_75733_a.func_75247_h() & other.field_75733_a.func_75247_h()) != 0) {
                other.field_188524_c = false;
                other.field_75733_a.func_75251_c();
            }
        }
    }

    /** One task with its priority and whether it runs. */
    public class EntityAITaskEntry {
        public final EntityAIBase field_75733_a;
        public final int field_75731_b;
        public boolean field_188524_c;

        public EntityAITaskEntry(int priorityIn, EntityAIBase task) {
            this.field_75731_b = priorityIn;
            this.field_75733_a = task;
        }

        @Override
        public boolean equals(Object o) {
            return this == o || (o instanceof EntityAITasks.EntityAITaskEntry
                    && ((EntityAITasks.EntityAITaskEntry) o).field_75733_a == this.field_75733_a);
        }

        @Override
        public int hashCode() {
            return this.field_75733_a.hashCode();
        }
    }
}
