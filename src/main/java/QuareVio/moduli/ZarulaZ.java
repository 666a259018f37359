package QuareVio.moduli;

/**
 * Zarulja koja je zelene boje.
 */
public class ZarulaZ extends Zarula {

	public ZarulaZ() {

		super(0, 255, 0);
	}
}
