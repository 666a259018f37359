/*
 * Disassembles assembled code with MnemonickiKod and checks its HTML rows. Each row shows its
 * instruction's hex address, LBL yields no row, and JMP shows the label's address.
 * postaviAktivnuNaredbu(0x15) maps that address to row 4 and redraws that row in bold red.
 */
package QuareVio.simulator.debuger;

import static org.junit.Assert.*;

import org.junit.Test;

import QuareVio.asembler.AsemblerTest;

public class MnemonickiKodTest
{
    @Test
    public void ispisKodaSAdresamaNaredbi() throws Exception
    {
        MnemonickiKod kod = new MnemonickiKod(AsemblerTest.prevedi("LD I0.3\nS Q0.0, 3\nLDB< VB1, *VW2\n"
            + "TON T4, 10\nMOVW &VB4, VW0\n+I 5, VW6\nINCW VW0\nRLB QB1, 2\nLBL 1\nJMP 1\nEU\nEND\n"));
        assertArrayEquals(new String[] {"<html>0000: LD I0.3", "<html>0004: S Q0.0, 3",
            "<html>000A: LDB&lt; V1, *V2", "<html>000F: TON T4, 10", "<html>0015: MOVW &V4, V0",
            "<html>001A: +I 5, V6", "<html>0020: INCW V0", "<html>0023: RLB Q1, 2",
            "<html>0028: JMP 16#0028", "<html>002C: EU", "<html>002D: END"}, kod.poljeStringova());
        kod.postaviAktivnuNaredbu(0x15);
        assertEquals(4, kod.pofarbaniRedak);
        assertEquals("<html><b><font color=#ff0000>0015: MOVW &V4, V0", kod.poljeStringova()[4]);
    }
}
