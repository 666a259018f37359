/*
 * Simulates a PLC by interpreting a bytecode program one instruction per call, with byte memories
 * for inputs, outputs, special bits and variables plus tables of timers and counters. A caller
 * runs zapocniCiklus and then calls izvrsiSlijedecuNaredbu until it returns false. Each
 * instruction reads its operands from izvrsniKod by advancing PC and passes boolean results
 * through the Stog. All memory access goes through citajBajt, citajBit, citajRijec and their write
 * counterparts, which map a 16-bit address onto those stores, resolve 0x4000 indirection and flag
 * bad addresses in SMReg[1]. Edge state in stanjaStoga, timers and counters survives from one
 * cycle to the next.
 */
package QuareVio.simulator;

import java.util.Hashtable;

import javax.swing.JOptionPane;

/**
 * 
 * Predstavlja model sklopa s PLC kontrolerom koji izvrsava zadani izvrsni kod
 */
public class ModelSklopa {

    /**
     * Memorija izlaznih modula
     */
    public byte[] QReg;

    /**
     * Memorija ulaznih modula
     */
    public byte[] IReg;

    /**
     * Memorija pomocnih bita
     */
    public byte[] SMReg;

    /**
     * Memorija varijabli (2048 bajtova) za pohranu podataka
     */
    public byte[] VReg;

    /**
     * Referenca na simulator koji kontrolira model sklopa
     */
    private Simulator pozivajuci;

    /**
     * Lista timera koji se mogu koristiti u programima
     */
    private OpisTimera[] timeri;

    /**
     * Lista brojaca koji se mogu koristiti u programima
     */
    private OpisCountera[] counteri;

    /**
     * Interni stog koji se koristi kao privremena memorija
     */
    public Stog interniStog;

    /**
     * Tijelo izvrsnog programa PLC controllera
     */
    private byte[] izvrsniKod;

    /**
     * Pokazivac instrukcije u ciklusu
     */
    public int PC;

    /**
     * Pretinac stanja za saacuvati stanje stoga izmedu iteracija
     */
    private Hashtable stanjaStoga;

    /**
     * Klasa koja opisuje stanje timera
     */
    private class OpisTimera {
        /**
         * Zadano vrijeme u desetinkama sekunde
         */
        public int presetTime;

        /**
         * Trenutna vrijednost timera
         */
        public int timerValue;

        /**
         * Stanje bita timera
         */
        public boolean timerBit;

        /**
         * Da li je timer u radu
         */
        public boolean isCounting = false;

        /**
         * Vrsta timera
         */
        public int vrstaTimera;

        /**
         * Vrijeme pocetka rada timera
         */
        public long pocetnoVrijeme;

        /**
         * Vrsta timera TON
         */
        public static final int TON = 0;

        /**
         * Vrsta timera TONR
         */
        public static final int TONR = 1;

        /**
         * Vrsta timera TOF
         */
        public static final int TOF = 2;

        /**
         * Leaves presetTime, vrstaTimera and pocetnoVrijeme at zero and timerBit false; the timer
         * instructions set presetTime and vrstaTimera right after creating an entry.
         */
        public OpisTimera() {
            timerValue = 0;
        }

        /**
         * Obnavlja vrijednost <code>timerValue</code> prema trenutnoj vrijednosti sistemskog sata.
         * Azurira stanje <code>timerBit</code>
         */
        public void obnoviVrijeme() {
            // Called only from the read paths (citajBajt, citajBit, citajRijec), so timerValue and
            // timerBit are recomputed only when something reads the timer; the timer instructions
            // themselves just set isCounting and the start time.
            if (isCounting) {
                // Elapsed milliseconds divided by 100 gives tenths of a second, the unit of
                // presetTime; a timer started 2530 ms ago reads 25.
                timerValue =
                    (int) ((System.currentTimeMillis() - pocetnoVrijeme) / 100);

                // A TOF bit stays on while the value is below the preset and drops once it is
                // reached, while a TON or TONR bit comes on at the preset; with preset 50, at
                // value 49 the TON bit is false and the TOF bit true, and at 50 they swap.
                if (vrstaTimera == TOF) {
                    if (timerValue < presetTime)
                        timerBit = true;
                    else
                        timerBit = false;
                } else if (timerValue >= presetTime) {
                    timerBit = true;
                } else {
                    timerBit = false;
                }

                // Caps the value at 32767 and moves the start time back to exactly 3276.7 s before
                // now, so every later refresh again computes 32767 instead of a growing number.
                if (timerValue > 0x7fff) {
                    // zasicenje na najvecu vrijednost
                    pocetnoVrijeme = System.currentTimeMillis() - 0x7fff * 100L;
                    timerValue = 0x7fff;
                }
            } else {
                // A stopped TOF reports true and a stopped TON or TONR reports false, overwriting
                // whatever the instructions set.
                if (vrstaTimera == TOF) {
                    timerBit = true;
                } else {
                    timerBit = false;
                }
            }
        }
    }

    /**
     * Klasa koja opisuje stanja brojaca
     */
    private class OpisCountera {
        /**
         * Zadana vrijednost
         */
        public int presetValue;

        /**
         * Trenutno stanje brojaca
         */
        public int currentValue;

        /**
         * Prethodno stanje ulaza 1 brojaca
         */
        public boolean stariVrhStoga1;

        /**
         * Prethodno stanje ulaza 2 brojaca
         */
        public boolean stariVrhStoga2;

        /**
         * Da li je brojac u radu
         */
        public boolean isCounting = false;

        /**
         * Da li se ukljucio bit brojaca
         */
        public boolean counterBit;

        /**
         * Entries are created by the counter instructions on their first execution for an address,
         * and those instructions fill in the value and preset immediately.
         */
        public OpisCountera() {
            isCounting = true; // po defaultu je u radu
        }

    }

    /**
     * Interni stog simulatora
     */
    public class Stog {
        /**
         * Fixed 1024 slots; a push beyond that throws ArrayIndexOutOfBoundsException to the
         * caller, unlike pop and check, which recover.
         */
        boolean[] polje;

        /**
         * Shared by pop and check, so the warning dialog appears at most once for this stack;
         * isprazni does not reset it, so it stays quiet across cycles too.
         */
        boolean upozorenjePrikazano = false;

        /**
         * Number of stored values and index of the next free slot; the top value sits at vrhStoga
         * - 1.
         */
        int vrhStoga = 0;

        public Stog() {
            polje = new boolean[1024];
        }

        /**
         * Writes then increments, so after push(true) on an empty stack vrhStoga is 1 and polje[0]
         * is true.
         */
        public void push(boolean val) throws ArrayIndexOutOfBoundsException {

            polje[vrhStoga++] = val;

        }

        /**
         * On an empty stack the decrement reaches -1, the index throws, the counter is put back to
         * 0 and true is returned, so an instruction that pops an empty stack acts as if true were
         * on top.
         */
        public boolean pop() {
            try {
                vrhStoga--;
                return polje[vrhStoga];
            } catch (ArrayIndexOutOfBoundsException e) {
                vrhStoga = 0;
                if (!upozorenjePrikazano) {
                    JOptionPane.showMessageDialog(
                        null,
                        "Pokusaj citanja praznog stoga. Uzrok ove pogreske je\n"
                            + "logicka greska u izvrnom programu. Unatoc pogresci\n"
                            + "izvrsavanje ce se nastaviti.",
                        "Upozorenje",
                        JOptionPane.WARNING_MESSAGE);
                    upozorenjePrikazano = true;
                }
                return true;
            }
        }

