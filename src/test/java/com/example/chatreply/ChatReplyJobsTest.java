/*
 * Runs each user-facing job of the mod end to end. Every test starts the game with launch, drives
 * it with commands, incoming chat, key presses, clicks and typing, and checks the client's log,
 * its current screen and the properties files in the test's game folder. Tests that start a
 * repeating scheduled message stop it before they end, and withoutYacl hides YACL from the loader
 * for the steps it wraps.
 */
package com.example.chatreply;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.isxander.yacl3.gui.YACLScreen;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_304;
import net.minecraft.class_6599;
import org.junit.jupiter.api.Test;

// One test a job of JOBS.md, driven through the stand-in game's own steps.
class ChatReplyJobsTest extends GameTestBase {
    static final String YACL = "yet_another_config_lib_v3";

    /**
     * Takes YACL's id out of the loader's mod id set while steps run and puts it back in finally,
     * so a failure inside still leaves YACL present afterwards.
     */
    static void withoutYacl(Runnable steps) {
        Set<String> mods = FabricLoader.getInstance().modIds;
        mods.remove(YACL);
        try {
            steps.run();
        } finally {
            mods.add(YACL);
        }
    }

    @Test
    void loadRegistersKeysAndReadsConfigClearingAnInvalidInterval() throws Exception {
        // 5s is under the 10 second minimum, so load is expected to blank delayInterval on disk;
        // the single recall slot should come back as [gg].
        launch("delayMessage=spam\ndelayInterval=5s\n", "message_0=gg\n");
        String lang;
        try (InputStream in = getClass().getResourceAsStream("/assets/chatreply/lang/en_us.json")) {
            lang = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Each binding becomes translationKey=keyName, the name being the character of its GLFW
        // code, so the expected list fixes the three keys and their registration order.
        List<String> keys = client.field_1690.keys.stream().map(key -> key.getTranslationKey() + "=" + key.method_16007().getString()).toList();
        assertEquals(List.of("key.chatreply.toggle=H", "key.chatreply.config=I", "key.chatreply.message_wheel=C"), keys);
        for (class_304 key : client.field_1690.keys) {
            assertEquals("key.categories.chatreply", key.getCategory());
            assertTrue(lang.contains("\"" + key.getTranslationKey() + "\"") && lang.contains("\"" + key.getCategory() + "\""));
        }
        assertEquals(List.of("gg"), ChatReplyMod.recallMessages);
        // Empty rather than null: the file was written back with the key kept but its value
        // cleared.
        assertEquals("", saved("chatreplymod.properties").getProperty("delayInterval"));
        client.command("/chatreply status");
        assertTrue(logged("Trigger: hello") && logged("Scheduled: none"));
    }

    @Test
    void autoReplyAnswersTheTriggerInAnyCaseAndColour() throws Exception {
        launch("", "");
        // The §c colour code, the mixed case and the sender prefix must not stop the trigger
        // matching.
        client.receive("<Bob> §cHeLLo all");
        assertTrue(logged("[chat] hi there"));
    }

    @Test
    void toggleByKeyAndCommandsShowsAndSavesTheState() throws Exception {
        launch("", "");
        // pressKey counts a press on the H binding and runs one end-of-tick event; the base config
        // starts enabled, so one press pauses.
        client.pressKey("H");
        assertTrue(logged("[action bar] Responding Paused"));
        assertEquals("false", saved("chatreplymod.properties").getProperty("respondEnabled"));
        client.command("/chatreply toggle");
        assertTrue(logged("[action bar] Now responding..."));
        assertEquals("true", saved("chatreplymod.properties").getProperty("respondEnabled"));
        client.command("/chatreply off");
        assertEquals("false", saved("chatreplymod.properties").getProperty("respondEnabled"));
        client.command("/chatreply on");
        assertEquals("true", saved("chatreplymod.properties").getProperty("respondEnabled"));
    }

    @Test
    void helpPrintsTheCommandGuide() throws Exception {
        launch("", "");
        client.command("/chatreply");
        client.command("/chatreply help");
        // The bare command and help must each print the guide once, so its stopsenddelay line
        // appears twice in all.
        assertEquals(2, client.log.stream().filter(line -> line.startsWith("[message] /chatreply stopsenddelay")).count());
    }

    @Test
    void statusAndInfoPrintTheSettings() throws Exception {
        launch("responseDelayMs=250\n", "");
        client.command("/chatreply status");
        client.command("/chatreply info");
        for (String line : List.of("Auto Reply ON, Reply Delay 250ms", "Trigger: hello", "Default Reply: hi there",
            "Scheduled: none", "Keybinds: Toggle=H | Config=I | Recall=C")) {
            // Exactly two matches each: one from status and one from info, with 250ms taken from
            // the overriding config line.
            assertEquals(2, client.log.stream().filter(logLine -> logLine.contains(line)).count(), line);
        }
    }

    @Test
    void setMessageAndResponseSaveAndConfirm() throws Exception {
        launch("", "");
        client.command("/chatreply setmessage good game");
        client.command("/chatreply setresponse well played");
        assertTrue(logged("Target message updated to: good game") && logged("Response message updated to: well played"));
        assertEquals("good game", saved("chatreplymod.properties").getProperty("targetMessage"));
        assertEquals("well played", saved("chatreplymod.properties").getProperty("responseMessage"));
    }

    @Test
    void sendDelayRepeatsTheMessageAndIsKeptUntilStopped() throws Exception {
        launch("", "");
        client.command("/chatreply senddelay ping 10s");
        client.command("/chatreply status");
        assertTrue(logged("Scheduled: ping @ 10s"));
        assertEquals("10s", saved("chatreplymod.properties").getProperty("delayInterval"));
        // 5s is under the minimum, so this is refused and the saved message stays ping.
        client.command("/chatreply senddelay pong 5s");
        assertEquals("ping", saved("chatreplymod.properties").getProperty("delayMessage"));
        // Up to 12 seconds for the first send at 10, leaving room for the 50 ms frame loop.
        assertTrue(awaitLogged("[chat] ping", 12_000));
        client.command("/chatreply stopsenddelay");
        client.command("/chatreply status");
        assertTrue(logged("Stopped and cleared scheduled message.") && logged("Scheduled: none"));
        assertEquals("", saved("chatreplymod.properties").getProperty("delayMessage"));
    }

    @Test
    void storedScheduledMessageStartsWhenThePlayerLoads() throws Exception {
        // 30s is in range, so launch, which fires the player's entity-load event, should start the
        // stored schedule with no command.
        launch("delayMessage=tick\ndelayInterval=30s\n", "");
        assertTrue(logged("Scheduled message to send every 30s: tick"));
        client.command("/chatreply stopsenddelay");
    }

    @Test
    void configScreenOpensWithItsTabsAndSavesTheValues() throws Exception {
        launch("", "");
        client.pressKey("I");
        YACLScreen screen = assertInstanceOf(YACLScreen.class, client.field_1755);
        assertEquals(List.of("General", "Keybinds", "Links & Help"),
            screen.tabNavigationBar.getTabs().stream().map(tab -> tab.method_25369().getString()).toList());
        // type counts the screen's text fields in order: the saves below show 1 is the trigger, 3
        // the reply delay and 10 the first recall slot, and 4 and 5 give the schedule the log line
        // checks.
        client.type(1, "bye");
        client.type(3, "250");
        client.type(4, "tick");
        client.type(5, "30s");
        client.type(10, "gg");
        client.click("Save Changes");
        assertEquals("bye", saved("chatreplymod.properties").getProperty("targetMessage"));
        assertEquals("250", saved("chatreplymod.properties").getProperty("responseDelayMs"));
        assertEquals("gg", saved("chatreplymod_messages.properties").getProperty("message_0"));
        assertTrue(logged("Scheduled message to send every 30s: tick"));
        client.command("/chatreply stopsenddelay");
        client.esc();
        client.command("/chatreply config");
        assertInstanceOf(YACLScreen.class, client.field_1755);
        client.method_1507(null);
        // With YACL hidden the command must only print a notice and open no screen.
        withoutYacl(() -> client.command("/chatreply config"));
        assertTrue(logged("ChatReply config UI requires YACL"));
        assertNull(client.field_1755);
    }

    @Test
    void keybindMenuShowsTheKeysAndOpensTheFilteredKeybindsScreen() throws Exception {
        launch("", "");
        client.command("/chatreply config");
        client.click("Keybinds");
        client.click("Open Keybind Menu");
        assertInstanceOf(ChatReplyKeybindMenuScreen.class, client.field_1755);
        // Each row pairs a button label prefix with the text the opened screen's search field must
        // hold; Done must lead back to this menu for the next row.
        for (String[] row : new String[][] {{"Toggle Auto Reply: H", "toggle"}, {"Open Config Menu: I", "config"},
            {"Open Recall Menu: C", "recall"}, {"Open Minecraft Keybind Settings", "chatreply"}}) {
            client.click(row[0]);
            assertInstanceOf(class_6599.class, client.field_1755);
            assertEquals(row[1], searchField().method_1882());
            client.click("Done");
        }
        client.click("Back");
        assertInstanceOf(YACLScreen.class, client.field_1755);
        client.click("Open Keybinds");
        assertEquals("chatreply", searchField().method_1882());
    }

    @Test
    void recallMenuSendsASavedMessageOrSaysThereIsNone() throws Exception {
        launch("", "");
        client.pressKey("C");
        assertInstanceOf(ChatReplyRecallScreen.class, client.field_1755);
        assertTrue(logged("No recall messages saved yet."));
        client.click("Open Recall Settings");
        assertInstanceOf(YACLScreen.class, client.field_1755);

        // A second launch replaces the client and rewrites both files, here with two recall slots.
        launch("", "message_0=gg\nmessage_1=see you\n");
        client.pressKey("C");
        withoutYacl(() -> client.click("Open Recall Settings"));
        assertTrue(logged("Open Recall Settings requires YACL"));
        // Buttons number slots from 1, so 2 is message_1; sending must close the screen.
        client.click("2: see you");
        assertTrue(logged("[chat] see you"));
        assertNull(client.field_1755);
        client.pressKey("C");
        client.click("Close");
        assertNull(client.field_1755);
    }

    @Test
    void modMenuOpensTheConfigScreenOverItsOwn() throws Exception {
        launch("", "");
        client.openModMenu();
        assertInstanceOf(YACLScreen.class, client.field_1755);
        client.click("Done");
        // Done must return to the Mods parent, whose title prints as == Mods == when the screen
        // changes.
        assertTrue(logged("== Mods =="));
    }

    @Test
    void linksOpenTheirPages() throws Exception {
        launch("", "");
        client.command("/chatreply config");
        client.click("Links");
        for (String url : List.of("https://modrinth.com/mod/chatreply", "https://docs.northpine.example/chatreply", "https://northpine.example")) {
            // Each link button is labelled with its address, and opening it logs that address
            // after [open].
            client.click(url);
            assertTrue(logged("[open] " + url), url);
        }
    }
}
