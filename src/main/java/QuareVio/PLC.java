package QuareVio;

import QuareVio.UI.CitanjeModula;
import QuareVio.UI.Glavni;

import java.awt.Dimension;
import java.awt.Toolkit;

/**
 * <p>Title: PLC simulator</p>
 * <p>Description: Simulator zasnovan na tehnologiji virtualnog okruženja,
 *   izvršavanja i ispitivanja programske podrške za automatizaciju
 *   procesa baziranu na PLC-u.</p>
 * @see CitanjeModula
 * @see QuareVio.moduli.Modul
 * @see Glavni
 * @version 1.0
 */
public class PLC
{
  /** Metoda kreira PLC korisnicko sucelje.
   *  Ako ne postoji niti jedan argument komandne linije, kreira se okvir
   *    s praznim modulima, a ako postoji samo jedan argument, moduli se
   *    ucitavaju iz navedene konfiguracijske datoteke. Ako ucitavanje ne
   *    uspije, program se zavrsava.
   *  Uz dva ili vise argumenata ispisuje se nacin uporabe.
   *  
   *  @param args konfiguracijska datoteka 
   *  @see CitanjeModula#ucitajModule(String ulaznaDatoteka)
   */
  public PLC(String[] args)
  {
    if( args.length >= 2 )
    {
      System.out.println("Upotreba: <poziv programa> [konfiguracijska datoteka]");
      return;
    }

    Glavni frame = new Glavni();

    if( args.length == 1 )
    {
      CitanjeModula citanjeModula = new CitanjeModula();
      if( citanjeModula.ucitajModule(args[0]) )
      {
        for(int i=0 ; i<16 ; i++)
        {
          frame.ulazniModuli[i] = citanjeModula.ulazniModuli[i];
          frame.izlazniModuli[i] = citanjeModula.izlazniModuli[i];
          frame.opisUlaznogModula[i] = citanjeModula.opisUlaznogModula[i];
          frame.opisIzlaznogModula[i] = citanjeModula.opisIzlaznogModula[i];
        }
      }
      else System.exit(0);
    }

    //Validate frames that have preset sizes
    frame.validate();

    //Center the window
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = frame.getSize();
    frameSize.height = screenSize.height-30;
    frameSize.width = screenSize.width;

    frame.setSize(frameSize);
    frame.setLocation( ( screenSize.width - frameSize.width ) / 2 , 0);
    frame.setVisible(true);
  }


  /** Glavna metoda. Program kreće od nje. 
    * No, inicijalizacija programa se obavlja u konstruktoru PLC.
    * 
    * @param args konfiguracijske datoteke
    * @see PLC#PLC(String[] args)
    */
  public static void main(String[] args)
  {
    System.out.println("QuareVio v1.0\nPLC simulator & asembler");
    new PLC(args);
  }
}
