// Stand-in for Minecraft's TextFieldWidget (class_342): holds text, tells a listener when it changes.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private String text = "";
    private String suggestion;
    private Consumer<String> changedListener = text -> {
    };

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(y, width, message);
    }

    public void method_1852(String text) {
        // Text of any length is kept, whereas Minecraft's text field cuts it to its maximum
        // length, 32 by default.
        this.text = text;
        changedListener.accept(text);
    }

    public String method_1882() {
        return text;
    }

    public void method_1887(String suggestion) {
        this.suggestion = suggestion;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void method_1863(Consumer<String> changedListener) {
        this.changedListener = changedListener;
    }
}
