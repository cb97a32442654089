// Stand-in for YACL v3's LabelOption: lines of text drawn on the screen.
package dev.isxander.yacl3.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;

public record LabelOption(List<class_2561> lines) implements Option<class_2561> {
	public static Builder createBuilder() {
		return new Builder();
	}

	@Override
	public class_2561 name() {
		return class_2561.method_43470("");
	}

	public static final class Builder {
		private final List<class_2561> lines = new ArrayList<>();

		public Builder line(class_2561 line) {
			lines.add(line);
			return this;
		}

		public LabelOption build() {
			return new LabelOption(lines);
		}
	}
}
