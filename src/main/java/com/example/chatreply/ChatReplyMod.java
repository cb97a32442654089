/*
 * Watches incoming game messages for a configured trigger phrase and answers with either a
 * randomly chosen non-blank reply slot or the default response, optionally after a delay. It also
 * runs one repeating scheduled message, keeps up to eight recall messages, registers three key
 * bindings and a /chatreply client command tree. Settings live in public static fields saved to
 * two properties files in the Fabric config directory. onInitializeClient registers bindings and
 * listeners, loads both files and drops an invalid stored schedule; the schedule is started when
 * the entity equal to field_1724 loads. Timed sends run on a one-thread scheduler and are passed
 * through execute on class_310.method_1551() before sending, and each send is remembered for two
 * seconds so its echo does not trigger a reply.
 */
package com.example.chatreply;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import org.lwjgl.glfw.GLFW;

public class ChatReplyMod implements ClientModInitializer {

    /**
     * Sentinel returned by the reflection helpers when no argument value could be produced;
     * callers compare by reference, so no real argument can be mistaken for it.
     */
    private static final Object UNRESOLVED_REFLECTION_ARG = new Object();
    
    /**
     * Trigger phrase matched case-insensitively as a substring; when empty after color-code
     * stripping, handleChatMessage never replies.
     */
    public static String targetMessage = "";
    /**
     * Default reply, used when every randomReplies slot is blank; an empty value also blocks all
     * replies, even if random slots are filled.
     */
    public static String responseMessage = "";
    /**
     * Checked by the GAME message listener before any matching is done; persisted as
     * "true"/"false".
     */
    public static boolean respondEnabled = true;
    /**
     * Repeating message text; applyDelayMessage schedules it only when both this and delayInterval
     * are non-empty.
     */
    public static String delayMessage = "";
    public static String delayInterval = "";  // Format: "30s" (seconds), "5m" (minutes), "1h" (hours)
    /**
     * Kept non-negative by loadConfig and setResponseDelayMs; zero sends replies on the calling
     * thread with no scheduling.
     */
    public static long responseDelayMs = 0;
    /**
     * Fixed four slots, saved as randomReply_0 to randomReply_3; the array itself is final but its
     * entries are replaced by loadConfig.
     */
    public static final String[] randomReplies = new String[]{"", "", "", ""};
    /**
     * Compacted by normalizeRecallMessages, so after it runs the list holds no blank entries and
     * at most MAX_RECALL_SLOTS items.
     */
    public static final List<String> recallMessages = new ArrayList<>();
    static final int MAX_RECALL_SLOTS = 8;
    // keep track of recent programmatic sends to avoid replying to ourselves
    private static final Map<String, Long> recentBotSends = new ConcurrentHashMap<>();
    /**
     * An entry older than this is pruned and no longer suppresses replies.
     */
    private static final long BOT_ECHO_WINDOW_MS = 2000L; // 2 seconds
    /**
     * Single thread shared by delayed replies and the repeating message, so their runs never
     * overlap each other.
     */
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * Handle to the repeating message task only; one-shot delayed replies are not tracked and
     * cannot be cancelled through it.
     */
    private static ScheduledFuture<?> scheduledTask = null;
    
    /**
     * Null until onInitializeClient registers them; the tick listener and the name getters check
     * for null.
     */
    private static class_304 toggleKeybind;
    private static class_304 configKeybind;
    private static class_304 messageWheelKeybind;

    @Override
    public void onInitializeClient() {
        toggleKeybind = KeyBindingHelper.registerKeyBinding(createCompatibleKeyBinding(
            "key.chatreply.toggle",
            GLFW.GLFW_KEY_H
        ));

        configKeybind = KeyBindingHelper.registerKeyBinding(createCompatibleKeyBinding(
            "key.chatreply.config",
            GLFW.GLFW_KEY_I
        ));

        messageWheelKeybind = KeyBindingHelper.registerKeyBinding(createCompatibleKeyBinding(
            "key.chatreply.message_wheel",
            GLFW.GLFW_KEY_C
        ));

        // Listeners are registered before config loads, but none of them can fire until the client
        // is running, so the loaded values are in place first.
        registerEventListeners();
        loadConfig();
        loadRecallMessages();
        normalizeRecallMessages();
        // Runs after loadConfig because it inspects the loaded delay fields; if it clears them it
        // rewrites the whole config file with the values just loaded.
        validateAndCleanDelayConfig();
    }

