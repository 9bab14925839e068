/*
 * A plain holder for an animation's two corner positions, its type, its duration and its
 * dimension. The empty constructor allows an instance to be created first and then filled field by
 * field.
 */
package net.ixtevik.simplyserver.animation;

import net.minecraft.core.BlockPos;

public class AnimationConfig {
    public BlockPos pos1;
    public BlockPos pos2;
    public String type;
    public double duration;
    public String dimension;

    public AnimationConfig() {}

    public AnimationConfig(BlockPos pos1, BlockPos pos2, String type, double duration, String dimension) {
        this.pos1 = pos1;
        this.pos2 = pos2;
        this.type = type;
        this.duration = duration;
        this.dimension = dimension;
    }
}
