/*
 * Keeps an in-memory, per-player timeline of GlobalEvent records and writes each timeline to a
 * JSON-lines file under the config directory. record appends or merges events and marks the player
 * dirty without touching disk. flushSnapshot later rewrites a dirty player's whole file, at most
 * once per cooldown. Each list is guarded by its own monitor, while the maps and the dirty set are
 * concurrent. initForWorld fixes the storage directory once, and it stays fixed until shutdown
 * clears all state.
 */
package com.RenteLor.events.GlobalEventHandler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.World;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.fml.common.Loader;

public class GlobalEventLog {

    // LLM 时间线尾部上限
    private static final int TAIL_SIZE = 20;

    // 合并窗口：200 tick（20 TPS 下为 10 秒）
    private static final long MERGE_WINDOW_TICKS = 200L;

    // 内存硬上限（防止无限增长）
    private static final int SNAPSHOT_LIMIT = 2000;

    // 写盘限流：避免连续事件导致频繁 IO
    private static final long SNAPSHOT_WRITE_COOLDOWN = 20L; // 20 tick 内最多写一次

    /**
     * HTML escaping is off, so characters such as < and & are written literally in each JSON line.
     */
    private static final Gson GSON = new GsonBuilder()
            .disableHtmlEscaping()
            .create();

    // 每个玩家一条时间线（内存）
    private static final Map<UUID, ArrayList<GlobalEvent>> timeline = new ConcurrentHashMap<>();

    // 每个玩家上次写盘 tick
    private static final Map<UUID, Long> lastWriteTick = new ConcurrentHashMap<>();

    // 哪些玩家的时间线有更新需要写盘
    private static final Set<UUID> dirtyPlayers = ConcurrentHashMap.newKeySet();

    /**
     * Resolved lazily by initForWorld and reset to null by shutdown; flushSnapshot builds every
     * file path from it.
     */
    private static File baseDir;

    /**
     * 定位当前世界在 config 目录下的存储目录
     */
    public static void initForWorld(World world) {
        // Only the first call after startup or shutdown resolves the directory; any later world
        // reuses it until shutdown runs.
        if (baseDir != null) return;

        try {
            File saveRoot = DimensionManager.getCurrentSaveRootDirectory();
            // The save folder name separates worlds, e.g. a save folder named MyWorld gives
            // RenteLor/MyWorld/_GlobalEventHandler under the config directory.
            String worldName = (saveRoot != null) ? saveRoot.getName() : "UnknownWorld";

            File configRoot = new File(Loader.instance().getConfigDir(), "RenteLor");
            baseDir = new File(configRoot, worldName + "/_GlobalEventHandler");

            if (!baseDir.exists()) {
                baseDir.mkdirs();
            }

            System.out.println("[GlobalEventLog] baseDir=" + baseDir.getAbsolutePath());
        } catch (Throwable t) {
            // Any failure while resolving falls back to this path, which is relative to the
            // working directory.
            baseDir = new File("config/RenteLor/UnknownWorld/_GlobalEventHandler");
            if (!baseDir.exists()) {
                baseDir.mkdirs();
            }
            System.out.println("[GlobalEventLog] baseDir(fallback)=" + baseDir.getAbsolutePath());
        }
    }

    /**
     * 获取尾部事件（给 LLM System Prompt 用）
     */
    public static List<GlobalEvent> getLastEvents(UUID playerId) {
        ArrayList<GlobalEvent> list = timeline.get(playerId);
        // A player with no timeline, or an empty one, gets an immutable empty list rather than
        // null.
        if (list == null || list.isEmpty()) return Collections.emptyList();

        synchronized (list) {
            // Returns a detached copy of at most TAIL_SIZE newest entries: with 35 events from =
            // 15 and entries 15..34 come back; with 5 events from = 0 and all five come back.
            int from = Math.max(0, list.size() - TAIL_SIZE);
            return new ArrayList<>(list.subList(from, list.size()));
        }
    }

