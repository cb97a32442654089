/*
 * Covers accepted and refused send-delay times, the cases where an auto reply is held back, config
 * read back and cleaned at load, and how a config save packs recall slots and clamps values.
 */
package com.example.chatreply;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import net.minecraft.class_310;
import org.junit.jupiter.api.Test;

// The rules, branches and error paths that the jobs rest on.
class ChatReplyRulesTest extends GameTestBase {

    @Test
    void sendDelayTimeFormats() throws Exception {
        launch("", "");
        for (String time : List.of("30", "10s", "5m", "2h")) {
            client.command("/chatreply senddelay ping " + time);
            // Bare numbers and s, m and h are accepted and echoed as typed; 10s and 2h are the
            // ends of the range.
            assertTrue(logged("Scheduled message to send every " + time + ": ping"), time);
        }
        Map<String, String> refused = Map.of("abc", "Invalid time format", "s", "Invalid time format",
            "9s", "between 10 seconds and 2 hours", "121m", "between 10 seconds and 2 hours");
        refused.forEach((time, error) -> {
            // Cleared so an error from an earlier case cannot pass this one.
            client.log.clear();
            client.command("/chatreply senddelay pong " + time);
            assertTrue(logged(error), time);
        });
        client.command("/chatreply senddelay pong");
        assertTrue(logged("Usage: /chatreply senddelay <message> <time>"));
        client.command("/chatreply stopsenddelay");
    }

    @Test
    void autoReplyGuards() throws Exception {
        launch("", "");
        client.receive("<Bob> hello");
        client.log.clear();
        client.receive("<Bob> hello, hi there");
        // The line holds both the trigger and our own reply and comes within 2 seconds of it, so
        // it counts as an echo.
        assertFalse(logged("[chat]"), "echo of our own reply within 2 s");
        Thread.sleep(2100);
        client.receive("<Bob> hello, hi there");
        assertTrue(logged("[chat] hi there"), "after the echo window");

        client.command("/chatreply off");
        client.log.clear();
        client.receive("<Bob> hello");
        assertFalse(logged("[chat]"), "paused");

        // Appended keys override the base: an empty trigger, or an empty default reply even with a
        // variant set, gives no reply.
        for (String config : List.of("targetMessage=\n", "responseMessage=\nrandomReply_0=yo\n")) {
            launch(config, "");
            client.receive("<Bob> hello");
            assertFalse(logged("[chat]"), config);
        }

        // Variant slot 2 alone, with 0 and 1 unset, must be used in place of the default.
        launch("randomReply_2=yo\n", "");
        client.receive("<Bob> hello");
        assertTrue(logged("[chat] yo") && !logged("[chat] hi there"), "the only variant set");

        launch("responseDelayMs=300\n", "");
        client.receive("<Bob> hello");
        assertFalse(logged("[chat]"), "before the reply delay");
        assertTrue(awaitLogged("[chat] hi there", 2000), "after the reply delay");
    }

    @Test
    void configFilesAreReadBackAndBadIntervalsClearedAtLoad() throws Exception {
        launch("", "");
        client.command("/chatreply setmessage saved trigger");
        // Blanking the field and relaunching without launch(), which would rewrite the files,
        // means status can only show the trigger if it is read back from disk.
        ChatReplyMod.targetMessage = "";
        client = class_310.launch();
        client.command("/chatreply status");
        assertTrue(logged("Trigger: saved trigger"));

        launch("delayMessage=spam\ndelayInterval=xx\n", "");
        // An unparseable interval clears the stored message too.
        assertEquals("", saved("chatreplymod.properties").getProperty("delayMessage"));
    }

    @Test
    void recallSlotsArePackedOnSaveAndCappedAtEightOnRead() throws Exception {
        StringBuilder ten = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            ten.append("message_").append(i).append("=m").append(i).append('\n');
        }
        launch("", ten.toString());
        assertEquals(8, ChatReplyMod.recallMessages.size());

        launch("", "");
        client.command("/chatreply config");
        // Fields 10 and 12 are slots one and three with two left empty; the save must close the
        // gap and write no empty keys.
        client.type(10, "first");
        client.type(12, "third");
        client.click("Save Changes");
        assertEquals(Map.of("message_0", "first", "message_1", "third"), Map.copyOf(saved("chatreplymod_messages.properties")));
    }

    @Test
    void configScreenSaveSanitisesDelayAndInterval() throws Exception {
        launch("responseDelayMs=250\n", "");
        client.command("/chatreply config");
        // field 3 is Reply Delay (ms), field 5 Scheduled Interval; each saved value differs from the one before
        String[][] cases = {{"3", "-5", "responseDelayMs", "0"}, {"3", "7", "responseDelayMs", "7"}, {"3", "abc", "responseDelayMs", "0"},
            {"5", "90s", "delayInterval", "90s"}, {"5", "5s", "delayInterval", "10s"}, {"5", "3h", "delayInterval", "2h"},
            {"5", "xyz", "delayInterval", ""}};
        for (String[] c : cases) {
            client.type(Integer.parseInt(c[0]), c[1]);
            client.click("Save Changes");
            assertEquals(c[3], saved("chatreplymod.properties").getProperty(c[2]), c[1]);
        }
    }
}
