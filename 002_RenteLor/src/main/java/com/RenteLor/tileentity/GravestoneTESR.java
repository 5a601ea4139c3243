package com.RenteLor.tileentity;

import com.RenteLor.blocks.GravestoneBlock;

import net.minecraft.block.state.IBlockState;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.tileentity.TileEntitySpecialRenderer;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.EnumFacing;

/**
 * Draws the NPC name and the localized death message on the front face of a gravestone block.
 */
public class GravestoneTESR extends TileEntitySpecialRenderer<TileEntityGravestone> {

    @Override
    public void func_192841_a(TileEntityGravestone te, double x, double y, double z, float partialTicks, int destroyStage, float alpha) {
        // Получаем имя NPC и сообщение о смерти, если оно существует
        String npcName = te.getNPCName();
        String deathMessageKey = te.getDeathMessageKey();
        String[] deathMessageParams = te.getDeathMessageParams();

        // Проверяем, есть ли данные для отображения
        if ((npcName == null || npcName.isEmpty()) && (deathMessageKey == null || deathMessageKey.isEmpty())) {
            // Either value alone is enough to draw something.
            return; // Если данных нет, ничего не делаем
        }

        IBlockState state = te.func_145831_w().func_180495_p(te.func_174877_v());

        // Проверяем, является ли блок мемориалом
        if (!(state.func_177230_c() instanceof GravestoneBlock)) {
            // Returning before the push below keeps the matrix stack balanced.
            return;
        }

        // Получаем ориентацию памятника
        EnumFacing facing = state.func_177229_b(GravestoneBlock.field_185512_D);

        // Paired with the pop at the end; every early return happens before this point.
        GlStateManager.func_179094_E();

        // Смещаем памятник в центр блока и немного вверх
        GlStateManager.func_179109_b((float) x + 0.5F, (float) y + 0.59F, (float) z + 0.5F);

        // Определяем угол вращения в зависимости от ориентации и смещение для текста
        float rotationAngle = 0.0F;
        float textOffsetX = 0.0F;
        float textOffsetZ = 0.0F;

        if (facing != null) {
            switch (facing) {
                case NORTH:
                    rotationAngle = 180.0F;
                    textOffsetZ = 0.14F;
                    textOffsetX = 0.0F;
                    break;
                case SOUTH:
                    rotationAngle = 0.0F;
                    textOffsetZ = 0.14F;
                    textOffsetX = 0.0F;
                    break;
                case WEST:
                    rotationAngle = -90.0F;
                    textOffsetZ = 0.13F;
                    textOffsetX = -0.0F;
                    break;

                case EAST:
                    rotationAngle = 90.0F;
                    textOffsetZ = 0.13F;
                    textOffsetX = 0.0F;
                    break;
                // UP, DOWN or any other facing gets no rotation and no offset.
                default:
                    rotationAngle = 0.0F;
                    textOffsetZ = 0.0F;
                    textOffsetX = 0.0F;
                    break;
            }
        }

        // Вращаем текст
        GlStateManager.func_179114_b(rotationAngle, 0.0F, 1.0F, 0.0F);

        // Смещаем текст немного вперёд
        GlStateManager.func_179109_b(textOffsetX, 0.0F, textOffsetZ);

        // Масштабируем текст и переворачиваем
        float scale = 0.007F;
        // The negative Y turns the text upright, because font coordinates grow downward. At this
        // scale, 20 font units are 0.14 blocks.
        GlStateManager.func_179152_a(scale, -scale, scale);

        // Отключаем освещение
        GlStateManager.func_179140_f();

        // Отображаем имя NPC (если оно есть)
        if (npcName != null && !npcName.isEmpty()) {
            drawName(npcName, 0, -20, 0x282828);
        }

        // Локализуем сообщение о смерти с учетом аргументов (если оно есть)
        if (deathMessageKey != null && !deathMessageKey.isEmpty()) {
            // The cast passes the params as separate format arguments instead of one array
            // argument.
            String deathMessage = I18n.func_135052_a(deathMessageKey, (Object[]) deathMessageParams);
            // Отображаем сообщение о смерти (если оно не пустое)
            if (deathMessage != null && !deathMessage.isEmpty()) {
                drawName(deathMessage, 0, 0, 0x282828);
            }
        }

        // Включаем освещение обратно
        GlStateManager.func_179145_e();

        GlStateManager.func_179121_F();
    }

    private void drawName(String text, int x, int y, int color) {
        FontRenderer fontRenderer = this.func_147498_b();
        // Centres the text on x. For example, a width of 45 starts it at -22 because of integer
        // division.
        fontRenderer.func_78276_b(text, x - fontRenderer.func_78256_a(text) / 2, y, color);
    }
}
