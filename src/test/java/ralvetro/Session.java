package ralvetro;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Test helper: the program as its start builds it, with the home and current folders in a fresh
 * temporary folder; run() dispatches lines and gives what they added to the listing.
 */
public class Session {

    public final Morpheus_main main;
    public final Morpheus_globals globals;
    public final File dir;

    public Session() throws IOException {
        // Each session has its own temporary folder.
        dir = Files.createTempDirectory("morph").toFile();
        // This must be set before Morpheus_main is built so the configuration is read from and
        // written to dir. The property is global, so the latest session wins.
        System.setProperty("user.home", dir.getPath());
        main = new Morpheus_main();
        globals = main.globals;
        globals.setCurrentDirectory(dir);
    }

    public String run(String... lines) {
        // Only text appended after this point is returned. If the listing were shortened,
        // substring would throw.
        int start = main.listing.getText().length();
        for (String line : lines) main.dispatch(line);
        return main.listing.getText().substring(start);
    }

    /**
     * The label shown at a position of the window's object list.
     */
    public String objectLabel(int i) {
        return main.objectLabels.get(i);
    }

    /**
     * Samples as SAMPLE does once its dialog is answered.
     */
    public void sample(String id, int n, boolean open, String line) {
        main.sample(id, n, open, line);
    }

    public int listingLength() {
        return main.listing.getText().length();
    }

    public String listingSince(int start) {
        return main.listing.getText().substring(start);
    }

    public quavilin.MVis_Panel plotPanel() {
        return main.plotPanel;
    }

    public File write(String name, String text) throws IOException {
        File f = new File(dir, name);
        // Uses the platform default charset, the same one read() uses.
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    public String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()));
    }
}
