/*
 * Holds one table entry pairing an uppercased mnemonik with its byte opcode and up to two int
 * argument values; the constructor used sets brojArgumenata to 0, 1 or 2.
 */
package QuareVio.asembler;

public class ElementListeNaredbi {
  public String mnemonik;
  public int brojArgumenata;
  public int vrstaArgumenta1;
  public int vrstaArgumenta2;
  public byte opcode;

  public ElementListeNaredbi(String mnemonik, byte opcode)
  {
    // Uppercasing here means any comparison against mnemonik must use uppercase text; a null
    // mnemonik throws NullPointerException.
    this.mnemonik = mnemonik.toUpperCase();
    this.opcode = opcode;
    brojArgumenata = 0;
  }

  public ElementListeNaredbi(String mnemonik, byte opcode, int arg1)
  {
    this.mnemonik = mnemonik.toUpperCase();
    this.opcode = opcode;
    brojArgumenata = 1;
    // vrstaArgumenta2 keeps its default 0 here.
    vrstaArgumenta1 = arg1;
  }

  public ElementListeNaredbi(String mnemonik, byte opcode, int arg1, int arg2)
  {
    this.mnemonik = mnemonik.toUpperCase();
    this.opcode = opcode;
    brojArgumenata = 2;
    vrstaArgumenta1 = arg1;
    vrstaArgumenta2 = arg2;
  }
}
