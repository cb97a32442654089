/*
 * Shows the saved messages in ChatReplyMod.recallMessages as a centred column of buttons. Clicking
 * a button passes that message to ChatReplyMod.scheduleResponse and goes back to the parent
 * screen. The buttons are rebuilt from the list every time init runs, and an empty list closes the
 * screen at once.
 */
package com.example.chatreply;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class ChatReplyMessageWheel extends class_437 {
    private final class_437 parent;
    
    private static final int BUTTON_WIDTH = 240;
    private static final int BUTTON_HEIGHT = 30;
    private static final int SPACING = 6;

    public ChatReplyMessageWheel(class_437 parent) {
        super(class_2561.method_43470("Message Recall"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Removes the widgets from any earlier init before the list is laid out again.
        this.method_37067();
        
        // With nothing to recall there are no buttons to show, so the screen closes through the
        // base close method.
        if (ChatReplyMod.recallMessages.isEmpty()) {
            method_25419();
            return;
        }

        // Each row takes 36 pixels. With 3 messages on a 240-high screen, totalHeight is 108 and
        // startY is max(36, 66) = 66, so the rows sit at 66, 102 and 138. The floor of 36 keeps
        // the rows below the text lines at 12 and 24.
        int totalHeight = ChatReplyMod.recallMessages.size() * (BUTTON_HEIGHT + SPACING);
        int startY = Math.max(36, (field_22790 - totalHeight) / 2);
        int startX = (field_22789 - BUTTON_WIDTH) / 2;

        for (int i = 0; i < ChatReplyMod.recallMessages.size(); i++) {
            // Copied into a final local so that each button's lambda captures its own row index.
            final int index = i;
            String msg = ChatReplyMod.recallMessages.get(i);
            
            // Long messages are cut to 27 characters plus "...", 30 in all. A 31-character message
            // shows its first 27 characters and the ellipsis, while a 30-character message stays
            // whole.
            String displayMsg = msg.length() > 30 ? msg.substring(0, 27) + "..." : msg;
            
            this.method_37063(class_4185.method_46430(
                class_2561.method_43470(displayMsg),
                button -> sendMessage(index)
            ).method_46434(startX, startY + (i * (BUTTON_HEIGHT + SPACING)), BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());
        }
        
        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("Done"),
            button -> method_25419()
        ).method_46434((field_22789 - 100) / 2, field_22790 - 28, 100, 20).method_46431());
    }

    private void sendMessage(int index) {
        // The index is checked again because the list may have changed since the buttons were
        // built; a click with an index out of range does nothing.
        if (index >= 0 && index < ChatReplyMod.recallMessages.size()) {
            String message = ChatReplyMod.recallMessages.get(index);
            ChatReplyMod.scheduleResponse(message);
            // Goes straight back to the parent after scheduling, instead of going through the
            // close method.
            field_22787.method_1507(parent);
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The dark overlay is drawn first so the buttons and text render over it.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xB0000000);
        
        super.method_25394(context, mouseX, mouseY, delta);
        
        context.method_27534(
            this.field_22793,
            this.field_22785,
            this.field_22789 / 2,
            12,
            0xFFFFFF
        );
        
        context.method_27534(
            this.field_22793,
            class_2561.method_43470("Select a saved message to send instantly"),
            this.field_22789 / 2,
            24,
            0xA0A0A0
        );
    }

    /**
     * Sets the parent screen as current, the same way sendMessage does.
     */
    public void onClose() {
        field_22787.method_1507(parent);
    }

    public boolean isPauseScreen() {
        return false;
    }
}
