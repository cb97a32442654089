// Stand-in for Minecraft's keybinds screen (class_6599): a search field over the registered key bindings.
package net.minecraft;

public class class_6599 extends class_437 {
    private final class_437 parent;
    private final class_315 options;

    public class_6599(class_437 parent, class_315 options) {
        super(class_2561.method_43470("Key Binds"));
        this.parent = parent;
        this.options = options;
    }

    @Override
    protected void method_25426() {
        method_37063(new class_342(field_22793, field_22789 / 2 - 100, 22, 200, 20, class_2561.method_43470("Search")));
        method_37063(class_4185.method_46430(class_2561.method_43470("Done"), button -> method_25419())
            .method_46434(field_22789 / 2 - 100, field_22790 - 28, 200, 20).method_46431());
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }

    /**
     * Bindings become plain centred text lines here, while Minecraft's keybinds screen shows them
     * as a scrolling list of rows with buttons.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        int y = 48;
        for (class_304 key : options.keys) {
            String line = key.getCategory() + " / " + key.getTranslationKey() + ": " + key.method_16007().getString();
            context.method_27534(field_22793, class_2561.method_43470(line), field_22789 / 2, y += 12, 0xFFFFFF);
        }
    }
}
