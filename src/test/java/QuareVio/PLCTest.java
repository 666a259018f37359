/*
 * Checks the entry class PLC: how it handles arguments, that it loads a configuration before the
 * main window opens, and how it ends. Cases that end the JVM run through dijete in a child java
 * process on the test's own classpath. That way the test JVM survives and can read the child's
 * exit code or error output. The class's own main is the child entry for izlazZavrsavaProgram and
 * is judged only by that exit code.
 */
package QuareVio;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import QuareVio.UI.Glavni;
import QuareVio.moduli.Sklopka;
import QuareVio.moduli.ZarulaC;

public class PLCTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    File datoteka(String ime, String sadrzaj) throws Exception
    {
        File f = tmp.newFile(ime);
        Files.writeString(f.toPath(), sadrzaj);
        return f;
    }

    // pokrece klasu u zasebnom JVM-u (System.exit se ne smije dogoditi u testu)
    Process dijete(String klasa, String... argumenti) throws Exception
    {
        // Four fixed slots come before the caller's arguments, so those are copied from index 4;
        // ("QuareVio.PLC", "los.conf") yields java -cp <classpath> QuareVio.PLC los.conf.
        String[] naredba = new String[argumenti.length + 4];
        naredba[0] = System.getProperty("java.home") + "/bin/java";
        naredba[1] = "-cp";
        naredba[2] = System.getProperty("java.class.path");
        naredba[3] = klasa;
        System.arraycopy(argumenti, 0, naredba, 4, argumenti.length);
        // Standard output goes to a throwaway file, while standard error stays a pipe that the
        // caller reads once the child has ended.
        Process p = new ProcessBuilder(naredba).redirectOutput(tmp.newFile()).start();
        assertTrue("program nije zavrsio", p.waitFor(60, TimeUnit.SECONDS));
        return p;
    }

    @Test
    public void dvaArgumentaIspisujuUporabuBezProzora()
    {
        // Equal frame counts before and after show that main created no window at all, visible or
        // not.
        int prozora = Frame.getFrames().length;
        PrintStream stari = System.out;
        ByteArrayOutputStream izlaz = new ByteArrayOutputStream();
        System.setOut(new PrintStream(izlaz));
        try {
            PLC.main(new String[] {"a.conf", "b.conf"});
        } finally {
            System.setOut(stari);
        }
        assertTrue(izlaz.toString().contains("Upotreba: <poziv programa> [konfiguracijska datoteka]"));
        assertEquals(prozora, Frame.getFrames().length);
    }

    @Test
    public void konfiguracijaSeUcitavaPrijeOtvaranjaProzora() throws Exception
    {
        File conf = datoteka("p.conf", "0:INPUT:Sklopka Start motora\n3:OUTPUT:ZarulaC Motor\n");
        SwingUtilities.invokeAndWait(() -> new PLC(new String[] {conf.getPath()}));
        Glavni g = null;
        // Only a showing Glavni counts, since other frames may linger from earlier tests in the
        // same JVM.
        for (Frame f : Frame.getFrames())
            if (f.isShowing() && f instanceof Glavni)
                g = (Glavni) f;
        assertNotNull(g);
        assertEquals("QuareVio", g.getTitle());
        assertTrue(g.ulazniModuli[0] instanceof Sklopka);
        assertTrue(g.izlazniModuli[3] instanceof ZarulaC);
        // The description keeps a trailing space after the text taken from the configuration line.
        assertEquals("Start motora ", g.opisUlaznogModula[0]);
        assertNull(g.izlazniModuli[0]);
        g.dispose();
    }

    @Test
    public void neispravnaKonfiguracijaZavrsavaProgram() throws Exception
    {
        // An output module class on an INPUT pin makes the configuration invalid, and the child
        // must report it on its error stream.
        File conf = datoteka("los.conf", "0:INPUT:ZarulaC pogresan pin\n");
        Process p = dijete("QuareVio.PLC", conf.getPath());
        String greske = new String(p.getErrorStream().readAllBytes());
        assertTrue(greske, greske.contains("Pokusaj prikljucivanja izlaznog (OUTPUT) modula (ZarulaC)"));
    }

    // Program > Izlaz u zasebnom JVM-u; ako program ne zavrsi, izlazni kod je 3
    public static void main(String[] args) throws Exception
    {
        Glavni g = new Glavni();
        SwingUtilities.invokeAndWait(() -> g.setVisible(true));
        SwingUtilities.invokeAndWait(() -> g.getJMenuBar().getMenu(0).getItem(2).doClick());
        Thread.sleep(20000);
        System.exit(3);
    }

    @Test
    public void izlazZavrsavaProgram() throws Exception
    {
        // The clicked menu item must end the JVM on its own before the 20-second wait in main runs
        // out.
        assertEquals(0, dijete("QuareVio.PLCTest").exitValue());
    }
}
