/*
 * Builds a fixed table that maps each assembler mnemonic to an ElementListeNaredbi entry holding
 * the mnemonic text, a one-byte opcode and up to two bit masks of the operand forms it accepts.
 * Each mask ORs together register-kind flags, the constant, pointer or reference flags, and at
 * most one addressing-width flag, all defined as fields here. The constructor fills the table
 * once, and nadi then answers lookups by exact mnemonic. Entries are built with no mask, one mask
 * or two masks, matching instructions with zero, one or two operands.
 */
package QuareVio.asembler;

import java.util.Hashtable;

/**
 * Holds the instruction set; one instance carries its own copy of the flags and the filled table.
 */
public class ListaNaredbi {
												//  vrste argumenta
	public final int IReg=0x0001;
	/**
	 * Each flag owns a separate bit, so masks can be built with OR and tested with AND; the four
	 * register kinds use the low nibble 0x000F.
	 */
	public final int QReg=0x0002;
	public final int SMReg=0x0004;
	public final int VReg=0x0008;
	/**
	 * Timer and Counter sit in the high bits 0x1000 and 0x2000, apart from the register,
	 * operand-form and width bits.
	 */
	public final int Timer=0x1000;
	public final int Counter=0x2000;
	/**
	 * The operand-form flags konstanta, pokazivac and referenca use bits 0x0010 to 0x0040; these
	 * are bit flags, unlike the small sequential codes OpisnikArgumenta stores in
	 * vrstaZapisaArgumenta.
	 */
	public final int konstanta=0x0010;
	public final int pokazivac=0x0020;
	public final int referenca=0x0040;
		
												//  format adresiranja
	public final int adresiranjeBita=0x0100;
	/**
	 * The width flags are 0x0100 for bit, 0x0200 for byte and 0x0400 for word; every
	 * register-based mask below carries exactly one of them.
	 */
	public final int adresiranjeBajta=0x0200;
	public final int adresiranjeRijeci=0x0400;

	/**
	 * Raw Hashtable keyed by mnemonic string; the constructor stores 95 entries, and nadi must
	 * cast because no generic type is given.
	 */
	private Hashtable tablicaNaredbi=new Hashtable(100);
		
