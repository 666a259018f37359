package QuareVio.asembler;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class OpisnikArgumenta {

	public int adresaUMemoriji;
	public int redniBrojBita;
	/**
	 * Defaults to 0, which equals adresiranjeBita, so a failed argument can still read as a bit
	 * operand; check greskaUArgumentu first.
	 */
	public int vrstaZapisaArgumenta;
	public int vrijednost;			// za konstantu

	static final int adresiranjeBita=0;
	static final int adresiranjeBajta=1;
	static final int adresiranjeRijeci=2;
	static final int adresiranjeTimera=4;
	static final int adresiranjeCountera=5;
	static final int konstantnaVrijednost=6;
	static final int referenca=7;
	static final int pokazivac=8;

	
	public boolean greskaUArgumentu=false;
	public String opisPogreske;			// u slucaju greske, objasnjava sto ne valja u parametru

	/**
	 * A null argument throws NullPointerException from toUpperCase, because that call runs before
	 * the try block.
	 */
	public OpisnikArgumenta(String argument) {


		argument=argument.toUpperCase();

		try {

			// An empty string makes charAt(0) throw; that exception, and any parse or tokenizer
			// exception thrown by the helpers, is caught below and reported as an unrecognized
			// kind.
			switch(argument.charAt(0)) {
		
				case 'I':						// registri
				case 'Q':
				case 'S':
				case 'V':
					registri(argument);
					break;

				case 'T':						// Timer
				case 'C':						// counter
					timerCounter(argument);
					break;

				case '&':						// referenca
					referenca(argument);
					break;

				case '*':						// pokazivac
					pokazivac(argument);
					break;

				case '+':
				case '-':
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
					konstanta(argument);
					break;

				default:							
					greskaUArgumentu=true;
					opisPogreske="Neprepoznata vrsta parametra instrukcije";
			}

		} catch(Exception e) {

			greskaUArgumentu=true;
			opisPogreske="Neprepoznata vrsta parametra instrukcije";

			return;
		}
	}

	/**
	 * Za registre I, Q, SM ili V.
	 */
	private void registri(String argument) throws IndexOutOfBoundsException, NoSuchElementException,
											      NumberFormatException {
		char imeRegistra = argument.charAt(0);

		// After the substring, "SM0.3" becomes "M0.3", so the later charAt(1) and substring(1) see
		// the text after "SM" just as they do for the one-letter registers.
		if(imeRegistra == 'S') {							// Citamo "SM" kao ime cijelog registra

			if(argument.charAt(1) != 'M') {
				greskaUArgumentu =true;
				opisPogreske = "Registar se treba zvati SM";
				return;
			}

			argument = argument.substring(1);				// preskace se 'S', dalje se cita iza 'M'
		}

		switch(imeRegistra) {

			case 'I':
				adresaUMemoriji = 0;
				break;
			case 'Q':
				adresaUMemoriji = 4;
				break;
			case 'S':
				adresaUMemoriji = 8;
				break;

			case 'V':
				adresaUMemoriji = 1024;
				break;

			default:		// Ova se pogreska nece nikada dogoditi
				greskaUArgumentu = true;
				opisPogreske = "Ova pogreska se nikada nece dogoditi";
				return;
		}


		// "I1.5" tokenizes to 1 and 5, giving address 0+1=1 and bit 5; a missing ".bit" part
		// throws NoSuchElementException, and any tokens after the second are ignored.
		if(argument.charAt(1) >= '0' && argument.charAt(1) <= '9') {		// Neki oblik zapisa adrese bita
	
				vrstaZapisaArgumenta = adresiranjeBita;

				StringTokenizer tokenizer = new StringTokenizer(argument.substring(1), ".");

				int brojBajta  = Integer.parseInt(tokenizer.nextToken());
				int brojBita   = Integer.parseInt(tokenizer.nextToken());

				if((brojBita < 0) || (brojBita > 7)) {

					greskaUArgumentu = true;
					opisPogreske = brojBita + " nije valjani broj bita";
					return;
				}

				redniBrojBita = brojBita;
				
				if(!provjeriBrojBajta(brojBajta, imeRegistra))
					return;

				adresaUMemoriji += brojBajta;



		} else if(argument.charAt(1) == 'B') {								// Adresiranje bajta

				vrstaZapisaArgumenta = adresiranjeBajta;
				// "VB10" parses 10 from the text after 'B', giving address 1024+10=1034.
				int brojBajta = Integer.parseInt(argument.substring(2));

				if(!provjeriBrojBajta(brojBajta, imeRegistra))
					return;
				
				adresaUMemoriji += brojBajta;

		} else if(argument.charAt(1) == 'W') {								// Adresiranje rijeci

				vrstaZapisaArgumenta = adresiranjeRijeci;
				int brojBajta = Integer.parseInt(argument.substring(2));

				// A word spans two bytes, so the check uses brojBajta+1: "IW0" passes with 1,
				// while "IW1" fails with 2. A negative number is passed unchanged so that it gets
				// the negative-number message.
				if(!provjeriBrojBajta(brojBajta >= 0 ? brojBajta+1 : brojBajta, imeRegistra))
					return;
				
				adresaUMemoriji += brojBajta;

		} else {
			
			greskaUArgumentu = true;
			opisPogreske = "Nije jasno sto se adresira: bit, bajt ili rijec";
			return;
		}		
	}
	
	/**
	 * @return true ako je sve ok, false ako je broj bajta izvan podrucja registra
	 */
	private boolean provjeriBrojBajta(int brojBajta, char imeRegistra) {
		
		if(brojBajta < 0) {
			
			greskaUArgumentu = true;
			opisPogreske = "Broj bajta ne moze biti manji od nule!";
			return false;
		}

		switch(imeRegistra) {

			case 'I':
			case 'Q':

				if(brojBajta >= 2) {

					greskaUArgumentu = true;
					opisPogreske = "I i Q registar imaju svaki samo 2 bajta";
					return false;
				}
				break;

			case 'S':

				if(brojBajta >= 3) {

					greskaUArgumentu = true;
					opisPogreske = "SM registar ima samo 3 bajta";
					return false;
				}
				break;

			case 'V':

				if(brojBajta >= 2048) {

					greskaUArgumentu = true;
					opisPogreske = "V podrucje nije dulje od 2048 bajtova";
					return false;
				}
				break;

			default:

				greskaUArgumentu = true;
				opisPogreske = "Ova se pogreska nece nikada dogoditi";
				return false;
		}
		
		return true;
	}


	private void timerCounter(String argument) {
	
		int redniBroj=0;

		try { 

			// "T5" yields 256+5=261 and "C0" yields 512; a number outside 0..255 sets the error
			// flag and returns before any address is assigned.
			redniBroj=Integer.parseInt(argument.substring(1));

			if((redniBroj<0) || (redniBroj>255)) {

				greskaUArgumentu=true;
				opisPogreske="Redni broj countera/timera mora biti u intervalu 0..255";
				return;
			}
		} catch (NumberFormatException e) {

			greskaUArgumentu=true;
			opisPogreske="Greska u citanju rednog broja countera/timera";
		}	
	
		if(argument.charAt(0)=='T') {				// radi se o Timeru
			vrstaZapisaArgumenta=adresiranjeTimera;
			adresaUMemoriji=256+redniBroj;
		} else {
			vrstaZapisaArgumenta=adresiranjeCountera;
			adresaUMemoriji=512+redniBroj;
		}

		return;
	}

	private void referenca(String argument) throws IndexOutOfBoundsException {

		// "&VW4" becomes registri("VW4") with address 1028; only byte or word forms can become a
		// reference.
		registri(argument.substring(1));			// bez znaka '&' ostaje obican registar

		if(!greskaUArgumentu) {

			if(vrstaZapisaArgumenta==adresiranjeBita) {
	
				greskaUArgumentu=true;
				opisPogreske="Ne moze se stvoriti referenca na bit, samo na bajt ili rijec";
				return;
			}

			vrstaZapisaArgumenta=referenca;
		}
			return;
	}

	private void pokazivac(String argument) {

		// Only a word form such as "*VW8" becomes a pointer; it keeps the address 1024+8=1032.
		registri(argument.substring(1));			// bez znaka '*' ostaje obican registar
		
		if(!greskaUArgumentu) {

			if(vrstaZapisaArgumenta!=adresiranjeRijeci) {
				greskaUArgumentu=true;
				opisPogreske="Pokazivac mora biti memorijska rijec, ne moze biti bit ili bajt";
				return;
			}

			vrstaZapisaArgumenta=pokazivac;
		}
			return;
	}

	private void konstanta(String argument) {

		try {
			// Integer.parseInt accepts a leading '+' or '-', so signed decimals are handled here,
			// and adresaUMemoriji mirrors the value.
			vrijednost=Integer.parseInt(argument);		// dekadski zapis; heksadekadski se pise kao 16#ffff
			vrstaZapisaArgumenta=konstantnaVrijednost;
			adresaUMemoriji=vrijednost;

			return;
		} catch (NumberFormatException nfe) {}		// nije dekadski zapis

		try {
			// "16#FF" fails decimal parsing and lands here, producing 255. Text shorter than three
			// characters makes substring throw, which the catch reports as a bad constant.
			if(argument.substring(0,3).equals("16#")) {

				vrijednost=Integer.parseInt(argument.substring(3),16);

				vrstaZapisaArgumenta=konstantnaVrijednost;
				adresaUMemoriji=vrijednost;

				return;
			} else {

				greskaUArgumentu=true;
				opisPogreske="Netocan zapis konstantne vrijednosti";

				return;
			}

		} catch (Exception e) {
			
			greskaUArgumentu=true;
			opisPogreske="Netocan zapis konstantne vrijednosti";

			return;
		}
	}
}
