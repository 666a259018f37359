/*
 * Translates one assembler instruction into machine bytes. The constructor looks up the uppercased
 * mnemonic in a ListaNaredbi table, and the caller then picks the prevedi overload that matches
 * the instruction's argument count. Each overload checks its arguments with odgovara against the
 * table's allowed-kind bit masks. It then fills a buffer with an optional constant-prefix byte,
 * the opcode, and operand bytes whose layout depends on the opcode's high nibble. Failures clear
 * uspjesnoPreveo and set opisPogreske instead of throwing. The OpisnikLabela object is shared with
 * the caller, and its offset is used as this instruction's absolute address for label definitions
 * and jumps.
 */
package QuareVio.asembler;

public class OpisnikNaredbe {
	
	private String mnemonik;
	private ListaNaredbi tablicaNaredbi;
	private ElementListeNaredbi opisNaredbe;
	private byte[] generiraniKod;
	private int brojGeneriranihBajtova;
	
	/**
	 * Starts true and is only ever cleared, so one instance serves one translation; callers should
	 * read opisPogreske only when it is false.
	 */
	public boolean uspjesnoPreveo=true;
	/**
	 * When false, opisNaredbe is null, and the prevedi overloads dereference it, so callers must
	 * check this first.
	 */
	public boolean naredbaPostoji;
	public String opisPogreske;
	private OpisnikLabela labele;
	
	//konstruktor
	public OpisnikNaredbe(String staviNaredbu,ListaNaredbi naredbe,OpisnikLabela staviLabele){
		// Uppercased before lookup, so the case used in the source does not matter as long as the
		// table holds upper-case mnemonics.
		mnemonik=staviNaredbu.toUpperCase();
		tablicaNaredbi=naredbe;
		naredbaPostoji=nadiNaredbu(mnemonik);
		// Same label object as the caller's, so definitions and registered jumps made here are
		// visible to later lines.
		labele=staviLabele;
	}
	
	private boolean nadiNaredbu(String mnemonik){
		opisNaredbe=tablicaNaredbi.nadi(mnemonik);
		if(opisNaredbe==null)
			return false;
		else
			return true;
	}
	
	public OpisnikLabela pokupiLabele(){
		return labele;
	}
	
	public int pokupiBrojArgumenata(){
		// If the mnemonic was not found, reading from the null opisNaredbe throws, and the catch
		// turns that into -1.
		try{
			return opisNaredbe.brojArgumenata;
		}
		catch (Exception e){
			return -1;
		}
	}
	
	public void prevedi(){
		// With no arguments, the whole instruction is the single opcode byte.
		generiraniKod=new byte[1];
		generiraniKod[0]=opisNaredbe.opcode;
		brojGeneriranihBajtova=1;
	}
	
