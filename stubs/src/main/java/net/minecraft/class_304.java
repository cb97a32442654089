// Stand-in for Minecraft's KeyBinding (class_304): a named key in a category that counts its presses.
package net.minecraft;

public class class_304 {
    private final String translationKey;
    private final int code;
    private final String category;
    int timesPressed;

    public class_304(String translationKey, int code, String category) {
        this.translationKey = translationKey;
        this.code = code;
        this.category = category;
    }

    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    // The bound key's name; GLFW codes of letters and digits are their characters.
    public class_2561 method_16007() {
        return class_2561.method_43470(String.valueOf((char) code));
    }

    public String getTranslationKey() {
        return translationKey;
    }

    public String getCategory() {
        return category;
    }
}