    /**
     * Builds the binding object by reflection in two passes. The first pass wants a constructor
     * taking (String, int, String) and fills it with translation key, key code and category. The
     * second tries every public constructor whose first parameter is String, filling each later
     * parameter via resolveKeyBindingArg. For example (String, SomeEnum, int, Object) becomes
     * translationKey, the chosen enum constant, keyCode and whatever value resolves for Object.
     * The first constructor whose arguments all resolve and whose newInstance succeeds wins; if
     * none does, IllegalStateException is thrown.
     */
    private static class_304 createCompatibleKeyBinding(String translationKey, int keyCode) {
        String categoryKey = "key.categories.chatreply";

        try {
            for (Constructor<?> ctor : class_304.class.getConstructors()) {
                Class<?>[] p = ctor.getParameterTypes();
                if (p.length == 3 && p[0] == String.class && p[1] == int.class && p[2] == String.class) {
                    // A failure here is not caught locally, so it reaches the outer catch and
                    // aborts with RuntimeException instead of moving to the second pass.
                    return (class_304) ctor.newInstance(translationKey, keyCode, categoryKey);
                }
            }

            for (Constructor<?> ctor : class_304.class.getConstructors()) {
                Class<?>[] p = ctor.getParameterTypes();
                // Constructors with fewer than two parameters or a non-String first parameter
                // cannot take the translation key in slot 0.
                if (p.length < 2 || p[0] != String.class) {
                    continue;
                }

                Object[] args = new Object[p.length];
                args[0] = translationKey;
                boolean matched = true;

                for (int i = 1; i < p.length; i++) {
                    Object value = resolveKeyBindingArg(p[i], keyCode, categoryKey);
                    // One unresolvable parameter abandons this constructor entirely.
                    if (value == UNRESOLVED_REFLECTION_ARG) {
                        matched = false;
                        break;
                    }
                    args[i] = value;
                }

                if (matched) {
                    try {
                        // In this pass a failed instantiation is swallowed so the remaining
                        // constructors still get a chance.
                        return (class_304) ctor.newInstance(args);
                    } catch (ReflectiveOperationException ignored) {
                        // Try next constructor shape.
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Failed to create ChatReply keybinding", e);
        }

        throw new IllegalStateException("No compatible KeyBinding constructor found for this runtime");
    }

    /**
     * Looks only at static fields declared on class_304 itself, not on categoryType, and returns
     * the first non-null one whose declared type is categoryType or a subtype; returns null when
     * none qualifies.
     */
    private static Object findAnyCategoryInstance(Class<?> categoryType) {
        for (Field field : class_304.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || !categoryType.isAssignableFrom(field.getType())) {
                continue;
            }

            try {
                // Needed because the candidate fields may be private.
                field.setAccessible(true);
                Object value = field.get(null);
                if (value != null) {
                    return value;
                }
            } catch (IllegalAccessException ignored) {
                // Try next candidate field.
            }
        }

        return null;
    }

    /**
     * Resolution order matters: int or Integer gets the key code, any String after the first
     * parameter gets the category key, boolean gets false, and any other type tries class_304
     * static fields, then constants of the type itself, then a factory taking the key code. The
     * first non-sentinel result is used.
     */
    private static Object resolveKeyBindingArg(Class<?> type, int keyCode, String categoryKey) {
        if (type == int.class || type == Integer.class) {
            return keyCode;
        }
        if (type == String.class) {
            return categoryKey;
        }
        if (type == boolean.class || type == Boolean.class) {
            return false;
        }

        Object category = findAnyCategoryInstance(type);
        if (category != null) {
            return category;
        }

        Object enumOrStatic = findEnumOrStaticConstant(type);
        if (enumOrStatic != UNRESOLVED_REFLECTION_ARG) {
            return enumOrStatic;
        }

        Object keyLike = createKeyLikeObject(type, keyCode);
        if (keyLike != UNRESOLVED_REFLECTION_ARG) {
            return keyLike;
        }

        return UNRESOLVED_REFLECTION_ARG;
    }

    /**
     * For an enum with constants, prefers one named KEYSYM in any case and otherwise returns the
     * first declared constant, without looking at fields. For other types, or an enum with no
     * constants, scans the type's own static fields of a compatible type and returns the first
     * non-null value, skipping enum values not named KEYSYM. A reflective failure on any field
     * ends the scan and yields the sentinel.
     */
    private static Object findEnumOrStaticConstant(Class<?> type) {
        try {
            if (type.isEnum()) {
                Object[] constants = type.getEnumConstants();
                if (constants != null && constants.length > 0) {
                    for (Object c : constants) {
                        if ("KEYSYM".equalsIgnoreCase(((Enum<?>) c).name())) {
                            return c;
                        }
                    }
                    return constants[0];
                }
            }

            for (Field field : type.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) || !type.isAssignableFrom(field.getType())) {
                    continue;
                }

                field.setAccessible(true);
                Object value = field.get(null);
                if (value == null) {
                    continue;
                }
                if (value instanceof Enum<?> e && !"KEYSYM".equalsIgnoreCase(e.name())) {
                    continue;
                }
                return value;
            }
        } catch (ReflectiveOperationException ignored) {
            // Fall through to unresolved.
        }
        return UNRESOLVED_REFLECTION_ARG;
    }

