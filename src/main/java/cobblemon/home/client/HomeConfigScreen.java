/*
 * A settings screen with one toggle, for cross-world transfers, and a Done button that returns to
 * the screen it was opened from. init works out two flags before building the widgets: whether the
 * player may edit, and whether they are on a remote server. Those flags pick the button label, the
 * tooltip and the warning line drawn in render. A toggle changes the local ModConfig at once and,
 * on a remote server, also sends the new value to the server. The config is written to disk only
 * when editing is allowed and no remote server is involved, on Done or on close.
 */
package cobblemon.home.client;

import cobblemon.home.config.ModConfig;
import cobblemon.home.network.ClientPacketHandler;
import cobblemon.home.network.client.UpdateConfigPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class HomeConfigScreen extends Screen {
    private final Screen parent;
    
    private static final int BUTTON_WIDTH = 310;
    private static final int BUTTON_HEIGHT = 20;
    private static final int SPACING = 24;
    
    private Button transfersButton;
    private Component tooltip;
    private boolean canEditConfig;
    private boolean isOnServer;
    
    public HomeConfigScreen(Screen parent) {

        super(Component.translatable("config.cobblemon_home.title"));
        this.parent = parent;
    }
    
    @Override
    protected void init() {
        super.init();
        ModConfig config = ModConfig.get();
        Minecraft mc = Minecraft.getInstance();
        
        // Check if player can edit config (OP or singleplayer)
        this.canEditConfig = canPlayerEditConfig();
        // True only when there is no integrated server but a server entry exists. On the title
        // screen both are absent, so the value is false and edits are saved locally.
        this.isOnServer = mc.getSingleplayerServer() == null && mc.getCurrentServer() != null;
        
        // Set tooltip based on context
        if (canEditConfig) {
            if (isOnServer) {
                this.tooltip = Component.translatable("config.cobblemon_home.permission_granted")
                    .append("\n")
                    .append(Component.translatable("config.cobblemon_home.changes_immediate"));
            } else {
                this.tooltip = Component.translatable("config.cobblemon_home.allow_cross_world_transfers.tooltip");
            }
        } else {
            this.tooltip = Component.translatable("config.cobblemon_home.server_owner_only");
        }
        
        // The toggle is centred at y 80; with a width of 400 its left edge is 200 - 155 = 45.
        int centerX = this.width / 2;
        int startY = 80;
        
        // Create config button
        this.transfersButton = this.addRenderableWidget(Button.builder(
            getTransfersButtonText(),
            button -> {
                if (canEditConfig) {
                    // The current value is read at click time, so each click flips whatever is
                    // stored now.
                    boolean newValue = !config.getAllowCrossWorldTransfers();
                    config.setAllowCrossWorldTransfers(newValue);
                    // The label is rebuilt after the change because getTransfersButtonText reads
                    // the value back from ModConfig.
                    button.setMessage(getTransfersButtonText());
                    
                    // If on server, send update packet
                    if (isOnServer) {
                        ClientPacketHandler.sendToServer(new UpdateConfigPacket(newValue));
                    }
                }
            })
            .bounds(centerX - BUTTON_WIDTH / 2, startY, BUTTON_WIDTH, BUTTON_HEIGHT)
            .build());
        
        // Non-editors see a disabled button; the click handler also checks canEditConfig.
        this.transfersButton.active = canEditConfig;
        
        // Done button (only save if singleplayer)
        this.addRenderableWidget(Button.builder(
            CommonComponents.GUI_DONE,
            button -> {
                // Only save locally if singleplayer
                if (canEditConfig && !isOnServer) {
                    ModConfig.save();
                }
                // The parent screen is restored whether or not anything was saved.
                this.minecraft.setScreen(parent);
            })
            .bounds(centerX - 100, this.height - 27, 200, BUTTON_HEIGHT)
            .build());
    }
    
    /**
     * Check if the player can edit the config.
     * Players can edit if:
     * - No world is loaded, e.g. from the title screen (only the local config is involved)
     * - They're in singleplayer (no permission check)
     * - They're an operator on a multiplayer server (permission level 3+)
     */
    private boolean canPlayerEditConfig() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return true;
        
        // Singleplayer - always allow
        if (mc.getSingleplayerServer() != null) {
            return true;
        }
        
        // Multiplayer - check OP status
        return mc.player.hasPermissions(3);
    }
    
    private Component getTransfersButtonText() {
        boolean enabled = ModConfig.get().getAllowCrossWorldTransfers();
        
        // The read-only label is built as plain text with § colour codes (7 gray, 8 dark gray).
        // The translations are resolved to strings when the label is built.
        if (!canEditConfig) {
            return Component.literal("§7" + Component.translatable("config.cobblemon_home.allow_cross_world_transfers").getString() + ": " + 
                (enabled ? "§8ON" : "§8OFF") + " §7(" + Component.translatable("config.cobblemon_home.server_controlled").getString() + ")");
        }
        
        Component status = enabled ? 
            Component.translatable("config.cobblemon_home.option.on") : 
            Component.translatable("config.cobblemon_home.option.off");
        
        return Component.translatable("config.cobblemon_home.allow_cross_world_transfers")
            .append(": ")
            .append(status);
    }
    
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Render semi-transparent dark background
        graphics.fill(0, 0, this.width, this.height, 0xD0101010);
    }
    
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        
        // Title
        graphics.drawCenteredString(this.font, this.title, this.width / 2, 20, 0xFFFFFF);
        
        // Permission info
        Component warning;
        if (canEditConfig) {
            if (isOnServer) {
                warning = Component.translatable("config.cobblemon_home.server_operator");
            } else {
                warning = Component.translatable("config.cobblemon_home.warning");
            }
        } else {
            warning = Component.translatable("config.cobblemon_home.server_admin_only");
        }
        
        // The colour follows the same cases as the message: green for an operator on a server,
        // light red for local editing, gray for read-only.
        graphics.drawCenteredString(this.font, warning, this.width / 2, 40,
            canEditConfig ? (isOnServer ? 0x55FF55 : 0xFF6B6B) : 0x888888);
        
        // Render tooltip if hovering over config button
        if (transfersButton.isHovered()) {
            graphics.renderTooltip(this.font, tooltip, mouseX, mouseY);
        }
    }
    
    @Override
    public void onClose() {
        // Only save if singleplayer
        if (canEditConfig && !isOnServer) {
            ModConfig.save();
        }
        this.minecraft.setScreen(parent);
    }
}
