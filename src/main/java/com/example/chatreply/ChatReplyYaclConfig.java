/*
 * Builds a three-category YACL config screen whose options edit a private DraftConfig snapshot of
 * ChatReplyMod's static settings, not the live values. createScreen copies the live settings into
 * the draft once and binds every option's getter and setter to draft fields. Only the save
 * callback pushes the draft back through writeBack, then persists the config and recall messages
 * and reapplies the scheduled message. Cancelling leaves ChatReplyMod untouched, because nothing
 * but writeBack writes to it. After YACL builds the screen, screenInit can select a tab by name
 * and sets a search hint on a matching text field.
 */
package com.example.chatreply;

import dev.isxander.yacl3.api.ButtonOption;
import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.LabelOption;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.api.controller.StringControllerBuilder;
import dev.isxander.yacl3.api.controller.TickBoxControllerBuilder;
import dev.isxander.yacl3.gui.YACLScreen;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_437;

public final class ChatReplyYaclConfig {
	private ChatReplyYaclConfig() {
	}

	/**
	 * Opens the screen on its default tab, since a null tab name makes applyUiTweaks skip tab
	 * selection.
	 */
	public static class_437 createScreen(class_437 parent) {
		return createScreen(parent, null);
	}

	/**
	 * preferredTabName is matched case-insensitively as a substring of tab titles, so "keybind"
	 * selects the "Keybinds" tab, while null or blank keeps the default tab. The draft is created
	 * here, so each screen instance edits its own snapshot and does not see later changes to
	 * ChatReplyMod.
	 */
	public static class_437 createScreen(class_437 parent, String preferredTabName) {
		DraftConfig draft = DraftConfig.fromLiveConfig();

		// The first argument of each binding is the option's default value, which YACL uses when
		// an option is reset; the delay default is the text "0" because the draft holds the delay
		// as a string.
		ConfigCategory general = ConfigCategory.createBuilder()
			.name(class_2561.method_43470("General"))
			.group(OptionGroup.createBuilder()
				.name(class_2561.method_43470("Auto Replies"))
				.description(plainDescription("Main trigger and response behavior."))
				.option(Option.<Boolean>createBuilder()
					.name(class_2561.method_43470("Auto Reply Enabled"))
					.description(plainDescription("Enable or disable automatic replies."))
					.binding(true, () -> draft.respondEnabled, value -> draft.respondEnabled = value)
					.controller(TickBoxControllerBuilder::create)
					.build())
				.option(Option.<String>createBuilder()
					.name(class_2561.method_43470("Trigger Message"))
					.description(plainDescription("Auto-reply activates when incoming chat contains this text."))
					.binding("", () -> draft.targetMessage, value -> draft.targetMessage = value)
					.controller(StringControllerBuilder::create)
					.build())
				.option(Option.<String>createBuilder()
					.name(class_2561.method_43470("Default Reply"))
					.description(plainDescription("Sent when random reply variants are empty."))
					.binding("", () -> draft.responseMessage, value -> draft.responseMessage = value)
					.controller(StringControllerBuilder::create)
					.build())
				.option(Option.<String>createBuilder()
					.name(class_2561.method_43470("Reply Delay (ms)"))
					.description(plainDescription("Delay before sending a matched auto-reply (0 = instant)."))
					.binding("0", () -> draft.responseDelayMsText, value -> draft.responseDelayMsText = value)
					.controller(StringControllerBuilder::create)
					.build())
				.build())
			.group(OptionGroup.createBuilder()
				.name(class_2561.method_43470("Scheduled Messages"))
				.description(plainDescription("Automatically repeat a message on an interval."))
				.option(Option.<String>createBuilder()
					.name(class_2561.method_43470("Scheduled Message"))
					.description(plainDescription("Message to repeat on an interval."))
					.binding("", () -> draft.delayMessage, value -> draft.delayMessage = value)
					.controller(StringControllerBuilder::create)
					.build())
				.option(Option.<String>createBuilder()
					.name(class_2561.method_43470("Scheduled Interval"))
					.description(plainDescription("Format: 30s, 5m, 1h. Minimum 10s."))
					.binding("", () -> draft.delayInterval, value -> draft.delayInterval = value)
					.controller(StringControllerBuilder::create)
					.build())
				.build())
			.group(OptionGroup.createBuilder()
				.name(class_2561.method_43470("Reply Variants"))
				.description(plainDescription("When one or more variants are set, one is picked at random."))
				.option(stringOption("Reply Variant 1", () -> draft.randomReply1, value -> draft.randomReply1 = value))
				.option(stringOption("Reply Variant 2", () -> draft.randomReply2, value -> draft.randomReply2 = value))
				.option(stringOption("Reply Variant 3", () -> draft.randomReply3, value -> draft.randomReply3 = value))
				.option(stringOption("Reply Variant 4", () -> draft.randomReply4, value -> draft.randomReply4 = value))
				.build())
			.group(OptionGroup.createBuilder()
				.name(class_2561.method_43470("Recall Slots"))
				.description(plainDescription("Set quick messages used by the recall menu (C key)."))
				.option(stringOption("Recall Slot 1", () -> draft.recall1, value -> draft.recall1 = value))
				.option(stringOption("Recall Slot 2", () -> draft.recall2, value -> draft.recall2 = value))
				.option(stringOption("Recall Slot 3", () -> draft.recall3, value -> draft.recall3 = value))
				.option(stringOption("Recall Slot 4", () -> draft.recall4, value -> draft.recall4 = value))
				.option(stringOption("Recall Slot 5", () -> draft.recall5, value -> draft.recall5 = value))
				.option(stringOption("Recall Slot 6", () -> draft.recall6, value -> draft.recall6 = value))
				.option(stringOption("Recall Slot 7", () -> draft.recall7, value -> draft.recall7 = value))
				.option(stringOption("Recall Slot 8", () -> draft.recall8, value -> draft.recall8 = value))
				.build())
			.build();

		// These buttons only navigate to other screens and bind no draft value, so they never
		// affect what save writes.
		ConfigCategory keybinds = ConfigCategory.createBuilder()
			.name(class_2561.method_43470("Keybinds"))
			.group(OptionGroup.createBuilder()
				.name(class_2561.method_43470("Keyboard Controls"))
				.description(plainDescription("Edit ChatReply keybinds in Minecraft's keybind menu."))
				.option(ButtonOption.createBuilder()
					.name(class_2561.method_43470("Open ChatReply Keybind Menu"))
					.text(class_2561.method_43470("Open Keybind Menu"))
					.description(plainDescription("Open a dedicated menu showing all current ChatReply keybinds."))
					.action((yaclScreen, buttonOption) -> {
						// The current YACL screen is handed to the keybind menu's constructor, so
						// that menu receives the config screen as its parent.
						class_310 client = class_310.method_1551();
						client.method_1507(new ChatReplyKeybindMenuScreen(yaclScreen));
					})
					.build())
				.option(ButtonOption.createBuilder()
					.name(class_2561.method_43470("Open Minecraft Keybinds"))
					.text(class_2561.method_43470("Open Keybinds"))
					.description(plainDescription("Opens vanilla keybind settings. Edit the ChatReply category there."))
					.action((yaclScreen, buttonOption) -> ChatReplyKeybindScreenHelper.openFiltered(yaclScreen, "chatreply"))
					.build())
				.build())
			.build();

		// Link buttons call openUrl, which ignores every failure, so a bad address or a failed
		// open does nothing visible; the label group only shows text and binds no value.
		ConfigCategory linksAndHelp = ConfigCategory.createBuilder()
			.name(class_2561.method_43470("Links & Help"))
			.group(OptionGroup.createBuilder()
				.name(class_2561.method_43470("Project Links"))
				.option(ButtonOption.createBuilder()
					.name(class_2561.method_43470("Open Modrinth"))
					.text(class_2561.method_43470("https://modrinth.com/mod/chatreply"))
					.description(plainDescription("Open the ChatReply Modrinth page in your browser."))
					.action((yaclScreen, buttonOption) -> openUrl("https://modrinth.com/mod/chatreply"))
					.build())
				.option(ButtonOption.createBuilder()
					.name(class_2561.method_43470("Open Wiki"))
					.text(class_2561.method_43470("https://docs.northpine.example/chatreply"))
					.description(plainDescription("Open the ChatReply wiki and documentation."))
					.action((yaclScreen, buttonOption) -> openUrl("https://docs.northpine.example/chatreply"))
					.build())
				.option(ButtonOption.createBuilder()
					.name(class_2561.method_43470("Open Website"))
					.text(class_2561.method_43470("https://northpine.example"))
					.description(plainDescription("Open the NorthPine website."))
					.action((yaclScreen, buttonOption) -> openUrl("https://northpine.example"))
					.build())
				.build())
			.group(OptionGroup.createBuilder()
				.name(class_2561.method_43470("Usage Notes"))
				.option(LabelOption.createBuilder()
					.line(class_2561.method_43470("This mod automates chat actions. Many multiplayer servers classify this behavior as a macro or illegal automation."))
					.line(class_2561.method_43470("Using this mod on public servers that restrict automation can result in player mutes, kicks, or permanent account bans."))
					.build())
				.build())
			.build();

		return YetAnotherConfigLib.createBuilder()
			.title(class_2561.method_43470("ChatReply Configuration"))
			.category(general)
			.category(keybinds)
			.category(linksAndHelp)
			.save(() -> {
				// writeBack must run first so the two save calls persist the edited values and
				// applyDelayMessage sees the new message and sanitized interval.
				draft.writeBack();
				ChatReplyMod.saveConfig();
				ChatReplyMod.saveRecallMessages();
				ChatReplyMod.applyDelayMessage();
			})
			.screenInit(screen -> applyUiTweaks(screen, preferredTabName))
			.build()
			.generateScreen(parent);
	}