	public void prevedi(OpisnikArgumenta argument){
		
		// Argument errors are reported before the buffer is rebuilt, so generiraniKod still holds
		// the previous result.
		if(argument.greskaUArgumentu){
			uspjesnoPreveo=false;
			opisPogreske="Greska u parametru: "+argument.opisPogreske;
			return;
		}
			
	    if(odgovara(argument,opisNaredbe.vrstaArgumenta1)==false){
			uspjesnoPreveo=false;
	    	opisPogreske="Pogresan tip parametra instrukcije";
	    	return;
	    }
	    
	    brojGeneriranihBajtova=0;
	    // Six bytes is the largest output: prefix, opcode and up to four operand bytes.
	    generiraniKod=new byte[6];

	    
	    if(argument.vrstaZapisaArgumenta==OpisnikArgumenta.konstantnaVrijednost){
	    	// A constant first argument is marked by a leading 0xF1 byte, which pushes the opcode
	    	// to index 1.
	    	generiraniKod[0]=(byte)0xF1; //na što je promijenjen _a argument u _A
	    	brojGeneriranihBajtova++;
	    }
	    
	    generiraniKod[brojGeneriranihBajtova]=opisNaredbe.opcode;
	    brojGeneriranihBajtova++;
	    
	    // Reference notation sets bit 7 and pointer notation bit 6 of the address high byte; other
	    // notations add nothing.
	    byte modifikatorAdrese=0;
    	if(argument.vrstaZapisaArgumenta==OpisnikArgumenta.referenca)
    		modifikatorAdrese=(byte)0x80;
    	else if(argument.vrstaZapisaArgumenta==OpisnikArgumenta.pokazivac)
    		modifikatorAdrese=0x40;
	    
    		    	
	    // The high nibble selects the operand layout; masking with 0xf0 also drops the sign
	    // extension of a negative byte opcode such as 0xB0.
	    if((opisNaredbe.opcode & 0xf0)==0){ //za bitovne instrukcije
	    	//na 4. bajt ide adresa: LSBajt ide na 4., MSBajt ide na 3.
			generiraniKod[brojGeneriranihBajtova++]=(byte)((argument.adresaUMemoriji >>8)|modifikatorAdrese);
			generiraniKod[brojGeneriranihBajtova++]=(byte)(argument.adresaUMemoriji);
			
			// Timer and counter notation carries no bit number, so bit 0 is forced; this also
			// changes the caller's OpisnikArgumenta object.
			if (argument.vrstaZapisaArgumenta==OpisnikArgumenta.adresiranjeTimera || argument.vrstaZapisaArgumenta==OpisnikArgumenta.adresiranjeCountera)
				argument.redniBrojBita=0;	//u slučaju takav zapis argumenta u naredbama SET i RST je nedvojben: mlađi bit
			generiraniKod[brojGeneriranihBajtova++]=(byte)argument.redniBrojBita; //naveden redni broj bita
			    			
	    }
	    else if ((opisNaredbe.opcode & 0xf0)==0x80){ //za replikativne instrukcije s bitovnim argumentom
	    	
	    	//na 4. bajt ide adresa: LSBajt ide na 4., MSBajt ide na 3.
			generiraniKod[brojGeneriranihBajtova++]=(byte)((argument.adresaUMemoriji >>8)|modifikatorAdrese);
			generiraniKod[brojGeneriranihBajtova++]=(byte)(argument.adresaUMemoriji);
			
	    }
	    
	    else if ((opisNaredbe.opcode & 0xf0)==0xb0){ //za skokove
	    	
	    	// Label numbers must fit 0..255, and this check runs before poljeLabela is indexed.
	    	if (argument.vrijednost<0 || argument.vrijednost>255){
		    	uspjesnoPreveo=false;
		    	opisPogreske="Redni broj labele mora biti u rasponu 0..255";
		    	return;
			}
	    	    	
	    	// Masking with 0xff compares the full opcode without sign extension.
	    	if ((opisNaredbe.opcode & 0xff)==0xb0){  //za skok na adresu
	    		// An entry of -1 means the label is not yet defined; otherwise the stored value is
	    		// its absolute address, emitted high byte first.
	    		int adresa=labele.poljeLabela[argument.vrijednost];
	    		if (adresa!=-1){
	   	    		generiraniKod[brojGeneriranihBajtova++]=(byte)(adresa>>8);
		    		generiraniKod[brojGeneriranihBajtova++]=(byte)(adresa);
	    		}
	    		else{
	    			// For an undefined label, two zero bytes are reserved, and their absolute
	    			// position is passed to dodajSkok with the label number. With a constant
	    			// prefix the bytes are F1, opcode, 0, 0; the count reaches 4, and the recorded
	    			// position is offset+2.
	    			brojGeneriranihBajtova+=2;
	    			labele.dodajSkok(argument.vrijednost,labele.offset+brojGeneriranihBajtova-2);
	    		}
    		
	    	}
	    	else if ((opisNaredbe.opcode & 0xff)==0xb1){  //za definiciju labele
	    		
	    		// With a constant argument, prefix and opcode make two bytes, so this leaves the
	    		// count at 0: the definition emits nothing, and the label gets the current offset.
	    		brojGeneriranihBajtova-=2; // samo definira labelu
	    		
	    		// Redefining a label is an error, and the first definition is kept.
	    		if (labele.poljeLabela[argument.vrijednost]!=-1){
	    			uspjesnoPreveo=false;
	    			opisPogreske="Labela " + argument.vrijednost + " je vec definirana";
	    			return;
	    		}
	    		labele.poljeLabela[argument.vrijednost]=brojGeneriranihBajtova+labele.offset;
	    	}
	    	
	    		
	    }
	}
	public void prevedi(OpisnikArgumenta argument1,OpisnikArgumenta argument2){
		// Errors in the first argument are reported before those in the second, and fitting is
		// checked in the same order, so only the first problem is reported.
		if( argument1.greskaUArgumentu){
			uspjesnoPreveo=false;
			opisPogreske="Greska u prvom parametru: "+argument1.opisPogreske;
			return;
		}
		else if( argument2.greskaUArgumentu){
			uspjesnoPreveo=false;
			opisPogreske="Greska u drugom parametru: "+argument2.opisPogreske;
			return;
		}
			
	    if(odgovara(argument1,opisNaredbe.vrstaArgumenta1)==false){
			uspjesnoPreveo=false;
	    	opisPogreske="Pogresan tip prvog parametra instrukcije";
	    	return;
	    }
	    else if(odgovara(argument2,opisNaredbe.vrstaArgumenta2)==false){
			uspjesnoPreveo=false;
	    	opisPogreske="Pogresan tip drugog parametra instrukcije";
	    	return;
	    }
	    
	    brojGeneriranihBajtova=0;
	    generiraniKod=new byte[6];
	    byte modifikator=0;

	    // Constant flags are ORed into one prefix byte: first only gives 0xF1, second only 0xF2,
	    // and both 0xF3; with neither, no prefix is written.
	    if(argument1.vrstaZapisaArgumenta==OpisnikArgumenta.konstantnaVrijednost)
	    	modifikator|=0xF1; 
	    if(argument2.vrstaZapisaArgumenta==OpisnikArgumenta.konstantnaVrijednost)
	    	modifikator|=0xF2;
	    if (modifikator!=0)
	    	generiraniKod[brojGeneriranihBajtova++]=modifikator;
	    
	    generiraniKod[brojGeneriranihBajtova]=opisNaredbe.opcode;
	    brojGeneriranihBajtova++;
	    
	    byte modifikatorAdrese1=0;
	    byte modifikatorAdrese2=0;
	    	if(argument1.vrstaZapisaArgumenta==OpisnikArgumenta.referenca)
	    		modifikatorAdrese1=(byte)0x80;
	    	else if(argument1.vrstaZapisaArgumenta==OpisnikArgumenta.pokazivac)
	    		modifikatorAdrese1=0x40;
	    	if(argument2.vrstaZapisaArgumenta==OpisnikArgumenta.referenca)
	    		modifikatorAdrese2=(byte)0x80;
	    	else if(argument2.vrstaZapisaArgumenta==OpisnikArgumenta.pokazivac)
	    		modifikatorAdrese2=0x40;
	    		    	
	    // In this group, the first address is written without notation flags, followed by its bit
	    // number and a one-byte value.
	    if((opisNaredbe.opcode & 0xf0)==0x20){ //za bitovne instrukcije
	    	//na 4. bajt ide adresa: LSBajt ide na 4., MSBajt ide na 3.
			generiraniKod[brojGeneriranihBajtova++]=(byte)(argument1.adresaUMemoriji >>8);
			generiraniKod[brojGeneriranihBajtova++]=(byte)(argument1.adresaUMemoriji);
			generiraniKod[brojGeneriranihBajtova++]=(byte)argument1.redniBrojBita;
			
			// This fails after bytes are already written; the caller ignores the buffer when
			// uspjesnoPreveo is false.
			if(argument2.vrijednost<0 || argument2.vrijednost>255){
					uspjesnoPreveo=false;
					opisPogreske="Drugi argument mora biti u rasponu 0..255";
					return;
			}
			generiraniKod[brojGeneriranihBajtova++]=(byte)(argument2.vrijednost); //vrijednost drugog parametra
			     			
	    }
	    else if ((opisNaredbe.opcode & 0xf0)==0x30 ||(opisNaredbe.opcode & 0xf0)==0x40 || (opisNaredbe.opcode & 0xf0)==0x50 || (opisNaredbe.opcode & 0xf0)==0x70){ //za a=a i b, a<->b i a=~a
	    	
	    	//na 4. bajt ide adresa: LSBajt ide na 4., MSBajt ide na 3.
	    	generiraniKod[brojGeneriranihBajtova++]=(byte)((argument1.adresaUMemoriji >>8)|modifikatorAdrese1);
	    	// Groups 0x30, 0x40, 0x50 and 0x70 take two addresses, each big-endian with its own
	    	// notation flags in the high byte; with a prefix this fills all six bytes.
	    	generiraniKod[brojGeneriranihBajtova++]=(byte)(argument1.adresaUMemoriji);
	    	generiraniKod[brojGeneriranihBajtova++]=(byte)((argument2.adresaUMemoriji>>8)|modifikatorAdrese2);
	    	generiraniKod[brojGeneriranihBajtova++]=(byte)(argument2.adresaUMemoriji);
	    	
	    		
	    }
	    else if ((opisNaredbe.opcode&0xf0)==0x60){ //za memset
	    	// The memset group writes a plain first address, then the second argument as a 16-bit
	    	// big-endian value; negatives are rejected, and a value above 65535 keeps only its low
	    	// 16 bits.
	    	generiraniKod[brojGeneriranihBajtova++]=(byte)(argument1.adresaUMemoriji >>8);
			generiraniKod[brojGeneriranihBajtova++]=(byte)(argument1.adresaUMemoriji);
			
			if(argument2.vrijednost<0){
					uspjesnoPreveo=false;
					opisPogreske="Drugi argument mora biti pozitivan";
					return;
			}
			
			generiraniKod[brojGeneriranihBajtova++]=(byte)(argument2.vrijednost>>8); //vrijednost drugog parametra
			generiraniKod[brojGeneriranihBajtova++]=(byte)(argument2.vrijednost);
	    }
	    else if ((opisNaredbe.opcode&0xf0)==0x90){ // a<=b zadano konkretnim brojem
	    	//na 4. bajt ide adresa: LSBajt ide na 4., MSBajt ide na 3.
	    	generiraniKod[brojGeneriranihBajtova++]=(byte)((argument1.adresaUMemoriji >>8)|modifikatorAdrese1);
			// Group 0x90 writes a flagged first address, then a one-byte value in 0..255.
			generiraniKod[brojGeneriranihBajtova++]=(byte)(argument1.adresaUMemoriji);
			
			if(argument2.vrijednost<0 || argument2.vrijednost>255){
					uspjesnoPreveo=false;
					opisPogreske="Drugi argument mora biti u rasponu 0..255";
					return;
			}
			
			generiraniKod[brojGeneriranihBajtova++]=(byte)(argument2.vrijednost); //vrijednost drugog parametra
	    }
	    else{
	    	// Any other high nibble has no encoding here and is reported as an internal error.
	    	uspjesnoPreveo=false;
	    	opisPogreske="Interna pogreska #002: javi na podrska@asembler.example";
	    	return;
	    }
	}
	
