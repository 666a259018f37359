/*
 * Draws a PLC box with 16 input pins on its right edge and 16 output pins on its left, plus the
 * modules attached to those pins and their text labels. PinSpojXY turns a pin number into a screen
 * connection point, and both paint paths use it to place every module and label. paintComponent
 * draws the PLC only when CrtajPLC is set and always finishes with the modules. A mouse press
 * while the Glavni object reports execution is forwarded to every input module, and the modules
 * are then redrawn at once.
 */
package QuareVio.UI;

import QuareVio.moduli.Modul;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

// Panel koji sluzi za crtanje modula i cijelog PLC-a

class jPanelNovi extends JPanel {

  Point point = null;

  /**
   * When true, paintComponent draws the PLC body, its captions and 16 pin rectangles per side;
   * otherwise only the modules are drawn.
   */
  boolean CrtajPLC = false;  // Flagovi kojima je
  boolean PisiPLC  = false;  // definirano sto se
                             // prikazuje

  boolean [] SpojenPinUlaz=new boolean[16];   // Pomocna polja koja jave
  boolean [] SpojenPinIzlaz=new boolean[16];  // je li nekom od pinova
                                              // pristupano ili nije

  int VisinaPanela;  // Visina panela
  int SirinaPanela;  // Sirina panela

  /**
   * All pin geometry is derived from these four corners, so they must be set before painting; if
   * they stay zero, every size works out to zero.
   */
  int GornjiLijeviRubPLCX; // Granice PLC-a u
  int GornjiLijeviRubPLCY; // obliku koordinata
  int DojnjiDesniRubPLCX;  // gornjeg lijevog
  int DojnjiDesniRubPLCY;  // i donjeg desnog
                           // vrha

  public Modul [] ulazniModuli;   // Ulazni Moduli spojeni na PLC
  /**
   * Indexed by pin 0 to 15; every loop reads all 16 slots, so the arrays must exist with at least
   * 16 entries, and a null slot means nothing is attached.
   */
  public Modul [] izlazniModuli;  // Izlazni Moduli spojeni na PLC

  public String [] opisUlaznogModula;   // String polje s opisima ulaznog modula
  public String [] opisIzlaznogModula;  // String polje s opisima izlaznog modula

  /**
   * When true, paintComponent does nothing at all, not even clearing the background.
   */
  private boolean samoModuli=false;

  private Glavni uiObjekt;

  public jPanelNovi(Glavni glavni)
    {
      uiObjekt=glavni;

      // Registriranje slusaca za mis
      addMouseListener(
          new MouseListener()
          {

            // Only input modules receive the click, and only while the program is running; the
            // redraw then goes straight to the screen without waiting for a repaint.
            public void mousePressed(MouseEvent e)
            {
              if (!uiObjekt.izvrsavaSe) return;
              int x = e.getX();
              int y = e.getY();

              for (int i = 0; i < 16; i++)
              {
                if (ulazniModuli[i]!=null) ulazniModuli[i].mouseClicked(x, y);
              }
              crtajModule();
            }

            public void mouseEntered(MouseEvent e) {}
            public void mouseExited(MouseEvent e) {}
            public void mouseClicked(MouseEvent e) {}
            public void mouseReleased(MouseEvent e) {}

          }
        );
    }


  /**
   * Example: corners (100,50) and (240,390) give height 340, width 140, pin width 8 and pin length
   * 10; input pin 0 becomes number 1, so x = 240+10 = 250 and y = 50 + 340/17*1 + 8/2 = 74.
   */
  public Point PinSpojXY(boolean Izlaz, int BrojPina)
    {
      // Funkcija koja odredjuje u kojoj tocki
      // ekrana se nalazi spojna tocka pina

      BrojPina++;

      int VisinaPLC =DojnjiDesniRubPLCY-GornjiLijeviRubPLCY;
      int SirinaPLC =DojnjiDesniRubPLCX-GornjiLijeviRubPLCX;

      int SirinaPina=VisinaPLC/40;
      int DuljinaPina=SirinaPLC/14;

      int BrojPinova=16;

      Point TockaSpojista=new Point();

      // Inputs sit past the right edge and outputs past the left edge, each one pin length beyond
      // the box.
      if (!Izlaz)
      {
        TockaSpojista.x= DojnjiDesniRubPLCX+DuljinaPina;
      }

      else
      {
        TockaSpojista.x= GornjiLijeviRubPLCX-DuljinaPina;
      }

      // The division by 17 happens before the multiplication, so each pin step is rounded down
      // before it is scaled.
      TockaSpojista.y=GornjiLijeviRubPLCY+
        VisinaPLC/(BrojPinova+1)*BrojPina+
        SirinaPina/2;

      return TockaSpojista;
    }


