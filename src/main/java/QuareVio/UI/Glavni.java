/*
 * Builds the main Swing window of a PLC assembler and simulator. A chosen .stl file goes to
 * Asembler, and the resulting byte code is stored for later. Starting a run creates a Simulator on
 * that code, the input and output module arrays and this frame. Menu items and toolbar buttons
 * call the same handler methods. Run state lives in the izvrsavaSe and KorakPoKorak flags and in
 * which controls are enabled. The four sixteen-slot module arrays are created once and shared by
 * reference with the drawing panel, so a loaded configuration is copied into them rather than
 * replacing them.
 */
package QuareVio.UI;

import QuareVio.asembler.Asembler;
import QuareVio.moduli.Modul;
import QuareVio.simulator.Simulator;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Main frame. All state is kept in package or public fields, and the handler methods change it on
 * the Swing event thread.
 */
public class Glavni extends JFrame
{
    /**
     * Refers to this frame, for use inside anonymous listeners, where `this` means the listener
     * object.
     */
    Glavni frame;
    public JPanel contentPane;
    Point point = null;

    //meni
    JMenuBar jMenuBar = new JMenuBar();
    JMenu jMenuProgram = new JMenu();
    JMenuItem jMenuUcitaj = new JMenuItem();
    JMenuItem jMenuUcitajModule = new JMenuItem();
    JMenuItem jMenuIzlaz = new JMenuItem();
    JMenu jPomoc = new JMenu();
    JMenuItem jPomocOProgramu = new JMenuItem();
    JMenu jSimulacija = new JMenu();
    JMenuItem jSimulacijaPokreni = new JMenuItem();
    /**
     * Check box form of step mode. The toolbar toggle and its own handler keep it in step with
     * KorakPoKorak.
     */
    JCheckBoxMenuItem jSimulacijaKpK = new JCheckBoxMenuItem();
    JMenuItem jSimulacijaZaustavi = new JMenuItem();
    JMenuItem jSimulacijaSljed = new JMenuItem();
    JMenu jIzgledSucelja = new JMenu();
    JRadioButtonMenuItem jMetal = new JRadioButtonMenuItem();
    JRadioButtonMenuItem jOS = new JRadioButtonMenuItem();
    JRadioButtonMenuItem jMotif = new JRadioButtonMenuItem();

    //komponente
    JToolBar toolbar = new JToolBar();
    /**
     * Icons are loaded relative to this class's package and must exist there. Field initializers
     * run before the constructor body, so they are outside its try block.
     */
    JButton tbOtvori = new JButton(new ImageIcon(getClass().getResource("img/otvori.gif")));
    JButton tbPokreni = new JButton(new ImageIcon(getClass().getResource("img/pokreni.gif")));
    /**
     * Starts with the same icon the toggle handler uses for the off state, which matches
     * KorakPoKorak starting as false.
     */
    JButton tbKorakPoKorak = new JButton(new ImageIcon(getClass().getResource("img/korakpokorakNE.gif")));
    JButton tbSlijedeciKorak = new JButton(new ImageIcon(getClass().getResource("img/slijedecikorak.gif")));
    JButton tbZaustavi = new JButton(new ImageIcon(getClass().getResource("img/zaustavi.gif")));
    JButton tbOProgramu = new JButton(new ImageIcon(getClass().getResource("img/oprogramu.gif")));
    ImageIcon imgUcitaj;
    ImageIcon imgIzlaz;
    ImageIcon imgPokreni;
    ImageIcon imgKpk;
    ImageIcon imgSljedeciKorak;
    ImageIcon imgZaustavi;
    BorderLayout borderLayout1 = new BorderLayout();
    TitledBorder titledBorder1;
    Border border1;
    Border border2;
    /**
     * Absolute path of the last STL file chosen in the file dialog.
     */
    String ImeDatoteke = new String();
    /**
     * Last directory seen by each file chooser. Null lets the chooser open in its default
     * directory.
     */
    String putanja = null;
    String putanjaModula = null;
    /**
     * Step-by-step mode flag. It is read when a run starts, and both toggles are disabled during a
     * run, so it cannot change mid-run.
     */
    boolean KorakPoKorak = false;
    TitledBorder titledBorder2;
    JPanel jPanelNorth = new JPanel();
    GridLayout gridLayout1 = new GridLayout();
    /**
     * Assembled program. It is null until an STL file assembles successfully, and a failed
     * assembly leaves the previous code here.
     */
    byte[] IzvrsniKod;
    Simulator simulator;
    /**
     * Set to false when a run starts and to true when it is stopped.
     */
    public boolean zavrsenoIzvrsavanje = false; //je li zavrseno izvrsavanje
    public boolean izvrsavaSe = false; //radi li simulacija
    jPanelNovi jPanelCentar;
    JLabel jLblPLC = new JLabel();
    /**
     * Sixteen slots each. The same array objects are handed to jPanelCentar and to every
     * Simulator, so they must never be reassigned.
     */
    public Modul[] ulazniModuli;
    public Modul[] izlazniModuli;
    public String[] opisUlaznogModula;
    public String[] opisIzlaznogModula;
    /**
     * Window position and size saved before step mode enlarges the window, and restored when the
     * run is stopped.
     */
    Point location;
    Dimension size;

