// Stand-in for Minecraft's ClickableWidget (class_339): a labelled widget with a place on the screen.
package net.minecraft;

public abstract class class_339 implements class_364 {
    private final class_2561 message;
    private final int y;
    private final int width;

    protected class_339(int y, int width, class_2561 message) {
        // Fixed at construction here; Minecraft's widgets can be moved after creation.
        this.message = message;
        this.y = y;
        this.width = width;
    }

    public class_2561 method_25369() {
        return message;
    }

    public int method_46427() {
        return y;
    }

    public int method_25368() {
        return width;
    }
}
