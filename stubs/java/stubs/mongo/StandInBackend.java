package stubs.mongo;

import java.util.Map;
import java.util.TreeMap;

import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.bson.Document;
import io.netty.channel.Channel;

/**
 * Stands in for a MongoDB server's command handling: mongo-java-server's in-memory backend, plus
 * the commands it lacks, each a small {@link StandInCommand} class in this package registered by
 * name in the constructor (one line per command; names match case-insensitively); aggregate
 * pipelines it would compute otherwise than MongoDB are rewritten first ({@link DottedProjection}).
 */
public class StandInBackend extends MemoryBackend {

    private final Map<String, StandInCommand> extraCommands = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public StandInBackend() {
        extraCommands.put("collMod", new CollModCommand());
        extraCommands.put("mapReduce", new MapReduceCommand());
        extraCommands.put("explain", new ExplainCommand());
    }

    @Override
    public Document handleCommand(Channel channel, String databaseName, String command, Document query) {
        if ("aggregate".equalsIgnoreCase(command)) {
            DottedProjection.rewrite(query);
        }
        StandInCommand extra = extraCommands.get(command);
        if (extra != null) {
            return extra.handle(this, databaseName, query);
        }
        return super.handleCommand(channel, databaseName, command, query);
    }
}
