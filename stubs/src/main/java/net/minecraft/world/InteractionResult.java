// Stand-in for Minecraft's InteractionResult: whether using something went ahead, was refused or was left to others.
package net.minecraft.world;

public enum InteractionResult { SUCCESS, FAIL, PASS }
