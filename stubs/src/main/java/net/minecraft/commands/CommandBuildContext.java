// Stand-in for Minecraft's CommandBuildContext: the registries handed to command registration; the mod reads none.
package net.minecraft.commands;

public interface CommandBuildContext {
}
