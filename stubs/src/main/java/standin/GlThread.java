// Stand-in launcher part for tests: a thread of its own on which a hidden GLFW window's OpenGL context is
// current, as the launcher's window is for the game thread, for work that reaches direct GL calls. Tests run
// without a window otherwise; this one needs a display (e.g. under xvfb-run) and is absent without one.
package standin;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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
            open = call(() -> Launcher.openGlWindow("GL thread", false) != 0L);
        }
        return open;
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
