// Stand-in for the Minecraft client (class_310). launch() starts the mods that the stand-in Fabric Loader finds,
// registers their client commands and puts the player into a world; the console's steps (a command, an incoming
// chat line, a key press, a click, typing, Escape, Mod Menu) are plain methods that the console and the tests call;
// between them a frame loop runs the tasks handed to the client, so steps and tasks never overlap.
// What the player sees or the server receives prints on standard output and is kept in log.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.loader.api.FabricLoader;

public class class_310 {
    private static volatile class_310 instance = new class_310();

    public class_746 field_1724;
    public class_437 field_1755;
    public final class_315 field_1690 = new class_315();
    public final List<String> log = new CopyOnWriteArrayList<>();
    private final class_634 networkHandler = new class_634();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();

    public static class_310 method_1551() {
        return instance;
    }

    // A new start of the game: a new client, and no listeners left from an earlier start.
    public static class_310 launch() {
        Event.clearAll();
        instance = new class_310();
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        ClientCommandRegistrationCallback.EVENT.invoker().register(instance.dispatcher, new class_7157());
        instance.field_1724 = new class_746();
        ClientEntityEvents.ENTITY_LOAD.invoker().onLoad(instance.field_1724, new class_638());
        instance.runTasks();
        class_310 client = instance;
        Thread frames = new Thread(() -> {
            while (instance == client) {
                synchronized (client) {
                    client.runTasks();
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "Render thread");
        frames.setDaemon(true);
        frames.start();
        return instance;
    }

    public void method_1507(class_437 screen) {
        // The old screen's removed() is not called here, unlike Minecraft's setScreen.
        field_1755 = screen;
        if (screen != null) {
            // Fixed 427 by 240 size; Minecraft uses the window's scaled size.
            screen.method_25423(this, 427, 240);
        }
    }

    public class_634 method_1562() {
        return field_1724 == null ? null : networkHandler;
    }

    // Tasks run on the client's thread: after the step that handed them over, else at the next frame (every 50 ms).
    public void execute(Runnable task) {
        // Always queued, even from the client's own thread; Minecraft's execute runs a task at
        // once when already on its thread.
        tasks.add(task);
    }

    public void command(String line) {
        step(false, () -> {
            try {
                dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, new FabricClientCommandSource() {
                });
            } catch (IllegalArgumentException e) {
                show("[error] " + e.getMessage());
            }
        });
    }

    public void receive(String text) {
        step(false, () -> ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(class_2561.method_43470(text), false));
    }

    // Presses every key binding bound to the named key, then runs one client tick.
    public void pressKey(String name) {
        step(false, () -> {
            for (class_304 key : field_1690.keys) {
                if (key.method_16007().getString().equalsIgnoreCase(name)) {
                    key.timesPressed++;
                }
            }
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        });
    }

    public void click(String label) {
        step(true, () -> {
            for (class_364 child : children()) {
                if (child instanceof class_4185 button && button.method_25369().getString().startsWith(label)) {
                    button.method_25306();
                    return;
                }
            }
            show("[error] no button " + label);
        });
    }

    public void type(int index, String text) {
        step(true, () -> {
            List<class_342> fields = textFields();
            if (index >= 0 && index < fields.size()) {
                fields.get(index).method_1852(text);
            } else {
                show("[error] no text field " + index);
            }
        });
    }

    public void esc() {
        step(true, () -> {
            if (field_1755 != null) {
                field_1755.method_25419();
            }
        });
    }

    // Opens each mod's config screen the way Mod Menu does, over Mod Menu's own screen.
    public void openModMenu() {
        step(false, () -> {
            for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
                method_1507(api.getModConfigScreenFactory().create(new class_437(class_2561.method_43470("Mods")) {
                }));
            }
        });
    }

    public void show(String line) {
        String plain = line.replaceAll("§.", "");
        log.add(plain);
        System.out.println(plain);
    }

    private List<? extends class_364> children() {
        return field_1755 == null ? List.of() : field_1755.method_25396();
    }

    // The current screen's text fields, numbered as the console shows them and as type() takes them.
    private List<class_342> textFields() {
        List<class_342> fields = new ArrayList<>();
        for (class_364 child : children()) {
            if (child instanceof class_342 field) {
                fields.add(field);
            }
        }
        return fields;
    }

    private void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
    }

    private synchronized void step(boolean onScreen, Runnable action) {
        class_437 before = field_1755;
        action.run();
        runTasks();
        if (field_1755 != before || onScreen) {
            printScreen();
        }
    }

    private void printScreen() {
        if (field_1755 == null) {
            show("== no screen ==");
            return;
        }
        show("== " + field_1755.field_22785.getString() + " ==");
        class_332 context = new class_332();
        field_1755.method_25394(context, 0, 0, 0);
        context.lines.forEach(line -> show("  " + line));
        List<class_342> fields = textFields();
        for (class_364 child : children()) {
            if (child instanceof class_4185 button) {
                show("  [button] " + button.method_25369().getString());
            } else if (child instanceof class_342 field) {
                String text = field.method_1882().isEmpty() && field.getSuggestion() != null ? "(" + field.getSuggestion() + ")" : field.method_1882();
                show("  [field " + fields.indexOf(field) + "] " + field.method_25369().getString() + ": " + text);
            }
        }
    }
}
