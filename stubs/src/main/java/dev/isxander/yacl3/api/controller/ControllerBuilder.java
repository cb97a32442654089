// Stand-in for YACL v3's ControllerBuilder: says how the screen edits an option.
package dev.isxander.yacl3.api.controller;

import dev.isxander.yacl3.api.Option;

public interface ControllerBuilder<T> {
	Option<T> option();
}
