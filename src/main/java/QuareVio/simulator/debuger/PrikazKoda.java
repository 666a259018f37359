/*
 * Displays a disassembly of executable bytes as a single-selection list in its own window, which
 * the constructor creates and shows. Each call to postaviTrenutnuNaredbu shows the window again,
 * rebuilds the list for the given offset and selects the highlighted row.
 */
package QuareVio.simulator.debuger;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class PrikazKoda extends JScrollPane
{
  private MnemonickiKod mnemonickiKod;

  private JList lista;
  private JFrame frame;

  public PrikazKoda(byte[] izvrsniKod)
  {
    mnemonickiKod = new MnemonickiKod(izvrsniKod);
    lista = new JList();
    lista.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    lista.setListData(mnemonickiKod.poljeStringova());
    frame = new JFrame("Deasembler");
    frame.getContentPane().add(this, BorderLayout.CENTER);
    frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
    getViewport().add(lista);

    GraphicsConfiguration gc = frame.getGraphicsConfiguration();
    // Puts the window against the right edge of the screen: on a 1920-wide screen at x 0 it starts
    // at x 1720.
    frame.setLocation(
      gc.getBounds().width - 200 + gc.getBounds().x,
      gc.getBounds().y
    );
    // A screen height of 1080 gives (1080 - 30) * 4 / 7 = 600.
    frame.setSize(new Dimension(
      200,
      (gc.getBounds().height - 30) * 4 / 7
    ));
    frame.setVisible(true);
  }

  public void postaviTrenutnuNaredbu(int offset)
  {
    frame.setVisible(true);
    mnemonickiKod.postaviAktivnuNaredbu(offset);
    lista.setListData(mnemonickiKod.poljeStringova());
    // -1 means no row is highlighted, so scrolling and selecting are skipped.
    if (mnemonickiKod.pofarbaniRedak != -1)
    {
      lista.ensureIndexIsVisible(mnemonickiKod.pofarbaniRedak);
      lista.setSelectedIndex(mnemonickiKod.pofarbaniRedak);
    }
  }

  public void zatvoriProzor()
  {
    frame.hide();
    frame.dispose();
  }
}
