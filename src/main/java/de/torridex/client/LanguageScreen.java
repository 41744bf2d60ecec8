/*
 * Shows one button per entry in Lang.LANGUAGES, with the active language wrapped in angle
 * brackets. A click stores that language and returns to the screen that opened this one.
 */
package de.torridex.client;

import de.torridex.Lang;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

// Language selection, opened automatically on the first title screen
public class LanguageScreen extends Screen {

    private final Screen parent;

    public LanguageScreen(Screen parent) {
        super(Component.literal("Language"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int w = 200, x = this.width / 2 - w / 2, y = this.height / 4;
        Button title = Button.builder(Component.literal(Lang.get("screen.title")), b -> {})
                .pos(x, y - 30).size(w, 20).build();
        // This is a disabled button used only as a heading label, so its empty click handler never
        // runs.
        title.active = false;
        this.addRenderableWidget(title);

        for (int i = 0; i < Lang.LANGUAGES.length; i++) {
            // The code is copied into a final local so each button's lambda captures its own
            // language.
            final String code = Lang.LANGUAGES[i][0];
            String name = Lang.LANGUAGES[i][1];
            if (code.equals(Lang.current())) name = "> " + name + " <";
            this.addRenderableWidget(Button.builder(Component.literal(name), b -> {
                Lang.setLanguage(code);
                onClose();
            }).pos(x, y + i * 24).size(w, 20).build());
        }
    }

    @Override
    public void onClose() {
        // Closing goes back to the parent screen, not to no screen.
        this.minecraft.gui.setScreen(this.parent);
    }
}
