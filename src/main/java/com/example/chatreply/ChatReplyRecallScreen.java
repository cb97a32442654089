/*
 * Shows the saved recall messages as a column of buttons, each sending its message through
 * ChatReplyMod.sendManualMessage and then calling method_1507 with null. method_25426 builds the
 * rows from ChatReplyMod.recallMessages, which method_25394 also reads for its empty-list hint. A
 * settings button opens the config screen only when YACL is available, and Close hands control
 * back to the constructor's parent.
 */
package com.example.chatreply;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class ChatReplyRecallScreen extends class_437 {
    /**
     * Screen passed to method_1507 by method_25419, which the Close button also uses.
     */
    private final class_437 parent;

    public ChatReplyRecallScreen(class_437 parent) {
        super(class_2561.method_43470("ChatReply Recall"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        int centerX = this.field_22789 / 2;
        int y = 42;

        // Stops at the smaller of the list size and MAX_RECALL_SLOTS; null or blank entries are
        // skipped without taking a row.
        for (int i = 0; i < ChatReplyMod.recallMessages.size() && i < ChatReplyMod.MAX_RECALL_SLOTS; i++) {
            String message = ChatReplyMod.recallMessages.get(i);
            if (message == null || message.isBlank()) {
                continue;
            }

            // Numbering follows list position, not row, so a skipped blank at index 0 makes the
            // next entry read "2: ...".
            int slot = i + 1;
            // A 50-character message becomes its first 41 characters plus "...", 44 in total; 44
            // characters or fewer stay whole.
            String preview = message.length() > 44 ? message.substring(0, 41) + "..." : message;
            class_2561 label = class_2561.method_43470(slot + ": " + preview);
            this.method_37063(class_4185.method_46430(
                label,
                button -> {
                    ChatReplyMod.sendManualMessage(message);
                    class_310 client = class_310.method_1551();
                    client.method_1507(null);
                }
            ).method_46434(centerX - 155, y, 310, 20).method_46431());
            // Each row is 20 high plus a 4-pixel gap.
            y += 24;
        }

        // The two bottom buttons, 150 wide at centerX-155 and centerX+5, leave a 10-pixel gap and
        // span the same 310 as the rows.
        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("Open Recall Settings"),
            button -> {
                class_310 client = class_310.method_1551();
                if (!ChatReplyMod.isYaclAvailable()) {
                    if (client.field_1724 != null) {
                        client.field_1724.method_7353(class_2561.method_43470("§cOpen Recall Settings requires YACL v3.8.1+ in this profile."), false);
                    }
                    return;
                }
                client.method_1507(ChatReplyYaclConfig.createScreen(this, "recall"));
            }
        ).method_46434(centerX - 155, this.field_22790 - 56, 150, 20).method_46431());

        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("Close"),
            button -> this.method_25419()
        ).method_46434(centerX + 5, this.field_22790 - 56, 150, 20).method_46431());
    }

    @Override
    public void method_25419() {
        class_310.method_1551().method_1507(this.parent);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Runs before the superclass call so that what the superclass draws comes after it.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xAA10141A);
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(this.field_22793, class_2561.method_43470("ChatReply Recall"), this.field_22789 / 2, 14, 0xFFFFFF);
        context.method_27534(this.field_22793, class_2561.method_43470("Select a saved recall message to send instantly."), this.field_22789 / 2, 28, 0xCFCFCF);

        if (ChatReplyMod.recallMessages.isEmpty()) {
            context.method_27534(this.field_22793, class_2561.method_43470("No recall messages saved yet."), this.field_22789 / 2, 78, 0xFF8080);
            context.method_27534(this.field_22793, class_2561.method_43470("Use Open Recall Settings to add your saved messages."), this.field_22789 / 2, 92, 0xBFBFBF);
        }
    }
}
