// Stand-in for Minecraft's ObjectiveCriteria: the dummy criterion (scores only commands change) and render types.
package net.minecraft.world.scores.criteria;

public class ObjectiveCriteria {
    public static final ObjectiveCriteria DUMMY = new ObjectiveCriteria();

    public enum RenderType { INTEGER }
}
