// Stand-in for Minecraft 1.12.2's net.minecraft.world.WorldServer: the server's world, saved in its folder.
package net.minecraft.world;

import java.io.IOException;
import java.io.UncheckedIOException;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagIntArray;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.math.ChunkPos;
import java.io.File;
import java.util.concurrent.CompletableFuture;

import net.minecraft.entity.EntityTracker;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.world.chunk.IChunkProvider;
import net.minecraft.world.gen.ChunkGeneratorFlat;
import net.minecraft.world.gen.ChunkProviderServer;
import net.minecraft.world.gen.structure.template.TemplateManager;
import net.minecraft.world.storage.SaveHandler;
import net.minecraft.world.storage.WorldInfo;

/**
 * The overworld of a server. Its folder is savesDir/worldName: level.dat (name, spawn, time,
 * rules), data/ (the WorldSavedData), structures/ (saved structure templates) and contents.dat
 * (blocks, tile entities, entities and the chunks generated so far).
 */
public class WorldServer extends World {
    /** How many ticks pass between two automatic saves. */
    private static final int AUTOSAVE_TICKS = 900;

    private final MinecraftServer server;
    private final TemplateManager structureTemplateManager;
    private final EntityTracker entityTracker;
    private int ticksSinceSave;

    /**
     * Opens (or makes) the world savesDir/worldName of the server and adds it to the server's
     * worlds. A world saved before gets back its info (time, spawn, rules).
     */
    public WorldServer(MinecraftServer server, File savesDir, String worldName) {
        this(server, new SaveHandler(savesDir, worldName), worldName);
    }

    private WorldServer(MinecraftServer server, SaveHandler saveHandler, String worldName) {
        super(saveHandler, loadInfo(saveHandler, worldName), new WorldProvider(0), false);
        this.server = server;
        this.structureTemplateManager = new TemplateManager(new File(saveHandler.func_75765_b(), "structures").getPath());
        this.entityTracker = new EntityTracker(this);
        if (server != null) server.addWorld(this);
    }

    private static WorldInfo loadInfo(SaveHandler saveHandler, String worldName) {
        WorldInfo info = saveHandler.func_75757_d();
        return info != null ? info : new WorldInfo(worldName);
    }

    @Override
    public MinecraftServer func_73046_m() {
        return this.server;
    }

    @Override
    protected IChunkProvider func_72970_h() {
        return new ChunkProviderServer(this, new ChunkGeneratorFlat());
    }

    /** getChunkProvider */
    @Override
    public ChunkProviderServer func_72863_F() {
        return (ChunkProviderServer) super.func_72863_F();
    }

    /** getStructureTemplateManager */
    public TemplateManager func_184163_y() {
        return this.structureTemplateManager;
    }

    /** getEntityTracker */
    public EntityTracker func_73039_n() {
        return this.entityTracker;
    }

    /** addScheduledTask: the server's. */
    public CompletableFuture<Object> func_152344_a(Runnable runnableToSchedule) {
        if (this.server != null) return this.server.func_152344_a(runnableToSchedule);
        runnableToSchedule.run();
        return CompletableFuture.completedFuture(null);
    }

    /** spawnParticle (sent to the players nearby in the game): particles are not shown here. */
    public void func_175739_a(EnumParticleTypes particleType, double xCoord, double yCoord, double zCoord, int numberOfParticles,
            double xOffset, double yOffset, double zOffset, double particleSpeed, int... particleArguments) {
    }

    /** The world's tick, with an automatic save every 900 ticks. */
    @Override
    public void tickWorld() {
        super.tickWorld();
        if (++this.ticksSinceSave >= AUTOSAVE_TICKS) {
            this.saveWorld();
        }
    }

    /** Writes level.dat and every changed WorldSavedData (the game does this on autosave and when it stops). */
    public void saveWorld() {
        this.ticksSinceSave = 0;
        this.field_73019_z.func_75761_a(this.field_72986_A);
        this.field_72988_C.func_75744_a();
        try {
            NBTTagCompound contents = this.standinWriteContents();
            NBTTagList chunks = new NBTTagList();
            for (ChunkPos c : this.func_72863_F().standinGeneratedChunks()) {
                chunks.func_74742_a(new NBTTagIntArray(new int[] {c.field_77276_a, c.field_77275_b}));
            }
            contents.func_74782_a("Chunks", chunks);
            CompressedStreamTools.func_74795_b(contents, contentsFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Loads the blocks, tile entities and entities saved last time (the launcher calls it once the mod is loaded). */
    public void loadContents() throws IOException {
        if (contentsFile().isFile()) {
            NBTTagCompound contents = CompressedStreamTools.func_74797_a(contentsFile());
            NBTTagList chunks = contents.func_150295_c("Chunks", 11);
            for (int i = 0; i < chunks.func_74745_c(); i++) {
                int[] c = chunks.func_150306_c(i);
                this.func_72863_F().standinGeneratedChunks().add(new ChunkPos(c[0], c[1]));
            }
            this.standinReadContents(contents);
        }
    }

    private File contentsFile() {
        return new File(((SaveHandler) this.field_73019_z).func_75765_b(), "contents.dat");
    }
}
