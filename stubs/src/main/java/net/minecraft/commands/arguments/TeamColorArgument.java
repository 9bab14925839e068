// Stand-in for Minecraft's TeamColorArgument: a team colour by name, such as red or dark_blue.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.scores.TeamColor;

public class TeamColorArgument implements ArgumentType<TeamColor> {
    public static TeamColorArgument teamColor() {
        return new TeamColorArgument();
    }

    public static TeamColor getTeamColor(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, TeamColor.class);
    }

    @Override
    public TeamColor parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String name = reader.readUnquotedString();
        for (TeamColor color : TeamColor.values()) {
            if (color.getSerializedName().equals(name)) {
                return color;
            }
        }
        reader.setCursor(start);
        throw new CommandSyntaxException("Invalid color '" + name + "'");
    }
}
