// Stand-in for YACL v3's TickBoxControllerBuilder: the option is edited with an on/off toggle.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

public interface TickBoxControllerBuilder extends ControllerBuilder<Boolean> {
	static TickBoxControllerBuilder create(Option<Boolean> option) {
		return () -> option;
	}
}
