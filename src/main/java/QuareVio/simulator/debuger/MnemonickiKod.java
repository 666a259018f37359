/*
 * Turns a compiled byte program into readable instruction lines for a debugger view and tracks
 * which line is highlighted. The constructor walks the bytes one instruction at a time through
 * procitajNaredbu, which formats one line and leaves the start of the next instruction in
 * novaPozicija. Each line is stored with its byte offset. postaviAktivnuNaredbu uses that offset
 * to pick the highlighted row, and poljeStringova renders every row as an HTML string with the
 * highlighted one in red. Register names and hex text come from imeRegistra, adresaURegistru and
 * hexPrikaz.
 */
package QuareVio.simulator.debuger;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Needed because the list is a raw LinkedList, so the add calls are unchecked.
 */
@SuppressWarnings("unchecked")
public class MnemonickiKod {

    /**
     * Holds Redak rows in program order, so a row's list index is also its display index in
     * poljeStringova.
     */
    private LinkedList listaNaredbi;
    /**
     * Index of the highlighted row, or -1 for none; it is compared directly against list indexes
     * when rendering.
     */
    public int pofarbaniRedak;
    /**
     * Written as a side effect of procitajNaredbu and read back by the constructor, so the two
     * must run in that order for each instruction.
     */
    private int novaPozicija;  /* pozicija sljedece naredbe */

    /**
     * Precondition: a 0xa0 byte must appear at the start of some instruction, otherwise the loop
     * runs past the end of the array.
     */
    public MnemonickiKod(byte[] izvrsniKod) {
        int pos = 0;

	listaNaredbi = new LinkedList();
	while (izvrsniKod[pos] != (byte)0xa0) {
	    /* procitaj naredbu i dodaj
	       u globalnu listu naredbi */
	    String zapisNaredbe = procitajNaredbu(izvrsniKod, pos);
	    listaNaredbi.add(new Redak(zapisNaredbe, pos));

	    // Jumps over the prefix, opcode and argument bytes just decoded, so the loop condition
	    // always tests an instruction's first byte.
	    pos = novaPozicija;
	};
	
	/* pridodaj i zadnju naredbu */
	listaNaredbi.add(new Redak(hexPrikaz(pos) + ": END", pos));
	// The END row is added with its own offset, so postaviAktivnuNaredbu can also highlight the
	// end of the program.
	pofarbaniRedak = -1;
    }

    public String[] poljeStringova() {
	String[] polje;
	Redak redak;
	int brojElemenata = listaNaredbi.size();

	// The result has one entry per row, END included.
	polje = new String[brojElemenata];

	for(int i = 0; i < brojElemenata; i++) {
	    redak = (Redak)listaNaredbi.get(i);
	    // Each entry starts with "<html>" so Swing components render the markup; that is also why
	    // the mnemonics escape < and > as entities.
	    if (i == pofarbaniRedak)
		polje[i] = "<html><b><font color=#ff0000>" + redak.zapisNaredbe;
	    else
		polje[i] = "<html>" + redak.zapisNaredbe;
	}

	return polje;
    }

    /* trazi naredbu s zadanim offsetom
       i po potrebi promijeni boju naredbe */
    public void postaviAktivnuNaredbu(int offset) {
        // Clears the old highlight first, so a failed lookup leaves no row highlighted.
        pofarbaniRedak = -1;
        if (offset == -1)
	    return;

	for(ListIterator li = listaNaredbi.listIterator(0); li.hasNext(); ) {
	    Redak redak = (Redak)li.next();
	    if (redak.offset == offset) {
		// After next(), previousIndex() is the index of the row just returned.
		pofarbaniRedak = li.previousIndex();
		break;
	    };
	};

	// Reached when no row has the given offset, for example an offset inside an instruction's
	// argument bytes.
	if (pofarbaniRedak == -1)
	    System.err.println("Interna greska #003: " +
			       "molim slati mejl na podrska@quarevio.example");
    }


