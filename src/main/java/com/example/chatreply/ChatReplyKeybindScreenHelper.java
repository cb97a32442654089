/*
 * Opens the game's keybind settings screen on top of a given parent and, when the query is not
 * blank, tries to type the query into that screen's search field. The new screen is set first. The
 * filtering runs later as tasks on the client thread, and each task checks that a keybind screen
 * is still the current screen before it changes anything.
 */
package com.example.chatreply;

import net.minecraft.class_310;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_6599;

public final class ChatReplyKeybindScreenHelper {
    private ChatReplyKeybindScreenHelper() {
    }

    public static void openFiltered(class_437 parent, String query) {
        class_310 client = class_310.method_1551();
        class_6599 keybinds = new class_6599(parent, client.field_1690);
        client.method_1507(keybinds);

        // A null or whitespace-only query just leaves the screen unfiltered; other queries are
        // trimmed, so " toggle " becomes "toggle".
        String normalized = query == null ? "" : query.trim();
        if (normalized.isEmpty()) {
            return;
        }

        // The filter is queued rather than run at once, so it is applied after the new screen is
        // in place. Queuing it twice gives a second attempt on a later pass, and each attempt
        // repeats the checks.
        client.execute(() -> applyFilterToCurrentKeybindScreen(normalized));
        client.execute(() -> applyFilterToCurrentKeybindScreen(normalized));
    }

    private static void applyFilterToCurrentKeybindScreen(String query) {
        class_310 client = class_310.method_1551();
        // Does nothing if a different screen has become current in the meantime.
        if (!(client.field_1755 instanceof class_6599 keybindsScreen)) {
            return;
        }

        // Only the first text field that passes the width and position test gets the query; if no
        // field passes, nothing changes.
        for (Object child : keybindsScreen.method_25396()) {
            if (child instanceof class_342 textField) {
                // The search box is the wide text field near the top of the screen.
                if (textField.method_25368() >= 140 && textField.method_46427() <= 36) {
                    textField.method_1852(query);
                    return;
                }
            }
        }
    }
}
