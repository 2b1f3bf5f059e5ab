package cobblemon.home.client;

import cobblemon.home.config.ModConfig;
import cobblemon.home.network.ClientPacketHandler;
import cobblemon.home.network.HomeSnapshotData;
import cobblemon.home.network.PartyPokemonData;
import cobblemon.home.network.client.RequestDepositPacket;
import cobblemon.home.network.client.RequestTransferToLocalPacket;
import cobblemon.home.network.client.RequestWithdrawPacket;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Species;
import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * GUI for viewing and managing stored Pokémon - Cobblemon style
 */
public class HomeScreen extends Screen {

    // Layout constants
    private static final int COLS = 6;
    private static final int ROWS = 5;
    private static final int SLOT_SIZE = 32;
    private static final int SLOT_PADDING = 4;

    private static final int BOX_WIDTH = 240;
    private static final int BOX_HEIGHT = 184;
    private static final int GUI_WIDTH = 340;
    private static final int GUI_HEIGHT = 264;

    // Color palette - navy/steel theme
    private static final int PANEL_BG = 0xFF182034;
    private static final int HEADER_BG = 0xFF1E2A44;
    private static final int SECTION_BG = 0xFF1C263C;
    private static final int BORDER_COLOR = 0xFF32466E;
    private static final int BORDER_HIGHLIGHT = 0xFF466496;
    private static final int ACCENT_COLOR = 0xFF508CDC;
    private static final int ACCENT_SECONDARY = 0xFF64C896;
    private static final int TEXT_PRIMARY = 0xFFDCE6FA;
    private static final int TEXT_SECONDARY = 0xFF96AAC8;
    private static final int TEXT_DIM = 0xFF647896;

    private static final int COLOR_SLOT_EMPTY = 0xFF232D46;
    private static final int COLOR_SLOT_AVAILABLE = 0xFF284637;
    private static final int COLOR_SLOT_IN_WORLD = 0xFF32374B;
    private static final int COLOR_SLOT_UNAVAILABLE = 0xFF46282D;
    private static final int COLOR_SLOT_SELECTED = 0xFF3C5A8C;
    private static final int COLOR_SLOT_HOVER = 0xFF466496;

    // Status colors and aliases of the palette
    private static final int COLOR_GREEN = 0xFF78DC78;
    private static final int COLOR_RED = 0xFFDC6464;
    private static final int COLOR_YELLOW = 0xFFF0C850;
    private static final int COLOR_BLUE = 0xFF64A0F0;
    private static final int COLOR_TEXT = TEXT_PRIMARY;
    private static final int COLOR_TEXT_DIM = TEXT_DIM;
    private static final int COLOR_BG_DARK = PANEL_BG;
    private static final int COLOR_BG_PANEL = SECTION_BG;
    private static final int COLOR_BORDER = BORDER_COLOR;

    private int guiLeft;
    private int guiTop;
    private int currentPage = 0;
    private HomeSnapshotData selectedSnapshot = null;
    private HomeSnapshotData hoveredSnapshot = null;

    // Search and filter
    private String searchQuery = "";
    private boolean showOnlyShiny = false;
    private int sortMode = 0; // 0=name, 1=level desc, 2=level asc, 3=timestamp (recently added)
    private EditBox searchBox;
    private List<HomeSnapshotData> filteredSnapshots = new ArrayList<>();

    // Favorites filter
    private boolean showOnlyFavorites = false;

    // Missing Pokémon view
    private boolean showMissing = false;
    private List<String> missingSpecies = new ArrayList<>();
    private String hoveredMissingSpecies = null;

    // Party Pokémon from server
    private List<PartyPokemonData> partyPokemon = new ArrayList<>();
    private PartyPokemonData hoveredPartyPokemon = null;

    // Selection mode for inter-world transfers
    private boolean selectionMode = false;
    private Set<UUID> selectedPokemonUuids = new HashSet<>();
    private Button selectButton;
    private Button transferButton;

    public HomeScreen() {
        super(Component.literal(""));
    }

    /**
     * Sets party Pokémon data from server
     */
    public void setPartyPokemon(List<PartyPokemonData> partyData) {
        this.partyPokemon = partyData;
    }

    @Override
    protected void init() {
        super.init();

        // This centers the fixed 340x264 panel. On a screen narrower than 340 the result is
        // negative and the panel runs off the left edge.
        guiLeft = (width - GUI_WIDTH) / 2;
        guiTop = (height - GUI_HEIGHT) / 2;

        // Use cached party data if available
        List<PartyPokemonData> cachedParty = ClientPacketHandler.getCachedPartyData();
        // An empty cache is not applied, so data already set through setPartyPokemon is kept when
        // init runs again, for example on resize.
        if (!cachedParty.isEmpty()) {
            setPartyPokemon(cachedParty);
        }

        // Button positions
        int buttonY = guiTop + GUI_HEIGHT - 22;

        // Search row position
        int searchY = guiTop + 30;

        // Search box
        searchBox = new EditBox(this.font, guiLeft + 20, searchY, 80, 14, Component.literal("Search"));
        searchBox.setMaxLength(20);
        searchBox.setBordered(true);
        // init can run again while the screen stays open, and restoring the query here keeps the
        // typed search across that rebuild.
        searchBox.setValue(searchQuery);
        searchBox.setHint(Component.translatable("gui.cobblemon_home.search"));
        // Every keystroke re-filters and resets to page 0.
        searchBox.setResponder(text -> {
            searchQuery = text;
            applyFilters();
        });
        this.addRenderableWidget(searchBox);

        // Filter buttons
        int filterX = guiLeft + 105;

        // Shiny filter toggle
        this.addRenderableWidget(Button.builder(
            Component.literal(showOnlyShiny ? "§e★" : "☆"),
            btn -> {
                showOnlyShiny = !showOnlyShiny;
                btn.setMessage(Component.literal(showOnlyShiny ? "§e★" : "☆"));
                applyFilters();
            }
        ).bounds(filterX, searchY, 16, 16).build());

        // Favorites filter
        this.addRenderableWidget(Button.builder(
            Component.literal(showOnlyFavorites ? "§c♥" : "♡"),
            btn -> {
                showOnlyFavorites = !showOnlyFavorites;
                btn.setMessage(Component.literal(showOnlyFavorites ? "§c♥" : "♡"));
                applyFilters();
            }
        ).bounds(filterX + 18, searchY, 16, 16).build());

        // Sort mode button
        this.addRenderableWidget(Button.builder(
            Component.literal(getSortLabel()),
            btn -> {
                // The modulo keeps sortMode in 0..3 and cycles 3 back to 0. Changing the number of
                // modes means updating this 4, getSortLabel and getComparator together.
                sortMode = (sortMode + 1) % 4; // 4 modes: 0=name, 1=level desc, 2=level asc, 3=timestamp
                btn.setMessage(Component.literal(getSortLabel()));
                applyFilters();
            }
        ).bounds(filterX + 36, searchY, 32, 16).build());

        // Missing toggle button
        this.addRenderableWidget(Button.builder(
            Component.literal(showMissing ? "§c?" : "?"),
            btn -> {
                showMissing = !showMissing;
                btn.setMessage(Component.literal(showMissing ? "§c?" : "?"));
                applyFilters();
            }
        ).bounds(filterX + 70, searchY, 16, 16).build());

        // Navigation buttons
        this.addRenderableWidget(Button.builder(
            Component.literal("◀"),
            btn -> prevPage()
        ).bounds(guiLeft + 10, buttonY, 25, 20).build());

        this.addRenderableWidget(Button.builder(
            Component.literal("▶"),
            btn -> nextPage()
        ).bounds(guiLeft + 40, buttonY, 25, 20).build());

        int closeWidth = 40;
        int transferWidth = 55;
        int selectWidth = 45;
        int buttonSpacing = 4;
        // Buttons are laid out right to left from this edge. Each width plus spacing is subtracted
        // in turn, so Close, then Transfer, then Select.
        int rightEdge = guiLeft + GUI_WIDTH - 10;

        // Close button (rightmost)
        this.addRenderableWidget(Button.builder(
            Component.translatable("gui.cobblemon_home.close"),
            btn -> this.onClose()
        ).bounds(rightEdge - closeWidth, buttonY, closeWidth, 20).build());

        // Only show transfer buttons if allowed in config
        if (ModConfig.isAllowCrossWorldTransfers()) {
            // Transfer button (middle)
            transferButton = Button.builder(
                Component.translatable("gui.cobblemon_home.transfer"),
                btn -> {
                    // Clicking with nothing selected does nothing. Otherwise the set is copied
                    // into a new list before clear() below empties it.
                    if (!selectedPokemonUuids.isEmpty()) {
                        ClientPacketHandler.sendToServer(
                            new RequestTransferToLocalPacket(
                                new ArrayList<>(selectedPokemonUuids)
                            )
                        );
                        selectedPokemonUuids.clear();
                        selectionMode = false;
                        // The label is reset without the check prefix to match selectionMode being
                        // set to false.
                        selectButton.setMessage(Component.translatable("gui.cobblemon_home.select_mode"));
                    }
                }
            ).bounds(rightEdge - closeWidth - buttonSpacing - transferWidth, buttonY, transferWidth, 20).build();
            this.addRenderableWidget(transferButton);

            // Select button (leftmost)
            selectButton = Button.builder(
                Component.translatable("gui.cobblemon_home.select_mode"),
                btn -> {
                    selectionMode = !selectionMode;
                    // Leaving selection mode drops any picks, so they cannot be sent later by the
                    // transfer button.
                    if (!selectionMode) {
                        selectedPokemonUuids.clear();
                    }
                    btn.setMessage(Component.literal(selectionMode ? "§a✓ " : "")
                        .append(Component.translatable("gui.cobblemon_home.select_mode")));
                }
            ).bounds(rightEdge - closeWidth - buttonSpacing - transferWidth - buttonSpacing - selectWidth, buttonY, selectWidth, 20).build();
            this.addRenderableWidget(selectButton);
        }

        // This runs after widgets exist so the first frame already shows the filtered list.
        applyFilters();
    }

