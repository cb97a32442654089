// Stand-in for YACL v3's Option: a named value bound to a getter and setter, with a controller that says how it is
// edited, and a pending value that the screen edits until it is applied.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.api.controller.ControllerBuilder;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.class_2561;

public interface Option<T> {
	class_2561 name();

	default ControllerBuilder<T> controller() {
		return null;
	}

	default T pendingValue() {
		return null;
	}

	default void requestSet(T value) {
	}

	default void applyValue() {
	}

	static <T> Builder<T> createBuilder() {
		return new Builder<>();
	}

	final class Builder<T> {
		private class_2561 name;
		private Supplier<T> getter;
		private Consumer<T> setter;
		private Function<Option<T>, ControllerBuilder<T>> controller;

		public Builder<T> name(class_2561 name) {
			this.name = name;
			return this;
		}

		/**
		 * The description is dropped, whereas YACL keeps it for the option.
		 */
		public Builder<T> description(OptionDescription description) {
			return this;
		}

		/**
		 * The defaultValue is ignored in this stub, whereas in YACL it is the value the option
		 * resets to.
		 */
		public Builder<T> binding(T defaultValue, Supplier<T> getter, Consumer<T> setter) {
			this.getter = getter;
			this.setter = setter;
			return this;
		}

		public Builder<T> controller(Function<Option<T>, ControllerBuilder<T>> controller) {
			this.controller = controller;
			return this;
		}

		public Option<T> build() {
			return new Bound<>(this);
		}

		private static final class Bound<T> implements Option<T> {
			private final class_2561 name;
			private final Consumer<T> setter;
			private final ControllerBuilder<T> controller;
			private T pendingValue;

			private Bound(Builder<T> builder) {
				this.name = builder.name;
				this.setter = builder.setter;
				this.pendingValue = builder.getter.get();
				this.controller = builder.controller.apply(this);
			}

			@Override
			public class_2561 name() {
				return name;
			}

			@Override
			public ControllerBuilder<T> controller() {
				return controller;
			}

			@Override
			public T pendingValue() {
				return pendingValue;
			}

			@Override
			public void requestSet(T value) {
				pendingValue = value;
			}

			@Override
			public void applyValue() {
				setter.accept(pendingValue);
			}
		}
	}
}