	/**
	 * Shared builder for the variant and recall rows: an empty-string default, a string controller
	 * and no description, unlike the hand-built options above.
	 */
	private static Option<String> stringOption(String name, Supplier<String> getter, Consumer<String> setter) {
		return Option.<String>createBuilder()
			.name(class_2561.method_43470(name))
			.binding("", getter, setter)
			.controller(StringControllerBuilder::create)
			.build();
	}

	private static OptionDescription plainDescription(String text) {
		return OptionDescription.of(class_2561.method_43470(text));
	}

	/**
	 * URI.create throws IllegalArgumentException on a malformed string; that and any failure from
	 * the opener land in the empty catch.
	 */
	private static void openUrl(String url) {
		try {
			class_156.method_668().method_673(URI.create(url));
		} catch (Exception ignored) {
		}
	}

	/**
	 * Runs at each screen init; tab selection is skipped when no name was given or the screen has
	 * no tab navigation bar, but the search hint is always attempted.
	 */
	private static void applyUiTweaks(YACLScreen screen, String preferredTabName) {
		if (preferredTabName != null && !preferredTabName.isBlank() && screen.tabNavigationBar != null) {
			trySelectTabByName(screen, preferredTabName);
		}
		applySearchHint(screen);
	}

	// Tab title and selection are reached via reflection so this works across mapping changes.
	private static void trySelectTabByName(YACLScreen screen, String preferredTabName) {
		// Lowercasing with Locale.ROOT on both sides keeps the match independent of the user's
		// locale.
		String wanted = preferredTabName.toLowerCase(Locale.ROOT);
		try {
			// Tabs are scanned in the order getTabs returns them, and the first whose title
			// contains the wanted text is selected if a matching method is found for it; otherwise
			// scanning moves on to the next tab.
			for (Object tab : screen.tabNavigationBar.getTabs()) {
				// getMethod finds only public methods, so a tab class without a public
				// method_25369 throws NoSuchMethodException and ends the whole search through the
				// outer catch.
				Method titleMethod = tab.getClass().getMethod("method_25369");
				Object title = titleMethod.invoke(tab);
				if (title instanceof class_2561 text && text.getString().toLowerCase(Locale.ROOT).contains(wanted)) {
					// The selector is found by shape, not name: any public one-argument method not
					// declared on Object whose parameter type accepts the tab. getMethods returns
					// methods in no set order, so if several fit, which one is invoked is not
					// fixed.
					for (Method method : screen.tabManager.getClass().getMethods()) {
						if (method.getParameterCount() != 1 || method.getDeclaringClass() == Object.class) {
							continue;
						}
						Class<?> parameterType = method.getParameterTypes()[0];
						if (parameterType.isInstance(tab)) {
							method.invoke(screen.tabManager, tab);
							// Returning right after the first successful invocation keeps later
							// methods and tabs from being touched.
							return;
						}
					}
				}
			}
		} catch (Exception ignored) {
		}
	}

