// Stand-in for Minecraft's Util (class_156): opening a link prints it on the console.
package net.minecraft;

import java.net.URI;

public class class_156 {
    public static class_158 method_668() {
        return new class_158();
    }

    public static class class_158 {
        public void method_673(URI uri) {
            class_310.method_1551().show("[open] " + uri);
        }
    }
}
