// Stand-in for Minecraft's MobEffectInstance: an effect with its duration in ticks (-1: endless) and amplifier.
package net.minecraft.world.effect;

import net.minecraft.resources.Identifier;

public class MobEffectInstance {
    private final Identifier effect;
    private final int duration;
    private final int amplifier;

    /**
     * Ambient and visible are dropped here, unlike Minecraft, which keeps both.
     */
    public MobEffectInstance(Identifier effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Identifier getEffect() {
        return effect;
    }

    @Override
    public String toString() {
        return effect + " " + (amplifier + 1) + (duration < 0 ? " endless" : " for " + duration + " ticks");
    }
}
