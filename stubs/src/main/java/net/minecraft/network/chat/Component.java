// Stand-in for Minecraft's text components: literal or translated text with appended parts, read as a plain string.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Component {
    // The server's English texts of the keys the mod translates.
    private static final Map<String, String> LANGUAGE = Map.of(
            "multiplayer.player.joined", "%s joined the game",
            "multiplayer.player.left", "%s left the game");

    private final String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    private Component(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    /**
     * The formatting is dropped in this stub; in Minecraft, withStyle changes the component's
     * style.
     */
    public Component withStyle(ChatFormatting format) {
        return this;
    }

    public Component append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public String getString() {
        StringBuilder result = new StringBuilder();
        if (args == null) {
            result.append(text);
        } else {
            Object[] strings = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                strings[i] = args[i] instanceof Component component ? component.getString() : args[i];
            }
            result.append(String.format(LANGUAGE.getOrDefault(text, text), strings));
        }
        siblings.forEach(sibling -> result.append(sibling.getString()));
        return result.toString();
    }
}
