// Replacement of Mojang's brigadier (not served here): only what the mod calls, written from its callers.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Parses a whole word with Integer.parseInt, whereas brigadier's IntegerArgumentType reads from a
 * StringReader.
 */
public class IntegerArgumentType implements ArgumentType<Integer> {
    private final int min;
    private final int max;

    private IntegerArgumentType(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(String word) throws CommandSyntaxException {
        return ArgumentType.parseNumber(word, "Integer", Integer::parseInt, min, max);
    }
}
