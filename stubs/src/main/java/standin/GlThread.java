// Stand-in launcher part for tests: a thread of its own on which a hidden GLFW window's OpenGL context is
// current, as the launcher's window is for the game thread, for work that reaches direct GL calls. Tests run
// without a window otherwise; this one needs a display (e.g. under xvfb-run) and is absent without one.
package standin;

import com.mojang.blaze3d.platform.GlStateManager;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import net.minecraft.client.Minecraft;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;

public final class GlThread {
    private static ExecutorService thread;
    private static boolean open;

    private GlThread() {
    }

    /** Whether the GL thread has its context; the first call tries to open it. */
    public static synchronized boolean available() {
        if (thread == null) {
            thread = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "GL thread");
                t.setDaemon(true);
                return t;
            });
            open = call(GlThread::open);
        }
        return open;
    }

    private static boolean open() {
        if (!GLFW.glfwInit()) {
            return false;
        }
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
        long window = GLFW.glfwCreateWindow(854, 480, "GL thread", 0L, 0L);
        if (window == 0L) {
            return false;
        }
        GLFW.glfwMakeContextCurrent(window);
        GL.createCapabilities();
        GlStateManager.contextReady();
        Minecraft.m_91087_().m_91385_().m_83941_(854, 480, Minecraft.f_91002_); // the main target, now in GL
        return true;
    }

    /** Runs the work on the GL thread and waits for it; what it throws is thrown here. */
    public static <T> T call(Callable<T> work) {
        try {
            return thread.submit(work).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof RuntimeException re) {
                throw re;
            }
            if (e.getCause() instanceof Error err) {
                throw err;
            }
            throw new IllegalStateException(e.getCause());
        }
    }

    public static void run(Runnable work) {
        call(() -> {
            work.run();
            return null;
        });
    }
}
