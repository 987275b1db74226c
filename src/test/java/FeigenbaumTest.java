/*
 * Drives the Feigenbaum tree program through its real AWT window, canvas, About dialog and applet,
 * and checks what they show. Each test starts a window through start() or the applet, then sends
 * mouse and action events straight to components and reads back the canvas view bounds, label
 * texts and pixels of the canvas's off-screen image. The locale is forced to English before each
 * test and restored afterwards, and every frame is disposed so that start() cannot pick up a
 * window left over from an earlier test. Exit statuses are checked in child JVMs, so System.exit
 * cannot end the test run.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Runs the real window under a display (xvfb-run). windowClosing calls System.exit, so it is sent
// to the main window only in a JVM of its own (main below).
public class FeigenbaumTest {
  Locale saved;

  @Before
  public void english() {
    saved = Locale.getDefault();
    // The window's texts follow the default locale, and most assertions expect the English ones.
    Locale.setDefault(Locale.ENGLISH);
  }

  @After
  public void closeAll() {
    Locale.setDefault(saved);
    for (Frame f : Frame.getFrames()) f.dispose();
  }

  static FeigenbaumGUI start() {
    // start relies on main having shown the window by the time it returns, then picks the first
    // showing FeigenbaumGUI among all frames.
    FeigenbaumGUI.main(new String[0]);
    for (Frame f : Frame.getFrames())
      if (f instanceof FeigenbaumGUI && f.isShowing()) return (FeigenbaumGUI) f;
    throw new AssertionError("no window is showing");
  }

  /** True when the tree has a black point at (a, x), give or take a pixel. */
  static boolean inkAt(FeigenbaumCanvas c, double a, double x) {
    BufferedImage img = (BufferedImage) c.offScreen;
    int ix = c.getGraphX(a), iy = c.getGraphY(x);
    // Checks a 3 by 3 pixel block around the mapped point, clamped only at the left edge. A pixel
    // counts as ink when its RGB bits are all zero, whatever its alpha.
    for (int px = Math.max(ix - 1, 0); px <= ix + 1; px++)
      for (int y = iy - 1; y <= iy + 1; y++)
        if ((img.getRGB(px, y) & 0xFFFFFF) == 0) return true;
    return false;
  }

  static void click(FeigenbaumCanvas c, int x, int y, int button) {
    // dispatchEvent delivers the click on the calling thread, so the zoom has taken effect before
    // the next assertion runs.
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, button));
  }

  /**
   * Compares the centre of each axis within error, since clicks land on whole pixels, but the
   * spans almost exactly. The height is always two thirds of the width: at level 0 a spans 2.5 to
   * 4.0 and x spans 0 to 1.
   */
  static void assertView(FeigenbaumCanvas c, int level, double a, double x, double width, double error) {
    assertEquals(level, c.level);
    assertEquals(a, (c.xMin + c.xMax) / 2, error);
    assertEquals(x, (c.yMin + c.yMax) / 2, error);
    assertEquals(width, c.xMax - c.xMin, 1e-12);
    assertEquals(width * 2 / 3, c.yMax - c.yMin, 1e-12);
  }

  @Test
  public void startOpensTheTitledWindowAndDrawsTheTree() {
    FeigenbaumGUI gg = start();
    FeigenbaumCanvas c = gg.can;
    assertEquals("The Feigenbaum tree", gg.getTitle());
    assertEquals("Left click to zoom in, right click to zoom out", gg.lblInstructions.getText());
    assertEquals(new Dimension(800, 600), gg.getSize());
    assertView(c, 0, 3.25, 0.5, 1.5, 1e-12);
    // At a = 2.5 the orbit settles on the fixed point 1 - 1/a = 0.6.
    assertTrue(inkAt(c, 2.5, 0.6));
    // At a = 2.5 the orbit has a single point, so nothing is drawn well away from 0.6.
    assertFalse(inkAt(c, 2.5, 0.3));
    assertEquals("", gg.lblMsg.getText());

    // Below the plot stand only the labels 2.5, 3.25 and 4.0: left, centre and right aligned.
    BufferedImage img = (BufferedImage) c.offScreen;
    // Draws the expected labels onto a blank image of the same size, using the plot's 5 pixel left
    // margin. Every pixel from just below the x = 0 line down to the labels' descent must then
    // match.
    BufferedImage want = (BufferedImage) c.createImage(img.getWidth(), img.getHeight());
    Graphics g = want.getGraphics();
    g.setColor(Color.black);
    int bottom = c.getGraphY(0), base = bottom + c.fm.getHeight();
    g.drawString("2.5", 5, base);
    g.drawString("3.25", 5 + c.myWidth / 2 - c.fm.stringWidth("3.25") / 2, base);
    g.drawString("4.0", 5 + c.myWidth - c.fm.stringWidth("4.0"), base);
    for (int y = bottom + 1; y <= base + c.fm.getDescent(); y++)
      for (int x = 0; x < img.getWidth(); x++)
        assertEquals("pixel " + x + "," + y, want.getRGB(x, y), img.getRGB(x, y));
  }

  @Test
  public void leftClickZoomsInOnTheClickedPoint() {
    final List<String> shown = new ArrayList<String>();
    // Records the message label after each status update, so both the calculating text and its
    // clearing are captured.
    FeigenbaumGUI gg = new FeigenbaumGUI() {
      public void updateCalcStatus(int level) {
        super.updateCalcStatus(level);
        shown.add(lblMsg.getText());
      }
    };
    gg.setSize(800, 600);
    gg.doMyDisplay();
    gg.can.drawTree();
    FeigenbaumCanvas c = gg.can;
    // Clicks one fifth across and 36% down the plot: a = 2.5 + 1.5 * 0.2 = 2.8 and x = 1 - 0.36 =
    // 0.64. That point becomes the new centre, and the width shrinks fourfold from 1.5 to 0.375.
    click(c, 5 + c.myWidth / 5, c.dh + c.myHeight * 36 / 100, MouseEvent.BUTTON1);
    assertView(c, 1, 2.8, 0.64, 0.375, 0.005);
    // At the new left edge a is about 2.6125, so the fixed point 1 - 1/a is about 0.617, inside
    // the x range 0.515 to 0.765.
    assertTrue(inkAt(c, c.xMin, 1 - 1 / c.xMin));
    // Each drawing shows its calculating message and then clears it, once for level 0 and once for
    // level 1.
    assertEquals("[Calculating, zoom level 0, , Calculating, zoom level 1, ]", shown.toString());
  }

  @Test
  public void rightClickZoomsOutAndSnapsBackToTheFullView() {
    FeigenbaumCanvas c = start().can;
    int midX = 5 + c.myWidth / 2, midY = c.dh + c.myHeight / 2;
    click(c, midX, midY, MouseEvent.BUTTON1);
    click(c, midX, midY, MouseEvent.BUTTON1);
    // Two centred zooms give 1.5 / 16 = 0.09375, and the middle button leaves the view unchanged.
    assertView(c, 2, 3.25, 0.5, 0.09375, 0.005);
    click(c, midX, midY, MouseEvent.BUTTON2);
    assertView(c, 2, 3.25, 0.5, 0.09375, 0.005);
    click(c, 5 + c.myWidth / 4, midY, MouseEvent.BUTTON3);
    // The right click a quarter across hits a = 3.25 - 0.09375/4. That point becomes the centre,
    // and the width grows fourfold to 0.375.
    assertView(c, 1, 3.25 - 0.09375 / 4, 0.5, 0.375, 0.005);
    // Going back to level 0 restores the full view whatever point is clicked, here the far left
    // edge.
    click(c, 5, midY, MouseEvent.BUTTON3);
    assertView(c, 0, 3.25, 0.5, 1.5, 1e-12);
    assertTrue(inkAt(c, 2.5, 0.6));
  }

  @Test
  public void mouseMoveShowsTheCoordinates() {
    FeigenbaumGUI gg = start();
    FeigenbaumCanvas c = gg.can;
    // The plot's bottom-left corner maps to a = 2.5, x = 0, and its top-right corner to a = 4.0, x
    // = 1.
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_MOVED, 0, 0, 5, c.dh + c.myHeight, 0, false));
    assertEquals("a = 2.5", gg.lblA.getText());
    assertEquals("x = 0.0", gg.lblX.getText());
    c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_MOVED, 0, 0, 5 + c.myWidth, c.dh, 0, false));
    assertEquals("a = 4.0", gg.lblA.getText());
    assertEquals("x = 1.0", gg.lblX.getText());
  }

  /** Presses About, which blocks while the modal dialog shows; returns the dialog's title and text. */
  static String[] about(final FeigenbaumGUI gg) throws Exception {
    // The press runs on its own thread because showing the modal dialog blocks the thread that
    // dispatched the action until the dialog closes.
    Thread press = new Thread() {
      public void run() {
        gg.btnAbout.dispatchEvent(new ActionEvent(gg.btnAbout, ActionEvent.ACTION_PERFORMED, ""));
      }
    };
    press.start();
    AboutDialog d = null;
    // Polls every 100 ms, about ten seconds in all, for the dialog to appear.
    for (int i = 0; i < 100 && d == null; i++) {
      Thread.sleep(100);
      for (Window w : Window.getWindows())
        if (w instanceof AboutDialog && w.isShowing()) d = (AboutDialog) w;
    }
    assertNotNull("the About dialog shows", d);
    assertTrue(d.isModal());
    // Title and text are read before closing, since closing must dispose the dialog.
    String[] shown = { d.getTitle(), d.taAbout.getText() };
    d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
    press.join(10000);
    assertFalse("closing the dialog ends it", press.isAlive() || d.isDisplayable());
    return shown;
  }

  @Test
  public void aboutShowsTheEnglishText() throws Exception {
    FeigenbaumGUI gg = start();
    assertEquals("About", gg.btnAbout.getLabel());
    String[] shown = about(gg);
    assertEquals("About: The Feigenbaum tree", shown[0]);
    assertEquals(AboutDialog.strAbout, shown[1]);
  }

  @Test
  public void swedishLocaleGivesSwedishTexts() throws Exception {
    // Set before start() so the window is built with the Swedish texts; closeAll restores the
    // locale afterwards.
    Locale.setDefault(new Locale("sv", "SE"));
    FeigenbaumGUI gg = start();
    assertEquals("Feigenbaumträdet", gg.getTitle());
    assertEquals("Om", gg.btnAbout.getLabel());
    assertTrue(gg.lblInstructions.getText().startsWith("Vänsterklicka"));
    String[] shown = about(gg);
    assertEquals("Om: Feigenbaumträdet", shown[0]);
    assertEquals(AboutDialog.strAbout_sv, shown[1]);
  }

  /** Job 7 in a JVM of its own: closes the window as its close box does. */
  public static void main(String[] args) {
    Frame f = start();
    f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
    System.exit(3); // reached only when closing did not end the program
  }

  static int java(String classPath, String mainClass, File err) throws Exception {
    // Uses the same Java installation as the running tests, and returns the child's exit status
    // once it ends.
    String java = System.getProperty("java.home") + "/bin/java";
    return new ProcessBuilder(java, "-cp", classPath, mainClass).redirectError(err).start().waitFor();
  }

  @Test
  public void closingTheWindowEndsTheProgramWithStatusZero() throws Exception {
    // Runs main above in a child JVM with the test class path, sending its error output to a file.
    assertEquals(0, java(System.getProperty("java.class.path"), "FeigenbaumTest", new File("target/close.txt")));
  }

  @Test
  public void missingBundleIsPrintedAndExitsWithStatusOne() throws Exception {
    // Copies only the two GUI classes into a fresh directory, so the FeigenbaumResource bundle
    // cannot be found there. REPLACE_EXISTING lets the test run again over old copies.
    Path classes = Files.createDirectories(Paths.get("target/nobundle"));
    for (String name : new String[] { "FeigenbaumGUI.class", "FeigenbaumCanvas.class" })
      Files.copy(Paths.get("target/classes", name), classes.resolve(name), StandardCopyOption.REPLACE_EXISTING);
    File err = new File("target/nobundle.txt");
    assertEquals(1, java(classes.toString(), "FeigenbaumGUI", err));
    String printed = new String(Files.readAllBytes(err.toPath()), "UTF-8");
    // Expects only the bundle message on the error stream, with no exception trace.
    assertTrue(printed, printed.startsWith("Can't find bundle for base name FeigenbaumResource")
        && !printed.contains("Exception"));
  }

  static FeigenbaumApplet applet(final String caption) {
    FeigenbaumApplet applet = new FeigenbaumApplet();
    // The stub answers only the ButtonCaption parameter. init is then called directly, as a
    // browser would call it after setting the stub.
    applet.setStub(new AppletStub() {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return null; }
      public URL getCodeBase() { return null; }
      public String getParameter(String name) { return "ButtonCaption".equals(name) ? caption : null; }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int width, int height) { }
    });
    applet.init();
    return applet;
  }

  @Test
  public void appletButtonOpensTheWindowAndDrawsTheTree() {
    // Without a caption the button keeps its Swedish default label.
    assertEquals("Visa trädet", applet(null).btnShow.getLabel());
    FeigenbaumApplet applet = applet("Show the tree");
    assertEquals("Show the tree", applet.btnShow.getLabel());
    // The applet builds the window at init but shows it only when the button is pressed.
    assertFalse(applet.gg.isShowing());
    applet.btnShow.dispatchEvent(new ActionEvent(applet.btnShow, ActionEvent.ACTION_PERFORMED, ""));
    assertTrue(applet.gg.isShowing());
    assertTrue(inkAt(applet.gg.can, 2.5, 0.6));
  }
}
