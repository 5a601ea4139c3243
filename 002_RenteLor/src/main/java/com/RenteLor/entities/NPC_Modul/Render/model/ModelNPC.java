/*
 * Player-shaped NPC model that layers an attack swing and a gaze toward the target over the
 * standard biped pose. The first override stores the NPC's attack progress and sets the arm poses,
 * and the angle pass reads that stored value. The angle pass then copies angles onto the outer
 * layer parts and finally turns the head.
 */
package com.RenteLor.entities.NPC_Modul.Render.model;

import com.RenteLor.entities.NPC_Modul.NPC_Main;

import net.minecraft.client.model.ModelBiped;
import net.minecraft.client.model.ModelPlayer;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.util.math.MathHelper;

public class ModelNPC extends ModelPlayer {

    /**
     * Only the first override writes this field, from getAttackAnimProgress; the angle pass only
     * reads it.
     */
    private float attackProgress = 0f;

    public ModelNPC(boolean smallArms) {
        super(0.0F, smallArms);
    }

    @Override
    public void func_78086_a(EntityLivingBase entity, float limbSwing, float limbSwingAmount, float partialTickTime) {
        super.func_78086_a(entity, limbSwing, limbSwingAmount, partialTickTime);
        if (entity instanceof NPC_Main) {
            NPC_Main npc = (NPC_Main) entity;
            attackProgress = npc.getAttackAnimProgress(partialTickTime);

            if (attackProgress > 0f) {
                // Правая рука в позе предмета во время атаки
                field_187076_m = ModelBiped.ArmPose.ITEM;
            } else {
                field_187076_m = ModelBiped.ArmPose.EMPTY;
            }
            field_187075_l = ModelBiped.ArmPose.EMPTY; // левая всегда свободна

        } else {
            // Resetting here keeps a value left over from an earlier NPC from driving a swing.
            attackProgress = 0f;
            field_187076_m = ModelBiped.ArmPose.EMPTY;
            field_187075_l = ModelBiped.ArmPose.EMPTY;
        }
    }

    @Override
    public void func_78087_a(float limbSwing, float limbSwingAmount, float ageInTicks,
                             float netHeadYaw, float headPitch, float scaleFactor, Entity entityIn) {
        super.func_78087_a(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, scaleFactor, entityIn);

        // === 1) Поза правой руки при ударе ===
        if (attackProgress > 0f) {
            // Параметры темпа и формы удара
            final float p = attackProgress;
            final float speed = 1.5F;
            // A speed of 1.5 finishes the swing within the first two thirds of the attack: p =
            // 0.333 gives 0.5, and any p of 0.667 or more gives 1.
            float clampedProgress = Math.min(1f, p * speed);


            // Огибающие для формы удара
            final float swing = (float) Math.sin(Math.PI * clampedProgress);                          // качание по дугам
            // At clampedProgress 0.5, swing peaks at 1 and sLift is about 0.95. At 1, swing falls
            // back to 0 but sLift stays about 0.59, so the arm remains raised until attackProgress
            // reaches 0.
            final float sLift = (float) Math.sin(Math.PI * Math.min(1f, clampedProgress * 0.8f));  // подъём руки

            final float YAW_ARC  = 0.90f;
            final float PITCH_ARC= 1.25f;
            final float ROLL_ARC = 0.20f;
            final float BODY_TWIST = 0.35f;

            // Корпус: мягкий разворот
            field_78115_e.field_78796_g += -BODY_TWIST * swing;

            // These angles are added to the ones super set, so the walk swing still shows; at
            // sLift 0.95 the pitch drops by about 1.39 rad.
            field_178723_h.field_78795_f +=  -(0.20f + PITCH_ARC * sLift);
            field_178723_h.field_78796_g +=  -(YAW_ARC * swing);
            field_178723_h.field_78808_h +=  (ROLL_ARC * swing);

            // === 3) Гасим амплитуды левой руки, чтобы она не мешалась ===
            field_178724_i.field_78796_g *= (1f - 0.60f * swing);  // снижаем качание вперёд/назад
            // At the swing peak the left arm keeps 40% of its yaw and 70% of its pitch.
            field_178724_i.field_78795_f *= (1f - 0.30f * swing);  // и лёгкое наклонение
        }

        // === 2) Копируем углы частей тела на внешние слои (рукава, куртка, штанины, шляпа) ===
        net.minecraft.client.model.ModelBiped.func_178685_a(this.field_178723_h, this.field_178732_b);
        net.minecraft.client.model.ModelBiped.func_178685_a(this.field_178724_i,  this.field_178734_a);
        net.minecraft.client.model.ModelBiped.func_178685_a(this.field_78115_e,   this.field_178730_v);
        net.minecraft.client.model.ModelBiped.func_178685_a(this.field_178721_j,   this.field_178731_d);
        net.minecraft.client.model.ModelBiped.func_178685_a(this.field_178722_k,   this.field_178733_c);
        net.minecraft.client.model.ModelBiped.func_178685_a(this.field_78116_c,    this.field_178720_f);

        // === 4) Взгляд в цель (если есть) ===
        if (entityIn instanceof NPC_Main) {
            NPC_Main npc = (NPC_Main) entityIn;
            net.minecraft.entity.EntityLivingBase tgt = npc.func_70638_az();
            // Without such a target, the head keeps the angles that super set.
            if (tgt != null && tgt.func_70089_S()) {
                double dx = tgt.field_70165_t - npc.field_70165_t;
                double dz = tgt.field_70161_v - npc.field_70161_v;
                double dy = (tgt.field_70163_u + tgt.func_70047_e()) - (npc.field_70163_u + npc.func_70047_e());
                // A target straight along +z (dx 0, dz 1) gives 90 - 90 = 0 degrees.
                float yawToTargetDeg = (float) (Math.atan2(dz, dx) * (180 / Math.PI)) - 90F;
                float relHeadYawRad = (float) Math.toRadians(MathHelper.func_76142_g(yawToTargetDeg - npc.field_70761_aq));
                // A target one block up and one block away horizontally gives about -0.785 rad.
                float pitchRad = (float)(-Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));

                this.field_78116_c.field_78796_g = relHeadYawRad;
                this.field_178720_f.field_78796_g = relHeadYawRad;
                // Yaw is replaced outright, while pitch blends 70/30 with super's value: a target
                // pitch of -0.785 and a prior pitch of 0.2 give -0.49.
                this.field_78116_c.field_78795_f = pitchRad * 0.7F + this.field_78116_c.field_78795_f * 0.3F;
                this.field_178720_f.field_78795_f = this.field_78116_c.field_78795_f;
            }
        }
    }
}
