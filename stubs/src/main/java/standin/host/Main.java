// Stand-in for the game launcher: starts the host in the working directory and runs typed commands until /stop or end of input.
package standin.host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        Host host = Host.start(Path.of("").toAbsolutePath(), System.out::println);
        System.out.println("Soko Sort host ready. Type commands, /stop to quit.");
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line);
            host.execute(line.trim());
            if (line.trim().equals("/stop")) {
                return;
            }
        }
        host.stop();
    }
}
