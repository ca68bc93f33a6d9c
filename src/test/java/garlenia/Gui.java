/*
 * Runs work on the AWT event thread and waits for it. It also reads a window's private controls by
 * reflection and drives them with mouse events that are queued rather than dispatched at once.
 * Queuing keeps a modal dialog opened by a handler from blocking the test thread. dialog then
 * polls for that dialog, and answer closes it. settle orders the steps of a test, and closeAll
 * isolates one test from the next.
 */
package garlenia;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Drives the real windows on the event thread: clicks, private controls and modal dialogs.
 */
final class Gui {

    private Gui() {
    }

    /**
     * Any Exception from the task, checked or not, is carried back and rethrown here. An Error
     * surfaces from invokeAndWait as an InvocationTargetException. This must not be called on the
     * event thread, where invokeAndWait throws.
     */
    static <T> T edt(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        EventQueue.invokeAndWait(() -> {
            try {
                result.set(task.call());
            } catch (Exception ex) {
                failure.set(ex);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    static void run(Runnable task) throws Exception {
        EventQueue.invokeAndWait(task);
    }

    /** A new text-generation window, shown. */
    static FrameTextGen openTextGen() throws Exception {
        return edt(() -> {
            FrameTextGen window = new FrameTextGen();
            window.setVisible(true);
            return window;
        });
    }

    /** A control of the window, read from its private field. */
    @SuppressWarnings("unchecked")
    static <T> T control(Object window, String name) {
        try {
            // getDeclaredField looks only in the window's own class, so a control declared in a
            // superclass gives IllegalStateException. A wrong T fails only at the caller's cast.
            Field field = window.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(window);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** Sends a mouse event later, so that a modal dialog it opens does not block the caller. */
    static void mouse(Component target, int id) {
        // The event sits at point 5,5, with one click and no modifiers, and no press or release
        // comes before it. dispatchEvent hands it to the component's own listeners.
        EventQueue.invokeLater(() -> target.dispatchEvent(
          new MouseEvent(target, id, System.currentTimeMillis(), 0, 5, 5, 1, false)));
    }

    static void click(Component target) {
        mouse(target, MouseEvent.MOUSE_CLICKED);
    }

    /** Waits until every event sent so far has been handled. */
    static void settle() throws Exception {
        // An empty task is queued behind earlier events, and invokeAndWait returns once it runs.
        // Work that those events queue in turn is not waited for.
        run(() -> { });
    }

    /** The showing dialog with this title, waited for up to ten seconds. */
    static JDialog dialog(String title) throws Exception {
        for (int i = 0; i < 200; i++) {
            // Each try looks on the event thread. The sleep is outside that task, so the event
            // thread can open the dialog meanwhile.
            JDialog found = edt(() -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()
                      && title.equals(((JDialog) window).getTitle())) {
                        return (JDialog) window;
                    }
                }
                return null;
            });
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog titled " + title);
    }

    /** Gives a JOptionPane dialog its answer, which closes it. */
    static void answer(JDialog dialog, int option) throws Exception {
        // Setting the pane's value is what its dialog waits for before it closes. settle then lets
        // the closing finish.
        run(() -> find(dialog, JOptionPane.class).setValue(option));
        settle();
    }

    /** The showing frame of this class, if any. */
    static <T extends Frame> T showing(Class<T> type) throws Exception {
        return edt(() -> {
            for (Frame window : Frame.getFrames()) {
                if (type.isInstance(window) && window.isShowing()) {
                    return type.cast(window);
                }
            }
            return null;
        });
    }

    /**
     * Searches depth first, in component order, and returns the first match, or null when there is
     * none.
     */
    static <T> T find(Container container, Class<T> type) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void closeAll() throws Exception {
        run(() -> {
            // This disposes every window that getWindows still lists, including frames opened by
            // main or by BACK, so none carries into the next test.
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        });
    }
}
