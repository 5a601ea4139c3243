/*
 * Moves a guard NPC through the village as an EntityAIBase task with two modes. When the NPC is
 * off the road, RECOVERY sends the navigator to the nearest road found within 20 blocks, or to a
 * random point if that fails. The task then runs until func_75500_f reports true or a road is
 * found under the NPC. On a road, PATROL picks a random road position, builds a road-preferring A*
 * path to it, and func_75246_d feeds that path to the navigator one point at a time. The mode,
 * path and index are shared by the start check, the continue check and the tick; func_75251_c
 * resets them and sets a pause.
 */
package com.RenteLor.entities.NPC_Modul.AI.guard;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Random;

import net.minecraft.block.Block;
import net.minecraft.block.BlockGrassPath;
import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.ai.EntityAIBase;
import net.minecraft.entity.ai.RandomPositionGenerator;
import net.minecraft.init.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

public class AIGuardPatrolVillage extends EntityAIBase {
    private final NPC_Main npc;
    private final World world;
    private final double speed;

    /**
     * Waypoints from findAStarPath, without the start position. pathIndex points at the next one
     * to reach, and the path counts as done once pathIndex equals its size.
     */
    private List<BlockPos> precisePath = new ArrayList<>();
    private int pathIndex = 0;

    // Cooldown between patrol runs, counted down in func_75250_a
    private int pauseTicks = 0;

    /**
     * PATROL follows precisePath. RECOVERY only lets the navigator run, so func_75246_d does
     * nothing in that mode.
     */
    private enum Mode { PATROL, RECOVERY }
    private Mode currentMode = Mode.PATROL;

    /**
     * Targets are drawn from -25 to 24 on each horizontal axis, because nextInt(50) - 25 never
     * yields 25.
     */
    private static final int SEARCH_RADIUS = 25;
    private static final double ARRIVAL_DIST = 1.0;

    public AIGuardPatrolVillage(NPC_Main npc, double speed) {
        this.npc = npc; this.world = npc.field_70170_p; this.speed = speed;
        this.func_75248_a(1);
    }