    //konstruktor
    public Glavni()
    {
        try {
            // The arrays must exist before jbInit, which passes these references to the panel.
            ulazniModuli = new Modul[16];
            izlazniModuli = new Modul[16];
            opisUlaznogModula = new String[16];
            opisIzlaznogModula = new String[16];
            // Must be set before jbInit registers the look-and-feel listeners that use it.
            frame = this;           
            // The panel is created before jbInit because jbInit and CrtajPLC both configure it.
            jPanelCentar = new jPanelNovi(this); //panel za crtanje simulatora          
            // Without this mask, processWindowEvent would not receive window events such as
            // closing.
            enableEvents(AWTEvent.WINDOW_EVENT_MASK);
            jbInit();
        }
        catch(Exception e) {
            // Any setup failure is only printed, so the frame may come up partly built.
            e.printStackTrace();
        }
    }

    //incijalizacija sucelja
    private void jbInit() throws Exception  {
        // Builds the borders, menus, toolbar and central panel, wires every listener, and finally
        // computes the PLC drawing geometry.
        contentPane = (JPanel) this.getContentPane();
        titledBorder1 = new TitledBorder("");
        border1 = BorderFactory.createEmptyBorder();
        border2 = BorderFactory.createEmptyBorder();
        titledBorder2 = new TitledBorder("");
        contentPane.setLayout(borderLayout1);
        // Closing the window exits the application, and processWindowEvent also calls the exit
        // handler on closing.
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        this.setTitle("QuareVio");
        // Each resize recomputes the PLC rectangle from the panel's new size.
        this.addComponentListener(new java.awt.event.ComponentAdapter() {

            public void componentResized(ComponentEvent e) {
                this_componentResized(e);
            }
        });
//============ jMenuProgram       
        jMenuProgram.setMnemonic('P');
        jMenuProgram.setText("Program");
        jMenuIzlaz.setMnemonic('I');
        jMenuIzlaz.setText("Izlaz");
        jMenuIzlaz.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jMenuIzlaz_actionPerformed(e);
            }
        });
        jPomoc.setMnemonic('P');
        jPomoc.setText("Pomoc");
        jPomocOProgramu.setMnemonic('P');
        jPomocOProgramu.setText("O programu");
        jPomocOProgramu.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jPomocOProgramu_actionPerformed(e);
            }
        });
        jMenuUcitaj.setMnemonic('U');
        jMenuUcitaj.setText("Ucitaj STL program");
        jMenuUcitaj.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jMenuUcitaj_actionPerformed(e);
            }
        });
        jMenuUcitajModule.setMnemonic('K');
        jMenuUcitajModule.setText("Ucitaj konfiguraciju");
        jMenuUcitajModule.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jMenuUcitajModule_actionPerformed(e);
            }
        });
        // The group makes the three look-and-feel items mutually exclusive.
        ButtonGroup rbg = new ButtonGroup(); //za izgled          
        jIzgledSucelja.setMnemonic('I');
        jIzgledSucelja.setText("Izgled sucelja");
        jMetal.setText("Metal");
        jOS.setText("Prirodan");
        jMotif.setText("Motif");
        jMetal.setSelected(true); //metal je defaultno ukljucen
        jIzgledSucelja.add(jMetal);
        rbg.add(jMetal);
        jIzgledSucelja.add(jOS);
        rbg.add(jOS);
        jIzgledSucelja.add(jMotif);
        rbg.add(jMotif);
        jMetal.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                try {
                    // pack() resizes the frame to its preferred size, so the current size is saved
                    // first and restored after the new look is applied.
                    Dimension d = frame.getSize();
                    UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
                    // Existing components keep their old UI delegates until the tree is updated.
                    SwingUtilities.updateComponentTreeUI(frame);
                    frame.pack();
                    frame.setSize(d);
                } catch(Exception ex) {
                    System.err.println("Promjena sucelja nije uspjela");
                }
            }
        });
        jOS.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                try {
                    Dimension d = frame.getSize();
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                    SwingUtilities.updateComponentTreeUI(frame);
                    frame.pack();
                    frame.setSize(d);
                } catch(Exception ex) {
                    System.err.println("Promjena sucelja nije uspjela");
                }
            }
        });
        jMotif.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                try {
                    Dimension d = frame.getSize();
                    // The look is chosen by class name. If that class cannot be loaded,
                    // setLookAndFeel throws and the catch only prints a message.
                    UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
                    SwingUtilities.updateComponentTreeUI(frame);
                    frame.pack();
                    frame.setSize(d);
                } catch(Exception ex) {
                    System.err.println("Promjena sucelja nije uspjela");
                }
            }
        });
