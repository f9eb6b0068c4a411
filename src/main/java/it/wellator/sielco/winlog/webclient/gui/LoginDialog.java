package it.wellator.sielco.winlog.webclient.gui;

import it.wellator.sielco.winlog.webclient.AppClientCore;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class LoginDialog extends JDialog implements ActionListener {

    private static final long serialVersionUID = 6717491168379364171L;
    private JTextField userEdit = new JTextField();
    private JPasswordField passwordEdit = new JPasswordField();
    private JButton btnOk = new JButton("OK");
    private JButton btnCancel = new JButton("Cancel");
    private JLabel resultLabel = new JLabel("", SwingConstants.CENTER);

    public LoginDialog(Frame frame, boolean bModal) {
        super(frame, bModal);

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle("Login");

        Frame containerFrame = GUICreator.getInstance().getTopLevelFrame();

        // Centres the fixed 230×240 dialog on the top-level frame from GUICreator, which must
        // already exist.
        int posX = (containerFrame.getLocation().x + (containerFrame.getSize().width - 230) / 2);
        int posY = (containerFrame.getLocation().y + (containerFrame.getSize().height - 240) / 2);
        setBounds(posX, posY, 230, 240);
        setResizable(false);


        JPanel loginPanel = new JPanel();
        // Null layout, so every child relies on the absolute bounds set below.
        loginPanel.setLayout(null);

        // Label user description
        JLabel usernameLabel = new JLabel("Operator");
        usernameLabel.setBounds(18, 10, 190, 20);
        loginPanel.add(usernameLabel);
        // User field
        userEdit.setBounds(18, 30, 190, 20);
        loginPanel.add(userEdit);
        // Label password description
        JLabel passwordLabel = new JLabel("Password");
        passwordLabel.setBounds(18, 66, 190, 20);
        loginPanel.add(passwordLabel);
        // Password field
        passwordEdit.setBounds(18, 86, 190, 20);
        loginPanel.add(passwordEdit);
        // Result message label
        resultLabel.setBounds(18, 110, 190, 40);
        resultLabel.setForeground(new Color(250, 0, 54));
        loginPanel.add(resultLabel);
        // Add logon button
        btnOk.setBounds(25, 162, 80, 26);
        btnOk.setActionCommand("ok");
        btnOk.addActionListener(this);
        loginPanel.add(btnOk);
        // Add cancel button
        btnCancel.setBounds(115, 162, 80, 26);
        btnCancel.setActionCommand("cancel");
        btnCancel.addActionListener(this);
        loginPanel.add(btnCancel);
        this.getRootPane().setDefaultButton(btnOk);
        btnOk.requestFocus();

        // Add the panel to the content pane
        add(loginPanel);
        // For a modal dialog this call blocks until dispose, so all setup must come before it.
        this.setVisible(true);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if ("ok".equals(event.getActionCommand())) {
            // Set wait cursor
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // The password char array is turned into a String before it is handed over.
            AppClientCore.getInstance().getLoginManager().setCredential(userEdit.getText(),
                    String.valueOf(passwordEdit.getPassword()));
            // The reply is awaited on a thread of its own, so the event thread stays free to paint
            // the wait cursor and to take Cancel. Only a positive permission closes the dialog. Zero
            // leaves it open with the error message.
            btnOk.setEnabled(false);
            new Thread(new Runnable() {
                public void run() {
                    final int permission = waitForLoginResult();
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            if (permission > 0) {
                                dispose();
                            }
                            btnOk.setEnabled(true);
                            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                            resultLabel.setText("<html>Undefined user, invalid password<br>or remote access not allowed</html>");
                        }
                    });
                }
            }, "Login").start();
        } else if ("cancel".equals(event.getActionCommand())) {
            dispose();
        }
    }

    synchronized public int waitForLoginResult() {
        // A negative permission means no result yet. wait(100) releases this monitor and polls
        // every 100 ms, until a result comes or the dialog is closed. An interrupt is printed and
        // the loop continues.
        while (AppClientCore.getInstance().getLoginManager().getPermission() < 0 && isDisplayable()) {
            try {
                wait(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return (AppClientCore.getInstance().getLoginManager().getPermission());
    }
}
