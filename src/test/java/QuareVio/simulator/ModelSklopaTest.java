/*
 * Runs assembled STL programs on ModelSklopa and checks outputs, V memory and SMReg flags after
 * each scan. Inputs are written with pisiBit or straight into IReg. ciklus starts a scan and
 * executes until izvrsiSlijedecuNaredbu returns false, and Q(n) reads output bit Q0.n through
 * citajBit. State persists between scans of one model, so the order of ulaz, ciklus and puls calls
 * is part of each test.
 */
package QuareVio.simulator;

import static org.junit.Assert.*;

import org.junit.Test;

import QuareVio.asembler.AsemblerTest;

public class ModelSklopaTest
{
    ModelSklopa m;

    void model(String program) throws Exception
    {
        m = new ModelSklopa(AsemblerTest.prevedi(program), null);
    }

    void ciklus()
    {
        m.zapocniCiklus();
        while (m.izvrsiSlijedecuNaredbu());
    }

    void ulaz(int bajt, int bit, boolean vrijednost)
    {
        m.pisiBit(vrijednost, bajt, bit);
    }

    void puls(int bajt, int bit)
    {
        ulaz(bajt, bit, true);
        ciklus();
        ulaz(bajt, bit, false);
        ciklus();
    }

    boolean Q(int bit)
    {
        return m.citajBit(4, bit);
    }

    String V(int od, int duljina)
    {
        return AsemblerTest.hex(m.VReg, od, duljina);
    }

    @Test
    public void bitovnaLogikaNaStogu() throws Exception
    {
        model("LD I0.0\nA I0.1\nO I0.2\n= Q0.0\nLDN I0.0\nAN I0.1\nON I0.2\nNOT\n= Q0.1\nEND\n");
        for (int i = 0; i < 8; i++) {
            // i runs through all eight combinations of I0.0, I0.1 and I0.2 through its low bits.
            // The second network computes NOT((NOT a AND NOT b) OR NOT c), which equals (a OR b)
            // AND c.
            boolean a = (i & 1) != 0, b = (i & 2) != 0, c = (i & 4) != 0;
            m.IReg[0] = (byte) i;
            ciklus();
            assertEquals("ulazi " + i, (a && b) || c, Q(0));
            assertEquals("ulazi " + i, (a || b) && c, Q(1));
        }
    }

    @Test
    public void bridovi() throws Exception
    {
        model("LD I0.0\nEU\n= Q0.0\nLD I0.0\nED\n= Q0.1\nEND\n");
        // A first scan with the input off sets the previous state, so the first true below is an
        // edge: EU fires only on the off-to-on scan, and ED only on the on-to-off scan.
        ciklus();
        boolean[] ulaz = {true, true, false, false};
        boolean[] rastuci = {true, false, false, false};
        boolean[] padajuci = {false, false, true, false};
        for (int i = 0; i < ulaz.length; i++) {
            ulaz(0, 0, ulaz[i]);
            ciklus();
            assertEquals("EU " + i, rastuci[i], Q(0));
            assertEquals("ED " + i, padajuci[i], Q(1));
        }
    }

    @Test
    public void citanjePraznogStogaNeZaustavljaIzvodenje() throws Exception
    {
        model("A I0.0\n= Q0.0\nEND\n");
        m.interniStog.upozorenjePrikazano = true;   // bez modalnog upozorenja
        ciklus();
        assertFalse(Q(0));
        ulaz(0, 0, true);
        ciklus();
        assertTrue(Q(0));                           // prazan stog se cita kao 1
    }

    @Test
    public void postavljanjeIBrisanjeViseBitova() throws Exception
    {
        // S Q0.6, 4 sets four bits from Q0.6 upward and crosses into the next byte, so Q0.6, Q0.7,
        // Q1.0 and Q1.1 give 0xC0, 0x03. R Q0.7, 2 then clears Q0.7 and Q1.0, which leaves 0x40,
        // 0x02.
        model("LD I0.0\nS Q0.6, 4\nLD I0.1\nR Q0.7, 2\nEND\n");
        ulaz(0, 0, true);
        ciklus();
        assertArrayEquals(new byte[] {(byte) 0xC0, 0x03}, m.QReg);
        ulaz(0, 0, false);
        ulaz(0, 1, true);
        ciklus();
        assertArrayEquals(new byte[] {0x40, 0x02}, m.QReg);
    }

