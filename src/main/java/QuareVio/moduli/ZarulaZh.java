package QuareVio.moduli;

/**
 * Zarulja koja je zute boje.
 */
public class ZarulaZh extends Zarula {
	
	public ZarulaZh() {
		
		super(255, 255, 0);
	}
}