//============ jSimulacija       
        jSimulacija.setEnabled(false);
        jSimulacija.setMnemonic('S');
        jSimulacija.setText("Simulacija");
        jSimulacijaPokreni.setMnemonic('P');
        jSimulacijaPokreni.setText("Pokreni");
        jSimulacijaPokreni.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jSimulacijaPokreni_actionPerformed(e);
            }
        });
        jSimulacijaKpK.setMnemonic('K');
        jSimulacijaKpK.setText("Korak po korak");
        jSimulacijaKpK.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jSimulacijaKpK_actionPerformed(e);
            }
        });
        jSimulacijaZaustavi.setMnemonic('Z');
        jSimulacijaZaustavi.setText("Zaustavi");
        jSimulacijaZaustavi.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jSimulacijaZaustavi_actionPerformed(e);
            }
        });
//============ jPanelNorth       
        jPanelNorth.setBorder(BorderFactory.createEtchedBorder());
        jPanelNorth.setPreferredSize(new Dimension(20, 40));
        jPanelNorth.setLayout(gridLayout1);
        jSimulacijaSljed.setMnemonic('D');
        jSimulacijaSljed.setText("Sljedeci korak");
        jSimulacijaSljed.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jSimulacijaSljed_actionPerformed(e);
            }
        });
        // Null layout, so jLblPLC is placed by absolute coordinates, which CrtajPLC recomputes.
        jPanelCentar.setLayout(null);
        jLblPLC.setFont(new Font("Dialog", Font.BOLD, 22));
        jLblPLC.setText("PLC");
        jLblPLC.setBounds(new Rectangle(138, 98, 62, 29));
