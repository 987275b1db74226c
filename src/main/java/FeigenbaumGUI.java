import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

//********************************************************************************************************************
// The central class. Sets up the window, handles the statusbar and some other details
//********************************************************************************************************************

public class FeigenbaumGUI extends Frame implements ActionListener, WindowListener {

  FeigenbaumCanvas can;

  //******************* Statusbar ***********************************
  Panel pStatus = new Panel();
	Label lblA = new Label();
	Label lblX = new Label();
  Label lblMsg = new Label();
  
  //******************* About ***********************************
  Button btnAbout;
  Label lblInstructions;

  //******************* language support *******************
  
  protected static ResourceBundle res; // The default resource bundle
  
  //******************* Methods, see below for details ******************
  
  public FeigenbaumGUI() {

    this.addWindowListener(this);
    // Canvas geometry is computed once in initiate, so a fixed size keeps the coordinate mapping
    // valid.
    this.setResizable(false);

    try { // Sets up the resource bundle and load all files correct for the locale
    	res = ResourceBundle.getBundle(
        "FeigenbaumResource",
        Locale.getDefault());
			} catch (MissingResourceException mre) {
				System.err.println(mre.getMessage());
				// Without the bundle no text can be shown, so the whole JVM exits with status 1.
				System.exit(1);
			}    

    // getString throws if a key is absent; TITLE, ABOUT, INSTRUCTIONS and CALCULATING must exist.
    this.setTitle(res.getString("TITLE"));

    btnAbout = new Button(res.getString("ABOUT"));
    btnAbout.addActionListener(this);

    lblInstructions = new Label(res.getString("INSTRUCTIONS"));

    //******************* Constructs the main canvas *******************

    can = new FeigenbaumCanvas(this);
  }
  
  public void doMyLayout() {
    // One row, with one column per added component.
    pStatus.setLayout(new GridLayout(1,0,2,2));
    pStatus.add(lblMsg);
    pStatus.add(lblA);
    pStatus.add(lblX);
    pStatus.add(btnAbout);

    this.setLayout(new BorderLayout());
    this.add(pStatus,BorderLayout.SOUTH);
    this.add(can,BorderLayout.CENTER);
    this.add(lblInstructions,BorderLayout.NORTH);
  }

  public void doMyDisplay() {
    this.doMyLayout();
    // Must come before initiate: the canvas has no real size, and createImage gives no image,
    // until it is displayable.
    this.setVisible(true);
    can.initiate();
  }

  public static void main(String[] args) {
    FeigenbaumGUI gg = new FeigenbaumGUI();
    // The size is set before display so that initiate sees the final canvas size.
    gg.setSize(800,600);
    gg.doMyDisplay();
    gg.can.drawTree();
  }

  public void updateCalcStatus(int level) {
    /*
     * Updates the status bar after a calculation has commenced or ended, to tell the user what's happening
     * Set level = -1 if the calculation has just ended; else level = the current zoom level
     */
    if (level<0)
      lblMsg.setText("");
    else
      lblMsg.setText(res.getString("CALCULATING")+" "+level);
  }
  
  public void setStatus(String a,String x) {
    lblA.setText(a);
    lblX.setText(x);
  }
  //********************************************* The standard AWT methods ***************************************************
  public void paint(Graphics g0) {

  }
  public void update(Graphics g0) {

  }
  public void actionPerformed(ActionEvent evt) {
    if(evt.getSource()==btnAbout) {
      new AboutDialog(this).setVisible(true);
    }
  }
	public void windowOpened(WindowEvent evt) {
	}	
	public void windowIconified(WindowEvent evt) {
	}	
	public void windowDeiconified(WindowEvent evt) {
	}	
	public void windowClosed(WindowEvent evt) {
	}	
	public void windowActivated(WindowEvent evt) {
	}	
	public void windowDeactivated(WindowEvent evt) {
	}	
	public void windowClosing(WindowEvent evt) {
    this.dispose();
    // Under an applet security manager exit may be refused; catching it leaves the frame disposed
    // without ending the host VM.
    try {
      System.exit(0);
    }
    catch(Exception e) { }
	}	
}
