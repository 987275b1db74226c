import java.awt.Canvas;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

//********************************************************************************************************************
// The graphic canvas
//********************************************************************************************************************

public class FeigenbaumCanvas extends Canvas implements MouseMotionListener,MouseListener {
  /**
   * myWidth is the plot width inside 5-pixel margins, myHeight is half of it, and dh centres the
   * plot vertically.
   */
  int myWidth,myHeight,dh;

  double yMax,yMin,xMax,xMin;
  int level=0;
  Graphics g;
  Image offScreen;
  FontMetrics fm;
  
  FeigenbaumGUI parent; // The parent GUI class. Needed for the status bar

  //***************** Paramters for writeText *****************

  final static int ADJ_LEFT=-1,ADJ_CENTER=0,ADJ_RIGHT=1;

  //***********************************************************
  
  public FeigenbaumCanvas(FeigenbaumGUI p) {
    parent = p;

    yMax = 1;
    yMin = 0;
    xMax = 4;
    xMin = 2.5;

    this.addMouseListener(this);
    this.addMouseMotionListener(this);
  }
  
  public void initiate() {
  /*
     The initiate() method sets up the canvass. It is separate from the constructor since it needs the canvass'
     information about its own size. If done inside the constructor this information will be inexact
   */
    myWidth = getWidth()-10;
    myHeight = myWidth/2;
    dh = (getHeight()-myHeight)/2;

    // The drawing methods use g and fm, so this must run before drawTree, clear or writeText.
    offScreen = createImage(getWidth(), getHeight());
    g=offScreen.getGraphics();
    g.setColor(Color.black);
    fm = g.getFontMetrics();
  }

  //***************** Graph <--> graphic coordinates *****************

  int getGraphX(double x) {
    // Example: xMin 2.5, xMax 4, myWidth 790 puts x = 3.25 at 5+395 = 400.
    return (int)(5+myWidth*(x-xMin)/(xMax-xMin));
  }

  double getXfromGraph(int x) {
    return(x-5)*(xMax-xMin)/myWidth+xMin;
  }
  
  int getGraphY(double y) {
    // Flipped: yMin maps to the bottom row myHeight+dh and yMax to dh.
    return (int)(myHeight+dh-myHeight*(y-yMin)/(yMax-yMin));
  }

  double getYfromGraph(int y) {
    return (myHeight+dh - y)*(yMax-yMin)/myHeight +yMin;
  }

  //***************** Methods for writing text *****************

  public void writeText(String s,double x,double y,int how) {
    /*
     *    how = 
     * -1 = ADJ_LEFT, 0 = ADJ_CENTER, 1 = ADJ_RIGHT
     * 
     */
    int ix = getGraphX(x);
    int iy = getGraphY(y);
    int ww = fm.stringWidth(s);
    int hh = fm.getHeight();

    // Any other value of how draws nothing.
    if(how==ADJ_LEFT) {
      g.drawString(s,ix,iy+hh);
    }
    else if (how==ADJ_CENTER) {
      g.drawString(s,ix-ww/2,iy+hh);
    }
    else if (how==ADJ_RIGHT) {
      g.drawString(s,ix-ww,iy+hh);
    }
  }

  public void writeText(double s,double x,double y,int how) {
    String s2 = Double.toString(s);
    // Truncated, not rounded: 3.14159 becomes "3.141".
    if(s2.length()>5) s2 = s2.substring(0,5);
    writeText(s2,x,y,how);
  }

  //******************* The user interaction handling methods ******************