    @Test
    public void uvjetniSkok() throws Exception
    {
        model("LD I0.0\nJMP 1\nLDN I0.7\n= Q0.0\nLBL 1\n= Q0.1\nEND\n");
        ciklus();
        assertTrue(Q(0));
        assertFalse(Q(1));
        // Q0.0 is cleared by hand because the jump skips the code that would rewrite it.
        m.QReg[0] = 0;
        ulaz(0, 0, true);
        ciklus();
        assertFalse(Q(0));
        assertTrue(Q(1));
    }

    @Test
    public void timeri() throws Exception
    {
        model("LD I0.0\nTON T0, 3\nLD T0\n= Q0.0\n"
            + "LD I0.0\nTONR T1, 50\nLDW>= T1, 3\n= Q0.1\n"
            + "LD I0.0\nTOF T2, 3\nLD T2\n= Q0.2\nEND\n");
        ulaz(0, 0, true);
        ciklus();
        // Bit n of QReg[0] is Q0.n, so 0x04 means only the TOF output is on, 0x07 all three, 0x06
        // TONR and TOF, and 0x02 TONR alone.
        assertEquals(0x04, m.QReg[0]);
        Thread.sleep(1000);
        ciklus();
        assertEquals(0x07, m.QReg[0]);
        ulaz(0, 0, false);
        ciklus();
        assertEquals(0x06, m.QReg[0]);   // TON se brise, TONR pamti, TOF jos drzi
        Thread.sleep(1000);
        ciklus();
        assertEquals(0x02, m.QReg[0]);
        ulaz(0, 0, true);
        ciklus();
        assertEquals(0x06, m.QReg[0]);   // TONR nastavlja od zapamcene vrijednosti
    }

    @Test
    public void brojaci() throws Exception
    {
        model("LD I0.0\nLD I0.1\nCTU C0, 2\nLD C0\n= Q0.0\n"
            + "LD I0.2\nLD I0.3\nCTD C1, 2\nLD C1\n= Q0.1\n"
            + "LD I1.0\nLD I1.1\nLD I1.2\nCTUD C2, 2\nLD C2\n= Q0.2\nEND\n");
        // With preset 2, two pulses switch each output on. C0 counts I0.0 and resets on I0.1, C1
        // turns on after two pulses on I0.2 and off after one on I0.3, and C2 goes up on I1.0,
        // down on I1.1 and resets on I1.2.
        ciklus();
        puls(0, 0);
        assertFalse(Q(0));
        puls(0, 0);
        assertTrue(Q(0));
        puls(0, 1);                       // reset
        assertFalse(Q(0));

        puls(0, 2);
        assertFalse(Q(1));
        puls(0, 2);
        assertTrue(Q(1));
        puls(0, 3);                       // ponovno punjenje
        assertFalse(Q(1));

        puls(1, 0);
        puls(1, 0);
        assertTrue(Q(2));
        puls(1, 1);                       // brojanje prema dolje
        assertFalse(Q(2));
        puls(1, 0);
        assertTrue(Q(2));
        puls(1, 2);                       // reset
        assertFalse(Q(2));
    }

