// Stand-in for Brigadier's ArgumentBuilder: a command node with its children and command; then and executes
// keep the builder's own type.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Command<S> command;

    protected abstract T getThis();

    // Reads this node from the start of the input into the arguments; returns the length read, or -1.
    public abstract int parse(String input, Map<String, Object> arguments);

    public T then(ArgumentBuilder<S, ?> child) {
        // Kept as a builder; Brigadier builds the child node right here.
        children.add(child);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public List<ArgumentBuilder<S, ?>> getChildren() {
        return children;
    }

    public Command<S> getCommand() {
        return command;
    }
}
