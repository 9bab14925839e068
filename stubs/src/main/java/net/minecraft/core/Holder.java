// Stand-in for Minecraft's Holder: gives the registered value.
package net.minecraft.core;

@FunctionalInterface
public interface Holder<T> {
    T value();
}
