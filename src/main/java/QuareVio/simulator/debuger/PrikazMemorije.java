/*
 * Shows a Swing window listing user-chosen bytes from the I, Q, SM and V memory areas as hex, with
 * a top row showing the top of a bit stack. The constructor keeps references to the caller's
 * arrays and builds a frame with add and remove toolbar buttons. ModelListe holds the list of
 * encoded addresses and formats each row from those arrays when asked. Its listener methods do
 * nothing, so every change reaches the screen only by passing polje() to setListData: after an
 * add, a remove, refresh(), or a change to the stack top.
 */
package QuareVio.simulator.debuger;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataListener;

public class PrikazMemorije
{
  // Internal address encoding of the watched registers in the list model
  private static final int REG_I0 = 0;
  private static final int REG_I1 = 1;
  /**
   * Q bytes are encoded from 4, so Q1 is 5 and the QReg index is the address minus REG_Q0.
   */
  private static final int REG_Q0 = 4;
  private static final int REG_Q1 = 5;
  private static final int REG_SM0 = 8;
  private static final int REG_SM2 = 10;
  /**
   * V bytes span 1024 to 3071, so V15 is encoded as 1039 and read from VReg[15].
   */
  private static final int REG_V0 = 1024;
  private static final int REG_V2047 = 3071;

  private byte[] IReg;
  private byte[] QReg;
  private byte[] SMReg;
  private byte[] VReg;
  /**
   * This is a copy of the caller's stack top, so it changes only through postaviVrhStoga.
   */
  private int vrhStoga;
  /**
   * Entries below vrhStoga are in use, and index vrhStoga - 1 is the top.
   */
  private boolean[] stog;

  private JScrollPane scroll;
  private JList       lista;
  private JFrame      frame;
  private JToolBar    toolbar;
  private ModelListe  podaci;

  public class ModelListe implements ListModel
  {
    /**
     * Index 0 always holds the "STOG" string and later entries hold Integer addresses. brojAdresa
     * tracks the list length and is what getSize reports.
     */
    private LinkedList adrese;
    private int brojAdresa;

    public ModelListe()
    {
      adrese = new LinkedList();
      adrese.add(0, "STOG");
      brojAdresa = 1;
    }

    /**
     * No listener is registered, so nothing is notified when the model changes; callers rebuild
     * the JList data instead.
     */
    public void addListDataListener(ListDataListener l)
    {
    }

    public Object getElementAt(int index)
    {
      if (index == 0)
      {
        String prikazStoga = "<html><code><font size =+1>STOG&nbsp;&nbsp;:  ";
        // Prints at most four bits, top first. For example, vrhStoga 6 prints indices 5, 4, 3 and
        // 2, then adds "..." because more than four are in use.
        for (int i = vrhStoga - 1; i >= 0 && i >= vrhStoga - 4 ; i--)
          if (stog[i])
            prikazStoga += "1";
          else
            prikazStoga += "0";
        if (vrhStoga > 4)
          prikazStoga += "...";
        return prikazStoga;
      }

      String htmlZaglavlje = "<html><code><font size=+1>";
      String razmaci = "";
      int adresa;

      adresa = ((Integer)adrese.get(index)).intValue();

      if (adresa == REG_I0 || adresa == REG_I1)
        return (htmlZaglavlje + " I" + (adresa)
          + "&nbsp;&nbsp;&nbsp;:  " + hexValue(IReg[adresa]) + ""
        );

      if (adresa == REG_Q0 || adresa == REG_Q1)
        return (htmlZaglavlje + " Q" + (adresa - REG_Q0)
          + "&nbsp;&nbsp;&nbsp;:  " + hexValue(QReg[adresa - REG_Q0]) + ""
        );

      if (adresa >= REG_SM0 && adresa <= REG_SM2)
        return (htmlZaglavlje + "SM" +  (adresa - REG_SM0)
          + "&nbsp;&nbsp;&nbsp;:  " + hexValue(SMReg[adresa - REG_SM0]) + ""
        );

      if (adresa >= REG_V0 && adresa <= REG_V2047)
      {
        adresa -= REG_V0;

        // Pads with non-breaking spaces so the colons line up: V7 gets three, V15 two, V150 one
        // and V1500 none.
        if (adresa >= 1000)
          razmaci = "";
        else if (adresa >= 100)
          razmaci = "&nbsp;";
        else if (adresa >= 10)
          razmaci = "&nbsp;&nbsp;";
        else
          razmaci = "&nbsp;&nbsp;&nbsp;";

       	return (htmlZaglavlje + " V" + adresa + razmaci + ":  "
          + hexValue(VReg[adresa]) + ""
        );
      }

  	  return "";
    }

    public int getSize()
    {
      return brojAdresa;
    }

    /**
     * setListData with this array gives the JList a new model over the snapshot, so the rows show
     * values only as of the last call.
     */
    public String[] polje()
    {
    	String[] povratnaVrijednost = new String[brojAdresa];

      for (int i = 0; i < brojAdresa; i++)
        povratnaVrijednost[i] = (String)getElementAt(i);

      return povratnaVrijednost;
    }

    public void removeListDataListener(ListDataListener l)
    {
    }

    public void dodajAdresu(int adresa)
    {
      // Duplicates are found by Integer equality and skipped. New addresses go at the end, after
      // every existing row.
      if (!adrese.contains(new Integer(adresa)))
        adrese.add(brojAdresa++, new Integer(adresa));
    }

    public void obrisiElement(int index)
    {
      // Callers must not pass 0, because that row holds the stack view.
      if (index < brojAdresa)
      {
        brojAdresa--;
        adrese.remove(index);
      }
    }