    /**
     * First tries static single-parameter methods declared on targetType that take int or Integer
     * and return a compatible type, invoked with keyCode; the first non-null result wins. If
     * targetType is nested, it then treats each non-null static field of the enclosing class as a
     * receiver and tries its declared one-int-parameter methods, static or not, that return a
     * compatible type.
     */
    private static Object createKeyLikeObject(Class<?> targetType, int keyCode) {
        for (MethodRef method : MethodRef.of(targetType)) {
            if (!method.isStatic || method.paramCount != 1 || !targetType.isAssignableFrom(method.returnType)) {
                continue;
            }

            if (method.paramType0 != int.class && method.paramType0 != Integer.class) {
                continue;
            }

            try {
                // InvocationTargetException is a ReflectiveOperationException, so a method that
                // throws is skipped like one that cannot be called.
                Object value = method.invoke(null, keyCode);
                if (value != null) {
                    return value;
                }
            } catch (ReflectiveOperationException ignored) {
                // Keep probing in case another static creator works.
            }
        }

        Class<?> enclosing = targetType.getEnclosingClass();
        if (enclosing != null) {
            try {
                for (Field field : enclosing.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }

                    field.setAccessible(true);
                    Object receiver = field.get(null);
                    if (receiver == null) {
                        continue;
                    }

                    for (MethodRef method : MethodRef.of(receiver.getClass())) {
                        if (method.paramCount != 1) {
                            continue;
                        }
                        if (method.paramType0 != int.class && method.paramType0 != Integer.class) {
                            continue;
                        }
                        if (!targetType.isAssignableFrom(method.returnType)) {
                            continue;
                        }
                        try {
                            Object value = method.invoke(receiver, keyCode);
                            if (value != null) {
                                return value;
                            }
                        } catch (ReflectiveOperationException ignored) {
                            // Keep checking other methods.
                        }
                    }
                }
            } catch (ReflectiveOperationException ignored) {
                // A failure reading one enclosing-class field abandons the whole fallback rather
                // than moving to the next field.
                return UNRESOLVED_REFLECTION_ARG;
            }
        }