  public void paintComponent (Graphics g )
    {
      if (!samoModuli)
      {
        super.paintComponent ( g );

        int VisinaPLC = DojnjiDesniRubPLCY-GornjiLijeviRubPLCY;
        int SirinaPLC = DojnjiDesniRubPLCX-GornjiLijeviRubPLCX;

        int SirinaPina=VisinaPLC/40;
        int DuljinaPina=SirinaPLC/14;

        int BrojPinova=16;

        int z=0;

        if(CrtajPLC)
        {
          g.setColor(new Color(240,240,240));
          g.fillRect(GornjiLijeviRubPLCX,GornjiLijeviRubPLCY,SirinaPLC,VisinaPLC);

          g.setColor(Color.black);
          g.drawRect(GornjiLijeviRubPLCX,GornjiLijeviRubPLCY,SirinaPLC,VisinaPLC);

          g.drawString("Ulaz",DojnjiDesniRubPLCX-6*DuljinaPina/2,GornjiLijeviRubPLCY+SirinaPina*4/2);
          g.drawString("Izlaz",GornjiLijeviRubPLCX+DuljinaPina,GornjiLijeviRubPLCY+SirinaPina*4/2);

          // Rows start one sixteenth of the height below the top and then advance by one
          // seventeenth; for height 340 that is top+21, then +20 per row.
          int y = GornjiLijeviRubPLCY + VisinaPLC/ BrojPinova;

          for ( ; z<16; )
          {
            g.drawString(""+z,GornjiLijeviRubPLCX+DuljinaPina/3,y+SirinaPina);
            // The post-increment here makes both sides show the same pin number in each row.
            g.drawString(""+z++,DojnjiDesniRubPLCX-3*DuljinaPina/2,y+SirinaPina);

            g.drawRect(GornjiLijeviRubPLCX-DuljinaPina,y,DuljinaPina,SirinaPina);
            g.drawRect(DojnjiDesniRubPLCX,y,DuljinaPina,SirinaPina);
            y+=VisinaPLC/(BrojPinova+1);
          }
        }

        crtajModule(g, false);

      }
    }


  /**
   * Paints immediately through getGraphics, outside the normal repaint, and passes true; the
   * context is disposed because it was obtained here.
   */
  public void crtajModule()
    {
      Graphics g = getGraphics();
      crtajModule(g, true);
      g.dispose();
    }


  public void crtajModule(Graphics g, boolean forsirajPromjenu)
    {
      Point tocka;
      for(int i=0;i<16;i++)
      {
        if (ulazniModuli[i]!=null)
        {
          tocka=PinSpojXY(false, i);
          // The next pin's y is passed as the lower bound of this module's slot.
          ulazniModuli[i].iscrtajSe(tocka.x, tocka.y, PinSpojXY(false, i+1).y, g);

          if (opisUlaznogModula[i]!=null)
          {
            int width= PinSpojXY(false, i+1).y-tocka.y;
            // The label starts three pin spacings plus 2 pixels to the right of the connection
            // point.
            g.drawString(opisUlaznogModula[i], tocka.x+3*width+2, tocka.y+2);
          }
        }

        if (izlazniModuli[i]!=null)
        {
          tocka=PinSpojXY(true, i);
          izlazniModuli[i].iscrtajSe(tocka.x,  PinSpojXY(true, i).y, PinSpojXY(true, i+1).y, g);

          if (opisIzlaznogModula[i]!=null)
          {
            int width= PinSpojXY(false, i+1).y-tocka.y;
            FontMetrics fm = g.getFontMetrics();
            // The label's right end is placed three spacings left of the connection point, using
            // the text width from FontMetrics.
            g.drawString(opisIzlaznogModula[i], tocka.x-3*width-fm.stringWidth(opisIzlaznogModula[i]), tocka.y+2);
          }
        }
      }
    }

}