    private String getSortLabel() {
        return switch (sortMode) {
            case 0 -> "A-Z";
            case 1 -> "Lv↓";
            case 2 -> "Lv↑";
            case 3 -> "New";
            default -> "A-Z";
        };
    }

    private void applyFilters() {
        List<HomeSnapshotData> snapshots = ClientPacketHandler.getCachedSnapshots();

        // If showing missing, calculate missing species instead
        if (showMissing) {
            calculateMissingSpecies(snapshots);
            // In missing mode the snapshot list is emptied, so any snapshot-based hover, click or
            // paging logic sees nothing and only missingSpecies is paged.
            filteredSnapshots = new ArrayList<>();
        } else {
            // Outside missing mode the missing list is cleared so stale species do not linger in
            // the page count.
            missingSpecies.clear();

            // Filters are applied in the order search, shiny, favorites. All must pass, and the
            // result is then sorted with favorites first.
            filteredSnapshots = snapshots.stream()
                .filter(s -> {
                    if (!searchQuery.isEmpty()) {
                        // Matching is case-insensitive and a plain substring test on either the
                        // display name or the species name. With Locale.ROOT, lowercasing does not
                        // change with the player's locale.
                        String query = searchQuery.toLowerCase(Locale.ROOT);
                        String pokemonName = s.getDisplayName().toLowerCase(Locale.ROOT);
                        String speciesName = s.speciesName().toLowerCase(Locale.ROOT);
                        if (!pokemonName.contains(query) && !speciesName.contains(query)) {
                            return false;
                        }
                    }
                    if (showOnlyShiny && !s.isShiny()) return false;
                    if (showOnlyFavorites && !FavoritesManager.isFavorite(s.pokemonUuid())) return false;
                    return true;
                })
                .sorted(getComparator())
                .collect(Collectors.toList());
        }

        // Any change to the filter, sort or cached data jumps back to page 0. Without this, a
        // narrower result could leave currentPage past the last page and show only empty slots.
        currentPage = 0;
        // The selection is dropped because the selected object may no longer be in
        // filteredSnapshots after re-filtering.
        selectedSnapshot = null;
    }

    /**
     * Calculate which species from the full registry are not in the owned snapshots
     */
    private void calculateMissingSpecies(List<HomeSnapshotData> snapshots) {
        // Build a set of owned species names (lowercase for comparison)
        Set<String> ownedSpecies = snapshots.stream()
            .map(s -> s.speciesName().toLowerCase(Locale.ROOT))
            .collect(Collectors.toSet());

        // Get all species from the registry via reflection
        missingSpecies = new ArrayList<>();
        try {
            // The species collection is looked up by reflection on a method named getSpecies. If
            // the lookup or invoke fails, the catch below leaves the missing list empty, and
            // missing mode then shows no slots.
            Method getSpeciesMethod = PokemonSpecies.class.getMethod("getSpecies");
            @SuppressWarnings("unchecked")
            Collection<Species> allSpecies =
                (Collection<Species>) getSpeciesMethod.invoke(PokemonSpecies.INSTANCE);

            for (Species species : allSpecies) {
                String speciesName = species.getName().toLowerCase(Locale.ROOT);
                if (!ownedSpecies.contains(speciesName)) {
                    // Membership is tested in lowercase, but the registry spelling is stored so it
                    // can be shown as is.
                    missingSpecies.add(species.getName()); // Keep original case for display
                }
            }

            // Sort alphabetically
            missingSpecies.sort(String::compareToIgnoreCase);
        } catch (Exception e) {
            // If we can't get species list, leave empty
            missingSpecies.clear();
        }
    }

