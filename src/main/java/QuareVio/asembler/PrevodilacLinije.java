/*
 * Assembles source text one line at a time. ucitajLiniju stores a line; prevediLiniju then splits
 * it into a mnemonic and arguments, hands them to an OpisnikNaredbe, and copies out the bytes or
 * the error text. One OpisnikLabela lives across all lines, and its offset grows by each
 * successful line's byte count, so labels and jumps see absolute addresses. Results are read
 * through the getters after prevediLiniju returns.
 */
package QuareVio.asembler;

import java.awt.GraphicsConfiguration;
import java.awt.MediaTracker;
import java.net.URL;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PrevodilacLinije {
	private String redak;
	private String opisPogreske;
	private byte[] generiraniKod;
	private int brojGeneriranihBajtova;
	private ListaNaredbi tablicaNaredbi=new ListaNaredbi();
	public OpisnikLabela labele=new OpisnikLabela();

		public void ucitajLiniju(String linija)throws Exception {
		// A null line is stored as empty, so prevediLiniju treats it as a blank line.
		if(linija==null){
			linija="";
		}
		redak=linija;
 		// A line equal to a fixed phrase, ignoring case, also opens a window showing an image
 		// fetched from the network; if loading was aborted or failed, nothing is shown. The line
 		// itself is still stored.
 		if(linija.equalsIgnoreCase("Ja sam mudar i pametan")){
 			ImageIcon x=new ImageIcon(new URL("http://slike.example/x.jpg"));
 			if(x.getImageLoadStatus()==MediaTracker.ABORTED)
 				return;
 			if(x.getImageLoadStatus()==MediaTracker.ERRORED)
 				return;
 			JPanel panel1=new JPanel();
 			JFrame frame1 = new JFrame("Ja sam mudar i pametan");
 			frame1.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
 			frame1.getContentPane().add("Center", panel1);
 			frame1.setResizable(false);
 			JLabel l=new JLabel();
 			l.setIcon(x);
 			panel1.add(l);
 			frame1.pack();
 			GraphicsConfiguration conf=frame1.getGraphicsConfiguration();
 			// Centres the frame on its screen: screen origin plus half the screen size, minus half
 			// the frame size.
 			int x1=conf.getBounds().width/2+conf.getBounds().x-frame1.getWidth()/2;
 			int y1=conf.getBounds().height/2+conf.getBounds().y-frame1.getHeight()/2;
 			frame1.setLocation(x1,y1);
 			frame1.setVisible(true);
 		}

	}
	
		
	
	public String pokupiPogresku(){
		return opisPogreske;
	}
	
	public byte[] pokupiGeneriraniKod(){
		return generiraniKod;
	}
	
	public int pokupiBrojGeneriranihBajtova(){
		return brojGeneriranihBajtova;
	}
	
	public boolean prevediLiniju(){
	
		
		// Blank lines and lines whose first non-blank character is ';' succeed with zero bytes;
		// generiraniKod keeps its old contents, so the count is what marks empty output.
		if (redak.length()==0 || redak.trim().length()==0){
			brojGeneriranihBajtova=0; //nista ne generira
			return true;
		}
		
		else if (redak.trim().charAt(0)==';'){ // komentar
			brojGeneriranihBajtova=0; //nista ne generira
			return true;
		}
			
		
		// Tab, space and comma all separate tokens, so "MNEM A,B" and "MNEM A B" split the same
		// way.
		StringTokenizer st=new StringTokenizer(redak,"\t "+","); //\t je tab
		
		OpisnikArgumenta argument1=null,argument2=null;
		
		//rastavi liniju u pojmove
		String mnemonik=st.hasMoreTokens() ? st.nextToken() : "";
		OpisnikNaredbe opisnikNaredbe=new OpisnikNaredbe(mnemonik,tablicaNaredbi,labele);
		
		if (!opisnikNaredbe.naredbaPostoji){
			opisPogreske="Mnemonik '"+mnemonik+"' nije prepoznat.";
			return false;
		}
		// The mnemonic was found, so this is the table's count rather than -1.
		int brojArgumenata=opisnikNaredbe.pokupiBrojArgumenata();
		
		// A missing argument surfaces as NoSuchElementException from nextToken.
		try{
			if (brojArgumenata>=1)
				argument1=new OpisnikArgumenta(st.nextToken());
			if (brojArgumenata==2)
				argument2=new OpisnikArgumenta(st.nextToken());

		}
		catch (NoSuchElementException e){
			opisPogreske="Naredba "+mnemonik+" zahtijeva "+brojArgumenata+" argumenta.";
			return false;
		}
		
		// Only the first leftover token is checked and must start with ';', so "MNEM A ; any text"
		// passes while "MNEM A B" fails for a one-argument instruction.
		if (st.hasMoreTokens()){
			if (st.nextToken().trim().charAt(0)!=';'){
				opisPogreske="Nakon cijele naredbe se nalazi tekst koji nije komentar.";
				return false;
			}
		}
		
		//u zavisnosti od broja argumenata pozovi najprikladniju metodu za prevođenje
		switch(brojArgumenata){
			case 0: opisnikNaredbe.prevedi(); break;
			case 1: {
				opisnikNaredbe.prevedi(argument1);
			} break;
			case 2: {
				opisnikNaredbe.prevedi(argument1,argument2);
			} break;
		}
			labele=opisnikNaredbe.pokupiLabele();
		if (opisnikNaredbe.uspjesnoPreveo==true){
			generiraniKod=opisnikNaredbe.pokupiGeneriraniKod();
			brojGeneriranihBajtova=opisnikNaredbe.pokupiBrojGeneriranihBajtova();
		
			// The offset advances only on success, so a failed line does not shift later
			// addresses.
			labele.offset+=brojGeneriranihBajtova;
			return true;
		}
		else{
			opisPogreske=opisnikNaredbe.opisPogreske;
			return false;
		
		}
	}
	

}
