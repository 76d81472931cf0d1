// Stand-in for Brigadier: holds the command tree, parses a line against it and runs the command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        // Returns the node held in the tree, which is the earlier node when a literal of this name
        // was already registered; Brigadier returns the newly built node instead.
        return root.getChild(node.getName());
    }

    /** Parses the whole line and runs the command of the node it ends on. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = parseNodes(root, reader, source, arguments);
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", input, input.length());
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** Completions for the last (partial) word of the input, from literals and argument suggestion providers. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        int start = input.lastIndexOf(' ') + 1;
        Map<String, Object> arguments = new HashMap<>();
        // A prefix that fails to parse throws here, whereas Brigadier's getCompletionSuggestions
        // declares no exception and completes from partial parse results.
        CommandNode<S> parent = start == 0 ? root : parseNodes(root, new StringReader(input.substring(0, start - 1)), source, arguments);
        List<String> texts = new ArrayList<>();
        CommandContext<S> context = new CommandContext<>(source, arguments);
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
            if (child.isLiteral()) {
                if (child.getName().startsWith(builder.getRemainingLowerCase())) {
                    texts.add(child.getName());
                }
            } else if (child.getCustomSuggestions() != null) {
                child.getCustomSuggestions().getSuggestions(context, builder).join().getList().forEach(s -> texts.add(s.getText()));
            }
        }
        SuggestionsBuilder all = new SuggestionsBuilder(input, start);
        texts.forEach(all::suggest);
        return all.buildFuture();
    }

    private CommandNode<S> parseNodes(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        if (!reader.canRead()) {
            return node;
        }
        if (node != root) {
            if (reader.peek() != ' ') {
                throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data",
                        reader.getString(), reader.getCursor());
            }
            reader.skip();
        }
        int start = reader.getCursor();
        CommandSyntaxException error = null;
        // The first child that reads its word is taken; errors past it are not backtracked.
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            reader.setCursor(start);
            Object value;
            try {
                value = child.parse(reader);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data",
                            reader.getString(), reader.getCursor());
                }
            } catch (CommandSyntaxException e) {
                if (error == null || !child.isLiteral()) {
                    error = e;
                }
                continue;
            }
            if (!child.isLiteral()) {
                arguments.put(child.getName(), value);
            }
            return parseNodes(child, reader, source, arguments);
        }
        if (error != null && node != root) {
            throw error;
        }
        throw new CommandSyntaxException(node == root ? "Unknown or incomplete command" : "Incorrect argument for command",
                reader.getString(), start);
    }
}