	// The search box is taken to be the wide text field near the top of the screen.
	private static void applySearchHint(YACLScreen screen) {
		// Every child element is checked, so more than one field gets the hint if several pass
		// both tests: a method_46427 value of at most 28 and a method_25368 value of at least 160.
		for (class_364 element : screen.method_25396()) {
			if (element instanceof class_342 widget
				&& widget.method_46427() <= 28
				&& widget.method_25368() >= 160) {
				try {
					// A failure on one field is ignored and the loop continues with the remaining
					// elements.
					widget.method_1887("Search");
				} catch (Exception ignored) {
				}
			}
		}
	}

	/**
	 * Mutable mirror of ChatReplyMod settings that the option bindings read and write. The variant
	 * fields map to randomReplies[0] through [3], and recall slots 1 to 8 map to indexes 0 to 7.
	 */
	private static final class DraftConfig {
		boolean respondEnabled;
		String targetMessage;
		String responseMessage;
		/**
		 * Held as text because it is edited with a string controller; writeBack turns it into a
		 * number through parseNonNegativeLong.
		 */
		String responseDelayMsText;
		String delayMessage;
		String delayInterval;
		String randomReply1;
		String randomReply2;
		String randomReply3;
		String randomReply4;
		String recall1;
		String recall2;
		String recall3;
		String recall4;
		String recall5;
		String recall6;
		String recall7;
		String recall8;