        /**
         * Peeks without removing; on an empty stack it returns false, so the conditional
         * instructions (groups 7 to 9 and the jump) skip their action instead of running.
         */
        public boolean check() {
            try {
                return polje[vrhStoga - 1];
            } catch (ArrayIndexOutOfBoundsException e) {
                if (!upozorenjePrikazano) {
                    JOptionPane.showMessageDialog(
                        null,
                        "Pokusaj citanja praznog stoga. Uzrok ove pogreske je\n"
                            + "logicka greska u izvrnom programu. Unatoc pogresci\n"
                            + "izvrsavanje ce se nastaviti.",
                        "Upozorenje",
                        JOptionPane.WARNING_MESSAGE);
                    upozorenjePrikazano = true;
                }
                return false;
            }
        }

        /**
         * Resets only the index; old entries stay in polje but are unreachable, and the warning
         * flag is kept.
         */
        public void isprazni() {
            vrhStoga = 0;
        }
    }

    /**
     * @param izvrsniKod tijelo izvrsnog programa koji se izvrsava na simulatoru
     * @param pozivajuci simulator koji pokrece ModelSklopa
     */
    public ModelSklopa(byte[] izvrsniKod, Simulator pozivajuci) {
        // Everything starts at zero, and no instruction has run yet, so every timer and counter
        // slot is still null.
        this.pozivajuci = pozivajuci;
        this.izvrsniKod = izvrsniKod;
        PC = 0; 
        // These sizes define the address map used by citajBajt and pisiBajt: 2 input bytes at
        // addresses 0-1, 2 output bytes at 4-5, 3 special bytes at 8-10 and 2048 variable bytes at
        // 1024-3071.
        QReg = new byte[2];
        IReg = new byte[2];
        SMReg = new byte[3];
        VReg = new byte[2048];
        // 256 slots each, indexed by address minus 0x100 for timers and minus 0x200 for counters;
        // reads of a null slot give 0 or false.
        timeri = new OpisTimera[256];
        counteri = new OpisCountera[256];
        interniStog = new Stog();
        QReg[1] = QReg[0] = 0;
        IReg[1] = IReg[0] = 0;
        SMReg[0] = SMReg[1] = SMReg[2] = 0;
        for (int i = 0; i < 2048; i++)
            VReg[i] = 0;
        // Maps an instruction's position (an Integer PC) to the Boolean that a P or N instruction
        // saw there last time.
        stanjaStoga = new Hashtable();
    }

    /**
     * Zapocinje novi ciklus: postavlja PC na 0 i prazni interni stog.
     * Nakon toga se poziva <code>izvrsiSlijedecuNaredbu</code> sve dok funkcija ne vrati <code>false</code>
     * @see #izvrsiSlijedecuNaredbu()
     */
    public void zapocniCiklus() {
        // Only PC and the stack are reset; registers, timers, counters and stanjaStoga keep their
        // state, which edge detection, timing and counting rely on across cycles.
        PC = 0;
        interniStog.isprazni();
    }

