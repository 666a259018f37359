package QuareVio.asembler;

import java.util.LinkedList;

public class OpisnikLabela {
																				
	public int [] poljeLabela=new int [256];			// adrese za 256 labela
	public int offset;

	private class OpisSkoka {							// skok ciju adresu treba popuniti kad
		public int brojLabele;							// budu poznate sve labele
		public int offset;
		
		public OpisSkoka(int brojLabele,int offset) {

			this.brojLabele=brojLabele;
			this.offset=offset;
		}
	}

	private LinkedList listaSkokova;					// lista nepopunjenih skokova

	public String opisPogreske;

	public OpisnikLabela() {

		for(int i=0;i<256;i++)							// -1 oznacava nedefiniranu labelu
			poljeLabela[i]=-1;
	
		offset=0;
		listaSkokova=new LinkedList();
	}

	public void dodajSkok(int brojLabele,int offset) {

		listaSkokova.add(new OpisSkoka(brojLabele,offset));
	}

	public boolean popuniSkokove(byte [] generiraniKod) {	// vraca true ako je sve ok, false ako labela nije definirana

		while(listaSkokova.size()>0) {
						 
			OpisSkoka skok=(OpisSkoka)listaSkokova.removeFirst();

			if(poljeLabela[skok.brojLabele]==-1) {

				opisPogreske="Labela "+skok.brojLabele+" nije definirana";
				return false;
			}

			generiraniKod[skok.offset]=(byte)(poljeLabela[skok.brojLabele] >> 8);
			generiraniKod[skok.offset+1]=(byte)(poljeLabela[skok.brojLabele]);
		}

		return true;
	}
}