		/**
		 * Reads ChatReplyMod's statics at call time. randomReplies needs at least four entries, or
		 * the direct indexing throws ArrayIndexOutOfBoundsException.
		 */
		static DraftConfig fromLiveConfig() {
			DraftConfig cfg = new DraftConfig();
			cfg.respondEnabled = ChatReplyMod.respondEnabled;
			cfg.targetMessage = ChatReplyMod.targetMessage;
			cfg.responseMessage = ChatReplyMod.responseMessage;
			// Long.toString gives plain decimal text, so 1500 becomes "1500" for the string
			// controller.
			cfg.responseDelayMsText = Long.toString(ChatReplyMod.responseDelayMs);
			cfg.delayMessage = ChatReplyMod.delayMessage;
			cfg.delayInterval = ChatReplyMod.delayInterval;
			cfg.randomReply1 = ChatReplyMod.randomReplies[0];
			cfg.randomReply2 = ChatReplyMod.randomReplies[1];
			cfg.randomReply3 = ChatReplyMod.randomReplies[2];
			cfg.randomReply4 = ChatReplyMod.randomReplies[3];
			cfg.recall1 = ChatReplyMod.getRecallMessageOrEmpty(0);
			cfg.recall2 = ChatReplyMod.getRecallMessageOrEmpty(1);
			cfg.recall3 = ChatReplyMod.getRecallMessageOrEmpty(2);
			cfg.recall4 = ChatReplyMod.getRecallMessageOrEmpty(3);
			cfg.recall5 = ChatReplyMod.getRecallMessageOrEmpty(4);
			cfg.recall6 = ChatReplyMod.getRecallMessageOrEmpty(5);
			cfg.recall7 = ChatReplyMod.getRecallMessageOrEmpty(6);
			cfg.recall8 = ChatReplyMod.getRecallMessageOrEmpty(7);
			return cfg;
		}