    private String hexValue(byte val)
    {
      // Masking maps the signed byte to 0..255, and the low digit is built before the high one.
      // For example, -1 becomes 255 and gives "0xFF", and 10 gives "0x0A".
      int iVal = 0xff & val;
      String hex = (iVal % 16 < 10) ?
        "" + (iVal % 16) :
        "" + ((char)((iVal % 16 - 10) + 'A'))
      ;
      iVal = iVal / 16;
      hex = ((iVal % 16 < 10) ?
        "" + (iVal % 16) :
        "" + ((char)((iVal % 16 - 10) + 'A'))) + hex
      ;
      hex = "0x" + hex;

      return hex;
    }
  }

  public PrikazMemorije(
    byte[] IReg,
    byte[] QReg,
    byte[] SMReg,
    byte[] VReg,
    boolean[] stog,
    int vrhStoga
  )
  {
    // The arrays are kept by reference, so values the caller writes into them appear on the next
    // rebuild.
    this.IReg = IReg;
    this.QReg = QReg;
    this.SMReg = SMReg;
    this.VReg = VReg;

    this.stog = stog;
    this.vrhStoga = vrhStoga;

    scroll = new JScrollPane();
    frame = new JFrame("Prikaz memorije");
    frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
    podaci = new ModelListe();
    lista = new JList(podaci);
    // The prototype value fixes the cell size, so rows are not each measured for width.
    lista.setPrototypeCellValue("<html><code><font size=+1>SM1000: 0000... ");
    lista.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    toolbar = new JToolBar();
    toolbar.setFloatable(false);
    JButton dugme = new JButton(new ImageIcon(
      getClass().getResource("img/add.gif")
    ));
    dugme.setToolTipText("Dodaj varijablu/registar");
    dugme.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        String ime = JOptionPane.showInputDialog(
          null,
          "Upisi ime memorijskog podrucja\n"
            + "i redni broj bajta u tom podrucju\n"
            + "kojeg zelis promatrati (npr.: V15):"
          ,
          "Upis adrese",
          JOptionPane.QUESTION_MESSAGE
        );

        if (ime != null)
        {
          int adresa = -1;
          ime = ime.trim();
          ime = ime.toUpperCase();

          try
          {
            // The prefix checks run one after another. "I1" gives 1, "Q1" gives 5, "SM2" gives 10
            // and "V15" gives 1039. Empty input, a one-letter name or a non-numeric suffix throws
            // and is caught below, which shows the error dialog.
            if (ime.charAt(0) == 'I')
            {
              adresa = Integer.parseInt(ime.substring(1));
              if (adresa > REG_I1 || adresa < REG_I0)
                adresa = -1;
            }
            if (ime.charAt(0) == 'Q')
            {
              adresa = Integer.parseInt(ime.substring(1)) + REG_Q0;
              if (adresa < REG_Q0 || adresa > REG_Q1)
                adresa = -1;
            }
            if ((ime.substring(0, 2)).equals("SM"))
            {
              adresa = Integer.parseInt(ime.substring(2)) + REG_SM0;
              if (adresa < REG_SM0 || adresa > REG_SM2)
                adresa = -1;
            }
            if (ime.charAt(0) == 'V')
            {
              adresa = Integer.parseInt(ime.substring(1)) + REG_V0;
              if (adresa < REG_V0 || adresa > REG_V2047)
                adresa = -1;
            }

            if (adresa != -1)
            {
              podaci.dodajAdresu(adresa);
              lista.setListData(podaci.polje());
            }
            else
              pogresnaAdresa(ime);
          }
          catch (Exception e1)
          {
            pogresnaAdresa(ime);
          }
        }
      }
    });
    toolbar.add(dugme);
    dugme = new JButton(new ImageIcon(
      getClass().getResource("img/delete.gif")
    ));
    dugme.setToolTipText("Izbaci varijablu/registar");
    dugme.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Skips index 0 so the stack row is never removed.
        if (
          lista.getSelectedIndex() != -1 &&
          lista.getSelectedIndex() != 0
        )
        {
          podaci.obrisiElement(lista.getSelectedIndex());
          lista.setListData(podaci.polje());
        }
      }
    });
    toolbar.add(dugme);

    frame.getContentPane().add(scroll, BorderLayout.CENTER);
    frame.getContentPane().add(toolbar, BorderLayout.NORTH);
    scroll.getViewport().add(lista);
    frame.pack();
    GraphicsConfiguration gc = frame.getGraphicsConfiguration();
    // Puts a 200-pixel-wide window on the right edge of the screen, in the lower 3/7 of the height
    // minus 30. For example, a height of 1080 gives y = 600 and a window height of 450.
    frame.setLocation(
      gc.getBounds().width - 200 + gc.getBounds().x,
      gc.getBounds().y + (gc.getBounds().height - 30) * 4 / 7
    );
    frame.setSize(new Dimension(
      200,
      (gc.getBounds().height - 30) * 3 / 7
    ));
    frame.setVisible(true);
  }

  private void pogresnaAdresa(String ime)
  {
    JOptionPane.showMessageDialog(
      null,
      "Ne postoji memorijsko podrucje ili bajt '" + ime + "'.",
      "Greska",
      JOptionPane.ERROR_MESSAGE
    );
  }

  public void refresh()
  {
      lista.setListData(podaci.polje());
  }

  public void postaviVrhStoga(int vrhStoga)
  {
    // Rebuilds the rows only when the top actually changes.
    if (vrhStoga != this.vrhStoga)
    {
      this.vrhStoga = vrhStoga;
      lista.setListData(podaci.polje());
    }
  }

  public void zatvoriProzor()
  {
    // dispose after hide releases the window's native resources.
    frame.hide();
    frame.dispose();
  }
}
