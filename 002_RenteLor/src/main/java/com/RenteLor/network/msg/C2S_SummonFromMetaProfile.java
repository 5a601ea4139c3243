/*
 * Lets a player spawn an NPC from a named MetaProfile zip in ProfileStorage.profilesDir(). The
 * handler drops names whose canonical path leaves that directory or that are not a regular file.
 * It then picks a spawn block from where the player looks, within 6 blocks, and requires the
 * field_75098_d flag or a SummoningStoneItem in either hand. After MetaProfileSpawner.spawnFromZip
 * succeeds, it turns the NPC toward the player, aims its reputation at 200, takes one stone and
 * plays a sound with cloud particles.
 */
package com.RenteLor.network.msg;

import com.RenteLor.entities.NPC_Modul.NPC_Main;
import com.RenteLor.items.SummoningStoneItem;
import com.RenteLor.profile.MetaProfileSpawner;
import com.RenteLor.profilepkg.ProfileStorage;

import io.netty.buffer.ByteBuf;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.common.network.simpleimpl.IMessage;
import net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler;
import net.minecraftforge.fml.common.network.simpleimpl.MessageContext;
import net.minecraftforge.fml.relauncher.Side;

/** Запрос на спавн NPC из указанного MetaProfile (zip) */
public class C2S_SummonFromMetaProfile implements IMessage {
    private String fileName;

    public C2S_SummonFromMetaProfile() {}
    public C2S_SummonFromMetaProfile(String fileName) { this.fileName = fileName; }

    @Override public void toBytes(ByteBuf buf) {
        byte[] n = fileName.getBytes(StandardCharsets.UTF_8);
        buf.writeInt(n.length); buf.writeBytes(n);
    }
    @Override public void fromBytes(ByteBuf buf) {
        int l = buf.readInt();
        // This has the same length guard as the save message, so an oversized declared name throws
        // before allocation.
        if (l < 0 || l > buf.readableBytes()) throw new IllegalArgumentException("Invalid name length: " + l);
        byte[] n = new byte[l]; buf.readBytes(n);
        fileName = new String(n, StandardCharsets.UTF_8);
    }

