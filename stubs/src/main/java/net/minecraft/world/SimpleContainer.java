// Stand-in for Minecraft's item containers: a fixed number of slots, 64 items of a kind to a slot.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

import java.util.Arrays;

public class SimpleContainer {
    private final ItemStack[] items;

    public SimpleContainer(int size) {
        items = new ItemStack[size];
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack;
    }

    /**
     * Moves the stack into slots of the same item, then into empty ones; false when some of it is left over.
     */
    public boolean add(ItemStack stack) {
        for (boolean sameItem : new boolean[] {true, false}) {
            for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
                if (sameItem ? !items[i].isEmpty() && items[i].getItem() == stack.getItem() : items[i].isEmpty()) {
                    if (items[i].isEmpty()) {
                        items[i] = new ItemStack(stack.getItem(), 0);
                    }
                    int moved = Math.min(64 - items[i].getCount(), stack.getCount());
                    items[i].grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        return stack.isEmpty();
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (!items[i].isEmpty()) {
                result.append(" ").append(i).append(": ").append(items[i]).append(";");
            }
        }
        return result.isEmpty() ? " empty" : result.toString();
    }
}
