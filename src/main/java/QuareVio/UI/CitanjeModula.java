/*
 * Reads a configuration file in which each non-empty line names a pin number, a pin kind (INPUT or
 * OUTPUT), a class in QuareVio.moduli and an optional description. Each named Modul is created by
 * reflection and stored in the input or output array at its starting pin. Two local tables track
 * which of the 16 pins each module covers, so overlapping modules are refused. The first bad line
 * stops reading and returns false, which may leave the arrays partly filled; PLC copies them only
 * after a true result.
 */
package QuareVio.UI;

import QuareVio.moduli.Modul;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * <p>Title: PLC simulator</p>
 * <p>Description: Simulator zasnovan na tehnologiji virtualnog okruženja,
 *                 izvršavanja i ispitivanja programske podrške za automatizaciju
 *                 procesa baziranu na PLC-u.</p>
 * @see QuareVio.PLC
 * @see Glavni
 * @see Modul
 * @version 1.0
 */
public class CitanjeModula
{
  /**
   * Indexed by starting pin 0-15; a module that spans several pins is stored only at its first
   * pin, and the other entries stay null.
   */
  public Modul ulazniModuli[ ]  = new Modul[16];
  public Modul izlazniModuli[ ] = new Modul[16];
  public String opisUlaznogModula[] = new String[16];
  public String opisIzlaznogModula[] = new String[16];

  /** Read every line from configuration (input) file and create new instance
    * in appropriate moduul array.
    * 
    * @param ulaznaDatoteka String input file name
    * @see QuareVio.PLC#PLC(String[] args)
    * @return boolean PLC is ok or not(error or missing input file)
    */
  public boolean ucitajModule(String ulaznaDatoteka)
  {
    try (BufferedReader in = new BufferedReader(new FileReader(ulaznaDatoteka)))
    {
      // Pin occupancy flags, set to 1 once a module claims that pin; they are local, so each call
      // starts with every pin free.
      int  INPUT[ ]   = new int[16];
      int  OUTPUT[ ]  = new int[16];

      String redak;
      while((redak = in.readLine()) != null)
      {
        if(redak.length() == 0) continue;

        // Spaces and colons both split tokens, so "3:input:X" and "3 input X" parse alike; a line
        // with fewer than three tokens throws NoSuchElementException, which is caught below.
        StringTokenizer st = new StringTokenizer(redak," :");

        String brojPIN  = st.nextToken();
        String vrstaPIN = st.nextToken();
        String classPIN = st.nextToken();
        // The remaining tokens are rejoined with single spaces and keep a trailing space; the
        // description is empty when there are none.
        String opis     = "";
        while(st.hasMoreTokens()) opis += st.nextToken() + " ";

        vrstaPIN = vrstaPIN.toUpperCase();

        char [] tmp = brojPIN.toCharArray();
        int brPIN = 0;
        for(int i=0 ; i<tmp.length ; i++)
        {
          // Digit-by-digit decimal parse: for "12", brPIN goes 0+1=1, then 10, then 10+2=12, then
          // 120, and the division below restores 12.
          brPIN += tmp[i]-'0';
          brPIN *= 10;
        }
        brPIN = brPIN/10;

        if( (vrstaPIN.compareTo("INPUT") != 0) && (vrstaPIN.compareTo("OUTPUT") != 0) )
        {
          System.err.println("Nepostojeca vrsta prikljucka ("+vrstaPIN+") broj ("+brojPIN+")!!");
          System.err.println("Postoje samo INPUT/OUTPUT PINovi!");
          return false;
        }
        else if( brPIN > 15 || brPIN < 0 )
        {
        System.err.println("Prikljucak ("+vrstaPIN+") broj ("+brojPIN+") je izvan dozvoljenog intervala [0-15]!!");
        return false;
        }

        // The class must have an accessible no-argument constructor, or newInstance throws an
        // exception that is caught below.
        Class klasa = Class.forName("QuareVio.moduli."+classPIN);

        Modul modul = (Modul)klasa.newInstance();
        if(vrstaPIN.compareTo("INPUT")==0)
        {
          if(modul.ulazniModul())
          {
            int brojPinova = modul.brojPinova();
            for(int i=0 ; i<brojPinova ; i++)
            {
              // The whole span brPIN..brPIN+brojPinova-1 must end at or below 15 and be free; for
              // example, a 4-pin module at pin 13 would end at 16 and is refused. Short-circuit
              // evaluation prevents indexing past the array.
              if( (brPIN+brojPinova-1>15) || (INPUT[brPIN+i] != 0) )
              {
                System.err.println("Nema slobodnih PINova za modul ("+classPIN+"). Pokusajte modul prikljuciti na drugaciji PIN.");
                return false;
              }
            }

            // Pins are claimed only after every pin in the span has passed the check, so a refused
            // module changes no flags.
            for(int i=0 ; i<brojPinova ; i++) INPUT[brPIN+i] = 1;

            ulazniModuli[brPIN] = modul;
            opisUlaznogModula[brPIN] = opis;
          }
          else
          {
            System.err.println("Pokusaj prikljucivanja izlaznog (OUTPUT) modula ("+classPIN+") na ulazni (INPUT) PIN broj ("+brojPIN+")!!");
            return false;
          }
        }
        else if(vrstaPIN.compareTo("OUTPUT")==0)
        {
          if(!modul.ulazniModul())
          {
            int brojPinova = modul.brojPinova();
            for(int i=0 ; i<brojPinova ; i++)
            {
              // Outputs use their own table, so input pin 3 and output pin 3 never conflict.
              if( (brPIN+brojPinova-1>15) || (OUTPUT[brPIN+i] != 0) )
              {
                System.err.println("Nema slobodnih PINova za modul ("+classPIN+"). Pokusajte modul prikljuciti na drugaciji PIN.");
                return false;
              }
            }

            for(int i=0 ; i<brojPinova ; i++) OUTPUT[brPIN+i] = 1;

            izlazniModuli[brPIN] = modul;
            opisIzlaznogModula[brPIN] = opis;
          }
          else
          {
            System.err.println("Pokusaj prikljucivanja ulaznog (INPUT) modula ("+classPIN+") na izlazni (OUTPUT) PIN broj ("+brojPIN+")!!");
            return false;
          }
        }
      }

      // Reached only when every line was accepted; an empty file returns true with every array
      // entry left null.
      return true;

    }
    catch(IOException e)
    {
      System.err.println("Greska: Problem s citanjem konfiguracijske datoteke.");
      return false;
    }
    catch(NoSuchElementException e)
    {
      System.err.println("Greska: Problem s citanjem konfiguracijske datoteke");
      return false;
    }
    catch(ClassNotFoundException e)
    {
      System.err.println("Greska: Problem u pristupu modulu koji je naveden u konfiguracijskoj datoteci");
      return false;
    }
    catch(IllegalAccessException e)
    {
      System.err.println("IZNIMKA!! ("+e+")");
      return false;
    }
    catch(InstantiationException e)
    {
      System.err.println("Greska: Problem u pristupu modulu koji je naveden u konfiguracijskoj datoteci");
      return false;
    }
  }
}