    /**
     * Returns a comparator that puts favorites first, then sorts by the selected mode
     */
    private Comparator<HomeSnapshotData> getComparator() {
        // First sort by favorite status (favorites first)
        Comparator<HomeSnapshotData> favFirst = Comparator.comparing(
            s -> FavoritesManager.isFavorite(s.pokemonUuid()) ? 0 : 1
        );

        // Then by selected sort mode
        Comparator<HomeSnapshotData> secondary = switch (sortMode) {
            case 0 -> Comparator.comparing(s -> s.getDisplayName().toLowerCase(Locale.ROOT));  // A-Z
            // reversed() applies only to the level comparator. It is reversed before being
            // chained, so the favorites-first ordering is not flipped.
            case 1 -> Comparator.comparingInt(HomeSnapshotData::level).reversed();  // Level high first
            case 2 -> Comparator.comparingInt(HomeSnapshotData::level);            // Level low first
            // A larger timestamp means newer, so reversing puts the most recently added first.
            case 3 -> Comparator.comparingLong(HomeSnapshotData::snapshotTimestamp).reversed(); // Newest first
            default -> Comparator.comparing(s -> s.getDisplayName().toLowerCase(Locale.ROOT));
        };

        return favFirst.thenComparing(secondary);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Dark backdrop
        graphics.fill(0, 0, this.width, this.height, color(0, 0, 0, 160));

        // Fancy main panel with shadow effect
        drawFancyPanel(graphics, guiLeft, guiTop, GUI_WIDTH, GUI_HEIGHT);

        // Header with accent color
        drawHeader(graphics, guiLeft, guiTop, GUI_WIDTH);

        // Calculate stats - unique Pokémon species count and shiny count
        List<HomeSnapshotData> allSnapshots = ClientPacketHandler.getCachedSnapshots();
        long shinyCount = allSnapshots.stream().filter(HomeSnapshotData::isShiny).count();
        // The count is of distinct raw species names across all cached snapshots, ignoring the
        // current filters.
        long uniqueSpecies = allSnapshots.stream().map(HomeSnapshotData::speciesName).distinct().count();
        String statsText = uniqueSpecies + "/1025 §e★" + shinyCount;
        // The color code is stripped before measuring, so the right-aligned width matches the
        // visible text.
        graphics.drawString(this.font, statsText, guiLeft + GUI_WIDTH - font.width(statsText.replace("§e", "")) - 14, guiTop + 10, TEXT_SECONDARY, false);

        // Main storage area with recessed panel
        int boxX = guiLeft + 10;
        int boxY = guiTop + 28;
        drawSectionPanel(graphics, boxX, boxY, BOX_WIDTH, BOX_HEIGHT + 26);

        // Reset hovered and render slots
        hoveredSnapshot = null;
        // hoveredSnapshot is cleared before slots render, and renderSlots sets it again only if
        // the mouse is over a filled slot. Click handling reads the value from the last frame.
        renderSlots(graphics, boxX + 10, boxY + 22, mouseX, mouseY);

        // Page indicator
        int totalItems = showMissing ? missingSpecies.size() : filteredSnapshots.size();
        // Ceiling division with a floor of one page. For example, 31 items give (31+29)/30 = 2
        // pages, and 0 items still show "1/1".
        int totalPages = Math.max(1, (totalItems + (COLS * ROWS) - 1) / (COLS * ROWS));
        String pageInfo = Component.translatable("gui.cobblemon_home.page").getString() + " " + (currentPage + 1) + "/" + totalPages;
        if (showMissing) {
            pageInfo = "§c" + Component.translatable("gui.cobblemon_home.missing").getString() + ": " + missingSpecies.size() + " §7| " + pageInfo;
        } else if (!searchQuery.isEmpty() || showOnlyShiny) {
            pageInfo = filteredSnapshots.size() + " " + Component.translatable("gui.cobblemon_home.found").getString() + " | " + pageInfo;
        }
        graphics.drawCenteredString(this.font, pageInfo, guiLeft + BOX_WIDTH / 2 + 10, guiTop + GUI_HEIGHT - 24, TEXT_SECONDARY);

        // Party Pokémon panel (on the right side) - recessed panel
        int partyX = guiLeft + BOX_WIDTH + 15;
        int partyY = guiTop + 32;
        renderPartySlots(graphics, partyX, partyY, mouseX, mouseY);

        // Render buttons
        for (GuiEventListener child : this.children()) {
            if (child instanceof Renderable renderable) {
                renderable.render(graphics, mouseX, mouseY, partialTick);
            }
        }

        // Tooltip - rendered absolutely last to be on top of everything
        if (hoveredSnapshot != null) {
            renderTooltip(graphics, mouseX, mouseY);
        }

        // Missing Pokémon tooltip
        if (hoveredMissingSpecies != null) {
            renderMissingTooltip(graphics, mouseX, mouseY);
        }

        // Render tooltips for buttons last so they appear on top
        if (selectButton != null && selectButton.isHovered()) {
            renderButtonTooltip(graphics, mouseX, mouseY, Component.translatable("gui.cobblemon_home.select_mode.tooltip").getString());
        } else if (transferButton != null && transferButton.isHovered()) {
            renderButtonTooltip(graphics, mouseX, mouseY, Component.translatable("gui.cobblemon_home.transfer.tooltip").getString());
        }
    }

    /**
     * Renders a tooltip for buttons in the lower right area
     */
    private void renderButtonTooltip(GuiGraphics graphics, int mouseX, int mouseY, String text) {
        var matrices = graphics.pose();
        matrices.pushPose();
        // Lifting to z=400 keeps the tooltip above slot overlays at z=100.
        matrices.translate(0, 0, 400);

        int padding = 6;
        int textWidth = this.font.width(text);
        int tooltipWidth = textWidth + padding * 2;
        int tooltipHeight = 12 + padding * 2 - 2;

        // Position above and to the right of mouse
        int tooltipX = mouseX + 12;
        int tooltipY = mouseY - tooltipHeight - 4;

        // Keep tooltip on screen
        if (tooltipX + tooltipWidth > this.width) tooltipX = this.width - tooltipWidth - 4;
        // If there is no room above the cursor, the tooltip flips below it.
        if (tooltipY < 4) tooltipY = mouseY + 12;
        if (tooltipX < 4) tooltipX = 4;

        // Draw tooltip box with stylish look
        graphics.fill(tooltipX, tooltipY, tooltipX + tooltipWidth, tooltipY + tooltipHeight, color(16, 24, 40, 240));
        graphics.fill(tooltipX - 1, tooltipY - 1, tooltipX + tooltipWidth + 1, tooltipY, ACCENT_COLOR);
        graphics.fill(tooltipX - 1, tooltipY + tooltipHeight, tooltipX + tooltipWidth + 1, tooltipY + tooltipHeight + 1, color(40, 60, 100, 255));
        graphics.fill(tooltipX - 1, tooltipY, tooltipX, tooltipY + tooltipHeight, color(50, 80, 130, 255));
        graphics.fill(tooltipX + tooltipWidth, tooltipY, tooltipX + tooltipWidth + 1, tooltipY + tooltipHeight, color(50, 80, 130, 255));

        // Draw the text
        graphics.drawString(this.font, text, tooltipX + padding, tooltipY + padding, TEXT_PRIMARY, false);

        matrices.popPose();
    }

    // ==================== UI Helper Methods ====================

    /**
     * Draws a fancy main panel with borders and gradient-like effect
     */
    private void drawFancyPanel(GuiGraphics graphics, int x, int y, int width, int height) {
        // Main background
        graphics.fill(x, y, x + width, y + height, PANEL_BG);

        // Outer border
        graphics.fill(x, y, x + width, y + 2, BORDER_COLOR);
        graphics.fill(x, y + height - 2, x + width, y + height, BORDER_COLOR);
        graphics.fill(x, y, x + 2, y + height, BORDER_COLOR);
        graphics.fill(x + width - 2, y, x + width, y + height, BORDER_COLOR);

        // Inner highlight (top-left light effect)
        graphics.fill(x + 2, y + 2, x + width - 2, y + 3, BORDER_HIGHLIGHT);
        graphics.fill(x + 2, y + 2, x + 3, y + height - 2, BORDER_HIGHLIGHT);

        // Bottom-right shadow
        graphics.fill(x + 3, y + height - 3, x + width - 2, y + height - 2, color(15, 20, 35, 255));
        graphics.fill(x + width - 3, y + 3, x + width - 2, y + height - 2, color(15, 20, 35, 255));
    }

    /**
     * Draws an elegant header with accent line
     */
    private void drawHeader(GuiGraphics graphics, int x, int y, int width) {
        // Header background
        graphics.fill(x + 2, y + 2, x + width - 2, y + 26, HEADER_BG);

        // Accent line on left side
        graphics.fill(x + 8, y + 6, x + 10, y + 22, ACCENT_COLOR);

        // Title text
        String title = Component.translatable("gui.cobblemon_home.title").getString();
        graphics.drawString(this.font, "§l" + title, x + 16, y + 10, TEXT_PRIMARY, true);

        // Bottom divider
        graphics.fill(x + 8, y + 26, x + width - 8, y + 27, BORDER_COLOR);
    }

    /**
     * Draws a section panel with subtle border
     */
    private void drawSectionPanel(GuiGraphics graphics, int x, int y, int width, int height) {
        // Section background
        graphics.fill(x, y, x + width, y + height, SECTION_BG);

        // Subtle border
        graphics.fill(x, y, x + width, y + 1, BORDER_COLOR);
        graphics.fill(x, y + height - 1, x + width, y + height, color(15, 20, 35, 255));
        graphics.fill(x, y, x + 1, y + height, BORDER_COLOR);
        graphics.fill(x + width - 1, y, x + width, y + height, color(15, 20, 35, 255));

        // Inner top highlight
        graphics.fill(x + 1, y + 1, x + width - 1, y + 2, color(40, 55, 85, 255));
    }

    /**
     * Draws a green-themed section panel for party Pokemon
     */
    private void drawPartySectionPanel(GuiGraphics graphics, int x, int y, int width, int height) {
        // Green-tinted section background colors
        int greenBg = color(24, 45, 35, 255);       // Greenish dark background
        int greenBorder = color(45, 90, 65, 255);   // Greenish border
        int greenHighlight = color(55, 100, 75, 255); // Green inner highlight
        int greenShadow = color(15, 30, 22, 255);   // Green shadow

        // Section background with green tint
        graphics.fill(x, y, x + width, y + height, greenBg);

        // Subtle green border
        graphics.fill(x, y, x + width, y + 1, greenBorder);
        graphics.fill(x, y + height - 1, x + width, y + height, greenShadow);
        graphics.fill(x, y, x + 1, y + height, greenBorder);
        graphics.fill(x + width - 1, y, x + width, y + height, greenShadow);

        // Inner top highlight
        graphics.fill(x + 1, y + 1, x + width - 1, y + 2, greenHighlight);
    }

