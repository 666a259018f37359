/*
 * Drives the Glavni main window through its menus, toolbar and mouse events as a user would. It
 * covers configuration loading, STL compilation, simulation runs, step mode, look and feel and the
 * about box. Each test starts from a fresh window at fixed bounds and ends with the simulation
 * stopped and every window disposed. Modal dialogs are opened with invokeLater and then found by
 * polling, because a modal dialog keeps the triggering call from returning. cekaj, prozor, nadi
 * and naEDT are also used by other test classes.
 */
package QuareVio.UI;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import QuareVio.moduli.Sklopka;
import QuareVio.moduli.ZarulaZ;

// Poslovi glavnog prozora, vodjeni kroz izbornike kao sto ih vodi korisnik
public class GlavniTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    Glavni g;

    static final String KONFIGURACIJA = "0:INPUT:Sklopka Start\n1:INPUT:Tipka Reset\n"
        + "0:OUTPUT:ZarulaC Motor\n1:OUTPUT:ZarulaZ Alarm\n";

    // X11 javlja promjene polozaja i velicine sa zakasnjenjem, pa se na njih ceka
    @Before
    public void otvori() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            g = new Glavni();
            g.setSize(900, 700);
            g.setLocation(50, 60);
            g.setVisible(true);
        });
        cekaj(() -> g.getBounds().equals(new Rectangle(50, 60, 900, 700)));
    }

    @After
    public void zatvori() throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            // Stops a simulation left running by a test, then disposes every window, dialogs
            // included, so the next test finds none of them.
            if (g.izvrsavaSe)
                g.jSimulacijaZaustavi_actionPerformed(null);
            for (Window w : Window.getWindows())
                w.dispose();
        });
    }

    public static void naEDT(Runnable r) throws Exception
    {
        SwingUtilities.invokeAndWait(r);
    }

    public static <T> T cekaj(Supplier<T> uvjet) throws Exception
    {
        // Polls up to 200 times at 50 ms, about 10 seconds. A result counts when it is non-null
        // and not Boolean.FALSE, so one helper serves both boolean conditions and lookups that
        // return an object.
        for (int i = 0; i < 200; i++) {
            T t = uvjet.get();
            if (t != null && !Boolean.FALSE.equals(t))
                return t;
            Thread.sleep(50);
        }
        fail("uvjet nije ispunjen");
        return null;
    }

    static String naslov(Window w)
    {
        return w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : "";
    }

    static Window otvoren(String naslov)
    {
        for (Window w : Window.getWindows())
            if (w.isShowing() && naslov(w).startsWith(naslov))
                return w;
        return null;
    }

    public static Window prozor(String naslov) throws Exception
    {
        return cekaj(() -> otvoren(naslov));
    }

    /**
     * Depth-first search that returns the first component of the class, c itself included, or null
     * when there is none.
     */
    public static <T> T nadi(Component c, Class<T> klasa)
    {
        if (klasa.isInstance(c))
            return klasa.cast(c);
        if (c instanceof Container)
            for (Component d : ((Container) c).getComponents()) {
                T t = nadi(d, klasa);
                if (t != null)
                    return t;
            }
        return null;
    }

    File datoteka(String ime, String sadrzaj) throws Exception
    {
        File f = new File(tmp.getRoot(), ime);
        Files.writeString(f.toPath(), sadrzaj);
        return f;
    }

    // izbornik otvara JFileChooser; u njemu se bira datoteka kao da je korisnik kliknuo Open,
    // a zatim se ceka kraj obrade (ili prozor s greskom)
    JFileChooser izaberi(JMenuItem stavka, File f) throws Exception
    {
        // The latch opens only when doClick returns, which happens after the modal chooser has
        // closed and the chosen file has been handled.
        CountDownLatch kraj = new CountDownLatch(1);
        // invokeLater rather than invokeAndWait, because the modal chooser would otherwise block
        // this thread until it closes.
        SwingUtilities.invokeLater(() -> {
            stavka.doClick();
            kraj.countDown();
        });
        JFileChooser fc = cekaj(() -> {
            JFileChooser nadjen = null;
            for (Window w : Window.getWindows())
                if (nadjen == null && w.isShowing())
                    nadjen = nadi(w, JFileChooser.class);
            return nadjen;
        });
        naEDT(() -> {
            fc.setSelectedFile(f);
            fc.approveSelection();
        });
        // An error dialog is also modal and keeps doClick from returning, so its appearance ends
        // the wait as well; the caller then deals with that dialog.
        cekaj(() -> kraj.getCount() == 0 || otvoren("Greska") != null);
        return fc;
    }

    void ucitajProgram(String program) throws Exception
    {
        izaberi(g.jMenuUcitajModule, datoteka("a.conf", KONFIGURACIJA));
        izaberi(g.jMenuUcitaj, datoteka("a.stl", program));
        // A successful compilation opens a window titled Prevodenje plus the path; it is closed so
        // that later prefix lookups only find new windows.
        naEDT(prozor("Prevodenje")::dispose);
    }

    // pritisak misa na mjesto gdje panel crta ulazni modul
    void klikni(int pin) throws Exception
    {
        // PinSpojXY(false, pin) gives the panel point for the pin; the press is sent 2 pixels to
        // its right, straight into the panel's event handling.
        Point p = g.jPanelCentar.PinSpojXY(false, pin);
        naEDT(() -> g.jPanelCentar.dispatchEvent(new MouseEvent(g.jPanelCentar, MouseEvent.MOUSE_PRESSED,
            System.currentTimeMillis(), 0, p.x + 2, p.y, 1, false)));
    }

    @Test
    public void ucitavanjeKonfiguracije() throws Exception
    {
        JFileChooser fc = izaberi(g.jMenuUcitajModule, datoteka("a.conf", KONFIGURACIJA));
        // The filter accepts .conf in any case and also directories, so the chooser can still
        // navigate folders.
        assertEquals("konfiguracijska datoteka", fc.getFileFilter().getDescription());
        assertTrue(fc.getFileFilter().accept(new File("x.CONF")));
        assertFalse(fc.getFileFilter().accept(new File("x.stl")));
        assertTrue(fc.getFileFilter().accept(tmp.getRoot()));
        assertTrue(g.ulazniModuli[0] instanceof Sklopka);
        assertTrue(g.jPanelCentar.izlazniModuli[1] instanceof ZarulaZ);
        assertEquals("Alarm ", g.jPanelCentar.opisIzlaznogModula[1]);

        // An input module on an OUTPUT pin fails; the error dialog must appear, and the modules
        // loaded before must stay in place.
        izaberi(g.jMenuUcitajModule, datoteka("b.conf", "0:OUTPUT:Sklopka\n"));
        Window greska = prozor("Greska");
        assertEquals("Greska u konfiguracijskoj datoteci!", nadi(greska, JOptionPane.class).getMessage());
        naEDT(greska::dispose);
        assertTrue(g.ulazniModuli[0] instanceof Sklopka);
    }

    @Test
    public void ucitavanjeIPrevodenjeSTLPrograma() throws Exception
    {
        File stl = datoteka("a.stl", "LD I0.0\n= Q0.0\nEND\n");
        JFileChooser fc = izaberi(g.jMenuUcitaj, stl);
        assertEquals("STL ulazna datoteka", fc.getFileFilter().getDescription());
        assertTrue(fc.getFileFilter().accept(stl));
        prozor("Prevodenje " + stl.getAbsolutePath());
        assertTrue(g.jSimulacija.isEnabled());
        assertTrue(g.tbPokreni.isEnabled());
        // LD and = take 4 bytes each, so END lands at offset 8, and 0xA0 is the END code the
        // assembler test also expects.
        assertEquals((byte) 0xA0, g.IzvrsniKod[8]);

        File los = datoteka("b.stl", "LD I0.0\nLDX I0.0\n= Q0.0\n= VB0\nEND\n");
        izaberi(g.jMenuUcitaj, los);
        Window w = prozor("Neuspjelo prevodenje " + los.getAbsolutePath());
        String poruka = nadi(w, JTextArea.class).getText();
        assertTrue(poruka, poruka.startsWith(" Redak 2: Mnemonik 'LDX' nije prepoznat. \n Redak 4: "));
        assertFalse(g.jSimulacija.isEnabled());
        assertFalse(g.tbPokreni.isEnabled());
    }

    @Test
    public void pokretanjeSklopkaPaliZaruljuATipkaDajeImpuls() throws Exception
    {
        // I0.0 drives Q0.0 directly, while I0.1 sets Q0.1 through S, so Q0.1 stays on after the
        // short input on I0.1 is gone.
        ucitajProgram("LD I0.0\n= Q0.0\nLD I0.1\nS Q0.1, 1\nEND\n");
        naEDT(g.jSimulacijaPokreni::doClick);
        assertTrue(g.izvrsavaSe);
        // Gives the simulator time to run cycles with both inputs off before the test checks that
        // neither output is on.
        Thread.sleep(500);
        assertFalse(g.izlazniModuli[0].pokupiVrijednost(0));
        assertFalse(g.izlazniModuli[1].pokupiVrijednost(0));

        klikni(0);
        cekaj(() -> g.izlazniModuli[0].pokupiVrijednost(0));
        klikni(1);
        cekaj(() -> g.izlazniModuli[1].pokupiVrijednost(0));
        assertFalse(g.ulazniModuli[1].pokupiVrijednost(0)); // impuls je prosao
        // A second press on pin 0 turns its input off again, and Q0.0 follows.
        klikni(0);
        cekaj(() -> !g.izlazniModuli[0].pokupiVrijednost(0));
    }

    @Test
    public void korakPoKorak() throws Exception
    {
        ucitajProgram("LD I0.0\nNOT\n= Q0.0\nEND\n");
        // With jSimulacijaKpK chosen before start, starting opens the Deasembler and Prikaz
        // memorije windows.
        naEDT(g.jSimulacijaKpK::doClick);
        naEDT(g.jSimulacijaPokreni::doClick);
        JList kod = nadi(prozor("Deasembler"), JList.class);
        assertEquals(4, kod.getModel().getSize());
        assertTrue(kod.getModel().getElementAt(1).toString().endsWith("0004: NOT"));
        // The four rows hold LD, NOT, = and END. The selection is on row 1 right after start, and
        // the two step actions below, one from the menu and one from the toolbar, move it to row
        // 3.
        assertEquals(1, kod.getSelectedIndex());
        naEDT(g.jSimulacijaSljed::doClick);
        naEDT(g.tbSlijedeciKorak::doClick);
        assertEquals(3, kod.getSelectedIndex());

        Window memorija = prozor("Prikaz memorije");
        JList lista = nadi(memorija, JList.class);
        JToolBar alati = nadi(memorija, JToolBar.class);
        // The first toolbar button opens a modal address input, hence invokeLater; typing q0 in
        // lowercase adds a row for Q0.
        SwingUtilities.invokeLater(((AbstractButton) alati.getComponent(0))::doClick);
        Window upis = prozor("Upis adrese");
        naEDT(() -> {
            nadi(upis, JOptionPane.class).setInputValue("q0");
            nadi(upis, JOptionPane.class).setValue(JOptionPane.OK_OPTION);
        });
        cekaj(() -> lista.getModel().getSize() == 2);
        // With I0.0 off, NOT makes Q0.0 equal to 1, so Q0 reads 0x01; the row text is HTML padded
        // with non-breaking spaces.
        assertTrue(lista.getModel().getElementAt(1).toString().endsWith(" Q0&nbsp;&nbsp;&nbsp;:  0x01"));
        naEDT(() -> {
            lista.setSelectedIndex(1);
            ((AbstractButton) alati.getComponent(1)).doClick();
        });
        assertEquals(1, lista.getModel().getSize());
    }

    @Test
    public void zaustavljanje() throws Exception
    {
        ucitajProgram("LD I0.0\n= Q0.0\nEND\n");
        naEDT(g.jSimulacijaPokreni::doClick);
        // The thread is captured before stopping, so that join waits on this very thread.
        Thread dretva = g.simulator;
        cekaj(dretva::isAlive);
        naEDT(g.jSimulacijaZaustavi::doClick);
        dretva.join(5000);
        assertFalse(dretva.isAlive());
        assertTrue(g.jSimulacijaPokreni.isEnabled());

        naEDT(g.jSimulacijaKpK::doClick);
        naEDT(g.jSimulacijaPokreni::doClick);
        Window kod = prozor("Deasembler"), memorija = prozor("Prikaz memorije");
        // Step mode moves the main window to the screen origin. Stopping must close both debug
        // windows and restore the bounds set in otvori.
        cekaj(() -> g.getLocation().equals(new Point(0, 0)));
        naEDT(g.tbZaustavi::doClick);
        assertFalse(kod.isDisplayable());
        assertFalse(memorija.isDisplayable());
        cekaj(() -> g.getBounds().equals(new Rectangle(50, 60, 900, 700)));
        assertFalse(g.izvrsavaSe);
    }

    @Test
    public void izgledSucelja() throws Exception
    {
        naEDT(g.jMotif::doClick);
        assertEquals("Motif", UIManager.getLookAndFeel().getID());
        naEDT(g.jOS::doClick);
        assertEquals(UIManager.getSystemLookAndFeelClassName(), UIManager.getLookAndFeel().getClass().getName());
        naEDT(g.jMetal::doClick);
        assertEquals("Metal", UIManager.getLookAndFeel().getID());
        cekaj(() -> g.getSize().equals(new Dimension(900, 700)));
    }

    @Test
    public void oProgramu() throws Exception
    {
        SwingUtilities.invokeLater(g.tbOProgramu::doClick);
        Window w = prozor("O programu");
        assertTrue(nadi(w, JOptionPane.class).getMessage().toString().contains("QuareVio v1.0"));
        naEDT(w::dispose);
    }
}
