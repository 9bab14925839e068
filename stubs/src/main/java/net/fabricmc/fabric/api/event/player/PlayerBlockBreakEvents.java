// Stand-in for Fabric API's PlayerBlockBreakEvents: fired before a player breaks a block; any false cancels it.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class PlayerBlockBreakEvents {
    public static final Event<Before> BEFORE = new Event<>(callbacks -> (world, player, pos, state, blockEntity) ->
            callbacks.stream().allMatch(callback -> callback.beforeBlockBreak(world, player, pos, state, blockEntity)));

    @FunctionalInterface
    public interface Before {
        boolean beforeBlockBreak(Level world, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity);
    }
}