    private String procitajNaredbu(byte[] izvrsniKod, int pos) {
        boolean arg1Konstanta = false;
	boolean arg2Konstanta = false;
	byte opcode;

        // Starts at the instruction's first byte; the instruction's address text uses this
        // position, prefix included.
        novaPozicija = pos;
	String adresaRetka = hexPrikaz(pos);
	String zapisNaredbe = adresaRetka + ": ";

	
	/* obradi prefix */
	if (izvrsniKod[novaPozicija] == (byte)0xf1) {
	    // Prefix 0xf1 marks the first argument as a literal, 0xf2 the second, and 0xf3 both; only
	    // the two-operand group below reads these flags.
	    arg1Konstanta = true;
	    novaPozicija++;
	} else if (izvrsniKod[novaPozicija] == (byte)0xf2) {
	    arg2Konstanta = true;
	    novaPozicija++;
	} else if (izvrsniKod[novaPozicija] == (byte)0xf3) {
	    arg1Konstanta = true;
	    arg2Konstanta = true;
	    novaPozicija++;
	};
	
	/* procitaj operacijski kod naredbe */
	opcode = izvrsniKod[novaPozicija++];
	// An unknown opcode only logs error #004; argument decoding still runs, chosen by the high
	// nibble.
	switch(opcode) {
	    case (byte)0x80: zapisNaredbe += "INCB "; break;
	    case (byte)0x81: zapisNaredbe += "DECB "; break;
	    case (byte)0x82: zapisNaredbe += "INCW "; break;
	    case (byte)0x83: zapisNaredbe += "DECW "; break;
	    case (byte)0x84: zapisNaredbe += "INVB "; break;
	    case (byte)0x85: zapisNaredbe += "INVW "; break;
	    case (byte)0x86: zapisNaredbe += "BCDI "; break;
	    case (byte)0x87: zapisNaredbe += "IBCD "; break;
	    case (byte)0x90: zapisNaredbe += "SRB "; break;
	    case (byte)0x91: zapisNaredbe += "SLB "; break;
	    case (byte)0x92: zapisNaredbe += "SRW "; break;
	    case (byte)0x93: zapisNaredbe += "SLW "; break;
	    case (byte)0x94: zapisNaredbe += "RRB "; break;
	    case (byte)0x95: zapisNaredbe += "RLB "; break;
	    case (byte)0x96: zapisNaredbe += "RRW "; break;
	    case (byte)0x97: zapisNaredbe += "RLW "; break;
	    case (byte)0x00: zapisNaredbe += "LD "; break;
	    case (byte)0x01: zapisNaredbe += "A "; break;
	    case (byte)0x02: zapisNaredbe += "O "; break;
	    case (byte)0x03: zapisNaredbe += "LDN "; break;
	    case (byte)0x04: zapisNaredbe += "AN "; break;
	    case (byte)0x05: zapisNaredbe += "ON "; break;
	    case (byte)0x06: zapisNaredbe += "LDI "; break;
	    case (byte)0x07: zapisNaredbe += "AI "; break;
	    case (byte)0x08: zapisNaredbe += "OI "; break;
	    case (byte)0x09: zapisNaredbe += "LDNI "; break;
	    case (byte)0x0a: zapisNaredbe += "ANI "; break;
	    case (byte)0x0b: zapisNaredbe += "ONI "; break;
	    case (byte)0x0c: zapisNaredbe += "= "; break;
	    case (byte)0x0d: zapisNaredbe += "=I "; break;
	    case (byte)0x10: zapisNaredbe += "NOT"; break;
	    case (byte)0x11: zapisNaredbe += "EU"; break;
	    case (byte)0x12: zapisNaredbe += "ED"; break;
	    case (byte)0x13: zapisNaredbe += "NOP"; break;
	    case (byte)0x20: zapisNaredbe += "S "; break;
	    case (byte)0x21: zapisNaredbe += "R "; break;
	    case (byte)0x22: zapisNaredbe += "SI "; break;
	    case (byte)0x23: zapisNaredbe += "RI "; break;
	    case (byte)0x30: zapisNaredbe += "LDB= "; break;
	    case (byte)0x31: zapisNaredbe += "AB= "; break;
	    case (byte)0x32: zapisNaredbe += "OB= "; break;
	    case (byte)0x33: zapisNaredbe += "LDB&lt;&gt; "; break;
	    case (byte)0x34: zapisNaredbe += "AB&lt;&gt; "; break;
	    case (byte)0x35: zapisNaredbe += "OB&lt;&gt; "; break;
	    case (byte)0x36: zapisNaredbe += "LDB&lt; "; break;
	    case (byte)0x37: zapisNaredbe += "AB&lt; "; break;
	    case (byte)0x38: zapisNaredbe += "OB&lt; "; break;
	    case (byte)0x39: zapisNaredbe += "LDB&gt; "; break;
	    case (byte)0x3a: zapisNaredbe += "AB&gt; "; break;
	    case (byte)0x3b: zapisNaredbe += "OB&gt; "; break;
	    case (byte)0x3c: zapisNaredbe += "LDB&lt;= "; break;
	    case (byte)0x3d: zapisNaredbe += "AB&lt;= "; break;
	    case (byte)0x3e: zapisNaredbe += "OB&lt;= "; break;
	    case (byte)0x3f: zapisNaredbe += "LDB&gt;= "; break;
	    case (byte)0x40: zapisNaredbe += "AB&gt;= "; break;
	    case (byte)0x41: zapisNaredbe += "OB&gt;= "; break;
	    case (byte)0x42: zapisNaredbe += "LDW= "; break;
	    case (byte)0x43: zapisNaredbe += "AW= "; break;
	    case (byte)0x44: zapisNaredbe += "OW= "; break;
	    case (byte)0x45: zapisNaredbe += "LDW&lt;&gt; "; break;
	    case (byte)0x46: zapisNaredbe += "AW&lt;&gt; "; break;
	    case (byte)0x47: zapisNaredbe += "OW&lt;&gt; "; break;
	    case (byte)0x48: zapisNaredbe += "LDW&lt; "; break;
	    case (byte)0x49: zapisNaredbe += "AW&lt; "; break;
	    case (byte)0x4a: zapisNaredbe += "OW&lt; "; break;
	    case (byte)0x4b: zapisNaredbe += "LDW&gt; "; break;
	    case (byte)0x4c: zapisNaredbe += "AW&gt; "; break;
	    case (byte)0x4d: zapisNaredbe += "OW&gt; "; break;
	    case (byte)0x4e: zapisNaredbe += "LDW&lt;= "; break;
	    case (byte)0x4f: zapisNaredbe += "AW&lt;= "; break;
	    case (byte)0x50: zapisNaredbe += "OW&lt;= "; break;
	    case (byte)0x51: zapisNaredbe += "LDW&gt;= "; break;
	    case (byte)0x52: zapisNaredbe += "AW&gt;= "; break;
	    case (byte)0x53: zapisNaredbe += "OW&gt;= "; break;
	    case (byte)0x60: zapisNaredbe += "TON "; break;
	    case (byte)0x61: zapisNaredbe += "TONR "; break;
	    case (byte)0x62: zapisNaredbe += "TOF "; break;
	    case (byte)0x63: zapisNaredbe += "CTU "; break;
	    case (byte)0x64: zapisNaredbe += "CTUD "; break;
	    case (byte)0x65: zapisNaredbe += "CTD "; break;
	    case (byte)0x70: zapisNaredbe += "+I "; break;
	    case (byte)0x71: zapisNaredbe += "-I "; break;
	    case (byte)0x72: zapisNaredbe += "*I "; break;
	    case (byte)0x73: zapisNaredbe += "/I "; break;
	    case (byte)0x74: zapisNaredbe += "MOVB "; break;
	    case (byte)0x75: zapisNaredbe += "MOVW "; break;
	    case (byte)0x76: zapisNaredbe += "ANDB "; break;
	    case (byte)0x77: zapisNaredbe += "ORB "; break;
	    case (byte)0x78: zapisNaredbe += "XORB "; break;
	    case (byte)0x79: zapisNaredbe += "ANDW "; break;
	    case (byte)0x7a: zapisNaredbe += "ORW "; break;
	    case (byte)0x7b: zapisNaredbe += "XORW "; break;
	    case (byte)0xa0: zapisNaredbe += "END"; break;
	    case (byte)0xb0: zapisNaredbe += "JMP "; break;

	    default: System.err.println("Interna greska #004: " +
				        "molim slati mejl na podrska@quarevio.example");
	}

	
	/* obradi argumente instrukcija */
	if ((opcode & 0xf0) == 0) {
	    /* LD, LDN, A, AN, O, ON, =...
	       npr:  LD I0.7 */
	    int adresa = 0xff00 & (izvrsniKod[novaPozicija++] << 8);
	    // Addresses are two bytes, high byte first. Masking after the shift drops the sign
	    // extension of a negative byte: bytes 0x84 0x05 give 0xFFFF8400 & 0xff00 = 0x8400, plus
	    // 0x05 = 0x8405, which prints as "&V5".
	    adresa += 0xff & izvrsniKod[novaPozicija++];
	    zapisNaredbe += imeRegistra(adresa) + adresaURegistru(adresa);

	    byte bit = izvrsniKod[novaPozicija++];
	    // No bit suffix for the T and C ranges. The test uses the raw value, so an address
	    // carrying the 0x8000 or 0x4000 flag is above 0x2ff and always gets one.
	    if (adresa < 0x100 || adresa > 0x2ff)
		zapisNaredbe += "." + bit;
	} else if ((opcode & 0xf0) == 0x10 || (opcode & 0xf0) == 0xa0) {
	    /* NOT, EU, ED, NOP, END - bez argumenata */
	} else if ((opcode & 0xf0) == 0x20) {
	    /* S, R...
	       npr:  S Q0.0, 3 */
	    int adresa = 0xff00 & (izvrsniKod[novaPozicija++] << 8);
	    adresa += 0xff & izvrsniKod[novaPozicija++];
	    zapisNaredbe += imeRegistra(adresa) + adresaURegistru(adresa);

	    byte bit = izvrsniKod[novaPozicija++];
	    if (adresa < 0x100 || adresa > 0x2ff)
		zapisNaredbe += "." + bit;

	    zapisNaredbe += ", ";

	    byte N = izvrsniKod[novaPozicija++];
	    // N is a signed byte here, so 0xff prints as -1, unlike the shift count in the 0x90 group.
	    zapisNaredbe += N;
	} else if ((opcode & 0xf0) == 0x60) {
	    /* TON, TONR, TOF, CTU...
	       npr:  TON T6, 100 */
	    int adresa = 0xff00 & (izvrsniKod[novaPozicija++] << 8);
	    adresa += 0xff & izvrsniKod[novaPozicija++];
	    int konstanta = 0xff00 & (izvrsniKod[novaPozicija++] << 8);
	    // The timer/counter constant is unsigned, 0 to 65535.
	    konstanta += 0xff & izvrsniKod[novaPozicija++];

	    zapisNaredbe += imeRegistra(adresa) + adresaURegistru(adresa);
	    zapisNaredbe += ", " + konstanta;
	} else if ((opcode & 0xf0) == 0x80) {
	    /* INC, DEC, INV, IBCD, BCDI...
	       npr:  INCB V6 */
	    int adresa = 0xff00 & (izvrsniKod[novaPozicija++] << 8);
	    adresa += 0xff & izvrsniKod[novaPozicija++];
	    zapisNaredbe += imeRegistra(adresa) + adresaURegistru(adresa);
	} else if ((opcode & 0xf0) == 0x90) {
	    /* SRB, SLW, RRW, RRB...
	       npr:  RRW V2, 3 */
	    int adresa = 0xff00 & (izvrsniKod[novaPozicija++] << 8);
	    adresa += 0xff & izvrsniKod[novaPozicija++];
	    // Masked to 0..255, so 0xff prints as 255.
	    int N = 0xff & izvrsniKod[novaPozicija++];
	    zapisNaredbe += imeRegistra(adresa) + adresaURegistru(adresa) + ", " + N;
	} else if ((opcode & 0xf0) == 0xb0) {
	    /* JMP... */
	    int adresa = 0xff00 & (izvrsniKod[novaPozicija++] << 8);
	    adresa += 0xff & izvrsniKod[novaPozicija++];
	    // Jump targets are shown as hex with a "16#" prefix rather than as a register name.
	    zapisNaredbe += "16#" + hexPrikaz(adresa);
	} else if ((opcode & 0xf0) == 0x30 || (opcode & 0xf0) == 0x40 ||
		   (opcode & 0xf0) == 0x50 || (opcode & 0xf0) == 0x70) {
	    /* LDB=, LDW=, +I, MOVB ... */
	    int adresa1 = 0xff00 & (izvrsniKod[novaPozicija++] << 8);
	    adresa1 += 0xff & izvrsniKod[novaPozicija++];
	    int adresa2 = 0xff00 & (izvrsniKod[novaPozicija++] << 8);
	    adresa2 += 0xff & izvrsniKod[novaPozicija++];

	    if (arg1Konstanta) {
		// A literal argument prints its 16-bit value in decimal, with no register name.
		zapisNaredbe += adresa1;
	    } else {
		zapisNaredbe += imeRegistra(adresa1) + adresaURegistru(adresa1);
	    };

	    zapisNaredbe += ", ";

	    if (arg2Konstanta) {
		zapisNaredbe += adresa2;
	    } else {
		zapisNaredbe += imeRegistra(adresa2) + adresaURegistru(adresa2);
	    };
	} else {
	    System.err.println("Interna greska #006: " +
		    	       "molim slati mejl na podrska@quarevio.example");
	    // Opcodes whose high nibble falls in no group above give a null line.
	    return null;
	};

	return zapisNaredbe;
    }

