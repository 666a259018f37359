/*
 * Pairs the text form of an instruction with its offset.
 */
package QuareVio.simulator.debuger;

public class Redak
{
  public String zapisNaredbe;
  public int    offset;

  public Redak(String zapisNaredbe, int offset)
  {
    this.zapisNaredbe = zapisNaredbe;
    this.offset = offset;
  }
}