    /**
     * Izvrsava naredbu na koju pokazuje pokazivac instrukcije <code>PC</code>.
     * Pomice <code>PC</code> na sljedecu naredbu
     * @return <code>false</code> ako je dosegnut kraj programa, inace <code>true</code>
     */
    public boolean izvrsiSlijedecuNaredbu() {
        // Each instruction is an opcode byte, optionally preceded by a prefix byte, followed by
        // big-endian 16-bit fields and single bytes; the program must end in opcode 0xa0, since
        // reading past izvrsniKod throws ArrayIndexOutOfBoundsException.
        boolean arg1Konstanta = false, arg2Konstanta = false;
        byte opcode = izvrsniKod[PC++];
        // A prefix is any byte 0xF0-0xFF; bit 0 marks the first operand and bit 1 the second as
        // literal constants, and the real opcode follows. The test works on the signed byte
        // because sign extension keeps bits 4-7 intact; prefix 0xF1 followed by 0x42 compares a
        // constant with a memory word.
        if ((opcode & 0xf0) == 0xf0) {
            if ((opcode & 1) == 1)
                arg1Konstanta = true;
            if ((opcode & 2) == 2)
                arg2Konstanta = true;
            opcode = izvrsniKod[PC++];
        }
        // Group 1 operands are a 16-bit address and a bit number; bytes 0x04 0x01 0x03 give
        // address 1025, bit 3, which is bit 3 of VReg[1].
        if ((opcode & 0xf0) == 0x00) { // grupa 1
            // The 0xff00 mask removes the sign extension of the high byte: byte 0x84 shifted left
            // by 8 is 0xFFFF8400, and the mask leaves 0x8400.
            int adresa = 0xff00 & (izvrsniKod[PC++] << 8);
            adresa += 255 & izvrsniKod[PC++];
            int brojBita = 255 & izvrsniKod[PC++];
            // For opcodes 0x06-0x0b the simulator's obnoviModule(false) runs before the bit is
            // sampled; the plain loads 0x00-0x05 read memory as it stands.
            if (opcode >= 0x06 && opcode <= 0x0b)
                pozivajuci.obnoviModule(false);
            // The bit is read for every group 1 opcode, including the writes 0x0c and 0x0d, where
            // it goes unused; reading a timer address also refreshes that timer.
            boolean bit = citajBit(adresa, brojBita);
            switch (opcode) {
                case 0x00 :
                    interniStog.push(bit);
                    break; // LD
                case 0x01 :
                    // Combining loads pop the previous result and push the combination, so the
                    // stack depth stays the same; on an empty stack pop yields true, so LDA then
                    // behaves like LD.
                    interniStog.push(interniStog.pop() && bit);
                    break; // LDA
                case 0x02 :
                    interniStog.push(interniStog.pop() || bit);
                    break; // LDO
                case 0x03 :
                    interniStog.push(!bit);
                    break; // LDN
                case 0x04 :
                    interniStog.push(interniStog.pop() && !bit);
                    break; // LDAN
                case 0x05 :
                    interniStog.push(interniStog.pop() || !bit);
                    break; // LDON
                case 0x06 :
                    interniStog.push(bit);
                    break; // LDE
                case 0x07 :
                    interniStog.push(interniStog.pop() && bit);
                    break; // LDEA
                case 0x08 :
                    interniStog.push(interniStog.pop() || bit);
                    break; // LDEO
                case 0x09 :
                    interniStog.push(!bit);
                    break; // LDEN
                case 0x0a :
                    interniStog.push(interniStog.pop() && !bit);
                    break; // LDEAN
                case 0x0b :
                    interniStog.push(interniStog.pop() || !bit);
                    break; // LDEON
                case 0x0c :
                    // Assignment consumes the top value, and pisiBit does a read-modify-write of
                    // the whole byte.
                    pisiBit(interniStog.pop(), adresa, brojBita);
                    break; // =
                case 0x0d :
                    pisiBit(interniStog.pop(), adresa, brojBita);
                    // Unlike 0x0c, this variant calls the simulator's obnoviModule(true) after the
                    // bit has been written.
                    pozivajuci.obnoviModule(true);
                    break; // ziv =
            }
            return true;
        } else if ((opcode & 0xf0) == 0x10) { // grupa 2
            switch (opcode) {
                case 0x10 :
                    // NOT replaces the top value with its negation.
                    interniStog.push(!interniStog.pop());
                    break; // NOT
                case 0x11 :
                    {
                        // The key is PC, which already points past the opcode byte, so each P or N
                        // in the program has its own entry, reused every cycle. On the very first
                        // execution the value is passed through unchanged.
                        Boolean b = (Boolean) stanjaStoga.get(new Integer(PC));
                        boolean vrhStoga = interniStog.pop();
                        if (b == null)
                            interniStog.push(vrhStoga);
                        // After the first run, P pushes true only on a rise: top values false,
                        // true, true over three cycles produce false, true, false. The value seen
                        // now is always stored for next time.
                        if (b != null)
                            if (vrhStoga && !b.booleanValue())
                                interniStog.push(true);
                            else
                                interniStog.push(false);
                        stanjaStoga.put(
                            new Integer(PC),
                            new Boolean(vrhStoga));
                        break;
                    } // P
                case 0x12 :
                    {
                        // N mirrors P for a fall: the first run pushes the negated value, and
                        // later runs push true only when the previous value was true and the
                        // current one is false.
                        Boolean b = (Boolean) stanjaStoga.get(new Integer(PC));
                        boolean vrhStoga = interniStog.pop();
                        if (b == null)
                            interniStog.push(!vrhStoga);
                        if (b != null)
                            if (!vrhStoga && b.booleanValue())
                                interniStog.push(true);
                            else
                                interniStog.push(false);
                        stanjaStoga.put(
                            new Integer(PC),
                            new Boolean(vrhStoga));
                        break;
                    } // N
            }
            return true;
        } else if ((opcode & 0xf0) == 0x20) { // grupa 3
            int adresa = 0xff00 & (izvrsniKod[PC++] << 8);
            adresa += 255 & izvrsniKod[PC++];
            int brojBita = 255 & izvrsniKod[PC++];
            int N = 255 & izvrsniKod[PC++];
            // The condition is popped and consumed, unlike groups 7 to 9, which only peek at it.
            if (!interniStog.pop())
                return true;
            switch (opcode) {
                case 0x20 : // S
                    // Walks N consecutive bits and carries into the next byte after bit 7; address
                    // 4, bit 6, N = 3 sets 4.6, 4.7 and 5.0, and N = 0 writes nothing.
                    for (int i = 0; i < N; i++) {
                        pisiBit(true, adresa, brojBita);
                        brojBita++;
                        if (brojBita == 8) {
                            brojBita = 0;
                            adresa++;
                        }
                    }
                    break;
                case 0x21 : // R
                    for (int i = 0; i < N; i++) {
                        pisiBit(false, adresa, brojBita);
                        brojBita++;
                        if (brojBita == 8) {
                            brojBita = 0;
                            adresa++;
                        }
                    }
                    break;
                case 0x22 : // zivS
                    for (int i = 0; i < N; i++) {
                        pisiBit(true, adresa, brojBita);
                        brojBita++;
                        if (brojBita == 8) {
                            brojBita = 0;
                            adresa++;
                        }
                    }
                    // The live variants call obnoviModule(true) once, after the whole range has
                    // been written.
                    pozivajuci.obnoviModule(true);
                    break;
                case 0x23 : // zivR
                    for (int i = 0; i < N; i++) {
                        pisiBit(false, adresa, brojBita);
                        brojBita++;
                        if (brojBita == 8) {
                            brojBita = 0;
                            adresa++;
                        }
                    }
                    pozivajuci.obnoviModule(true);
                    break;
            }
            return true;
        } else if (opcode >= 0x30 && opcode < 0x42) { // grupa 4
            int adresa1 = 0xff00 & (izvrsniKod[PC++] << 8);
            adresa1 += 255 & izvrsniKod[PC++];
            int adresa2 = 0xff00 & (izvrsniKod[PC++] << 8);
            adresa2 += 255 & izvrsniKod[PC++];
            // Both operands are single bytes compared as signed Java bytes, so 0x80 (-128) counts
            // as smaller than 0x01; a timer gives its low byte and a bad address gives 0 and sets
            // flag 0x80.
            byte vrijednost1 = citajBajt(adresa1);
            byte vrijednost2 = citajBajt(adresa2);
            switch (opcode) {
                case 0x30 :
                    // The LD forms push a fresh result, and the AND and OR forms pop the previous
                    // top and combine it, keeping the depth.
                    interniStog.push(vrijednost1 == vrijednost2);
                    break; // LDcc
                case 0x31 :
                    {
                        boolean vrhStoga = interniStog.pop();
                        interniStog.push(vrijednost1 == vrijednost2 && vrhStoga);
                        break;
                    } // ANDcc
                case 0x32 :
                    {
                        boolean vrhStoga = interniStog.pop();
                        interniStog.push(vrijednost1 == vrijednost2 || vrhStoga);
                        break;
                    } // ORcc
                case 0x33 :
                    interniStog.push(vrijednost1 != vrijednost2);
                    break; // LDNcc
                case 0x34 :
                    {
                        boolean vrhStoga = interniStog.pop();
                        interniStog.push(vrijednost1 != vrijednost2 && vrhStoga);
                        break;
                    } // ANDNcc
                case 0x35 :
                    {
                        boolean vrhStoga = interniStog.pop();
                        interniStog.push(vrijednost1 != vrijednost2 || vrhStoga);
                        break;
                    } // ORNcc
                case 0x36 :
                    interniStog.push(vrijednost1 < vrijednost2);
                    break; // LD<
                case 0x37 :
                    {
                        boolean vrhStoga = interniStog.pop();
                        interniStog.push(vrijednost1 < vrijednost2 && vrhStoga);
                        break;
                    } // AND<
                case 0x38 :
                    {
                        boolean vrhStoga = interniStog.pop();
                        interniStog.push(vrijednost1 < vrijednost2 || vrhStoga);
                        break;
                    } // OR<
                case 0x39 :
                    interniStog.push(vrijednost1 > vrijednost2);
                    break; // LD>
                case 0x3a :
                    {
                        boolean vrhStoga = interniStog.pop();
                        interniStog.push(vrijednost1 > vrijednost2 && vrhStoga);
                        break;
                    } // AND>
                case 0x3b :
                    {
                        boolean vrhStoga = interniStog.pop();
                        interniStog.push(vrijednost1 > vrijednost2 || vrhStoga);
                        break;
                    } // OR>
                case 0x3c :
                    interniStog.push(vrijednost1 <= vrijednost2);
                    break; // LD<=
                case 0x3d :
                    {
                        boolean vrhStoga = interniStog.pop();
                        interniStog.push(vrijednost1 <= vrijednost2 && vrhStoga);
                        break;
                    } // AND<=
                case 0x3e :
                    {
                        boolean vrhStoga = interniStog.pop();
                        interniStog.push(vrijednost1 <= vrijednost2 || vrhStoga);
                        break;
                    } // OR<=
                case 0x3f :
                    interniStog.push(vrijednost1 >= vrijednost2);
                    break; // LD>=
                case 0x40 :
                    {
                        boolean vrhStoga = interniStog.pop();
                        interniStog.push(vrijednost1 >= vrijednost2 && vrhStoga);
                        break;
                    } // AND>=
                case 0x41 :
                    {
                        boolean vrhStoga = interniStog.pop();
                        interniStog.push(vrijednost1 >= vrijednost2 || vrhStoga);
                        break;
                    } // OR>=
            }
            return true;
        } else if (opcode >= 0x42 && opcode < 0x60) { // grupa 5
            // Group 5 compares signed 16-bit words, and each operand can be a memory word, an
            // inline immediate or a prefix constant.
            int adresa1 = 0xff00 & (izvrsniKod[PC++] << 8);
            adresa1 += 255 & izvrsniKod[PC++];
            int adresa2 = 0xff00 & (izvrsniKod[PC++] << 8);
            adresa2 += 255 & izvrsniKod[PC++];
            int vrijednost1;
            // With the prefix bit, the whole 16-bit field is the value (0-65535, no sign
            // extension); otherwise bit 0x8000 marks an immediate in the low 15 bits (0x8005 gives
            // 5); otherwise the signed word at the address is read. A variable word holding -1 is
            // therefore not equal to prefix constant 0xFFFF, which is 65535.
            if (arg1Konstanta)
                vrijednost1 = adresa1;
            else {
                if ((adresa1 & 0x8000) == 0x8000)
                    vrijednost1 = adresa1 & 0x7fff;
                else
                    vrijednost1 = citajRijec(adresa1);
            }
            int vrijednost2;
            if (arg2Konstanta)
                vrijednost2 = adresa2;
            else {
                if ((adresa2 & 0x8000) == 0x8000)
                    vrijednost2 = adresa2 & 0x7fff;
                else
                    vrijednost2 = citajRijec(adresa2);
            }
            // Opcodes 0x54-0x5f match no case: their operands are consumed and the stack is left
            // unchanged.
            switch (opcode) {
                case 0x42 :
                    interniStog.push(vrijednost1 == vrijednost2);
                    break; // LDcc
                case 0x43 :
                    {
                        boolean vrhStoga = interniStog.pop();
                        interniStog.push(vrijednost1 == vrijednost2 && vrhStoga);
                        break;
                    } // ANDcc
                case 0x44 :
                    {
                        boolean vrhStoga = interniStog.pop();
                        interniStog.push(vrijednost1 == vrijednost2 || vrhStoga);
                        break;
                    } // ORcc
                case 0x45 :
                    interniStog.push(vrijednost1 != vrijednost2);
                    break; // LDNcc
                case 0x46 :
                    {
                        boolean vrhStoga = interniStog.pop();
                        interniStog.push(vrijednost1 != vrijednost2 && vrhStoga);
                        break;
                    } // ANDNcc
                case 0x47 :
                    {
                        boolean vrhStoga = interniStog.pop();
                        interniStog.push(vrijednost1 != vrijednost2 || vrhStoga);
                        break;
                    } // ORNcc
                case 0x48 :
                    interniStog.push(vrijednost1 < vrijednost2);
                    break; // LD<
                case 0x49 :
                    {
                        boolean vrhStoga = interniStog.pop();
                        interniStog.push(vrijednost1 < vrijednost2 && vrhStoga);
                        break;
                    } // AND<
                case 0x4a :
                    {
                        boolean vrhStoga = interniStog.pop();
                        interniStog.push(vrijednost1 < vrijednost2 || vrhStoga);
                        break;
                    } // OR<
                case 0x4b :
                    interniStog.push(vrijednost1 > vrijednost2);
                    break; // LD>
                case 0x4c :
                    {
                        boolean vrhStoga = interniStog.pop();
                        interniStog.push(vrijednost1 > vrijednost2 && vrhStoga);
                        break;
                    } // AND>
                case 0x4d :
                    {
                        boolean vrhStoga = interniStog.pop();
                        interniStog.push(vrijednost1 > vrijednost2 || vrhStoga);
                        break;
                    } // OR>
                case 0x4e :
                    interniStog.push(vrijednost1 <= vrijednost2);
                    break; // LD<=
                case 0x4f :
                    {
                        boolean vrhStoga = interniStog.pop();
                        interniStog.push(vrijednost1 <= vrijednost2 && vrhStoga);
                        break;
                    } // AND<=
                case 0x50 :
                    {
                        boolean vrhStoga = interniStog.pop();
                        interniStog.push(vrijednost1 <= vrijednost2 || vrhStoga);
                        break;
                    } // OR<=
                case 0x51 :
                    interniStog.push(vrijednost1 >= vrijednost2);
                    break; // LD>=
                case 0x52 :
                    {
                        boolean vrhStoga = interniStog.pop();
                        interniStog.push(vrijednost1 >= vrijednost2 && vrhStoga);
                        break;
                    } // AND>=
                case 0x53 :
                    {
                        boolean vrhStoga = interniStog.pop();
                        interniStog.push(vrijednost1 >= vrijednost2 || vrhStoga);
                        break;
                    } // OR>=
            }
            return true;
        } else if ((opcode & 0xf0) == 0x60) { //grupa 6
            // Group 6 operands are a slot address and a 16-bit constant used as the preset. Timer
            // opcodes expect addresses 0x100-0x1ff and counter opcodes 0x200-0x2ff; any other
            // address indexes outside the arrays and throws.
            int adresa = 0xff00 & (izvrsniKod[PC++] << 8);
            adresa += 255 & izvrsniKod[PC++];
            // The constant is assembled unsigned, 0-65535; the timers compare it with tenths of a
            // second.
            int konstanta = 0xff00 & (izvrsniKod[PC++] << 8);
            konstanta += 255 & izvrsniKod[PC++];
            switch (opcode) {
                case 0x60 : // TON
                    // The slot is created on first use, and the preset and type are rewritten on
                    // every execution, so a timer address reused by another instruction takes that
                    // instruction's settings.
                    if (timeri[adresa - 0x100] == null)
                        timeri[adresa - 0x100] = new OpisTimera();
                    timeri[adresa - 0x100].presetTime = konstanta;
                    timeri[adresa - 0x100].vrstaTimera =
                        OpisTimera.TON;
                    // TON pops its enable; the start time is recorded only when the enable turns
                    // on while the timer is stopped, so holding it on keeps timing, and turning it
                    // off clears the value and bit at once.
                    if (interniStog.pop()) // ako je vrh stoga -- 1
                        {
                            if (!timeri[adresa - 0x100].isCounting) // ako se prethodno nije brojalo, tj. uletilo
                                { // u stanje zapocinjanja brojanja
                                timeri[adresa - 0x100].pocetnoVrijeme =
                                    System.currentTimeMillis();
                            }
                            timeri[adresa - 0x100].isCounting = true;
                        } else { // ako je vrh stoga 0
                            timeri[adresa - 0x100].isCounting = false;
                            timeri[adresa - 0x100].timerValue = 0;
                            timeri[adresa - 0x100].timerBit = false;
                        }
                    break;
                case 0x61 : // TONR
                    if (timeri[adresa - 0x100] == null)
                        timeri[adresa - 0x100] = new OpisTimera();
                    timeri[adresa - 0x100].presetTime = konstanta;
                    timeri[adresa - 0x100].vrstaTimera =
                        OpisTimera.TONR;
                    if (interniStog.pop()) // ako je vrh stoga -- 1
                        {
                            // TONR backdates the start by the accumulated value times 100 ms, so
                            // timing resumes; a value of 30 gives start = now - 3000, and the next
                            // refresh reads 30 and grows. The value kept while paused is the one
                            // last computed by obnoviVrijeme.
                            if (!timeri[adresa - 0x100].isCounting)
                                {
                                timeri[adresa - 0x100].pocetnoVrijeme =
                                    System.currentTimeMillis() - timeri[adresa - 0x100].timerValue * 100;
                            }
                            timeri[adresa - 0x100].isCounting = true;
                        } else { // ako je vrh stoga 0
                            timeri[adresa - 0x100].isCounting = false;
                        }
                    break;
                case 0x62 : // TOF
                    if (timeri[adresa - 0x100] == null)
                        timeri[adresa - 0x100] = new OpisTimera();
                    timeri[adresa - 0x100].presetTime = konstanta;
                    timeri[adresa - 0x100].vrstaTimera =
                        OpisTimera.TOF;
                    // TOF with the enable on stops timing and forces the bit on; with it off,
                    // timing from 0 starts only if the timer was stopped with the bit on, so
                    // repeated off executions do not restart it.
                    if (interniStog.pop()) // ako je vrh stoga -- 1
                        {
                            timeri[adresa - 0x100].isCounting = false;
                            timeri[adresa - 0x100].timerBit = true;
                        } else { // ako je vrh stoga 0
                            if ((!timeri[adresa - 0x100].isCounting && timeri[adresa - 0x100].timerBit)
                                ) {
                                timeri[adresa - 0x100].isCounting = true;
                                timeri[adresa - 0x100].pocetnoVrijeme =
                                    System.currentTimeMillis();
                                timeri[adresa - 0x100].timerValue = 0;
                            }
                        }
                    break;
                case 0x63 : // CTU
                    // CTU expects the reset on top and the count input below it; on the first
                    // execution the reset is popped but ignored.
                    if (counteri[adresa - 0x200] == null)
                        {
                        // The first execution sets the value from the current input (1 if it is
                        // already on) and fixes the preset; later executions never update
                        // presetValue from the constant.
                        counteri[adresa - 0x200] = new OpisCountera();
                        counteri[adresa - 0x200].isCounting = true;
                        counteri[adresa - 0x200].counterBit = false;
                        interniStog.pop(); // stanje reseta se ovdje ne provjerava
                        counteri[adresa - 0x200].stariVrhStoga1 =
                            interniStog.pop();
                        if (counteri[adresa - 0x200].stariVrhStoga1)
                            counteri[adresa - 0x200].currentValue = 1;
                        else
                            counteri[adresa - 0x200].currentValue = 0;
                        counteri[adresa - 0x200].presetValue = konstanta;
                    } else {
                        // dalje se drugi put provjerava reset
                        if (interniStog.pop()) // ako je reset--1
                            {
                            // Reset zeroes the value, clears the bit and still records the input,
                            // so an input held through the reset does not count when the reset is
                            // released.
                            counteri[adresa - 0x200].currentValue = 0;
                            counteri[adresa - 0x200].counterBit = false;
                            counteri[adresa - 0x200].stariVrhStoga1 =
                                interniStog.pop();
                        } else {
                            // Counts only on a rising input, with the value below 32767; in every
                            // other case the input is still popped and recorded, which keeps the
                            // stack balanced and the edge history current.
                            if (counteri[adresa - 0x200].currentValue < 0x7fff && !counteri[adresa - 0x200].stariVrhStoga1)
                                // vrijednost ispod 32767 i prethodno stanje ulaza 0

                                {
                                counteri[adresa - 0x200].stariVrhStoga1 =
                                    interniStog.pop();
                                if (counteri[adresa - 0x200].stariVrhStoga1) {
                                    // With preset 3 and inputs false, true, false, true, false,
                                    // true over six executions, the value steps 0, 1, 1, 2, 2, 3,
                                    // and the bit latches true at 3.
                                    counteri[adresa - 0x200].currentValue++;

                                    if (counteri[adresa - 0x200].currentValue >= counteri[adresa - 0x200].presetValue)
                                        counteri[adresa - 0x200].counterBit =
                                            true;

                                    if (counteri[adresa - 0x200].currentValue > 0x7fff)
                                        counteri[adresa - 0x200].currentValue =
                                            0x7fff;
                                }
                            } else
                                counteri[adresa - 0x200].stariVrhStoga1 =
                                    interniStog.pop();
                        }
                    }
                    break;
                // CTUD pops the reset, then the first input, which counts down on a rise, then the
                // second, which counts up on a rise; the program therefore pushes the up input
                // first, then the down input, then the reset.
                case 0x64 : // CTUD
                    if (counteri[adresa - 0x200] == null) {
                        counteri[adresa - 0x200] = new OpisCountera();
                        counteri[adresa - 0x200].isCounting = true;
                        counteri[adresa - 0x200].counterBit = false;
                        interniStog.pop(); // stanje reseta ne provjeravam.
                        counteri[adresa - 0x200].stariVrhStoga1 =
                            interniStog.pop();
                        counteri[adresa - 0x200].stariVrhStoga2 =
                            interniStog.pop();
                        // The initial value is -1 if the down input is already on, then +1 if the
                        // up input is on, so both on gives 0.
                        if (counteri[adresa - 0x200].stariVrhStoga1)
                            counteri[adresa - 0x200].currentValue = -1;
                        else
                            counteri[adresa - 0x200].currentValue = 0;
                        if (counteri[adresa - 0x200].stariVrhStoga2)
                            counteri[adresa - 0x200].currentValue++;
                        counteri[adresa - 0x200].presetValue = konstanta;
                    } else {
                        boolean reset = interniStog.pop();
                        boolean noviVrhStoga1 = interniStog.pop();
                        boolean noviVrhStoga2 = interniStog.pop();

                        if (reset)
                            {
                            counteri[adresa - 0x200].currentValue = 0;
                            counteri[adresa - 0x200].counterBit = false;
                        } else {
                            // Counts only while the value is strictly between -32767 and 32767.
                            // Down and up are both checked in one execution, so simultaneous rises
                            // cancel, and after each step the bit becomes value >= preset.
                            if (counteri[adresa - 0x200].currentValue < 0x7fff && counteri[adresa - 0x200].currentValue > -0x7fff)
                                // brojanje samo unutar dozvoljenog raspona

                                {
                                if ((!counteri[adresa - 0x200].stariVrhStoga1 && noviVrhStoga1))
                                    {
                                    counteri[adresa - 0x200].currentValue--;
                                    if (counteri[adresa - 0x200].currentValue < counteri[adresa - 0x200].presetValue)
                                        counteri[adresa - 0x200].counterBit =
                                            false;
                                    else
                                        counteri[adresa - 0x200].counterBit =
                                            true;

                                    if (counteri[adresa - 0x200].currentValue < -0x7fff)
                                        counteri[adresa - 0x200].currentValue =
                                            -0x7fff;
                                }
                                if ((!counteri[adresa - 0x200].stariVrhStoga2 && noviVrhStoga2))
                                    {
                                    counteri[adresa - 0x200].currentValue++;

                                    if (counteri[adresa - 0x200].currentValue < counteri[adresa - 0x200].presetValue)
                                        counteri[adresa - 0x200].counterBit =
                                            false;
                                    else
                                        counteri[adresa - 0x200].counterBit =
                                            true;

                                    if (counteri[adresa - 0x200].currentValue > 0x7fff)
                                        counteri[adresa - 0x200].currentValue =
                                            0x7fff;
                                }
                            }
                        }
                        // Both inputs are stored unconditionally, including on reset, so the next
                        // execution detects edges against this one.
                        counteri[adresa - 0x200].stariVrhStoga1 = noviVrhStoga1;
                        counteri[adresa - 0x200].stariVrhStoga2 = noviVrhStoga2;
                    }
                    break;

                case 0x65 : // CTD
                    // CTD expects the load input on top and the count input below. On the first
                    // execution the value starts at the preset, or at preset - 1 if the input is
                    // already on.
                    if (counteri[adresa - 0x200] == null) {
                        counteri[adresa - 0x200] = new OpisCountera();
                        counteri[adresa - 0x200].isCounting = true; // ovdje to nije nuzno
                        interniStog.pop(); // load = 0
                        counteri[adresa - 0x200].stariVrhStoga1 =
                            interniStog.pop();
                        if (counteri[adresa - 0x200].stariVrhStoga1)
                            counteri[adresa - 0x200].currentValue =
                                konstanta - 1;
                        else
                            {
                            counteri[adresa - 0x200].currentValue = konstanta;
                        } 
                        counteri[adresa - 0x200].presetValue = konstanta;
                    } else {
                        if (interniStog.pop()) // ako je load--1
                            {
                            // Load restores the value to this instruction's constant, clears the
                            // bit and records the input.
                            counteri[adresa - 0x200].currentValue = konstanta;
                            counteri[adresa - 0x200].counterBit = false;
                            counteri[adresa - 0x200].stariVrhStoga1 =
                                interniStog.pop();
                        } else {
                            // Counts down on a rising input while the value is not negative; the
                            // bit is set exactly when 0 is reached. With preset 2, two rises give
                            // 1 and then 0 with the bit on, and a further rise at 0 goes to -1 and
                            // is clamped back to 0.
                            if (counteri[adresa - 0x200].currentValue >= 0 && !counteri[adresa - 0x200].stariVrhStoga1)
                                // vrijednost nije negativna i prethodno stanje ulaza 0

                                {
                                counteri[adresa - 0x200].stariVrhStoga1 =
                                    interniStog.pop();
                                if (counteri[adresa - 0x200].stariVrhStoga1)
                                    {
                                    counteri[adresa - 0x200].currentValue--;
                                    if (counteri[adresa - 0x200].currentValue == 0)
                                        counteri[adresa - 0x200].counterBit =
                                            true; // brojac je dosao do nule
                                    if (counteri[adresa - 0x200].currentValue < 0)
                                        counteri[adresa - 0x200].currentValue =
                                            0;
                                }
                            } else
                                counteri[adresa - 0x200].stariVrhStoga1 =
                                    interniStog.pop();
                        }
                    }
                    break;
            }

            return true;
        } else if ((opcode & 0xf0) == 0x70) { // grupa 7
            // Group 7 operands are a source and a destination address; check only peeks, so the
            // enable stays on the stack for the instructions that follow, and the operands are
            // consumed before it.
            int inW = 0;
            byte inB = 0;
            int adresa1 = 0xff00 & (izvrsniKod[PC++] << 8);
            adresa1 += 255 & izvrsniKod[PC++];
            int adresa2 = 0xff00 & (izvrsniKod[PC++] << 8);
            adresa2 += 255 & izvrsniKod[PC++];
            if (!interniStog.check())
                return true;
            // Byte sources (MOVEB, ANDB, ORB, XORB) take the low 8 bits of the field when it is a
            // prefix constant or carries 0x8000 (0x80FF gives -1). Word sources sign-extend a
            // prefix constant (0xFFFF gives -1) or take the low 15 bits of an 0x8000 immediate.
            if (opcode == 0x74 || opcode == 0x76 || opcode == 0x77 || opcode == 0x78) // ove naredbe imaju byte parametar a ne word
                if (arg1Konstanta)
                    inB = (byte) adresa1;
                else {
                    if ((adresa1 & 0x8000) == 0x8000)
                        inB = (byte) adresa1;
                    else
                        inB = citajBajt(adresa1);
                }
            else if (arg1Konstanta)
                inW = (short) adresa1;
            else {
                if ((adresa1 & 0x8000) == 0x8000)
                    inW = adresa1 & 0x7fff;
                else
                    inW = citajRijec(adresa1);
            }
            // Flags in SMReg[1] (address 9): 0x01 zero, 0x02 overflow, 0x04 negative, 0x08
            // division by zero, and 0x40 and 0x80 from other paths. These instructions only OR
            // flags in and never clear them. The destination is always memory at adresa2, with no
            // constant handling.
            switch (opcode) {
                case 0x70 : // +I
                    {
                        // Zero and negative are judged from the stored word read back, and
                        // overflow from comparing the int result with its short cast; 32767 + 1
                        // stores 0x8000, which reads as -32768 and sets both 0x04 and 0x02.
                        int broj = citajRijec(adresa2);
                        pisiRijec(broj + inW, adresa2);
                        if (citajRijec(adresa2) == 0)
                            SMReg[1] |= 0x01;
                        if (citajRijec(adresa2) < 0)
                            SMReg[1] |= 0x04;
                        if (broj + inW != (short) (broj + inW))
                            SMReg[1] |= 0x02;
                        break;
                    }
                case 0x71 : // -I
                    {
                        int broj = citajRijec(adresa2);
                        pisiRijec(broj - inW, adresa2);
                        if (citajRijec(adresa2) == 0)
                            SMReg[1] |= 0x01;
                        if (citajRijec(adresa2) < 0)
                            SMReg[1] |= 0x04;
                        if (broj - inW != (short) (broj - inW))
                            SMReg[1] |= 0x02;
                        break;
                    }
                case 0x72 : // *I
                    {
                        int broj = citajRijec(adresa2);
                        pisiRijec(broj * inW, adresa2);
                        if (citajRijec(adresa2) == 0)
                            SMReg[1] |= 0x01;
                        if (citajRijec(adresa2) < 0)
                            SMReg[1] |= 0x04;
                        if (broj * inW != (short) (broj * inW))
                            SMReg[1] |= 0x02;
                        break;
                    }
                case 0x73 : // /I
                    {
                        // Division by zero sets 0x08 and returns before the destination is read or
                        // written.
                        if (inW == 0) {
                            SMReg[1] |= 0x08;
                            return true;
                        }
                        int broj = citajRijec(adresa2);
                        // Java int division truncates toward zero, so -7 / 2 stores -3; only
                        // -32768 / -1 = 32768 overflows the word.
                        pisiRijec(broj / inW, adresa2);
                        if (citajRijec(adresa2) == 0)
                            SMReg[1] |= 0x01;
                        if (citajRijec(adresa2) < 0)
                            SMReg[1] |= 0x04;
                        if (broj / inW != (short) (broj / inW))
                            SMReg[1] |= 0x02;
                        break;
                    }
                // For MOVEB and MOVEW the zero flag comes from the source value; pisiRijec keeps
                // only the low 16 bits of inW.
                case 0x74 : // MOVEB
                    pisiBajt(inB, adresa2);
                    if (inB == 0)
                        SMReg[1] |= 0x01;
                    break;
                case 0x75 : // MOVEW
                    pisiRijec(inW, adresa2);
                    if (inW == 0)
                        SMReg[1] |= 0x01;
                    break;
                case 0x76 : // ANDB
                    // The logic instructions read the destination, combine it with the source and
                    // write it back; the zero flag comes from reading the stored result again.
                    pisiBajt((byte) (inB & citajBajt(adresa2)), adresa2);
                    if (citajBajt(adresa2) == 0)
                        SMReg[1] |= 0x01;
                    break;
                case 0x77 : // ORB
                    pisiBajt((byte) (inB | citajBajt(adresa2)), adresa2);
                    if (citajBajt(adresa2) == 0)
                        SMReg[1] |= 0x01;
                    break;
                case 0x78 : // XORB
                    pisiBajt((byte) (inB ^ citajBajt(adresa2)), adresa2);
                    if (citajBajt(adresa2) == 0)
                        SMReg[1] |= 0x01;
                    break;
                case 0x79 : // ANDW
                    pisiRijec(inW & citajRijec(adresa2), adresa2);
                    if (citajRijec(adresa2) == 0)
                        SMReg[1] |= 0x01;
                    break;
                case 0x7a : // ORW
                    pisiRijec(inW | citajRijec(adresa2), adresa2);
                    if (citajRijec(adresa2) == 0)
                        SMReg[1] |= 0x01;
                    break;
                case 0x7b : // XORW
                    pisiRijec(inW ^ citajRijec(adresa2), adresa2);
                    if (citajRijec(adresa2) == 0)
                        SMReg[1] |= 0x01;
                    break;
            }
            return true;
        } else if ((opcode & 0xf0) == 0x80) { //grupa 8
            // Group 8 takes a single address and acts only when the peeked top is true, leaving
            // that top in place.
            int adresa = 0xff00 & (izvrsniKod[PC++] << 8);
            adresa += 255 & izvrsniKod[PC++];
            if (!interniStog.check())
                return true;
            switch (opcode) {
                case (byte) 0x80 : // INCB
                    {
                        byte bajt = citajBajt(adresa);
                        // Byte comparisons are signed, hence (byte) 0xff; incrementing 0xFF wraps
                        // to 0, so zero and overflow (0x03) are set together.
                        if (bajt == (byte) 0xff)
                            SMReg[1] |= 0x03;
                        pisiBajt((byte) (bajt + 1), adresa);
                        break;
                    }
                case (byte) 0x81 : // DECB
                    {
                        byte bajt = citajBajt(adresa);
                        // Decrementing 1 sets the zero flag, and decrementing 0 wraps to 0xFF and
                        // sets the overflow flag.
                        if (bajt == 0x01)
                            SMReg[1] |= 0x01;
                        if (bajt == 0x00)
                            SMReg[1] |= 0x02;
                        pisiBajt((byte) (bajt - 1), adresa);
                        break;
                    }
                case (byte) 0x82 : // INCW
                    {
                        // The flags come from the int result before truncation, so 32767 + 1 =
                        // 32768 sets overflow but not negative, even though the stored word reads
                        // back as -32768.
                        int broj = citajRijec(adresa);
                        pisiRijec(broj + 1, adresa);
                        broj += 1;
                        if (broj != (short) broj)
                            SMReg[1] |= 0x02;
                        if (broj == 0)
                            SMReg[1] |= 0x01;
                        if (broj < 0)
                            SMReg[1] |= 0x04;
                        break;
                    }
                case (byte) 0x83 : // DECW
                    {
                        int broj = citajRijec(adresa);
                        pisiRijec(broj - 1, adresa);
                        broj -= 1;
                        if (broj != (short) broj)
                            SMReg[1] |= 0x02;
                        if (broj == 0)
                            SMReg[1] |= 0x01;
                        if (broj < 0)
                            SMReg[1] |= 0x04;
                        break;
                    }
                case (byte) 0x84 : // INVB
                    {
                        // Inversion sets the zero flag only when the result is 0, as for an input
                        // of 0xFF or 0xFFFF.
                        byte bajt = citajBajt(adresa);
                        pisiBajt((byte) ~bajt, adresa);
                        bajt = (byte) ~bajt;
                        if (bajt == 0)
                            SMReg[1] |= 0x01;
                        break;
                    }
                case (byte) 0x85 : // INVW
                    {
                        int broj = citajRijec(adresa);
                        pisiRijec(~broj, adresa);
                        broj = ~broj;
                        if (broj == 0)
                            SMReg[1] |= 0x01;
                        break;
                    }
                case (byte) 0x86 : //IBCD
                    {
                        // Reads the word as four 4-bit decimal digits; 0x1234 (read as 4660)
                        // becomes 1234. Each nibble is masked before shifting, so the sign of the
                        // word does not matter, and a nibble of 10 or more sets 0x40 and leaves
                        // the word unchanged.
                        int BCDzapis = citajRijec(adresa);
                        byte znam1 = (byte) ((BCDzapis & 0xf000) >> 12);
                        byte znam2 = (byte) ((BCDzapis & 0x0f00) >> 8);
                        byte znam3 = (byte) ((BCDzapis & 0x00f0) >> 4);
                        byte znam4 = (byte) ((BCDzapis & 0x000f));
                        if (znam1 >= 10 || znam2 >= 10 || znam3 >= 10 || znam4 >= 10)
                            {
                            SMReg[1] |= 0x40;
                            return true;
                        } else {
                            int vrijednost =
                                (znam1) * 1000 + (znam2) * 100 + (znam3) * 10 + znam4;
                            pisiRijec(vrijednost, adresa);
                        }
                        break;
                    }
                case (byte) 0x87 : // BCDI
                    {
                        // The reverse conversion: 1234 becomes 0x1234 (4660); a value outside
                        // 0-9999 sets 0x40 and leaves the word unchanged. The digits land in
                        // separate nibbles, so adding them equals ORing them.
                        int vrijednost = citajRijec(adresa);
                        if (vrijednost < 0 | vrijednost > 9999)
                            {
                            SMReg[1] |= 0x40;
                            return true;
                        }
                        int znam4 = vrijednost % 10;
                        vrijednost /= 10;
                        int znam3 = (vrijednost % 10) << 4;
                        vrijednost /= 10;
                        int znam2 = (vrijednost % 10) << 8;
                        vrijednost /= 10;
                        int znam1 = (vrijednost % 10) << 12;
                        int BCDzapis = znam4 + znam3 + znam2 + znam1;
                        pisiRijec(BCDzapis, adresa);
                        break;
                    }
            }
            return true;
        } else if ((opcode & 0xf0) == 0x90) { // grupa 9
            // Group 9 operands are an address and a shift count N from the third operand byte; the
            // action depends on the peeked top, as in group 8.
            int adresa = 0xff00 & (izvrsniKod[PC++] << 8);
            adresa += 255 & izvrsniKod[PC++];
            int N = 255 & izvrsniKod[PC++];
            if (!interniStog.check())
                return true;
            switch (opcode) {
                case (byte) 0x90 : // SRB
                    {
                        // Right shifts mask to an unsigned value first, so zeros shift in: 0x80 >>
                        // 1 gives 0x40. Left shifts drop bits beyond 8 or 16, so 0x81 << 1 stores
                        // 0x02.
                        int t = (255 & citajBajt(adresa));
                        t >>= N;
                        pisiBajt((byte) t, adresa);
                        if ((byte) t == 0)
                            SMReg[1] |= 0x01;
                        break;
                    }
                case (byte) 0x91 : // SLB
                    {
                        int t = (255 & citajBajt(adresa)) << N;
                        pisiBajt((byte) t, adresa);
                        if ((byte) t == 0)
                            SMReg[1] |= 0x01;
                        break;
                    }
                case (byte) 0x92 : // SRW
                    {
                        int t = (0xffff & citajRijec(adresa));
                        t >>= N;
                        pisiRijec(t, adresa);
                        if (t == 0)
                            SMReg[1] |= 0x01;
                        break;
                    }
                case (byte) 0x93 : // SLW
                    {
                        int t = 0xffff & (citajRijec(adresa) << N);
                        pisiRijec(t, adresa);
                        if (t == 0)
                            SMReg[1] |= 0x01;
                        break;
                    }
                case (byte) 0x94 : // RRB
                    {
                        int t = (255 & citajBajt(adresa));
                        // Rotates reduce N modulo the width; with N = 0 the shifted-out copy falls
                        // beyond bit 7 and is lost in the cast, leaving the byte unchanged.
                        // Rotating 0x81 right by 1 gives 0x40 | 0x4080, and the cast yields 0xC0.
                        N %= 8;
                        pisiBajt((byte) ((t >>> N) | (t << (8 - N))), adresa);
                        if ((byte) ((t >>> N) | (t << (8 - N))) == 0)
                            SMReg[1] |= 0x01;
                        break;
                    }
                case (byte) 0x95 : // RLB
                    {
                        int t = (255 & citajBajt(adresa));
                        N %= 8;
                        pisiBajt((byte) ((t << N) | (t >>> (8 - N))), adresa);
                        if ((byte) ((t << N) | (t >>> (8 - N))) == 0)
                            SMReg[1] |= 0x01;
                        break;
                    }
                case (byte) 0x96 : // RRW
                    {
                        int t = (0xffff & citajRijec(adresa));
                        N %= 16;
                        // The 0xffff mask after the OR discards bits pushed above bit 15, so
                        // rotating 0x8001 right by 1 gives 0xC000.
                        pisiRijec(
                            (0xffff & ((t >>> N) | (t << (16 - N)))),
                            adresa);
                        if ((0xffff & ((t >>> N) | (t << (16 - N)))) == 0)
                            SMReg[1] |= 0x01;
                        break;
                    }
                case (byte) 0x97 : // RLW
                    {
                        int t = (0xffff & citajRijec(adresa));
                        N %= 16;
                        pisiRijec(
                            (0xffff & ((t << N) | (t >>> (16 - N)))),
                            adresa);
                        if ((0xffff & ((t << N) | (t >>> (16 - N)))) == 0)
                            SMReg[1] |= 0x01;
                        break;
                    }
            }
            return true;
        } else if (opcode == (byte) 0xb0) {
            // The jump target is an absolute byte offset into izvrsniKod and must point at an
            // opcode or prefix byte; the jump is taken only when the peeked top is true, and that
            // value stays on the stack.
            int offset = 0xff00 & (izvrsniKod[PC++] << 8);
            offset += 255 & izvrsniKod[PC++];
            if (!interniStog.check())
                return true;
            PC = offset;
            return true;
        } else if (opcode == (byte) 0xa0)
            return false;
        else
            System.err.println(
                "Interna greska #012: molim slati mejl na podrska@quarevio.example");

        // An unknown opcode prints an internal error to standard error and returns true having
        // consumed only the opcode (and any prefix), so the next byte is decoded as a new opcode.
        return true;
    }