	/**
	 * Tests an actual argument against the formal kind mask from the table. For non-constants, the
	 * address range picks a required flag: address 300 lies in 256..511 and needs the Timer bit,
	 * while addresses outside the listed ranges, such as 2 or 800, add no requirement. Reference
	 * and pointer notations then need their own flags, and each notation kind needs its matching
	 * flag; a constant is checked only against the konstanta flag and the notation flags.
	 */
	private boolean odgovara(OpisnikArgumenta argStvarni,int argFormalni){
		
		if(argStvarni.vrstaZapisaArgumenta!=OpisnikArgumenta.konstantnaVrijednost){
			if (argStvarni.adresaUMemoriji==0 || argStvarni.adresaUMemoriji==1){ //bit ulaza i izlaza
				if((argFormalni&tablicaNaredbi.IReg)==0)
					return false;
			}
			else if (argStvarni.adresaUMemoriji==4 || argStvarni.adresaUMemoriji==5){ //bit pomocnog releja i bit RTC-a
				if((argFormalni&tablicaNaredbi.QReg)==0)
					return false;
			}
			else if (argStvarni.adresaUMemoriji>=8 && argStvarni.adresaUMemoriji<=10){ //bit registra
				if((argFormalni&tablicaNaredbi.SMReg)==0)
					return false;
			}
			else if (argStvarni.adresaUMemoriji>=256 && argStvarni.adresaUMemoriji<=511){
				if((argFormalni&tablicaNaredbi.Timer)==0) //cijeli ulaz i izlaz
					return false;
			}
			else if (argStvarni.adresaUMemoriji>=512 && argStvarni.adresaUMemoriji<=767){
				if((argFormalni&tablicaNaredbi.Counter)==0) //cijeli pomocni relej i RTC
					return false;
			}
			else if (argStvarni.adresaUMemoriji>=1024 && argStvarni.adresaUMemoriji<=3071){ //cjelobrojni registar
				if((argFormalni&tablicaNaredbi.VReg)==0)
					return false;
			}
	    
			if(argStvarni.vrstaZapisaArgumenta==OpisnikArgumenta.referenca)
				if((argFormalni&tablicaNaredbi.referenca)==0)
					return false;
			if(argStvarni.vrstaZapisaArgumenta==OpisnikArgumenta.pokazivac)
				if((argFormalni&tablicaNaredbi.pokazivac)==0)
					return false;
		}
	    
	    if(argStvarni.vrstaZapisaArgumenta==OpisnikArgumenta.konstantnaVrijednost)
	    	if((argFormalni&tablicaNaredbi.konstanta)==0)
	    		return false;
	    	
	    if(argStvarni.vrstaZapisaArgumenta==OpisnikArgumenta.adresiranjeBita)
	    	if((argFormalni&tablicaNaredbi.adresiranjeBita)==0)
	    		return false;
	    	
	    if(argStvarni.vrstaZapisaArgumenta==OpisnikArgumenta.adresiranjeBajta)
	    	if((argFormalni&tablicaNaredbi.adresiranjeBajta)==0)
	    		return false;
	    	
	    if(argStvarni.vrstaZapisaArgumenta==OpisnikArgumenta.adresiranjeRijeci)
	    	if((argFormalni&tablicaNaredbi.adresiranjeRijeci)==0)
	    		return false;
	    
	    return true;
	}

	/**
	 * The buffer can be longer than the output, so only the first pokupiBrojGeneriranihBajtova
	 * bytes are valid.
	 */
	public byte[] pokupiGeneriraniKod(){
		return generiraniKod;
	}
	
	public int pokupiBrojGeneriranihBajtova(){
		return brojGeneriranihBajtova;
	}
	

}
