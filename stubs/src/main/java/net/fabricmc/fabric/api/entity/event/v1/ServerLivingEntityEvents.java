// Stand-in for Fabric API's ServerLivingEntityEvents: fired when an entity has taken damage or died.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;

/**
 * Both callbacks take a Player in this stub, where Fabric API passes any LivingEntity.
 */
public final class ServerLivingEntityEvents {
    public static final Event<AfterDamage> AFTER_DAMAGE = new Event<>(callbacks -> (entity, source, baseDamage, damage, blocked) ->
            callbacks.forEach(callback -> callback.afterDamage(entity, source, baseDamage, damage, blocked)));
    public static final Event<AfterDeath> AFTER_DEATH = new Event<>(callbacks -> (entity, source) ->
            callbacks.forEach(callback -> callback.afterDeath(entity, source)));

    @FunctionalInterface
    public interface AfterDamage {
        void afterDamage(Player entity, DamageSource source, float baseDamageTaken, float damageTaken, boolean blocked);
    }

    @FunctionalInterface
    public interface AfterDeath {
        void afterDeath(Player entity, DamageSource damageSource);
    }
}
