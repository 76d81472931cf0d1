// Stand-in launcher part: after each client frame, logs the draws that went through BufferUploader (the mod's
// effect passes: shader and vertex count per draw) and the GUI's text whenever they change, so a running
// launcher shows when an effect starts and stops being drawn.
package standin;

import com.mojang.blaze3d.vertex.BufferUploader;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class EffectLog {
    private static final Logger LOGGER = LoggerFactory.getLogger("EffectLog");
    private static List<String> lastKinds = List.of();
    private static List<String> lastTexts = List.of();

    private EffectLog() {
    }

    static void afterFrame(GuiGraphics gui) {
        List<String> draws = BufferUploader.drawn().stream()
                .map(d -> (d.shader() == null ? "no shader" : d.shader().name()) + " x" + d.buffer().vertices().size())
                .toList();
        List<String> kinds = draws.stream().map(d -> d.substring(0, d.lastIndexOf(" x"))).toList();
        if (!kinds.equals(lastKinds)) {
            LOGGER.info("Effects draw {}", draws.isEmpty() ? "nothing" : draws);
            lastKinds = kinds;
        }
        List<String> texts = gui.texts().stream().map(GuiGraphics.Text::text).toList();
        if (!texts.equals(lastTexts)) {
            LOGGER.info("GUI shows {}", texts.isEmpty() ? "nothing" : texts);
            lastTexts = texts;
        }
    }
}
