// Stand-in for YACL v3's YetAnotherConfigLib: a titled set of categories, a save callback and a screen-init hook.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.gui.YACLScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public record YetAnotherConfigLib(class_2561 title, List<ConfigCategory> categories, Runnable saveFunction,
		Consumer<YACLScreen> initConsumer) {
	public static Builder createBuilder() {
		return new Builder();
	}

	public class_437 generateScreen(class_437 parent) {
		return new YACLScreen(this, parent);
	}

	public static final class Builder {
		private class_2561 title;
		private final List<ConfigCategory> categories = new ArrayList<>();
		private Runnable saveFunction = () -> {
		};
		private Consumer<YACLScreen> initConsumer = screen -> {
		};

		public Builder title(class_2561 title) {
			this.title = title;
			return this;
		}

		public Builder category(ConfigCategory category) {
			categories.add(category);
			return this;
		}

		public Builder save(Runnable saveFunction) {
			this.saveFunction = saveFunction;
			return this;
		}

		public Builder screenInit(Consumer<YACLScreen> initConsumer) {
			this.initConsumer = initConsumer;
			return this;
		}

		/**
		 * build() accepts a null title and no categories here; YACL's build rejects both.
		 */
		public YetAnotherConfigLib build() {
			return new YetAnotherConfigLib(title, categories, saveFunction, initConsumer);
		}
	}
}
