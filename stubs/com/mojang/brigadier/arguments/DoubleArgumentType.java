// Replacement of Mojang's brigadier (not served here): only what the mod calls, written from its callers.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class DoubleArgumentType implements ArgumentType<Double> {
    private final double min;

    private DoubleArgumentType(double min) {
        this.min = min;
    }

    public static DoubleArgumentType doubleArg(double min) {
        return new DoubleArgumentType(min);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    @Override
    public Double parse(String word) throws CommandSyntaxException {
        return ArgumentType.parseNumber(word, "Double", Double::parseDouble, min, Double.MAX_VALUE);
    }
}
