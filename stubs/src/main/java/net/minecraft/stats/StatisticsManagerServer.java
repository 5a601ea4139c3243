// Stand-in for Minecraft 1.12.2's net.minecraft.stats.StatisticsManagerServer: a server player's statistics.
package net.minecraft.stats;

public class StatisticsManagerServer extends StatisticsManager {
}
