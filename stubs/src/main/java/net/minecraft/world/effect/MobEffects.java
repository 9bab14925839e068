// Stand-in for Minecraft's MobEffects: the effects the mod gives, by identifier.
package net.minecraft.world.effect;

import net.minecraft.resources.Identifier;

public final class MobEffects {
    public static final Identifier INVISIBILITY = Identifier.parse("invisibility");
}
