package QuareVio.asembler;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;

// Asembler, klasa zaduzena za prevodjenje didaktickog PLC jezika
// u program u strojnom kodu.

public class Asembler {

  private String imeUlazneDatoteke; // Naziv ulazne PLC datoteke
  private byte [] izvrsniKod;       // Redom kako su primljene generirane naredbe
  private int alociranoKoda;
  private int generiranoKoda;      // Broj generiranih bajtova
  private String pogreske;

  public Asembler(String imeDatoteke)
    // Konstruktor asemblera. Postavlja ime ulazne datoteke
    {
      imeUlazneDatoteke = imeDatoteke;
      pogreske = "";
    }

  /**
   * Returns true only if no errors were found. Reading stops once the error count reaches
   * maxBrojPogresaka; a value of 0 or below never stops it early, because the count starts at 1.
   */
  public boolean prevedi(boolean prikaziPogreske, int maxBrojPogresaka)
    // Funkcija radi prijevod iz PLC jezika u strojni kod
    // U slucaju gresaka generira logove pogresaka
    {
      boolean imaPogresaka = false;
      int brojPogresaka = 0;

      izvrsniKod = new byte[ 512];
      alociranoKoda = 512;

      generiranoKoda = 0;

      PrevodilacLinije prevodilacLinije = new PrevodilacLinije();

      try( LineNumberReader ulaznaDatoteka = new LineNumberReader( new FileReader( imeUlazneDatoteke)))
      {
        while( ulaznaDatoteka.ready())
        {
          String redak;
          redak = ulaznaDatoteka.readLine();

          if( redak == null)
            break;

          try
          {
            // Ucitaj liniju u prevodilac
            prevodilacLinije.ucitajLiniju( redak);
          }
          catch( Exception e) {}

          if( prevodilacLinije.prevediLiniju())
          {
            // Ako je uspjesno prevedeno, pokupi kod
            int brojNovihBajtova = prevodilacLinije.pokupiBrojGeneriranihBajtova();
            byte [] noviKod = prevodilacLinije.pokupiGeneriraniKod();
            // Vidi treba li prosiriti kod
            if( generiranoKoda + brojNovihBajtova >= alociranoKoda)
            {
              alociranoKoda += 512;
              byte noviIzvrsniKod[] = new byte[ alociranoKoda];
              System.arraycopy( izvrsniKod, 0, noviIzvrsniKod, 0, alociranoKoda - 512);
              izvrsniKod = noviIzvrsniKod;
            }
            for( int i = 0; i < brojNovihBajtova; i++)
              izvrsniKod[ generiranoKoda++] = noviKod[ i];
          }
          else
          {
            // Ako prevodjenje linije nije uspjelo, zapisi poruku o gresci
            if( imaPogresaka)
              this.pogreske += "\n";
            this.pogreske += " Redak " + ulaznaDatoteka.getLineNumber() + ": " + prevodilacLinije.pokupiPogresku() + " ";
            imaPogresaka = true;
            brojPogresaka++;

            if (brojPogresaka==maxBrojPogresaka)
              break;
          }
        }

        // Jumps are filled only after all lines are read, so forward labels resolve. This also
        // runs after an early stop on the error limit.
        if( !prevodilacLinije.labele.popuniSkokove( izvrsniKod))
        {
          brojPogresaka++;
          if( imaPogresaka)
            this.pogreske += "\n";
          this.pogreske += " " + prevodilacLinije.labele.opisPogreske + " ";
          imaPogresaka = true;
        }

        // Code must end with byte 0xA0, the END instruction. An empty program skips this check.
        if( generiranoKoda > 0)
          if( izvrsniKod[ generiranoKoda - 1] != ( byte) 0xA0)
          {
            brojPogresaka++;
            if( imaPogresaka)
              this.pogreske += "\n";
            this.pogreske += " Program ne zavrsava END naredbom ";
            imaPogresaka = true;
          }
      }
      catch( FileNotFoundException e)
      {
        // File errors replace any messages collected earlier.
        this.pogreske = "Ne mogu naci " + imeUlazneDatoteke + " datoteku!";
        imaPogresaka = true;
      }
      catch( IOException e)
      {
        this.pogreske = "Ne mogu citati " + imeUlazneDatoteke + " datoteku!";
        imaPogresaka = true;
      }

      // Ispisi listu gresaka ako je omoguceno i ima pogresaka ili
      // ispisi poruku o uspjesnom prevodjenju u obrnutom slucaju
      if( prikaziPogreske)
      {
        if( imaPogresaka)
          new DojavaPogresaka( this.pogreske, imeUlazneDatoteke);
        else
          new DojavaPogresaka( imeUlazneDatoteke);
      }

      return !imaPogresaka;
    }

  public byte[] pokupiIzvrsniKod()
    {
      // This is the whole buffer, longer than the generated code and padded with zeros. It is null
      // before prevedi runs.
      return izvrsniKod;
    }

}
