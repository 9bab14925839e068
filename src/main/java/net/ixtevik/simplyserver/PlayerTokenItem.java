/*
 * An item that, when used on the server, adds one point to the user's score in the "player_tokens"
 * scoreboard objective, consumes one item and sends a green confirmation. The objective is created
 * on the first use if the scoreboard lacks it. On the client nothing changes and the use is still
 * reported as successful.
 */
package net.ixtevik.simplyserver;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.ScoreAccess;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public class PlayerTokenItem extends Item {
    public PlayerTokenItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack itemStack = player.getItemInHand(hand);

        // Only the server changes the scoreboard and the stack, and the pattern match supplies the
        // ServerPlayer used as the score holder.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            Scoreboard scoreboard = level.getScoreboard();
            Objective objective = scoreboard.getObjective("player_tokens");

            if (objective == null) {
                // Create the objective if it doesn't exist yet
                objective = scoreboard.addObjective(
                    "player_tokens", 
                    ObjectiveCriteria.DUMMY, 
                    Component.literal("Player Tokens"), 
                    ObjectiveCriteria.RenderType.INTEGER, 
                    true, 
                    null
                );
            }

            ScoreAccess score = scoreboard.getOrCreatePlayerScore(serverPlayer, objective);
            // A newly created score reads 0, so a first redemption sets it to 1, and 4 becomes 5.
            score.set(score.get() + 1);

            // Consume item
            itemStack.shrink(1);
            
            player.sendSystemMessage(Component.literal("Redeemed 1 Player Token!").withStyle(ChatFormatting.GREEN));
            return InteractionResult.SUCCESS;
        }
        
        // The client also reports success so the use plays out without waiting on the server.
        return InteractionResult.SUCCESS;
    }
}
