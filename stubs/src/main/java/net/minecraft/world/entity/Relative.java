// Stand-in for Minecraft's Relative: the parts of a teleport that are added to the current ones.
package net.minecraft.world.entity;

public enum Relative { X, Y, Z, Y_ROT, X_ROT }
