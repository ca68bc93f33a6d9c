/*
 * Shows one bold button in a centred flow layout with wide gaps. A click on the button disposes
 * this window and shows a new text-generation window, so the two windows swap rather than stack.
 * Closing this window ends the program.
 */
package garlenia;

/**
 * Start window. Its one button opens the text-generation window in its place.
 */
public class FrameStart extends javax.swing.JFrame {


    public FrameStart() {
        initComponents();

    }

    private void initComponents() {

        btn_textgen = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        btn_textgen.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 14)); // NOI18N
        btn_textgen.setText("Automatic Text Generation");
        // This is a mouse listener rather than an action listener, so only a mouse click reaches
        // the handler. Keyboard activation or doClick fire action events and would not swap the
        // windows.
        btn_textgen.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                btn_textgenMouseClicked(evt);
            }
        });

        getContentPane().setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 60, 60));
        getContentPane().add(btn_textgen);
        pack();
    }
    /**
     * Disposes this window and opens a new FrameTextGen in its place.
     */
    private void btn_textgenMouseClicked(java.awt.event.MouseEvent evt) {
        dispose();
        new FrameTextGen().setVisible(true);
    }

    private javax.swing.JButton btn_textgen;
}
