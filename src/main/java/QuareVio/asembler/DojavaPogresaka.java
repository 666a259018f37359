/*
 * Shows the result of an assembler run in a small centred window. The one-argument constructor
 * builds a green success window with a fixed message, and the two-argument one builds a red window
 * that lists the given error text. In both, the OK button, the window close control, or releasing
 * Enter or Escape on the frame closes and disposes the window. The button lights up while the
 * mouse hovers over it or while Enter is held.
 */
package QuareVio.asembler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

// Jednostavna klasa koja sluzi kao mehanizam komunikacije izmedju
// asemblera i korisnika u slucaju prevodjenja PLC jezika

public class DojavaPogresaka {
  private JFrame frame;
  private JPanel panel;

  /**
   * Text shown in the success window's read-only field.
   */
  private final String nemaPogresaka=" Ulazna datoteka je uspjesno prevedena ";

  /**
   * Reassigned by each constructor; the inner listeners recolour it through the enclosing
   * instance.
   */
  public JButton but;

  /**
   * The colour code picks a bright hover shade and a darker resting shade; GREEN restores
   * (0,128,0) and RED restores (192,0,0), which match the starting backgrounds the constructors
   * set.
   */
  public class ColorizeButton implements MouseListener {
    public static final int RED = 0;
    public static final int GREEN = 1;
    public static final int BLUE = 2;
    private int color;
    public ColorizeButton(int color) {
      this.color = color;
    }
    public void mouseClicked(MouseEvent e) {}
    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {
      switch(color) {
        case RED:
          DojavaPogresaka.this.but.setBackground(new Color(255,64,64));
          break;
        case GREEN:
          DojavaPogresaka.this.but.setBackground(new Color(0,192,0));
          break;
        case BLUE:
          DojavaPogresaka.this.but.setBackground(new Color(0,0,192));
          break;
      }
    }
    public void mouseExited(MouseEvent e) {
      switch(color) {
        case RED:
          DojavaPogresaka.this.but.setBackground(new Color(192,0,0));
          break;
        case GREEN:
          DojavaPogresaka.this.but.setBackground(new Color(0,128,0));
          break;
        case BLUE:
          DojavaPogresaka.this.but.setBackground(new Color(0,0,128));
          break;
      }
    }
  }

  /**
   * Holding Enter gives the same highlight as hovering, and the window closes only when Enter or
   * Escape is released.
   */
  public class EnterZatvara implements KeyListener {
    public static final int RED = 0;
    public static final int GREEN = 1;
    public static final int BLUE = 2;
    private int color;
    public EnterZatvara(int color) {
      this.color = color;
    }
    public void keyTyped(KeyEvent e) {}
    public void keyPressed(KeyEvent e) {
      if (e.getKeyCode()==e.VK_ENTER)
      {
        switch(color) {
          case RED:
            DojavaPogresaka.this.but.setBackground(new Color(255,64,64));
            break;
          case GREEN:
            DojavaPogresaka.this.but.setBackground(new Color(0,192,0));
            break;
          case BLUE:
            DojavaPogresaka.this.but.setBackground(new Color(0,0,192));
            break;
        }
      }
    }
    public void keyReleased(KeyEvent e) {
      if (e.getKeyCode()==e.VK_ENTER || e.getKeyCode()==e.VK_ESCAPE ) {
        // Hides the window and then releases its native resources.
        DojavaPogresaka.this.frame.hide();
        DojavaPogresaka.this.frame.dispose();
      }
    }
  }

  /**
   * Lays out the icon, message field and button in one row using the panel's default layout.
   */
  public DojavaPogresaka(String imeDatoteke)
    {
      panel=new JPanel();
      frame=new JFrame("Prevodenje " + imeDatoteke);
      // Closing through the title bar therefore disposes the window just as the OK button does.
      frame.setDefaultCloseOperation(frame.DISPOSE_ON_CLOSE);
      // The content pane's default BorderLayout reads the string as the region name.
      frame.getContentPane().add("Center", panel);

      frame.setResizable(false);

      frame.addKeyListener(new EnterZatvara(EnterZatvara.GREEN));

      JTextField tf = new JTextField();

      // A relative resource name is resolved from this class's package folder.
      Icon okIcon = new ImageIcon(getClass().getResource("img/OK.gif"));

      JLabel ikona = new JLabel(okIcon);

      but=new JButton("OK");
      but.setForeground(Color.white);
      but.setBackground(new Color(0,128,0));

      but.addActionListener
      (
        new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            frame.hide();
            frame.dispose();
          }
        }
      );

      but.addMouseListener(new DojavaPogresaka.ColorizeButton(DojavaPogresaka.ColorizeButton.GREEN));

      tf.setText(nemaPogresaka);

      tf.setEditable(false);
      tf.setBackground(Color.white);

      panel.add(ikona);
      panel.add(tf);
      panel.add(but);

      // Packing first gives the frame its real size, which the centring below needs.
      frame.pack();

      GraphicsConfiguration gc = frame.getGraphicsConfiguration();
      // Centres the frame on its own screen: a screen at x=0 with width 1920 and a 400-wide frame
      // gives 960-200 = 760, and a second screen starting at 1920 gives 2680.
      int xCenter=( gc.getBounds().width/2+gc.getBounds().x )-frame.getWidth()/2;
      int yCenter=( gc.getBounds().height/2+gc.getBounds().y )-frame.getHeight()/2;
      frame.setLocation(xCenter,yCenter);

      frame.setVisible(true);
    }

  /**
   * Uses a text area so that the error list, joined with line breaks, shows one error per line.
   */
  public DojavaPogresaka(String poruka, String imeDatoteke)
    {
      panel=new JPanel();
      JPanel gore = new JPanel();
      JPanel dolje = new JPanel();
      JPanel sredina = new JPanel();

      frame=new JFrame("Neuspjelo prevodenje " + imeDatoteke);
      frame.setDefaultCloseOperation(frame.DISPOSE_ON_CLOSE);
      frame.getContentPane().add("Center", panel);

      frame.setResizable(false);

      frame.addKeyListener(new EnterZatvara(EnterZatvara.RED));

      JTextArea tf = new JTextArea();

      Icon errorIcon = new ImageIcon(getClass().getResource("img/Error.gif"));

      JLabel ikona = new JLabel(errorIcon);

      but=new JButton("OK");

      but.setBackground(new Color(192,0,0));
      but.setForeground(Color.white);

      but.addActionListener(
        new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
              {
                frame.hide();
                frame.dispose();
              }
          }
        );

      but.addMouseListener(new DojavaPogresaka.ColorizeButton(DojavaPogresaka.ColorizeButton.RED));
      tf.setText(poruka);

      tf.setEditable(false);
      tf.setBackground(Color.white);

      gore.add(ikona);
      sredina.add(tf);
      dolje.add(but);
      // Places the icon on the left, the messages in the centre and the button along the bottom.
      panel.setLayout(new BorderLayout());
      panel.add(gore,"West");
      panel.add(sredina,"Center");
      panel.add(dolje,"South");
      frame.pack();

      GraphicsConfiguration gc = frame.getGraphicsConfiguration();
      int xCenter=( gc.getBounds().width/2+gc.getBounds().x )-frame.getWidth()/2;
      int yCenter=( gc.getBounds().height/2+gc.getBounds().y )-frame.getHeight()/2;
      frame.setLocation(xCenter,yCenter);

      frame.setVisible(true);
    }
}
