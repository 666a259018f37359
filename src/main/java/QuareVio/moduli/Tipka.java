/*
 * Models a one-pin input button drawn as a switch. A click inside its square sets a pending pulse,
 * which pokupiVrijednost hands out once. iscrtajSe stores the square's position on each call, so
 * clicks are tested against the last drawn frame.
 */
package QuareVio.moduli;

import java.awt.Graphics;

public class Tipka extends Modul {

	private boolean stanje;
	private boolean promjena = false;
	private int countdown = 0;
	
	int gornjiLijeviX;
	int gornjiLijeviY;
	int width;
	
	/* ---------------------------------- 
	 * ulaz/izlaz
	 * ---------------------------------- 
	 * */
	@Override
	public int brojPinova() { return 1; }

	@Override
	public boolean ulazniModul() { return true; }

	@Override
	public boolean pokupiVrijednost(int pin) {
		
		// One-shot read: true is returned only on the first read after a click, then stanje is
		// cleared so later reads give false until the next click.
		if (stanje) {
			
			stanje = false;
			promjena = true;
			return true;
		} else {
			
			return false;
		}
	}

	@Override
	public void postaviVrijednost(boolean vrijednost, int pin) {
		return;
	}

	@Override
	public void resetirajModul() {

		stanje = false;
	}

	/* ---------------------------------- 
	 * @iscrtajSe
	 * ---------------------------------- 
	 */
	@Override
	public void iscrtajSe(int x, int y1, int y2, Graphics g) {
		
		// countdown counts draw calls since a click (10 at first); when it reaches zero, promjena
		// is set so the area is copied once more.
		if (countdown > 0) {
			
			countdown--;
			if (countdown == 0)
				promjena = true;
		}
		
		gornjiLijeviX = x;
		// The square is centred vertically on y1 with side y2-y1; e.g. y1=100, y2=120 gives top 90
		// and width 20.
		gornjiLijeviY = y1 - (y2-y1)/2;
		width = y2-y1;

		
		if (promjena) {
			g.copyArea(gornjiLijeviX+2*width+2, gornjiLijeviY, width, width, -2*width, 0);
			promjena = false;
		}
		
		// The open-switch shape with a raised contact is drawn when idle, and a straight closed
		// line is drawn while the countdown runs.
		if (countdown == 0) {
			g.drawLine(x, y1, x+10, y1);
			g.drawLine(x+20, y1, x+30, y1);
			g.drawLine(x+30, y1-5, x+30, y1+5);
			g.drawLine(x+10, y1-5, x+20, y1-5);
		} else {
			
			g.drawLine(x, y1, x+30, y1);
			g.drawLine(x+30, y1-5, x+30, y1+5);
		}
	}

	/* ---------------------------------- 
	 * @mouseClicked
	 * ---------------------------------- 
	 */
	@Override
	// slucaj gdje se dogodio klik misa na tipku
	public void mouseClicked(int mouseX, int mouseY) {

		
		if ( mouseX >= gornjiLijeviX && mouseX <= gornjiLijeviX+width && mouseY >= gornjiLijeviY && mouseY <= gornjiLijeviY+width ) {
			
			stanje = true;
			promjena = true;
			countdown = 10;
		}
	}

}