    /**
     * 事件入队
     * - mergeable=true：合并窗口内同类事件合并
     * - mergeable=false：不合并（但会入列）
     *
     * 注意：这里不写磁盘，只更新 timeline + 标记 dirty
     */
    public static void record(World world, UUID playerId, GlobalEvent e, boolean mergeable) {
        // Returns before any state change when world is null or world.field_72995_K is true.
        if (world == null || world.field_72995_K) return;

        initForWorld(world);

        // computeIfAbsent keeps one list per player even under concurrent calls; every read and
        // edit of that list then locks on it.
        ArrayList<GlobalEvent> list = timeline.computeIfAbsent(playerId, id -> new ArrayList<>());
        String key = mergeKey(e);

        synchronized (list) {
            if (mergeable) {
                // 倒序找最近一条相同 key 的事件
                for (int i = list.size() - 1; i >= 0; i--) {
                    GlobalEvent prev = list.get(i);
                    // Only the newest event with the same key is considered: other keys are
                    // skipped, and the first match either merges or stops the search.
                    if (!key.equals(mergeKey(prev))) continue;

                    long dt = e.t - prev.t;
                    // Example: prev.t = 1000 and e.t = 1150 give dt = 150, within 200, so they
                    // merge; e.t = 1250 gives 250 and e is appended instead. Because prev.t moves
                    // to the new tick, a steady stream every 150 ticks keeps merging into one
                    // entry.
                    if (dt <= MERGE_WINDOW_TICKS) {
                        // 合并去重：更新为最新 tick 与最新坐标
                        prev.t = e.t;
                        prev.x = e.x;
                        prev.y = e.y;
                        prev.z = e.z;
                        // The count grows by e.n but by at least 1, so an incoming n of 0 or less
                        // still counts as one occurrence.
                        prev.n += Math.max(1, e.n);

                        // 合并后把它挪到尾部（这样 TAIL_SIZE 更稳定）
                        if (i != list.size() - 1) {
                            list.remove(i);
                            list.add(prev);
                        }

                        dirtyPlayers.add(playerId);
                        trim(list);
                        return;
                    } else {
                        // 已超过合并窗口：退出，不再向前找
                        break;
                    }
                }
            }

            list.add(e);
            dirtyPlayers.add(playerId);
            trim(list);
        }
    }

    /**
     * A null k maps to the empty string, so events with k null and k "" merge together.
     */
    private static String mergeKey(GlobalEvent e) {
        // 同类 = type 相同 + key 相同
        return e.type + "|" + (e.k == null ? "" : e.k);
    }

    private static void trim(ArrayList<GlobalEvent> list) {
        // Drops the oldest entries beyond SNAPSHOT_LIMIT; e.g. 2001 entries give cut = 1 and index
        // 0 is removed. Callers hold the list's lock.
        if (list.size() <= SNAPSHOT_LIMIT) return;
        int cut = list.size() - SNAPSHOT_LIMIT;
        list.subList(0, cut).clear();
    }

    /**
     * 快照写盘
     *
     * 规则：
     * - 只写 dirtyPlayers 里存在的玩家
     * - 写完清 dirty
     * - 限流：避免高频写盘
     */
    public static void flushSnapshot(World world, UUID playerId, long now) {
        if (world == null || world.field_72995_K) return;

        initForWorld(world);

        // Players with no change since the last write cause no IO.
        if (!dirtyPlayers.contains(playerId)) return;

        long last = lastWriteTick.getOrDefault(playerId, 0L);
        // Per-player throttle: with last = 100, now = 115 skips and now = 120 writes. A skipped
        // flush leaves the player dirty, so a later call still writes. Before the first write last
        // is 0.
        if (now - last < SNAPSHOT_WRITE_COOLDOWN) return;

        ArrayList<GlobalEvent> list = timeline.get(playerId);
        if (list == null) return;

        File f = new File(baseDir, playerId.toString() + ".jsonl");
        try {
            ArrayList<GlobalEvent> copy;
            // The copy is taken under the lock, so serialisation and file IO run without blocking
            // record.
            synchronized (list) {
                copy = new ArrayList<>(list);
            }

            // append=false: each flush overwrites the file with the full current timeline, one
            // JSON object per line, in UTF-8.
            try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(f, false), StandardCharsets.UTF_8))) {
                for (GlobalEvent e : copy) {
                    bw.write(GSON.toJson(e));
                    bw.newLine();
                }
            }

            // The timestamp and dirty flag change only after a successful write; on an exception
            // both stay, so the next call retries.
            lastWriteTick.put(playerId, now);
            dirtyPlayers.remove(playerId); // 写完清 dirty
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 清空内存状态
     */
    public static void shutdown() {
        // Afterwards, the next record or flushSnapshot call resolves baseDir again for the save
        // that is current then.
        timeline.clear();
        lastWriteTick.clear();
        dirtyPlayers.clear();
        baseDir = null;
    }

}