    @Override
    public boolean func_75250_a() {
        if (!npc.isGuard()) return false;
        if(npc.isBedSleeping() || npc.isProfileMode() || npc.isCompanionMode() || npc.isFollowingPlayer() || npc.isWaitingForPlayer() || npc.isWorkLocked()) return false;
        if (npc.func_70638_az() != null) return false;

        // The pause only counts down while every earlier check passes. A guard that is busy
        // elsewhere keeps its remaining 40 to 99 ticks.
        if (pauseTicks > 0) { pauseTicks--; return false; }

        BlockPos pos = npc.func_180425_c();

        // Off the road: walk back to the nearest road block, or wander randomly
        if (!isRoad(pos.func_177977_b())) {
            currentMode = Mode.RECOVERY;

            BlockPos nearestRoad = findNearestRoad(pos, 20);

            // The road target is aimed at the block centre (+0.5 on x and z). If the navigator
            // rejects it, the code falls through to a random wander point instead of giving up.
            if (nearestRoad != null && npc.func_70661_as().func_75492_a(nearestRoad.func_177958_n() + 0.5, nearestRoad.func_177956_o(), nearestRoad.func_177952_p() + 0.5, speed)) {
                return true;
            }

            Vec3d vec = RandomPositionGenerator.func_75463_a(npc, 10, 5);
            if(vec != null) {
                npc.func_70661_as().func_75492_a(vec.field_72450_a, vec.field_72448_b, vec.field_72449_c, speed);
                return true;
            }
            return false;
        }

        currentMode = Mode.PATROL;
        BlockPos target = findPatrolTarget(pos);

        if (target != null) {
            // The depth limit of 60 caps gCost at about 60 road steps or 12 off-road steps.
            precisePath = findAStarPath(pos, target, 60);
            // An empty list means A* found nothing within its budget, so the task does not start.
            if (!precisePath.isEmpty()) {
                pathIndex = 0;
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean func_75253_b() {
        if (npc.func_70638_az() != null) return false;

        // Recovery has no waypoints of its own; it ends when the navigator check succeeds or a
        // road lies under the NPC.
        if (currentMode == Mode.RECOVERY) {
            if (npc.func_70661_as().func_75500_f()) return false;

            if (isRoad(npc.func_180425_c().func_177977_b())) return false;
            return true;
        }

        return precisePath != null && pathIndex < precisePath.size();
    }

    @Override public void func_75249_e() {}

    @Override
    public void func_75246_d() {
        if (currentMode != Mode.PATROL) return;
        if (precisePath == null || pathIndex >= precisePath.size()) return;
        BlockPos nextPoint = precisePath.get(pathIndex);
        double tx = nextPoint.func_177958_n() + 0.5, ty = nextPoint.func_177956_o(), tz = nextPoint.func_177952_p() + 0.5;
        npc.func_70671_ap().func_75650_a(tx, ty + 1.5, tz, 30.0f, 30.0f);
        // The navigator is re-aimed at the current waypoint every tick. If it rejects the
        // waypoint, pathIndex jumps to the end and func_75253_b stops the task.
        if (!npc.func_70661_as().func_75492_a(tx, ty, tz, speed)) { pathIndex = precisePath.size(); return; }
        // The NPC's own y is used as the target height, so only the horizontal offset decides
        // arrival.
        if (npc.func_70092_e(tx, npc.field_70163_u, tz) < 1.0D) pathIndex++;
    }

    @Override
    public void func_75251_c() {
        precisePath.clear();
        pathIndex = 0;
        // 40 + nextInt(60) gives a pause of 40 to 99 start checks.
        pauseTicks = 40 + npc.func_70681_au().nextInt(60);
        npc.func_70661_as().func_75499_g();
    }

    // Returns the free position above the closest road block, scanning every second column
    private BlockPos findNearestRoad(BlockPos center, int radius) {
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;

        // Only even offsets are tested. With radius 20 that is 21 × 21 columns at five heights, or
        // 2205 positions.
        for (int x = -radius; x <= radius; x+=2) {
            for (int z = -radius; z <= radius; z+=2) {
                for(int y=-2; y<=2; y++) {
                    BlockPos p = center.func_177982_a(x, y, z);
                    if (isRoad(p) && world.func_175623_d(p.func_177984_a()) && world.func_175623_d(p.func_177981_b(2))) {
                        double d = center.func_177951_i(p);
                        // Only a strictly smaller distance replaces best, so on a tie the first
                        // position scanned wins.
                        if (d < bestDist) {
                            bestDist = d;
                            best = p;
                        }
                    }
                }
            }
        }

        return best != null ? best.func_177984_a() : null;
    }

    private BlockPos findPatrolTarget(BlockPos center) {
        Random rand = npc.func_70681_au();
        // Tries up to 20 random columns at seven heights each and returns the first candidate that
        // qualifies.
        for (int i = 0; i < 20; i++) {
            int dx = rand.nextInt(SEARCH_RADIUS * 2) - SEARCH_RADIUS;
            int dz = rand.nextInt(SEARCH_RADIUS * 2) - SEARCH_RADIUS;

            for (int dy = -3; dy <= 3; dy++) {
                BlockPos candidate = center.func_177982_a(dx, dy, dz);
                if (isRoad(candidate.func_177977_b()) && world.func_175623_d(candidate) && world.func_175623_d(candidate.func_177984_a())) {
                    // A candidate whose func_177951_i value to the NPC is 16 or less is skipped,
                    // and the scan moves to the next height.
                    if (candidate.func_177951_i(npc.func_180425_c()) > 16) return candidate;
                }
            }
        }
        return null;
    }

    private boolean isRoad(BlockPos pos) {
        IBlockState state = world.func_180495_p(pos);
        Block b = state.func_177230_c();
        // Besides BlockGrassPath, two specific Blocks instances count as road; they are compared
        // by identity.
        if (b instanceof BlockGrassPath) return true;
        if (b == Blocks.field_150351_n) return true;
        if (b == Blocks.field_150322_A) return true;
        return false;
    }

    // A* search preferring road blocks, limited to 300 iterations
    private List<BlockPos> findAStarPath(BlockPos start, BlockPos end, int maxDepth) {
        PriorityQueue<Node> openSet = new PriorityQueue<>(Comparator.comparingDouble(n -> n.fCost));
        Map<BlockPos, Node> allNodes = new HashMap<>();

        // The start node's heuristic is the raw func_177951_i value, while neighbours use its
        // square root. Only the start is affected, because it is polled first and alone.
        Node startNode = new Node(start, null, 0, start.func_177951_i(end));
        openSet.add(startNode);
        allNodes.put(start, startNode);

        int iterations = 0;
        // At most 300 nodes are polled. Outdated duplicate entries count toward that limit too.
        while (!openSet.isEmpty() && iterations < 300) {
            iterations++;
            Node current = openSet.poll();
            // The goal test is func_177951_i below 4.0, so the path can end near the target rather
            // than on it.
            if (current.pos.func_177951_i(end) < 4.0) {
                return reconstructPath(current);
            }
            // Nodes beyond maxDepth are not expanded, but they can still pass the goal test above.
            if (current.gCost > maxDepth) continue;

            for (BlockPos neighbor : getNeighbors(current.pos)) {
                // A road step costs 1 and any other step costs 5. A road detour of up to five
                // steps therefore beats a single off-road step.
                double moveCost = (isRoad(neighbor.func_177977_b())) ? 1.0 : 5.0;
                if (moveCost > 100) continue;

                double newG = current.gCost + moveCost;
                Node n = allNodes.get(neighbor);
                // A cheaper route adds a new node instead of updating the old one. The old entry
                // stays in the queue and is polled later.
                if (n == null || newG < n.gCost) {
                    double h = Math.sqrt(neighbor.func_177951_i(end));
                    n = new Node(neighbor, current, newG, h);
                    allNodes.put(neighbor, n);
                    openSet.add(n);
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * For each of the four horizontal directions, tries dy -1, 0, then 1 and keeps the first
     * standable one. Stepping down is preferred, and there are at most four neighbours.
     */
    private List<BlockPos> getNeighbors(BlockPos p) {
        List<BlockPos> list = new ArrayList<>();
        int[] dx = {0, 0, 1, -1}, dz = {1, -1, 0, 0};
        for(int i=0; i<4; i++) {
            for(int dy=-1; dy<=1; dy++) {
                BlockPos t = p.func_177982_a(dx[i], dy, dz[i]);
                if (canStand(t)) { list.add(t); break; }
            }
        }
        return list;
    }

    private boolean canStand(BlockPos p) {
        return world.func_180495_p(p.func_177977_b()).func_185904_a().func_76220_a() && world.func_175623_d(p) && world.func_175623_d(p.func_177984_a());
    }

    private List<BlockPos> reconstructPath(Node node) {
        List<BlockPos> path = new ArrayList<>();
        while (node != null) { path.add(node.pos); node = node.parent; }
        // The parent chain runs from goal back to start, so it is reversed. Then the start
        // position, where the NPC already stands, is dropped.
        Collections.reverse(path); if (path.size() > 0) path.remove(0);
        return path;
    }

    private static class Node {
        BlockPos pos; Node parent; double gCost, hCost, fCost;
        Node(BlockPos p, Node par, double g, double h) { pos=p; parent=par; gCost=g; hCost=h; fCost=g+h; }
    }

    public List<BlockPos> getCurrentPath() {
        // Returns a copy, so callers cannot change the internal path.
        if (precisePath != null) return new ArrayList<>(precisePath);
        return new ArrayList<>();
    }
}
