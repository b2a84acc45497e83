/*
 * Builds the /rephrase client command tree with Brigadier, registers it through Fabric's client
 * command event, and implements each leaf as a static handler. Handlers that edit the held item
 * first validate and normalize their argument. They then pass CommandContextHelper.mutateHeld a
 * function that turns the old PresentationData into a new one, and report through ok/err with
 * translation keys; a mutator returns null instead of new data after it has reported an error.
 * Match subcommands work with the active profile's match rules and with share codes through
 * RephraseAPI, while config subcommands change fields of RephraseConfig.get(), save it and
 * invalidate PresentationCache. Every handler returns 1 on success and 0 on failure as its
 * Brigadier result.
 */
package com.lanvidor.command;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.lanvidor.api.RephraseAPI;
import com.lanvidor.compat.McClient;
import com.lanvidor.config.RephraseConfig;
import com.lanvidor.data.AmbientTag;
import com.lanvidor.data.FontPreset;
import com.lanvidor.data.GlintPresence;
import com.lanvidor.data.MatchKey;
import com.lanvidor.data.ParticlePresence;
import com.lanvidor.data.PresentationData;
import com.lanvidor.data.SoundPresence;
import com.lanvidor.data.TextStyle;
import com.lanvidor.editor.RephraseEditorScreen;
import com.lanvidor.pack.MatchShareCodec;
import com.lanvidor.render.PresentationCache;
import com.lanvidor.render.TextEffects;
import com.lanvidor.storage.ProfileRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

/**
 * Client commands under {@code /rephrase}.
 *
 * Most subcommands act on the HELD stack; match and config subcommands work
 * on the active profile and the global config.
 */
public final class RephraseCommands {
    /**
     * Six glyphs cycled by "tag glyph": a new tag starts at the first entry and each cycle steps
     * to the next, wrapping from the last back to the first. A tag whose glyph is not in the table
     * is treated as sitting at index 0, so its next glyph is the second entry.
     */
    private static final String[] TAG_GLYPHS = {"✦", "◆", "❖", "✧", "●", "▲"};
    /**
     * Seven colors cycled by "tag color" and matched ignoring case; for example a tag at "#FB7185"
     * (index 6) moves to (6 + 1) % 7 = 0, which is "#D6AD35". The two tables differ in length, so
     * a tag's glyph and color positions do not stay in step.
     */
    private static final String[] TAG_COLORS = {"#D6AD35", "#A78BFA", "#38BDF8", "#F87171", "#4ADE80", "#A1A7B0", "#FB7185"};

    /**
     * Holds only static members, so no instances are created.
     */
    private RephraseCommands() {
    }

