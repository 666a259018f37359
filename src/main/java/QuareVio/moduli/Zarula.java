/*
 * Models a one-pin output lamp. postaviVrijednost stores the state and flags a change. iscrtajSe
 * draws a lead left of x and a circle, filled with the constructor's colour while the state is
 * true.
 */
package QuareVio.moduli;

import java.awt.Color;
import java.awt.Graphics;

public class Zarula extends Modul {
	
	private boolean stanje;
	private boolean promjena = false;
	
	int gornjiLijeviX;
	int gornjiLijeviY;
	int width;
	
	private Color boja;

	public Zarula(int r, int g, int b) {
		
		boja = new Color(r, g, b);
	}
	
	/* ---------------------------------- 
	 * ulaz/izlaz
	 * ---------------------------------- 
	 * */
	@Override
	public int brojPinova() { return 1; }

	@Override
	public boolean ulazniModul() { return false; }

	@Override
	public boolean pokupiVrijednost(int pin) {
		
		return stanje;
	}

	@Override
	public void postaviVrijednost(boolean vrijednost, int pin) {
		
		// Only a real state change sets promjena, so repeated equal values cause no extra copy in
		// iscrtajSe.
		if (stanje != vrijednost)
			promjena = true;
		stanje = vrijednost;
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
		
		gornjiLijeviX = x-15;
		// The circle sits 2 pixels inside the band; e.g. y1=100, y2=120 gives top 92 and diameter
		// 16, with its left edge at x-31.
		gornjiLijeviY = y1 - (y2-y1)/2 +2;
		width = y2-y1-4;
		
		g.drawLine(gornjiLijeviX, gornjiLijeviY + width/2, x, gornjiLijeviY + width/2);
		
		if (promjena) {
			g.copyArea(gornjiLijeviX-2*width, gornjiLijeviY, width+1, width+1, width, 0);
			promjena = false;
		}
		
		if (stanje) {
			
			g.setColor(boja);
			g.fillOval(gornjiLijeviX-width, gornjiLijeviY, width+1, width+1);
			// Black is restored so that the outline drawn next is black.
			g.setColor(Color.black);
		}	
		
		g.drawOval(gornjiLijeviX-width, gornjiLijeviY, width, width);
	}


	/* ---------------------------------- 
	 * @mouseClicked
	 * ---------------------------------- 
	 */
	@Override
	// svaki klik misa samo oznacava da zarulju treba ponovno iscrtati
	public void mouseClicked(int mouseX, int mouseY) {
		
		// The click coordinates are ignored, so any click anywhere triggers the copy on the next
		// draw.
		promjena = true;
		}
}
