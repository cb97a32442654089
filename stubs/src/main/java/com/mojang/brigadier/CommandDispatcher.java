// Stand-in for Brigadier's CommandDispatcher: walks a typed line through the registered literals and arguments
// and runs the command of the node it ends on.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) {
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> candidates = roots;
        ArgumentBuilder<S, ?> node = null;
        String rest = input.trim();
        while (!rest.isEmpty()) {
            ArgumentBuilder<S, ?> next = null;
            for (ArgumentBuilder<S, ?> candidate : candidates) {
                int used = candidate.parse(rest, arguments);
                if (used >= 0) {
                    next = candidate;
                    rest = rest.substring(used).trim();
                    break;
                }
            }
            if (next == null) {
                // For unknown or incomplete input this stub throws the unchecked
                // IllegalArgumentException, here and in the check below, whereas Brigadier's
                // execute throws the checked CommandSyntaxException.
                throw new IllegalArgumentException("Unknown command or argument at: " + rest);
            }
            node = next;
            candidates = next.getChildren();
        }
        if (node == null || node.getCommand() == null) {
            throw new IllegalArgumentException("Incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(arguments));
    }
}
