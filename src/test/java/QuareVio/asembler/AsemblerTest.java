/*
 * Assembles STL text from temporary files and compares the executable bytes or the error text with
 * expected values. prevedi and hex are shared with the simulator and debugger tests. pogreske
 * compiles with the error window on, reads its text through the GlavniTest helpers and then
 * disposes the window.
 */
package QuareVio.asembler;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextArea;

import org.junit.Test;

import QuareVio.UI.GlavniTest;

public class AsemblerTest
{
    static File datoteka(String program) throws Exception
    {
        // Each call gets a fresh, uniquely named temp file, which is removed when the JVM exits.
        File f = File.createTempFile("program", ".stl");
        f.deleteOnExit();
        Files.writeString(f.toPath(), program);
        return f;
    }

    // prevodi program bez prozora i vraca izvrsni kod
    public static byte[] prevedi(String program) throws Exception
    {
        Asembler asembler = new Asembler(datoteka(program).getPath());
        assertTrue(asembler.prevedi(false, 10));
        return asembler.pokupiIzvrsniKod();
    }

    // prevodi s prikazom pogresaka i vraca tekst iz prozora "Neuspjelo prevodenje"
    static String pogreske(int maxBrojPogresaka, String imeDatoteke) throws Exception
    {
        assertFalse(new Asembler(imeDatoteke).prevedi(true, maxBrojPogresaka));
        Window w = GlavniTest.prozor("Neuspjelo prevodenje " + imeDatoteke);
        String tekst = GlavniTest.nadi(w, JTextArea.class).getText();
        GlavniTest.naEDT(w::dispose);
        return tekst;
    }

    /**
     * Two uppercase hex digits per byte, duljina bytes from od. Formatter prints a negative byte
     * as its unsigned value, so (byte) 0xFF gives FF, and {0x0C, 0x05} gives 0C05.
     */
    public static String hex(byte[] polje, int od, int duljina)
    {
        String s = "";
        for (int i = od; i < od + duljina; i++)
            s += String.format("%02X", polje[i]);
        return s;
    }

    @Test
    public void oblikNaredbi() throws Exception
    {
        String[][] slucajevi = {
            {"; komentar", ""}, {"", ""},
            {"LD I0.3", "00000003"}, {"= Q1.7", "0C000507"}, {"LDN SM0.1 ; komentar", "03000801"},
            {"A T5", "01010500"}, {"ON C2", "05020200"}, {"O V10.2", "02040A02"},
            {"S Q0.0, 3", "F22000040003"}, {"R V1.6, 16#10", "F22104010610"},
            {"LDB= IB0, VB3", "3000000403"}, {"AB< SMB2, *VW4", "37000A4404"},
            {"LDW>= VW0, -2", "F2510400FFFE"}, {"TON T1, 10", "F2600101000A"},
            {"CTUD C255, 300", "F26402FF012C"}, {"+I 16#7F, VW2", "F170007F0402"},
            {"MOVW &VB4, QW0", "7584040004"}, {"MOVB *VW0, VB7", "7444000407"},
            {"INCB VB1", "800401"}, {"INVW *VW6", "854406"},
            {"SRW VW0, 2", "F292040002"}, {"rlb qb1, 9", "F295000509"},
            {"JMP 1", "F1B00065"}, {"LBL 2", ""}, {"NOT", "10"}, {"LBL 1", ""},
            {"JMP 2", "F1B00064"}, {"  nop", "13"}, {"END", "A0"}};
        String program = "", ocekivano = "";
        // Case lines are joined into one program and their expected hex strings are concatenated;
        // comments, blank lines and LBL give no bytes, so their expectation is empty.
        for (String[] s : slucajevi) {
            program += s[0] + "\n";
            ocekivano += s[1];
        }
        // Only as many bytes as the expected hex describes are compared, two digits per byte.
        assertEquals(ocekivano, hex(prevedi(program), 0, ocekivano.length() / 2));
    }

    @Test
    public void dojavaPogresakaPoRetcima() throws Exception
    {
        String[][] slucajevi = {
            {"XYZ I0.0", "Mnemonik 'XYZ' nije prepoznat."},
            {"LD", "Naredba LD zahtijeva 1 argumenta."},
            {"LD I0.0 Q0.0", "Nakon cijele naredbe se nalazi tekst koji nije komentar."},
            {"LD I2.0", "Greska u parametru: I i Q registar imaju svaki samo 2 bajta"},
            {"LD I0.8", "Greska u parametru: 8 nije valjani broj bita"},
            {"LD SX0.0", "Greska u parametru: Registar se treba zvati SM"},
            {"LD T256", "Greska u parametru: Redni broj countera/timera mora biti u intervalu 0..255"},
            {"MOVW 16#XZ, VW0", "Greska u prvom parametru: Netocan zapis konstantne vrijednosti"},
            {"MOVW VW0, 5", "Pogresan tip drugog parametra instrukcije"},
            {"LD VB0", "Pogresan tip parametra instrukcije"},
            {"TON T0, -1", "Drugi argument mora biti pozitivan"},
            {"LBL 1", null},
            {"LBL 1", "Labela 1 je vec definirana"},
            {"JMP 7", null},
            {"LD I0.0", null}};
        String program = "", ocekivano = "";
        // Null entries are valid lines; every other entry expects " Redak n: message " plus a
        // newline, with n as the 1-based line number.
        for (int i = 0; i < slucajevi.length; i++) {
            program += slucajevi[i][0] + "\n";
            if (slucajevi[i][1] != null)
                ocekivano += " Redak " + (i + 1) + ": " + slucajevi[i][1] + " \n";
        }
        // The undefined label of JMP 7 and the missing END are reported after all per-line errors,
        // without a line number and with no trailing newline.
        ocekivano += " Labela 7 nije definirana \n Program ne zavrsava END naredbom ";
        assertEquals(ocekivano, pogreske(20, datoteka(program).getPath()));
    }

    @Test
    public void prevodenjeStajeNaNajvecemBrojuPogresaka() throws Exception
    {
        // With the limit at 2, only the first two errors appear and the error on Z is dropped.
        assertEquals(" Redak 1: Mnemonik 'X' nije prepoznat. \n Redak 2: Mnemonik 'Y' nije prepoznat. ",
                     pogreske(2, datoteka("X\nY\nZ\nEND\n").getPath()));
    }

    @Test
    public void nepostojecaDatoteka() throws Exception
    {
        // A path in the temp directory beside a fresh file, under a name that was never created.
        String ime = new File(datoteka("").getParentFile(), "nema.stl").getPath();
        assertEquals("Ne mogu naci " + ime + " datoteku!", pogreske(10, ime));
    }
}
