/*
 * Builds a menu that lists the mod's three keybinds with their current key names. Each row opens
 * the game's keybind settings screen, filtered by a search word, through
 * ChatReplyKeybindScreenHelper.openFiltered, with this menu as that screen's parent. The layout is
 * worked out in init from the current screen width and height. Closing the menu brings back the
 * screen passed to the constructor.
 */
package com.example.chatreply;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class ChatReplyKeybindMenuScreen extends class_437 {
    /**
     * Screen brought back when this menu closes.
     */
    private final class_437 parent;

    public ChatReplyKeybindMenuScreen(class_437 parent) {
        super(class_2561.method_43470("ChatReply Keybinds"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Rows are 320 wide and centred: on a 480-wide window centerX is 240, so left is 80.
        int centerX = this.field_22789 / 2;
        int buttonWidth = 320;
        int left = centerX - buttonWidth / 2;
        int y = 42;

        // Key names are read when init runs, so a new binding only shows in a label after init
        // runs again.
        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("Toggle Auto Reply: " + ChatReplyMod.getToggleKeybindName()),
            button -> openVanillaKeybinds("toggle")
        ).method_46434(left, y, buttonWidth, 20).method_46431());

        y += 24;
        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("Open Config Menu: " + ChatReplyMod.getConfigKeybindName()),
            button -> openVanillaKeybinds("config")
        ).method_46434(left, y, buttonWidth, 20).method_46431());

        y += 24;
        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("Open Recall Menu: " + ChatReplyMod.getMessageWheelKeybindName()),
            button -> openVanillaKeybinds("recall")
        ).method_46434(left, y, buttonWidth, 20).method_46431());

        // The wider 32-pixel step sets the general settings button apart from the three keybind
        // rows at 42, 66 and 90.
        y += 32;
        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("Open Minecraft Keybind Settings"),
            button -> openVanillaKeybinds("chatreply")
        ).method_46434(left, y, buttonWidth, 20).method_46431());

        // Back sits 34 pixels above the bottom edge instead of following the rows, so it moves
        // with the window height.
        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("Back"),
            button -> method_25419()
        ).method_46434(centerX - 70, this.field_22790 - 34, 140, 20).method_46431());
    }

    private void openVanillaKeybinds(String query) {
        ChatReplyKeybindScreenHelper.openFiltered(this, query);
    }

    @Override
    public void method_25419() {
        // Brings back the parent screen instead of using the base close behaviour.
        class_310.method_1551().method_1507(this.parent);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The translucent backdrop is filled before super draws the buttons, so the buttons appear
        // on top of it.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xAA10141A);
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(this.field_22793, class_2561.method_43470("Current Keybinds Menu"), this.field_22789 / 2, 14, 0xFFFFFF);
        context.method_27534(
            this.field_22793,
            class_2561.method_43470("Click any row to jump to vanilla keybind settings."),
            this.field_22789 / 2,
            104,
            0xAFAFAF
        );
    }
}
