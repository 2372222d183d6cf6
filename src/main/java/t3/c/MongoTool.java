package t3.c;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import t3.utils.connman.k.ToolVersionInfo;

/**
 * A mongo tool executable (mongodump, mongorestore) and the argument that makes it print its
 * version.
 */
public abstract class MongoTool {

    /** The first line of the version output: "mongodump version: 100.9.4". */
    private static final Pattern VERSION_LINE = Pattern.compile("version:\\s*(\\S+)");

    protected final String executable;
    protected final String versionString;

    protected MongoTool(String executable, String versionString) {
        this.executable = executable;
        this.versionString = versionString;
    }

    /**
     * Starts the tool with its version argument and reads the version from what it prints.
     *
     * @throws IOException when the tool cannot be started, fails, or prints no version
     */
    public ToolVersionInfo queryVersion() throws IOException, InterruptedException {
        // Stderr is merged into stdout, so a version printed on either stream is found and no
        // unread pipe can fill up and block the tool.
        Process process = new ProcessBuilder(executable, versionString).redirectErrorStream(true).start();
        // Read to the end before waitFor; waiting first could hang on a full pipe.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int exitCode = process.waitFor();
        Matcher matcher = VERSION_LINE.matcher(output);
        if (exitCode != 0 || !matcher.find()) {
            throw new IOException(executable + " " + versionString + " gave exit code " + exitCode + ": " + output.trim());
        }
        return new ToolVersionInfo(matcher.group(1));
    }
}
