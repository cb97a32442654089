// Stand-in for YACL v3's ButtonOption: a button that runs an action with the screen.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.gui.YACLScreen;

import java.util.function.BiConsumer;

import net.minecraft.class_2561;

public record ButtonOption(class_2561 name, class_2561 text, BiConsumer<YACLScreen, ButtonOption> action)
		implements Option<BiConsumer<YACLScreen, ButtonOption>> {
	public static Builder createBuilder() {
		return new Builder();
	}

	public static final class Builder {
		private class_2561 name;
		private class_2561 text;
		private BiConsumer<YACLScreen, ButtonOption> action;

		public Builder name(class_2561 name) {
			this.name = name;
			return this;
		}

		public Builder text(class_2561 text) {
			this.text = text;
			return this;
		}

		/**
		 * The description is dropped here, whereas YACL keeps it and shows it for the button.
		 */
		public Builder description(OptionDescription description) {
			return this;
		}

		public Builder action(BiConsumer<YACLScreen, ButtonOption> action) {
			this.action = action;
			return this;
		}

		public ButtonOption build() {
			return new ButtonOption(name, text, action);
		}
	}
}
