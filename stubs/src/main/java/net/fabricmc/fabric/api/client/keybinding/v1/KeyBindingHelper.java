// Stand-in for Fabric API's KeyBindingHelper: adds a key binding to the game's options.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;
import net.minecraft.class_310;

public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 keyBinding) {
        // Adds duplicates; Fabric refuses a binding that is already registered.
        class_310.method_1551().field_1690.keys.add(keyBinding);
        return keyBinding;
    }
}