    /**
     * Renders a tooltip for missing (not caught) Pokémon
     */
    private void renderMissingTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        List<String> lines = new ArrayList<>();

        // Species name
        lines.add("§c✗ " + hoveredMissingSpecies);
        lines.add("§7" + Component.translatable("gui.cobblemon_home.tooltip.not_caught").getString());

        var matrices = graphics.pose();
        matrices.pushPose();
        matrices.translate(0, 0, 400);

        int maxWidth = 0;
        for (String line : lines) {
            // Format codes (§ plus one character) take no width on screen, so they are removed
            // before measuring.
            int w = this.font.width(line.replaceAll("§.", ""));
            if (w > maxWidth) maxWidth = w;
        }

        int padding = 6;
        int lineHeight = 11;
        int tooltipWidth = maxWidth + padding * 2;
        // Two lines: 2*11 + 12 - 2 = 32 pixels tall.
        int tooltipHeight = lines.size() * lineHeight + padding * 2 - 2;

        int tooltipX = mouseX + 12;
        int tooltipY = mouseY - 12;

        if (tooltipX + tooltipWidth > this.width) tooltipX = this.width - tooltipWidth - 4;
        if (tooltipY + tooltipHeight > this.height) tooltipY = this.height - tooltipHeight - 4;
        if (tooltipX < 4) tooltipX = 4;
        if (tooltipY < 4) tooltipY = 4;

        // Red-bordered tooltip for missing Pokemon
        int bgColor = 0xE8101020;    // Dark navy background
        int borderTop = 0xFFAA3333;  // Red border
        int borderSide = 0xFF663333; // Dark red border

        graphics.fill(tooltipX, tooltipY, tooltipX + tooltipWidth, tooltipY + tooltipHeight, bgColor);
        graphics.fill(tooltipX - 1, tooltipY - 1, tooltipX + tooltipWidth + 1, tooltipY, borderTop);
        graphics.fill(tooltipX - 1, tooltipY + tooltipHeight, tooltipX + tooltipWidth + 1, tooltipY + tooltipHeight + 1, 0xFF882222);
        graphics.fill(tooltipX - 1, tooltipY, tooltipX, tooltipY + tooltipHeight, borderSide);
        graphics.fill(tooltipX + tooltipWidth, tooltipY, tooltipX + tooltipWidth + 1, tooltipY + tooltipHeight, borderSide);

        int textY = tooltipY + padding;
        for (String line : lines) {
            graphics.drawString(this.font, line, tooltipX + padding, textY, 0xFFFFFF, false);
            textY += lineHeight;
        }

