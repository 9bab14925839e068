// Stand-in for Minecraft's BlockEntity: the data of a block that has some; none here.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
