/*
 * A Swing window that takes a review file path and a language XML path and lets the user tick the
 * sections to write. On GO it loads both files into DOM trees, appends generated subsections and
 * paragraphs to named elements of the review tree, adds an acknowledgement note and writes the
 * tree back over the same file. Sentences come from template elements in the language tree, whose
 * attributes V0, V1 and onward are alternative wordings; one wording is picked at random for each
 * sentence. Placeholders such as X, Y, Z, YY, T1 and T2 are filled with counts, statistics and
 * table cells read from the review. Templates are reached by fixed child and sibling positions, so
 * the order of elements in the language file decides which wording each step reads. The section
 * writers share only the two trees passed to them, and they run in the order the GO handler calls
 * them.
 */
package garlenia;

import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * All controls of this single window are held as fields. The handlers read those fields directly.
 * Each generation run works on new Review and Language objects created inside the GO handler, so
 * the frame keeps nothing from one run to the next apart from what the controls show.
 */
public class FrameTextGen extends javax.swing.JFrame {


    /**
     * Builds and packs the controls only. The caller must still call setVisible, as main does.
     */
    public FrameTextGen() {
        initComponents();

    }

    /**
     * abstractHelpTip and discussionHelpTip start hidden. They are shown only while the pointer is
     * over the help icon next to Abstract or Discussion.
     */
    private void initComponents() {

        // Every control is created before any is configured. The layout code below passes these
        // fields to GroupLayout, so each one must be non-null by then.
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        cbSelectAll = new javax.swing.JCheckBox();
        cbAbstract = new javax.swing.JCheckBox();
        cbResult = new javax.swing.JCheckBox();
        cbEffects = new javax.swing.JCheckBox();
        cbDiscussion = new javax.swing.JCheckBox();
        btn_back1 = new javax.swing.JButton();
        btn_exit = new javax.swing.JButton();
        btn_start = new javax.swing.JButton();
        file_path = new javax.swing.JTextField();
        file = new javax.swing.JLabel();
        Browse = new javax.swing.JButton();
        jLabel10 = new javax.swing.JLabel();
        jLabel11 = new javax.swing.JLabel();
        lang = new javax.swing.JLabel();
        lang_path = new javax.swing.JTextField();
        BrowseLang = new javax.swing.JButton();
        jLabel12 = new javax.swing.JLabel();
        backup = new javax.swing.JCheckBox();
        abstractHelpIcon = new javax.swing.JLabel();
        abstractHelpTip = new javax.swing.JLabel();
        abstractHelpTip.setVisible(false);
        discussionHelpIcon = new javax.swing.JLabel();
        discussionHelpTip = new javax.swing.JLabel();
        discussionHelpTip.setVisible(false);
        cbMethods = new javax.swing.JCheckBox();

        // Closing the window ends the whole JVM. BACK, by contrast, only disposes this frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setFocusCycleRoot(false);
        // pack() at the end of this method sizes the frame from this preferred size, not from the
        // size the layout would compute on its own.
        setPreferredSize(new java.awt.Dimension(780, 650));

        jLabel1.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD | java.awt.Font.ITALIC, 28)); // NOI18N
        jLabel1.setForeground(new java.awt.Color(0, 102, 249));
        jLabel1.setText("RevMan HAL");

        jLabel2.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 28)); // NOI18N
        jLabel2.setText("Automatic Text Generation");

        // Images are loaded from the classpath under /garlenia. getResource returns null for an
        // absent resource, and ImageIcon cannot be built from null, so the images must be packaged
        // with the classes for the frame to build.
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/garlenia/hal.png"))); // NOI18N

        jLabel9.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 16)); // NOI18N
        // HTML text makes the label wrap its sentence inside the fixed width that the layout gives
        // it.
        jLabel9.setText("<html><body>Here you can automatically add text to different sections of your review. "
          + "Follow the instructions below to generate the different sections.</body></html>");
        jLabel9.setToolTipText("");

        cbSelectAll.setBackground(new java.awt.Color(247, 247, 247));
        cbSelectAll.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 16)); // NOI18N
        cbSelectAll.setText("SELECT ALL");
        // An ItemListener fires on programmatic setSelected calls as well as on clicks, so the
        // handler runs whenever the SELECT ALL state changes, whatever caused the change.
        cbSelectAll.addItemListener(new java.awt.event.ItemListener() {
            @Override
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cbSelectAllItemStateChanged(evt);
            }
        });

        cbAbstract.setBackground(new java.awt.Color(247, 247, 247));
        cbAbstract.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 16)); // NOI18N
        cbAbstract.setText("Generate ABSTRACT");

        cbResult.setBackground(new java.awt.Color(247, 247, 247));
        cbResult.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 16)); // NOI18N
        cbResult.setText("Generate RESULTS OF THE SEARCH");
        cbResult.setActionCommand("add 'RESULTS'");

        cbEffects.setBackground(new java.awt.Color(247, 247, 247));
        cbEffects.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 16)); // NOI18N
        cbEffects.setText("Generate EFFECTS OF INTERVENTION");

        cbDiscussion.setBackground(new java.awt.Color(247, 247, 247));
        cbDiscussion.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 16)); // NOI18N
        cbDiscussion.setText("Generate DISCUSSION");
        cbDiscussion.setActionCommand("add 'Description of incl. studies'");

        btn_back1.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12)); // NOI18N
        btn_back1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/garlenia/back.png"))); // NOI18N
        btn_back1.setText(" BACK");
        // The buttons listen for mouseClicked, not for ActionEvents. A handler therefore runs only
        // on a mouse press and release at the same spot; pressing the button from the keyboard
        // fires an action and does not reach these handlers.
        btn_back1.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                btn_back1MouseClicked(evt);
            }
        });

        btn_exit.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12)); // NOI18N
        btn_exit.setIcon(new javax.swing.ImageIcon(getClass().getResource("/garlenia/exit.png"))); // NOI18N
        btn_exit.setText("EXIT");
        btn_exit.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                btn_exitMouseClicked(evt);
            }
        });

        btn_start.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 14)); // NOI18N
        btn_start.setIcon(new javax.swing.ImageIcon(getClass().getResource("/garlenia/start.png"))); // NOI18N
        btn_start.setText(" GO!");
        btn_start.setToolTipText("This will also create a backup rm5-file in same directory.");
        btn_start.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                btn_startMouseClicked(evt);
            }
        });

        file.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 16)); // NOI18N
        file.setText("File:");

        Browse.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 14)); // NOI18N
        Browse.setText("Browse");
        Browse.setActionCommand("AddLanguage");
        Browse.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                BrowseMouseClicked(evt);
            }
        });

        jLabel10.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 16)); // NOI18N
        jLabel10.setText("<html><body>1. Select the systematic review file:</body></html>");
        jLabel10.setToolTipText("");

        jLabel11.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 16)); // NOI18N
        jLabel11.setText("<html><body>2. Select the language:</body></html>");
        jLabel11.setToolTipText("");

        lang.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 16)); // NOI18N
        lang.setText("Language:");

        BrowseLang.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 14)); // NOI18N
        BrowseLang.setText("Browse");
        BrowseLang.setActionCommand("AddLanguage");
        BrowseLang.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                BrowseLangMouseClicked(evt);
            }
        });

        jLabel12.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 16)); // NOI18N
        jLabel12.setText("<html><body>3. Select the section to be automatically generated:</body></html>");
        jLabel12.setToolTipText("");

        backup.setText("Create a backup copy of the file");

        abstractHelpIcon.setIcon(new javax.swing.ImageIcon(
          getClass().getResource("/garlenia/help.png"))); // NOI18N
        // Only mouseEntered and mouseExited are overridden, so clicking the icon does nothing
        // beyond what entering it already did.
        abstractHelpIcon.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent evt) {
                abstractHelpIconMouseEntered(evt);
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                abstractHelpIconMouseExited(evt);
            }
        });

        abstractHelpTip.setText("To ensure correct generation, use RevMan HAL 4.0 before merging cells in SoF");
        // The tip is not focusable, so keyboard focus traversal skips it; the label only carries
        // text.
        abstractHelpTip.setFocusCycleRoot(true);
        abstractHelpTip.setFocusable(false);

        discussionHelpIcon.setIcon(new javax.swing.ImageIcon(
          getClass().getResource("/garlenia/help.png"))); // NOI18N
        discussionHelpIcon.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent evt) {
                discussionHelpIconMouseEntered(evt);
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                discussionHelpIconMouseExited(evt);
            }
        });

        discussionHelpTip.setText("To ensure correct generation, use RevMan HAL 4.0 before merging cells in SoF");
        discussionHelpTip.setFocusCycleRoot(true);
        discussionHelpTip.setFocusable(false);

        cbMethods.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 16)); // NOI18N
        cbMethods.setText("Generate METHODS");

        // GroupLayout needs every component in both the horizontal and the vertical group. A
        // component added to only one of them makes layout fail with an IllegalStateException, so
        // a new control must be added to both groups.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the first group indents a column by 33 pixels. It holds the instructions,
        // the language row, the section checkboxes with their help icons and tips, and the button
        // row. The second group holds the header labels, the review-file row and the backup box,
        // with the image label placed to their right.
        layout.setHorizontalGroup(
          layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
              .addGap(33, 33, 33)
              .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                  .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel12, javax.swing.GroupLayout.PREFERRED_SIZE, 556,
                      javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(layout.createSequentialGroup()
                        .addGap(28, 28, 28)
                        .addComponent(lang)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lang_path, javax.swing.GroupLayout.PREFERRED_SIZE, 318,
                          javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(BrowseLang))
                    .addComponent(jLabel10, javax.swing.GroupLayout.PREFERRED_SIZE, 556,
                      javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel9, javax.swing.GroupLayout.PREFERRED_SIZE, 517,
                      javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel11, javax.swing.GroupLayout.PREFERRED_SIZE, 556,
                      javax.swing.GroupLayout.PREFERRED_SIZE))
                  .addGap(126, 126, 126))
                .addGroup(layout.createSequentialGroup()
                  .addGap(24, 24, 24)
                  .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()

                        .addComponent(cbSelectAll)
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(btn_back1, javax.swing.GroupLayout.PREFERRED_SIZE, 125,
                          javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(118, 118, 118)
                        .addComponent(btn_start, javax.swing.GroupLayout.PREFERRED_SIZE, 127,
                          javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(131, 131, 131)
                        .addComponent(btn_exit)
                        .addGap(34, 34, 34))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                          .addGroup(layout.createSequentialGroup()

                              .addComponent(cbMethods)
                              .addGap(0, 0, Short.MAX_VALUE))
                          .addGroup(layout.createSequentialGroup()
                            .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                              .addComponent(cbEffects)
                              .addComponent(cbResult)
                              .addGroup(layout.createSequentialGroup()
                                .addComponent(cbAbstract)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(abstractHelpIcon)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(abstractHelpTip, javax.swing.GroupLayout.DEFAULT_SIZE,
                                  javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))

                            .addGap(18, 18, 18))
                          .addGroup(layout.createSequentialGroup()
                              .addComponent(cbDiscussion)
                              .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                              .addComponent(discussionHelpIcon)
                              .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                              .addComponent(discussionHelpTip, javax.swing.GroupLayout.DEFAULT_SIZE,
                                javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                              .addContainerGap())))))))

            .addGroup(layout.createSequentialGroup()
              .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                  .addGap(19, 19, 19)
                  .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 185,
                    javax.swing.GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                  .addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 392,
                    javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGroup(layout.createSequentialGroup()
                  .addGap(61, 61, 61)
                  .addComponent(file, javax.swing.GroupLayout.PREFERRED_SIZE, 37,
                    javax.swing.GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                  .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(backup)
                    .addGroup(layout.createSequentialGroup()
                      .addComponent(file_path, javax.swing.GroupLayout.PREFERRED_SIZE, 358,
                        javax.swing.GroupLayout.PREFERRED_SIZE)
                      .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                      .addComponent(Browse)))))
              .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
              .addComponent(jLabel6)
              .addGap(0, 13, Short.MAX_VALUE))
        );
        // Vertically, the image label sits beside the header, description, file row and backup
        // box. The rest stacks from top to bottom: the language prompt and row, the section
        // prompt, SELECT ALL, the five section rows (abstract, results, effects, discussion,
        // methods) and the button row.
        layout.setVerticalGroup(
          layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()

              .addContainerGap()
              .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                .addComponent(jLabel6)
                .addGroup(layout.createSequentialGroup()
                  .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2, javax.swing.GroupLayout.PREFERRED_SIZE, 50,
                      javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 50,
                      javax.swing.GroupLayout.PREFERRED_SIZE))
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                  .addComponent(jLabel9, javax.swing.GroupLayout.PREFERRED_SIZE, 52,
                    javax.swing.GroupLayout.PREFERRED_SIZE)
                  .addGap(20, 20, 20)
                  .addComponent(jLabel10, javax.swing.GroupLayout.PREFERRED_SIZE,
                    javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                  .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(file_path)
                    .addComponent(file, javax.swing.GroupLayout.DEFAULT_SIZE,
                      javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(Browse))
                  .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                  .addComponent(backup)))
              .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
              .addComponent(jLabel11, javax.swing.GroupLayout.PREFERRED_SIZE,
                javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
              .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
              .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(lang_path)
                .addComponent(lang, javax.swing.GroupLayout.DEFAULT_SIZE,
                  javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(BrowseLang))
              .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
              .addComponent(jLabel12, javax.swing.GroupLayout.PREFERRED_SIZE,
                javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
              .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(cbSelectAll, javax.swing.GroupLayout.PREFERRED_SIZE, 26,
                javax.swing.GroupLayout.PREFERRED_SIZE)
              .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
              .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(cbAbstract)
                .addComponent(abstractHelpTip, javax.swing.GroupLayout.PREFERRED_SIZE, 22,
                  javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(abstractHelpIcon, javax.swing.GroupLayout.PREFERRED_SIZE, 22,
                  javax.swing.GroupLayout.PREFERRED_SIZE))
              .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(cbResult, javax.swing.GroupLayout.PREFERRED_SIZE, 29,
                javax.swing.GroupLayout.PREFERRED_SIZE)
              .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(cbEffects, javax.swing.GroupLayout.PREFERRED_SIZE, 29,
                javax.swing.GroupLayout.PREFERRED_SIZE)

              .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)

              .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(cbDiscussion, javax.swing.GroupLayout.PREFERRED_SIZE, 29,
                  javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(discussionHelpTip, javax.swing.GroupLayout.PREFERRED_SIZE, 22,
                  javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(discussionHelpIcon, javax.swing.GroupLayout.PREFERRED_SIZE, 22,
                  javax.swing.GroupLayout.PREFERRED_SIZE))

              .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(cbMethods)
              .addGap(18, 18, 18)
              .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(btn_back1, javax.swing.GroupLayout.PREFERRED_SIZE, 51,
                  javax.swing.GroupLayout.PREFERRED_SIZE)
                .addComponent(btn_start)
                .addComponent(btn_exit, javax.swing.GroupLayout.PREFERRED_SIZE, 47,
                  javax.swing.GroupLayout.PREFERRED_SIZE))
              .addContainerGap())
        );
        // Lays out the children at the preferred size set above. The frame is still invisible at
        // this point.
        pack();
    }
    /**
     * Copies the SELECT ALL state to all five section boxes. Unticking it also clears boxes the
     * user ticked one by one, and ticking or unticking a single box never changes SELECT ALL.
     */
    private void cbSelectAllItemStateChanged(java.awt.event.ItemEvent evt) {
        if(cbSelectAll.isSelected()){
            cbAbstract.setSelected(true);
            cbDiscussion.setSelected(true);
            cbResult.setSelected(true);
            cbEffects.setSelected(true);
            cbMethods.setSelected(true);
        }
        else{
            cbAbstract.setSelected(false);
            cbDiscussion.setSelected(false);
            cbResult.setSelected(false);
            cbEffects.setSelected(false);
            cbMethods.setSelected(false);
        }
    }
    /**
     * Disposes this frame before opening a new FrameStart, so the paths and ticks entered here are
     * not carried to the next screen.
     */
    private void btn_back1MouseClicked(java.awt.event.MouseEvent evt) {
        dispose();
        FrameStart st = new FrameStart();
        st.setVisible(true);
        st.validate();
    }
    /**
     * The JVM exits only on an explicit Yes. No, or closing the dialog, returns NO_OPTION or
     * CLOSED_OPTION and leaves the window open.
     */
    private void btn_exitMouseClicked(java.awt.event.MouseEvent evt) {
        int resultBeenden = JOptionPane.showConfirmDialog(this, "Do you really want to end the program?",
          "EXIT", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if(resultBeenden == JOptionPane.YES_OPTION) System.exit(0);
    }
    /**
     * Only copies the chosen path into the text field; nothing is opened or checked until GO.
     * Cancelling leaves the field unchanged. The filter narrows what the dialog lists, but a typed
     * name with another extension is still accepted.
     */
    private void BrowseMouseClicked(java.awt.event.MouseEvent evt) {
        JFileChooser chooser = new JFileChooser();
        FileFilter rm5filter = new ExtensionFileFilter("RM5", new String[] { "rm5" });
        chooser.setFileFilter(rm5filter);
        chooser.setDialogTitle("Open file");
        chooser.setFileFilter(rm5filter);
        int resultBrowse = chooser.showOpenDialog(this);
        if (resultBrowse == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            file_path.setText(file.toString());
        }
    }
    /**
     * Same pattern for the language file, filtered to xml. The text in lang_path is passed
     * unchanged to Language when GO runs.
     */
    private void BrowseLangMouseClicked(java.awt.event.MouseEvent evt) {
        JFileChooser chooser = new JFileChooser();
        FileFilter xmlfilter = new ExtensionFileFilter("XML", new String[] { "xml" });
        chooser.setFileFilter(xmlfilter);
        chooser.setDialogTitle("Open file");
        chooser.setFileFilter(xmlfilter);
        int resultBrowse = chooser.showOpenDialog(this);
        if (resultBrowse == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile();
            lang_path.setText(file.toString());
        }
    }

    /**
     * Generates the selected sections in a fixed order: abstract, results of the search, effects,
     * discussion, methods. It always adds the acknowledgement and then rewrites the review file.
     * The success message follows the save; a file that cannot be read, copied or saved shows an
     * error instead.
     * Abstract, effects, discussion and methods each catch only the exceptions listed for them and
     * show a message for those.
     */
    private void btn_startMouseClicked(java.awt.event.MouseEvent evt) {
        // Both paths are read once, at the start of the run. No check runs on them before the
        // backup copy and the loading of Review and Language, so an empty or mistyped field first
        // surfaces there.
        String file_p = file_path.getText();
        String lang_p = lang_path.getText();
        try {
            // The backup is taken first because the review file is overwritten in place at the
            // end. Every ".rm5" in the path becomes "_backup.rm5". Files.copy without options
            // fails with FileAlreadyExistsException when that backup already exists; it is caught
            // below as an IOException, so no section is generated on that run and an error is shown.
            if(backup.isSelected()){
                Path source_file = Paths.get(file_p);
                Path target_backup = Paths.get(file_p.replace(".rm5", "_backup.rm5"));
                Files.copy(source_file, target_backup);
            }
            // Review and Language are loaded after the backup copy, so the copy holds the file as
            // it was before this run. review.doc is the tree that every writer edits and that is
            // saved at the end; lg.lang is only read.
            Review review = new Review(new File(file_p));
            Language lg = new Language(new File(lang_p));
            //Abstract
            try{
                // Each section has its own try, so a known exception from one section gets a
                // message about that section. The return after a message also skips the save, so
                // the file on disk is left as it was, though a backup made above remains. Results
                // of the search has no try of its own; its XPathExpressionException reaches the
                // outer catch and the file error dialog.
                if(cbAbstract.isSelected())
                    writeAbstract(review, lg);
            }catch(java.lang.ArrayIndexOutOfBoundsException ex){
                // In writeAbstract this exception comes from T[1], parts[1] or interval[1] when a
                // split finds no separator. item() past the last cell returns null instead, which
                // arrives as the NullPointerException caught next.
                JOptionPane.showMessageDialog(null, "There was an error processing you Summary of Findings "
                  + "(SoF) for Abstract. Please, refer to the information icon for tips on how to format your SoF "
                  + "table.", "Error on Abstract", JOptionPane.ERROR_MESSAGE);
                return;
            }
            catch(java.lang.NullPointerException ex){
                JOptionPane.showMessageDialog(null, "There was an error processing you Summary of Findings (SoF) for "
                  + "Abstract. Please, refer to the information icon for tips on how to format your SoF table.",
                  "Error on Abstract", JOptionPane.ERROR_MESSAGE);
                return;
            }

            //Result of search
            if(cbResult.isSelected())
                writeResultOfSearch(review, lg);

            //Effects
            try{
                if(cbEffects.isSelected())
                    writeEffects(review, lg);
            }catch(java.lang.ArrayIndexOutOfBoundsException ex){
                // In writeEffects the index error comes from T[1] when a comparison title holds
                // none of the split separators. That is the case this message asks the user to
                // check.
                JOptionPane.showMessageDialog(null, "Text for the Effects of Intervention could not be generated. "
                  + "Please, check that all the titles of your comparisons have a comparison in their names.",
                  "Error on Effects of Intervention", JOptionPane.ERROR_MESSAGE);
                return;
            }

            //Discussion
            try{
                if(cbDiscussion.isSelected())
                    writeDiscussion(review, lg);
            }catch(java.lang.NullPointerException ex){
                // writeDiscussion gets null from item() when a SoF row has fewer TD cells than the
                // column it reads, or when the review has no SUMMARY_OF_RESULTS element to append
                // to.
                JOptionPane.showMessageDialog(null, "There was an error processing you Summary of "
                  + "Findings (SoF) for Discussion. Please, refer to the information icon "
                  + "for tips on how to format your SoF table.", "Error on Discussion", JOptionPane.ERROR_MESSAGE);
                return;
            }

            //Methods
            try{
                if(cbMethods.isSelected())
                    writeMethods(review, lg);
            }catch(java.lang.NullPointerException ex){
                // writeMethods reaches null when the review or the language tree lacks one of the
                // tags it looks up, or a sibling it steps to. Blocks appended before that point
                // stay only in the unsaved tree.
                JOptionPane.showMessageDialog(null, "Text for the Methods could not be generated. "
                  + "Please, try it again.", "Error on Methods", JOptionPane.ERROR_MESSAGE);
                return;
            }

            //Acknowledgement
            writeAckw(review, lg);

            //save the modified review back to its file
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            // A Transformer created without a stylesheet copies review.doc as it is. Only the
            // output encoding is set, to ISO-8859-1, and the result overwrites the file at
            // review.path, the same file that was loaded.
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
            DOMSource source = new DOMSource(review.doc);
            StreamResult result = new StreamResult(new File(review.path));
            transformer.transform(source, result);
            JOptionPane.showMessageDialog(null, "Your text was successfuly generated. "
                  + "A note has been added in the Acknowledgement section.",
                  "Automatic Text Generation", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        catch (ParserConfigurationException ex) {
            // Each checked exception is logged at SEVERE under this class's name. Control then
            // falls through to the single file-error dialog after the catch blocks.
            Logger.getLogger(FrameTextGen.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (SAXException ex) {
            Logger.getLogger(FrameTextGen.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (IOException ex) {
            Logger.getLogger(FrameTextGen.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (XPathExpressionException ex) {
            Logger.getLogger(FrameTextGen.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (TransformerException ex) {
            Logger.getLogger(FrameTextGen.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Reached only when a catch above ran; a completed save has returned after its message.
        JOptionPane.showMessageDialog(null, "The text could not be generated: a file could not be read, copied "
                  + "or saved. Please, check both paths and any earlier backup copy.", "Error on Files",
                  JOptionPane.ERROR_MESSAGE);
    }
    
    private void abstractHelpIconMouseEntered(java.awt.event.MouseEvent evt) {                                    
        abstractHelpTip.setVisible(true);
    }                                   
    
    private void abstractHelpIconMouseExited(java.awt.event.MouseEvent evt){
        abstractHelpTip.setVisible(false);
    }

    private void discussionHelpIconMouseEntered(java.awt.event.MouseEvent evt) {                                    
        discussionHelpTip.setVisible(true);
    }                                   
    
    private void discussionHelpIconMouseExited(java.awt.event.MouseEvent evt){
        discussionHelpTip.setVisible(false);
    }
    

    public static void main(String args[]) {
        try {
            // Nimbus is used when it is installed; otherwise the default look and feel stays. A
            // failure to set it is only logged, and the window still opens.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(FrameTextGen.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(FrameTextGen.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(FrameTextGen.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(FrameTextGen.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
     
        // The frame is created and shown on the event dispatch thread, where Swing expects
        // components to be built.
        java.awt.EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                new FrameTextGen().setVisible(true);
            }
        });
    }
    
    
  /**
   * Appends to the first INTERVENTION_EFFECTS element a start marker and an opening paragraph. It
   * then adds one subsection per COMPARISON, holding a level-3 heading and an outcome-count
   * paragraph, and inside that one subsection per outcome; an end marker comes last. Dichotomous,
   * IV and continuous outcomes get their statistics from writeOutcomes and writeSubgroups.
   * Other-type outcomes get a skewed-data text or a literal note written here. Any other outcome
   * tag gets a one-line English sentence.
   */
  private void writeEffects(Review review, Language lg) throws TransformerConfigurationException,
    TransformerException{

    // item(0) takes the first matching element in document order anywhere in the review. If there
    // is none, it is null and the first append in start_marker fails.
    Node intervention = review.doc.getElementsByTagName("INTERVENTION_EFFECTS").item(0);
    Element sub = review.doc.createElement("SUBSECTION");
    //write hal start marker in the text
    start_marker(review, lg, intervention, sub);

        // One Random serves every choice in this method, so two runs on the same file can word the
        // same facts differently.
        Random randomGenerator = new Random();
        NodeList comparisons = review.doc.getElementsByTagName("COMPARISON");
        String title = "";
        
    int numb_comp;
        //first paragraph with the number of comparisons and the number of included studies
    Node lang_review = lg.lang.getElementsByTagName("REVIEW").item(0);
    // The first child of the language REVIEW element holds the PAR1 and PAR2 template groups.
    // getElementsByTagName searches all its descendants and takes the first match in document
    // order.
    Element lang_intro = (Element) lang_review.getFirstChild();
    // Counts every child node of the first INCLUDED_STUDIES. The total equals the number of
    // studies only if that element holds no text or comment nodes between the study elements.
    int total_trials = review.doc.getElementsByTagName("INCLUDED_STUDIES").item(0).getChildNodes().getLength();
    Element intro;
    if (total_trials == 1){
        intro = (Element) lang_intro.getElementsByTagName("PAR2S").item(0);
    }
    else{
        intro = (Element) lang_intro.getElementsByTagName("PAR2").item(0);
    }
    // The attribute count is taken as the number of versions V0 to V(n-1). With three attributes,
    // nextInt(3) yields 0, 1 or 2 and reads V0, V1 or V2. An attribute not named this way still
    // counts, and an element with no attributes makes nextInt throw IllegalArgumentException.
    int n_versions = intro.getAttributes().getLength();
    int r = randomGenerator.nextInt(n_versions);
    // Every literal X in the chosen wording is replaced through toStringI. With 4 included
    // studies, 'X studies' becomes 'four studies'; with 14 it becomes '14 studies'.
    String t = intro.getAttribute("V"+r).replace("X", toStringI(total_trials));
    numb_comp = comparisons.getLength();
    Element el;
    if(numb_comp == 1){
        el = (Element) lang_intro.getElementsByTagName("PAR1S").item(0);
    }
    else{
        el = (Element) lang_intro.getElementsByTagName("PAR1").item(0);
    }
    NamedNodeMap att_temp = el.getAttributes();
    int rand = randomGenerator.nextInt(att_temp.getLength());
    String first_p_tmp = el.getAttribute("V"+rand);
    // replaceAll treats X as a regex, which matches exactly a literal X, so the comparison count
    // fills every X. The PAR2 sentence is then appended after a space, and the two together form
    // the opening paragraph.
    String first_p = first_p_tmp.replaceAll("X", toStringI(numb_comp))+ " "+t;
    Element par_1 = review.doc.createElement("P");
    par_1.appendChild(review.doc.createTextNode(first_p));
    sub.appendChild(par_1);
    //Adding the title of each comparison and the number of outcomes included
    for(int i=0; i<comparisons.getLength(); i++){
        // Comparisons are numbered from 1 in document order. The same i goes to writeOutcomes and
        // writeSubgroups, so their analysis numbers match these headings.
        Element comp_sub = review.doc.createElement("SUBSECTION");
        Element h_c = review.doc.createElement("HEADING");
        h_c.setAttribute("LEVEL", "3");
        // Only the LEVEL attribute of the first language COMPARISON is used, as the word before
        // the number. Comparison 2 is titled '2. <LEVEL> 2: <comparison name>'.
        Element comp = (Element) lg.lang.getElementsByTagName("COMPARISON").item(0);
        title = (i+1) + ". "+ comp.getAttribute("LEVEL") + " "+(i+1)+": "+
          comparisons.item(i).getFirstChild().getTextContent();
        // The comparison name is lower-cased and split on the separators. T[0] and T[1] become the
        // two arms quoted in the significance sentences: 'Drug A versus placebo' gives ['drug a',
        // 'placebo'].
        String[] T = comparisons.item(i).getFirstChild().getTextContent().toLowerCase().split(" vs | versus | vs. | VS | VERSUS | "
          + "compared with | compared to ");
        h_c.appendChild(review.doc.createTextNode(title));
        comp_sub.appendChild(h_c);
        // The comparison's first child is its name, so the outcomes are the remaining child nodes
        // and the count is one less. A name plus three outcomes gives numb_outc 3.
        NodeList outcomes = comparisons.item(i).getChildNodes();
        int numb_outc = outcomes.getLength()-1;
            Node l_outcome;
            // The single-outcome wording is the second child of the language COMPARISON's first
            // child, and the plural wording is its first child. These are fixed positions, so
            // every sibling they step over must be an element for the cast below to hold.
            if(numb_outc == 1){
                l_outcome = lg.lang.getElementsByTagName("COMPARISON").item(0).getFirstChild().getFirstChild().getNextSibling();
            }else{
                l_outcome = lg.lang.getElementsByTagName("COMPARISON").item(0).getFirstChild().getFirstChild();
            }

        Element lang_outcome = (Element) l_outcome;
        att_temp = lang_outcome.getAttributes();
        rand = randomGenerator.nextInt(att_temp.getLength());
        first_p_tmp = lang_outcome.getAttribute("V"+rand);
        first_p = first_p_tmp.replaceAll("X", toStringI(numb_outc));
        Element comp_text = review.doc.createElement("P");
        comp_text.appendChild(review.doc.createTextNode(first_p));
        comp_sub.appendChild(comp_text);
        sub.appendChild(comp_sub);
        //Outcomes from each comparison
        for(int j=1; j<outcomes.getLength(); j++){
            // j starts at 1 to skip the name node, and it becomes the second part of the heading
            // number. The third outcome of the second comparison is headed '2.3 <outcome name>'.
            Element outc_sub = review.doc.createElement("SUBSECTION");
            Element e_tmp = (Element) outcomes.item(j);
            String outcome_type = e_tmp.getNodeName();
            Element h_o = review.doc.createElement("HEADING");
            h_o.setAttribute("LEVEL", "2");
            title = (i+1) + "." + j + " "+e_tmp.getFirstChild().getTextContent();
            h_o.appendChild(review.doc.createTextNode(title));
            outc_sub.appendChild(h_o);
            String subgroup_text = null;
            Element outcome_par = review.doc.createElement("P");
            switch (outcome_type) {
                case "OTHER_OUTCOME":
                    outcome_par = review.doc.createElement("P");
                    // 'skewed' is matched case-sensitively against the whole heading, which
                    // includes the numbering as well as the outcome name.
                    if(title.contains("skewed")){
                        // The skewed text is built from children of the language OTHER_OUTCOME, by
                        // position. The first child opens the text. The third child follows for a
                        // single study, the second child for several. The fourth child is appended
                        // with spaces around it. The sentence before the link comes from the third
                        // child counted back from the last, and the link label is V0 of the first
                        // LINK element.
                        Node lang_other = lg.lang.getElementsByTagName("OTHER_OUTCOME").item(0).getFirstChild();
                        NamedNodeMap line1_versions = lang_other.getAttributes();
                        Element line_tmp = (Element) lang_other;
                        rand = randomGenerator.nextInt(line1_versions.getLength());
                        String first_line = line_tmp.getAttribute("V"+rand);
                        
                        String num_studies = e_tmp.getAttribute("STUDIES");
                        if(num_studies.equalsIgnoreCase("1")){
                            lang_other = lg.lang.getElementsByTagName("OTHER_OUTCOME").item(0).getFirstChild().getNextSibling().getNextSibling();
                        }
                        else{
                            lang_other = lg.lang.getElementsByTagName("OTHER_OUTCOME").item(0).getFirstChild().getNextSibling();
                        }
                        NamedNodeMap line2_versions = lang_other.getAttributes();
                        Element line2_tmp = (Element) lang_other;
                        rand = randomGenerator.nextInt(line2_versions.getLength());
                        String second_line = line2_tmp.getAttribute("V"+rand);
                        String whole = first_line + second_line;
                        lang_other = lg.lang.getElementsByTagName("OTHER_OUTCOME").item(0).getFirstChild().getNextSibling().getNextSibling().getNextSibling();
                        line2_versions = lang_other.getAttributes();
                        line2_tmp = (Element) lang_other;
                        rand = randomGenerator.nextInt(line2_versions.getLength());
                        whole = whole + " "+ line2_tmp.getAttribute("V"+rand) + " ";
                        // X is filled in all the joined parts at once with toStringS of STUDIES,
                        // so '3' becomes 'three' and '12' stays '12'.
                        String sec_line = whole.replaceAll("X", toStringS(num_studies));
                        // The LINK points to the outcome's own ID with TYPE ANALYSIS.
                        // setTextContent on outcome_par first replaces any content with the
                        // sentence, and the link is appended after it, so the link ends the
                        // paragraph.
                        Element link_o = review.doc.createElement("LINK");
                        String table_link = e_tmp.getAttribute("ID");
                        link_o.setAttribute("REF",table_link);
                        link_o.setAttribute("TYPE","ANALYSIS");
                        Element link_tmp = (Element) lg.lang.getElementsByTagName("LINK").item(0);
                        String link_txt = link_tmp.getAttribute("V0");
                        link_o.setTextContent(link_txt);
                        Node link_t_tmp2 = lg.lang.getElementsByTagName("OTHER_OUTCOME").item(0).getLastChild().getPreviousSibling().getPreviousSibling();
                        Element link_t_tmp = (Element) link_t_tmp2;
                        line2_versions = link_t_tmp.getAttributes();
                        rand = randomGenerator.nextInt(line2_versions.getLength());
                        String link_txt2 = link_t_tmp.getAttribute("V"+rand);
                        outcome_par.setTextContent(sec_line + " " + link_txt2 + " ");
                        outcome_par.appendChild(link_o);
                        
                    }
                    else{
                        // A non-skewed other outcome gets a literal text: V0 of the language
                        // OTHER_OUTCOME's last child, with no random choice.
                        Node lang_other = lg.lang.getElementsByTagName("OTHER_OUTCOME").item(0).getLastChild();
                        Element l_temp = (Element) lang_other;
                        String text = l_temp.getAttribute("V0");
                        outcome_par.setTextContent(text);
                    }
                    outc_sub.appendChild(outcome_par);
                    // OTHER_SUBGROUP marks this outcome as already written, so the statistics
                    // writers below skip it.
                    subgroup_text = "OTHER_SUBGROUP";
                    break;
                case "DICH_OUTCOME":
                    subgroup_text = "DICH_SUBGROUP";
                    break;
                case "IV_OUTCOME":
                    subgroup_text = "IV_SUBGROUP";
                    break;
                case "CONT_OUTCOME":
                    subgroup_text = "CONT_SUBGROUP";
                    break;
                // Any other tag gets a literal English sentence and no statistics, because
                // subgroup_text stays null.
                default:
                    outcome_par.setTextContent("This outcome only has studies.");
                    outc_sub.appendChild(outcome_par);
                    break;
            }
            // The outcome paragraph is written before the subgroup subsections, so it comes first
            // inside outc_sub.
            if(subgroup_text != null && !subgroup_text.equalsIgnoreCase("OTHER_SUBGROUP")){
                writeOutcomes(review, lg, outc_sub, e_tmp, subgroup_text, i, j, T[0], T[1]);
                writeSubgroups(review, lg, outc_sub, e_tmp, subgroup_text, i, j, T[0], T[1]);
            }
            // comp_sub is already attached to sub, so outcome subsections added to it now still
            // appear in the document.
            comp_sub.appendChild(outc_sub);
        }

    }

    // The end marker is appended to the same section after every comparison, so it follows all the
    // generated text.
    Element sub_e = review.doc.createElement("SUBSECTION");
    //write hal end marker in the text
    end_marker(review, lg, intervention, sub_e);
}
  
  /**
   * For each subgroup element with the given tag inside the outcome, appends a subsection with a
   * level-4 heading and one paragraph. The paragraph holds a studies sentence, a participants
   * sentence, a significance sentence with the estimate and interval, a heterogeneity sentence
   * when I2 calls for one, and a link to the outcome's analysis. Numeric attributes are parsed
   * with no default, so EFFECT_SIZE, TOTAL_1, TOTAL_2, CI_START, CI_END and I2 must hold numbers.
   * When I2 is at least 30, CHI2, DF and P_CHI2 must hold numbers too.
   */
  private void writeSubgroups(Review review, Language lg, Element outc_sub, Element e_tmp, String subgroup_text, int i, int j, String T1, String T2){
    // getElementsByTagName counts matching elements at any depth below the outcome, not only its
    // direct children.
    int num_subgroups = e_tmp.getElementsByTagName(subgroup_text).getLength();
    Element par1;
    Random randomGenerator = new Random();
    int rand = 0;
    String outcome_measure = e_tmp.getAttribute("EFFECT_MEASURE");
    if(num_subgroups > 0) {
    NodeList subgroups = e_tmp.getElementsByTagName(subgroup_text);
        for (int z=0; z < num_subgroups; z++){
            Node subgroup = subgroups.item(z);
            Element subg = (Element) subgroup;
            Double outcome_m_size = Double.parseDouble(subg.getAttribute("EFFECT_SIZE"));
            Element subg_sub = review.doc.createElement("SUBSECTION");
            Element subgroup_h = review.doc.createElement("HEADING");
            subgroup_h.setAttribute("LEVEL","4");
            // Subgroups are numbered comparison.outcome.subgroup, so the first subgroup of outcome
            // 1.2 is headed '1.2.1 <name>'.
            String title =  (i+1) + "." + j+ "." +(z+1) + " " + subgroup.getFirstChild().getTextContent();
            subgroup_h.setTextContent(title);
            subg_sub.appendChild(subgroup_h);
            outc_sub.appendChild(subg_sub);
            Element sub_par = review.doc.createElement("P");
            // par1 is the first child of the language SUBGROUPS. Its first or second child gives
            // the plural or single-study sentence, and its third child gives the participants
            // sentence. The second child of SUBGROUPS holds the heterogeneity choices, and the
            // third holds the significance choices.
            par1 = (Element) lg.lang.getElementsByTagName("SUBGROUPS").item(0).getFirstChild();
            Element tmp1;
            String num_studies = subg.getAttribute("STUDIES");
            if(num_studies.equals("1")){
                tmp1 = (Element) lg.lang.getElementsByTagName("SUBGROUPS").item(0).getFirstChild().getFirstChild().getNextSibling();
            }
            else{
                tmp1= (Element) lg.lang.getElementsByTagName("SUBGROUPS").item(0).getFirstChild().getFirstChild();
            }
            int num_ver = tmp1.getAttributes().getLength();
            rand = randomGenerator.nextInt(num_ver);
            String t1= tmp1.getAttribute("V"+rand).replace("X", toStringS(num_studies));
            Element tmp2 =(Element) par1.getFirstChild().getNextSibling().getNextSibling();
            // Participants are the sum of both arms: TOTAL_1 60 and TOTAL_2 58 give 118. That is
            // written as digits, because toStringI spells out only 0 to 10.
            int num_people = Integer.parseInt(subg.getAttribute("TOTAL_1"))+Integer.parseInt(subg.getAttribute("TOTAL_2"));
            num_ver = tmp2.getAttributes().getLength();
            rand = randomGenerator.nextInt(num_ver);
            t1 = t1 + tmp2.getAttribute("V"+rand).replace("X",toStringI(num_people));
            double interval_start = Double.parseDouble(subg.getAttribute("CI_START"));
            double interval_end = Double.parseDouble(subg.getAttribute("CI_END"));
            Element tmp3 = null;
            String t3 = null;
            // The interval counts as including 1 when its start is at most 1 and its end at least
            // 1. Then 0.85 to 1.20 takes the second group under the third SUBGROUPS child, while
            // 1.10 to 1.90 or 0.40 to 0.90 take the first.
            if(!(interval_start>1) && !(interval_end < 1)){
                tmp3 = (Element) par1.getNextSibling().getNextSibling().getFirstChild().getNextSibling().getFirstChild();
            }
            else{
                tmp3 = (Element) par1.getNextSibling().getNextSibling().getFirstChild().getFirstChild();
            }
            num_ver = tmp3.getAttributes().getLength();
            rand = randomGenerator.nextInt(num_ver);
            t3 = tmp3.getAttribute("V"+rand).replace("T1", "'"+T1+"'").replace("T2", "'"+T2+"'");
            // Values are rounded to two decimals by Math.round(x*100.0)/100.0. An effect of 0.8765
            // gives 0.88, and an end of 1.2 prints as 1.2, so YY becomes ' (RR 0.88 CI 0.71 to
            // 1.2)' for an RR measure.
            String data1 = " ("+outcome_measure+" "+Math.round(outcome_m_size*100.0)/100.0 + " CI "+Math.round(interval_start*100.0)/100.0
                    +" to " + Math.round(interval_end*100.0)/100.0+")";
            t1 = t1 + " " + t3.replace("YY", data1);
            Element link = review.doc.createElement("LINK");
            String table_link = e_tmp.getAttribute("ID");
            link.setAttribute("REF", table_link);
            link.setAttribute("TYPE", "ANALYSIS");
            // The link label numbers the analysis by comparison and outcome only, so every
            // subgroup of one outcome links to the same analysis ID.
            link.setTextContent("(Analysis " + (i+1) + "." + j + ").");
            double i2 = Double.parseDouble(subg.getAttribute("I2"));
            t3 = " ";
            // Heterogeneity text starts at I2 30. From 30 up to below 50 it reads the second group
            // of the second SUBGROUPS child; at 50 or more it reads the first group. Below 30, t3
            // stays a single space.
            if(i2 >= 30){
                tmp3 = (Element) par1.getNextSibling().getFirstChild().getNextSibling().getFirstChild();
                if (i2 >= 50){
                    tmp3 = (Element) par1.getNextSibling().getFirstChild().getFirstChild();
                }
                num_ver = tmp3.getAttributes().getLength();
                rand = randomGenerator.nextInt(num_ver);
                Double chi2tmp = Double.parseDouble(subg.getAttribute("CHI2"));
                Double dftmp = Double.parseDouble(subg.getAttribute("DF"));
                Double ptmp = Double.parseDouble(subg.getAttribute("P_CHI2"));
                // I2 is divided by the long 100, so it is cut to a whole percent: 67.49 gives
                // Math.round(6749.0) = 6749, and 6749/100 = 67. Chi2, df and P keep two decimals.
                String data2 = " (Chi2=" + Math.round(chi2tmp*100.0)/100.0 +"; df="+
                Math.round(dftmp*100.0)/100.0 +"; P="+Math.round(ptmp*100.0)/100.0+"; I2="+(Math.round(i2*100.0)/100)+"%)";
                t3 = t3 + tmp3.getAttribute("V"+rand).replace("T1", "'"+T1+"'").replace("T2", "'"+T2+"'").replace("YY", data2);
            }
            // setTextContent replaces the paragraph content, and the link is appended after the
            // text. subg_sub is appended to outc_sub a second time below; that only moves it to
            // the end, where it already is.
            sub_par.setTextContent(t1 + " " + t3 + " ");
            sub_par.appendChild(link);
            subg_sub.appendChild(sub_par);
            outc_sub.appendChild(subg_sub);
        }
    }
  }
  
  /**
   * Writes one paragraph for an outcome's pooled result. It opens with a studies sentence, then a
   * subgroup-count sentence when subgroups exist. When TOTALS is YES it adds participants, the
   * no-subgroup sentence if there are no subgroups, significance with the estimate and interval,
   * and heterogeneity for I2 of 30 or more. For any other TOTALS value the paragraph ends with a
   * period, and the no-subgroup sentence is dropped.
   */
  private void writeOutcomes(Review review, Language lg, Element outc_sub, Element e_tmp, String subgroup_text, int i, int j, String T1, String T2){
    Element par_e = review.doc.createElement("P");
    Element par1;
    String p = null;
    Random randomGenerator = new Random();
    int num_ver = 0;
    int rand = 0;
    String outcome_measure = e_tmp.getAttribute("EFFECT_MEASURE");
    // EFFECT_SIZE is parsed before TOTALS is checked, so even an outcome without totals must carry
    // a numeric EFFECT_SIZE.
    Double outcome_m_size = Double.parseDouble(e_tmp.getAttribute("EFFECT_SIZE"));
    String num_studies = e_tmp.getAttribute("STUDIES");
    // STUDIES '1' picks the second child, the singular wording, and any other text picks the
    // first. X then takes toStringS of the raw value, so '4' reads 'four'.
    if (num_studies.equals("1")){
        par1 = (Element) lg.lang.getElementsByTagName("OUTCOME").item(0).getFirstChild().getFirstChild().getNextSibling();
    }
    else{
        par1 = (Element) lg.lang.getElementsByTagName("OUTCOME").item(0).getFirstChild().getFirstChild();
    }
    num_ver = par1.getAttributes().getLength();
    rand = randomGenerator.nextInt(num_ver);
    p = par1.getAttribute("V"+rand).replace("X", toStringS(num_studies));
    String no_subgroups_sentence = "";
    int num_subgroups = e_tmp.getElementsByTagName(subgroup_text).getLength();
    // With subgroups, the third child's sentence states how many there are, such as 'two'. Without
    // subgroups, the fifth child's sentence is kept aside and used only on the TOTALS path below.
    if (num_subgroups > 0){
        par1 = (Element) lg.lang.getElementsByTagName("OUTCOME").item(0).getFirstChild().getFirstChild().getNextSibling().getNextSibling();
        num_ver = par1.getAttributes().getLength();
        rand = randomGenerator.nextInt(num_ver);
        p = p + par1.getAttribute("V"+rand).replace("X", toStringI(num_subgroups));
    }else{
        par1 = (Element) lg.lang.getElementsByTagName("OUTCOME").item(0).getFirstChild().getFirstChild().getNextSibling().getNextSibling().getNextSibling().getNextSibling();
        num_ver = par1.getAttributes().getLength();
        rand = randomGenerator.nextInt(num_ver);
        no_subgroups_sentence = par1.getAttribute("V"+rand);
    }
    String totals = e_tmp.getAttribute("TOTALS");
    if(totals.equalsIgnoreCase("YES")){
        // The participant sum is TOTAL_2 plus TOTAL_1, and the fourth child supplies its sentence.
        // The kept no-subgroup sentence follows it after a space.
        int num_people = Integer.parseInt(e_tmp.getAttribute("TOTAL_2"))+Integer.parseInt(e_tmp.getAttribute("TOTAL_1"));
        par1 = (Element) lg.lang.getElementsByTagName("OUTCOME").item(0).getFirstChild().getFirstChild().getNextSibling().getNextSibling().getNextSibling();
        num_ver = par1.getAttributes().getLength();
        rand = randomGenerator.nextInt(num_ver);
        p = p + par1.getAttribute("V"+rand).replace("X",toStringI(num_people)) + " " + no_subgroups_sentence;
        double interval_start = Double.parseDouble(e_tmp.getAttribute("CI_START"));
        double interval_end = Double.parseDouble(e_tmp.getAttribute("CI_END"));
        Element tmp3 = null;
        String t3 = null;
        // The same inclusion test as for subgroups: a start of at most 1 and an end of at least 1
        // selects the second child of STATISTICAL_SIGNIFICANCE, otherwise the first child. An
        // interval of 0.9 to 1.0 counts as including 1.
        if(!(interval_start>1) && !(interval_end < 1)){
            tmp3 = (Element) lg.lang.getElementsByTagName("STATISTICAL_SIGNIFICANCE").item(0).getFirstChild().getNextSibling().getFirstChild();
        }
        else{
            tmp3 = (Element) lg.lang.getElementsByTagName("STATISTICAL_SIGNIFICANCE").item(0).getFirstChild().getFirstChild();
        }
        num_ver = tmp3.getAttributes().getLength();
        rand = randomGenerator.nextInt(num_ver);
        // T1 and T2 are wrapped in single quotes when inserted. With arms 'drug a' and 'placebo',
        // a wording 'favouring T1 over T2' becomes "favouring 'drug a' over 'placebo'".
        t3 = tmp3.getAttribute("V"+rand).replace("T1", "'"+T1+"'").replace("T2", "'"+T2+"'");
        String data1 = " ("+outcome_measure+" "+Math.round(outcome_m_size*100.0)/100.0 +" CI "+Math.round(interval_start*100.0)/100.0
                +" to " + Math.round(interval_end*100.0)/100.0+")";
        p = p + " " + t3.replace("YY",data1) + " ";

        double i2 = Double.parseDouble(e_tmp.getAttribute("I2"));
        // Heterogeneity wording comes from the third child of OUTCOME: the second group for I2
        // from 30 to below 50, the first group for 50 and above. Rounding is the same as in
        // writeSubgroups, with I2 cut to a whole percent.
        if(i2 >= 30){
            tmp3 = (Element) lg.lang.getElementsByTagName("OUTCOME").item(0).getFirstChild().getNextSibling().getNextSibling().getFirstChild().getNextSibling().getFirstChild();
            if (i2 >= 50){
                tmp3 = (Element) lg.lang.getElementsByTagName("OUTCOME").item(0).getFirstChild().getNextSibling().getNextSibling().getFirstChild().getFirstChild();
            }
            num_ver = tmp3.getAttributes().getLength();
            rand = randomGenerator.nextInt(num_ver);
            Double chi2tmp = Double.parseDouble(e_tmp.getAttribute("CHI2"));
            Double dftmp = Double.parseDouble(e_tmp.getAttribute("DF"));
            Double ptmp = Double.parseDouble(e_tmp.getAttribute("P_CHI2"));
            String data2 = " (Chi2=" + Math.round(chi2tmp*100.0)/100.0 +"; df="+
                    Math.round(dftmp*100.0)/100.0 +"; P="+Math.round(ptmp*100.0)/100.0+"; I2="+(Math.round(i2*100.0)/100)+"%)";
            p = p + tmp3.getAttribute("V"+rand).replace("T1", "'"+T1+"'").replace("T2", "'"+T2+"'").replace("YY", data2);
        }
    }
    else{
        // Without totals the text is closed with a period only. No statistics are read, so CI, I2
        // and the chi-square attributes may be absent.
        p = p + ".";
    }
    par_e.setTextContent(p);
    outc_sub.appendChild(par_e);
  }
  
  /**
   * Fills the first SUMMARY_OF_RESULTS with a start marker and a warning subsection. Then each
   * SOF_TABLE gets a subsection with one short paragraph per outcome row, and an end marker comes
   * last. Row text copies participants, effect estimate and quality grade from the table cells,
   * rewriting 'studies' as 'RCTs'. No random wording is used; lg only supplies the marker texts.
   */
  private void writeDiscussion(Review review, Language lg) {
    Node discussion_results = review.doc.getElementsByTagName("SUMMARY_OF_RESULTS").item(0);
    Element sub1 = review.doc.createElement("SUBSECTION");
    //write hal start marker in the text
    start_marker(review, lg, discussion_results, sub1);
    // The warning subsection has an empty level-2 heading and a paragraph whose MARKER holds a
    // literal English note.
    Element warning = review.doc.createElement("SUBSECTION");
    discussion_results.appendChild(warning);
    Element h_2 = review.doc.createElement("HEADING");
    h_2.setAttribute("LEVEL", "2");
    warning.appendChild(h_2);
    Element par = review.doc.createElement("P");
    Element marker = review.doc.createElement("MARKER");
    par.appendChild(marker);
    String warning_text = "This text is generated from the SOF table. HAL copies down the structure, numbers and quality rating off the SOFs tables to help guide your writing of the results.";
    marker.appendChild(review.doc.createTextNode(warning_text));
    warning.appendChild(par);
    NodeList nl = review.doc.getElementsByTagName("SOF_TABLE");
    int num_sof_tables = nl.getLength();

    // Tables are handled in document order and numbered from 1. Each new subsection is attached
    // before it is filled.
    for (int i = 0; i<num_sof_tables; i++){
    Element sub = review.doc.createElement("SUBSECTION");
    discussion_results.appendChild(sub);
    Element sof_table = (Element) review.doc.getElementsByTagName("SOF_TABLE").item(i);
    // The heading uses the first TITLE inside the table, trimmed, so table 2 is headed '2.
    // <title>'.
    String comp_name = sof_table.getElementsByTagName("TITLE").item(0).getTextContent().trim();
        Element h_4 = review.doc.createElement("HEADING");
        h_4.setAttribute("LEVEL", "4");
        h_4.setTextContent((i+1)+". "+comp_name);
        sub.appendChild(h_4);
    NodeList sof_rows = sof_table.getElementsByTagName("TR");
    int num_sof_rows = sof_rows.getLength();

      // Rows 0 to 4 and the last two rows are skipped, so with 12 TR elements j runs from 5 to 9.
      // Headings number a row as j-4, so row 5 is '.1'.
      for (int j = 5; j<(num_sof_rows-2); j++){
      Element sub2 = review.doc.createElement("SUBSECTION");
      Element sof_row = (Element) sof_rows.item(j);
      String out_name = sof_row.getElementsByTagName("TD").item(0).getTextContent().trim();
        int jump;
        Element row_check = (Element) sof_row.getElementsByTagName("TD").item(0);
        // A first cell with no ROWSPAN counts as one row. Otherwise jump is its span and is parsed
        // as an int.
        if (row_check.getAttribute("ROWSPAN").equalsIgnoreCase("")){
            jump = 1;
        }
        else{
            jump = Integer.parseInt(row_check.getAttribute("ROWSPAN"));
        }
        Element h_5 = review.doc.createElement("HEADING");
        h_5.setAttribute("LEVEL","5");
        h_5.setTextContent((i+1)+"."+(j-4)+" "+out_name);
        sub2.appendChild(h_5);
        //p1 contains participants, studies, effect estimate and quality of the outcome
        Element check = (Element) sof_row.getElementsByTagName("TD").item(1);
        String col_span = check.getAttribute("COLSPAN");
        Element p1 = review.doc.createElement("P");
        String sentence = null;
        int index = 0;
        // COLSPAN 2 on the second cell shifts every column read one place left and moves j past
        // the rest of the span. With ROWSPAN 3 at row 5, j becomes 7 and the next row read is 8,
        // so the headings go from .1 to .4.
        if(col_span.equalsIgnoreCase("2")){
            index = -1;
            j = j + jump - 1;
        }
        // A participants cell of '120 (3 studies)' splits at '(' into '120 ' and '3 studies)'. The
        // second part becomes '3 RCTs,', so the sentence starts 'n=120 , 3 RCTs,'. A cell of
        // exactly '-' gives the no-information text instead.
        String participants = sof_row.getElementsByTagName("TD").item(4+index).getTextContent().trim();
        if(!participants.equals("-")){
            String[] parts = participants.split("\\(");
            sentence = "n=" + parts[0] + ", " + parts[1].replace("studies", "RCTs,").replace("study", "RCT,").replace(")", "");
        }else{
            sentence = "No information about participants,";
        }
        // In the effect cell, '(' becomes ' CI ' and ')' is dropped, so 'RR 0.80 (0.60 to 1.10)'
        // reads 'RR 0.80  CI 0.60 to 1.10'.
        sentence = sentence + " " + sof_row.getElementsByTagName("TD").item(3+index).getTextContent().trim().replace("(", " CI ").replace(")", "")+", ";
        Element grade1 = (Element) sof_row.getElementsByTagName("TD").item(5 + index);
        NodeList grade1t = grade1.getElementsByTagName("B");
        // When the grade cell has a B element, its first B supplies the quality word, with '
        // quality.' appended. Otherwise the whole cell text is used, followed by a period.
        if(grade1t.getLength()>0){
            sentence = sentence + " " + grade1.getElementsByTagName("B").item(0).getTextContent().trim() + " quality.";
        }else{
            sentence = sentence + " " + sof_row.getElementsByTagName("TD").item(5 + index).getTextContent().trim() + ".";
        }
        String data_tmp = sof_row.getElementsByTagName("TD").item(3+index).getTextContent().trim().replace("(", "[").replace(")", "]");
        // With an empty effect cell the sentence holds 'RCTs, , '. Its ', ,' is replaced by the
        // lower-cased outcome-results cell, with a space added after 'was' and before '('.
        if(data_tmp.isEmpty()){
            sentence = sentence.replace(", ,", ", "+sof_row.getElementsByTagName("TD").item(2+index).getTextContent().trim().toLowerCase().replace("was","was ").replace("(", " (")+", ");
        }
        p1.setTextContent(sentence);
        sub2.appendChild(p1);
        sub.appendChild(sub2);
        }
    }
    
    // The section is looked up again instead of reusing discussion_results. Both are item(0) of
    // the same tag, so the end marker goes to the same element.
    Node discussion_res = review.doc.getElementsByTagName("SUMMARY_OF_RESULTS").item(0);
    Element sub2 = review.doc.createElement("SUBSECTION");
    //write hal end marker in the text
    end_marker(review, lg, discussion_res, sub2);
  }

    /**
     * Fills the first SEARCH_RESULTS with a start marker, then a subsection with an empty heading
     * holding two paragraphs: an opening sentence with a link to the flow figure, and a paragraph
     * of counts. An end marker comes last. The wordings are the children of the language
     * RESULTS_OF_SEARCH, by position. Counts come from the review's EXCLUDED_STUDIES,
     * INCLUDED_STUDIES, AWAITING_STUDIES and ONGOING_STUDIES elements, all four of which must
     * exist.
     */
    private void writeResultOfSearch(Review review, Language lg) throws XPathExpressionException{
    Node intervention = review.doc.getElementsByTagName("SEARCH_RESULTS").item(0);
    Element sub1 = review.doc.createElement("SUBSECTION");
    //write hal start marker in the text
    start_marker(review, lg, intervention, sub1);
    Element sub = review.doc.createElement("SUBSECTION");
    intervention.appendChild(sub);
    Element h_2 = review.doc.createElement("HEADING");
    h_2.setAttribute("LEVEL", "2");
    sub.appendChild(h_2);
    //Paragraph 1
    Element par1 = review.doc.createElement("P");

    // The first child of RESULTS_OF_SEARCH supplies the opening sentence, and e_l then walks its
    // siblings in order for the following sentences.
    Node lang = lg.lang.getElementsByTagName("RESULTS_OF_SEARCH").item(0);
    Element e_l= (Element) lang.getFirstChild();
    
    Random randomGenerator = new Random();
    int rand;

    int num_versions = lang.getFirstChild().getAttributes().getLength();
    rand = randomGenerator.nextInt(num_versions);
    String s1 = e_l.getAttribute("V"+rand);
    par1.setTextContent(s1);
    Element link = review.doc.createElement("LINK");
    link.setAttribute("TYPE","FIGURE");
        NodeList captions =  review.doc.getElementsByTagName("CAPTION");
    boolean found = false;

    // Captions are walked from last to first, and found keeps only the first hit, so the link goes
    // to the last caption whose text contains "PRISMA" or "flow" (case-sensitive). Its position
    // gives both the reference and the number: the caption at index 2 gives REF "FIG-03" and the
    // text " (Figure 3).", and index 9 gives "FIG-10". If no caption matches, the link keeps only
    // its TYPE and has no text.
    for(int c = captions.getLength()-1; c >= 0; c--){
        Element caption = (Element) captions.item(c);
        if((caption.getTextContent().contains("PRISMA") || caption.getTextContent().contains("flow")) && !found){
            found = true;
            link.setAttribute("REF", String.format("FIG-%02d", c+1));
            link.setTextContent(" (Figure "+(c+1)+").");
        }
    }
    // par1 is attached before the link is added. The link always follows the opening sentence,
    // even when no caption matched and it has no text.
    sub.appendChild(par1);
    par1.appendChild(link);
    Element par = review.doc.createElement("P");
    int num_refs = 0;
    //get information on excluded studies from RevMan document
    num_versions = e_l.getNextSibling().getAttributes().getLength();
    e_l = (Element) e_l.getNextSibling();
    rand = randomGenerator.nextInt(num_versions);
    s1 = e_l.getAttribute("V"+rand);
    // Each child of EXCLUDED_STUDIES counts as one study, and each study adds its child-node count
    // minus one as references. Studies with 3 and 2 children give 2 excluded studies and 3
    // references.
    int num_excluded = review.doc.getElementsByTagName("EXCLUDED_STUDIES").item(0).getChildNodes().getLength();
    int num_exc_refs = 0;
    for(int i=0; i<num_excluded; i++){
        Node tmp = review.doc.getElementsByTagName("EXCLUDED_STUDIES").item(0).getChildNodes().item(i);
        num_exc_refs = num_exc_refs + tmp.getChildNodes().getLength()-1;
    }
    num_versions = e_l.getNextSibling().getAttributes().getLength();
    e_l = (Element) e_l.getNextSibling();
    rand = randomGenerator.nextInt(num_versions);
    // In the third child's sentence, X becomes the study count and Y the reference count, both
    // through toStringI. It is appended after the second child's sentence.
    s1 = s1 + " " + e_l.getAttribute("V"+rand).replace("X", toStringI(num_excluded)).replace("Y", toStringI(num_exc_refs)) + " ";
    //included studies
    int num_included = review.doc.getElementsByTagName("INCLUDED_STUDIES").item(0).getChildNodes().getLength();
    int num_inc_refs = 0;
    for(int i=0; i<num_included; i++){
        Node tmp = review.doc.getElementsByTagName("INCLUDED_STUDIES").item(0).getChildNodes().item(i);
        num_inc_refs = num_inc_refs + tmp.getChildNodes().getLength()-1;
    }
    // The included wording is one of the four siblings after the third child. More than one
    // reference and more than one study takes the fourth child; more than one reference and one
    // study the fifth; exactly one reference the sixth; no reference the seventh. Two studies with
    // one reference each give 2 references and the fourth child.
    if(num_inc_refs>1){
        if(num_included>1){ // more than one included study
            num_versions = e_l.getNextSibling().getAttributes().getLength();
            e_l = (Element) e_l.getNextSibling();
        }else{ // one included study with several reports
            num_versions = e_l.getNextSibling().getNextSibling().getAttributes().getLength();
            e_l = (Element) e_l.getNextSibling().getNextSibling();
        }
    }else{
        if (num_inc_refs == 1) { // one included study with one report
            num_versions = e_l.getNextSibling().getNextSibling().getNextSibling().getAttributes().getLength();
            e_l = (Element) e_l.getNextSibling().getNextSibling().getNextSibling();
        }else{ // none
            num_versions = e_l.getNextSibling().getNextSibling().getNextSibling().getNextSibling().getAttributes().getLength();
            e_l = (Element) e_l.getNextSibling().getNextSibling().getNextSibling().getNextSibling();
        }
    }
    rand = randomGenerator.nextInt(num_versions);
    // Here X is the reference count and Y the study count, the reverse of the excluded sentence.
    s1 = s1 + e_l.getAttribute("V"+rand).replace("X", toStringI(num_inc_refs)).replace("Y", toStringI(num_included)) + " ";
    //awaiting classification
    int num_awaiting = review.doc.getElementsByTagName("AWAITING_STUDIES").item(0).getChildNodes().getLength();
    int num_await_refs = 0;
    for(int i=0; i<num_awaiting; i++){
        Node tmp = review.doc.getElementsByTagName("AWAITING_STUDIES").item(0).getChildNodes().item(i);
        num_await_refs = num_await_refs + tmp.getChildNodes().getLength()-1;
    }
    //ongoing studies
    int num_ongoing = review.doc.getElementsByTagName("ONGOING_STUDIES").item(0).getChildNodes().getLength();
    int num_ongoing_refs = 0;

    for(int i=0; i<num_ongoing; i++){
        Node tmp = review.doc.getElementsByTagName("ONGOING_STUDIES").item(0).getChildNodes().item(i);
        num_ongoing_refs = num_ongoing_refs + tmp.getChildNodes().getLength()-1;
    }
    //TOTAL
    num_refs = num_inc_refs + num_exc_refs + num_await_refs + num_ongoing_refs;
    // Z takes the sum of all four reference counts, anywhere in the joined text. With 6 included,
    // 3 excluded, 1 awaiting and 0 ongoing references it becomes 10, written 'ten'.
    s1 = s1.replace("Z", toStringI(num_refs));
    par.setTextContent(s1);
    sub.appendChild(par);
    // A new subsection is made for the end marker. sub1 from the start marker is already attached
    // and is left as it is.
    sub1 = review.doc.createElement("SUBSECTION");
    //write hal end marker in the text
    end_marker(review, lg, intervention, sub1);
  }
  
  /**
   * Copies fixed texts (V0, V1 and onward, with no random choice) from each language element into
   * the review element of the same name. Nothing checks for text from an earlier run, so each run
   * appends another copy. Heading numbers such as "2." or "2.1." are fixed in each title.
   */
  private void writeMethods(Review review, Language lg){
    
    // Each block appends to the first review element with the named tag. If a review or language
    // tag is absent, item(0) gives null and the method stops at its first use, leaving the earlier
    // blocks in the tree.
    Node meth = review.doc.getElementsByTagName("CRIT_STUDIES").item(0);
    //criteria for considering studies
    Element par_stud = review.doc.createElement("P");
    Node lang = lg.lang.getElementsByTagName("CRIT_STUDIES").item(0).getFirstChild();
    Element e_stud = (Element) lang;

    // Plain paragraph blocks take only V0 from the language child.
    par_stud.setTextContent(e_stud.getAttribute("V0"));
    meth.appendChild(par_stud);
    
    meth = review.doc.getElementsByTagName("CRIT_PARTICIPANTS").item(0);
    //Participants
    Element par_par = review.doc.createElement("P");
    lang = lg.lang.getElementsByTagName("CRIT_PARTICIPANTS").item(0).getFirstChild();
    Element e_par = (Element) lang;

    par_par.setTextContent(e_par.getAttribute("V0"));
    meth.appendChild(par_par);
    
    meth = review.doc.getElementsByTagName("CRIT_PARTICIPANTS").item(0);
    //Participants
    Element par_par2 = review.doc.createElement("P");
    // getNextSibling steps to the second language child. Each step must land on an element for the
    // cast to Element to hold.
    lang = lg.lang.getElementsByTagName("CRIT_PARTICIPANTS").item(0).getFirstChild().getNextSibling();
    Element e_par2 = (Element) lang;

    par_par2.setTextContent(e_par2.getAttribute("V0"));
    meth.appendChild(par_par2);
    
    meth = review.doc.getElementsByTagName("CRIT_INTERVENTIONS").item(0);
    //criteria for considering interventions
    lang = lg.lang.getElementsByTagName("CRIT_INTERVENTIONS").item(0).getFirstChild();
    Element e_int = (Element) lang;
    Element int_sub = review.doc.createElement("SUBSECTION");
    // The number before the language text is a literal, joined with no space, so a V0 of
    // 'Experimental' gives '1.Experimental'.
    String title = "1." + e_int.getAttribute("V0");
    Element h_i = review.doc.createElement("HEADING");
    h_i.setAttribute("LEVEL","4");
    h_i.setTextContent(title);
    int_sub.appendChild(h_i);
    meth.appendChild(int_sub);
    
    String title2 = e_int.getAttribute("V1");
    Element h_i2 = review.doc.createElement("P");
    h_i2.setTextContent(title2);
    // The paragraph is appended to the heading and then to the subsection. DOM appendChild first
    // removes a node from its current parent, so the paragraph ends up after the heading inside
    // int_sub, not inside the heading. The same pair of calls recurs in the blocks below.
    h_i.appendChild(h_i2);
    int_sub.appendChild(h_i2);
    
    meth = review.doc.getElementsByTagName("CRIT_INTERVENTIONS").item(0);
    //criteria for considering interventions
    lang = lg.lang.getElementsByTagName("CRIT_INTERVENTIONS").item(0).getFirstChild().getNextSibling();
    Element e_int3 = (Element) lang;
    Element int_sub2 = review.doc.createElement("SUBSECTION");
    String title3 = "2." + e_int3.getAttribute("V0");
    Element h_i3 = review.doc.createElement("HEADING");
    h_i3.setAttribute("LEVEL","4");
    h_i3.setTextContent(title3);
    int_sub2.appendChild(h_i3);
    meth.appendChild(int_sub2);
    
    String title4 = e_int3.getAttribute("V1");
    Element h_i4 = review.doc.createElement("P");
    h_i4.setTextContent(title4);
    h_i3.appendChild(h_i4);
    int_sub2.appendChild(h_i4);
    
    meth = review.doc.getElementsByTagName("CRIT_OUTCOMES_PRIMARY").item(0);
    //criteria for considering outcomes (primary)
    lang = lg.lang.getElementsByTagName("CRIT_OUTCOMES_PRIMARY").item(0).getFirstChild();
    Element e_prim = (Element) lang;
    Element prim_sub = review.doc.createElement("SUBSECTION");
    String title5 = "1." + e_prim.getAttribute("V0");
    Element h_p = review.doc.createElement("HEADING");
    h_p.setAttribute("LEVEL","4");
    h_p.setTextContent(title5);
    prim_sub.appendChild(h_p);
    meth.appendChild(prim_sub);
    
    String title6 = e_prim.getAttribute("V1");
    Element h_p2 = review.doc.createElement("P");
    h_p2.setTextContent(title6);
    h_p.appendChild(h_p2);
    prim_sub.appendChild(h_p2);
    
    meth = review.doc.getElementsByTagName("CRIT_OUTCOMES_SECONDARY").item(0);
    //criteria for considering outcomes (secondary)
    lang = lg.lang.getElementsByTagName("CRIT_OUTCOMES_SECONDARY").item(0).getFirstChild();
    Element e_sec = (Element) lang;
    Element sec_sub = review.doc.createElement("SUBSECTION");
    String title7 = "1." + e_sec.getAttribute("V0");
    Element h_s = review.doc.createElement("HEADING");
    h_s.setAttribute("LEVEL","4");
    h_s.setTextContent(title7);
    sec_sub.appendChild(h_s);
    meth.appendChild(sec_sub);
    
    String title8 = e_sec.getAttribute("V1");
    Element h_s2 = review.doc.createElement("P");
    h_s2.setTextContent(title8);
    h_s.appendChild(h_s2);
    sec_sub.appendChild(h_s2);
    
    meth = review.doc.getElementsByTagName("CRIT_OUTCOMES_SECONDARY").item(0);
    lang = lg.lang.getElementsByTagName("CRIT_OUTCOMES_SECONDARY").item(0).getFirstChild().getNextSibling();
    Element e_sec3 = (Element) lang;
    Element sec_sub2 = review.doc.createElement("SUBSECTION");
    // This heading has no number in front of the language text.
    String title9 = e_sec3.getAttribute("V0");
    Element h_s3 = review.doc.createElement("HEADING");
    h_s3.setAttribute("LEVEL","4");
    h_s3.setTextContent(title9);
    sec_sub2.appendChild(h_s3);
    meth.appendChild(sec_sub2);
    
    String title10 = e_sec3.getAttribute("V1");
    Element h_s4 = review.doc.createElement("P");
    h_s4.setTextContent(title10);
    h_s3.appendChild(h_s4);
    sec_sub2.appendChild(h_s4);
    
    meth = review.doc.getElementsByTagName("CRIT_OUTCOMES_SECONDARY").item(0);
    lang = lg.lang.getElementsByTagName("CRIT_OUTCOMES_SECONDARY").item(0).getFirstChild().getNextSibling().getNextSibling();
    // second_sub is appended to meth twice. The second call moves it to the end, where it already
    // is, so it appears once.
    Element second_sub = review.doc.createElement("SUBSECTION");
    meth.appendChild(second_sub);
    Element e_second = (Element) lang;
    String title11 = e_second.getAttribute("V0");
    Element h_s5 = review.doc.createElement("HEADING");
    // A level-5 heading is followed by seven paragraphs, from V1 through V7. getAttribute returns
    // the empty string for an absent attribute, so an absent Vn gives an empty paragraph.
    h_s5.setAttribute("LEVEL","5");
    h_s5.setTextContent(title11);
    second_sub.appendChild(h_s5);
    meth.appendChild(second_sub);
    
    String title13 = e_second.getAttribute("V1");
    Element par_sec2 = review.doc.createElement("P");
    par_sec2.setTextContent(title13);
    second_sub.appendChild(par_sec2);
    
    String title14 = e_second.getAttribute("V2");
    Element par_sec3 = review.doc.createElement("P");
    par_sec3.setTextContent(title14);
    second_sub.appendChild(par_sec3);
    
    String title15 = e_second.getAttribute("V3");
    Element par_sec4 = review.doc.createElement("P");
    par_sec4.setTextContent(title15);
    second_sub.appendChild(par_sec4);
    
    String title16 = e_second.getAttribute("V4");
    Element par_sec5 = review.doc.createElement("P");
    par_sec5.setTextContent(title16);
    second_sub.appendChild(par_sec5);
    
    String title17 = e_second.getAttribute("V5");
    Element par_sec6 = review.doc.createElement("P");
    par_sec6.setTextContent(title17);
    second_sub.appendChild(par_sec6);
    
    String title18 = e_second.getAttribute("V6");
    Element par_sec7 = review.doc.createElement("P");
    par_sec7.setTextContent(title18);
    second_sub.appendChild(par_sec7);
    
    String title19 = e_second.getAttribute("V7");
    Element par_sec8 = review.doc.createElement("P");
    par_sec8.setTextContent(title19);
    second_sub.appendChild(par_sec8);
    
    meth = review.doc.getElementsByTagName("ELECTRONIC_SEARCHES").item(0);
    //electronic searches
    Element par_search = review.doc.createElement("P");
    lang = lg.lang.getElementsByTagName("ELECTRONIC_SEARCHES").item(0).getFirstChild();
    Element e_search = (Element) lang;
    par_search.setTextContent(e_search.getAttribute("V0"));
    meth.appendChild(par_search);
    
    meth = review.doc.getElementsByTagName("OTHER_SEARCHES").item(0);
    lang = lg.lang.getElementsByTagName("OTHER_SEARCHES").item(0).getFirstChild();
    Element e_oth = (Element) lang;
    Element oth_sub = review.doc.createElement("SUBSECTION");
    String title20 = "1." + e_oth.getAttribute("V0");
    Element h_o = review.doc.createElement("HEADING");
    h_o.setAttribute("LEVEL","4");
    h_o.setTextContent(title20);
    oth_sub.appendChild(h_o);
    meth.appendChild(oth_sub);
    
    String title21 = e_oth.getAttribute("V1");
    Element par_oth = review.doc.createElement("P");
    par_oth.setTextContent(title21);
    h_o.appendChild(par_oth);
    oth_sub.appendChild(par_oth);
    
    meth = review.doc.getElementsByTagName("OTHER_SEARCHES").item(0);
    lang = lg.lang.getElementsByTagName("OTHER_SEARCHES").item(0).getFirstChild().getNextSibling();
    Element e_oth3 = (Element) lang;
    Element oth_sub2 = review.doc.createElement("SUBSECTION");
    String title22 = "2." + e_oth3.getAttribute("V0");
    Element h_o2 = review.doc.createElement("HEADING");
    h_o2.setAttribute("LEVEL","4");
    h_o2.setTextContent(title22);
    oth_sub2.appendChild(h_o2);
    meth.appendChild(oth_sub2);
    
    String title23 = e_oth3.getAttribute("V1");
    Element par_oth2 = review.doc.createElement("P");
    par_oth2.setTextContent(title23);
    h_o2.appendChild(par_oth2);
    oth_sub2.appendChild(par_oth2);
  
    meth = review.doc.getElementsByTagName("STUDY_SELECTION").item(0);
    //description of study selection
    Element par_sel = review.doc.createElement("P");
    lang = lg.lang.getElementsByTagName("STUDY_SELECTION").item(0).getFirstChild();
    Element e_sel = (Element) lang;
    par_sel.setTextContent(e_sel.getAttribute("V0"));
    meth.appendChild(par_sel);
    
    meth = review.doc.getElementsByTagName("DATA_EXTRACTION").item(0);
    //data extraction
    lang = lg.lang.getElementsByTagName("DATA_EXTRACTION").item(0).getFirstChild();
    Element e_dat = (Element) lang;
    Element dat_sub = review.doc.createElement("SUBSECTION");
    String title24 = "1." + e_dat.getAttribute("V0");
    Element h_d = review.doc.createElement("HEADING");
    h_d.setAttribute("LEVEL","4");
    h_d.setTextContent(title24);
    dat_sub.appendChild(h_d);
    meth.appendChild(dat_sub);
    
    String title25 = e_dat.getAttribute("V1");
    Element par_dat= review.doc.createElement("P");
    par_dat.setTextContent(title25);
    h_d.appendChild(par_dat);
    dat_sub.appendChild(par_dat);
    
    meth = review.doc.getElementsByTagName("DATA_EXTRACTION").item(0);
    lang = lg.lang.getElementsByTagName("DATA_EXTRACTION").item(0).getFirstChild().getNextSibling();
    Element e_dat3 = (Element) lang;
    Element dat_sub2 = review.doc.createElement("SUBSECTION");
    String title26 = "2." + e_dat3.getAttribute("V0");
    Element h_d2 = review.doc.createElement("HEADING");
    h_d2.setAttribute("LEVEL","4");
    h_d2.setTextContent(title26);
    dat_sub2.appendChild(h_d2);
    meth.appendChild(dat_sub2);
    
    meth = review.doc.getElementsByTagName("DATA_EXTRACTION").item(0);
    lang = lg.lang.getElementsByTagName("DATA_EXTRACTION").item(0).getFirstChild().getNextSibling().getNextSibling();
    Element e_dat4 = (Element) lang;
    Element dat_sub3 = review.doc.createElement("SUBSECTION");
    // Numbers such as '2.1.' exist only in the text. All SUBSECTION elements here are siblings
    // directly under DATA_EXTRACTION.
    String title27 = "2.1." + e_dat4.getAttribute("V0");
    Element h_d3 = review.doc.createElement("HEADING");
    h_d3.setAttribute("LEVEL","5");
    h_d3.setTextContent(title27);
    dat_sub3.appendChild(h_d3);
    meth.appendChild(dat_sub3);
    
    String title28 = e_dat4.getAttribute("V1");
    Element par_dat2= review.doc.createElement("P");
    par_dat2.setTextContent(title28);
    h_d3.appendChild(par_dat2);
    dat_sub3.appendChild(par_dat2);
    
    meth = review.doc.getElementsByTagName("DATA_EXTRACTION").item(0);
    lang = lg.lang.getElementsByTagName("DATA_EXTRACTION").item(0).getFirstChild().getNextSibling().getNextSibling().getNextSibling();
    Element e_dat6 = (Element) lang;
    Element dat_sub4 = review.doc.createElement("SUBSECTION");
    String title29 = "2.2." + e_dat6.getAttribute("V0");
    Element h_d4 = review.doc.createElement("HEADING");
    h_d4.setAttribute("LEVEL","5");
    h_d4.setTextContent(title29);
    dat_sub4.appendChild(h_d4);
    meth.appendChild(dat_sub4);
    
    String title30 = e_dat6.getAttribute("V1");
    Element par_dat3= review.doc.createElement("P");
    par_dat3.setTextContent(title30);
    h_d4.appendChild(par_dat3);
    dat_sub4.appendChild(par_dat3);
    
    String title31 = e_dat6.getAttribute("V2");
    Element par_dat4= review.doc.createElement("P");
    par_dat4.setTextContent(title31);
    h_d4.appendChild(par_dat4);
    dat_sub4.appendChild(par_dat4);
    
    String title32 = e_dat6.getAttribute("V3");
    Element par_dat5= review.doc.createElement("P");
    par_dat5.setTextContent(title32);
    h_d4.appendChild(par_dat5);
    dat_sub4.appendChild(par_dat5);
    
    String title33 = e_dat6.getAttribute("V4");
    Element par_dat6= review.doc.createElement("P");
    par_dat6.setTextContent(title33);
    h_d4.appendChild(par_dat6);
    dat_sub4.appendChild(par_dat6);
    
    meth = review.doc.getElementsByTagName("DATA_EXTRACTION").item(0);
    lang = lg.lang.getElementsByTagName("DATA_EXTRACTION").item(0).getFirstChild().getNextSibling().getNextSibling().getNextSibling().getNextSibling();
    Element e_dat11 = (Element) lang;
    Element dat_sub5 = review.doc.createElement("SUBSECTION");
    String title34 = "2.3." + e_dat11.getAttribute("V0");
    Element h_d5 = review.doc.createElement("HEADING");
    h_d5.setAttribute("LEVEL","5");
    h_d5.setTextContent(title34);
    dat_sub5.appendChild(h_d5);
    meth.appendChild(dat_sub5);
    
    String title35 = e_dat11.getAttribute("V1");
    Element par_dat7 = review.doc.createElement("P");
    par_dat7.setTextContent(title35);
    h_d5.appendChild(par_dat7);
    dat_sub5.appendChild(par_dat7);
    
    meth = review.doc.getElementsByTagName("DATA_EXTRACTION").item(0);
    lang = lg.lang.getElementsByTagName("DATA_EXTRACTION").item(0).getFirstChild().getNextSibling().getNextSibling().getNextSibling().getNextSibling().getNextSibling();
    Element e_dat13 = (Element) lang;
    Element dat_sub6 = review.doc.createElement("SUBSECTION");
    String title36 = "2.4." + e_dat13.getAttribute("V0");
    Element h_d6 = review.doc.createElement("HEADING");
    h_d6.setAttribute("LEVEL","5");
    h_d6.setTextContent(title36);
    dat_sub6.appendChild(h_d6);
    meth.appendChild(dat_sub6);
    
    String title37 = e_dat13.getAttribute("V1");
    Element par_dat8 = review.doc.createElement("P");
    par_dat8.setTextContent(title37);
    h_d6.appendChild(par_dat8);
    dat_sub6.appendChild(par_dat8);
    
    String title38 = e_dat13.getAttribute("V2");
    Element par_dat9 = review.doc.createElement("P");
    par_dat9.setTextContent(title38);
    h_d6.appendChild(par_dat9);
    dat_sub6.appendChild(par_dat9);
    
    meth = review.doc.getElementsByTagName("DATA_EXTRACTION").item(0);
    lang = lg.lang.getElementsByTagName("DATA_EXTRACTION").item(0).getFirstChild().getNextSibling().getNextSibling().getNextSibling().getNextSibling().getNextSibling().getNextSibling();
    Element e_dat16 = (Element) lang;
    Element dat_sub7 = review.doc.createElement("SUBSECTION");
    // This subsection's heading gets no text; V0, V1 and V2 become the paragraphs after it.
    Element h_d7 = review.doc.createElement("HEADING");
    h_d7.setAttribute("LEVEL","5");
    dat_sub7.appendChild(h_d7);
    meth.appendChild(dat_sub7);
    
    String title40 = e_dat16.getAttribute("V0");
    Element par_dat10= review.doc.createElement("P");
    par_dat10.setTextContent(title40);
    h_d7.appendChild(par_dat10);
    dat_sub7.appendChild(par_dat10);
    
    String title41 = e_dat16.getAttribute("V1");
    Element par_dat11= review.doc.createElement("P");
    par_dat11.setTextContent(title41);
    h_d7.appendChild(par_dat11);
    dat_sub7.appendChild(par_dat11);
    
    String title42 = e_dat16.getAttribute("V2");
    Element par_dat12= review.doc.createElement("P");
    par_dat12.setTextContent(title42);
    h_d7.appendChild(par_dat12);
    dat_sub7.appendChild(par_dat12);
    
    meth = review.doc.getElementsByTagName("DATA_EXTRACTION").item(0);
    lang = lg.lang.getElementsByTagName("DATA_EXTRACTION").item(0).getFirstChild().getNextSibling().getNextSibling().getNextSibling().getNextSibling().getNextSibling().getNextSibling().getNextSibling();
    Element e_dat20 = (Element) lang;
    Element dat_sub8 = review.doc.createElement("SUBSECTION");
    String title43 = "2.5." + e_dat20.getAttribute("V0");
    Element h_d8 = review.doc.createElement("HEADING");
    h_d8.setAttribute("LEVEL","5");
    h_d8.setTextContent(title43);
    dat_sub8.appendChild(h_d8);
    meth.appendChild(dat_sub8);
    
    String title44 = e_dat20.getAttribute("V1");
    Element par_dat13= review.doc.createElement("P");
    par_dat13.setTextContent(title44);
    h_d8.appendChild(par_dat13);
    dat_sub8.appendChild(par_dat13);
    
    meth = review.doc.getElementsByTagName("DATA_EXTRACTION").item(0);
    lang = lg.lang.getElementsByTagName("DATA_EXTRACTION").item(0).getFirstChild().getNextSibling().getNextSibling().getNextSibling().getNextSibling().getNextSibling().getNextSibling().getNextSibling().getNextSibling();
    Element e_dat22 = (Element) lang;
    Element dat_sub9 = review.doc.createElement("SUBSECTION");
    String title45 = "2.6." + e_dat22.getAttribute("V0");
    Element h_d9 = review.doc.createElement("HEADING");
    h_d9.setAttribute("LEVEL","5");
    h_d9.setTextContent(title45);
    dat_sub9.appendChild(h_d9);
    meth.appendChild(dat_sub9);
    
    String title46 = e_dat22.getAttribute("V1");
    Element par_dat14= review.doc.createElement("P");
    par_dat14.setTextContent(title46);
    h_d9.appendChild(par_dat14);
    dat_sub9.appendChild(par_dat14);
    
    meth = review.doc.getElementsByTagName("DATA_EXTRACTION").item(0);
    lang = lg.lang.getElementsByTagName("DATA_EXTRACTION").item(0).getFirstChild().getNextSibling().getNextSibling().getNextSibling().getNextSibling().getNextSibling().getNextSibling().getNextSibling().getNextSibling().getNextSibling();
    Element e_dat24 = (Element) lang;
    Element dat_sub10 = review.doc.createElement("SUBSECTION");
    String title47 = "2.7." + e_dat24.getAttribute("V0");
    Element h_d11 = review.doc.createElement("HEADING");
    h_d11.setAttribute("LEVEL","5");
    h_d11.setTextContent(title47);
    dat_sub10.appendChild(h_d11);
    meth.appendChild(dat_sub10);
    
    String title48 = e_dat24.getAttribute("V1");
    Element par_dat15= review.doc.createElement("P");
    par_dat15.setTextContent(title48);
    h_d11.appendChild(par_dat15);
    dat_sub10.appendChild(par_dat15);
    
    // Quality assessment is three plain paragraphs: V0 of the first child, of the second child,
    // and of the last child.
    meth = review.doc.getElementsByTagName("QUALITY_ASSESSMENT").item(0);
    //quality assessment
    Element par_assess = review.doc.createElement("P");
    lang = lg.lang.getElementsByTagName("QUALITY_ASSESSMENT").item(0).getFirstChild();
    Element e_assess = (Element) lang;
    par_assess.setTextContent(e_assess.getAttribute("V0"));
    meth.appendChild(par_assess);
    
    meth = review.doc.getElementsByTagName("QUALITY_ASSESSMENT").item(0);
    Element par_assess2 = review.doc.createElement("P");
    lang = lg.lang.getElementsByTagName("QUALITY_ASSESSMENT").item(0).getFirstChild().getNextSibling();
    Element e_assess2 = (Element) lang;
    par_assess2.setTextContent(e_assess2.getAttribute("V0"));
    meth.appendChild(par_assess2);
    
    meth = review.doc.getElementsByTagName("QUALITY_ASSESSMENT").item(0);
    Element par_assess3 = review.doc.createElement("P");
    lang = lg.lang.getElementsByTagName("QUALITY_ASSESSMENT").item(0).getLastChild();
    Element e_assess3 = (Element) lang;
    par_assess3.setTextContent(e_assess3.getAttribute("V0"));
    meth.appendChild(par_assess3);
    
    meth = review.doc.getElementsByTagName("EFFECT_MEASURES").item(0);
    //effect measures
    lang = lg.lang.getElementsByTagName("EFFECT_MEASURES").item(0).getFirstChild();
    Element e_dat26 = (Element) lang;
    Element dat_sub11 = review.doc.createElement("SUBSECTION");
    String title49 = "1." + e_dat26.getAttribute("V0");
    Element h_d12 = review.doc.createElement("HEADING");
    h_d12.setAttribute("LEVEL","4");
    h_d12.setTextContent(title49);
    dat_sub11.appendChild(h_d12);
    meth.appendChild(dat_sub11);
    
    String title50 = e_dat26.getAttribute("V1");
    Element par_dat16 = review.doc.createElement("P");
    par_dat16.setTextContent(title50);
    h_d12.appendChild(par_dat16);
    dat_sub11.appendChild(par_dat16);
    
    meth = review.doc.getElementsByTagName("EFFECT_MEASURES").item(0);
    lang = lg.lang.getElementsByTagName("EFFECT_MEASURES").item(0).getFirstChild().getNextSibling();
    Element e_dat28 = (Element) lang;
    Element dat_sub12 = review.doc.createElement("SUBSECTION");
    String title51 = "2." + e_dat28.getAttribute("V0");
    Element h_d13 = review.doc.createElement("HEADING");
    h_d13.setAttribute("LEVEL","4");
    h_d13.setTextContent(title51);
    dat_sub12.appendChild(h_d13);
    meth.appendChild(dat_sub12);
    
    String title52 = e_dat28.getAttribute("V1");
    Element par_dat17 = review.doc.createElement("P");
    par_dat17.setTextContent(title52);
    h_d13.appendChild(par_dat17);
    dat_sub12.appendChild(par_dat17);
    
    meth = review.doc.getElementsByTagName("UNIT_OF_ANALYSIS").item(0);
    //unit of analysis
    lang = lg.lang.getElementsByTagName("UNIT_OF_ANALYSIS").item(0).getFirstChild();
    Element e_dat30 = (Element) lang;
    Element dat_sub13 = review.doc.createElement("SUBSECTION");
    String title53 = "1." + e_dat30.getAttribute("V0");
    Element h_d14 = review.doc.createElement("HEADING");
    h_d14.setAttribute("LEVEL","4");
    h_d14.setTextContent(title53);
    dat_sub13.appendChild(h_d14);
    meth.appendChild(dat_sub13);
    
    String title54 = e_dat30.getAttribute("V1");
    Element par_dat18 = review.doc.createElement("P");
    par_dat18.setTextContent(title54);
    h_d14.appendChild(par_dat18);
    dat_sub13.appendChild(par_dat18);
    
    String title55 = e_dat30.getAttribute("V2");
    Element par_dat19 = review.doc.createElement("P");
    par_dat19.setTextContent(title55);
    h_d14.appendChild(par_dat19);
    dat_sub13.appendChild(par_dat19);
    
    meth = review.doc.getElementsByTagName("UNIT_OF_ANALYSIS").item(0);
    lang = lg.lang.getElementsByTagName("UNIT_OF_ANALYSIS").item(0).getFirstChild().getNextSibling();
    Element e_dat33 = (Element) lang;
    Element dat_sub14 = review.doc.createElement("SUBSECTION");
    // Like the earlier unnamed block, this heading stays empty, and V0 and V1 become paragraphs
    // after it.
    Element h_d15 = review.doc.createElement("HEADING");
    h_d15.setAttribute("LEVEL","4");
    dat_sub14.appendChild(h_d15);
    meth.appendChild(dat_sub14);
    
    String title56 = e_dat33.getAttribute("V0");
    Element par_dat20= review.doc.createElement("P");
    par_dat20.setTextContent(title56);
    h_d15.appendChild(par_dat20);
    dat_sub14.appendChild(par_dat20);
    
    String title57 = e_dat33.getAttribute("V1");
    Element par_dat21= review.doc.createElement("P");
    par_dat21.setTextContent(title57);
    h_d15.appendChild(par_dat21);
    dat_sub14.appendChild(par_dat21);
    
    meth = review.doc.getElementsByTagName("UNIT_OF_ANALYSIS").item(0);
    lang = lg.lang.getElementsByTagName("UNIT_OF_ANALYSIS").item(0).getFirstChild().getNextSibling().getNextSibling();
    Element e_dat36 = (Element) lang;
    Element dat_sub15 = review.doc.createElement("SUBSECTION");
    String title58 = "2." + e_dat36.getAttribute("V0");
    Element h_d16 = review.doc.createElement("HEADING");
    h_d16.setAttribute("LEVEL","4");
    h_d16.setTextContent(title58);
    dat_sub15.appendChild(h_d16);
    meth.appendChild(dat_sub15);
    
    String title59 = e_dat36.getAttribute("V1");
    Element par_dat22 = review.doc.createElement("P");
    par_dat22.setTextContent(title59);
    h_d16.appendChild(par_dat22);
    dat_sub15.appendChild(par_dat22);

    meth = review.doc.getElementsByTagName("UNIT_OF_ANALYSIS").item(0);
    lang = lg.lang.getElementsByTagName("UNIT_OF_ANALYSIS").item(0).getFirstChild().getNextSibling().getNextSibling().getNextSibling();
    Element e_dat38 = (Element) lang;
    Element dat_sub16 = review.doc.createElement("SUBSECTION");
    String title60 = "3." + e_dat38.getAttribute("V0");
    Element h_d17 = review.doc.createElement("HEADING");
    h_d17.setAttribute("LEVEL","4");
    h_d17.setTextContent(title60);
    dat_sub16.appendChild(h_d17);
    meth.appendChild(dat_sub16);
    
    String title61 = e_dat38.getAttribute("V1");
    Element par_dat23 =  review.doc.createElement("P");
    par_dat23.setTextContent(title61);
    h_d17.appendChild(par_dat23);
    dat_sub16.appendChild(par_dat23);

    meth = review.doc.getElementsByTagName("MISSING_DATA").item(0);
    //missing data
    lang = lg.lang.getElementsByTagName("MISSING_DATA").item(0).getFirstChild();
    Element e_dat40 = (Element) lang;
    Element dat_sub17 = review.doc.createElement("SUBSECTION");
    String title62 = "1." + e_dat40.getAttribute("V0");
    Element h_d19 = review.doc.createElement("HEADING");
    h_d19.setAttribute("LEVEL","4");
    h_d19.setTextContent(title62);
    dat_sub17.appendChild(h_d19);
    meth.appendChild(dat_sub17);
    
    String title63 = e_dat40.getAttribute("V1");
    Element par_dat24= review.doc.createElement("P");
    par_dat24.setTextContent(title63);
    h_d19.appendChild(par_dat24);
    dat_sub17.appendChild(par_dat24);
    
    meth = review.doc.getElementsByTagName("MISSING_DATA").item(0);
    lang = lg.lang.getElementsByTagName("MISSING_DATA").item(0).getFirstChild().getNextSibling();
    Element e_dat42 = (Element) lang;
    Element dat_sub18 = review.doc.createElement("SUBSECTION");
    String title64 = "2." + e_dat42.getAttribute("V0");
    Element h_d20 = review.doc.createElement("HEADING");
    h_d20.setAttribute("LEVEL","4");
    h_d20.setTextContent(title64);
    dat_sub18.appendChild(h_d20);
    meth.appendChild(dat_sub18);
    
    String title65 = e_dat42.getAttribute("V1");
    Element par_dat25= review.doc.createElement("P");
    par_dat25.setTextContent(title65);
    // The paragraph is first appended to h_d19, the heading of the block above. The next call
    // moves it into dat_sub18, so it still lands after h_d20.
    h_d19.appendChild(par_dat25);
    dat_sub18.appendChild(par_dat25);

    meth = review.doc.getElementsByTagName("MISSING_DATA").item(0);
    lang = lg.lang.getElementsByTagName("MISSING_DATA").item(0).getFirstChild().getNextSibling().getNextSibling();
    Element e_dat44 = (Element) lang;
    Element dat_sub19 = review.doc.createElement("SUBSECTION");
    // Block 3 gets only a heading. Its text follows in the 3.1, 3.2 and 3.3 blocks, which are
    // siblings, not children.
    String title66 = "3." + e_dat44.getAttribute("V0");
    Element h_d21 = review.doc.createElement("HEADING");
    h_d21.setAttribute("LEVEL","4");
    h_d21.setTextContent(title66);
    dat_sub19.appendChild(h_d21);
    meth.appendChild(dat_sub19);
    
    meth = review.doc.getElementsByTagName("MISSING_DATA").item(0);
    lang = lg.lang.getElementsByTagName("MISSING_DATA").item(0).getFirstChild().getNextSibling().getNextSibling().getNextSibling();
    Element e_dat45 = (Element) lang;
    Element dat_sub20 = review.doc.createElement("SUBSECTION");
    String title67 = "3.1." + e_dat45.getAttribute("V0");
    Element h_d22 = review.doc.createElement("HEADING");
    h_d22.setAttribute("LEVEL","5");
    h_d22.setTextContent(title67);
    dat_sub20.appendChild(h_d22);
    meth.appendChild(dat_sub20);
    
    String title68 = e_dat45.getAttribute("V1");
    Element par_dat26= review.doc.createElement("P");
    par_dat26.setTextContent(title68);
    h_d22.appendChild(par_dat26);
    dat_sub20.appendChild(par_dat26);
    
    meth = review.doc.getElementsByTagName("MISSING_DATA").item(0);
    lang = lg.lang.getElementsByTagName("MISSING_DATA").item(0).getFirstChild().getNextSibling().getNextSibling().getNextSibling().getNextSibling();
    Element e_dat47 = (Element) lang;
    Element dat_sub21 = review.doc.createElement("SUBSECTION");
    String title69 = "3.2." + e_dat47.getAttribute("V0");
    Element h_d23 = review.doc.createElement("HEADING");
    h_d23.setAttribute("LEVEL","5");
    h_d23.setTextContent(title69);
    dat_sub21.appendChild(h_d23);
    meth.appendChild(dat_sub21);
    
    String title70 = e_dat47.getAttribute("V1");
    Element par_dat27= review.doc.createElement("P");
    par_dat27.setTextContent(title70);
    h_d23.appendChild(par_dat27);
    dat_sub21.appendChild(par_dat27);
    
    meth = review.doc.getElementsByTagName("MISSING_DATA").item(0);
    lang = lg.lang.getElementsByTagName("MISSING_DATA").item(0).getFirstChild().getNextSibling().getNextSibling().getNextSibling().getNextSibling().getNextSibling();
    Element e_dat49 = (Element) lang;
    Element dat_sub22 = review.doc.createElement("SUBSECTION");
    String title71 = "3.3." + e_dat49.getAttribute("V0");
    Element h_d24 = review.doc.createElement("HEADING");
    h_d24.setAttribute("LEVEL","5");
    h_d24.setTextContent(title71);
    dat_sub22.appendChild(h_d24);
    meth.appendChild(dat_sub22);
    
    String title72 = e_dat49.getAttribute("V1");
    Element par_dat28= review.doc.createElement("P");
    par_dat28.setTextContent(title72);
    h_d24.appendChild(par_dat28);
    dat_sub22.appendChild(par_dat28);
    
    meth = review.doc.getElementsByTagName("HETEROGENEITY_ASSESSMENT").item(0);
    //heterogeneity assessment
    lang = lg.lang.getElementsByTagName("HETEROGENEITY_ASSESSMENT").item(0).getFirstChild();
    Element e_dat51 = (Element) lang;
    Element dat_sub23 = review.doc.createElement("SUBSECTION");
    String title73 = "1." + e_dat51.getAttribute("V0");
    Element h_d25 = review.doc.createElement("HEADING");
    h_d25.setAttribute("LEVEL","4");
    h_d25.setTextContent(title73);
    dat_sub23.appendChild(h_d25);
    meth.appendChild(dat_sub23);
    
    String title74 = e_dat51.getAttribute("V1");
    Element par_dat29= review.doc.createElement("P");
    par_dat29.setTextContent(title74);
    h_d25.appendChild(par_dat29);
    dat_sub23.appendChild(par_dat29);

    meth = review.doc.getElementsByTagName("HETEROGENEITY_ASSESSMENT").item(0);
    lang = lg.lang.getElementsByTagName("HETEROGENEITY_ASSESSMENT").item(0).getFirstChild().getNextSibling();
    Element e_dat53 = (Element) lang;
    Element dat_sub24 = review.doc.createElement("SUBSECTION");
    String title75 = "2." + e_dat53.getAttribute("V0");
    Element h_d26 = review.doc.createElement("HEADING");
    h_d26.setAttribute("LEVEL","4");
    h_d26.setTextContent(title75);
    dat_sub24.appendChild(h_d26);
    meth.appendChild(dat_sub24);
    
    String title76 = e_dat53.getAttribute("V1");
    Element par_dat30= review.doc.createElement("P");
    par_dat30.setTextContent(title76);
    h_d26.appendChild(par_dat30);
    dat_sub24.appendChild(par_dat30);

    meth = review.doc.getElementsByTagName("HETEROGENEITY_ASSESSMENT").item(0);
    lang = lg.lang.getElementsByTagName("HETEROGENEITY_ASSESSMENT").item(0).getFirstChild().getNextSibling().getNextSibling();
    Element e_dat55 = (Element) lang;
    Element dat_sub25 = review.doc.createElement("SUBSECTION");
    // As in the missing-data blocks, block 3 gets only a heading, and 3.1 and 3.2 carry the text.
    String title77 = "3." + e_dat55.getAttribute("V0");
    Element h_d27 = review.doc.createElement("HEADING");
    h_d27.setAttribute("LEVEL","4");
    h_d27.setTextContent(title77);
    dat_sub25.appendChild(h_d27);
    meth.appendChild(dat_sub25);
    
    meth = review.doc.getElementsByTagName("HETEROGENEITY_ASSESSMENT").item(0);
    lang = lg.lang.getElementsByTagName("HETEROGENEITY_ASSESSMENT").item(0).getFirstChild().getNextSibling().getNextSibling().getNextSibling();
    Element e_dat56 = (Element) lang;
    Element dat_sub26 = review.doc.createElement("SUBSECTION");
    String title78 = "3.1." + e_dat56.getAttribute("V0");
    Element h_d28 = review.doc.createElement("HEADING");
    h_d28.setAttribute("LEVEL","5");
    h_d28.setTextContent(title78);
    dat_sub26.appendChild(h_d28);
    meth.appendChild(dat_sub26);
    
    String title79 = e_dat56.getAttribute("V1");
    Element par_dat31 = review.doc.createElement("P");
    par_dat31.setTextContent(title79);
    h_d28.appendChild(par_dat31);
    dat_sub26.appendChild(par_dat31);
    
    meth = review.doc.getElementsByTagName("HETEROGENEITY_ASSESSMENT").item(0);
    lang = lg.lang.getElementsByTagName("HETEROGENEITY_ASSESSMENT").item(0).getFirstChild().getNextSibling().getNextSibling().getNextSibling().getNextSibling();
    Element e_dat58 = (Element) lang;
    Element dat_sub27 = review.doc.createElement("SUBSECTION");
    String title80 = "3.2." + e_dat58.getAttribute("V0");
    Element h_d29 = review.doc.createElement("HEADING");
    h_d29.setAttribute("LEVEL","5");
    h_d29.setTextContent(title80);
    dat_sub27.appendChild(h_d29);
    meth.appendChild(dat_sub27);
    
    String title81 = e_dat58.getAttribute("V1");
    Element par_dat32 = review.doc.createElement("P");
    par_dat32.setTextContent(title81);
    h_d29.appendChild(par_dat32);
    dat_sub27.appendChild(par_dat32);

    meth = review.doc.getElementsByTagName("BIAS_ASSESSMENT").item(0);
    //bias assessment
    lang = lg.lang.getElementsByTagName("BIAS_ASSESSMENT").item(0).getFirstChild();
    Element e_dat60 = (Element) lang;
    Element dat_sub28 = review.doc.createElement("SUBSECTION");
    String title82 = "1." + e_dat60.getAttribute("V0");
    Element h_d30 = review.doc.createElement("HEADING");
    h_d30.setAttribute("LEVEL","4");
    h_d30.setTextContent(title82);
    dat_sub28.appendChild(h_d30);
    meth.appendChild(dat_sub28);
    
    String title83 = e_dat60.getAttribute("V1");
    Element par_dat33= review.doc.createElement("P");
    par_dat33.setTextContent(title83);
    h_d30.appendChild(par_dat33);
    dat_sub28.appendChild(par_dat33);
    
    meth = review.doc.getElementsByTagName("BIAS_ASSESSMENT").item(0);
    lang = lg.lang.getElementsByTagName("BIAS_ASSESSMENT").item(0).getFirstChild().getNextSibling();
    Element e_dat62 = (Element) lang;
    Element dat_sub29 = review.doc.createElement("SUBSECTION");
    String title84 = "2." + e_dat62.getAttribute("V0");
    Element h_d31 = review.doc.createElement("HEADING");
    h_d31.setAttribute("LEVEL","4");
    h_d31.setTextContent(title84);
    dat_sub29.appendChild(h_d31);
    meth.appendChild(dat_sub29);
    
    String title85 = e_dat62.getAttribute("V1");
    Element par_dat34= review.doc.createElement("P");
    par_dat34.setTextContent(title85);
    h_d31.appendChild(par_dat34);
    dat_sub29.appendChild(par_dat34);
    
    meth = review.doc.getElementsByTagName("DATA_SYNTHESIS").item(0);
    //Method used for the synthesis
    Element par_syn = review.doc.createElement("P");
    lang = lg.lang.getElementsByTagName("DATA_SYNTHESIS").item(0).getFirstChild();
    Element e_syn = (Element) lang;
    par_syn.setTextContent(e_syn.getAttribute("V0"));
    meth.appendChild(par_syn);
    
    meth = review.doc.getElementsByTagName("SUBGROUP_ANALYSIS").item(0);
    //subgroup analysis
    lang = lg.lang.getElementsByTagName("SUBGROUP_ANALYSIS").item(0).getFirstChild();
    Element e_dat64 = (Element) lang;
    Element dat_sub30 = review.doc.createElement("SUBSECTION");
    // Block 1 gets only a heading; 1.1 and 1.2 follow with their paragraphs.
    String title86 = "1." + e_dat64.getAttribute("V0");
    Element h_d32 = review.doc.createElement("HEADING");
    h_d32.setAttribute("LEVEL","4");
    h_d32.setTextContent(title86);
    dat_sub30.appendChild(h_d32);
    meth.appendChild(dat_sub30);
    
    meth = review.doc.getElementsByTagName("SUBGROUP_ANALYSIS").item(0);
    lang = lg.lang.getElementsByTagName("SUBGROUP_ANALYSIS").item(0).getFirstChild().getNextSibling();
    Element e_dat65 = (Element) lang;
    Element dat_sub31 = review.doc.createElement("SUBSECTION");
    String title87 = "1.1." + e_dat65.getAttribute("V0");
    Element h_d33 = review.doc.createElement("HEADING");
    h_d33.setAttribute("LEVEL","5");
    h_d33.setTextContent(title87);
    dat_sub31.appendChild(h_d33);
    meth.appendChild(dat_sub31);
    
    String title88 = e_dat65.getAttribute("V1");
    Element par_dat35 = review.doc.createElement("P");
    par_dat35.setTextContent(title88);
    h_d33.appendChild(par_dat35);
    dat_sub31.appendChild(par_dat35);
    
    meth = review.doc.getElementsByTagName("SUBGROUP_ANALYSIS").item(0);
    lang =  lg.lang.getElementsByTagName("SUBGROUP_ANALYSIS").item(0).getFirstChild().getNextSibling().getNextSibling();
    Element e_dat67 = (Element) lang;
    Element dat_sub32 = review.doc.createElement("SUBSECTION");
    String title89 = "1.2." + e_dat67.getAttribute("V0");
    Element h_d34 = review.doc.createElement("HEADING");
    h_d34.setAttribute("LEVEL","5");
    h_d34.setTextContent(title89);
    dat_sub32.appendChild(h_d34);
    meth.appendChild(dat_sub32);
    
    String title90 = e_dat67.getAttribute("V1");
    Element par_dat36 = review.doc.createElement("P");
    par_dat36.setTextContent(title90);
    h_d34.appendChild(par_dat36);
    dat_sub32.appendChild(par_dat36);
    
    meth = review.doc.getElementsByTagName("SUBGROUP_ANALYSIS").item(0);
    lang = lg.lang.getElementsByTagName("SUBGROUP_ANALYSIS").item(0).getFirstChild().getNextSibling().getNextSibling().getNextSibling();
    Element e_dat69 = (Element) lang;
    Element dat_sub33 = review.doc.createElement("SUBSECTION");
    String title91 = "2." + e_dat69.getAttribute("V0");
    Element h_d35 = review.doc.createElement("HEADING");
    h_d35.setAttribute("LEVEL","4");
    h_d35.setTextContent(title91);
    dat_sub33.appendChild(h_d35);
    meth.appendChild(dat_sub33);
    
    String title92 = e_dat69.getAttribute("V1");
    Element par_dat37 = review.doc.createElement("P");
    par_dat37.setTextContent(title92);
    h_d35.appendChild(par_dat37);
    dat_sub33.appendChild(par_dat37);
    
    String title93 = e_dat69.getAttribute("V2");
    Element par_dat38 = review.doc.createElement("P");
    par_dat38.setTextContent(title93);
    h_d35.appendChild(par_dat38);
    dat_sub33.appendChild(par_dat38);
    
    meth = review.doc.getElementsByTagName("SENSITIVITY_ANALYSIS").item(0);
    //sensitivity analysis
    lang = lg.lang.getElementsByTagName("SENSITIVITY_ANALYSIS").item(0).getFirstChild();
    Element e_dat72 = (Element) lang;
    Element dat_sub34 = review.doc.createElement("SUBSECTION");
    String title94 = "1." + e_dat72.getAttribute("V0");
    Element h_d36 = review.doc.createElement("HEADING");
    h_d36.setAttribute("LEVEL","4");
    h_d36.setTextContent(title94);
    dat_sub34.appendChild(h_d36);
    meth.appendChild(dat_sub34);
    
    String title95 = e_dat72.getAttribute("V1");
    Element par_dat39 = review.doc.createElement("P");
    par_dat39.setTextContent(title95);
    h_d36.appendChild(par_dat39);
    dat_sub34.appendChild(par_dat39);
    
    meth = review.doc.getElementsByTagName("SENSITIVITY_ANALYSIS").item(0);
    lang = lg.lang.getElementsByTagName("SENSITIVITY_ANALYSIS").item(0).getFirstChild().getNextSibling();
    Element e_dat74 = (Element) lang;
    Element dat_sub35 = review.doc.createElement("SUBSECTION");
    String title96 = "2." + e_dat74.getAttribute("V0");
    Element h_d37 = review.doc.createElement("HEADING");
    h_d37.setAttribute("LEVEL","4");
    h_d37.setTextContent(title96);
    dat_sub35.appendChild(h_d37);
    meth.appendChild(dat_sub35);
    
    String title97 = e_dat74.getAttribute("V1");
    Element par_dat40 = review.doc.createElement("P");
    par_dat40.setTextContent(title97);
    h_d37.appendChild(par_dat40);
    dat_sub35.appendChild(par_dat40);
    
    String title98 = e_dat74.getAttribute("V2");
    Element par_dat41 = review.doc.createElement("P");
    par_dat41.setTextContent(title98);
    h_d37.appendChild(par_dat41);
    dat_sub35.appendChild(par_dat41);    
    
    meth = review.doc.getElementsByTagName("SENSITIVITY_ANALYSIS").item(0);
    lang = lg.lang.getElementsByTagName("SENSITIVITY_ANALYSIS").item(0).getFirstChild().getNextSibling().getNextSibling();
    Element e_dat77 = (Element) lang;
    Element dat_sub36 = review.doc.createElement("SUBSECTION");
    String title99 = "3." + e_dat77.getAttribute("V0");
    Element h_d38 = review.doc.createElement("HEADING");
    h_d38.setAttribute("LEVEL","4");
    h_d38.setTextContent(title99);
    dat_sub36.appendChild(h_d38);
    meth.appendChild(dat_sub36);
    
    String title100 = e_dat77.getAttribute("V1");
    Element par_dat42 = review.doc.createElement("P");
    par_dat42.setTextContent(title100);
    h_d38.appendChild(par_dat42);
    dat_sub36.appendChild(par_dat42);

    meth = review.doc.getElementsByTagName("SENSITIVITY_ANALYSIS").item(0);
    lang = lg.lang.getElementsByTagName("SENSITIVITY_ANALYSIS").item(0).getFirstChild().getNextSibling().getNextSibling().getNextSibling();
    Element e_dat79 = (Element) lang;
    Element dat_sub37 = review.doc.createElement("SUBSECTION");
    String title101 = "4." + e_dat79.getAttribute("V0");
    Element h_d39 = review.doc.createElement("HEADING");
    h_d39.setAttribute("LEVEL","4");
    h_d39.setTextContent(title101);
    dat_sub37.appendChild(h_d39);
    meth.appendChild(dat_sub37);
    
    String title102 = e_dat79.getAttribute("V1");
    Element par_dat43 = review.doc.createElement("P");
    par_dat43.setTextContent(title102);
    h_d39.appendChild(par_dat43);
    dat_sub37.appendChild(par_dat43);
    
    String title103 = e_dat79.getAttribute("V2");
    Element par_dat44 = review.doc.createElement("P");
    par_dat44.setTextContent(title103);
    h_d39.appendChild(par_dat44);
    dat_sub37.appendChild(par_dat44);
    
    meth = review.doc.getElementsByTagName("SENSITIVITY_ANALYSIS").item(0);
    lang = lg.lang.getElementsByTagName("SENSITIVITY_ANALYSIS").item(0).getFirstChild().getNextSibling().getNextSibling().getNextSibling().getNextSibling();
    Element e_dat82 = (Element) lang;
    Element dat_sub38 = review.doc.createElement("SUBSECTION");
    String title104 = "5." + e_dat82.getAttribute("V0");
    Element h_d40 = review.doc.createElement("HEADING");
    h_d40.setAttribute("LEVEL","4");
    h_d40.setTextContent(title104);
    dat_sub38.appendChild(h_d40);
    meth.appendChild(dat_sub38);
    
    String title105 = e_dat82.getAttribute("V1");
    Element par_dat45 = review.doc.createElement("P");
    par_dat45.setTextContent(title105);
    h_d40.appendChild(par_dat45);
    dat_sub38.appendChild(par_dat45);
     
  }
  
  /**
   * Writes the abstract into the review's ABS_* elements in this order. ABS_OBJECTIVES gets a
   * dated start marker and the objectives. ABS_SEARCH_STRATEGY, ABS_SELECTION_CRITERIA and
   * ABS_DATA_COLLECTION get one paragraph each. ABS_RESULTS gets a results paragraph built from
   * every SOF_TABLE, then a dated end marker. Except for results, each wording is chosen among the
   * attributes of the language element with the same name.
   */
  private void writeAbstract(Review review, Language lg){
    Node abs = review.doc.getElementsByTagName("ABS_OBJECTIVES").item(0);
    //hal start marker and objectives
    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
    Date currentTime = new Date();
    Element par = review.doc.createElement("P");
    Element marker = review.doc.createElement("MARKER");
    par.appendChild(marker);
    // Unlike start_marker, this marker paragraph goes straight into the section, with no
    // subsection or heading.
    Element st = (Element) lg.lang.getElementsByTagName("HAL_MARKERS").item(0);
    String start = st.getAttribute("start");
    marker.setTextContent(start+ " "+formatter.format(currentTime));
    abs.appendChild(par);
    
    Element par_obj = review.doc.createElement("P");
    Node lang = lg.lang.getElementsByTagName("ABS_OBJECTIVES").item(0);
    Element e_l = (Element) lang;
    Random randomGenerator = new Random();
    int rand;

    // Objectives read their versions from the attributes of the language ABS_OBJECTIVES element
    // itself, not from a child.
    int num_versions = lang.getAttributes().getLength();
   
    rand = randomGenerator.nextInt(num_versions);
    // X becomes the text of the first TITLE element anywhere in the review, lower-cased. The same
    // value is reused for the selection criteria.
    String title = review.doc.getElementsByTagName("TITLE").item(0).getTextContent();
    par_obj.setTextContent(e_l.getAttribute("V"+rand).replace("X", title.toLowerCase()));
    abs.appendChild(par_obj);
    
    //Search strategy
    abs = review.doc.getElementsByTagName("ABS_SEARCH_STRATEGY").item(0);
    Element par_stg = review.doc.createElement("P");
    lang = lg.lang.getElementsByTagName("ABS_SEARCH_STRATEGY").item(0);
    e_l = (Element) lang;
    randomGenerator = new Random();
    num_versions = lang.getAttributes().getLength();

    rand = randomGenerator.nextInt(num_versions);
    // The first child of LAST_SEARCH must be an element carrying DAY, MONTH and YEAR. Their raw
    // attribute strings replace DD, MM and YYYY.
    Node date = review.doc.getElementsByTagName("LAST_SEARCH").item(0).getFirstChild();
    Element eDate = (Element) date;
    String day = eDate.getAttribute("DAY");
    String month = eDate.getAttribute("MONTH");
    String year = eDate.getAttribute("YEAR");


    par_stg.setTextContent(e_l.getAttribute("V"+rand).replace("DD", day).replace("MM", month).replace("YYYY", year));
    abs.appendChild(par_stg);
    
    //Selection criteria
    abs = review.doc.getElementsByTagName("ABS_SELECTION_CRITERIA").item(0);
    Element par_crit = review.doc.createElement("P");
    lang = lg.lang.getElementsByTagName("ABS_SELECTION_CRITERIA").item(0);
    e_l = (Element) lang;
    randomGenerator = new Random();
    num_versions = lang.getAttributes().getLength();

    rand = randomGenerator.nextInt(num_versions);
    par_crit.setTextContent(e_l.getAttribute("V"+rand).replace("X", title.toLowerCase()));
    abs.appendChild(par_crit);
    
    //Data collection and analysis
    abs = review.doc.getElementsByTagName("ABS_DATA_COLLECTION").item(0);
    Element par_col = review.doc.createElement("P");
    lang = lg.lang.getElementsByTagName("ABS_DATA_COLLECTION").item(0);
    e_l = (Element) lang;
    randomGenerator = new Random();
    num_versions = lang.getAttributes().getLength();

    rand = randomGenerator.nextInt(num_versions);
    par_col.setTextContent(e_l.getAttribute("V"+rand));
    abs.appendChild(par_col);
    
    //main results
    abs = review.doc.getElementsByTagName("ABS_RESULTS").item(0);
    Element par_main = review.doc.createElement("P");
    // The children of ABS_RESULTS, by position: the first is the multi-table intro, the second the
    // per-table sentence, the third and fourth the per-outcome sentences, and the fifth the
    // not-estimable sentence.
    lang = lg.lang.getElementsByTagName("ABS_RESULTS").item(0).getFirstChild();
    e_l = (Element) lang;
    randomGenerator = new Random();
    num_versions = lang.getAttributes().getLength();

    rand = randomGenerator.nextInt(num_versions);
    String textContent = "";
    NodeList nl = review.doc.getElementsByTagName("SOF_TABLE");
    int num_sof_tables = nl.getLength();
    // The intro naming the number of tables is written only for two or more tables. With one
    // table, the text starts with that table's sentence.
    if(num_sof_tables>1){
        textContent = e_l.getAttribute("V"+rand).replace("X", toStringI(num_sof_tables));
    }
    // Per table, the comparison sentence comes first. Each outcome row then adds its sentence, and
    // the not-estimable outcomes collected from that table are reported after its rows.
    for (int z = 0; z<num_sof_tables; z++){
        e_l = (Element) lg.lang.getElementsByTagName("ABS_RESULTS").item(0).getFirstChild().getNextSibling();
        randomGenerator = new Random();

        num_versions = e_l.getAttributes().getLength();

        rand = randomGenerator.nextInt(num_versions);
        // The split runs on the original text, so both ' vs ' and ' VS ' separate the arms here.
        // T[0] and T[1] are lower-cased only when they are inserted.
        String[] T = nl.item(z).getFirstChild().getTextContent().split(" vs | versus | vs. | VS | VS. | VERSUS | compared with | compared to ");
        textContent = textContent + " " + e_l.getAttribute("V"+rand).replace("T1","'"+T[0].toLowerCase()+"'").replace("T2","'"+T[1].toLowerCase()+"'") + " ";
        Element sof_table = (Element) review.doc.getElementsByTagName("SOF_TABLE").item(z);
        NodeList sof_rows = sof_table.getElementsByTagName("TR");
        int num_sof_rows = sof_rows.getLength();
        //generate sentence for each outcome in each sof table
        String not_estimable_outcomes = "";
        // Uses the same row range and ROWSPAN/COLSPAN handling as writeDiscussion: rows from 5 up
        // to two before the end, with j moved past spanned rows.
        for (int j = 5; j<(num_sof_rows-2); j++){
            
            Element sof_row = (Element) sof_rows.item(j);
            String out_name = sof_row.getElementsByTagName("TD").item(0).getTextContent().trim();
            // 'Follow' in the name gets an opening parenthesis before it and a closing one at the
            // end, so 'Pain Follow up 12 weeks' becomes 'Pain  (Follow up 12 weeks)'.
            if(out_name.contains("Follow")){
              out_name = out_name.replace("Follow"," (Follow");
              out_name = out_name + ")";
            }
            int jump;
            Element row_check = (Element) sof_row.getElementsByTagName("TD").item(0);
            if (row_check.getAttribute("ROWSPAN").equalsIgnoreCase("")){
                jump = 1;
            }else{
                jump = Integer.parseInt(row_check.getAttribute("ROWSPAN"));
            }
            Element check = (Element) sof_row.getElementsByTagName("TD").item(1);
            String col_span = check.getAttribute("COLSPAN");
            String sentence = null;
            int index = 0;
            if(col_span.equalsIgnoreCase("2")){
                index = -1;
                j = j + jump - 1;
            }
            String participants = sof_row.getElementsByTagName("TD").item(4+index).getTextContent().trim();
            if(!participants.equals("-")){
                String[] parts = participants.split("\\(");
                // Only 'studies)' and 'study)' are rewritten here, so '120 (3 studies)' gives
                // 'n=120 , 3 RCTs,'.
                sentence = "n=" + parts[0] + ", " + parts[1].replace("studies)", "RCTs,").replace("study)", "RCT,");
            }else{
                sentence = "No information about participants,";
            }

            sentence = sentence + " " + sof_row.getElementsByTagName("TD").item(3+index).getTextContent().trim().replace("(", " CI ").replace(")", "")+", ";
            Element grade1 = (Element) sof_row.getElementsByTagName("TD").item(5 + index);
            NodeList grade1t = grade1.getElementsByTagName("B");
            if(grade1t.getLength()>0){
                sentence = sentence + grade1.getElementsByTagName("B").item(0).getTextContent().trim() + " quality.";
            }else{
                // Without a B element the grade cell text is added as it is, with no ' quality.'
                // after it.
                sentence = sentence + sof_row.getElementsByTagName("TD").item(5 + index).getTextContent().trim();
            }

            String data = "";
            String data_tmp = sof_row.getElementsByTagName("TD").item(3+index).getTextContent().trim().replace("(", "[").replace(")", "]");
            Element tmp3 = null;
            // Only an effect cell containing '(' counts as estimated. Its bracketed part is split
            // on ' to ', so 'RR 0.80 (0.60 to 1.10)' gives 0.60 and 1.10.
            if(data_tmp.contains("[")){
                data = data_tmp;
              String result = data.substring(data.indexOf("[") + 1, data.indexOf("]"));
              String[] interval = result.split(" to ");
              double interval_start = Double.parseDouble(interval[0]);
              double interval_end = Double.parseDouble(interval[1]);
              // This is a strict test: the third child is used only when the start is below 1 and
              // the end above 1. An interval of 1.00 to 1.40 takes the fourth child, whereas
              // writeOutcomes would treat it as including 1.
              if(interval_start<1 && interval_end >1){
                  tmp3 = (Element) lg.lang.getElementsByTagName("ABS_RESULTS").item(0).getFirstChild().getNextSibling().getNextSibling();
              }
              else{
                  tmp3 = (Element) lg.lang.getElementsByTagName("ABS_RESULTS").item(0).getFirstChild().getNextSibling().getNextSibling().getNextSibling();
              }
              randomGenerator = new Random();
              num_versions = tmp3.getAttributes().getLength();
              rand = randomGenerator.nextInt(num_versions);
              // X in the outcome sentence becomes the outcome name, and its YY is filled just
              // below.
              data = tmp3.getAttribute("V"+rand).replace("X", out_name);
              textContent = textContent + data;
              sentence = sentence.replace(")","");
              // YY is replaced in the whole accumulated text. Earlier placeholders are already
              // filled, so only the sentence just added receives this outcome's details, in
              // parentheses without its final period; the decimal points of the estimate stay.
              textContent = textContent.replace("YY", "("+sentence.replaceAll("\\.$","")+ ")") + " ";
            }
            else{
                // With an empty effect cell, the outcome-results cell is used instead: 'was' gets
                // a trailing space and ')' becomes ', '. The row details follow without periods,
                // and '). ' closes the sentence.
                if(data_tmp.isEmpty()){
                  sentence = sentence.replace(", ,",",").replace(")","").replace("(","").replace("  "," ");
                  textContent = textContent + sof_row.getElementsByTagName("TD").item(2+index).getTextContent().trim().replace("was","was ").replace(")",", ").replace("(", " (") + sentence.replace(".","") +"). ";
                }else{
                    // A non-empty effect without '(' marks the outcome as not estimable. The name
                    // up to its first hyphen is queued with a space added, or the whole name with
                    // ', '.
                    if(out_name.contains("-")){
                      not_estimable_outcomes = not_estimable_outcomes + out_name.substring(0, out_name.indexOf("-"))+ " "; 
                    }else{
                      not_estimable_outcomes = not_estimable_outcomes + out_name + ", ";
                    }
                }
            }
        }
        // Only a table with at least one not-estimable outcome gets this sentence.
        if(!not_estimable_outcomes.isEmpty()){
            Element tmp3 = (Element) lg.lang.getElementsByTagName("ABS_RESULTS").item(0).getFirstChild().getNextSibling().getNextSibling().getNextSibling().getNextSibling();
            randomGenerator = new Random();
            num_versions = tmp3.getAttributes().getLength();
            rand = randomGenerator.nextInt(num_versions);
            // Two spaces become ', ', and the last two characters are cut using the original
            // length, which the replacement keeps. 'Pain - 12 weeks' queues 'Pain  ', which
            // becomes 'Pain, ' and then 'Pain'. 'Pain, Mood, ' becomes 'Pain, Mood'. YY in the
            // fifth child takes this list.
            String data_ne = tmp3.getAttribute("V"+rand).replace("YY", not_estimable_outcomes.replace("  ", ", ").substring(0, not_estimable_outcomes.length()-2));
            textContent = textContent + " " + data_ne;
        }
    }
    // Clean-up over the whole results text: '.).' becomes ')', so 'quality.).' reads 'quality)',
    // and every '. .' is deleted.
    textContent = textContent.replace(".).",")").replace(". .", "");
    par_main.setTextContent(textContent);
    abs.appendChild(par_main);

    //hal end marker at the end of the abstract
    currentTime = new Date();
    // The end marker takes a new Date, so it carries the day at the end of the run, formatted the
    // same way as the start marker.
    Element par_end = review.doc.createElement("P");
    Element marker_end = review.doc.createElement("MARKER");
    par_end.appendChild(marker_end);
    st = (Element) lg.lang.getElementsByTagName("HAL_MARKERS").item(0);
    String end = st.getAttribute("end");
    marker_end.setTextContent(end+ " "+formatter.format(currentTime));
    abs.appendChild(par_end);
    
  }

  /**
   * Appends to the first ACKNOWLEDGEMENTS element a subsection with an empty level-5 heading and
   * one paragraph. The paragraph holds the ack attribute of HAL_MARKERS followed by an A element
   * whose text is 'here.'. The MODIFIED_BY attribute serves as the flag that an earlier run added
   * a note.
   */
  private void writeAckw(Review review, Language lg){
    Node ackw = review.doc.getElementsByTagName("ACKNOWLEDGEMENTS").item(0);
    Element eAckw = (Element) ackw;
    //if HAL already ran on this file, replace its previous acknowledgement instead of adding another one
    if(eAckw.getAttribute("MODIFIED_BY").equalsIgnoreCase("RevMan")){
        // Whatever node is last gets removed. This keeps one note only while the earlier note is
        // still the final child of the element.
        Node toRemove = eAckw.getLastChild();
        ackw.removeChild(toRemove);
    }
    // The attribute is set after the check, so on the first run the check finds no matching value
    // and nothing is removed.
    eAckw.setAttribute("MODIFIED_BY", "RevMan");
    Element sub = review.doc.createElement("SUBSECTION");
    ackw.appendChild(sub);
    Element h_5 = review.doc.createElement("HEADING");
    h_5.setAttribute("LEVEL", "5");
    sub.appendChild(h_5);
    Element par = review.doc.createElement("P");
    Node ack_node = lg.lang.getElementsByTagName("HAL_MARKERS").item(0);
    Element eElement = (Element) ack_node;
    Element link = review.doc.createElement("A");
    link.setAttribute("HREF", "https://docs.example/revman-hal-v-40");
    link.setTextContent("here.");
    // The sentence is set first, and the link is appended after it, so the link closes the
    // paragraph.
    par.setTextContent(eElement.getAttribute("ack"));
    par.appendChild(link);
    sub.appendChild(par);
    
  }

  /**
   * Appends sub to the given section node, then fills it with an empty level-2 heading and a
   * paragraph. The paragraph's MARKER text is the start attribute of HAL_MARKERS, a space, and the
   * current day as dd-MM-yyyy. Each caller passes a new SUBSECTION and the section it is writing.
   */
  private void start_marker(Review review, Language lg, Node intervention, Element sub){
    //write hal start marker in the text
    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
    Date currentTime = new Date();
    // sub is attached first. Children added to it afterwards still appear, because sub is already
    // part of the tree.
    intervention.appendChild(sub);
    Element h_2 = review.doc.createElement("HEADING");
    h_2.setAttribute("LEVEL","2");
    sub.appendChild(h_2);
    Element par = review.doc.createElement("P");
    Element marker = review.doc.createElement("MARKER");
    par.appendChild(marker);
    Element st = (Element) lg.lang.getElementsByTagName("HAL_MARKERS").item(0);
    String start = st.getAttribute("start");
    marker.appendChild(review.doc.createTextNode(start+ " "+formatter.format(currentTime)));
    sub.appendChild(par);
    
  }
  
  /**
   * Appends sub to the section, then adds an empty level-1 heading and a paragraph. Its MARKER
   * holds the end attribute of HAL_MARKERS and the current day. Each caller passes a SUBSECTION of
   * its own, separate from the one used for the start marker.
   */
  private void end_marker(Review review, Language lg, Node intervention, Element sub){

    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
    Date currentTime = new Date();
    intervention.appendChild(sub);
    Element heading_e = review.doc.createElement("HEADING");
    heading_e.setAttribute("LEVEL","1");
    Element par_e = review.doc.createElement("P");
    Element marker_e = review.doc.createElement("MARKER");
    par_e.appendChild(marker_e);
    Element e = (Element) lg.lang.getElementsByTagName("HAL_MARKERS").item(0);
    String end = e.getAttribute("end");
    marker_e.appendChild(review.doc.createTextNode(end + " "+ formatter.format(currentTime)));
    sub.appendChild(heading_e);
    sub.appendChild(par_e);
  }
  
  /**
   * Spells the exact strings '0' to '10' as words, with '0' as 'no'. Any other text is returned
   * unchanged, so '11', '03' or ' 2' come back as they are.
   */
  private String toStringS(String n){
    switch (n) {
		case "0": n="no";
			break;
		case "1": n="one";
			break;
		case "2": n="two";
			break;
		case "3": n="three";
			break;
		case "4": n="four";
			break;
		case "5": n="five";
			break;
		case "6": n="six";
			break;
		case "7": n="seven";
			break;
                case "8": n="eight";
			break;
                case "9": n="nine";
			break;
                case "10": n="ten";
			break;
    }
    return n;
  }

  /**
   * Gives the same words for the int values 0 to 10, matched through their decimal string. Other
   * values come back as digits, so -1 gives '-1' and 25 gives '25'.
   */
  private String toStringI(int n) {
	String res = String.valueOf(n);
        switch (res) {
		case "0" : res="no"; 
                          break;
		case "1" : res="one";
			  break;
		case "2" : res="two";
			  break;
		case "3" : res="three";
			  break;
		case "4" : res="four";
			  break;
		case "5" : res="five";
			  break;
		case "6" : res="six";
			  break;
		case "7" : res="seven";
			  break;
                case "8" : res="eight";
			  break;
                case "9" : res="nine";
			  break;
                case "10" : res="ten";
			  break;
        }
        return res;
   }
  
    private javax.swing.JButton Browse;
    private javax.swing.JButton BrowseLang;
    /**
     * Read only when GO is clicked. When it is ticked, the review file is copied before anything
     * is generated.
     */
    private javax.swing.JCheckBox backup;
    private javax.swing.JButton btn_back1;
    private javax.swing.JButton btn_exit;
    private javax.swing.JButton btn_start;
    /**
     * The five section boxes are read only by the GO handler and are set together by SELECT ALL.
     */
    private javax.swing.JCheckBox cbAbstract;
    private javax.swing.JCheckBox cbDiscussion;
    private javax.swing.JCheckBox cbEffects;
    private javax.swing.JCheckBox cbMethods;
    private javax.swing.JCheckBox cbResult;
    private javax.swing.JCheckBox cbSelectAll;
    private javax.swing.JLabel file;
    /**
     * Holds the review path as typed or chosen. The GO handler passes it to Paths.get and File
     * unchanged, and the save writes back to the same file.
     */
    private javax.swing.JTextField file_path;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel abstractHelpIcon;
    private javax.swing.JLabel discussionHelpIcon;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JLabel lang;
    /**
     * Holds the language file path, which the GO handler passes unchanged to Language.
     */
    private javax.swing.JTextField lang_path;
    private javax.swing.JLabel abstractHelpTip;
    private javax.swing.JLabel discussionHelpTip;
}