        matrices.popPose();
    }

    private void renderSlots(GuiGraphics graphics, int startX, int startY, int mouseX, int mouseY) {
        // Page slicing: page p shows indices p*30 .. p*30+29 of the active list (COLS*ROWS = 6*5 =
        // 30). Page 2 starts at index 60. Indices past the list end draw as empty slots rather
        // than throwing.
        int startIdx = currentPage * (COLS * ROWS);

        // Reset missing species hover
        hoveredMissingSpecies = null;

        // Get the list to display
        List<?> displayList = showMissing ? missingSpecies : filteredSnapshots;

        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                int idx = startIdx + row * COLS + col;
                int x = startX + col * (SLOT_SIZE + SLOT_PADDING);
                int y = startY + row * (SLOT_SIZE + SLOT_PADDING);

                // Check if mouse is hovering - definitive check using exact slot bounds
                boolean isHovered = mouseX >= x && mouseX < x + SLOT_SIZE &&
                                    mouseY >= y && mouseY < y + SLOT_SIZE;

                if (idx < displayList.size()) {
                    if (showMissing) {
                        // Render missing species slot
                        String species = missingSpecies.get(idx);
                        renderMissingSlot(graphics, x, y, species, isHovered);
                        if (isHovered) {
                            hoveredMissingSpecies = species;
                        }
                    } else {
                        HomeSnapshotData snapshot = filteredSnapshots.get(idx);
                        renderPokemonSlot(graphics, x, y, snapshot, isHovered);
                        if (isHovered) {
                            hoveredSnapshot = snapshot;
                        }
                    }
                } else {
                    drawSlotBackground(graphics, x, y, COLOR_SLOT_EMPTY, false, false);
                }
            }
        }
    }

    /**
     * Renders a slot for a missing (not caught) Pokémon
     */
    private void renderMissingSlot(GuiGraphics graphics, int x, int y, String species, boolean hovered) {
        // Dark gray background for missing slots
        int missingColor = 0xFF1A1A2E;

        drawSlotBackground(graphics, x, y, missingColor, false, hovered);

        // Convert species name to sprite filename
        String spriteKey = species.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");

        // Try to load sprite with darkened/grayed effect
        ResourceLocation spriteLocation = ResourceLocation.fromNamespaceAndPath("cobblemon_home", "textures/pokemon/" + spriteKey + ".png");

        try {
            // blit draws a placeholder for a missing texture, so a missing sprite is looked up first
            this.minecraft.getResourceManager().getResourceOrThrow(spriteLocation);
            int spriteSize = SLOT_SIZE - 4;
            int spriteX = x + 2;
            int spriteY = y + 2;

            // Draw with darkened/grayed color
            graphics.setColor(0.3f, 0.3f, 0.3f, 0.6f);
            graphics.blit(spriteLocation, spriteX, spriteY, 0, 0, spriteSize, spriteSize, spriteSize, spriteSize);
            graphics.setColor(1f, 1f, 1f, 1f);
        } catch (Exception e) {
            // Fallback - show "?"
            graphics.drawCenteredString(this.font, "§8?", x + SLOT_SIZE / 2, y + SLOT_SIZE / 2 - 4, COLOR_TEXT_DIM);
        }

        // Red X overlay
        var matrices = graphics.pose();
        matrices.pushPose();
        // Overlays are drawn at z=100 so they sit above the sprite.
        matrices.translate(0, 0, 100);
        graphics.drawString(this.font, "§4✗", x + SLOT_SIZE - 10, y + 2, COLOR_RED, false);
        matrices.popPose();
    }

    private void renderPokemonSlot(GuiGraphics graphics, int x, int y, HomeSnapshotData snapshot, boolean hovered) {
        // This is an identity comparison. A snapshot equal in value but rebuilt by a new cache
        // load will not show as selected.
        boolean isSelected = snapshot == selectedSnapshot;
        boolean isSelectedForTransfer = selectedPokemonUuids.contains(snapshot.pokemonUuid());

        // Color based on transfer selection state
        int slotColor = isSelectedForTransfer ? 0xFF4A6A4A : COLOR_SLOT_AVAILABLE;

        drawSlotBackground(graphics, x, y, slotColor, isSelected, hovered);

        // Convert species name to sprite filename (lowercase, remove special chars)
        String rawSpeciesName = snapshot.speciesName();
        // Sprite names drop everything but a-z and 0-9, so a name with punctuation or spaces
        // becomes one run of letters and digits.
        String spriteKey = rawSpeciesName.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");

        // For shiny Pokemon, append "_shiny" for Cobblemon sprites
        String spriteName = snapshot.isShiny() ? spriteKey + "_shiny" : spriteKey;

        // Try to load sprite - first try shiny variant if applicable, then regular
        // Try multiple namespaces: cobblemon_home first, then regular cobblemon
        ResourceLocation[] possibleLocations = {
            ResourceLocation.fromNamespaceAndPath("cobblemon_home", "textures/pokemon/" + spriteName + ".png"),
            ResourceLocation.fromNamespaceAndPath("cobblemon", "textures/pokemon/" + spriteName + ".png"),
            // Also try without the _shiny suffix in case there's a shiny sprite naming issue
            snapshot.isShiny() ? ResourceLocation.fromNamespaceAndPath("cobblemon_home", "textures/pokemon/" + spriteKey + ".png") : null,
            snapshot.isShiny() ? ResourceLocation.fromNamespaceAndPath("cobblemon", "textures/pokemon/" + spriteKey + ".png") : null
        };

        boolean spriteRendered = false;
        for (ResourceLocation spriteLocation : possibleLocations) {
            if (spriteLocation == null) continue;
            try {
                // blit does not throw for a missing texture, so the lookup decides the fallback
                this.minecraft.getResourceManager().getResourceOrThrow(spriteLocation);
                int spriteSize = SLOT_SIZE - 4;
                int spriteX = x + 2;
                int spriteY = y + 2;
                graphics.blit(spriteLocation, spriteX, spriteY, 0, 0, spriteSize, spriteSize, spriteSize, spriteSize);
                spriteRendered = true;
                break;
            } catch (Exception e) {
                // Try next location
            }
        }

        // If sprite didn't render, draw species name as fallback
        if (!spriteRendered) {
            drawSpeciesNameFallback(graphics, x, y, snapshot);
        }

        // Use proper Z-axis layering for overlays
        var matrices = graphics.pose();
        matrices.pushPose();
        matrices.translate(0, 0, 100);

        // Show selection checkmark if selected for transfer, otherwise show regular overlays
        if (isSelectedForTransfer) {
            graphics.drawString(this.font, "§a✓", x + SLOT_SIZE - 10, y + 2, COLOR_GREEN, false);
        } else {
            // Favorite indicator (heart)
            if (FavoritesManager.isFavorite(snapshot.pokemonUuid())) {
                graphics.drawString(this.font, "§c♥", x + 2, y + 2, COLOR_RED, false);
            }

            // Shiny indicator (gold star) - shifted right of the heart if also favorite
            if (snapshot.isShiny()) {
                // When the heart is present, the star moves 10 pixels right so the two do not
                // overlap.
                int starX = FavoritesManager.isFavorite(snapshot.pokemonUuid()) ? x + 12 : x + 2;
                graphics.drawString(this.font, "§e★", starX, y + 2, COLOR_YELLOW, false);
            }

            // Green dot indicator
            graphics.fill(x + SLOT_SIZE - 6, y + 2, x + SLOT_SIZE - 2, y + 6, COLOR_GREEN);
        }

        // Gender symbol at scale 0.75x
        String genderSymbol = switch (snapshot.gender()) {
            case "MALE" -> "§b♂";
            case "FEMALE" -> "§d♀";
            default -> "";
        };
        if (!genderSymbol.isEmpty()) {
            matrices.pushPose();
            float genderScale = 0.75f;
            matrices.scale(genderScale, genderScale, 1.0f);
            // Position at bottom-left, scaled 0.75x
            int genderX = (int) ((x + 3) / genderScale);
            int genderY = (int) ((y + SLOT_SIZE - 6) / genderScale);
            graphics.drawString(this.font, genderSymbol, genderX, genderY, 0xFFFFFFFF, true);
            matrices.popPose();
        }

        // Level indicator at scale 0.5x in bottom right with dark backdrop
        String levelPrefix = Component.translatable("gui.cobblemon_home.level_prefix").getString();
        String levelText = levelPrefix + snapshot.level();
        float scaleFactor = 0.5f;
        int scaledWidth = (int) (this.font.width(levelText) * scaleFactor);
        // With the font's 9-pixel line height, half scale gives 4 after truncation.
        int scaledHeight = (int) (this.font.lineHeight * scaleFactor);
        int padding = 1;
        int backdropWidth = scaledWidth + padding * 2;
        int backdropHeight = scaledHeight + padding * 2;

        // Draw dark backdrop for level indicator (in screen coords)
        int levelBgX = x + SLOT_SIZE - backdropWidth;
        int levelBgY = y + SLOT_SIZE - backdropHeight;
        graphics.fill(levelBgX, levelBgY, x + SLOT_SIZE, y + SLOT_SIZE, 0xAA000000);

        // Draw level text at scale 0.5
        matrices.pushPose();
        matrices.scale(scaleFactor, scaleFactor, 1.0f);
        // Position inside backdrop by the padding, scaled
        int levelX = (int) ((levelBgX + padding) / scaleFactor);
        int levelY = (int) ((levelBgY + padding) / scaleFactor);
        graphics.drawString(this.font, levelText, levelX, levelY, COLOR_TEXT, false);
        matrices.popPose();

        // This closes the z=100 push at the start of the overlays. Every push here needs a
        // matching pop, or later draws inherit the offset.
        matrices.popPose();
    }

    /**
     * Draw species name as fallback when sprite is not available
     */
    private void drawSpeciesNameFallback(GuiGraphics graphics, int x, int y, HomeSnapshotData snapshot) {
        String species = snapshot.speciesName();
        int centerX = x + SLOT_SIZE / 2;
        int centerY = y + SLOT_SIZE / 2 - 4;

        // Green text for visibility
        int textColor = COLOR_GREEN;
        // Names over 8 characters break after the eighth character. The second line holds
        // everything after it, with no further limit.
        if (species.length() > 8) {
            // Split into two lines
            String line1 = species.substring(0, Math.min(8, species.length()));
            String line2 = species.length() > 8 ? species.substring(8) : "";
            graphics.drawCenteredString(this.font, line1, centerX, centerY - 4, textColor);
            if (!line2.isEmpty()) {
                graphics.drawCenteredString(this.font, line2, centerX, centerY + 6, textColor);
            }
        } else {
            graphics.drawCenteredString(this.font, species, centerX, centerY, textColor);
        }
    }

    private void drawSlotBackground(GuiGraphics graphics, int x, int y, int color, boolean selected, boolean hovered) {
        // Outer glow for selected slot
        if (selected) {
            graphics.fill(x - 2, y - 2, x + SLOT_SIZE + 2, y + SLOT_SIZE + 2, color(60, 100, 180, 100));
        }

        // Border
        int borderColor = selected ? ACCENT_COLOR : (hovered ? BORDER_HIGHLIGHT : BORDER_COLOR);
        graphics.fill(x - 1, y - 1, x + SLOT_SIZE + 1, y + SLOT_SIZE + 1, borderColor);

        // Main slot with gradient simulation
        int hoverColor = hovered ? lighten(color, 25) : color;
        // The selected color replaces the hover color, so a selected slot does not lighten on
        // hover.
        if (selected) hoverColor = COLOR_SLOT_SELECTED;

        graphics.fill(x, y, x + SLOT_SIZE, y + SLOT_SIZE, hoverColor);

        // Top highlight (3D effect)
        graphics.fill(x, y, x + SLOT_SIZE - 1, y + 1, lighten(hoverColor, 30));
        graphics.fill(x, y, x + 1, y + SLOT_SIZE - 1, lighten(hoverColor, 25));

        // Bottom shadow
        graphics.fill(x + 1, y + SLOT_SIZE - 1, x + SLOT_SIZE, y + SLOT_SIZE, darken(hoverColor, 30));
        graphics.fill(x + SLOT_SIZE - 1, y + 1, x + SLOT_SIZE, y + SLOT_SIZE, darken(hoverColor, 25));

        // Corner accents for selected/hovered
        if (hovered || selected) {
            int accentColor = selected ? ACCENT_COLOR : BORDER_HIGHLIGHT;
            // Top-left corner
            graphics.fill(x - 1, y - 1, x + 3, y, accentColor);
            graphics.fill(x - 1, y - 1, x, y + 3, accentColor);
            // Top-right corner
            graphics.fill(x + SLOT_SIZE - 2, y - 1, x + SLOT_SIZE + 1, y, accentColor);
            graphics.fill(x + SLOT_SIZE, y - 1, x + SLOT_SIZE + 1, y + 3, accentColor);
            // Bottom-left corner
            graphics.fill(x - 1, y + SLOT_SIZE, x + 3, y + SLOT_SIZE + 1, accentColor);
            graphics.fill(x - 1, y + SLOT_SIZE - 2, x, y + SLOT_SIZE + 1, accentColor);
            // Bottom-right corner
            graphics.fill(x + SLOT_SIZE - 2, y + SLOT_SIZE, x + SLOT_SIZE + 1, y + SLOT_SIZE + 1, accentColor);
            graphics.fill(x + SLOT_SIZE, y + SLOT_SIZE - 2, x + SLOT_SIZE + 1, y + SLOT_SIZE + 1, accentColor);
        }
    }

    private void renderInfoPanel(GuiGraphics graphics, int x, int y) {
        int panelWidth = 75;
        int panelHeight = 210;

        drawPanel(graphics, x, y, panelWidth, panelHeight, COLOR_BG_PANEL);

        if (selectedSnapshot != null) {
            int infoY = y + 8;

            // Name
            String name = selectedSnapshot.getDisplayName();
            if (selectedSnapshot.isShiny()) {
                name = "§e★ §r" + name;
            }
            graphics.drawString(this.font, name, x + 6, infoY, COLOR_TEXT, false);
            infoY += 12;

            // Species name when nicknamed
            if (selectedSnapshot.nickname() != null) {
                graphics.drawString(this.font, "§7" + selectedSnapshot.speciesName(), x + 6, infoY, COLOR_TEXT_DIM, false);
                infoY += 12;
            }

            // Level
            String levelPrefix = Component.translatable("gui.cobblemon_home.level_prefix").getString();
            graphics.drawString(this.font, levelPrefix + " " + selectedSnapshot.level(), x + 6, infoY, COLOR_TEXT, false);
            infoY += 16;

            // Origin
            graphics.drawString(this.font, "§7Origin:", x + 6, infoY, COLOR_TEXT_DIM, false);
            infoY += 10;
            String worldName = selectedSnapshot.originWorldName();
            // Long world names are cut to 12 characters plus "...".
            if (worldName.length() > 12) {
                worldName = worldName.substring(0, 12) + "...";
            }
            graphics.drawString(this.font, "§f" + worldName, x + 6, infoY, COLOR_TEXT, false);
        } else {
            graphics.drawString(this.font, "§7Select a", x + 6, y + panelHeight / 2 - 10, COLOR_TEXT_DIM, false);
            graphics.drawString(this.font, "§7Pokémon", x + 6, y + panelHeight / 2 + 2, COLOR_TEXT_DIM, false);
        }
    }

    private void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        if (hoveredSnapshot == null) return;

        // Build tooltip content
        String name = hoveredSnapshot.getDisplayName();
        String genderSymbol = switch (hoveredSnapshot.gender()) {
            case "MALE" -> " §b♂";
            case "FEMALE" -> " §d♀";
            default -> "";
        };

        List<String> lines = new ArrayList<>();

        // Header with name and level
        lines.add((hoveredSnapshot.isShiny() ? "§e★ §f" : "§f") + name + genderSymbol);
        lines.add("§7" + Component.translatable("gui.cobblemon_home.tooltip.level").getString() + " §f" + hoveredSnapshot.level());

        // Held item
        String heldItem = hoveredSnapshot.heldItem();
        if (heldItem != null && !heldItem.isEmpty()) {
            String translatedItem = translateItemName(heldItem);
            lines.add("§e" + Component.translatable("gui.cobblemon_home.tooltip.held_item").getString() + ": §f" + translatedItem);
        }

        lines.add(""); // Spacer

        // Nature and Ability
        String nature = hoveredSnapshot.nature();
        String ability = hoveredSnapshot.ability();
        // Natures equal to "Unknown", empty, or null are left out.
        if (nature != null && !nature.equals("Unknown") && !nature.isEmpty()) {
            // Translate nature using Cobblemon's translation key
            String natureKey = "cobblemon.nature." + nature.toLowerCase();
            String translatedNature = Component.translatable(natureKey).getString();
            // Component.translatable returns the key itself when no translation exists, so a match
            // with the key means there is none and the formatted name is used instead.
            if (translatedNature.equals(natureKey)) {
                translatedNature = capitalize(nature);
            }
            lines.add("§9" + Component.translatable("gui.cobblemon_home.tooltip.nature").getString() + ": §f" + translatedNature);
        }
        if (ability != null && !ability.equals("Unknown") && !ability.isEmpty()) {
            // Translate ability using Cobblemon's translation key
            String abilityKey = "cobblemon.ability." + ability.toLowerCase();
            String translatedAbility = Component.translatable(abilityKey).getString();
            if (translatedAbility.equals(abilityKey)) {
                translatedAbility = capitalize(ability);
            }
            lines.add("§d" + Component.translatable("gui.cobblemon_home.tooltip.ability").getString() + ": §f" + translatedAbility);
        }

        // IVs
        int totalIvs = hoveredSnapshot.getTotalIvs();
        // A total of 0 hides the whole IV block, including six zero IVs.
        if (totalIvs > 0) {
            lines.add(""); // Spacer
            lines.add("§6" + Component.translatable("gui.cobblemon_home.tooltip.ivs").getString() + " §7(" + totalIvs + "/186)");
            lines.add("§7" + Component.translatable("gui.cobblemon_home.tooltip.hp").getString() + ": " + colorStat(hoveredSnapshot.ivHp(), 31));
            lines.add("§7" + Component.translatable("gui.cobblemon_home.tooltip.atk").getString() + ": " + colorStat(hoveredSnapshot.ivAtk(), 31));
            lines.add("§7" + Component.translatable("gui.cobblemon_home.tooltip.def").getString() + ": " + colorStat(hoveredSnapshot.ivDef(), 31));
            lines.add("§7" + Component.translatable("gui.cobblemon_home.tooltip.spatk").getString() + ": " + colorStat(hoveredSnapshot.ivSpAtk(), 31));
            lines.add("§7" + Component.translatable("gui.cobblemon_home.tooltip.spdef").getString() + ": " + colorStat(hoveredSnapshot.ivSpDef(), 31));
            lines.add("§7" + Component.translatable("gui.cobblemon_home.tooltip.speed").getString() + ": " + colorStat(hoveredSnapshot.ivSpeed(), 31));
        }

        // EVs
        int totalEvs = hoveredSnapshot.getTotalEvs();
        if (totalEvs > 0) {
            lines.add(""); // Spacer
            lines.add("§a" + Component.translatable("gui.cobblemon_home.tooltip.evs").getString() + " §7(" + totalEvs + "/510)");
            lines.add("§7" + Component.translatable("gui.cobblemon_home.tooltip.hp").getString() + ": " + colorStat(hoveredSnapshot.evHp(), 252));
            lines.add("§7" + Component.translatable("gui.cobblemon_home.tooltip.atk").getString() + ": " + colorStat(hoveredSnapshot.evAtk(), 252));
            lines.add("§7" + Component.translatable("gui.cobblemon_home.tooltip.def").getString() + ": " + colorStat(hoveredSnapshot.evDef(), 252));
            lines.add("§7" + Component.translatable("gui.cobblemon_home.tooltip.spatk").getString() + ": " + colorStat(hoveredSnapshot.evSpAtk(), 252));
            lines.add("§7" + Component.translatable("gui.cobblemon_home.tooltip.spdef").getString() + ": " + colorStat(hoveredSnapshot.evSpDef(), 252));
            lines.add("§7" + Component.translatable("gui.cobblemon_home.tooltip.speed").getString() + ": " + colorStat(hoveredSnapshot.evSpeed(), 252));
        }

        // Origin info
        String world = hoveredSnapshot.originWorldName();
        if (world != null && !world.isEmpty()) {
            lines.add(""); // Spacer
            lines.add("§7" + Component.translatable("gui.cobblemon_home.tooltip.origin").getString() + ": §f" + world);
        }

        // Render the fancy tooltip
        renderFancyTooltip(graphics, lines, mouseX + 12, mouseY - 12);
    }

    private String colorStat(int value, int max) {
        // Color based on percentage of max
        if (max == 31) { // IVs
            if (value >= 31) return "§a" + value;      // Perfect - green
            if (value >= 25) return "§e" + value;      // Good - yellow
            if (value >= 15) return "§f" + value;      // Average - white
            return "§c" + value;                       // Low - red
        } else { // EVs (max 252)
            if (value >= 252) return "§a" + value;     // Perfect - green
            if (value > 0) return "§f" + value;        // Allocated - white
            // A dim "0" is shown for zero and also for negative values.
            return "§80";                              // Empty - dim
        }
    }

    private void renderFancyTooltip(GuiGraphics graphics, List<String> lines, int x, int y) {
        if (lines.isEmpty()) return;

        // Use proper Z-axis layering to ensure tooltip is above party panel elements
        var matrices = graphics.pose();
        matrices.pushPose();
        matrices.translate(0, 0, 400);

        // Calculate dimensions
        int maxWidth = 0;
        for (String line : lines) {
            int w = this.font.width(line.replaceAll("§.", ""));
            if (w > maxWidth) maxWidth = w;
        }

        int padding = 6;
        int lineHeight = 11;
        int tooltipWidth = maxWidth + padding * 2;
        int tooltipHeight = lines.size() * lineHeight + padding * 2 - 2;

        // Adjust position to keep on screen
        if (x + tooltipWidth > this.width) x = this.width - tooltipWidth - 4;
        if (y + tooltipHeight > this.height) y = this.height - tooltipHeight - 4;
        if (x < 4) x = 4;
        if (y < 4) y = 4;

        // Background - dark navy, mostly opaque
        int bgColor = 0xE8101020;

        // Default border colors
        int borderTop = 0xFF5090FF;    // Blue top
        int borderSide = 0xFF404080;   // Slate sides
        int borderBottom = 0xFF3060C0; // Dark blue bottom

        // Check if this is a favorite Pokemon for different border color
        if (FavoritesManager.isFavorite(hoveredSnapshot.pokemonUuid())) {
            borderTop = 0xFFFF5555;      // Red top for favorites
            borderBottom = 0xFFCC3333;   // Dark red bottom for favorites
        } else if (hoveredSnapshot.isShiny()) {
            borderTop = 0xFFFFD700;      // Gold top for shiny
            borderBottom = 0xFFFF8C00;   // Orange bottom for shiny
        }

        // Draw background
        graphics.fill(x, y, x + tooltipWidth, y + tooltipHeight, bgColor);

        // Draw border
        graphics.fill(x - 1, y - 1, x + tooltipWidth + 1, y, borderTop);           // Top
        graphics.fill(x - 1, y + tooltipHeight, x + tooltipWidth + 1, y + tooltipHeight + 1, borderBottom); // Bottom
        graphics.fill(x - 1, y, x, y + tooltipHeight, borderSide);                  // Left
        graphics.fill(x + tooltipWidth, y, x + tooltipWidth + 1, y + tooltipHeight, borderSide); // Right

        // Corner accents (top corners in top color, bottom corners in bottom color)
        graphics.fill(x - 1, y - 1, x + 2, y + 2, borderTop);
        graphics.fill(x + tooltipWidth - 1, y - 1, x + tooltipWidth + 1, y + 2, borderTop);
        graphics.fill(x - 1, y + tooltipHeight - 1, x + 2, y + tooltipHeight + 1, borderBottom);
        graphics.fill(x + tooltipWidth - 1, y + tooltipHeight - 1, x + tooltipWidth + 1, y + tooltipHeight + 1, borderBottom);

        // Subtle inner highlight at top
        int innerHighlight = 0x30FFFFFF;
        graphics.fill(x, y, x + tooltipWidth, y + 1, innerHighlight);

        // Draw lines
        int textY = y + padding;
        for (String line : lines) {
            // Empty lines still advance by one line height, which gives the spacer gaps.
            if (!line.isEmpty()) {
                graphics.drawString(this.font, line, x + padding, textY, 0xFFFFFF, false);
            }
            textY += lineHeight;
        }

        matrices.popPose();
    }

    private String capitalize(String str) {
        if (str == null || str.isEmpty()) return str;
        // Handle underscores and spaces
        String[] words = str.replace("_", " ").split(" ");
        StringBuilder result = new StringBuilder();
        for (String word : words) {
            if (!word.isEmpty()) {
                if (result.length() > 0) result.append(" ");
                result.append(word.substring(0, 1).toUpperCase()).append(word.substring(1).toLowerCase());
            }
        }
        return result.toString();
    }

    /**
     * Translates an item registry name to a human-readable display name.
     * Uses Minecraft's built-in translation system.
     */
    private String translateItemName(String registryName) {
        if (registryName == null || registryName.isEmpty()) {
            return "";
        }
        try {
            ResourceLocation itemLocation = ResourceLocation.parse(registryName);
            Item item = BuiltInRegistries.ITEM.get(itemLocation);
            // AIR counts as not found, so the fallback formats the raw id.
            if (item != null && item != Items.AIR) {
                // Use the item's default instance to get its translated name
                ItemStack stack = item.getDefaultInstance();
                return stack.getHoverName().getString();
            }
        } catch (Exception e) {
            // Fall through to fallback
        }
        // Fallback: extract name from registry path and capitalize
        String path = registryName.contains(":") ? registryName.split(":")[1] : registryName;
        return capitalize(path);
    }

    private void drawPanel(GuiGraphics graphics, int x, int y, int width, int height, int color) {
        graphics.fill(x, y, x + width, y + height, color);
        graphics.renderOutline(x, y, width, height, COLOR_BORDER);
    }

    /**
     * Each channel is clamped to 0..255 and alpha is kept. For example, 0x28 + 25 = 0x41.
     */
    private int lighten(int color, int amount) {
        int a = (color >> 24) & 0xFF;
        int r = Math.min(255, ((color >> 16) & 0xFF) + amount);
        int g = Math.min(255, ((color >> 8) & 0xFF) + amount);
        int b = Math.min(255, (color & 0xFF) + amount);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private int darken(int color, int amount) {
        int a = (color >> 24) & 0xFF;
        int r = Math.max(0, ((color >> 16) & 0xFF) - amount);
        int g = Math.max(0, ((color >> 8) & 0xFF) - amount);
        int b = Math.max(0, (color & 0xFF) - amount);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * This packs ARGB in the order the fill calls expect. Arguments outside 0..255 would spill
     * into the adjacent channel.
     */
    private static int color(int r, int g, int b, int a) {
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Left click on party Pokemon to deposit it to storage
        if (button == 0 && hoveredPartyPokemon != null) {
            ClientPacketHandler.sendToServer(
                new RequestDepositPacket(hoveredPartyPokemon.slotIndex())
            );
            // Party will be refreshed when server sends the update
            return true;
        }

        // Left click on storage Pokemon
        if (button == 0 && hoveredSnapshot != null) {
            if (selectionMode) {
                // Toggle selection in selection mode
                UUID uuid = hoveredSnapshot.pokemonUuid();
                // This toggles membership, so a second click unselects.
                if (selectedPokemonUuids.contains(uuid)) {
                    selectedPokemonUuids.remove(uuid);
                } else {
                    selectedPokemonUuids.add(uuid);
                }
                return true;
            } else {
                // Normal mode - withdraw Pokemon
                // Send withdraw request to server - don't close GUI, refresh will update
                ClientPacketHandler.sendToServer(
                    new RequestWithdrawPacket(
                        hoveredSnapshot.pokemonUuid()
                    )
                );
                // The withdraw request is sent without waiting for a reply. The slot is only
                // marked as selected locally.
                selectedSnapshot = hoveredSnapshot;
                return true;
            }
        }
        if (button == 1 && hoveredSnapshot != null) {
            // Right click = toggle favorite
            FavoritesManager.toggleFavorite(hoveredSnapshot.pokemonUuid());
            // Re-filtering re-sorts favorites to the front, and it also returns to page 0 and
            // clears the selection.
            applyFilters(); // Re-sort to put favorites first
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolling up goes back a page and scrolling down goes forward. The event is always
        // consumed.
        if (scrollY > 0) {
            prevPage();
        } else if (scrollY < 0) {
            nextPage();
        }
        return true;
    }

    private void prevPage() {
        if (currentPage > 0) {
            currentPage--;
            selectedSnapshot = null;
        }
    }

    private void nextPage() {
        int totalItems = showMissing ? missingSpecies.size() : filteredSnapshots.size();
        int totalPages = Math.max(1, (totalItems + (COLS * ROWS) - 1) / (COLS * ROWS));
        // The page only advances while more pages remain, using the same ceiling formula as the
        // page indicator.
        if (currentPage < totalPages - 1) {
            currentPage++;
            selectedSnapshot = null;
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // No vanilla background - we render our own
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // ESC closes the GUI
        if (keyCode == 256) { // GLFW_KEY_ESCAPE
            onClose();
            return true;
        }
        // Handle search box typing - must check if search box is focused FIRST
        if (searchBox != null && searchBox.isFocused()) {
            // Let the search box handle all keys when it's focused
            return searchBox.keyPressed(keyCode, scanCode, modifiers);
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char chr, int modifiers) {
        // Handle character typing for search box
        if (searchBox != null && searchBox.isFocused()) {
            return searchBox.charTyped(chr, modifiers);
        }
        return super.charTyped(chr, modifiers);
    }

    /**
     * Renders the party Pokémon slots (2 columns, 3 rows on the right side)
     */
    private void renderPartySlots(GuiGraphics graphics, int startX, int startY, int mouseX, int mouseY) {
        int cols = 2;

        // Section panel background - green tinted in party sector
        int panelWidth = 76;
        int panelHeight = 188;

        // Draw green panel for party Pokemon sector only
        drawPartySectionPanel(graphics, startX - 4, startY - 4, panelWidth, panelHeight);

        // Header
        graphics.fill(startX, startY + 2, startX + 2, startY + 10, ACCENT_SECONDARY);
        graphics.drawString(this.font, Component.translatable("gui.cobblemon_home.your_party").getString(), startX + 6, startY + 2, TEXT_PRIMARY, false);

        startY += 18;

        // Reset hovered party pokemon
        hoveredPartyPokemon = null;

        // There are always six party slots. Each slot is matched by slotIndex, so slots with no
        // entry render empty and gaps are allowed.
        for (int i = 0; i < 6; i++) {
            int col = i % cols;
            int row = i / cols;

            // Slot i maps to column i%2 and row i/2. For example, slot 3 is column 1, row 1.
            int x = startX + col * (SLOT_SIZE + SLOT_PADDING);
            int y = startY + row * (SLOT_SIZE + SLOT_PADDING);

            // Check if mouse is hovering over this slot
            boolean isHovered = mouseX >= x && mouseX < x + SLOT_SIZE && mouseY >= y && mouseY < y + SLOT_SIZE;

            // Find if this slot has a Pokemon
            PartyPokemonData pokemon = null;
            for (PartyPokemonData p : partyPokemon) {
                if (p.slotIndex() == i) {
                    pokemon = p;
                    break;
                }
            }

            // Slot color based on whether Pokemon exists
            int slotColor = pokemon != null ? COLOR_SLOT_AVAILABLE : COLOR_SLOT_EMPTY;
            boolean selected = false;

            // Track hovered party pokemon
            if (isHovered && pokemon != null) {
                hoveredPartyPokemon = pokemon;
            }

            drawSlotBackground(graphics, x, y, slotColor, selected, isHovered && pokemon != null);

            if (pokemon != null) {
                // Try to render Pokemon sprite
                String rawSpeciesName = pokemon.speciesName().toLowerCase(Locale.ROOT);
                String spriteKey = rawSpeciesName.replaceAll("[^a-z0-9]", "");
                String spriteName = pokemon.isShiny() ? spriteKey + "_shiny" : spriteKey;

                ResourceLocation[] possibleLocations = {
                    ResourceLocation.fromNamespaceAndPath("cobblemon_home", "textures/pokemon/" + spriteName + ".png"),
                    ResourceLocation.fromNamespaceAndPath("cobblemon", "textures/pokemon/" + spriteName + ".png"),
                    pokemon.isShiny() ? ResourceLocation.fromNamespaceAndPath("cobblemon_home", "textures/pokemon/" + spriteKey + ".png") : null,
                    pokemon.isShiny() ? ResourceLocation.fromNamespaceAndPath("cobblemon", "textures/pokemon/" + spriteKey + ".png") : null
                };

                boolean spriteRendered = false;
                for (ResourceLocation spriteLocation : possibleLocations) {
                    if (spriteLocation == null) continue;
                    try {
                        this.minecraft.getResourceManager().getResourceOrThrow(spriteLocation);
                        int spriteSize = SLOT_SIZE - 4;
                        int spriteX = x + 2;
                        int spriteY = y + 2;
                        graphics.blit(spriteLocation, spriteX, spriteY, 0, 0, spriteSize, spriteSize, spriteSize, spriteSize);
                        spriteRendered = true;
                        break;
                    } catch (Exception e) {
                        // Try next location
                    }
                }

                // Fallback to species name if sprite didn't render
                if (!spriteRendered) {
                    String displayName = pokemon.speciesName();
                    // Without a sprite, the name is cut to 5 characters to fit the narrow slot.
                    if (displayName.length() > 5) {
                        displayName = displayName.substring(0, 5);
                    }
                    graphics.drawCenteredString(this.font, displayName, x + SLOT_SIZE / 2, y + SLOT_SIZE / 2 - 4, COLOR_TEXT);
                }

                // Use proper Z-axis layering for overlays
                var matrices = graphics.pose();
                matrices.pushPose();
                matrices.translate(0, 0, 100);

                // Shiny indicator (star)
                if (pokemon.isShiny()) {
                    graphics.drawString(this.font, "§e★", x + 2, y + 2, 0xFFFFFFFF, true);
                }

                // Gender symbol at scale 0.75x
                String genderSymbol = switch (pokemon.gender()) {
                    case "MALE" -> "§b♂";
                    case "FEMALE" -> "§d♀";
                    default -> "";
                };
                if (!genderSymbol.isEmpty()) {
                    matrices.pushPose();
                    float genderScale = 0.75f;
                    matrices.scale(genderScale, genderScale, 1.0f);
                    // Position at bottom-left, scaled 0.75x
                    int genderX = (int) ((x + 3) / genderScale);
                    int genderY = (int) ((y + SLOT_SIZE - 6) / genderScale);
                    graphics.drawString(this.font, genderSymbol, genderX, genderY, 0xFFFFFFFF, true);
                    matrices.popPose();
                }

                // Level indicator at scale 0.5x in bottom right with dark backdrop
                String levelPrefix = Component.translatable("gui.cobblemon_home.level_prefix").getString();
                String levelText = levelPrefix + pokemon.level();
                float scaleFactor = 0.5f;
                int scaledWidth = (int) (this.font.width(levelText) * scaleFactor);
                int scaledHeight = (int) (this.font.lineHeight * scaleFactor);
                int padding = 1;
                int backdropWidth = scaledWidth + padding * 2;
                int backdropHeight = scaledHeight + padding * 2;

                // Draw dark backdrop for level indicator
                int levelBgX = x + SLOT_SIZE - backdropWidth;
                int levelBgY = y + SLOT_SIZE - backdropHeight;
                graphics.fill(levelBgX, levelBgY, x + SLOT_SIZE, y + SLOT_SIZE, 0xAA000000);

                // Draw level text at scale 0.5
                matrices.pushPose();
                matrices.scale(scaleFactor, scaleFactor, 1.0f);
                // Position inside backdrop by the padding, scaled
                int levelX = (int) ((levelBgX + padding) / scaleFactor);
                int levelY = (int) ((levelBgY + padding) / scaleFactor);
                graphics.drawString(this.font, levelText, levelX, levelY, COLOR_TEXT, false);
                matrices.popPose();

                matrices.popPose();
            } else {
                // Empty slot - show slot number
                graphics.drawString(this.font, "§8" + (i + 1), x + 12, y + 12, TEXT_DIM, false);
            }
        }
    }
}
