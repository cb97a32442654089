// Stand-in for Minecraft's ClientPlayerEntity (class_746): shows chat and action-bar lines on the console.
package net.minecraft;

public class class_746 extends class_1297 {
    public void method_7353(class_2561 message, boolean overlay) {
        // Prints to the console; Minecraft's shows the line in chat or the action bar.
        class_310.method_1551().show((overlay ? "[action bar] " : "[message] ") + message.getString());
    }
}
