// Stand-in for Minecraft 1.12.2's net.minecraft.entity.IEntityLivingData: spawn data shared by a group of mobs.
package net.minecraft.entity;

public interface IEntityLivingData {
}
