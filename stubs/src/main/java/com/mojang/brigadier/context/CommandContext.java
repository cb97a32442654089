// Stand-in for Brigadier's CommandContext: the arguments read for one command.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    private final Map<String, Object> arguments;

    public CommandContext(Map<String, Object> arguments) {
        this.arguments = arguments;
    }

    public <V> V getArgument(String name, Class<V> type) {
        if (!arguments.containsKey(name)) {
            throw new IllegalArgumentException("No such argument '" + name + "'");
        }
        // Wrong types throw ClassCastException here, IllegalArgumentException in Brigadier.
        return type.cast(arguments.get(name));
    }
}
