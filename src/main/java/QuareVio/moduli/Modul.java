/*
 * Abstract pin-based module: it reports its pin count and direction, reads or sets one boolean per
 * pin, resets, draws itself and handles mouse clicks.
 */
package QuareVio.moduli;

import java.awt.Graphics;

public abstract class Modul {

	public abstract int brojPinova();
	
	public abstract boolean ulazniModul();
	
	public abstract void resetirajModul();
	
	public abstract boolean pokupiVrijednost(int pin);
	
	public abstract void postaviVrijednost(boolean vrijednost, int pin);
	
	public abstract void iscrtajSe(int x, int y1, int y2, Graphics g);
	
	public abstract void mouseClicked(int mouseX, int mouseY);
}