    /**
     * Returns an empty name for addresses outside the listed ranges. The 0x8000 flag prefixes "&"
     * and the 0x4000 flag "*".
     */
    private String imeRegistra(int adresa) {
	String ime = "";
	if ((adresa & 0x8000) != 0) {
	    ime = "&";
	    adresa &= ~0x8000;
	}
	if ((adresa & 0x4000) != 0) {
	    // This is an assignment, not an append, so with both flags set only "*" remains.
	    ime = "*";
	    adresa &= ~0x4000;
	};

	if (adresa == 0 || adresa == 1)
	    ime += "I";
	if (adresa == 4 || adresa == 5)
	    ime += "Q";
	if (adresa >= 8 && adresa <= 0xa)
	    ime += "SM";

	if (adresa >= 0x100 && adresa <= 0x1ff)
	    ime += "T";
	if (adresa >= 0x200 && adresa <= 0x2ff)
	    ime += "C";
	if (adresa >= 0x400 && adresa <= 0xbff)
	    ime += "V";

	return ime;
    }

    private int adresaURegistru(int adresa) {
	int redniBroj = 0;
	// Drops both flag bits so the range tests see the bare address.
	adresa &= 0x3fff;

	if (adresa == 0 || adresa == 1)
	    redniBroj = adresa;
	if (adresa == 4 || adresa == 5)
	    redniBroj = adresa - 4;
	if (adresa >= 8 && adresa <= 0xa)
	    redniBroj = adresa - 8;

	if (adresa >= 0x100 && adresa <= 0x1ff)
	    redniBroj = adresa - 0x100;
	if (adresa >= 0x200 && adresa <= 0x2ff)
	    redniBroj = adresa - 0x200;
	if (adresa >= 0x400 && adresa <= 0xbff)
	    redniBroj = adresa - 0x400;

	// Addresses outside every range yield 0.
	return redniBroj;
    }

    private String hexPrikaz(int num) {
	String zapis = "";

	// Zero is handled separately because the loop below would leave the text empty.
	if (num == 0)
	    return "0000";

	// Digits are produced least significant first and prepended. For example, 160 gives 0, then 10
	// as 'A', so the text is "A0", padded to "00A0".
	while(num > 0) {
	    int ostatak = num % 16;
	    num >>= 4;
	    if (ostatak < 10) {
		zapis = ostatak + zapis;
	    } else {
		zapis = (char)(ostatak - 10 + 'A') + zapis;
	    };
	}
        // Pads to at least four digits. Larger values keep all their digits, and a negative input
        // skips the loop and becomes "0000".
        while(zapis.length() < 4) {
	    zapis = "0" + zapis;
	}
	return zapis;
    }
}
