// Stand-in for Minecraft's ItemStack: a count of one item; EMPTY, or a count of 0, is no stack.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    /**
     * Air counts as empty in Minecraft; this stub only checks a null item or count.
     */
    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count);
    }

    public void grow(int amount) {
        if (this != EMPTY) {
            count += amount;
        }
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    @Override
    public String toString() {
        return isEmpty() ? "nothing" : count + " " + item;
    }
}