    /**
     * Cita bajt na zadanoj memorijskoj lokaciji
     * @param adresa memorijska lokacija s koje se cita
     * @return podatak procitan s memorijske lokacije
     */
    private byte citajBajt(int adresa) {
        // Bit 0x4000 makes the address indirect: the word at the low 14 bits is used as the real
        // address. If VReg[0..1] (address 1024) holds 0x0405, then 0x4400 reads VReg[5]; an
        // address found that way that also has 0x4000 set recurses again.
        if ((adresa & 0x4000) == 0x4000)
            return citajBajt(citajRijec(adresa & 0x3fff));
        // Gaps in the map (2-3, 6-7, 11-255, 768-1023 and above 3071) fall through to the error
        // branch.
        if (adresa == 0 || adresa == 1)
            return IReg[adresa];
        else if (adresa == 4 || adresa == 5)
            return QReg[adresa - 4];
        else if (adresa >= 8 && adresa <= 10)
            return SMReg[adresa - 8];
        else if (adresa >= 1024 && adresa <= 3071)
            return VReg[adresa - 1024];
        else if (adresa >= 256 && adresa <= 511)
            {
            // A timer is refreshed and gives only its low byte; a value of 300 (0x012C) reads as
            // 0x2C. Counters likewise give their low byte.
            if (timeri[adresa - 0x100] != null) {
                timeri[adresa - 0x100].obnoviVrijeme();
                return (byte) timeri[adresa - 0x100].timerValue;
            } else
                return 0;
        } else if (adresa >= 512 && adresa <= 767) {
            if (counteri[adresa - 0x200] != null)
                return (byte) counteri[adresa - 0x200].currentValue;
            else
                return 0;
        } else {
            // A bad address sets flag 0x80 and returns 0 instead of throwing, so the instruction
            // goes on with a zero operand.
            SMReg[1] |= 0x80;
            return 0;
        }
    }