		/**
		 * Strings pass through safe, so null draft values become empty strings. The interval is
		 * sanitized and the delay parsed before storing, and the delay and recall slots go through
		 * setters while other fields are assigned directly.
		 */
		void writeBack() {
			ChatReplyMod.respondEnabled = respondEnabled;
			ChatReplyMod.targetMessage = safe(targetMessage);
			ChatReplyMod.responseMessage = safe(responseMessage);
			ChatReplyMod.delayMessage = safe(delayMessage);
			ChatReplyMod.delayInterval = sanitizeDelayInterval(delayInterval);
			ChatReplyMod.setResponseDelayMs(parseNonNegativeLong(responseDelayMsText));

			ChatReplyMod.randomReplies[0] = safe(randomReply1);
			ChatReplyMod.randomReplies[1] = safe(randomReply2);
			ChatReplyMod.randomReplies[2] = safe(randomReply3);
			ChatReplyMod.randomReplies[3] = safe(randomReply4);

			ChatReplyMod.setRecallMessageSlot(0, safe(recall1));
			ChatReplyMod.setRecallMessageSlot(1, safe(recall2));
			ChatReplyMod.setRecallMessageSlot(2, safe(recall3));
			ChatReplyMod.setRecallMessageSlot(3, safe(recall4));
			ChatReplyMod.setRecallMessageSlot(4, safe(recall5));
			ChatReplyMod.setRecallMessageSlot(5, safe(recall6));
			ChatReplyMod.setRecallMessageSlot(6, safe(recall7));
			ChatReplyMod.setRecallMessageSlot(7, safe(recall8));
		}

		private static String safe(String value) {
			return value == null ? "" : value;
		}

		/**
		 * " 250 " gives 250 and "-5" is clamped to 0. "1.5", "abc" or an empty string fail to
		 * parse and give 0, and null is treated as "0".
		 */
		private static long parseNonNegativeLong(String value) {
			try {
				long parsed = Long.parseLong(value == null ? "0" : value.trim());
				return Math.max(0L, parsed);
			} catch (NumberFormatException ignored) {
				return 0L;
			}
		}

		/**
		 * "5S " normalizes to "5s", which is 5000 ms, below 10000, so "10s" is stored. "3h" is
		 * 10800000 ms, above 7200000, so "2h" is stored. "90" has no unit, counts as seconds and
		 * is kept. "abc" or "m" fail and clear the interval to "".
		 */
		private static String sanitizeDelayInterval(String value) {
			String input = safe(value).trim().toLowerCase(Locale.ROOT);
			if (input.isEmpty()) {
				return "";
			}

			long millis;
			try {
				millis = parseDurationMillis(input);
			} catch (IllegalArgumentException ignored) {
				return "";
			}

			if (millis < 10_000L) {
				return "10s";
			}
			if (millis > 7_200_000L) {
				return "2h";
			}
			// In-range values are returned as the trimmed, lowercased input, not rewritten in a
			// canonical unit.
			return input;
		}

		/**
		 * Only one trailing unit letter is stripped, so "1h30m" leaves "1h30" as the number and
		 * fails to parse. Input without h, m or s is taken as seconds.
		 */
		private static long parseDurationMillis(String input) {
			long multiplier = 1000L;
			String numberPart = input;

			if (input.endsWith("h")) {
				multiplier = 3_600_000L;
				numberPart = input.substring(0, input.length() - 1);
			} else if (input.endsWith("m")) {
				multiplier = 60_000L;
				numberPart = input.substring(0, input.length() - 1);
			} else if (input.endsWith("s")) {
				multiplier = 1000L;
				numberPart = input.substring(0, input.length() - 1);
			}

			// Catches a bare unit such as "s", whose number part is empty after stripping.
			if (numberPart.isBlank()) {
				throw new IllegalArgumentException("Missing numeric time value");
			}

			long number = Long.parseLong(numberPart);
			return number * multiplier;
		}
	}
}
