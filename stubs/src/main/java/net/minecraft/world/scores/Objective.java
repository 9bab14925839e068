// Stand-in for Minecraft's Objective: a named scoreboard objective and its scores by holder name.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

public class Objective {
    final Map<String, Integer> scores = new HashMap<>();
}
