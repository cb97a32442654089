// Stand-in for Brigadier's ArgumentType; the one type the mod uses reads the rest of the line.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    T parse(String rest);
}
