// Stand-in for Brigadier's RequiredArgumentBuilder: a node that parses a named integer argument.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;

public class RequiredArgumentBuilder<S> extends ArgumentBuilder<S, RequiredArgumentBuilder<S>> {
    private final String name;
    private final IntegerArgumentType type;

    public RequiredArgumentBuilder(String name, IntegerArgumentType type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public boolean accepts(String word, Map<String, Object> arguments) throws CommandSyntaxException {
        // A failed parse throws here; Brigadier would try the next sibling.
        arguments.put(name, type.parse(word));
        return true;
    }
}