    /**
     * Compares canonical paths with a separator added to the base. With base "/srv/profiles", both
     * "/srv/profiles2/a.zip" and "../a.zip" (which resolves to "/srv/a.zip") fail. The directory
     * itself fails too, and any IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public static class Handler implements IMessageHandler<C2S_SummonFromMetaProfile, IMessage> {
        @Override
        public IMessage onMessage(C2S_SummonFromMetaProfile msg, MessageContext ctx) {
            if (ctx.side != Side.SERVER) return null;
            final EntityPlayerMP player = ctx.getServerHandler().field_147369_b;
            player.func_71121_q().func_152344_a(() -> {
                WorldServer world = player.func_71121_q();
                File dir = ProfileStorage.profilesDir();
                if (msg.fileName == null) return;
                File zip = new File(dir, msg.fileName);
                // The received name may hold subfolders or "..", so containment is checked on the
                // resolved file before the file is used at all.
                if (!isInsideDir(dir, zip)) return;
                if (!zip.isFile()) return;

                // ====== Целимся и ищем блок для спавна (в радиусе досягаемости) ======
                double reach = 6.0D;
                // Any result other than a block hit, including a miss, falls back to the block
                // next to the player's own position, offset by func_174811_aO.
                RayTraceResult rt = player.func_174822_a(reach, 1.0F);
                final BlockPos spawnPos;

                if (rt != null && rt.field_72313_a == RayTraceResult.Type.BLOCK) {
                    BlockPos hitPos = rt.func_178782_a();
                    // A top-face hit spawns one block up; any other face uses the block beside
                    // that face, so the NPC is never placed inside the block that was hit.
                    if (rt.field_178784_b == EnumFacing.UP) {
                        spawnPos = hitPos.func_177984_a(); // поверх блока
                    } else {
                        spawnPos = hitPos.func_177972_a(rt.field_178784_b); // в сторону удара
                    }
                } else {
                    // fallback: перед игроком
                    BlockPos base = player.func_180425_c();
                    spawnPos = base.func_177972_a(player.func_174811_aO());
                }

                try {
                    // This check runs before spawning and returns silently, so without the flag or
                    // a stone nothing spawns and nothing is used up.
                    if (!player.field_71075_bZ.field_75098_d
                            && !(player.func_184614_ca().func_77973_b() instanceof SummoningStoneItem)
                            && !(player.func_184592_cb().func_77973_b() instanceof SummoningStoneItem)) return;
                    NPC_Main npc = MetaProfileSpawner.spawnFromZip(world, spawnPos, player, zip);
                    // A null spawn result ends the request before the stone is taken.
                    if (npc == null) return;

                    // === персональная логика: повернуться к игроку, репутация 200 ===
                    npc.func_70625_a(player, 360.0F, 360.0F);

                    int currentRep = npc.getReputation();
                    // The value passed is the target minus the current reputation, for example 50
                    // gives +150, so an adding modifyReputation lands on 200 whatever the NPC
                    // started with.
                    npc.modifyReputation(200 - currentRep);

                    // Не креатив — забираем 1 Summoning Stone
                    if (!player.field_71075_bZ.field_75098_d) {
                        ItemStack main = player.func_184614_ca();
                        ItemStack off  = player.func_184592_cb();
                        // The main hand is checked first, so when both hands hold stones only the
                        // main-hand stack shrinks by one.
                        if (main.func_77973_b() instanceof SummoningStoneItem) {
                            main.func_190918_g(1);
                        } else if (off.func_77973_b() instanceof SummoningStoneItem) {
                            off.func_190918_g(1);
                        }
                    }

                    // ===== ЭФФЕКТ =====
                    double centerX = spawnPos.func_177958_n() + 0.5;
                    double centerY = spawnPos.func_177956_o() + 0.05; // чуть выше пола
                    double centerZ = spawnPos.func_177952_p() + 0.5;

                    // Звук вызова
                    world.func_184133_a(null, spawnPos, SoundEvents.field_190021_aL,
                            SoundCategory.PLAYERS, 1.0F, 1.0F);

                    // 1) Кольцо по кругу
                    double radius = 1.4D;
                    int points = 40;
                    for (int i = 0; i < points; i++) {
                        // Each of the 40 points is 2π/40, or 9 degrees, further round the circle,
                        // which puts the clouds about 0.22 blocks apart on the 1.4 radius.
                        double angle = (2.0 * Math.PI * i) / points;
                        double dx = centerX + Math.cos(angle) * radius;
                        double dz = centerZ + Math.sin(angle) * radius;
                        world.func_175739_a(EnumParticleTypes.CLOUD,
                                dx, centerY, dz, 1, 0.0D, 0.0D, 0.0D, 0.1D);
                    }

                    // 2) Вертикальный спиральный столб
                    int steps = 40;
                    double height = 2.0;
                    double spiralRadius = 0.4;
                    for (int i = 0; i < steps; i++) {
                        // t goes from 0 to 39/40, so the angle stops just short of 4π and the top
                        // cloud sits 1.95 blocks above centerY.
                        double t = (double) i / (double) steps;
                        double angle = t * 4.0 * Math.PI; // 2 оборота
                        double dy = centerY + t * height;
                        // Две спирали с противоположных сторон
                        double sx1 = centerX + Math.cos(angle) * spiralRadius;
                        double sz1 = centerZ + Math.sin(angle) * spiralRadius;
                        // Adding π places the second cloud opposite the first at every height.
                        double sx2 = centerX + Math.cos(angle + Math.PI) * spiralRadius;
                        double sz2 = centerZ + Math.sin(angle + Math.PI) * spiralRadius;

                        world.func_175739_a(EnumParticleTypes.CLOUD,
                                sx1, dy, sz1, 1, 0.0D, 0.0D, 0.0D, 0.1D);
                        world.func_175739_a(EnumParticleTypes.CLOUD,
                                sx2, dy, sz2, 1, 0.0D, 0.0D, 0.0D, 0.1D);
                    }

                } catch (Exception ex) {
                    // Errors from spawning or the effects are only printed, and the client gets no
                    // reply.
                    ex.printStackTrace();
                }
            });
            return null;
        }
    }
}
