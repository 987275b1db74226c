/*
 * An applet that shows a button. Each press lays out and shows a separate FeigenbaumGUI window and
 * draws the tree on it.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class FeigenbaumApplet extends Applet implements ActionListener {
  FeigenbaumGUI gg;
  Button btnShow = new Button("Visa trädet");

  public void init() {
    gg = new FeigenbaumGUI();
    gg.setSize(800,600);
    // An optional applet parameter replaces the default label.
    String btnCaption = getParameter("ButtonCaption");
    if(btnCaption!=null) btnShow.setLabel(btnCaption);
    btnShow.addActionListener(this);
    add(btnShow);
  }

  public void actionPerformed(ActionEvent evt)  {
    gg.doMyDisplay();
    gg.can.drawTree();
  }
}
