package QuareVio.moduli;

/**
 * Zarulja koja je crvene boje.
 */
public class ZarulaC extends Zarula {

	public ZarulaC() {
		
		super(255, 0, 0);
	}

}