        return UNRESOLVED_REFLECTION_ARG;
    }

    /**
     * Snapshot of a declared method's static flag, parameter count, return type and first
     * parameter type, so the search loops can filter candidates without re-reading reflection
     * data.
     */
    private static final class MethodRef {
        private final Method method;
        private final boolean isStatic;
        private final int paramCount;
        private final Class<?> returnType;
        private final Class<?> paramType0;

        private MethodRef(Method method) {
            this.method = method;
            this.isStatic = Modifier.isStatic(method.getModifiers());
            Class<?>[] params = method.getParameterTypes();
            this.paramCount = params.length;
            this.returnType = method.getReturnType();
            this.paramType0 = params.length > 0 ? params[0] : null;
            // Made accessible up front so private factory methods can be invoked later.
            this.method.setAccessible(true);
        }

        /**
         * Passes exactly one argument, so it suits only the one-parameter methods that both call
         * sites filter for.
         */
        private Object invoke(Object receiver, Object arg) throws ReflectiveOperationException {
            return method.invoke(receiver, arg);
        }

        /**
         * Uses getDeclaredMethods, so inherited methods are not considered.
         */
        private static List<MethodRef> of(Class<?> owner) {
            List<MethodRef> refs = new ArrayList<>();
            for (Method m : owner.getDeclaredMethods()) {
                refs.add(new MethodRef(m));
            }
            return refs;
        }
    }

    private static void registerEventListeners() {
        // Only the GAME receive event is subscribed; the overlay flag is not checked, so messages
        // with either overlay value reach handleChatMessage.
        ClientReceiveMessageEvents.GAME.register((message, overlay) -> {
            class_310 client = class_310.method_1551();
            // Nothing is matched while replies are off or while field_1724 is null.
            if (!respondEnabled || client.field_1724 == null) {
                return;
            }

            String messageText = message.getString();
            handleChatMessage(messageText);
        });

        ClientEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            class_310 client = class_310.method_1551();
            // The null check keeps a null entity from matching a null field_1724; each time this
            // entity loads the schedule is rebuilt, and scheduleMessage cancels the previous task
            // so loads do not stack tasks.
            if (entity == client.field_1724 && client.field_1724 != null) {
                applyDelayMessage();
            }
        });

        ClientTickEvents.END_CLIENT_TICK.register(tick -> {
            class_310 client = class_310.method_1551();
            // Toggling is allowed while a screen is open; the config and recall screens open only
            // when field_1755 is null.
            if (toggleKeybind != null && toggleKeybind.method_1436()) {
                toggleResponding();
            }
            if (configKeybind != null && configKeybind.method_1436() && client.field_1755 == null) {
                openConfigScreen();
            }
            if (messageWheelKeybind != null && messageWheelKeybind.method_1436() && client.field_1755 == null) {
                client.method_1507(new ChatReplyRecallScreen(null));
            }
        });

        // Every command branch returns 1; settings changed here are written to disk immediately
        // through saveConfig.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            LiteralArgumentBuilder<FabricClientCommandSource> chatreply = LiteralArgumentBuilder.<FabricClientCommandSource>literal("chatreply")
                .executes(context -> {
                    displayCommandGuide();
                    return 1;
                })
                .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("help")
                    .executes(context -> {
                        displayCommandGuide();
                        return 1;
                    }))
                .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("status")
                    .executes(context -> {
                        displayStatus();
                        return 1;
                    }))
                .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("config")
                    .executes(context -> {
                        openConfigScreen();
                        return 1;
                    }))
                .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("toggle")
                    .executes(context -> {
                        toggleResponding();
                        return 1;
                    }))
                .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("on")
                    .executes(context -> {
                        // Unlike toggle, on and off set the flag absolutely, so repeating them is
                        // harmless.
                        respondEnabled = true;
                        saveConfig();
                        displayActionBar("§aNow responding...");
                        return 1;
                    }))
                .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("off")
                    .executes(context -> {
                        respondEnabled = false;
                        saveConfig();
                        displayActionBar("§cResponding Paused");
                        return 1;
                    }))
                .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("setmessage")
                    .then(RequiredArgumentBuilder.<FabricClientCommandSource, String>argument("message", StringArgumentType.greedyString())
                        .executes(context -> {
                            String msg = StringArgumentType.getString(context, "message");
                            targetMessage = msg;
                            saveConfig();
                            displayMessage("§aTarget message updated to: " + msg);
                            return 1;
                        })))
                .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("setresponse")
                    .then(RequiredArgumentBuilder.<FabricClientCommandSource, String>argument("message", StringArgumentType.greedyString())
                        .executes(context -> {
                            String msg = StringArgumentType.getString(context, "message");
                            responseMessage = msg;
                            saveConfig();
                            displayMessage("§aResponse message updated to: " + msg);
                            return 1;
                        })))
                .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("info")
                    .executes(context -> {
                        displayStatus();
                        return 1;
                    }))
                .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("senddelay")
                    .then(RequiredArgumentBuilder.<FabricClientCommandSource, String>argument("args", StringArgumentType.greedyString())
                        .executes(context -> {
                            // Everything after the last space is the time and the rest is the
                            // message, e.g. "hello world 5m" gives message "hello world" and time
                            // "5m"; trimming first keeps trailing spaces from leaving an empty
                            // time.
                            String full = StringArgumentType.getString(context, "args").trim();
                            int lastSpace = full.lastIndexOf(' ');
                            // A single token such as "5m" has no space, so the usage text is shown
                            // instead of scheduling.
                            if (lastSpace < 0) {
                                displayMessage("§cUsage: /chatreply senddelay <message> <time> (e.g. 30s, 5m, 1h)");
                                return 1;
                            }
                            String timeStr = full.substring(lastSpace + 1).trim();
                            String msg = full.substring(0, lastSpace).trim();
                            scheduleMessage(msg, timeStr);
                            return 1;
                        })))
                .then(LiteralArgumentBuilder.<FabricClientCommandSource>literal("stopsenddelay")
                    .executes(context -> {
                        // Clearing and saving the fields after cancelling keeps applyDelayMessage
                        // from restarting the schedule on the next player load.
                        stopScheduledMessage();
                        delayMessage = "";
                        delayInterval = "";
                        saveConfig();
                        displayMessage("§aStopped and cleared scheduled message.");
                        return 1;
                    }));
            dispatcher.register(chatreply);
        });
    }

    private static void openConfigScreen() {
        // Shows a chat notice instead of the screen when the yet_another_config_lib_v3 mod id is
        // not loaded.
        if (!FabricLoader.getInstance().isModLoaded("yet_another_config_lib_v3")) {
            displayMessage("§cChatReply config UI requires YACL v3.8.1+ in this profile.");
            return;
        }

        class_310 client = class_310.method_1551();
        // The screen is built and opened inside execute, receiving the current field_1755 as its
        // argument, including when this is reached from a command.
        client.execute(() -> client.method_1507(ChatReplyYaclConfig.createScreen(client.field_1755)));
    }

    public static boolean isYaclAvailable() {
        // Same mod-id check openConfigScreen performs.
        return FabricLoader.getInstance().isModLoaded("yet_another_config_lib_v3");
    }

    /**
     * A missing file leaves the current field values in place. Each key falls back to the field's
     * current value, except random replies, which fall back to empty so absent keys clear their
     * slot. Boolean.parseBoolean turns anything but "true" in any case into false. A read failure
     * is printed, and fields assigned before it keep their new values.
     */
    private static void loadConfig() {
        try {
            Path cfgPath = FabricLoader.getInstance().getConfigDir().resolve("chatreplymod.properties");
            if (!Files.exists(cfgPath)) {
                return;
            }
            Properties props = new Properties();
            try (InputStream in = Files.newInputStream(cfgPath)) {
                props.load(in);
            }
            targetMessage = props.getProperty("targetMessage", targetMessage);
            responseMessage = props.getProperty("responseMessage", responseMessage);
            respondEnabled = Boolean.parseBoolean(props.getProperty("respondEnabled", Boolean.toString(respondEnabled)));
            delayMessage = props.getProperty("delayMessage", delayMessage);
            delayInterval = props.getProperty("delayInterval", delayInterval);
            // load random replies
            for (int i = 0; i < randomReplies.length; i++) {
                randomReplies[i] = props.getProperty("randomReply_" + i, "");
            }
            try {
                responseDelayMs = Long.parseLong(props.getProperty("responseDelayMs", Long.toString(responseDelayMs)));
                // Negative delays become 0 and unparsable ones also fall back to 0.
                if (responseDelayMs < 0) responseDelayMs = 0;
            } catch (NumberFormatException ignored) {
                responseDelayMs = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears both delay fields and rewrites the config when the stored interval fails to parse,
     * lies outside 10 seconds to 2 hours, or parses under 10 seconds. A message with an empty
     * interval is left as is; applyDelayMessage later treats it as no schedule.
     */
    private static void validateAndCleanDelayConfig() {
        // Validate delay message interval on load
        if (delayMessage.isEmpty() && delayInterval.isEmpty()) {
            return; // No delay to apply
        }
        
        try {
            if (!delayInterval.isEmpty()) {
                long intervalMs = parseTimeString(delayInterval);
                long minDelayMs = 10 * 1000L; // 10 seconds minimum
                if (intervalMs < minDelayMs) {
                    // Invalid delay found in config, silently clear it
                    delayMessage = "";
                    delayInterval = "";
                    saveConfig();
                }
            }
        } catch (IllegalArgumentException e) {
            // Invalid time format in config, silently clear it
            delayMessage = "";
            delayInterval = "";
            saveConfig();
        }
    }

    /**
     * Writes every setting from the current static fields in one go, truncating the old file, so
     * any caller that changes one field persists all of them; null random slots are written as
     * empty strings and failures are printed, not rethrown.
     */
    public static void saveConfig() {
        try {
            Path cfgPath = FabricLoader.getInstance().getConfigDir().resolve("chatreplymod.properties");
            Properties props = new Properties();
            props.setProperty("targetMessage", targetMessage);
            props.setProperty("responseMessage", responseMessage);
            props.setProperty("respondEnabled", Boolean.toString(respondEnabled));
            props.setProperty("delayMessage", delayMessage);
            props.setProperty("delayInterval", delayInterval);
            props.setProperty("responseDelayMs", Long.toString(responseDelayMs));
            for (int i = 0; i < randomReplies.length; i++) {
                props.setProperty("randomReply_" + i, randomReplies[i] == null ? "" : randomReplies[i]);
            }
            try (OutputStream out = Files.newOutputStream(cfgPath, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING)) {
                props.store(out, "ChatReplyMod configuration");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks uniformly among non-blank slots. With slots {"hi", "", "yo", ""} count is 2; if pick
     * is 1, "hi" lowers it to 0, the blank is skipped and "yo" is returned.
     */
    private static String selectAutoResponse() {
        // Count non-empty random responses
        int count = 0;
        for (String s : randomReplies) {
            if (s != null && !s.trim().isEmpty()) count++;
        }
        if (count == 0) return responseMessage; // fallback to single responseMessage
        // Math.random() is below 1, so pick falls in 0 to count-1 and the loop below reaches a
        // slot for every pick.
        int pick = (int) (Math.random() * count);
        for (String s : randomReplies) {
            if (s == null || s.trim().isEmpty()) continue;
            if (pick == 0) return s;
            pick--;
        }
        return responseMessage; // fallback
    }

    /**
     * Strips § codes from both the message and the trigger, lowercases both, and replies when the
     * message contains the trigger. A message containing the lowercased text of a send made within
     * the last two seconds is ignored, so an echo such as "<me> hello!" of our own "Hello!" does
     * not trigger another reply.
     */
    private static void handleChatMessage(String rawMessage) {
        if (rawMessage == null || rawMessage.trim().isEmpty()) return;
        // Strip color codes
        String cleanedMessage = removeColorCodes(rawMessage);
        String cleanedTarget = removeColorCodes(targetMessage);

        // Must have a target and a default response
        if (cleanedTarget == null || cleanedTarget.isEmpty()) return;
        if (responseMessage == null || responseMessage.isEmpty()) return;

        String cleanedMessageLower = cleanedMessage.toLowerCase();
        String cleanedTargetLower = cleanedTarget.toLowerCase();

        // Clean up old recent bot sends
        long now = System.currentTimeMillis();
        // Pruning first keeps the map from growing with every send; entries aged exactly 2000 ms
        // survive this step but are skipped by the check below.
        recentBotSends.entrySet().removeIf(e -> now - e.getValue() > BOT_ECHO_WINDOW_MS);

        // Skip messages that contain something we sent recently (avoid replying to ourselves)
        for (Map.Entry<String, Long> ent : recentBotSends.entrySet()) {
            String recentSent = ent.getKey();
            Long ts = ent.getValue();
            if (ts == null || now - ts >= BOT_ECHO_WINDOW_MS) continue;
            if (cleanedMessageLower.contains(recentSent)) {
                return; // skip auto-response for messages containing our recent sent content
            }
        }

        // Respond when message contains the target phrase
        if (cleanedMessageLower.contains(cleanedTargetLower)) {
            String reply = selectAutoResponse();
            // The reply goes out even if replies are switched off before a delayed send fires.
            scheduleResponse(reply, responseDelayMs);
        }
    }

    /**
     * Uses the current responseDelayMs value at call time.
     */
    public static void scheduleResponse(String message) {
        scheduleResponse(message, responseDelayMs);
    }

    /**
     * Blank messages are dropped. A delay of zero or less sends at once on the calling thread;
     * otherwise a single run is scheduled that hands the send to execute on
     * class_310.method_1551(). Exceptions from that handoff are swallowed so the scheduler thread
     * keeps running.
     */
    private static void scheduleResponse(String message, long delayMs) {
        if (message == null || message.trim().isEmpty()) return;
        if (delayMs <= 0) {
            sendChatMessage(message);
            return;
        }
        scheduler.schedule(() -> {
            try {
                class_310.method_1551().execute(() -> sendChatMessage(message));
            } catch (Exception e) {
                // ignore
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    private static String removeColorCodes(String text) {
        // Removes § followed by a lowercase digit, a-f, k-o or r, e.g. "§aHi§r" becomes "Hi";
        // uppercase code letters are left in the text.
        return text.replaceAll("§[0-9a-fk-or]", "");
    }

    /**
     * Records the cleaned, lowercased text with the current time before sending, so even an
     * immediate echo finds it; sending the same text again refreshes its timestamp. The raw
     * message, color codes included, is passed to method_45729 only when method_1562() is
     * non-null, though the record is stored either way.
     */
    private static void sendChatMessage(String message) {
        class_310 client = class_310.method_1551();
        if (message == null || message.trim().isEmpty()) return;

        // record the cleaned message we're about to send so we can ignore echoes of it in the next seconds
        try {
            String cleaned = removeColorCodes(message).toLowerCase();
            recentBotSends.put(cleaned, System.currentTimeMillis());
        } catch (Exception ignored) {}

        if (client.method_1562() != null) {
            client.method_1562().method_45729(message);
        }
    }

    // Public wrapper used by UI
    public static void sendManualMessage(String message) {
        sendChatMessage(message);
    }

    /**
     * Flips the flag, shows the new state in the action bar and persists it.
     */
    private static void toggleResponding() {
        respondEnabled = !respondEnabled;
        String status = respondEnabled ? "§aNow responding..." : "§cResponding Paused";
        displayActionBar(status);
        saveConfig();
    }

    private static void displayCommandGuide() {
        displayMessage("§6/chatreply help §7- show command help");
        displayMessage("§6/chatreply config §7- open ChatReply configuration");
        displayMessage("§6/chatreply toggle|on|off §7- control auto reply");
        displayMessage("§6/chatreply setmessage <text> §7- set trigger message");
        displayMessage("§6/chatreply setresponse <text> §7- set default reply");
        displayMessage("§6/chatreply senddelay <message> <30s|5m|1h> §7- schedule repeated message");
        displayMessage("§6/chatreply stopsenddelay §7- stop scheduled message");
    }

    private static void displayStatus() {
        String state = respondEnabled ? "§aON" : "§cOFF";
        // Shows "none" unless both the message and the interval are non-blank.
        String scheduled = (delayMessage == null || delayMessage.isBlank() || delayInterval == null || delayInterval.isBlank())
            ? "§7none"
            : "§a" + delayMessage + " §7@ §a" + delayInterval;
        displayMessage("§6ChatReply Status: §7Auto Reply " + state + "§7, Reply Delay " + responseDelayMs + "ms");
        displayMessage("§6Trigger: §7" + (targetMessage == null || targetMessage.isBlank() ? "(not set)" : targetMessage));
        displayMessage("§6Default Reply: §7" + (responseMessage == null || responseMessage.isBlank() ? "(not set)" : responseMessage));
        displayMessage("§6Scheduled: " + scheduled);
        displayMessage("§6Keybinds: §7Toggle=" + getToggleKeybindName() + " | Config=" + getConfigKeybindName() + " | Recall=" + getMessageWheelKeybindName());
    }

    /**
     * Silently does nothing while field_1724 is null; the false flag is the only difference from
     * displayActionBar.
     */
    private static void displayMessage(String message) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null) {
            client.field_1724.method_7353(class_2561.method_30163(message), false);
        }
    }

    private static void displayActionBar(String message) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null) {
            client.field_1724.method_7353(class_2561.method_30163(message), true);
        }
    }

    // Programmatic setter for responseDelayMs
    public static void setResponseDelayMs(long value) {
        // Clamps negatives to 0 but does not save; persisting is left to a later saveConfig call.
        responseDelayMs = Math.max(0L, value);
    }

    // Parse time string with format: 30s (seconds), 5m (minutes), 1h (hours)
    // Returns milliseconds in valid range (10 seconds to 2 hours)
    // Throws IllegalArgumentException if format is invalid or time is out of range
    private static long parseTimeString(String timeStr) throws IllegalArgumentException {
        if (timeStr == null || timeStr.isEmpty()) {
            throw new IllegalArgumentException("Time cannot be empty");
        }
        
        String input = timeStr.toLowerCase();
        long multiplier = 1000L; // default to seconds
        String numPart = input;
        
        if (input.endsWith("h")) {
            multiplier = 60 * 60 * 1000L; // hours to ms
            numPart = input.substring(0, input.length() - 1);
        } else if (input.endsWith("m")) {
            multiplier = 60 * 1000L; // minutes to ms
            numPart = input.substring(0, input.length() - 1);
        } else if (input.endsWith("s")) {
            multiplier = 1000L; // seconds to ms
            numPart = input.substring(0, input.length() - 1);
        }
        
        try {
            if (numPart.isEmpty()) {
                // This is not a NumberFormatException, so it passes through the catch below
                // unchanged.
                throw new IllegalArgumentException("Invalid time format: " + timeStr + ". Use format like: 30s, 5m, 1h");
            }
            // Long.parseLong accepts a sign, so "-5m" parses to a negative value that the range
            // check then rejects; "1.5m" throws and is reported as an invalid format.
            long value = Long.parseLong(numPart);
            long result = value * multiplier;
            
            // Validate time range: minimum 10s, maximum 2h
            long minMs = 10 * 1000L; // 10 seconds
            long maxMs = 2 * 60 * 60 * 1000L; // 2 hours
            
            if (result < minMs || result > maxMs) {
                throw new IllegalArgumentException("Time must be between 10 seconds and 2 hours. Got: " + timeStr);
            }
            
            return result;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid time format: " + timeStr + ". Use format like: 30s, 5m, 1h");
        }
    }

    /**
     * Parses before cancelling anything, so a rejected time leaves the current schedule running.
     * On success it cancels the old task and starts a fixed-rate task whose first send comes after
     * one full interval, then stores and saves the message and interval and confirms in chat.
     */
    private static void scheduleMessage(String message, String timeStr) {
        if (message == null || message.isEmpty()) {
            displayMessage("§cError: Message cannot be empty");
            return;
        }
        
        if (timeStr == null || timeStr.isEmpty()) {
            displayMessage("§cError: Time cannot be empty. Use format like: 30s, 5m, 1h");
            return;
        }
        
        try {
            long intervalMs = parseTimeString(timeStr);
            
            // Minimum 10 seconds validation (already done in parseTimeString, but extra safety)
            long minDelayMs = 10 * 1000L; // 10 seconds
            if (intervalMs < minDelayMs) {
                displayMessage("§c[REJECTED] Minimum delay is 10 seconds (10s). You provided: " + timeStr);
                return;
            }
            
            // Cancel any existing scheduled task
            stopScheduledMessage();
            
            // Schedule repeating task
            scheduledTask = scheduler.scheduleAtFixedRate(() -> {
                class_310 client = class_310.method_1551();
                // When method_1562() is null the run is skipped but the task stays scheduled, so
                // sending resumes on a later run once it is non-null.
                if (client.method_1562() != null) {
                    client.execute(() -> sendChatMessage(message));
                }
            }, intervalMs, intervalMs, TimeUnit.MILLISECONDS);
            delayMessage = message;
            delayInterval = timeStr;
            saveConfig();
            
            displayMessage("§aScheduled message to send every " + timeStr + ": " + message);
        } catch (IllegalArgumentException e) {
            displayMessage("§c[ERROR] " + e.getMessage());
        }
    }
    
    /**
     * cancel(false) lets a run already in progress finish; the stored delay fields are left
     * untouched.
     */
    private static void stopScheduledMessage() {
        if (scheduledTask != null) {
            scheduledTask.cancel(false);
            scheduledTask = null;
        }
    }
    
    // Called when the local player is loaded to start the scheduled message if configured
    public static void applyDelayMessage() {
        if (delayMessage.isEmpty() || delayInterval.isEmpty()) {
            stopScheduledMessage();
            return;
        }
        
        // Validate the stored delay is not below minimum before scheduling
        try {
            long intervalMs = parseTimeString(delayInterval);
            long minDelayMs = 10 * 1000L;
            if (intervalMs >= minDelayMs) {
                scheduleMessage(delayMessage, delayInterval);
            } else {
                // Clear invalid stored delay (silently for automatic scheduler)
                delayMessage = "";
                delayInterval = "";
                saveConfig();
            }
        } catch (IllegalArgumentException e) {
            // Clear invalid stored delay format (silently for automatic scheduler)
            delayMessage = "";
            delayInterval = "";
            saveConfig();
        }
    }

    public static String getToggleKeybindName() {
        // The fallback letters match the default GLFW keys registered for each binding, shown
        // before registration has happened.
        return toggleKeybind != null ? toggleKeybind.method_16007().getString() : "H";
    }

    public static String getConfigKeybindName() {
        return configKeybind != null ? configKeybind.method_16007().getString() : "I";
    }

    public static String getMessageWheelKeybindName() {
        return messageWheelKeybind != null ? messageWheelKeybind.method_16007().getString() : "C";
    }

    /**
     * Reads message_0, message_1 and so on until the first missing key or MAX_RECALL_SLOTS
     * entries, skipping blank values. With keys message_0 and message_2 only message_0 is read,
     * since message_1 is missing. A missing file leaves the current list, and the list is cleared
     * only after the file loaded.
     */
    public static void loadRecallMessages() {
        try {
            Path messagesPath = FabricLoader.getInstance().getConfigDir().resolve("chatreplymod_messages.properties");
            if (!Files.exists(messagesPath)) {
                return;
            }
            Properties props = new Properties();
            try (InputStream in = Files.newInputStream(messagesPath)) {
                props.load(in);
            }
            recallMessages.clear();
            int index = 0;
            while (props.containsKey("message_" + index) && index < MAX_RECALL_SLOTS) {
                String msg = props.getProperty("message_" + index, "");
                if (!msg.isBlank()) {
                    recallMessages.add(msg);
                }
                index++;
            }
            normalizeRecallMessages();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Normalizes first so indices are written as a contiguous message_0 to message_(size-1), which
     * is exactly the sequence loadRecallMessages reads back.
     */
    public static void saveRecallMessages() {
        try {
            normalizeRecallMessages();
            Path messagesPath = FabricLoader.getInstance().getConfigDir().resolve("chatreplymod_messages.properties");
            Properties props = new Properties();
            for (int i = 0; i < recallMessages.size(); i++) {
                props.setProperty("message_" + i, recallMessages.get(i));
            }
            try (OutputStream out = Files.newOutputStream(messagesPath, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING)) {
                props.store(out, "ChatReplyMod message recall messages");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addRecallMessage(String message) {
        // Checks isEmpty, not isBlank, so a whitespace-only message is appended and then removed
        // by the normalize inside saveRecallMessages.
        if (!message.isEmpty() && recallMessages.size() < MAX_RECALL_SLOTS) {
            recallMessages.add(message);
            saveRecallMessages();
        }
    }

    public static void removeRecallMessage(int index) {
        if (index >= 0 && index < recallMessages.size()) {
            // Later messages shift down one index; out-of-range indices are ignored without
            // saving.
            recallMessages.remove(index);
            saveRecallMessages();
        }
    }

    public static void updateRecallMessage(int index, String message) {
        if (index >= 0 && index < recallMessages.size()) {
            // A blank replacement is removed when saving normalizes the list, shifting later
            // entries down.
            recallMessages.set(index, message);
            saveRecallMessages();
        }
    }

    public static String getRecallMessageOrEmpty(int index) {
        if (index < 0 || index >= recallMessages.size()) {
            return "";
        }
        String value = recallMessages.get(index);
        return value == null ? "" : value;
    }

    /**
     * Pads with empty strings up to index, sets the slot, trims trailing blanks, then normalizes,
     * so the padding does not survive. Setting slot 5 on [a, b] pads to six entries, puts m last,
     * and normalization leaves [a, b, m] with m at index 2. Setting slot 1 of [a, b, c] to blank
     * leaves [a, c]. This does not write the file.
     */
    public static void setRecallMessageSlot(int index, String message) {
        if (index < 0 || index >= MAX_RECALL_SLOTS) {
            return;
        }

        while (recallMessages.size() <= index) {
            recallMessages.add("");
        }

        recallMessages.set(index, message == null ? "" : message);

        // Trim trailing blank entries so saved list follows visible slot usage.
        for (int i = recallMessages.size() - 1; i >= 0; i--) {
            String v = recallMessages.get(i);
            if (v == null || v.trim().isEmpty()) {
                recallMessages.remove(i);
            } else {
                break;
            }
        }

        normalizeRecallMessages();
    }

    /**
     * Walks backwards so removing an entry does not shift the next one to be checked, then drops
     * entries past MAX_RECALL_SLOTS from the end.
     */
    private static void normalizeRecallMessages() {
        for (int i = recallMessages.size() - 1; i >= 0; i--) {
            String value = recallMessages.get(i);
            if (value == null || value.isBlank()) {
                recallMessages.remove(i);
            }
        }

        while (recallMessages.size() > MAX_RECALL_SLOTS) {
            recallMessages.remove(recallMessages.size() - 1);
        }
    }
}
