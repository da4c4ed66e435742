package net.raldafen.sokosort;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.host.Host;

// Starts the stand-in host with the mod loaded in a fresh game directory for each test.
public abstract class HostTest {
    /**
     * A fresh directory for each test; restart reuses it, so the saved world and config carry
     * over.
     */
    @TempDir
    protected Path gameDir;

    protected Host host;

    @BeforeEach
    void startHost() {
        // Output lines are ignored; tests read command results from run.
        host = Host.start(gameDir, line -> {
        });
    }

    @AfterEach
    void stopHost() {
        host.stop();
    }

    protected List<String> run(String line) {
        return host.execute(line);
    }

    protected void restart() {
        host.stop();
        host = Host.start(gameDir, line -> {
        });
    }
}
