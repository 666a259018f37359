/*
 * Feeds configuration text to CitanjeModula through temporary files and checks which module
 * objects and descriptions land on which input and output pins. Each line has the form
 * pin:kind:Class description, and ucitajModule returns false for an invalid line or a missing
 * file.
 */
package QuareVio.UI;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import QuareVio.moduli.Sklopka;
import QuareVio.moduli.Tipka;
import QuareVio.moduli.ZarulaC;
import QuareVio.moduli.ZarulaZh;

public class CitanjeModulaTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    CitanjeModula citanje = new CitanjeModula();

    /**
     * Joins the lines with newlines plus a final one, loads them into the shared citanje object
     * and returns its success flag; each call gets a fresh file.
     */
    boolean ucitaj(String... retci) throws Exception
    {
        File f = tmp.newFile();
        Files.writeString(f.toPath(), String.join("\n", retci) + "\n");
        return citanje.ucitajModule(f.getPath());
    }

    @Test
    public void moduliIOpisiDolazeNaSvojePinove() throws Exception
    {
        // The blank line is skipped and lowercase "input" is accepted; the same pin number 0 is
        // used once as an input and once as an output.
        assertTrue(ucitaj("0:INPUT:Sklopka Start motora", "", "15:input:Tipka Reset",
                          "0:OUTPUT:ZarulaC Motor radi", "12:OUTPUT:ZarulaZh Alarm"));
        assertTrue(citanje.ulazniModuli[0] instanceof Sklopka);
        assertTrue(citanje.ulazniModuli[15] instanceof Tipka);
        assertTrue(citanje.izlazniModuli[0] instanceof ZarulaC);
        assertTrue(citanje.izlazniModuli[12] instanceof ZarulaZh);
        // Descriptions keep the trailing space after the text.
        assertEquals("Start motora ", citanje.opisUlaznogModula[0]);
        assertEquals("Alarm ", citanje.opisIzlaznogModula[12]);
        assertNull(citanje.ulazniModuli[1]);
        assertNull(citanje.izlazniModuli[15]);
    }

    @Test
    public void greskeUKonfiguraciji() throws Exception
    {
        // Each line below must make ucitajModule return false on its own, on the same reader
        // object.
        assertFalse(ucitaj("0:INOUT:Sklopka"));                      // nepostojeca vrsta pina
        assertFalse(ucitaj("16:INPUT:Sklopka"));                     // pin izvan 0-15
        assertFalse(ucitaj("0:INPUT:ZarulaC"));                      // izlazni modul na ulazu
        assertFalse(ucitaj("0:OUTPUT:Tipka"));                       // ulazni modul na izlazu
        assertFalse(ucitaj("2:INPUT:Sklopka", "2:INPUT:Tipka"));     // zauzet ulazni pin
        assertFalse(ucitaj("2:OUTPUT:ZarulaC", "2:OUTPUT:ZarulaZ")); // zauzet izlazni pin
        assertFalse(ucitaj("0:INPUT:Motor"));                        // nepostojeca klasa
        assertFalse(ucitaj("0:INPUT:Zarula"));                       // klasa bez praznog konstruktora
        assertFalse(ucitaj("0:INPUT"));                              // nedostaje klasa
        // A path inside the temp folder that was never created gives a missing file.
        assertFalse(citanje.ucitajModule(new File(tmp.getRoot(), "nema.conf").getPath()));
    }
}
