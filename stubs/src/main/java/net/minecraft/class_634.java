// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): chat sent to the server prints on the console.
package net.minecraft;

public class class_634 {
    public void method_45729(String message) {
        // Prints to the console instead of sending the message to the server, as Minecraft's does.
        class_310.method_1551().show("[chat] " + message);
    }
}
