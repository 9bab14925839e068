// Stand-in for Minecraft's TeamArgument: the name of a team on the server's scoreboard.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.scores.PlayerTeam;

public class TeamArgument implements ArgumentType<String> {
    public static TeamArgument team() {
        return new TeamArgument();
    }

    public static PlayerTeam getTeam(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String teamName = context.getArgument(name, String.class);
        PlayerTeam team = context.getSource().getServer().getScoreboard().getPlayerTeam(teamName);
        if (team == null) {
            throw new CommandSyntaxException("Unknown team '" + teamName + "'");
        }
        return team;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        // Minecraft reads the name with readUnquotedString and accepts an empty one; this stub
        // rejects it.
        return StringArgumentType.word().parse(reader);
    }
}
