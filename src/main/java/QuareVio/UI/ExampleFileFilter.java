/*
 * Swing file-chooser filter that passes every directory and any file whose lowercased name ends in
 * a dot plus a registered extension; with none registered, only directories pass.
 */
package QuareVio.UI;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

// Filter za JFileChooser: prikazuje direktorije i datoteke s dodanim ekstenzijama

public class ExampleFileFilter extends FileFilter
{
    ArrayList<String> ekstenzije = new ArrayList<String>();
    String opis = "";

    public void addExtension(String ekstenzija)
    {
        // Lowercasing here and in accept makes matching case-insensitive, so adding "TXT" accepts
        // "notes.txt".
        ekstenzije.add(ekstenzija.toLowerCase());
    }

    public void setDescription(String opis)
    {
        this.opis = opis;
    }

    public boolean accept(File f)
    {
        // Directories always pass so the chooser can still navigate into them.
        if(f.isDirectory())
            return true;
        String ime = f.getName().toLowerCase();
        // The dot is prepended, so "txt" matches "a.b.txt" but not "mytxt".
        for(String ekstenzija : ekstenzije)
            if(ime.endsWith("." + ekstenzija))
                return true;
        return false;
    }

    public String getDescription()
    {
        return opis;
    }
}
