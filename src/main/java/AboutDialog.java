/*
 * A modal AWT dialog on a parent frame that shows a fixed, read-only text in a scrolling text
 * area. The text and the title prefix follow the default locale's language: Swedish for "sv",
 * English otherwise. Closing the window disposes the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;

//********************************************************************************************************************
// The "About" dialogbox
//********************************************************************************************************************

public class AboutDialog extends Dialog {
  /**
   * English text, used whenever the default locale's language code is not "sv".
   */
  static String strAbout =
    "This program is part of a series that belongs to a project demonstrating fractals and chaotic behavior. "
  + "More information is found at the project's website:\n"
  + "http://fractals-project.example/kaos/\n\n"
  + "The program can be run directly from the website as an applet or downloaded (as a jar-file) "
  + "and run as an application.\n"
  + "The programs are free for personal and non-commercial use. "
  + "You should not distribute the programs to others. Ask them to download them from the website\n\n"
  + "I, the creator of these programs, would like to wish everybody a Very Happy Thursday!\n"
  + "Anders Berg (2008)";

  static String strAbout_sv =
    "Detta program är ett av flera som ingår i ett projekt om fraktaler och kaotisk beteende. Mer information "
  + "om projektet finns på webbplatsen:\n"
  + "http://fractals-project.example/kaos/\n\n"
  + "Programmet kan köras som en applet direkt från webbplatsen, eller laddas ner (som jar-fil) "
  + "och köras som en fristående applikation\n"
  + "Programmen är fria att använda för personligt och icke-kommersiellt bruk. "
  + "Sprid dem inte till andra, utan be dem ladda ner dem från webbplatsen.\n\n"
  + "Jag som skapat dessa program önskar alla en Glad Torsdag!\n"
  + "Anders Berg (2008)";
  
  /**
   * The 5x5 size is only a hint, since BorderLayout stretches the area over the center. With only
   * a vertical scrollbar, AWT wraps long lines.
   */
  TextArea taAbout = new TextArea("",5,5,TextArea.SCROLLBARS_VERTICAL_ONLY);

  public AboutDialog(Frame parent) {
    // Modal, so setVisible(true) blocks the caller until the dialog is disposed.
    super(parent,"",true); // Create a modal dialog
    this.setSize(300,330);
    // An AWT Dialog does not close itself, so without this listener the close box would do
    // nothing.
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        dispose();
      }
    });
    // Only the language part is tested, so any Swedish country variant gets the Swedish text.
    if(!Locale.getDefault().getLanguage().equals("sv")) {
      this.setTitle("About: "+parent.getTitle());
      taAbout.setText(strAbout);
    }
    else {
      this.setTitle("Om: "+parent.getTitle());
      taAbout.setText(strAbout_sv);
    }
    taAbout.setEditable(false);
    add(taAbout,BorderLayout.CENTER);
  }
}