    /**
     * Cita zadani bit na memorijskoj lokaciji
     * @param adresa adresa memorije s koje se cita
     * @param brojBita redni broj bita koji se cita, pocevsi od 0, zdesna ulijevo
     * @return procitani bit
     */
    public boolean citajBit(int adresa, int brojBita) {

        byte bajt;

        // Timer and counter addresses return their status bit and ignore brojBita; every other
        // address is read as a byte through citajBajt, including indirect ones.
        if (adresa >= 256 && adresa <= 511)
            {
            if (timeri[adresa - 0x100] != null) {
                timeri[adresa - 0x100].obnoviVrijeme();
                return timeri[adresa - 0x100].timerBit;
            } else
                return false;
        } else if (adresa >= 512 && adresa <= 767) {
            if (counteri[adresa - 0x200] != null)
                return counteri[adresa - 0x200].counterBit;
            else
                return false;
        } else {
            bajt = citajBajt(adresa);
            // The shift is arithmetic on a signed byte, but only the lowest bit is kept, so bit 7
            // of 0x80 reads correctly as true.
            if (((bajt >> brojBita) & 1) == 1)
                return true;
            else
                return false;
        }
    }

    /**
     * Cita rijec na memorijskoj lokaciji
     * @param adresa adresa memorijske lokacije s koje se cita
     * @return procitana rijec
     */
    private int citajRijec(int adresa) {
        // Uses the same 0x4000 indirection as citajBajt: the pointer word is read first, then the
        // word at the address it holds.
        if ((adresa & 0x4000) == 0x4000)
            return citajRijec(citajRijec(adresa & 0x3fff));
        // Timers and counters return their full value rather than two bytes; a timer at 300 gives
        // 300 here but 44 through citajBajt.
        if (adresa >= 256 && adresa <= 511)
            {
            if (timeri[adresa - 0x100] != null) {
                timeri[adresa - 0x100].obnoviVrijeme();
                return timeri[adresa - 0x100].timerValue;
            } else
                return 0;
        } else if (adresa >= 512 && adresa <= 767) {
            if (counteri[adresa - 0x200] != null)
                return counteri[adresa - 0x200].currentValue;
            else
                return 0;
        }
        // Words are big-endian: the high byte is at adresa and the low byte at adresa+1. Bytes
        // 0x01 0x02 give 258; a word at 3071 would need byte 3072, which sets flag 0x80 and
        // contributes 0.
        int rijec;
        // NAPOMENA: rijec se tumaci kao broj s predznakom, pa pozitivne
        // vrijednosti ne prelaze 128*256
        byte bajt = citajBajt(adresa);
        // A negative high byte keeps its sign-extended upper bits through the ~255 mask, so bytes
        // 0xFF 0xFE give -2; a non-negative one is masked to 0xff00.
        if (bajt < 0) {
            // sign extension
            rijec = ((~255) & (bajt << 8));
            rijec += 255 & citajBajt(adresa + 1);
        } else {
            rijec = 0xff00 & (bajt << 8);
            rijec += 255 & citajBajt(adresa + 1);
        }
        return rijec;
    }