    @Test
    public void aritmetikaIZastavice() throws Exception
    {
        model("LD I0.0\nMOVW 100, VW0\n+I 20, VW0\n-I 30, VW0\n*I 3, VW0\n/I 4, VW0\n"
            + "MOVW 5, VW2\n-I VW2, VW2\nMOVW 7, VW4\n/I VW6, VW4\n-I 10, VW8\n= Q0.0\nEND\n");
        ciklus();
        assertEquals("00000000", V(0, 4));  // bez uvjeta na stogu nista se ne racuna
        ulaz(0, 0, true);
        ciklus();
        // Traced: 100+20-30 = 90, *3 = 270, /4 = 67 = 0x43. VW2 is 5-5 = 0, VW4 stays 7 because
        // VW6 is 0, and VW8 is 0-10 = -10 = 0xFFF6.
        assertEquals("0043" + "0000" + "0007" + "0000" + "FFF6", V(0, 10));
        assertEquals(0x0D, m.SMReg[1] & 0x0D);   // nula, negativan rezultat, dijeljenje nulom

        model("LD I0.0\nMOVW 2, VW0\n*I 5, VW0\nMOVW 10, VW2\n/I 20, VW2\n= Q0.0\nEND\n");
        ulaz(0, 0, true);
        ciklus();
        // 2*5 = 10 = 0x000A and 10/20 = 0 in integer division, and neither sets bit 0x02; 300*300
        // = 90000, beyond 16 bits, sets it below.
        assertEquals("000A0000", V(0, 4));
        assertEquals(0, m.SMReg[1] & 0x02);

        model("LD I0.0\nMOVW 300, VW0\n*I 300, VW0\n= Q0.0\nEND\n");
        ulaz(0, 0, true);
        ciklus();
        assertEquals(0x02, m.SMReg[1] & 0x02);
    }

    @Test
    public void prijenosSReferencamaIPokazivacima() throws Exception
    {
        model("LD I0.0\nMOVW &VB10, VW0\nMOVB IB0, *VW0\nMOVB *VW0, QB1\nMOVW 16#1234, *VW0\n= Q0.0\nEND\n");
        m.IReg[0] = (byte) 0x81;
        ciklus();
        // VW0 holds the reference to VB10, so IB0's 0x81 goes to VB10 and on to QB1 before 16#1234
        // overwrites VB10 and VB11 through the same pointer.
        assertEquals("040A", V(0, 2));
        assertEquals((byte) 0x81, m.QReg[1]);
        assertEquals("1234", V(10, 2));
    }

    @Test
    public void inkrementInverzijaBCDIPomaci() throws Exception
    {
        model("LD I0.0\nINCB VB0\nDECB VB1\nINVB VB2\nINCW VW4\nDECW VW6\nINVW VW8\n"
            + "BCDI VW10\nIBCD VW12\nBCDI VW14\n"
            + "SRB VB20, 1\nSLB VB21, 1\nRRB VB22, 1\nRLB VB23, 1\n"
            + "SRW VW24, 4\nSLW VW26, 4\nRRW VW28, 4\nRLW VW30, 4\n= Q0.0\nEND\n");
        byte[] pocetno = {0x7F, 0x01, 0x0F, 0, 0x00, (byte) 0xFF, 0, 0, 0x12, 0x34, 0x12, 0x34, 0x04, (byte) 0xD2,
            0x00, (byte) 0xAB, 0, 0, 0, 0, (byte) 0x81, (byte) 0x81, (byte) 0x81, (byte) 0x81,
            (byte) 0x80, 1, (byte) 0x80, 1, (byte) 0x80, 1, (byte) 0x80, 1};
        System.arraycopy(pocetno, 0, m.VReg, 0, pocetno.length);
        ulaz(0, 0, true);
        ciklus();
        // Traced: 0x7F+1 = 0x80, 0x01-1 = 0, NOT 0x0F = 0xF0, 0x00FF+1 = 0x0100, 0-1 = 0xFFFF, NOT
        // 0x1234 = 0xEDCB. BCDI turns 0x1234 into 1234 = 0x04D2, IBCD turns it back, and 0x00AB
        // stays unchanged. 0x81 shifted or rotated by 1 gives 0x40, 0x02, 0xC0, 0x03, and 0x8001
        // by 4 gives 0x0800, 0x0010, 0x1800, 0x0018.
        assertEquals("8000F000" + "0100FFFFEDCB" + "04D2123400AB" + "00000000"
            + "4002C003" + "0800001018000018", V(0, 32));
        assertEquals(0x45, m.SMReg[1] & 0x45);   // nula, negativan rezultat, neispravan BCD
    }
}