	/**
	 * Each key equals the mnemonic passed to its entry; put replaces on a duplicate key, so every
	 * mnemonic has to be unique or an earlier entry is silently lost.
	 */
	public ListaNaredbi() {
		// Bit-level load and logic group: any register, timer or counter with bit addressing,
		// giving mask 0x000F|0x3000|0x0100 = 0x310F; LD, A, O, LDN, AN and ON take opcodes 0x00 to
		// 0x05.
		tablicaNaredbi.put("LD",new ElementListeNaredbi("LD",(byte)0x00,
								(IReg|QReg|SMReg|VReg|Timer|Counter|adresiranjeBita)));
		tablicaNaredbi.put("A",new ElementListeNaredbi("A",(byte)0x01,
								(IReg|QReg|SMReg|VReg|Timer|Counter|adresiranjeBita)));
		tablicaNaredbi.put("O",new ElementListeNaredbi("O",(byte)0x02,
								(IReg|QReg|SMReg|VReg|Timer|Counter|adresiranjeBita)));
		tablicaNaredbi.put("LDN",new ElementListeNaredbi("LDN",(byte)0x03,
								(IReg|QReg|SMReg|VReg|Timer|Counter|adresiranjeBita)));
		tablicaNaredbi.put("AN",new ElementListeNaredbi("AN",(byte)0x04,
								(IReg|QReg|SMReg|VReg|Timer|Counter|adresiranjeBita)));
		tablicaNaredbi.put("ON",new ElementListeNaredbi("ON",(byte)0x05,
								(IReg|QReg|SMReg|VReg|Timer|Counter|adresiranjeBita)));
		tablicaNaredbi.put("LDI",new ElementListeNaredbi("LDI",(byte)0x06,
								(IReg|adresiranjeBita)));
		tablicaNaredbi.put("AI",new ElementListeNaredbi("AI",(byte)0x07,
								(IReg|adresiranjeBita)));
		tablicaNaredbi.put("OI",new ElementListeNaredbi("OI",(byte)0x08,
								(IReg|adresiranjeBita)));
		tablicaNaredbi.put("LDNI",new ElementListeNaredbi("LDNI",(byte)0x09,
								(IReg|adresiranjeBita)));
		tablicaNaredbi.put("ANI",new ElementListeNaredbi("ANI",(byte)0x0A,
								(IReg|adresiranjeBita)));
		tablicaNaredbi.put("ONI",new ElementListeNaredbi("ONI",(byte)0x0B,
								(IReg|adresiranjeBita)));
		tablicaNaredbi.put("=",new ElementListeNaredbi("=",(byte)0x0C,
								(IReg|QReg|SMReg|VReg|adresiranjeBita)));
		tablicaNaredbi.put("=I",new ElementListeNaredbi("=I",(byte)0x0D,(QReg|adresiranjeBita)));
		// NOT, EU, ED and NOP are built without a mask, i.e. with no operand, at opcodes 0x10 to
		// 0x13.
		tablicaNaredbi.put("NOT",new ElementListeNaredbi("NOT",(byte)0x10));
		tablicaNaredbi.put("EU",new ElementListeNaredbi("EU",(byte)0x11));
		tablicaNaredbi.put("ED",new ElementListeNaredbi("ED",(byte)0x12));
		tablicaNaredbi.put("NOP",new ElementListeNaredbi("NOP",(byte)0x13));
		// Set and reset take a bit operand plus a second operand that may only be a constant; SI
		// and RI restrict the first to the Q register.
		tablicaNaredbi.put("S",new ElementListeNaredbi("S",(byte)0x20,
								(IReg|QReg|SMReg|VReg|adresiranjeBita),konstanta));
		tablicaNaredbi.put("R",new ElementListeNaredbi("R",(byte)0x21,
								(IReg|QReg|SMReg|VReg|adresiranjeBita),konstanta));
		tablicaNaredbi.put("SI",new ElementListeNaredbi("SI",(byte)0x22,
								(QReg|adresiranjeBita),konstanta));
		tablicaNaredbi.put("RI",new ElementListeNaredbi("RI",(byte)0x23,
								(QReg|adresiranjeBita),konstanta));
		/// blok za instrukcije rada s numerickim blokovima	// 0x30 - 0x53
		tablicaNaredbi.put("LDB=",new ElementListeNaredbi("LDB=",(byte)0x30,
								(IReg|QReg|SMReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta),
								(IReg|QReg|SMReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta)));
		// Byte comparisons, opcodes 0x30 to 0x41, come in LD/A/O triples per relation in the order
		// =, <>, <, >, <=, >=, so the opcode is 0x30 + 3·relation + variant; LDB< is 0x30 + 3·2 +
		// 0 = 0x36. Both operands share one mask that has pointers but not konstanta, so no
		// literal is accepted here.
		tablicaNaredbi.put("AB=",new ElementListeNaredbi("AB=",(byte)0x31,
								(IReg|QReg|SMReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta),
								(IReg|QReg|SMReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta)));
		tablicaNaredbi.put("OB=",new ElementListeNaredbi("OB=",(byte)0x32,
								(IReg|QReg|SMReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta),
								(IReg|QReg|SMReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta)));
		tablicaNaredbi.put("LDB<>",new ElementListeNaredbi("LDB<>",(byte)0x33,
								(IReg|QReg|SMReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta),
								(IReg|QReg|SMReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta)));
		tablicaNaredbi.put("AB<>",new ElementListeNaredbi("AB<>",(byte)0x34,
								(IReg|QReg|SMReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta),
								(IReg|QReg|SMReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta)));
		tablicaNaredbi.put("OB<>",new ElementListeNaredbi("OB<>",(byte)0x35,
								(IReg|QReg|SMReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta),
								(IReg|QReg|SMReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta)));
		tablicaNaredbi.put("LDB<",new ElementListeNaredbi("LDB<",(byte)0x36,
								(IReg|QReg|SMReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta),
								(IReg|QReg|SMReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta)));
		tablicaNaredbi.put("AB<",new ElementListeNaredbi("AB<",(byte)0x37,
								(IReg|QReg|SMReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta),
								(IReg|QReg|SMReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta)));
		tablicaNaredbi.put("OB<",new ElementListeNaredbi("OB<",(byte)0x38,
								(IReg|QReg|SMReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta),
								(IReg|QReg|SMReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta)));
		tablicaNaredbi.put("LDB>",new ElementListeNaredbi("LDB>",(byte)0x39,
								(IReg|QReg|SMReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta),
								(IReg|QReg|SMReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta)));
		tablicaNaredbi.put("AB>",new ElementListeNaredbi("AB>",(byte)0x3A,
								(IReg|QReg|SMReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta),
								(IReg|QReg|SMReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta)));
		tablicaNaredbi.put("OB>",new ElementListeNaredbi("OB>",(byte)0x3B,
								(IReg|QReg|SMReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta),
								(IReg|QReg|SMReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta)));
		tablicaNaredbi.put("LDB<=",new ElementListeNaredbi("LDB<=",(byte)0x3C,
								(IReg|QReg|SMReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta),
								(IReg|QReg|SMReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta)));
		tablicaNaredbi.put("AB<=",new ElementListeNaredbi("AB<=",(byte)0x3D,
								(IReg|QReg|SMReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta),
								(IReg|QReg|SMReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta)));
		tablicaNaredbi.put("OB<=",new ElementListeNaredbi("OB<=",(byte)0x3E,
								(IReg|QReg|SMReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta),
								(IReg|QReg|SMReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta)));
		tablicaNaredbi.put("LDB>=",new ElementListeNaredbi("LDB>=",(byte)0x3F,
								(IReg|QReg|SMReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta),
								(IReg|QReg|SMReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta)));
		tablicaNaredbi.put("AB>=",new ElementListeNaredbi("AB>=",(byte)0x40,
								(IReg|QReg|SMReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta),
								(IReg|QReg|SMReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta)));
		tablicaNaredbi.put("OB>=",new ElementListeNaredbi("OB>=",(byte)0x41,
								(IReg|QReg|SMReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta),
								(IReg|QReg|SMReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta)));
		// INSTRUKCIJE NAD RIJECIMA
		tablicaNaredbi.put("LDW=",new ElementListeNaredbi("LDW=",(byte)0x42,
								(IReg|QReg|SMReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci),
								(IReg|QReg|SMReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci)));
		// Word comparisons repeat the same layout from 0x42 to 0x53 and add konstanta to both
		// masks; AW> is 0x42 + 3·3 + 1 = 0x4C.
		tablicaNaredbi.put("AW=",new ElementListeNaredbi("AW=",(byte)0x43,
								(IReg|QReg|SMReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci),
								(IReg|QReg|SMReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci)));
		tablicaNaredbi.put("OW=",new ElementListeNaredbi("OW=",(byte)0x44,
								(IReg|QReg|SMReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci),
								(IReg|QReg|SMReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci)));
		tablicaNaredbi.put("LDW<>",new ElementListeNaredbi("LDW<>",(byte)0x45,
								(IReg|QReg|SMReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci),
								(IReg|QReg|SMReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci)));
		tablicaNaredbi.put("AW<>",new ElementListeNaredbi("AW<>",(byte)0x46,
								(IReg|QReg|SMReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci),
								(IReg|QReg|SMReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci)));
		tablicaNaredbi.put("OW<>",new ElementListeNaredbi("OW<>",(byte)0x47,
								(IReg|QReg|SMReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci),
								(IReg|QReg|SMReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci)));
		tablicaNaredbi.put("LDW<",new ElementListeNaredbi("LDW<",(byte)0x48,
								(IReg|QReg|SMReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci),
								(IReg|QReg|SMReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci)));
		tablicaNaredbi.put("AW<",new ElementListeNaredbi("AW<",(byte)0x49,
								(IReg|QReg|SMReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci),
								(IReg|QReg|SMReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci)));
		tablicaNaredbi.put("OW<",new ElementListeNaredbi("OW<",(byte)0x4A,
								(IReg|QReg|SMReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci),
								(IReg|QReg|SMReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci)));
		tablicaNaredbi.put("LDW>",new ElementListeNaredbi("LDW>",(byte)0x4B,
								(IReg|QReg|SMReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci),
								(IReg|QReg|SMReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci)));
		tablicaNaredbi.put("AW>",new ElementListeNaredbi("AW>",(byte)0x4C,
								(IReg|QReg|SMReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci),
								(IReg|QReg|SMReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci)));
		tablicaNaredbi.put("OW>",new ElementListeNaredbi("OW>",(byte)0x4D,
								(IReg|QReg|SMReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci),
								(IReg|QReg|SMReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci)));
		tablicaNaredbi.put("LDW<=",new ElementListeNaredbi("LDW<=",(byte)0x4E,
								(IReg|QReg|SMReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci),
								(IReg|QReg|SMReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci)));
		tablicaNaredbi.put("AW<=",new ElementListeNaredbi("AW<=",(byte)0x4F,
								(IReg|QReg|SMReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci),
								(IReg|QReg|SMReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci)));
		tablicaNaredbi.put("OW<=",new ElementListeNaredbi("OW<=",(byte)0x50,
								(IReg|QReg|SMReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci),
								(IReg|QReg|SMReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci)));
		tablicaNaredbi.put("LDW>=",new ElementListeNaredbi("LDW>=",(byte)0x51,
								(IReg|QReg|SMReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci),
								(IReg|QReg|SMReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci)));
		tablicaNaredbi.put("AW>=",new ElementListeNaredbi("AW>=",(byte)0x52,
								(IReg|QReg|SMReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci),
								(IReg|QReg|SMReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci)));
		tablicaNaredbi.put("OW>=",new ElementListeNaredbi("OW>=",(byte)0x53,
								(IReg|QReg|SMReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci),
								(IReg|QReg|SMReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci)));
		// INSTRUKCIJE NAD timerima i counterima
		tablicaNaredbi.put("TON",new ElementListeNaredbi("TON",(byte)0x60,
								Timer,konstanta));
		// Timer instructions accept only a timer as the first operand, with no width flag, and a
		// constant as the second; opcodes 0x60 to 0x62.
		tablicaNaredbi.put("TONR",new ElementListeNaredbi("TONR",(byte)0x61,
								Timer,konstanta));
		tablicaNaredbi.put("TOF",new ElementListeNaredbi("TOF",(byte)0x62,
								Timer,konstanta));
		// Counter instructions mirror the timer ones with Counter as the first operand, opcodes
		// 0x63 to 0x65.
		tablicaNaredbi.put("CTU",new ElementListeNaredbi("CTU",(byte)0x63,
								Counter,konstanta));
		tablicaNaredbi.put("CTUD",new ElementListeNaredbi("CTUD",(byte)0x64,
								Counter,konstanta));
		tablicaNaredbi.put("CTD",new ElementListeNaredbi("CTD",(byte)0x65,
								Counter,konstanta));
		// INSTRUKCIJE ARITMETICKE OPERACIJE
		tablicaNaredbi.put("+I",new ElementListeNaredbi("+I",(byte)0x70,
								(IReg|QReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci),
								(IReg|QReg|VReg|pokazivac|adresiranjeRijeci)));
		// In arithmetic the first mask allows timers, counters and constants while the second does
		// not, so a literal is accepted only as the first operand; SMReg appears in neither mask.
		tablicaNaredbi.put("-I",new ElementListeNaredbi("-I",(byte)0x71,
								(IReg|QReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci),
								(IReg|QReg|VReg|pokazivac|adresiranjeRijeci)));
		tablicaNaredbi.put("*I",new ElementListeNaredbi("*I",(byte)0x72,
								(IReg|QReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci),
								(IReg|QReg|VReg|pokazivac|adresiranjeRijeci)));
		tablicaNaredbi.put("/I",new ElementListeNaredbi("/I",(byte)0x73,
								(IReg|QReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci),
								(IReg|QReg|VReg|pokazivac|adresiranjeRijeci)));
		
		// INSTRUKCIJE PRIJENOSA
		tablicaNaredbi.put("MOVB",new ElementListeNaredbi("MOVB",(byte)0x74,
								(IReg|QReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta),
								(IReg|QReg|VReg|pokazivac|adresiranjeBajta)));
		// MOVW is the only entry whose mask includes referenca, and only in its first operand;
		// MOVB, being byte-wide, has no konstanta.
		tablicaNaredbi.put("MOVW",new ElementListeNaredbi("MOVW",(byte)0x75,
								(IReg|QReg|VReg|Timer|Counter|konstanta|referenca|pokazivac|adresiranjeRijeci),
								(IReg|QReg|VReg|pokazivac|adresiranjeRijeci)));
		// INSTRUKCIJE LOGICKIH OPERACIJA	// 0x76 - 0x7B
		tablicaNaredbi.put("ANDB",new ElementListeNaredbi("ANDB",(byte)0x76,
								(IReg|QReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta),
								(IReg|QReg|VReg|pokazivac|adresiranjeBajta)));
		// The byte logic operations exclude constants; ANDW, ORW and XORW at 0x79 to 0x7B allow a
		// constant as the first operand.
		tablicaNaredbi.put("ORB",new ElementListeNaredbi("ORB",(byte)0x77,
								(IReg|QReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta),
								(IReg|QReg|VReg|pokazivac|adresiranjeBajta)));
		tablicaNaredbi.put("XORB",new ElementListeNaredbi("XORB",(byte)0x78,
								(IReg|QReg|VReg|Timer|Counter|pokazivac|adresiranjeBajta),
								(IReg|QReg|VReg|pokazivac|adresiranjeBajta)));
		tablicaNaredbi.put("ANDW",new ElementListeNaredbi("ANDW",(byte)0x79,
								(IReg|QReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci),
								(IReg|QReg|VReg|pokazivac|adresiranjeRijeci)));
		tablicaNaredbi.put("ORW",new ElementListeNaredbi("ORW",(byte)0x7A,
								(IReg|QReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci),
								(IReg|QReg|VReg|pokazivac|adresiranjeRijeci)));
		tablicaNaredbi.put("XORW",new ElementListeNaredbi("XORW",(byte)0x7B,
								(IReg|QReg|VReg|Timer|Counter|konstanta|pokazivac|adresiranjeRijeci),
								(IReg|QReg|VReg|pokazivac|adresiranjeRijeci)));
		// INSTRUKCIJE INKREMENTA/DEKREMENTA I KONVERZIJE BROJEVA	// 0x80 - 0x87
		tablicaNaredbi.put("INCB",new ElementListeNaredbi("INCB",(byte)0x80,
								(IReg|QReg|VReg|pokazivac|adresiranjeBajta)));
		// Single-operand increment, decrement, invert and conversion, opcodes 0x80 to 0x87; width
		// comes only from the addressing flag, and BCDI and IBCD are word-only.
		tablicaNaredbi.put("DECB",new ElementListeNaredbi("DECB",(byte)0x81,
								(IReg|QReg|VReg|pokazivac|adresiranjeBajta)));
		tablicaNaredbi.put("INCW",new ElementListeNaredbi("INCW",(byte)0x82,
								(IReg|QReg|VReg|pokazivac|adresiranjeRijeci)));
		tablicaNaredbi.put("DECW",new ElementListeNaredbi("DECW",(byte)0x83,
								(IReg|QReg|VReg|pokazivac|adresiranjeRijeci)));
		tablicaNaredbi.put("INVB",new ElementListeNaredbi("INVB",(byte)0x84,
								(IReg|QReg|VReg|pokazivac|adresiranjeBajta)));
		tablicaNaredbi.put("INVW",new ElementListeNaredbi("INVW",(byte)0x85,
								(IReg|QReg|VReg|pokazivac|adresiranjeRijeci)));
		tablicaNaredbi.put("BCDI",new ElementListeNaredbi("BCDI",(byte)0x86,
								(IReg|QReg|VReg|pokazivac|adresiranjeRijeci)));
		tablicaNaredbi.put("IBCD",new ElementListeNaredbi("IBCD",(byte)0x87,
								(IReg|QReg|VReg|pokazivac|adresiranjeRijeci)));
		// INSTRUKCIJE POMICANJA I ROTACIJE, drugi argument je konstanta za koliko se pomice
		tablicaNaredbi.put("SRB",new ElementListeNaredbi("SRB",(byte)0x90,
								(IReg|QReg|VReg|pokazivac|adresiranjeBajta),konstanta));
		// Shifts come before rotations, each ordered right then left and byte then word, so
		// opcodes run 0x90 to 0x97.
		tablicaNaredbi.put("SLB",new ElementListeNaredbi("SLB",(byte)0x91,
								(IReg|QReg|VReg|pokazivac|adresiranjeBajta),konstanta));
		tablicaNaredbi.put("SRW",new ElementListeNaredbi("SRW",(byte)0x92,
								(IReg|QReg|VReg|pokazivac|adresiranjeRijeci),konstanta));
		tablicaNaredbi.put("SLW",new ElementListeNaredbi("SLW",(byte)0x93,
								(IReg|QReg|VReg|pokazivac|adresiranjeRijeci),konstanta));
		tablicaNaredbi.put("RRB",new ElementListeNaredbi("RRB",(byte)0x94,
								(IReg|QReg|VReg|pokazivac|adresiranjeBajta),konstanta));
		tablicaNaredbi.put("RLB",new ElementListeNaredbi("RLB",(byte)0x95,
								(IReg|QReg|VReg|pokazivac|adresiranjeBajta),konstanta));
		tablicaNaredbi.put("RRW",new ElementListeNaredbi("RRW",(byte)0x96,
								(IReg|QReg|VReg|pokazivac|adresiranjeRijeci),konstanta));
		tablicaNaredbi.put("RLW",new ElementListeNaredbi("RLW",(byte)0x97,
								(IReg|QReg|VReg|pokazivac|adresiranjeRijeci),konstanta));

		// INSTRUKCIJE ZA KONTROLU PROGRAMA
		tablicaNaredbi.put("END",new ElementListeNaredbi("END",(byte)0xA0));
		// JMP and LBL each take a single constant operand; END at 0xA0 takes none.
		tablicaNaredbi.put("JMP",new ElementListeNaredbi("JMP",(byte)0xB0,konstanta));
		tablicaNaredbi.put("LBL",new ElementListeNaredbi("LBL",(byte)0xB1,konstanta));

	}

	/**
	 * Exact, case-sensitive lookup: all keys are uppercase, so a lowercase mnemonic finds nothing
	 * unless the caller uppercases it first. Returns null for an unknown mnemonic, and
	 * Hashtable.get throws NullPointerException for a null argument.
	 */
	public ElementListeNaredbi nadi(String mnemonik) {
		return (ElementListeNaredbi)tablicaNaredbi.get(mnemonik);
	}
}
