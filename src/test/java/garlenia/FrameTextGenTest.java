/*
 * Before each test, Gui opens a fresh text-generation window; after it, every window is disposed.
 * Each test drives one control as a user would: queued mouse events for clicks and hovers, private
 * fields read by reflection, and answers given to modal dialogs. The checks cover only what the
 * window shows or passes on, such as field text, checkbox state, icons and which frames are
 * showing.
 */
package garlenia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.MediaTracker;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The window's own controls: start, SELECT ALL, help tips, Browse, BACK and EXIT.
 */
class FrameTextGenTest {

    /**
     * These are the field names of the five section checkboxes that SELECT ALL must tick and clear
     * together.
     */
    private static final String[] SECTIONS = { "cbAbstract", "cbResult", "cbEffects", "cbDiscussion", "cbMethods" };

    /**
     * JUnit gives each test a new temporary directory, so files made by one Browse test are gone
     * in the next.
     */
    @TempDir
    Path dir;

    private FrameTextGen frame;

    @BeforeEach
    void open() throws Exception {
        frame = Gui.openTextGen();
    }

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    @Test
    void mainShowsTheWindowWithItsIcons() throws Exception {
        // main opens a window of its own, so the one from open is disposed first. Otherwise
        // showing could return that earlier window.
        Gui.closeAll();
        FrameTextGen.main(new String[0]);
        // This waits for event-thread work queued so far, so a window that main shows through the
        // queue is showing before the search.
        Gui.settle();
        FrameTextGen started = Gui.showing(FrameTextGen.class);
        assertNotNull(started);
        for (String name : new String[] { "jLabel6", "abstractHelpIcon", "discussionHelpIcon" }) {
            assertLoaded(((JLabel) Gui.control(started, name)).getIcon());
        }
        for (String name : new String[] { "btn_back1", "btn_exit", "btn_start" }) {
            assertLoaded(((AbstractButton) Gui.control(started, name)).getIcon());
        }
    }

    private static void assertLoaded(javax.swing.Icon icon) {
        // The cast fails for an icon that is not an ImageIcon, and a null icon fails with a
        // NullPointerException. COMPLETE means the image was found and decoded.
        assertEquals(MediaTracker.COMPLETE, ((ImageIcon) icon).getImageLoadStatus());
    }

    @Test
    void selectAllTicksAndClearsTheFiveSections() throws Exception {
        JCheckBox all = Gui.control(frame, "cbSelectAll");
        // doClick fires the box's action on the event thread, as a press would. The second click
        // must clear all five, so the sections follow the master box both ways.
        Gui.run(all::doClick);
        for (String box : SECTIONS) {
            assertTrue(((JCheckBox) Gui.control(frame, box)).isSelected(), box);
        }
        Gui.run(all::doClick);
        for (String box : SECTIONS) {
            assertFalse(((JCheckBox) Gui.control(frame, box)).isSelected(), box);
        }
    }

    @Test
    void helpIconsShowTheirTipOnlyWhileThePointerIsOver() throws Exception {
        String[][] pairs = { { "abstractHelpIcon", "abstractHelpTip" },
          { "discussionHelpIcon", "discussionHelpTip" } };
        for (String[] pair : pairs) {
            JLabel icon = Gui.control(frame, pair[0]);
            JLabel tip = Gui.control(frame, pair[1]);
            // The tips start hidden. Gui.mouse only queues its event, so each settle is needed
            // before a visibility check, or the check would read the old state.
            assertFalse(tip.isVisible());
            Gui.mouse(icon, MouseEvent.MOUSE_ENTERED);
            Gui.settle();
            assertTrue(tip.isVisible(), pair[1]);
            Gui.mouse(icon, MouseEvent.MOUSE_EXITED);
            Gui.settle();
            assertFalse(tip.isVisible(), pair[1]);
        }
    }

    @Test
    void browseFillsTheReviewFileField() throws Exception {
        // Each chooser must accept its extension in lower and upper case and refuse the other
        // field's extension.
        browse("Browse", "file_path", "a.rm5", "B.RM5", "c.xml");
    }

    @Test
    void browseFillsTheLanguageField() throws Exception {
        browse("BrowseLang", "lang_path", "a.xml", "B.XML", "c.rm5");
    }

    /** Approving a file puts its path in the field; cancelling a second chooser leaves it. */
    private void browse(String button, String field, String accepted, String acceptedUpper, String refused)
      throws Exception {
        // Only the accepted file is created. The filter needs just names, and a name that does not
        // exist is not a directory, so the other two checks work without files.
        File chosen = Files.createFile(dir.resolve(accepted)).toFile();
        Gui.click(Gui.control(frame, button));
        // The click is queued and the chooser is modal, so Gui.dialog polls for it instead of this
        // thread blocking on it.
        JFileChooser chooser = Gui.find(Gui.dialog("Open file"), JFileChooser.class);
        FileFilter filter = chooser.getFileFilter();
        assertTrue(filter.accept(chosen));
        assertTrue(filter.accept(new File(dir.toFile(), acceptedUpper)));
        // Folders must pass, or the user could not move into them in the chooser.
        assertTrue(filter.accept(dir.toFile()));
        assertFalse(filter.accept(new File(dir.toFile(), refused)));
        // Changes to the chooser run on the event thread. approveSelection closes the modal
        // dialog, and the window then copies the chosen path into the field.
        Gui.run(() -> {
            chooser.setSelectedFile(chosen);
            chooser.approveSelection();
        });
        Gui.settle();
        JTextField path = Gui.control(frame, field);
        assertEquals(chosen.getPath(), path.getText());

        // This second round uses the same field. Cancelling must keep the earlier path and must
        // not blank it.
        Gui.click(Gui.control(frame, button));
        JFileChooser second = Gui.find(Gui.dialog("Open file"), JFileChooser.class);
        Gui.run(second::cancelSelection);
        Gui.settle();
        assertEquals(chosen.getPath(), path.getText());
    }

    @Test
    void backOpensTheStartWindowWhichOpensThisWindowAgain() throws Exception {
        // BACK must dispose this frame, which isDisplayable then reports as false. It must also
        // show a start window whose first JButton leads back to a new text-generation window.
        Gui.click(Gui.control(frame, "btn_back1"));
        Gui.settle();
        assertFalse(frame.isDisplayable());
        FrameStart start = Gui.showing(FrameStart.class);
        assertNotNull(start);
        JButton open = Gui.find(start.getContentPane(), JButton.class);
        assertEquals("Automatic Text Generation", open.getText());
        Gui.click(open);
        Gui.settle();
        assertFalse(start.isDisplayable());
        assertNotNull(Gui.showing(FrameTextGen.class));
    }

    @Test
    void exitAnsweredNoKeepsTheProgramRunning() throws Exception {
        // Only the No answer is driven here. The window must still be showing after the
        // confirmation closes.
        Gui.click(Gui.control(frame, "btn_exit"));
        Gui.answer(Gui.dialog("EXIT"), JOptionPane.NO_OPTION);
        assertTrue(frame.isShowing());
    }
}
