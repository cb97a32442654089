// Stand-in for YACL v3's StringControllerBuilder: the option is edited in a text field.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

public interface StringControllerBuilder extends ControllerBuilder<String> {
	static StringControllerBuilder create(Option<String> option) {
		return () -> option;
	}
}