    /**
     * Pise bajt na zadanu memorijsku lokaciju
     * @param bajt bajt koji se pise u memoriju
     * @param adresa lokacija na koju se pise bajt
     */
    private void pisiBajt(byte bajt, int adresa) {
        // Indirect writes resolve the real destination from the word at the low 14 bits, exactly
        // as reads do.
        if ((adresa & 0x4000) == 0x4000) {
            pisiBajt(bajt, citajRijec(adresa & 0x3fff));
            return;
        }
        // Only inputs, outputs, special bytes and variables are writable; timer and counter
        // addresses and the gaps only set flag 0x80. Writing addresses 8-10 overwrites the flag
        // bytes themselves.
        if (adresa == 0 || adresa == 1)
            IReg[adresa] = bajt;
        else if (adresa == 4 || adresa == 5)
            QReg[adresa - 4] = bajt;
        else if (adresa >= 8 && adresa <= 10)
            SMReg[adresa - 8] = bajt;
        else if (adresa >= 1024 && adresa <= 3071)
            VReg[adresa - 1024] = bajt;
        else
            SMReg[1] |= 0x80; // nedozvoljena adresa
    }

    /**
     * Pise zadani bit u zadanu memorijsku lokaciju
     * @param bit bit koji se upisuje na memorijsku lokaciju
     * @param adresa memorijska lokacija na koju se upisuje bit
     * @param brojBita redni broj bita na koji se upisuje
     */
    public void pisiBit(boolean bit, int adresa, int brojBita) {
        // For bit 7 the byte mask becomes (byte) 0x80 = -128 and ~mask is 0x7f once narrowed, so
        // the high bit sets and clears correctly; clearing bit 2 of 0x0F gives 0x0B.
        byte mask = 1;
        mask <<= brojBita;
        byte bajt = citajBajt(adresa);
        if (bit)
            bajt |= mask;
        else
            bajt &= ~mask;
        pisiBajt(bajt, adresa);
    }

    /**
     * Pise rijec u zadanu memorijsku lokaciju
     * @param rijec rijec koja se upisuje u memoriju
     * @param adresa adresa memorijske lokacije na koju se pise rijec 
     */
    private void pisiRijec(int rijec, int adresa) {
        // Indirect addresses resolve once here, and the two byte writes then go to the resolved
        // address and the one after it.
        if ((adresa & 0x4000) == 0x4000) {
            pisiRijec(rijec, citajRijec(adresa & 0x3fff));
            return;
        }
        byte bajt;
        // The high byte goes to adresa and the low byte to adresa+1, and bits above 16 are lost:
        // 0x1234 stores 0x12 then 0x34, while 70000 (0x11170) stores 0x11 and 0x70, which reads
        // back as 4464.
        bajt = (byte) (0xff & (rijec >> 8));
        pisiBajt(bajt, adresa);
        bajt = (byte) rijec;
        pisiBajt(bajt, adresa + 1);

    }

}