//============ toolbar       
        toolbar.setFloatable(true);
        tbOtvori.setToolTipText("Ucitaj STL datoteku");
        toolbar.add(tbOtvori);
        toolbar.addSeparator();
        toolbar.addSeparator();
        tbPokreni.setToolTipText("Pokreni izvodenje programa");
        toolbar.add(tbPokreni);
        tbKorakPoKorak.setToolTipText("Izvrsavanje programa korak po korak: ISKLJUCENO");
        toolbar.add(tbKorakPoKorak);
        tbSlijedeciKorak.setToolTipText("Izvrsi sljedeci korak");
        toolbar.add(tbSlijedeciKorak);
        tbZaustavi.setToolTipText("Zaustavi izvodenje programa");
        toolbar.add(tbZaustavi);
        toolbar.addSeparator();
        toolbar.addSeparator();
        tbOProgramu.setToolTipText("O programu");
        toolbar.add(tbOProgramu);        
        // Only open and about are usable at first. A successful assembly enables start and the
        // step toggle.
        tbPokreni.setEnabled(false);
        tbKorakPoKorak.setEnabled(false);
        tbSlijedeciKorak.setEnabled(false);
        tbZaustavi.setEnabled(false);
        // Toolbar buttons route to the same handlers as the menu items, so both paths change the
        // same flags and controls.
        tbOtvori.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jMenuUcitaj_actionPerformed(e);
            }
        });
        tbPokreni.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jSimulacijaPokreni_actionPerformed(e);
            }
        });
        tbSlijedeciKorak.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jSimulacijaSljed_actionPerformed(e);
            }
        });
        tbZaustavi.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jSimulacijaZaustavi_actionPerformed(e);
            }
        });
        tbOProgramu.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                jPomocOProgramu_actionPerformed(e);
            }
        });
        tbKorakPoKorak.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Flips the flag directly, then syncs the menu check box. Calling setSelected does
                // not fire an action event, so jSimulacijaKpK_actionPerformed does not run from
                // here.
                KorakPoKorak = !KorakPoKorak;
                if(KorakPoKorak == true) {
                    //ako je sad uklj
                    tbKorakPoKorak.setIcon(new ImageIcon(getClass().getResource("img/korakpokorakDA.gif")));
                    tbKorakPoKorak.setToolTipText("Izvrsavanje programa korak po korak: UKLJUCENO");
                    jSimulacijaKpK.setSelected(true);
                } else {
                    //ako je ISKLJUCENO
                    tbKorakPoKorak.setIcon(new ImageIcon(getClass().getResource("img/korakpokorakNE.gif")));
                    tbKorakPoKorak.setToolTipText("Izvrsavanje programa korak po korak: ISKLJUCENO");
                    jSimulacijaKpK.setSelected(false);
                }
            }
        });
        contentPane.add(toolbar, BorderLayout.NORTH);
        jPanelCentar.add(jLblPLC, null);
        // Shares the array references rather than copies, so later element-wise loads are visible
        // to the panel.
        jPanelCentar.ulazniModuli = ulazniModuli;
        jPanelCentar.izlazniModuli = izlazniModuli;
        jPanelCentar.opisUlaznogModula = opisUlaznogModula;
        jPanelCentar.opisIzlaznogModula = opisIzlaznogModula;
        contentPane.add(jPanelCentar, BorderLayout.CENTER);