  public void drawTree() {
    /*
    Draws the bifurcation diagram of the logistic map over the current view
     */
    parent.updateCalcStatus(level);
    double j,dx,x0,x1;
    int k,kami,kamx,kamn;

    // 400 steps give 401 columns, including both ends.
    dx = (xMax-xMin)/400;

    j = xMin;
    for(k=0;k<=400;k++) {
      // The start stays away from 0 and 1, whose orbits drop to 0 at once.
      x0 = Math.random()*0.8+0.1;
      // Let the orbit settle before plotting
      kami = 150+(int)(5*Math.exp(j*1.6));
      for(kamn=0;kamn<kami;kamn++) {
        x0 = j*x0*(1-x0);
      }
      x1 = x0;
      // Both counts grow as exp(1.6a): at a = 2.5, iterations 422 to 694 are plotted (273 points);
      // at a = 4, iterations 3159 to 6167 (3009 points).
      kamx = 150+(int)(10*Math.exp(j*1.6));
      for(kamn=kami;kamn<kamx;kamn++) {
        x1 = j*x1*(1-x1);
        setPoint(j,x1);
      }
      j += dx;
    }

    // The left label is left-aligned and the right label right-aligned, so both stay inside the
    // canvas.
    writeText(xMin,xMin,yMin,ADJ_LEFT);
    writeText((xMax+xMin)/2,(xMax+xMin)/2,yMin,ADJ_CENTER);
    writeText(xMax,xMax,yMin,ADJ_RIGHT);

    repaint();
    parent.updateCalcStatus(-1);
  }

  public void zoomIn(double x,double y) {
    /*  This method 'zooms', by setting the new ranges to the x and y variables 
     *   and redrawing the tree
     */
    level++;

    // The new half width is h/4, so the view becomes a quarter as wide, centred on the click: 1.5
    // becomes 0.375.
    double h = (xMax-xMin)/2; // The half width of the current view window
    xMax = x+h/4;
    xMin = x-h/4;

    h = (yMax-yMin)/2;
    yMax = y+h/4;
    yMin = y-h/4;
    clear();
    drawTree();
  }

  public void zoomOut(double x,double y) {
    /*  This method 'zooms out', by increasing the ranges for the x and y variables.
     *   If the view has been zoomed out too far, it is reset to the original ranges.
     *   It then redraws the graph
     */

    double h = (xMax-xMin)*2; // Twice the current view width
    xMax = x+h;
    xMin = x-h;

    h = (yMax-yMin)*2;
    yMax = y+h;
    yMin = y-h;

    // The initial view is 1.5 by 1, over both limits, so any zoom-out reaching full size snaps
    // back to the exact original view and level 0.
    if((xMax - xMin > 1.4) || (yMax - yMin > 0.9)) {
      // The view has been zoomed out too far. Reset it!
      xMax = 4;
      xMin = 2.5;
      yMax = 1;
      yMin = 0;
      level = 0;
    }
    else
      level--;
    clear();
    drawTree();
  }


  public void mouseClicked(MouseEvent evt) {
    int mX = evt.getX();
    int mY = evt.getY();
    double x = getXfromGraph(mX);
    double y = getYfromGraph(mY);
    // Button 1 zooms in, button 3 zooms out, and other buttons are ignored.
    if(evt.getButton()==MouseEvent.BUTTON1)
      zoomIn(x,y);
    else if(evt.getButton()==MouseEvent.BUTTON3)
      zoomOut(x,y);
  }
  public void mouseEntered(MouseEvent evt) {}
  public void mouseExited(MouseEvent evt) {}
  public void mousePressed(MouseEvent evt) {}
  public void mouseReleased(MouseEvent evt) {}
  public void mouseDragged(MouseEvent evt) {}
  public void mouseMoved(MouseEvent evt) {
    int mX = evt.getX();
    int mY = evt.getY();
    double x = getXfromGraph(mX);
    double y = getYfromGraph(mY);
    parent.setStatus("a = "+x,"x = "+y);
  }

  //********************************************* Other graphics operations ***************************************************


  public void setPoint(double x,double y) {
    int ix = getGraphX(x);
    int iy = getGraphY(y);
    // Draws on the off-screen image; it is seen only after repaint.
    g.fillRect(ix,iy,1,1);
  }

  public void clear() {
    Graphics offgrs = offScreen.getGraphics(); // Create graphics for off screen image
    // Erases everything, axis labels included.
    offgrs.clearRect(0,0,offScreen.getWidth(this),offScreen.getHeight(this));
    offgrs.dispose();
    this.repaint();
  }

  //********************************************* The standard AWT methods ***************************************************

  public void paint(Graphics g0) {
    g0.drawImage(offScreen,0, 0 ,this);
  }
  
  /**
   * Skips AWT's default background clear before paint, so the image is copied without flicker.
   */
  public void update(Graphics g0) {
    paint(g0);
  }
}
