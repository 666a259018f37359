package QuareVio.simulator;

import QuareVio.UI.Glavni;
import QuareVio.moduli.Modul;
import QuareVio.simulator.debuger.PrikazKoda;
import QuareVio.simulator.debuger.PrikazMemorije;

public class Simulator extends Thread {
	
	private byte[] izvrsniKod;
	private boolean debugMode;
	
	private Modul[] ulazniModuli;
	private Modul[] izlazniModuli;
	
	private Glavni uiObjekt;
	
	private ModelSklopa modelSklopa;
	
	/* klase za prikaz memorije i koda */
	private PrikazMemorije prikazMemorije;
	private PrikazKoda prikazKoda;
	
	/* 
	 * Parametri su:
	 * 1. array znakova binarnog izvrsnog koda
	 * 2. boolean da li se izvrsava u debugMode-u ili ne
	 * 3. ulazni moduli
	 * 4. izlazni moduli
	 * simulator kreira klase ModelSklopa i debugera te ih pokrece - u debugMode-u korak po korak,
	 * u obicnom modu kao zasebnu dretvu
	 */
	public Simulator(byte[] izvrsniKod, boolean debugMode, Modul[] predavaci, 
					 Modul[] primaci, Glavni uiObjekt) {
		
		/* namjesti parametre */
		this.izvrsniKod = izvrsniKod;
		this.debugMode = debugMode;
		// Both arrays need at least 16 entries. A shorter one stops the copy there and leaves
		// later slots null.
		try {
			ulazniModuli = new Modul[16];
			izlazniModuli = new Modul[16];
			
			for (int i = 0; i < 16; i++) {
				ulazniModuli[i] = predavaci[i];
				if (predavaci[i] != null)
					predavaci[i].resetirajModul();
				izlazniModuli[i] = primaci[i];
				if (primaci[i] != null)
					primaci[i].resetirajModul();
			}
		} catch (Exception e) {
			System.err.println("Interna greska #030: molim slati mejl na podrska@quarevio.example");
		}
		this.uiObjekt = uiObjekt;
		
		/* zapocni simulator */
		if (!debugMode) {
			
			// In normal mode the model is built in run() on this new thread, not here.
			this.start();
		} else {

			modelSklopa = new ModelSklopa(izvrsniKod, this);
			modelSklopa.zapocniCiklus();
			
			prikazMemorije = new PrikazMemorije(
					modelSklopa.IReg,
					modelSklopa.QReg,
					modelSklopa.SMReg,
					modelSklopa.VReg,
					modelSklopa.interniStog.polje,
					modelSklopa.interniStog.vrhStoga);
			
			prikazKoda = new PrikazKoda(izvrsniKod);
			obnoviModule(true);
			// Debug mode executes the first instruction right away, on the calling thread.
			izvrsiJednuNaredbu();
		}
	}
	
	/* ---------------------------------- 
	 * @run
	 * ---------------------------------- 
	 */
	@Override
	// normalni nedebuginski mod, glavna petlja je tu
	public void run() {
		
		modelSklopa = new ModelSklopa(izvrsniKod, this);
		modelSklopa.zapocniCiklus();
		obnoviModule(true);
		uiObjekt.repaint();
		
		while (true) {
 			 
			// The stop flag is checked only once per four instructions.
			if (uiObjekt.zavrsenoIzvrsavanje)
				return;
			
			izvrsiJednuNaredbuFast();
			izvrsiJednuNaredbuFast();
			izvrsiJednuNaredbuFast();
			izvrsiJednuNaredbuFast();
		}
	}
	
	/* ---------------------------------- 
	 * @slijedecaNaredba
	 * ---------------------------------- 
	 */
	// izvodi slijedecu naredbu i ispisuje rezultat; samo u debuginskom modu
	public void slijedecaNaredba() {
		
		if (!debugMode)
			return;
		
		izvrsiJednuNaredbu();
	}

	/* ---------------------------------- 
	 * @izvrsiJednuNaredbu
	 * ---------------------------------- 
	 *  za debuginski mod
	 */
	// simulacija jedne naredbe
	private void izvrsiJednuNaredbu() {
		
		// ako je izvrsio sve naredbe, odnosno PC je na kraju (zadnji byte) programa
		boolean nijeZadnjaNaredba = modelSklopa.izvrsiSlijedecuNaredbu();		
		if (!nijeZadnjaNaredba) {
			
			// Reaching the end refreshes modules and restarts the cycle, so the program runs in a
			// loop.
			obnoviModule(true);
			modelSklopa.zapocniCiklus();
		}

		if (debugMode) {
			
			prikazKoda.postaviTrenutnuNaredbu(modelSklopa.PC);
			prikazMemorije.postaviVrhStoga(modelSklopa.interniStog.vrhStoga);
			prikazMemorije.refresh(); // refreshea otvorene memorije ako su otvorene
		}
	}
	
	private void izvrsiJednuNaredbuFast() {
		// ako je izvrsio sve naredbe, odnosno PC je na kraju (zadnji byte) programa
		if (!modelSklopa.izvrsiSlijedecuNaredbu()){
			
			// At program end it pauses 3 ms, refreshes modules and restarts from the beginning. An
			// interrupted sleep is ignored.
			try { sleep(3); } catch (Exception e) { }
			obnoviModule(true);
			modelSklopa.zapocniCiklus();
		}
	}
	
	/* ---------------------------------- 
	 * @obnoviModule
	 * ---------------------------------- 
	 */
	// prenosi stanja ulaznih modula u registre, a registre u izlazne module; po potrebi iscrtava module
	public void obnoviModule(boolean iscrtajModule) {
		
		try {
		
			// ulazni moduli: stanje svakog pina upisuje se bit po bit u ulazne registre
			for (int i = 0; i < 16; i++) {
	
				if (ulazniModuli[i] != null) {
					
					int pins = ulazniModuli[i].brojPinova();
					for (int j = 0; j < pins; j++)
						modelSklopa.pisiBit(ulazniModuli[i].pokupiVrijednost(j), (i+j) / 8, (i+j) % 8);
					// Skips the slots taken by this module's extra pins so they are not cleared to
					// false.
					i += pins - 1; // pinovi modula nisu prazna mjesta
						
					
				} else {
					
					modelSklopa.pisiBit(false, i/8, i%8);
				}
			}
	
			// izlazni moduli preuzimaju vrijednosti iz izlaznih registara
			for (int i = 0; i < 16; i++) {
				
				if (izlazniModuli[i] != null) {
	
					int pins = izlazniModuli[i].brojPinova();
					for (int j = 0; j < pins; j++)
						izlazniModuli[i].postaviVrijednost(modelSklopa.citajBit(4 + (i+j) / 8, (i+j) % 8), j);
					
				}
			}
			
			if (iscrtajModule)
				uiObjekt.crtajModule();
			
		} catch (Exception e) {
			
			System.err.println("Interna greska #020: molim slati mejl na podrska@quarevio.example");
		}
	}
	
	/* ---------------------------------- 
	 * @ubijProzore
	 * ---------------------------------- 
	 */
	public void ubijProzore() {
		
		if (!debugMode)
			return;
		
		prikazMemorije.zatvoriProzor();
		prikazKoda.zatvoriProzor();
	}
}