//============ meni
        jMenuProgram.add(jMenuUcitaj);
        jMenuProgram.add(jMenuUcitajModule);
        jMenuProgram.add(jMenuIzlaz);
        jPomoc.add(jPomocOProgramu);
        jMenuBar.add(jMenuProgram);
        jMenuBar.add(jSimulacija);
        jMenuBar.add(jIzgledSucelja);
        jMenuBar.add(jPomoc);
        jSimulacija.add(jSimulacijaPokreni);
        jSimulacija.add(jSimulacijaKpK);
        jSimulacija.add(jSimulacijaSljed);
        jSimulacija.add(jSimulacijaZaustavi);
        this.setJMenuBar(jMenuBar);
        // Runs before the frame is shown, when the panel still has zero size, so CrtajPLC takes
        // its screen-based fallback.
        CrtajPLC();
    }

    public void jMenuIzlaz_actionPerformed(ActionEvent e)
    {
        // Ends the JVM at once with status 0. A running simulation is not stopped first.
        System.exit(0);
    }

    public void jPomocOProgramu_actionPerformed(ActionEvent e)
    {
        // Modal information dialog with HTML text. The null parent centres it on the screen.
        JOptionPane.showMessageDialog(null, "<html><b>QuareVio v1.0 (studeni 2002)</b><p>PLC asembler & simulator<br>&nbsp;<p>Autori:<blockquote>Ana Horvat<br>Marko Kovac<br>Iva Babic", "O programu", JOptionPane.INFORMATION_MESSAGE);
    }

    protected void processWindowEvent(WindowEvent e)
    {
        // The superclass call comes first so normal window handling runs before the explicit exit
        // on closing.
        super.processWindowEvent(e);
        if(e.getID() == WindowEvent.WINDOW_CLOSING)
            this.jMenuIzlaz_actionPerformed(null);
    }

    public void jMenuUcitajModule_actionPerformed(ActionEvent e)
    {
        // Stops any running simulation first, so a configuration is always loaded while the
        // controls are in the stopped state.
        if(izvrsavaSe == true)
            jSimulacijaZaustavi_actionPerformed(e);
        JFileChooser jFileChooser1 = new JFileChooser();
        // Shows only files with the .conf extension.
        ExampleFileFilter filter = new ExampleFileFilter();
        filter.addExtension("conf");
        filter.setDescription("konfiguracijska datoteka");
        jFileChooser1.setFileFilter(filter);
        if(putanjaModula != null)
            jFileChooser1.setCurrentDirectory(new java.io.File(putanjaModula)); //defaultno zadnji otvoreni direktorij
        int returnVal = jFileChooser1.showOpenDialog(this);
        // The directory is remembered even when the dialog is cancelled.
        putanjaModula = jFileChooser1.getCurrentDirectory().getAbsolutePath();
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            java.io.File file = jFileChooser1.getSelectedFile();
            CitanjeModula citanjeModula = new CitanjeModula();
            // On success, sixteen entries are copied into the existing arrays, so the panel and
            // any Simulator holding them see the new modules. The reader's arrays must have at
            // least sixteen entries.
            if(citanjeModula.ucitajModule(file.getAbsolutePath()) == true) {
                //ako je datoteka u dobrom formatu                
                for(int i = 0; i < 16; i++) {
                    ulazniModuli[i] = citanjeModula.ulazniModuli[i];
                    izlazniModuli[i] = citanjeModula.izlazniModuli[i];
                    opisUlaznogModula[i] = citanjeModula.opisUlaznogModula[i];
                    opisIzlaznogModula[i] = citanjeModula.opisIzlaznogModula[i];
                }
                // Redraws the frame so the newly loaded modules appear.
                repaint();
                return;
            }
            // Reached only when a file was chosen but the reader returned false. Cancelling the
            // dialog shows nothing.
            JOptionPane.showMessageDialog(null, "Greska u konfiguracijskoj datoteci!", "Greska", JOptionPane.ERROR_MESSAGE);
        }
    }

    public void jMenuUcitaj_actionPerformed(ActionEvent e)
    {
        // A running simulation is stopped before a new program is loaded, so start is available
        // again afterwards.
        if(izvrsavaSe == true)
            jSimulacijaZaustavi_actionPerformed(e);
        JFileChooser jFileChooser1 = new JFileChooser();
        ExampleFileFilter filter = new ExampleFileFilter();
        filter.addExtension("stl");
        filter.setDescription("STL ulazna datoteka");
        jFileChooser1.setFileFilter(filter);
        if(putanja != null)
            jFileChooser1.setCurrentDirectory(new java.io.File(putanja)); //defaultno zadnji otvoreni direktorij
        int returnVal = jFileChooser1.showOpenDialog(this);
        putanja = jFileChooser1.getCurrentDirectory().getAbsolutePath();
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            java.io.File file = jFileChooser1.getSelectedFile();
            ImeDatoteke = file.getAbsolutePath();
            // Assembles the chosen file by its absolute path. The executable code is fetched only
            // if prevedi returns true.
            Asembler asembler = new Asembler(ImeDatoteke);
            if(asembler.prevedi(true, 10)) {
                IzvrsniKod = asembler.pokupiIzvrsniKod();
                // After success, start and the step toggle become available. Stop and next step
                // stay disabled until a run begins.
                jSimulacija.setEnabled(true);
                jSimulacijaZaustavi.setEnabled(false);
                jSimulacijaSljed.setEnabled(false);
                tbPokreni.setEnabled(true);
                tbKorakPoKorak.setEnabled(true);
                tbSlijedeciKorak.setEnabled(false);
                tbZaustavi.setEnabled(false);
            } else {
                // After a failed assembly every simulation control is disabled, so the previous
                // code cannot be started from the UI.
                jSimulacija.setEnabled(false);
                tbPokreni.setEnabled(false);
                tbKorakPoKorak.setEnabled(false);
                tbSlijedeciKorak.setEnabled(false);
                tbZaustavi.setEnabled(false);
            }
        }
    }

    void jBtnDokumentacija_actionPerformed(ActionEvent e)
    {
 
    }

    //crtanje PLC-a
    public void CrtajPLC()
    {
        // Screen size is used only as a fallback while the panel has not been laid out yet.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize(); //rezolucija monitora
        if(jPanelCentar.getHeight() == 0 || jPanelCentar.getWidth() == 0) {
            //ako prozor nije inicijaliziran
            jPanelCentar.VisinaPanela = screenSize.height * 9 / 10;
            jPanelCentar.SirinaPanela = screenSize.width;
        } else {
            jPanelCentar.VisinaPanela = jPanelCentar.getHeight();
            jPanelCentar.SirinaPanela = jPanelCentar.getWidth();
        }
        // The PLC box spans the middle fifth of the width and the middle two thirds of the height.
        // For a 1000x600 panel, x runs from 400 to 600 and y from 100 to 500.
        jPanelCentar.GornjiLijeviRubPLCX = jPanelCentar.SirinaPanela * 2 / 5;
        jPanelCentar.GornjiLijeviRubPLCY = jPanelCentar.VisinaPanela / 6;
        jPanelCentar.DojnjiDesniRubPLCX = jPanelCentar.SirinaPanela * 3 / 5;
        jPanelCentar.DojnjiDesniRubPLCY = jPanelCentar.VisinaPanela * 5 / 6;
        jPanelCentar.setFont(new Font("Dialog", Font.PLAIN, 9));
        // Sets the panel's CrtajPLC flag before the repaint below.
        jPanelCentar.CrtajPLC = true;
        // Centres the label in the box, shifted 22 px left and 25 px up. For the 1000x600 example
        // this gives 400+100-22 = 478 and 100+200-25 = 275.
        jLblPLC.setLocation(jPanelCentar.GornjiLijeviRubPLCX + (jPanelCentar.DojnjiDesniRubPLCX - jPanelCentar.GornjiLijeviRubPLCX) / 2 - 22, jPanelCentar.GornjiLijeviRubPLCY + (jPanelCentar.DojnjiDesniRubPLCY - jPanelCentar.GornjiLijeviRubPLCY) / 2 - 25);
        jPanelCentar.repaint();
    }

    void this_componentResized(ComponentEvent e)
    {
        // Each resize recomputes the geometry from the panel's actual size.
        CrtajPLC();
    }

    void jSimulacijaKpK_actionPerformed(ActionEvent e)
    {
        // Menu form of the step toggle. The next-step item is enabled only if a run is already in
        // progress, and the toolbar icon and tooltip are updated to match.
        if(jSimulacijaKpK.isSelected() == true) {
            //ako se pokusa uklj korak po korak
            jSimulacijaSljed.setEnabled(izvrsavaSe);
            KorakPoKorak = true;
            tbKorakPoKorak.setIcon(new ImageIcon(getClass().getResource("img/korakpokorakDA.gif")));
            tbKorakPoKorak.setToolTipText("Izvrsavanje programa korak po korak: UKLJUCENO");
        } else {
            KorakPoKorak = false;
            tbKorakPoKorak.setIcon(new ImageIcon(getClass().getResource("img/korakpokorakNE.gif")));
            tbKorakPoKorak.setToolTipText("Izvrsavanje programa korak po korak: ISKLJUCENO");
        }
    }

    void jSimulacijaPokreni_actionPerformed(ActionEvent e)
    {
        // Resets the flag set by the previous stop, then disables start and both step toggles so
        // the mode cannot change during the run.
        zavrsenoIzvrsavanje = false;
        jSimulacijaPokreni.setEnabled(false);
        jSimulacijaZaustavi.setEnabled(true);
        jSimulacijaKpK.setEnabled(false);
        tbPokreni.setEnabled(false);
        tbZaustavi.setEnabled(true);
        tbKorakPoKorak.setEnabled(false);
        // Step mode moves the window to the top-left of its current screen and shrinks it by 200
        // px in width and 30 px in height, for example to 1720x1050 on a 1920x1080 screen. The old
        // location and size are saved first.
        if(KorakPoKorak == true) {
            tbSlijedeciKorak.setEnabled(true);
            jSimulacijaSljed.setEnabled(true);
            location = getLocation();
            size = getSize();
            GraphicsConfiguration gc = getGraphicsConfiguration();
            this.setLocation(gc.getBounds().x, gc.getBounds().y);
            this.setSize(new Dimension(gc.getBounds().width - 200, gc.getBounds().height - 30));
        }
        // Each start creates a new Simulator, which replaces the previous reference. It gets the
        // code, the mode, both shared module arrays and this frame.
        simulator = new Simulator(IzvrsniKod, KorakPoKorak, ulazniModuli, izlazniModuli, this);
        // The flag is set only after the Simulator constructor returns.
        izvrsavaSe = true;
    }

    void jSimulacijaZaustavi_actionPerformed(ActionEvent e)
    {
        // Marks the run as finished and returns the controls to the loaded-but-idle state.
        zavrsenoIzvrsavanje = true;
        izvrsavaSe = false;
        jSimulacijaZaustavi.setEnabled(false);
        jSimulacijaPokreni.setEnabled(true);
        jSimulacijaKpK.setEnabled(true);
        jSimulacijaSljed.setEnabled(false);
        tbZaustavi.setEnabled(false);
        tbPokreni.setEnabled(true);
        tbKorakPoKorak.setEnabled(true);
        tbSlijedeciKorak.setEnabled(false);
        // The step toggles were disabled since start, so this flag still holds its value from
        // start. That guarantees location and size were saved before being restored here.
        if(KorakPoKorak == true) {
            simulator.ubijProzore();
            this.setLocation(location);
            this.setSize(size);
        }
    }

    void jSimulacijaSljed_actionPerformed(ActionEvent e)
    {
        //simulacija jos nije pokrenuta
        if(simulator == null)
            return;
        // Asks the current simulator to execute its next step. This is only reachable through
        // controls that are enabled in step mode during a run.
        simulator.slijedecaNaredba();
    }

    public void crtajModule()
    {
        // Public entry point that delegates module drawing to the central panel.
        jPanelCentar.crtajModule();
    }
}
