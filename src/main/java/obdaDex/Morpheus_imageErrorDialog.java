/*
 * Modal Swing dialog that shows a message with four choices: Ignore All, Ignore, Retry and Cancel.
 * Each button stores its code in result and hides the dialog, so the caller's setVisible(true)
 * returns and getResult tells which choice was made. The widgets are created lazily by getters
 * that build each one only on first call, chained from initialize through the content pane and the
 * button panel. Closing the window without pressing a button leaves result at its CANCEL default.
 */
package obdaDex;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

//Dialog used to display image error
public class Morpheus_imageErrorDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private JPanel	jContentPane				= null;
	private JLabel	jLabel						= null;
	private JPanel	jPanel						= null;
	private JButton	imageErrorButton_ignoreAll	= null;
	private JButton	imageErrorButton_ignore		= null;
	private JButton	imageErrorButton_retry		= null;
	private JButton	imageErrorButton_cancel		= null;

	/**
	 * These are the result codes that processResult in Morpheus_imageUtils compares by equality.
	 */
	public static final int	IMAGEERROR_IGNORE_ALL	= 1;
	public static final int	IMAGEERROR_IGNORE 		= 2;
	public static final int	IMAGEERROR_RETRY 		= 3;
	public static final int	IMAGEERROR_CANCEL 		= 4;

	/**
	 * Starts as CANCEL, so a dialog dismissed by its window close button reports cancel.
	 */
	private int	result		= IMAGEERROR_CANCEL;
	String		msg			= null;

	public Morpheus_imageErrorDialog(JFrame frame, String msg) {
		super(frame, true);
		// msg must be stored before initialize, since building the content pane reads it into the
		// label.
		this.msg = msg;

		initialize();
	}

	private void initialize() {
		// This size is only a starting value; a caller that calls pack afterwards, as checkImage
		// does, resizes the dialog to its preferred size.
		this.setSize(new java.awt.Dimension(389, 200));
		this.setModal(true);
		this.setResizable(false);
		this.setTitle("Image Error");
		this.setContentPane(getJContentPane());
	}

	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jLabel = new JLabel();
			jLabel.setText(msg);
			jLabel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
			jLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);

			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			// The empty border pads the message by 20 px on top, left and right and 10 px below,
			// with the button row under it.
			jContentPane.setBorder(BorderFactory.createEmptyBorder(20, 20, 10, 20));
			jContentPane.add(jLabel, BorderLayout.CENTER);
			jContentPane.add(getJPanel(), BorderLayout.SOUTH);
		}

		return jContentPane;
	}

	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
			// Buttons appear left to right in this order under the panel's default flow layout.
			jPanel.add(getImageErrorButton_ignoreAll(), null);
			jPanel.add(getImageErrorButton_ignore(), null);
			jPanel.add(getImageErrorButton_retry(), null);
			jPanel.add(getImageErrorButton_cancel(), null);
		}

		return jPanel;
	}

	private JButton getImageErrorButton_ignoreAll() {
		if (imageErrorButton_ignoreAll == null) {
			imageErrorButton_ignoreAll = new JButton();
			imageErrorButton_ignoreAll.setText("Ignore All");
			// Alt+A triggers this button; each button's mnemonic is the first letter of its label
			// (A, I, R, C).
			imageErrorButton_ignoreAll.setMnemonic(java.awt.event.KeyEvent.VK_A);
			imageErrorButton_ignoreAll.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// The listener only records the choice and hides the dialog; acting on it is
					// left to the code that showed it.
					result = IMAGEERROR_IGNORE_ALL;
					Morpheus_imageErrorDialog.this.setVisible(false);
				}
			});
		}

		return imageErrorButton_ignoreAll;
	}

	private JButton getImageErrorButton_ignore() {
		if (imageErrorButton_ignore == null) {
			imageErrorButton_ignore = new JButton();
			imageErrorButton_ignore.setText("Ignore");
			imageErrorButton_ignore.setMnemonic(java.awt.event.KeyEvent.VK_I);
			imageErrorButton_ignore.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					result = IMAGEERROR_IGNORE;
					Morpheus_imageErrorDialog.this.setVisible(false);
				}
			});
		}

		return imageErrorButton_ignore;
	}

	private JButton getImageErrorButton_retry() {
		if (imageErrorButton_retry == null) {
			imageErrorButton_retry = new JButton();
			imageErrorButton_retry.setText("Retry");
			imageErrorButton_retry.setMnemonic(java.awt.event.KeyEvent.VK_R);
			imageErrorButton_retry.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					result = IMAGEERROR_RETRY;
					Morpheus_imageErrorDialog.this.setVisible(false);
				}
			});
		}

		return imageErrorButton_retry;
	}

	private JButton getImageErrorButton_cancel() {
		if (imageErrorButton_cancel == null) {
			imageErrorButton_cancel = new JButton();
			imageErrorButton_cancel.setText("Cancel");
			imageErrorButton_cancel.setMnemonic(java.awt.event.KeyEvent.VK_C);
			imageErrorButton_cancel.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					result = IMAGEERROR_CANCEL;
					Morpheus_imageErrorDialog.this.setVisible(false);
				}
			});
		}

		return imageErrorButton_cancel;
	}

	/**
	 * Meaningful once the modal setVisible(true) has returned; before any button press it is
	 * CANCEL.
	 */
	public int getResult() {
		return result;
	}
}
