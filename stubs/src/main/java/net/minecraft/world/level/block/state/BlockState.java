// Stand-in for Minecraft's BlockState: the block being broken; the mod reads nothing of it.
package net.minecraft.world.level.block.state;

public class BlockState {
}
