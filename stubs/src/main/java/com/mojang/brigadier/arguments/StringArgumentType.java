// Stand-in for Brigadier's StringArgumentType, greedy form: the rest of the line as typed.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public final class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    /**
     * Brigadier parses from a StringReader; here the rest of the line comes as a String.
     */
    @Override
    public String parse(String rest) {
        return rest;
    }
}
