// Stand-in for Minecraft 1.12.2's net.minecraft.entity.monster.IMob: marks hostile creatures.
package net.minecraft.entity.monster;

public interface IMob {
}
