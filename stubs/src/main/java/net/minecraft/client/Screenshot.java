// Stand-in for Minecraft: saving the picture of a render target as gameDir/screenshots/<name>.png. With the
// launcher's GL context the pixels are read from the target's colour texture; without one (tests) the
// target has no pixels in GL, and a plain buffer of the target's size is written.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;
import javax.imageio.ImageIO;
import net.minecraft.network.chat.Component;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Screenshot {
    private static final Logger LOGGER = LoggerFactory.getLogger("Screenshot");

    /** grab(gameDir, name, target, messages): a null name takes the date and time. */
    public static void m_92295_(File gameDir, String name, RenderTarget target, Consumer<Component> messages) {
        File dir = new File(gameDir, "screenshots");
        dir.mkdirs();
        // A file of the same name is overwritten; the game adds _2, _3 and so on to a dated name
        // taken twice in one second.
        File file = new File(dir, name != null ? name
                : new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss").format(new Date()) + ".png");
        try {
            ImageIO.write(takeScreenshot(target), "png", file);
            messages.accept(Component.m_237110_("screenshot.success", file.getName()));
        } catch (Exception e) {
            LOGGER.warn("Couldn't save screenshot", e);
            messages.accept(Component.m_237110_("screenshot.failure", e.getMessage()));
        }
    }

    /** takeScreenshot: the target's colour pixels, opaque, top row first. */
    static BufferedImage takeScreenshot(RenderTarget target) {
        int width = target.f_83915_;
        int height = target.f_83916_;
        ByteBuffer pixels = BufferUtils.createByteBuffer(width * height * 4);
        if (GlStateManager.hasContext()) {
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, target.m_83975_());
            GL11.glPixelStorei(GL11.GL_PACK_ALIGNMENT, 1);
            GL11.glGetTexImage(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
            GL11.glBindTexture(GL11.GL_TEXTURE_2D, GlStateManager._getTextureId(0));
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = ((height - 1 - y) * width + x) * 4; // GL rows run bottom-up
                image.setRGB(x, y, (pixels.get(i) & 0xFF) << 16 | (pixels.get(i + 1) & 0xFF) << 8 | pixels.get(i + 2) & 0xFF);
            }
        }
        return image;
    }
}
