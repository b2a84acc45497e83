// Example host: a console program that plays the game's part, and no more, for the mod on the stand-ins.
// A singleplayer world with one player; it reads lines from standard input (a script can be piped in) and prints
// what the game would show. The loader stand-in (stubs.loader.Launch) starts it after the mod's entrypoints.
package stubs.host;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;

import io.netty.buffer.Unpooled;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;

public final class ExampleHost {
    private static final Map<String, Integer> KEYS = Map.ofEntries(
            Map.entry("escape", 256), Map.entry("enter", 257), Map.entry("tab", 258), Map.entry("backspace", 259),
            Map.entry("delete", 261), Map.entry("right", 262), Map.entry("left", 263), Map.entry("home", 268),
            Map.entry("end", 269), Map.entry("kpenter", 335));

    private final PrintStream out;
    private final Minecraft client = new Minecraft();
    private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    private final FabricClientCommandSource source = new Source();
    private int mouseX;
    private int mouseY;

    private ExampleHost(PrintStream out) {
        this.out = out;
        client.startSingleplayer();
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext() {});
    }

    public static void run(InputStream in, PrintStream out) throws IOException {
        ExampleHost host = new ExampleHost(out);
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.stripLeading();
            if (line.isBlank() || line.startsWith("#")) continue;
            out.println("> " + line);
            try {
                host.handle(line);
            } catch (RuntimeException | IOException e) {
                out.println("[host] " + e);
            }
            // The integrated server takes its turn (tasks, then slot changes to the client), then the client.
            host.server().tick();
            host.client.runAllTasks();
        }
        out.flush();
    }

    private void handle(String line) throws IOException {
        if (line.startsWith("/")) {
            command(line.substring(1).strip());
            return;
        }
        String[] words = line.split(" ", 2);
        String raw = words.length > 1 ? words[1] : "";
        String arg = raw.strip();
        switch (words[0].strip()) {
            case "give" -> give(arg);
            case "select" -> select(Integer.parseInt(arg));
            case "wear" -> wear(arg);
            case "complete" -> complete(raw.startsWith("/") ? raw.substring(1) : raw);
            case "tooltip" -> tooltip();
            case "chat" -> chat();
            case "tick" -> tick(arg.isEmpty() ? 1 : Integer.parseInt(arg));
            case "hud" -> hud();
            case "foil" -> foil();
            case "inventory" -> inventory();
            case "key" -> key(arg);
            case "type" -> type(raw);
            case "click" -> click(arg);
            case "scroll" -> scroll(arg);
            case "shot" -> shot(arg);
            case "screen" -> out.println("screen: " + (screen() == null ? "none" : screen().getClass().getSimpleName()));
            case "server" -> serverStack();
            case "packet" -> packet(arg);
            case "clipboard" -> out.println("clipboard: " + client.keyboardHandler.getClipboard());
            default -> out.println("[host] unknown line: " + line);
        }
    }

    private MinecraftServer server() {
        return client.getSingleplayerServer();
    }

    private Screen screen() {
        return client.gui.screen();
    }

    private ItemStack held() {
        return client.player.getMainHandItem();
    }

    /** The server gives the item, as /give does; the client gets its copy when the server sends the slot. */
    private void give(String arg) {
        String[] parts = arg.split(" ");
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(parts[0]));
        if (item == null || item == Items.AIR) {
            out.println("[host] unknown item: " + parts[0]);
            return;
        }
        int count = parts.length > 1 ? Integer.parseInt(parts[1]) : 1;
        ServerPlayer player = server().getPlayer();
        // This overwrites the selected hotbar slot, unlike the game's /give, which adds the stack
        // to the inventory.
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(item, count));
        out.println("gave " + count + " " + parts[0] + " into hotbar slot " + player.getInventory().getSelectedSlot());
    }

    private void select(int slot) {
        // Both sides are set directly; in the game the client's selection reaches the server as a
        // packet.
        client.player.getInventory().setSelectedSlot(slot);
        server().getPlayer().getInventory().setSelectedSlot(slot);
        out.println("selected hotbar slot " + slot + ": " + held());
    }

    private void wear(String slotName) {
        EquipmentSlot slot = EquipmentSlot.valueOf(switch (slotName) {
            case "head", "chest", "legs", "feet" -> slotName.toUpperCase(Locale.ROOT);
            default -> throw new IllegalArgumentException("wear head|chest|legs|feet");
        });
        ServerPlayer player = server().getPlayer();
        ItemStack stack = player.getMainHandItem();
        player.setItemSlot(slot, stack);
        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        out.println("wearing " + stack + " on " + slotName);
    }

    private void command(String command) {
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            out.println("[error] " + e.getMessage());
        }
    }

    private void complete(String partial) {
        List<Suggestion> suggestions = dispatcher.getCompletionSuggestions(partial, source).join().getList();
        out.println("suggestions: " + suggestions.stream().map(Suggestion::getText).collect(Collectors.joining(" ")));
    }

    private void tooltip() {
        out.println("tooltip:");
        // Advanced lines are always asked for; the game asks for them only while advanced tooltips
        // are turned on.
        for (Component line : held().getTooltipLines(Item.TooltipContext.EMPTY, TooltipFlag.ADVANCED)) {
            out.println("  " + line.getString());
        }
    }

    /** A game message with a link to the held item, through the received-message hooks. */
    private void chat() {
        Component link = held().getDisplayName().copy().withStyle(Style.EMPTY
                .withClickEvent(new ClickEvent("suggest_command", "/give @s " + BuiltInRegistries.ITEM.getKey(held().getItem())))
                .withInsertion(held().getHoverName().getString()));
        Component message = Component.literal("Steve shows ").append(link);
        // Only the MODIFY_GAME hook runs here; Fabric API also fires ALLOW_GAME before it and GAME
        // after it.
        Component shown = ClientReceiveMessageEvents.MODIFY_GAME.invoker().modifyReceivedMessage(message, false);
        out.println("chat: " + shown.getString());
        describeLinks(shown);
    }

    private void describeLinks(Component node) {
        Style style = node.getStyle();
        if (style.getHoverEvent() instanceof HoverEvent.ShowItem showItem) {
            ItemStack shownItem = showItem.item().create();
            out.println("  link \"" + node.getString() + "\" hover: " + shownItem
                    + (style.getClickEvent() == null ? "" : ", click: " + style.getClickEvent().action() + " " + style.getClickEvent().value())
                    + (style.getInsertion() == null ? "" : ", insertion: " + style.getInsertion()));
        }
        node.getSiblings().forEach(this::describeLinks);
    }

    private void tick(int ticks) {
        LocalPlayer player = client.player;
        ClientLevel level = client.level;
        int particlesBefore = level.particles.size();
        int soundsBefore = player.sounds.size();
        for (int i = 0; i < ticks; i++) {
            server().tick();
            client.tick();
        }
        Map<String, List<ClientLevel.SpawnedParticle>> byType = new TreeMap<>(level.particles
                .subList(particlesBefore, level.particles.size()).stream()
                .collect(Collectors.groupingBy(p -> p.type().toString())));
        out.println("ticked " + ticks);
        byType.forEach((type, spawned) -> out.printf(Locale.ROOT, "  particles: %d %s around x=%.2f z=%.2f%n", spawned.size(), type,
                spawned.stream().mapToDouble(ClientLevel.SpawnedParticle::x).average().orElse(0),
                spawned.stream().mapToDouble(ClientLevel.SpawnedParticle::z).average().orElse(0)));
        player.sounds.subList(soundsBefore, player.sounds.size()).forEach(sound -> out.printf(Locale.ROOT,
                "  sound: %s volume %.2f pitch %.2f%n", sound.sound(), sound.volume(), sound.pitch()));
    }

    /** The HUD's selected-item name, as drawn this frame. */
    private void hud() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(client.guiWidth, client.guiHeight);
        client.gui.extractRenderState(graphics);
        out.println("hud:" + (graphics.drawn().isEmpty() ? " nothing drawn" : ""));
        graphics.drawn().forEach(drawn -> out.println("  " + drawn));
    }

    /** The item renderer asks the held stack for foil and gives its layer that foil type. */
    private void foil() {
        boolean foil = held().hasFoil();
        new ItemStackRenderState().newLayer().setFoilType(foil ? ItemStackRenderState.FoilType.STANDARD : ItemStackRenderState.FoilType.NONE);
        out.println("foil: " + foil);
    }

    private void inventory() {
        InventoryScreen screen = new InventoryScreen(client.player);
        client.gui.setScreen(screen);
        int[] at = screen.slotPosition(client.player.inventoryMenu.getSlot(36 + client.player.getInventory().getSelectedSlot()));
        mouseX = at[0] + 8;
        mouseY = at[1] + 8;
        screen.mouseMoved(mouseX, mouseY);
        out.println("screen: inventory, pointer over the held slot at " + mouseX + "," + mouseY);
    }

    /** A key name such as r, enter, escape, tab, optionally with ctrl+ or shift+. */
    private void key(String name) {
        if (requireScreen()) return;
        int modifiers = 0;
        String key = name.toLowerCase(Locale.ROOT);
        while (key.startsWith("ctrl+") || key.startsWith("shift+")) {
            modifiers |= key.startsWith("ctrl+") ? 2 : 1;
            key = key.substring(key.indexOf('+') + 1);
        }
        Integer code = key.length() == 1 ? Integer.valueOf(Character.toUpperCase(key.charAt(0))) : KEYS.get(key);
        if (code == null) {
            out.println("[host] unknown key: " + name);
            return;
        }
        boolean handled = screen().keyPressed(new KeyEvent(code, 0, modifiers));
        out.println("key " + name + (handled ? " handled" : " not handled") + "; screen: "
                + (screen() == null ? "none" : screen().getClass().getSimpleName()));
    }

    private void type(String text) {
        if (requireScreen()) return;
        text.codePoints().forEach(cp -> screen().charTyped(new CharacterEvent(cp, 0)));
        out.println("typed " + text);
    }

    /** Draws a frame first, as the game does, so the screen's click areas are where they were drawn. */
    private void click(String arg) {
        if (requireScreen()) return;
        String[] xy = arg.split(" ");
        mouseX = Integer.parseInt(xy[0]);
        mouseY = Integer.parseInt(xy[1]);
        render();
        Screen screen = screen();
        MouseButtonEvent event = new MouseButtonEvent(mouseX, mouseY, 0, 0);
        boolean handled = screen.mouseClicked(event, false);
        screen.mouseReleased(event);
        out.println("click " + mouseX + "," + mouseY + (handled ? " handled" : " not handled") + "; screen: "
                + (screen() == null ? "none" : screen().getClass().getSimpleName()));
    }

    private void scroll(String arg) {
        if (requireScreen()) return;
        String[] parts = arg.split(" ");
        render();
        boolean handled = screen().mouseScrolled(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), 0, Double.parseDouble(parts[2]));
        out.println("scroll" + (handled ? " handled" : " not handled"));
    }

    /** Renders the open screen to a PNG and prints the strings drawn. */
    private void shot(String file) throws IOException {
        if (requireScreen()) return;
        GuiGraphicsExtractor graphics = render();
        if (!file.isEmpty()) graphics.save(Path.of(file));
        out.println("shot of " + screen().getClass().getSimpleName() + (file.isEmpty() ? "" : " saved to " + file));
        graphics.drawn().stream().filter(drawn -> drawn.text() != null)
                .forEach(drawn -> out.println("  \"" + drawn.text() + "\" at " + drawn.x1() + "," + drawn.y1()));
    }

    private GuiGraphicsExtractor render() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(client.guiWidth, client.guiHeight);
        if (screen() instanceof AbstractContainerScreen<?> container) container.mouseMoved(mouseX, mouseY);
        screen().extractRenderState(graphics, mouseX, mouseY, 0f);
        return graphics;
    }

    private boolean requireScreen() {
        if (screen() == null) out.println("[host] no screen is open");
        return screen() == null;
    }

    private void serverStack() {
        ItemStack stack = server().getPlayer().getMainHandItem();
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        out.println("server: " + stack + " custom data " + (data == null ? "{}" : data));
    }

    /**
     * Bytes arriving at the server on a channel, as any client could send them: fields int:N, bool:B and text:REST
     * (text takes the rest of the line).
     */
    private void packet(String arg) {
        String[] parts = arg.split(" ", 2);
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        String rest = parts.length > 1 ? parts[1] : "";
        while (!rest.isEmpty()) {
            if (rest.startsWith("text:")) {
                buffer.writeUtf(rest.substring(5));
                break;
            }
            String[] field = rest.split(" ", 2);
            if (field[0].startsWith("int:")) buffer.writeVarInt(Integer.parseInt(field[0].substring(4)));
            else if (field[0].startsWith("bool:")) buffer.writeBoolean(Boolean.parseBoolean(field[0].substring(5)));
            else throw new IllegalArgumentException("packet fields are int:N, bool:B or text:REST");
            rest = field.length > 1 ? field[1] : "";
        }
        ServerPlayNetworking.receive(new CustomPacketPayload.Type<>(Identifier.parse(parts[0])), buffer, server());
        out.println("packet sent on " + parts[0]);
    }

    /** The player as the source of client commands: replies go to chat, here the console. */
    private final class Source implements FabricClientCommandSource {
        @Override
        public void sendFeedback(Component message) {
            out.println("[chat] " + message.getString());
        }

        @Override
        public void sendError(Component message) {
            out.println("[error] " + message.getString());
        }

        @Override
        public Minecraft getClient() {
            return client;
        }

        @Override
        public LocalPlayer getPlayer() {
            return client.player;
        }
    }
}
