// Console stand-in of the game's start: launches the client, then plays the lines typed on standard input
// (see the README for the verbs) and exits at their end.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import net.minecraft.class_310;

public final class Main {
    /**
     * Launch arguments are ignored here, unlike the game's Main, which parses its launch options
     * from them.
     */
    public static void main(String[] args) throws Exception {
        class_310 client = class_310.launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (System.console() == null) {
                System.out.println("> " + line);
            }
            String typedLine = line.trim();
            String[] words = typedLine.split(" ", 2);
            String rest = words.length > 1 ? words[1] : "";
            try {
                switch (words[0]) {
                    case "recv" -> client.receive(rest);
                    case "key" -> client.pressKey(rest);
                    case "click" -> client.click(rest);
                    case "type" -> {
                        String[] typed = rest.split(" ", 2);
                        client.type(Integer.parseInt(typed[0]), typed.length > 1 ? typed[1] : "");
                    }
                    case "esc" -> client.esc();
                    case "modmenu" -> client.openModMenu();
                    case "wait" -> Thread.sleep((long) (Double.parseDouble(rest) * 1000));
                    case "" -> { }
                    default -> {
                        if (typedLine.startsWith("/")) {
                            client.command(typedLine);
                        } else {
                            System.out.println("Verbs: /COMMAND, recv TEXT, key X, click LABEL, type N TEXT, esc, modmenu, wait SECONDS");
                        }
                    }
                }
            } catch (NumberFormatException e) {
                System.out.println("Not a number: " + e.getMessage());
            }
        }
        System.exit(0);
    }
}
