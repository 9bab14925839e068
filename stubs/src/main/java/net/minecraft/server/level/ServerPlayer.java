// Stand-in for Minecraft's ServerPlayer: a player on the server, with place, rotation, dimension, game mode,
// effects, ender chest and head slot. Permission level 4 when an op, else 0.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.scores.PlayerTeam;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final PlayerEnderChestContainer enderChest = new PlayerEnderChestContainer();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Identifier, MobEffectInstance> effects = new LinkedHashMap<>();
    private ServerLevel level;
    private double x = 0.5;
    private double y = 64;
    private double z = 0.5;
    private float yRot;
    private float xRot;
    private GameType gameMode = GameType.SURVIVAL;
    private boolean removed;

    /**
     * A new player stands at the overworld spawn.
     */
    public ServerPlayer(MinecraftServer server, String name) {
        super(name);
        this.server = server;
        this.level = server.overworld();
    }

    public ServerLevel level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos((int) Math.floor(x) >> 4, (int) Math.floor(z) >> 4);
    }

    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relative, float yRot,
            float xRot, boolean setCamera) {
        this.level = level;
        this.x = relative.contains(Relative.X) ? this.x + x : x;
        this.y = relative.contains(Relative.Y) ? this.y + y : y;
        this.z = relative.contains(Relative.Z) ? this.z + z : z;
        this.yRot = relative.contains(Relative.Y_ROT) ? this.yRot + yRot : yRot;
        this.xRot = relative.contains(Relative.X_ROT) ? this.xRot + xRot : xRot;
        return true;
    }

    public PlayerEnderChestContainer getEnderChestInventory() {
        return enderChest;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public boolean addEffect(MobEffectInstance effect) {
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean removeEffect(Identifier effect) {
        return effects.remove(effect) != null;
    }

    public boolean setGameMode(GameType gameMode) {
        // Returns true even when the mode is unchanged, unlike Minecraft, which returns false
        // then.
        this.gameMode = gameMode;
        return true;
    }

    public PlayerTeam getTeam() {
        return server.getScoreboard().getPlayersTeam(getScoreboardName());
    }

    public CommandSourceStack createCommandSourceStack() {
        // Any op gets level 4 here; in Minecraft an op gets the level the op list gives them.
        return new CommandSourceStack(server, this, server.getPlayerList().isOp(getUUID()) ? 4 : 0);
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved() {
        removed = true;
    }

    /**
     * The stack falls to the ground where the player stands.
     */
    public void spawnAtLocation(ServerLevel level, ItemStack stack) {
        // Only a line is printed here; in Minecraft an item entity is spawned in the level.
        System.out.println("[Server] " + stack + " dropped in " + level.dimension().identifier() + " at " + x + " " + y + " " + z);
    }

    @Override
    public String toString() {
        return getScoreboardName() + " in " + level.dimension().identifier() + " at " + x + " " + y + " " + z
                + ", rotation " + yRot + " " + xRot + ", " + gameMode + ", effects " + effects.values()
                + ", team " + getTeam() + ", head " + getItemBySlot(EquipmentSlot.HEAD)
                + "\n  inventory:" + getInventory() + "\n  ender chest:" + enderChest;
    }
}
