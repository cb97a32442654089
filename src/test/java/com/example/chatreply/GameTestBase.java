/*
 * Gives each test a fresh game folder, writes both config files, starts a new client on it, and
 * reads the files and the client's log back for assertions.
 */
package com.example.chatreply;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.minecraft.class_310;
import net.minecraft.class_342;
import org.junit.jupiter.api.io.TempDir;

// Starts the game as the console does, on a fresh game folder whose config files the test writes first.
abstract class GameTestBase {
    /**
     * launch appends a test's lines after these, and Properties.load keeps the last value of a
     * repeated key, so they override the defaults.
     */
    static final String BASE_CONFIG = "targetMessage=hello\nresponseMessage=hi there\nrespondEnabled=true\n"
        + "delayMessage=\ndelayInterval=\nresponseDelayMs=0\n";

    @TempDir
    Path gameDir;
    class_310 client;

    void launch(String config, String messages) throws IOException {
        System.setProperty("gameDir", gameDir.toString());
        Files.createDirectories(gameDir.resolve("config"));
        // Rewritten on each launch, so a later launch in the same test starts from the base again.
        Files.writeString(gameDir.resolve("config/chatreplymod.properties"), BASE_CONFIG + config);
        Files.writeString(gameDir.resolve("config/chatreplymod_messages.properties"), messages);
        client = class_310.launch();
    }

    Properties saved(String file) throws IOException {
        Properties props = new Properties();
        try (InputStream in = Files.newInputStream(gameDir.resolve("config").resolve(file))) {
            props.load(in);
        }
        return props;
    }

    boolean logged(String text) {
        return client.log.stream().anyMatch(line -> line.contains(text));
    }

    boolean awaitLogged(String text, long millis) throws InterruptedException {
        // Polls every 50 ms until the text shows or time is up, then checks once more.
        for (long end = System.currentTimeMillis() + millis; !logged(text) && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        return logged(text);
    }

    class_342 searchField() {
        return (class_342) client.field_1755.method_25396().get(0);
    }
}
