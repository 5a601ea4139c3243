// Stand-in for Minecraft 1.12.2's net.minecraft.potion.PotionEffect: an active effect with duration and amplifier.
package net.minecraft.potion;

public class PotionEffect implements Comparable<PotionEffect> {
    private final Potion potion;
    private int duration;
    private int amplifier;
    private boolean isAmbient;
    private boolean showParticles;

    public PotionEffect(Potion potionIn, int durationIn) {
        this(potionIn, durationIn, 0);
    }

    public PotionEffect(Potion potionIn, int durationIn, int amplifierIn) {
        this(potionIn, durationIn, amplifierIn, false, true);
    }

    public PotionEffect(Potion potionIn, int durationIn, int amplifierIn, boolean ambientIn, boolean showParticlesIn) {
        this.potion = potionIn;
        this.duration = durationIn;
        this.amplifier = amplifierIn;
        this.isAmbient = ambientIn;
        this.showParticles = showParticlesIn;
    }

    /** Merges a newly applied effect of the same kind: a stronger or longer one replaces the values. */
    public void func_76452_a(PotionEffect other) {
        if (other.amplifier > this.amplifier) {
            this.amplifier = other.amplifier;
            this.duration = other.duration;
        } else if (other.amplifier == this.amplifier && this.duration < other.duration) {
            this.duration = other.duration;
        }
        // The game clears the ambient flag only when nothing is upgraded and the new effect is not
        // ambient; this stub always copies it.
        this.isAmbient = other.isAmbient;
        this.showParticles = other.showParticles;
    }

    public Potion func_188419_a() {
        return this.potion;
    }

    public int func_76459_b() {
        return this.duration;
    }

    public int func_76458_c() {
        return this.amplifier;
    }

    public boolean func_82720_e() {
        return this.isAmbient;
    }

    public boolean func_188418_e() {
        return this.showParticles;
    }

    /** Counts one tick down; returns true while the effect lasts. */
    public boolean func_76455_a(net.minecraft.entity.EntityLivingBase entity) {
        // The game also performs the effect here; this stub only counts down.
        if (this.duration > 0) {
            --this.duration;
        }
        return this.duration > 0;
    }

    @Override
    public int compareTo(PotionEffect other) {
        return Integer.compare(other.duration, this.duration);
    }

    @Override
    public String toString() {
        return this.potion + " x " + (this.amplifier + 1) + ", Duration: " + this.duration;
    }
}