    /**
     * Adds a listener to Fabric's client command registration event; each time the event fires,
     * buildRoot creates a fresh tree and registers it on that dispatcher.
     */
    public static void register() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(buildRoot()));
    }

    /**
     * Under the root literal, each child comes from its own builder method. The name, subtitle and
     * rarity nodes share buildTextField and differ only in the lambda that copies the data through
     * toBuilder and replaces one field.
     */
    private static LiteralArgumentBuilder<FabricClientCommandSource> buildRoot() {
        return ClientCommands.literal("rephrase")
                .then(ClientCommands.literal("open").executes(RephraseCommands::openEditor))
                .then(ClientCommands.literal("info").executes(RephraseCommands::info))
                .then(buildSave())
                .then(buildClear())
                .then(buildTextField("name", (d, v) -> d.toBuilder().displayName(v).build()))
                .then(buildTextField("subtitle", (d, v) -> d.toBuilder().subtitle(v).build()))
                .then(buildTextField("rarity", (d, v) -> d.toBuilder().rarity(v).build()))
                .then(buildLore())
                .then(buildStyle())
                .then(buildEffect())
                .then(buildTag())
                .then(buildParticle())
                .then(buildSound())
                .then(buildMatch())
                .then(buildConfig());
    }

    /**
     * A bare "save" and "save item" both use ITEM binding, and only "save match" uses MATCH; the
     * mode goes to CommandContextHelper.save unchanged.
     */
    private static LiteralArgumentBuilder<FabricClientCommandSource> buildSave() {
        return ClientCommands.literal("save")
                .executes(ctx -> saveHeld(ctx, CommandContextHelper.BindMode.ITEM))
                .then(ClientCommands.literal("item").executes(ctx -> saveHeld(ctx, CommandContextHelper.BindMode.ITEM)))
                .then(ClientCommands.literal("match").executes(ctx -> saveHeld(ctx, CommandContextHelper.BindMode.MATCH)));
    }

    /**
     * Has the same shape as save: bare "clear" and "clear item" use ITEM binding and "clear match"
     * uses MATCH.
     */
    private static LiteralArgumentBuilder<FabricClientCommandSource> buildClear() {
        return ClientCommands.literal("clear")
                .executes(ctx -> clearHeld(ctx, CommandContextHelper.BindMode.ITEM))
                .then(ClientCommands.literal("item").executes(ctx -> clearHeld(ctx, CommandContextHelper.BindMode.ITEM)))
                .then(ClientCommands.literal("match").executes(ctx -> clearHeld(ctx, CommandContextHelper.BindMode.MATCH)));
    }

    /**
     * greedyString takes the rest of the input, spaces included, so "text" must be the last
     * argument; for example "/rephrase name Sword of Dawn" sets displayName to "Sword of Dawn".
     * The argument is read inside the mutator from the captured ctx.
     */
    private static LiteralArgumentBuilder<FabricClientCommandSource> buildTextField(
            String name, BiFunction<PresentationData, String, PresentationData> applier) {
        return ClientCommands.literal(name).then(ClientCommands.argument("text", StringArgumentType.greedyString())
                .executes(ctx -> CommandContextHelper.mutateHeld(ctx.getSource(),
                        data -> applier.apply(data, StringArgumentType.getString(ctx, "text")))));
    }

    /**
     * Three lore forms: "clear" stores an empty list, "set" replaces every line from one argument,
     * and "add" appends a single line after the existing ones.
     */
    private static LiteralArgumentBuilder<FabricClientCommandSource> buildLore() {
        return ClientCommands.literal("lore")
                .then(ClientCommands.literal("clear").executes(ctx -> CommandContextHelper.mutateHeld(ctx.getSource(),
                        data -> data.toBuilder().lore(List.of()).build())))
                .then(ClientCommands.literal("set")
                        .then(ClientCommands.argument("text", StringArgumentType.greedyString())
                                .executes(ctx -> CommandContextHelper.mutateHeld(ctx.getSource(), data -> {
                                    String text = StringArgumentType.getString(ctx, "text");
                                    // Blank input, such as only spaces, gives an empty list rather
                                    // than one blank line. Other input is split on newline
                                    // characters, and the -1 limit keeps trailing empty pieces, so
                                    // a, newline, newline, b, newline becomes four lines: "a", "",
                                    // "b", "".
                                    List<String> lines = text.isBlank()
                                            ? List.of() : List.of(text.split("\\n", -1));
                                    return data.toBuilder().lore(lines).build();
                                }))))
                .then(ClientCommands.literal("add")
                        .then(ClientCommands.argument("text", StringArgumentType.greedyString())
                                .executes(ctx -> CommandContextHelper.mutateHeld(ctx.getSource(), data -> {
                                    // Copies the stored lore into a new mutable list, so
                                    // data.lore() is left as it was. The appended line is taken as
                                    // typed, with no trimming and no blank check.
                                    List<String> lines = new ArrayList<>(data.lore());
                                    lines.add(StringArgumentType.getString(ctx, "text"));
                                    return data.toBuilder().lore(lines).build();
                                }))));
    }

    /**
     * Builds one node per slot, each with four flag literals plus color and font. A flag typed
     * without a value passes null to setFlag, which toggles it, and a flag with true or false sets
     * it. The enhanced-for variables are fresh for each iteration, so every lambda captures its
     * own slot and flag.
     */
    private static LiteralArgumentBuilder<FabricClientCommandSource> buildStyle() {
        LiteralArgumentBuilder<FabricClientCommandSource> style = ClientCommands.literal("style");
        for (String slot : List.of("name", "subtitle", "rarity", "lore")) {
            LiteralArgumentBuilder<FabricClientCommandSource> slotNode = ClientCommands.literal(slot);
            for (String flag : List.of("bold", "italic", "shadow", "obfuscated")) {
                slotNode.then(ClientCommands.literal(flag)
                        .executes(ctx -> setFlag(ctx, slot, flag, null))
                        .then(ClientCommands.argument("value", BoolArgumentType.bool())
                                .executes(ctx -> setFlag(ctx, slot, flag, BoolArgumentType.getBool(ctx, "value")))));
            }
            slotNode.then(ClientCommands.literal("color")
                    .then(ClientCommands.argument("hex", StringArgumentType.word())
                            .executes(ctx -> setColor(ctx, slot, StringArgumentType.getString(ctx, "hex")))));
            slotNode.then(ClientCommands.literal("font")
                    .then(ClientCommands.argument("font", StringArgumentType.word())
                            .suggests((c, b) -> suggest(b, FontPreset.ALL.stream().map(FontPreset.Entry::id)))
                            .executes(ctx -> setFont(ctx, slot, StringArgumentType.getString(ctx, "font")))));
            style.then(slotNode);
        }
        return style;
    }

    /**
     * The gradient, animation, border and glow nodes all go to setEffect with a kind string that
     * must match one of its switch cases. Glint and glintcolor have their own handlers.
     * Suggestions are only hints, and each handler validates the word.
     */
    private static LiteralArgumentBuilder<FabricClientCommandSource> buildEffect() {
        return ClientCommands.literal("effect")
                .then(ClientCommands.literal("gradient").then(ClientCommands.argument("preset", StringArgumentType.word())
                        .suggests((c, b) -> suggest(b, TextEffects.GRADIENTS.stream().map(TextEffects.GradientPreset::id)))
                        .executes(ctx -> setEffect(ctx, "gradient", StringArgumentType.getString(ctx, "preset")))))
                .then(ClientCommands.literal("animation").then(ClientCommands.argument("preset", StringArgumentType.word())
                        .suggests((c, b) -> suggest(b, TextEffects.ANIMATIONS.stream().map(TextEffects.NamedPreset::id)))
                        .executes(ctx -> setEffect(ctx, "animation", StringArgumentType.getString(ctx, "preset")))))
                .then(ClientCommands.literal("border").then(ClientCommands.argument("preset", StringArgumentType.word())
                        .suggests((c, b) -> suggest(b, TextEffects.BORDERS.stream().map(TextEffects.NamedPreset::id)))
                        .executes(ctx -> setEffect(ctx, "border", StringArgumentType.getString(ctx, "preset")))))
                .then(ClientCommands.literal("glow").then(ClientCommands.argument("preset", StringArgumentType.word())
                        .suggests((c, b) -> suggest(b, TextEffects.GLOWS.stream().map(TextEffects.NamedPreset::id)))
                        .executes(ctx -> setEffect(ctx, "glow", StringArgumentType.getString(ctx, "preset")))))
                .then(ClientCommands.literal("glint").then(ClientCommands.argument("mode", StringArgumentType.word())
                        .suggests((c, b) -> suggest(b, GlintPresence.MODES.stream().map(GlintPresence.Mode::id)))
                        .executes(ctx -> setGlintMode(ctx, StringArgumentType.getString(ctx, "mode")))))
                .then(ClientCommands.literal("glintcolor").then(ClientCommands.argument("hex", StringArgumentType.word())
                        .executes(ctx -> setGlintColor(ctx, StringArgumentType.getString(ctx, "hex")))));
    }

    /**
     * Tag indices are zero-based. IntegerArgumentType.integer(0) makes the parser reject negative
     * numbers, and each handler checks the upper bound against the current tag list. In "label",
     * the greedy label must come after the index.
     */
    private static LiteralArgumentBuilder<FabricClientCommandSource> buildTag() {
        return ClientCommands.literal("tag")
                .then(ClientCommands.literal("add").then(ClientCommands.argument("label", StringArgumentType.greedyString())
                        .executes(RephraseCommands::tagAdd)))
                .then(ClientCommands.literal("remove").then(ClientCommands.argument("index", IntegerArgumentType.integer(0))
                        .executes(RephraseCommands::tagRemove)))
                .then(ClientCommands.literal("glyph").then(ClientCommands.argument("index", IntegerArgumentType.integer(0))
                        .executes(ctx -> tagCycle(ctx, true))))
                .then(ClientCommands.literal("color").then(ClientCommands.argument("index", IntegerArgumentType.integer(0))
                        .executes(ctx -> tagCycle(ctx, false))))
                .then(ClientCommands.literal("label").then(ClientCommands.argument("index", IntegerArgumentType.integer(0))
                        .then(ClientCommands.argument("label", StringArgumentType.greedyString())
                                .executes(RephraseCommands::tagLabel))));
    }

    /**
     * Each literal passes a kind string that must match a case in setParticle, which checks the
     * value against the ParticlePresence list of the same name.
     */
    private static LiteralArgumentBuilder<FabricClientCommandSource> buildParticle() {
        return ClientCommands.literal("particle")
                .then(ClientCommands.literal("mode").then(ClientCommands.argument("value", StringArgumentType.word())
                        .suggests((c, b) -> suggest(b, ParticlePresence.MODES.stream().map(ParticlePresence.Mode::id)))
                        .executes(ctx -> setParticle(ctx, "mode", StringArgumentType.getString(ctx, "value")))))
                .then(ClientCommands.literal("type").then(ClientCommands.argument("value", StringArgumentType.word())
                        .suggests((c, b) -> suggest(b, ParticlePresence.TYPES.stream().map(ParticlePresence.Type::id)))
                        .executes(ctx -> setParticle(ctx, "type", StringArgumentType.getString(ctx, "value")))))
                .then(ClientCommands.literal("density").then(ClientCommands.argument("value", StringArgumentType.word())
                        .suggests((c, b) -> suggest(b, ParticlePresence.DENSITIES.stream().map(ParticlePresence.Density::id)))
                        .executes(ctx -> setParticle(ctx, "density", StringArgumentType.getString(ctx, "value")))))
                .then(ClientCommands.literal("hand").then(ClientCommands.argument("value", StringArgumentType.word())
                        .suggests((c, b) -> suggest(b, ParticlePresence.HANDS.stream().map(ParticlePresence.Hand::id)))
                        .executes(ctx -> setParticle(ctx, "hand", StringArgumentType.getString(ctx, "value")))));
    }

    /**
     * Has the same layout as particle. Volume and pitch both use SoundPresence.Level ids, drawn
     * from two separate lists (VOLUMES and PITCHES).
     */
    private static LiteralArgumentBuilder<FabricClientCommandSource> buildSound() {
        return ClientCommands.literal("sound")
                .then(ClientCommands.literal("mode").then(ClientCommands.argument("value", StringArgumentType.word())
                        .suggests((c, b) -> suggest(b, SoundPresence.MODES.stream().map(SoundPresence.Mode::id)))
                        .executes(ctx -> setSound(ctx, "mode", StringArgumentType.getString(ctx, "value")))))
                .then(ClientCommands.literal("type").then(ClientCommands.argument("value", StringArgumentType.word())
                        .suggests((c, b) -> suggest(b, SoundPresence.TYPES.stream().map(SoundPresence.Type::id)))
                        .executes(ctx -> setSound(ctx, "type", StringArgumentType.getString(ctx, "value")))))
                .then(ClientCommands.literal("volume").then(ClientCommands.argument("value", StringArgumentType.word())
                        .suggests((c, b) -> suggest(b, SoundPresence.VOLUMES.stream().map(SoundPresence.Level::id)))
                        .executes(ctx -> setSound(ctx, "volume", StringArgumentType.getString(ctx, "value")))))
                .then(ClientCommands.literal("pitch").then(ClientCommands.argument("value", StringArgumentType.word())
                        .suggests((c, b) -> suggest(b, SoundPresence.PITCHES.stream().map(SoundPresence.Level::id)))
                        .executes(ctx -> setSound(ctx, "pitch", StringArgumentType.getString(ctx, "value")))));
    }

    /**
     * list and export take no argument; import reads the share code as a greedy string, so spaces
     * inside the code reach the decoder.
     */
    private static LiteralArgumentBuilder<FabricClientCommandSource> buildMatch() {
        return ClientCommands.literal("match")
                .then(ClientCommands.literal("list").executes(RephraseCommands::matchList))
                .then(ClientCommands.literal("export").executes(RephraseCommands::matchExport))
                .then(ClientCommands.literal("import").then(ClientCommands.argument("code", StringArgumentType.greedyString())
                        .executes(RephraseCommands::matchImport)));
    }

    /**
     * Command words are not the field names: "basename" maps to showBaseName and "colored" maps to
     * coloredNames.
     */
    private static LiteralArgumentBuilder<FabricClientCommandSource> buildConfig() {
        return ClientCommands.literal("config")
                .then(configFlag("basename", cfg -> cfg.showBaseName, (cfg, v) -> cfg.showBaseName = v))
                .then(configFlag("enabled", cfg -> cfg.enabled, (cfg, v) -> cfg.enabled = v))
                .then(configFlag("animations", cfg -> cfg.animations, (cfg, v) -> cfg.animations = v))
                .then(configFlag("colored", cfg -> cfg.coloredNames, (cfg, v) -> cfg.coloredNames = v));
    }

    /**
     * Builds two forms of one config flag: the bare literal toggles the current value, and a
     * trailing true or false sets it. Both forms save the config, invalidate the presentation
     * cache and report the value that was stored.
     */
    private static LiteralArgumentBuilder<FabricClientCommandSource> configFlag(
            String name, Function<RephraseConfig, Boolean> getter, BiConsumer<RephraseConfig, Boolean> setter) {
        return ClientCommands.literal(name)
                .executes(ctx -> {
                    RephraseConfig cfg = RephraseConfig.get();
                    // The getter returns a boxed Boolean, which is unboxed here before it is
                    // negated.
                    boolean next = !getter.apply(cfg);
                    setter.accept(cfg, next);
                    // Saving and invalidating happen in the same step as the change, so the
                    // setting is written out and the presentation cache is cleared before the
                    // message is sent.
                    RephraseConfig.save();
                    PresentationCache.invalidateAll();
                    CommandContextHelper.ok(ctx.getSource(), "command.rephrase.config.set", name, String.valueOf(next));
                    return 1;
                })
                .then(ClientCommands.argument("value", BoolArgumentType.bool())
                        .executes(ctx -> {
                            // An explicit value is stored even if it equals the current one, and
                            // the save and cache invalidation still run.
                            boolean next = BoolArgumentType.getBool(ctx, "value");
                            RephraseConfig cfg = RephraseConfig.get();
                            setter.accept(cfg, next);
                            RephraseConfig.save();
                            PresentationCache.invalidateAll();
                            CommandContextHelper.ok(ctx.getSource(), "command.rephrase.config.set", name, String.valueOf(next));
                            return 1;
                        }));
    }

    /**
     * Opens the editor for the held stack; an empty stack ends the command with result 0 and no
     * screen is scheduled.
     */
    private static int openEditor(CommandContext<FabricClientCommandSource> ctx) {
        ItemStack held = CommandContextHelper.requireHeld(ctx.getSource());
        if (held.isEmpty()) {
            return 0;
        }
        var client = ctx.getSource().getClient();
        // Schedules the screen change on the client's task queue instead of setting it during
        // command execution. McClient.screen(client) is evaluated when the task runs, so whatever
        // screen is open at that moment becomes the editor's parent, while held is the stack taken
        // when the command ran.
        client.execute(() -> McClient.setScreen(client, new RephraseEditorScreen(McClient.screen(client), held)));
        CommandContextHelper.ok(ctx.getSource(), "command.rephrase.open");
        return 1;
    }

    private static int info(CommandContext<FabricClientCommandSource> ctx) {
        ItemStack held = CommandContextHelper.requireHeld(ctx.getSource());
        if (held.isEmpty()) {
            return 0;
        }
        // Reads the presentation attached to the held stack; nothing is modified by info.
        PresentationData data = CommandContextHelper.load(held);
        FabricClientCommandSource source = ctx.getSource();
        // A stack with no visual content gets one "empty" message and still counts as success (1).
        if (!data.hasVisualContent()) {
            CommandContextHelper.ok(source, "command.rephrase.info.empty");
            return 1;
        }
        // The header falls back to the literal "(unnamed)" when the display name is blank.
        CommandContextHelper.ok(source, "command.rephrase.info.header",
                data.displayName().isBlank() ? "(unnamed)" : data.displayName());
        // Subtitle, rarity and lore lines appear only when they have content. Lore lines are
        // joined with " | " into one chat line.
        if (!data.subtitle().isBlank()) {
            CommandContextHelper.ok(source, "command.rephrase.info.line", "subtitle", data.subtitle());
        }
        if (!data.rarity().isBlank()) {
            CommandContextHelper.ok(source, "command.rephrase.info.line", "rarity", data.rarity());
        }
        if (!data.lore().isEmpty()) {
            CommandContextHelper.ok(source, "command.rephrase.info.line", "lore", String.join(" | ", data.lore()));
        }
        // The effect, particle and sound lines are always printed, even at their defaults, with
        // labels taken from each preset helper's label lookup.
        CommandContextHelper.ok(source, "command.rephrase.info.line", "gradient", TextEffects.gradientLabel(data.gradient()));
        CommandContextHelper.ok(source, "command.rephrase.info.line", "animation", TextEffects.namedLabel(data.animation(), TextEffects.ANIMATIONS));
        CommandContextHelper.ok(source, "command.rephrase.info.line", "border", TextEffects.namedLabel(data.border(), TextEffects.BORDERS));
        CommandContextHelper.ok(source, "command.rephrase.info.line", "glow", TextEffects.namedLabel(data.glow(), TextEffects.GLOWS));
        CommandContextHelper.ok(source, "command.rephrase.info.line", "particles",
                ParticlePresence.modeLabel(data.particleMode()) + " / " + ParticlePresence.typeLabel(data.particleType()));
        CommandContextHelper.ok(source, "command.rephrase.info.line", "sound",
                SoundPresence.modeLabel(data.soundMode()) + " / " + SoundPresence.typeLabel(data.soundType()));
        // Only the number of ambient tags is shown, not their labels.
        CommandContextHelper.ok(source, "command.rephrase.info.line", "tags", String.valueOf(data.ambientTags().size()));
        return 1;
    }

    /**
     * Loads the current data for the held stack and saves it back under the chosen binding mode,
     * unchanged. The boolean result from save becomes 1 or 0.
     */
    private static int saveHeld(CommandContext<FabricClientCommandSource> ctx, CommandContextHelper.BindMode mode) {
        ItemStack held = CommandContextHelper.requireHeld(ctx.getSource());
        if (held.isEmpty()) {
            return 0;
        }
        return CommandContextHelper.save(ctx.getSource(), held, CommandContextHelper.load(held), mode) ? 1 : 0;
    }

    /**
     * Has the same shape as saveHeld, but the boolean from CommandContextHelper.clear decides the
     * result and no data is loaded first.
     */
    private static int clearHeld(CommandContext<FabricClientCommandSource> ctx, CommandContextHelper.BindMode mode) {
        ItemStack held = CommandContextHelper.requireHeld(ctx.getSource());
        if (held.isEmpty()) {
            return 0;
        }
        return CommandContextHelper.clear(ctx.getSource(), held, mode) ? 1 : 0;
    }

    /**
     * A null value means toggle: for example, if bold is true and no value is typed, next becomes
     * false. The message is sent from inside the mutator, so it is only sent if mutateHeld runs
     * the function.
     */
    private static int setFlag(CommandContext<FabricClientCommandSource> ctx, String slot, String flag, Boolean value) {
        return CommandContextHelper.mutateHeld(ctx.getSource(), data -> {
            TextStyle current = styleOf(data, slot);
            boolean next = value != null ? value : !flagValue(current, flag);
            TextStyle updated = applyFlag(current, flag, next);
            CommandContextHelper.ok(ctx.getSource(), "command.rephrase.style.flag", slot, flag, String.valueOf(next));
            return withStyle(data, slot, updated);
        });
    }

    /**
     * The hex is checked before the held item is touched; a bad value reports bad_hex and returns
     * 0 without calling mutateHeld.
     */
    private static int setColor(CommandContext<FabricClientCommandSource> ctx, String slot, String hex) {
        String normalized = normalizeHex(hex);
        if (normalized == null) {
            CommandContextHelper.err(ctx.getSource(), "command.rephrase.error.bad_hex", hex);
            return 0;
        }
        return CommandContextHelper.mutateHeld(ctx.getSource(), data -> {
            TextStyle updated = styleOf(data, slot).withColor(normalized);
            // For the name slot, the same normalized hex is also written to the top-level color
            // field, so nameStyle's color and color agree.
            PresentationData.Builder builder = withStyle(data, slot, updated).toBuilder();
            if ("name".equals(slot)) {
                builder.color(normalized);
            }
            CommandContextHelper.ok(ctx.getSource(), "command.rephrase.style.color", slot, normalized);
            return builder.build();
        });
    }

    private static int setFont(CommandContext<FabricClientCommandSource> ctx, String slot, String font) {
        // The id is trimmed and lowercased, then compared exactly with FontPreset ids. The error
        // message echoes the original word and lists every valid id.
        String id = font.trim().toLowerCase(Locale.ROOT);
        boolean known = FontPreset.ALL.stream().anyMatch(e -> e.id().equals(id));
        if (!known) {
            CommandContextHelper.err(ctx.getSource(), "command.rephrase.error.bad_font", font,
                    String.join(", ", FontPreset.ALL.stream().map(FontPreset.Entry::id).toList()));
            return 0;
        }
        // The stored form comes from FontPreset.normalize. For the name slot it is also mirrored
        // into customFont, just as setColor mirrors color.
        String stored = FontPreset.normalize(id);
        return CommandContextHelper.mutateHeld(ctx.getSource(), data -> {
            TextStyle updated = styleOf(data, slot).withFont(stored);
            PresentationData next = withStyle(data, slot, updated);
            if ("name".equals(slot)) {
                next = next.toBuilder().customFont(stored).build();
            }
            CommandContextHelper.ok(ctx.getSource(), "command.rephrase.style.font", slot, FontPreset.label(stored));
            return next;
        });
    }

    /**
     * Handles the four text effects. Each branch validates the lowercased preset against its own
     * list before it mutates, and reports an error that lists the valid ids.
     */
    private static int setEffect(CommandContext<FabricClientCommandSource> ctx, String kind, String preset) {
        // Every comparison below, and every error message, uses this trimmed, lowercased form
        // rather than the word as typed.
        String raw = preset.trim().toLowerCase(Locale.ROOT);
        switch (kind) {
            case "gradient" -> {
                // Stores the preset's value, not its id; no match returns null, which becomes the
                // bad_preset error.
                String value = resolveGradient(raw);
                if (value == null) {
                    CommandContextHelper.err(ctx.getSource(), "command.rephrase.error.bad_preset", "gradient", raw,
                            String.join(", ", TextEffects.GRADIENTS.stream().map(TextEffects.GradientPreset::id).toList()));
                    return 0;
                }
                return CommandContextHelper.mutateHeld(ctx.getSource(), data -> {
                    CommandContextHelper.ok(ctx.getSource(), "command.rephrase.effect.set", "gradient", TextEffects.gradientLabel(value));
                    return data.toBuilder().gradient(value).build();
                });
            }
            case "animation" -> {
                if (!isNamedPreset(raw, TextEffects.ANIMATIONS)) {
                    CommandContextHelper.err(ctx.getSource(), "command.rephrase.error.bad_preset", "animation", raw,
                            String.join(", ", TextEffects.ANIMATIONS.stream().map(TextEffects.NamedPreset::id).toList()));
                    return 0;
                }
                // A "none" argument gets past the check only if "none" is an id in ANIMATIONS. For
                // any other valid id, the config change and save happen before mutateHeld runs and
                // do not depend on its result.
                if (!"none".equals(raw)) {
                    // Picking an animation implicitly enables animation output.
                    RephraseConfig.get().animations = true;
                    RephraseConfig.save();
                }
                return CommandContextHelper.mutateHeld(ctx.getSource(), data -> {
                    CommandContextHelper.ok(ctx.getSource(), "command.rephrase.effect.set", "animation", TextEffects.namedLabel(raw, TextEffects.ANIMATIONS));
                    // "none" is stored as an empty string, and any other id is stored as typed
                    // after lowercasing. Border and glow follow the same rule.
                    return data.toBuilder().animation("none".equals(raw) ? "" : raw).build();
                });
            }
            case "border" -> {
                if (!isNamedPreset(raw, TextEffects.BORDERS)) {
                    CommandContextHelper.err(ctx.getSource(), "command.rephrase.error.bad_preset", "border", raw,
                            String.join(", ", TextEffects.BORDERS.stream().map(TextEffects.NamedPreset::id).toList()));
                    return 0;
                }
                return CommandContextHelper.mutateHeld(ctx.getSource(), data -> {
                    CommandContextHelper.ok(ctx.getSource(), "command.rephrase.effect.set", "border", TextEffects.namedLabel(raw, TextEffects.BORDERS));
                    return data.toBuilder().border("none".equals(raw) ? "" : raw).build();
                });
            }
            case "glow" -> {
                if (!isNamedPreset(raw, TextEffects.GLOWS)) {
                    CommandContextHelper.err(ctx.getSource(), "command.rephrase.error.bad_preset", "glow", raw,
                            String.join(", ", TextEffects.GLOWS.stream().map(TextEffects.NamedPreset::id).toList()));
                    return 0;
                }
                return CommandContextHelper.mutateHeld(ctx.getSource(), data -> {
                    CommandContextHelper.ok(ctx.getSource(), "command.rephrase.effect.set", "glow", TextEffects.namedLabel(raw, TextEffects.GLOWS));
                    return data.toBuilder().glow("none".equals(raw) ? "" : raw).build();
                });
            }
            // The tree passes only the four kinds above, so this branch returns 0 without a
            // message.
            default -> {
                return 0;
            }
        }
    }

    private static int setGlintMode(CommandContext<FabricClientCommandSource> ctx, String mode) {
        String raw = GlintPresence.normalizeMode(mode);
        // The mode is accepted when the trimmed, lowercased input equals a mode id, or when
        // normalizeMode returns exactly that string; otherwise the error lists every id. The
        // normalized form is what gets stored.
        if (!GlintPresence.MODES.stream().anyMatch(m -> m.id().equals(mode.trim().toLowerCase(Locale.ROOT))) && !raw.equals(mode.trim().toLowerCase(Locale.ROOT))) {
            CommandContextHelper.err(ctx.getSource(), "command.rephrase.error.bad_preset", "glint", mode,
                    String.join(", ", GlintPresence.MODES.stream().map(GlintPresence.Mode::id).toList()));
            return 0;
        }
        return CommandContextHelper.mutateHeld(ctx.getSource(), data -> {
            CommandContextHelper.ok(ctx.getSource(), "command.rephrase.effect.set", "glint", GlintPresence.modeLabel(raw));
            return data.toBuilder().glintMode(raw).build();
        });
    }

    private static int setGlintColor(CommandContext<FabricClientCommandSource> ctx, String hex) {
        // An empty result from normalizeColor counts as a rejection, except for the words "none"
        // and "clear" in any case.
        String normalized = GlintPresence.normalizeColor(hex);
        if (normalized.isEmpty() && !hex.equalsIgnoreCase("none") && !hex.equalsIgnoreCase("clear")) {
            CommandContextHelper.err(ctx.getSource(), "command.rephrase.error.bad_hex", hex);
            return 0;
        }
        // "none" and "clear" force an empty value whatever normalizeColor returned, and the
        // message shows that empty value as "default".
        if (hex.equalsIgnoreCase("none") || hex.equalsIgnoreCase("clear")) {
            normalized = "";
        }
        // Copies the value into an effectively final local so the mutator lambda can capture it,
        // since normalized may have been reassigned.
        String value = normalized;
        return CommandContextHelper.mutateHeld(ctx.getSource(), data -> {
            CommandContextHelper.ok(ctx.getSource(), "command.rephrase.effect.set", "glintcolor", value.isEmpty() ? "default" : value);
            return data.toBuilder().glintColor(value).build();
        });
    }

    /**
     * Each kind checks the lowercased value for an exact match against its ParticlePresence list
     * and stores that same id. The error text names only the kind ("mode", "type"), not
     * "particle".
     */
    private static int setParticle(CommandContext<FabricClientCommandSource> ctx, String kind, String value) {
        String raw = value.trim().toLowerCase(Locale.ROOT);
        switch (kind) {
            case "mode" -> {
                if (ParticlePresence.MODES.stream().noneMatch(m -> m.id().equals(raw))) {
                    CommandContextHelper.err(ctx.getSource(), "command.rephrase.error.bad_preset", "mode", raw,
                            String.join(", ", ParticlePresence.MODES.stream().map(ParticlePresence.Mode::id).toList()));
                    return 0;
                }
                return CommandContextHelper.mutateHeld(ctx.getSource(), data -> {
                    CommandContextHelper.ok(ctx.getSource(), "command.rephrase.particle.set", "mode", ParticlePresence.modeLabel(raw));
                    return data.toBuilder().particleMode(raw).build();
                });
            }
            case "type" -> {
                if (ParticlePresence.TYPES.stream().noneMatch(t -> t.id().equals(raw))) {
                    CommandContextHelper.err(ctx.getSource(), "command.rephrase.error.bad_preset", "type", raw,
                            String.join(", ", ParticlePresence.TYPES.stream().map(ParticlePresence.Type::id).toList()));
                    return 0;
                }
                return CommandContextHelper.mutateHeld(ctx.getSource(), data -> {
                    CommandContextHelper.ok(ctx.getSource(), "command.rephrase.particle.set", "type", ParticlePresence.typeLabel(raw));
                    return data.toBuilder().particleType(raw).build();
                });
            }
            case "density" -> {
                if (ParticlePresence.DENSITIES.stream().noneMatch(d -> d.id().equals(raw))) {
                    CommandContextHelper.err(ctx.getSource(), "command.rephrase.error.bad_preset", "density", raw,
                            String.join(", ", ParticlePresence.DENSITIES.stream().map(ParticlePresence.Density::id).toList()));
                    return 0;
                }
                return CommandContextHelper.mutateHeld(ctx.getSource(), data -> {
                    CommandContextHelper.ok(ctx.getSource(), "command.rephrase.particle.set", "density", ParticlePresence.densityLabel(raw));
                    return data.toBuilder().particleDensity(raw).build();
                });
            }
            case "hand" -> {
                if (ParticlePresence.HANDS.stream().noneMatch(h -> h.id().equals(raw))) {
                    CommandContextHelper.err(ctx.getSource(), "command.rephrase.error.bad_preset", "hand", raw,
                            String.join(", ", ParticlePresence.HANDS.stream().map(ParticlePresence.Hand::id).toList()));
                    return 0;
                }
                return CommandContextHelper.mutateHeld(ctx.getSource(), data -> {
                    CommandContextHelper.ok(ctx.getSource(), "command.rephrase.particle.set", "hand", ParticlePresence.handLabel(raw));
                    return data.toBuilder().particleHand(raw).build();
                });
            }
            default -> {
                return 0;
            }
        }
    }

    /**
     * Follows the same pattern as setParticle for the four SoundPresence lists; the matched
     * lowercased id is stored directly.
     */
    private static int setSound(CommandContext<FabricClientCommandSource> ctx, String kind, String value) {
        String raw = value.trim().toLowerCase(Locale.ROOT);
        switch (kind) {
            case "mode" -> {
                if (SoundPresence.MODES.stream().noneMatch(m -> m.id().equals(raw))) {
                    CommandContextHelper.err(ctx.getSource(), "command.rephrase.error.bad_preset", "mode", raw,
                            String.join(", ", SoundPresence.MODES.stream().map(SoundPresence.Mode::id).toList()));
                    return 0;
                }
                return CommandContextHelper.mutateHeld(ctx.getSource(), data -> {
                    CommandContextHelper.ok(ctx.getSource(), "command.rephrase.sound.set", "mode", SoundPresence.modeLabel(raw));
                    return data.toBuilder().soundMode(raw).build();
                });
            }
            case "type" -> {
                if (SoundPresence.TYPES.stream().noneMatch(t -> t.id().equals(raw))) {
                    CommandContextHelper.err(ctx.getSource(), "command.rephrase.error.bad_preset", "type", raw,
                            String.join(", ", SoundPresence.TYPES.stream().map(SoundPresence.Type::id).toList()));
                    return 0;
                }
                return CommandContextHelper.mutateHeld(ctx.getSource(), data -> {
                    CommandContextHelper.ok(ctx.getSource(), "command.rephrase.sound.set", "type", SoundPresence.typeLabel(raw));
                    return data.toBuilder().soundType(raw).build();
                });
            }
            case "volume" -> {
                if (SoundPresence.VOLUMES.stream().noneMatch(v -> v.id().equals(raw))) {
                    CommandContextHelper.err(ctx.getSource(), "command.rephrase.error.bad_preset", "volume", raw,
                            String.join(", ", SoundPresence.VOLUMES.stream().map(SoundPresence.Level::id).toList()));
                    return 0;
                }
                return CommandContextHelper.mutateHeld(ctx.getSource(), data -> {
                    CommandContextHelper.ok(ctx.getSource(), "command.rephrase.sound.set", "volume", SoundPresence.volumeLabel(raw));
                    return data.toBuilder().soundVolume(raw).build();
                });
            }
            case "pitch" -> {
                if (SoundPresence.PITCHES.stream().noneMatch(p -> p.id().equals(raw))) {
                    CommandContextHelper.err(ctx.getSource(), "command.rephrase.error.bad_preset", "pitch", raw,
                            String.join(", ", SoundPresence.PITCHES.stream().map(SoundPresence.Level::id).toList()));
                    return 0;
                }
                return CommandContextHelper.mutateHeld(ctx.getSource(), data -> {
                    CommandContextHelper.ok(ctx.getSource(), "command.rephrase.sound.set", "pitch", SoundPresence.pitchLabel(raw));
                    return data.toBuilder().soundPitch(raw).build();
                });
            }
            default -> {
                return 0;
            }
        }
    }

    /**
     * The label is trimmed, and a blank label is rejected before mutateHeld is called, so the held
     * data is not touched.
     */
    private static int tagAdd(CommandContext<FabricClientCommandSource> ctx) {
        String label = StringArgumentType.getString(ctx, "label").trim();
        if (label.isBlank()) {
            CommandContextHelper.err(ctx.getSource(), "command.rephrase.error.tag_blank");
            return 0;
        }
        return CommandContextHelper.mutateHeld(ctx.getSource(), data -> {
            List<AmbientTag> tags = new ArrayList<>(data.ambientTags());
            // The cap is checked against the tags stored at mutation time; once MAX_TAGS tags are
            // present, the error is reported and null is returned instead of new data.
            if (tags.size() >= AmbientTag.MAX_TAGS) {
                CommandContextHelper.err(ctx.getSource(), "command.rephrase.error.tag_max", AmbientTag.MAX_TAGS);
                return null;
            }
            // The first cycle moves a new tag to the second entry of each table.
            tags.add(new AmbientTag(TAG_GLYPHS[0], TAG_COLORS[0], label));
            CommandContextHelper.ok(ctx.getSource(), "command.rephrase.tag.added", label);
            return data.toBuilder().ambientTags(tags).build();
        });
    }

    /**
     * Removes one tag by zero-based index; the index is checked inside the mutator against the
     * current list.
     */
    private static int tagRemove(CommandContext<FabricClientCommandSource> ctx) {
        int index = IntegerArgumentType.getInteger(ctx, "index");
        return CommandContextHelper.mutateHeld(ctx.getSource(), data -> {
            List<AmbientTag> tags = new ArrayList<>(data.ambientTags());
            // For example, with 3 tags, index 3 fails and the error reports 3 and 3; the
            // lower-bound check repeats what the parser's minimum of 0 already enforces.
            if (index < 0 || index >= tags.size()) {
                CommandContextHelper.err(ctx.getSource(), "command.rephrase.error.tag_index", index, tags.size());
                return null;
            }
            // Later tags move down one index, so indices shown before the removal no longer match.
            AmbientTag removed = tags.remove(index);
            CommandContextHelper.ok(ctx.getSource(), "command.rephrase.tag.removed", removed.label());
            return data.toBuilder().ambientTags(tags).build();
        });
    }

    /**
     * Advances one tag's glyph or color to the next table entry, keeping its label and position in
     * the list.
     */
    private static int tagCycle(CommandContext<FabricClientCommandSource> ctx, boolean glyph) {
        int index = IntegerArgumentType.getInteger(ctx, "index");
        return CommandContextHelper.mutateHeld(ctx.getSource(), data -> {
            List<AmbientTag> tags = new ArrayList<>(data.ambientTags());
            if (index < 0 || index >= tags.size()) {
                CommandContextHelper.err(ctx.getSource(), "command.rephrase.error.tag_index", index, tags.size());
                return null;
            }
            AmbientTag tag = tags.get(index);
            if (glyph) {
                // Linear search for the current glyph; if it is not found, idx stays 0.
                int idx = 0;
                for (int i = 0; i < TAG_GLYPHS.length; i++) {
                    if (TAG_GLYPHS[i].equals(tag.glyph())) {
                        idx = i;
                        break;
                    }
                }
                // For example, a glyph at index 5 wraps to (5 + 1) % 6 = 0, the first entry.
                tag = tag.withGlyph(TAG_GLYPHS[(idx + 1) % TAG_GLYPHS.length]);
                CommandContextHelper.ok(ctx.getSource(), "command.rephrase.tag.glyph", index, tag.glyph());
            } else {
                int idx = 0;
                for (int i = 0; i < TAG_COLORS.length; i++) {
                    // Colors are compared ignoring case, so a stored "#d6ad35" is found at index
                    // 0; glyphs must match exactly.
                    if (TAG_COLORS[i].equalsIgnoreCase(tag.color())) {
                        idx = i;
                        break;
                    }
                }
                tag = tag.withColor(TAG_COLORS[(idx + 1) % TAG_COLORS.length]);
                CommandContextHelper.ok(ctx.getSource(), "command.rephrase.tag.color", index, tag.color());
            }
            // Replaces the tag at the same index, so the order of the other tags is unchanged.
            tags.set(index, tag);
            return data.toBuilder().ambientTags(tags).build();
        });
    }

    /**
     * The label is trimmed and a blank one is rejected up front; the index is checked inside the
     * mutator like the other tag handlers.
     */
    private static int tagLabel(CommandContext<FabricClientCommandSource> ctx) {
        int index = IntegerArgumentType.getInteger(ctx, "index");
        String label = StringArgumentType.getString(ctx, "label").trim();
        if (label.isBlank()) {
            CommandContextHelper.err(ctx.getSource(), "command.rephrase.error.tag_blank");
            return 0;
        }
        return CommandContextHelper.mutateHeld(ctx.getSource(), data -> {
            List<AmbientTag> tags = new ArrayList<>(data.ambientTags());
            if (index < 0 || index >= tags.size()) {
                CommandContextHelper.err(ctx.getSource(), "command.rephrase.error.tag_index", index, tags.size());
                return null;
            }
            tags.set(index, tags.get(index).withLabel(label));
            CommandContextHelper.ok(ctx.getSource(), "command.rephrase.tag.label", index, label);
            return data.toBuilder().ambientTags(tags).build();
        });
    }

    /**
     * Lists every matching entry in the active profile, in the map's iteration order; an empty map
     * gives one message and still returns 1.
     */
    private static int matchList(CommandContext<FabricClientCommandSource> ctx) {
        Map<String, PresentationData> entries = ProfileRegistry.active().allMatchingEntries();
        if (entries.isEmpty()) {
            CommandContextHelper.ok(ctx.getSource(), "command.rephrase.match.empty");
            return 1;
        }
        for (Map.Entry<String, PresentationData> entry : entries.entrySet()) {
            // Entries that MatchShareCodec reports as imported are marked with an arrow, and all
            // others with a dash.
            String marker = MatchShareCodec.isImported(entry.getValue()) ? "↓" : "-";
            String title = entry.getValue().displayName();
            if (title.isBlank()) {
                title = "(unnamed)";
            }
            CommandContextHelper.ok(ctx.getSource(), "command.rephrase.match.entry", marker, entry.getKey(), title);
        }
        return 1;
    }

    private static int matchExport(CommandContext<FabricClientCommandSource> ctx) {
        ItemStack held = CommandContextHelper.requireHeld(ctx.getSource());
        if (held.isEmpty()) {
            return 0;
        }
        // The match key comes from the held stack through RephraseAPI, and the active profile is
        // searched for a rule under that key.
        MatchKey key = RephraseAPI.matchKey(held);
        PresentationData data = ProfileRegistry.active().getAllMatching(key).orElse(null);
        // A missing rule and a rule without visual content both give no_match_rule.
        if (data == null || !data.hasVisualContent()) {
            CommandContextHelper.err(ctx.getSource(), "command.rephrase.error.no_match_rule");
            return 0;
        }
        try {
            String code = RephraseAPI.exportMatchShareCode(key, data);
            // Copy the share code to the system clipboard.
            Minecraft.getInstance().keyboardHandler.setClipboard(code);
            // Chat shows at most 48 characters: a 120-character code shows its first 48 plus an
            // ellipsis, while the clipboard gets the full code.
            String preview = code.length() > 48 ? code.substring(0, 48) + "…" : code;
            CommandContextHelper.ok(ctx.getSource(), "command.rephrase.match.export", preview);
            return 1;
        } catch (IllegalArgumentException ex) {
            CommandContextHelper.err(ctx.getSource(), "command.rephrase.error.pack_io", ex.getMessage());
            return 0;
        }
    }

    private static int matchImport(CommandContext<FabricClientCommandSource> ctx) {
        String code = StringArgumentType.getString(ctx, "code").trim();
        try {
            // The share code is trimmed and decoded through RephraseAPI; the decoded key and
            // presentation supply the confirmation title.
            MatchShareCodec.Decoded decoded = RephraseAPI.importMatchShareCode(code);
            String title = decoded.presentation().displayName();
            if (title.isBlank()) {
                // When the imported presentation has no display name, its key's storage key is
                // shown instead.
                title = decoded.key().storageKey();
            }
            CommandContextHelper.ok(ctx.getSource(), "command.rephrase.match.import", title);
            return 1;
        } catch (IllegalArgumentException ex) {
            CommandContextHelper.err(ctx.getSource(), "command.rephrase.error.pack_io",
                    ex.getMessage() == null ? "invalid" : ex.getMessage());
            return 0;
        }
    }

    /**
     * Any slot other than subtitle, rarity or lore reads nameStyle; the commands pass only the
     * four slot words from buildStyle.
     */
    private static TextStyle styleOf(PresentationData data, String slot) {
        return switch (slot) {
            case "subtitle" -> data.subtitleStyle();
            case "rarity" -> data.rarityStyle();
            case "lore" -> data.loreStyle();
            default -> data.nameStyle();
        };
    }

    /**
     * Must use the same slot mapping as styleOf, so that a read, change and write affect the same
     * field; an unknown slot writes nameStyle.
     */
    private static PresentationData withStyle(PresentationData data, String slot, TextStyle style) {
        PresentationData.Builder builder = data.toBuilder();
        return switch (slot) {
            case "subtitle" -> builder.subtitleStyle(style).build();
            case "rarity" -> builder.rarityStyle(style).build();
            case "lore" -> builder.loreStyle(style).build();
            default -> builder.nameStyle(style).build();
        };
    }

    /**
     * An unknown flag reads as false; the commands pass only the four flag words from buildStyle.
     */
    private static boolean flagValue(TextStyle style, String flag) {
        return switch (flag) {
            case "bold" -> style.bold();
            case "italic" -> style.italic();
            case "shadow" -> style.shadow();
            case "obfuscated" -> style.obfuscated();
            default -> false;
        };
    }

    /**
     * An unknown flag returns the style unchanged.
     */
    private static TextStyle applyFlag(TextStyle style, String flag, boolean value) {
        return switch (flag) {
            case "bold" -> style.withBold(value);
            case "italic" -> style.withItalic(value);
            case "shadow" -> style.withShadow(value);
            case "obfuscated" -> style.withObfuscated(value);
            default -> style;
        };
    }

    /**
     * Accepts exactly six hex digits with an optional leading '#': "#ff8800" becomes "#FF8800",
     * "fff" gives null (wrong length), and "#gg0000" fails the parse and gives null. Null or blank
     * input also gives null.
     */
    private static String normalizeHex(String hex) {
        if (hex == null || hex.isBlank()) {
            return null;
        }
        String raw = hex.startsWith("#") ? hex.substring(1) : hex;
        // A sign is not a digit, although the parse below would take a leading '+' or '-'.
        if (raw.length() != 6 || raw.startsWith("+") || raw.startsWith("-")) {
            return null;
        }
        try {
            // The parse only checks the digits; its value is discarded, and six hex digits always
            // fit in an int.
            Integer.parseInt(raw, 16);
            return "#" + raw.toUpperCase(Locale.ROOT);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Returns the matching preset's value rather than its id, or null when no id matches ignoring
     * case.
     */
    private static String resolveGradient(String raw) {
        for (TextEffects.GradientPreset preset : TextEffects.GRADIENTS) {
            if (preset.id().equalsIgnoreCase(raw)) {
                return preset.value();
            }
        }
        return null;
    }

    /**
     * True when any preset id equals raw ignoring case.
     */
    private static boolean isNamedPreset(String raw, List<TextEffects.NamedPreset> presets) {
        return presets.stream().anyMatch(p -> p.id().equalsIgnoreCase(raw));
    }

    /**
     * Suggests each value whose lowercase form starts with the lowercased text typed so far; for
     * example, "GL" after the argument start offers every id beginning with "gl". Empty input
     * offers all values.
     */
    private static CompletableFuture<Suggestions> suggest(SuggestionsBuilder builder, Stream<String> values) {
        String remaining = builder.getRemainingLowerCase();
        values.filter(v -> v.toLowerCase(Locale.ROOT).startsWith(remaining)).forEach(builder::suggest);
        return builder.buildFuture();
    }}
